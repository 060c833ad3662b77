/*
 * Holds parsed wedding-page data: registrations, lucky days, an app list with its count and
 * has-more flag, a reply status, copywriter tips and a pending payload string. onReply records the
 * latest status and whether its code is "1". reset clears one group chosen by key path. getTip
 * loads the tips map lazily from a stored setting when it finds the map empty.
 */
package unnamed;

import com.torvara.android.model.more.CopywriterTips;
import com.torvara.android.model.more.LuckyDay;
import com.torvara.android.model.more.MoreApps;
import com.torvara.android.model.wedding.WeddingRegistration;

import java.util.ArrayList;
import java.util.HashMap;

public class WeddingPageData implements ReplyHandler {
    private ArrayList<WeddingRegistration> registrations = new ArrayList<WeddingRegistration>();
    private ArrayList<LuckyDay> luckyDays = new ArrayList<LuckyDay>();
    private ArrayList<MoreApps> moreApps = new ArrayList<MoreApps>();
    private String moreAppsCount = "";
    private boolean moreAppsHasMore = true;
    /**
     * Starts true; onReply sets it false for a null status or any code other than "1".
     */
    private boolean replyLoaded = true;
    private ReplyStatus reply = new ReplyStatus();
    private HashMap<String, CopywriterTips> tips = new HashMap<String, CopywriterTips>();
    private String pendingPayload = "";

    @Override
    public void onReply(ReplyHandler.ReplyStatus argStatus) {
        // A null status leaves the previous reply object in place and only clears the flag.
        if (argStatus != null) {
            // Example: code "1" gives true; "0", "" or a null code give false, since the literal
            // is the receiver of equals.
            replyLoaded = "1".equals(argStatus.getCode());
            reply = argStatus;
        } else {
            replyLoaded = false;
        }
    }

    @Override
    public void reset(String keyPath) {
        // Exactly one group per key path; unknown or null key paths change nothing, and tips,
        // reply and pendingPayload are never cleared here.
        if ("jiri".equals(keyPath)) {
            luckyDays = new ArrayList<LuckyDay>();
        } else if ("MarriageRegistry".equals(keyPath)) {
            registrations = new ArrayList<WeddingRegistration>();
        } else if ("moreApps".equals(keyPath)) {
            moreApps = new ArrayList<MoreApps>();
            moreAppsCount = "";
            moreAppsHasMore = true;
        }
    }

    public ArrayList<WeddingRegistration> getRegistrations() {
        return registrations;
    }

    public void setRegistrations(ArrayList<WeddingRegistration> registrations) {
        this.registrations = registrations;
    }

    public ArrayList<LuckyDay> getLuckyDays() {
        return luckyDays;
    }

    public void setLuckyDays(ArrayList<LuckyDay> luckyDays) {
        this.luckyDays = luckyDays;
    }

    public ArrayList<MoreApps> getMoreApps() {
        return moreApps;
    }

    public void setMoreApps(ArrayList<MoreApps> moreApps) {
        this.moreApps = moreApps;
    }

    public String getMoreAppsCount() {
        return moreAppsCount;
    }

    public void setMoreAppsCount(String moreAppsCount) {
        this.moreAppsCount = moreAppsCount;
    }

    public void setMoreAppsHasMore(boolean moreAppsHasMore) {
        this.moreAppsHasMore = moreAppsHasMore;
    }

    public ReplyStatus getReply() {
        return reply;
    }

    public String getTipContent(String key) {
        CopywriterTips content = tips.get(key);
        // A missing key gives "" rather than null. This method does not trigger the lazy load that
        // getTip does, so it returns "" while tips is still empty.
        return content != null ? content.getContent() : "";
    }

    public CopywriterTips getTip(TipKey tipKey) {
        // Loads only while the map is empty, so if parsing fails or yields an empty map, the load
        // is tried again on each later call.
        if (tips.isEmpty()) {
            try {
                String value = DatabaseManager.getInstance().getSetting("copywriter_tips");
                tips = new CopywriterTipsParser(false).parseCopywriterTips(value);
            } catch (Exception e) {
                // The failure is only printed. The map stays as it was, and the lookup below then
                // returns a blank CopywriterTips.
                e.printStackTrace();
            }
        }
        CopywriterTips tip = tips.get(tipKey.getValue());
        // Never returns null: a missing key yields a new empty CopywriterTips.
        return tip != null ? tip : new CopywriterTips();
    }

    public void setTips(HashMap<String, CopywriterTips> tips) {
        this.tips = tips;
    }

    public String getPendingPayload() {
        return pendingPayload;
    }

    public void setPendingPayload(String pendingPayload) {
        this.pendingPayload = pendingPayload;
    }

}
