package unnamed;

/**
 * The campaign fields sent with orders: the distribution channel of AppChannel2 (the source, sent
 * as utm_campaign) and its sub-channel.
 */
public class CampaignHelper extends AppChannel2 {

    public static String getSource() {
        return getChannel();
    }
}
