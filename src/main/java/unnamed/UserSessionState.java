/*
 * Holds a user session: the user object, app update details, push and mode flags, several count
 * strings, ads grouped under string keys, and three ReplyStatus slots. As a ReplyHandler, onReply
 * stores each status it receives as currentItem, which getCurrentItem then returns. reset starts
 * new user, ads and status objects and empties the update and key strings, while the count strings
 * survive it. Getters hand out the stored objects themselves, so changes to a returned User or ads
 * map change this state.
 */
package unnamed;

import com.torvara.android.model.more.AdModel;
import com.torvara.android.model.profile.User;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Per-user session values, profile fields and ads keyed by position. Every String field except
 * md5 starts as "" rather than null.
 */
public class UserSessionState implements ReplyHandler {

    private User user;
    /**
     * Set only through setMd5 and left untouched by reset.
     */
    private String md5;
    private String newVersion;
    private String downloadUrl;
    private String versionContent;
    private HashMap<String, ArrayList<AdModel>> adsByPosition;
    private boolean pushEnabled;
    private String code;
    /**
     * pendingItem has only a getter, so callers change it through the returned object. reset gives
     * it a new object, which detaches any reference fetched earlier.
     */
    private ReplyStatus pendingItem;
    private String message;
    private ReplyStatus currentItem;
    private boolean offlineMode;
    private String favoriteCount;
    private String couponCount;
    private String acceptCoupon;
    private String eventCodeCount;
    private String lowestVersion;
    private String weddingCount;
    private String allCount;
    private String appointmentCount;
    private String paymentCount;
    private ReplyStatus defaultItem;
    private boolean firstRun;
    private String sortKey;
    private String filterKey;
    private boolean verified;
    private boolean vip;
    private boolean bound;
    private boolean appRecommend;
    /**
     * Starts false and reset sets it back to false; only setDirty turns it on.
     */
    private boolean dirty;

    public UserSessionState() {
        super();
        user = new User();
        // pushEnabled and appRecommend start true; the other booleans start false by Java default.
        pushEnabled = true;
        code = "";
        message = "";
        defaultItem = new ReplyStatus();
        pendingItem = new ReplyStatus();
        adsByPosition = new HashMap<String, ArrayList<AdModel>>();
        favoriteCount = "";
        eventCodeCount = "";
        couponCount = "";
        acceptCoupon = "";
        weddingCount = "";
        lowestVersion = "";
        appointmentCount = "";
        allCount = "";
        paymentCount = "";
        sortKey = "";
        filterKey = "";
        newVersion = "";
        downloadUrl = "";
        versionContent = "";
        currentItem = new ReplyStatus();
        appRecommend = true;
    }

    @Override
    public void onReply(ReplyStatus status) {
        // Assigns the given status directly, null included, replacing the earlier currentItem.
        setCurrentItem(status);
    }

    /**
     * Clears login and profile data but keeps favoriteCount, couponCount, acceptCoupon, eventCodeCount, weddingCount,
     * allCount, paymentCount and appointmentCount, currentItem, offlineMode and appRecommend. firstRun becomes true
     * here, although the constructor leaves it false.
     */
    @Override
    public void reset(String merchantInfoKey) {
        user = new User();
        pushEnabled = true;
        code = "";
        message = "";
        newVersion = "";
        downloadUrl = "";
        versionContent = "";
        defaultItem = new ReplyStatus();
        pendingItem = new ReplyStatus();
        adsByPosition = new HashMap<String, ArrayList<AdModel>>();
        firstRun = true;
        sortKey = "";
        filterKey = "";
        dirty = false;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        // Replaces the User; a later reset puts a new empty User in its place.
        this.user = user;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getVersionContent() {
        return versionContent;
    }

    public void setVersionContent(String versionContent) {
        this.versionContent = versionContent;
    }

    public boolean getPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ReplyStatus getPendingItem() {
        return pendingItem;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ReplyStatus getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(ReplyStatus currentItem) {
        // Also reached through onReply; reset leaves it unchanged.
        this.currentItem = currentItem;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    /**
     * Never returns an empty or negative favoriteCount. Both cases give "0", so "" becomes "0" and "-5"
     * becomes "0" whenever NumberParser.parse reads it as -5.
     */
    public String getFavoriteCount() {
        // The "" check comes first, so the empty default never reaches NumberParser.parse. A null
        // favoriteCount passes that check and goes to the parser.
        if ("".equals(favoriteCount) || NumberParser.parse(favoriteCount) < 0) {
            return "0";
        }
        // Values the parser reads as 0 or more are returned exactly as stored, so "7" stays "7".
        return favoriteCount;
    }

    public void setFavoriteCount(String favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public String getCouponCount() {
        // Returned as stored, with none of the "" or negative handling that getFavoriteCount
        // applies.
        return couponCount;
    }

    public void setCouponCount(String couponCount) {
        this.couponCount = couponCount;
    }

    public void setAcceptCoupon(String acceptCoupon) {
        this.acceptCoupon = acceptCoupon;
    }

    public String getEventCodeCount() {
        return eventCodeCount;
    }

    public void setEventCodeCount(String eventCodeCount) {
        this.eventCodeCount = eventCodeCount;
    }

    public String getLowestVersion() {
        return lowestVersion;
    }

    public void setLowestVersion(String lowestVersion) {
        this.lowestVersion = lowestVersion;
    }

    public String getWeddingCount() {
        return weddingCount;
    }

    public void setWeddingCount(String weddingCount) {
        this.weddingCount = weddingCount;
    }

    public String getAllCount() {
        return allCount;
    }

    public void setAllCount(String allCount) {
        this.allCount = allCount;
    }

    public String getPaymentCount() {
        return paymentCount;
    }

    public void setPaymentCount(String paymentCount) {
        this.paymentCount = paymentCount;
    }

    /**
     * The appointment count ("appointmentCount" of the profile data), shown as "我的预约单".
     */
    public String getAppointmentCount() {
        return appointmentCount;
    }

    /**
     * Writes appointmentCount, the same field setAppointmentCount writes, so either setter changes
     * what getAppointmentCount returns.
     */
    public void setLastLogin(String appointmentCount) {
        this.appointmentCount = appointmentCount;
    }

    public void setAppointmentCount(String appointmentCount) {
        this.appointmentCount = appointmentCount;
    }

    /**
     * Returns the live map. reset replaces it with a new empty map, so a map fetched before reset
     * no longer reflects this state.
     */
    public HashMap<String, ArrayList<AdModel>> getAdsByPosition() {
        return adsByPosition;
    }

    public void setAppRecommend(boolean appRecommend) {
        this.appRecommend = appRecommend;
    }

    public boolean getDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
