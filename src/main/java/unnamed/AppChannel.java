package unnamed;

public enum AppChannel {
    /**
     * 常规渠道
     */
    HOME("Home"),
    /**
     * Value differs from the constant name; send getValue, not name().
     */
    APP_JDJX("Android-JDJX");

    private String value;

    AppChannel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    // What the web views send: platform, campaign (the channel, see DistributionChannel) and app tag.
    public static String getPlatform() {
        return "android";
    }

    public static String getCampaign() {
        return DistributionChannel.getUtmCampaign();
    }

    public static String getAppTag() {
        return APP_JDJX.getValue();
    }
}
