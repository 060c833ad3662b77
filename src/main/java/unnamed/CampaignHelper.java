package unnamed;

/**
 * The campaign fields sent with orders: the distribution channel of DistributionChannel (the source, sent
 * as utm_campaign) and its sub-channel.
 */
public class CampaignHelper extends DistributionChannel {

    public static String getSource() {
        return getChannel();
    }
}
