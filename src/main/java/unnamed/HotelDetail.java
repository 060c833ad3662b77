/*
 * Holds the parsed detail of one hotel: mostly text fields that start as "", several ArrayLists
 * (menus, halls, images, comments, coupons, nearby hotels and more), a City and two HotelComment
 * objects. Java serialization writes every non-transient field, so the model types held here must
 * themselves be serializable for an instance to serialize. reset puts many fields back to "",
 * false, new empty lists or new HotelComment objects, and it sets favorite to true. getCity falls
 * back to the app's current city when no usable city is stored.
 */
package unnamed;

import android.text.TextUtils;

import com.torvara.android.model.card.CouponModel;
import com.torvara.android.model.hotel.BizActivityModel;
import com.torvara.android.model.hotel.Hall;
import com.torvara.android.model.hotel.Hotel;
import com.torvara.android.model.hotel.HotelComment;
import com.torvara.android.model.hotel.Image;
import com.torvara.android.model.hotel.Menu;
import com.torvara.android.model.more.City;
import com.torvara.android.model.wedding.WeddingActivitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotelDetail implements Serializable, ParseResult {
    /**
     * Fixed at 1; changing it makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Text fields start as "" so their getters return non-null until a setter stores null.
     */
    private String hotelUrl = "";
    private String name = "";
    private String email = "";
    private String fax = "";
    private String regionName = "";
    private String category = "";
    private String rating = "";
    private String hotelId = "";
    private String hotelAddress = "";
    private String tag = "";
    /**
     * Held as text, not a boolean, so callers read it as a string value.
     */
    private String hasCoupon = "";
    private String cover = "";
    private String closeTime = "";
    /**
     * Table prices are kept as text and reset to "", so anything parsing them must handle an empty
     * string.
     */
    private String priceMin = "";
    /**
     * Same text form as priceMin. minPrice and maxPrice further down are separate fields with
     * their own setters.
     */
    private String priceMax = "";
    private String zone = "";
    private String region = "";
    private String website = "";
    private String intro = "";
    private String shareUrl = "";
    private String bookingNote = "";
    private boolean bookable = false;
    private String tel = "";
    private String extension = "";
    private String recommendReason = "";
    private City city = new City();
    private String address = "";
    private ArrayList<Menu> menus = new ArrayList<Menu>();
    private String longitude = "";
    /**
     * A list of string tags, separate from the single tag field above; reset replaces this list
     * with a new one.
     */
    private ArrayList<String> tags = new ArrayList<String>();
    private ArrayList<BizActivityModel> activities = new ArrayList<BizActivityModel>();
    private String latitude = "";
    private String openHours = "";
    private ArrayList<CouponModel> coupons = new ArrayList<CouponModel>();
    /**
     * Separate from activities, which holds BizActivityModel entries; each has its own setter.
     */
    private ArrayList<WeddingActivitys> weddingActivities = new ArrayList<WeddingActivitys>();
    private String brief = "";
    private ArrayList<Hall> halls = new ArrayList<Hall>();
    private String contactPhone = "";
    private ArrayList<String> photos = new ArrayList<String>();
    private ArrayList<Image> images = new ArrayList<Image>();
    /**
     * Nothing here links this flag to the photos list; each is set on its own.
     */
    private boolean hasPhotos = false;
    private String reduction = "";
    private String hasVR = "";
    /**
     * Declared as List, so setFeatures accepts any List implementation, unlike the ArrayList-typed
     * fields around it.
     */
    private List<String> features = new ArrayList<String>();
    /**
     * shopId and shopName have no initializer, so they are null until their setters run.
     */
    private String shopId;
    private String shopName;
    private String videoUrl = "";
    private String videoCover = "";
    private ArrayList<HotelComment> comments = new ArrayList<HotelComment>();
    /**
     * Starts false, but every reset sets it to true through setFavorite.
     */
    private boolean favorite = false;
    private String minPrice = "";
    private String maxPrice = "";
    private String ratingText = "";
    private String brandName = "";
    private String subDistrict = "";
    private String couponId = "";
    private String hotelLevel = "";
    private ArrayList<Hotel> nearbyHotels = new ArrayList<Hotel>();
    /**
     * A new HotelComment rather than null, both at start and after reset, so callers can read it
     * without a null check.
     */
    private HotelComment latestComment = new HotelComment();
    private String recommend = "";
    private String sortKey = "";
    private boolean verified = false;
    private String scene = "";
    private String score = "";
    private String style = "";
    private String notice = "";
    private String extra = "";
    /**
     * Like latestComment, never null after construction or reset unless a null is stored some
     * other way.
     */
    private HotelComment topComment = new HotelComment();

    @Override
    public void reset(String keyPath) {
        // Clears fields one by one. Any new field that should start empty for each parse has to be
        // added to this list.
        hotelId = "";
        brief = "";
        hotelUrl = "";
        name = "";
        email = "";
        fax = "";
        regionName = "";
        rating = "";
        hotelAddress = "";
        cover = "";
        closeTime = "";
        priceMin = "";
        priceMax = "";
        extra = "";
        zone = "";
        website = "";
        intro = "";
        shareUrl = "";
        bookingNote = "";
        bookable = false;
        tel = "";
        extension = "";
        // Lists get new objects, so a list obtained earlier from getMenus, or passed in through
        // setMenus, keeps its contents instead of being emptied.
        menus = new ArrayList<Menu>();
        halls = new ArrayList<Hall>();
        images = new ArrayList<Image>();
        hasPhotos = false;
        recommendReason = "";
        comments = new ArrayList<HotelComment>();
        tags = new ArrayList<String>();
        activities = new ArrayList<BizActivityModel>();
        nearbyHotels = new ArrayList<Hotel>();
        // New HotelComment objects replace the old ones instead of null.
        latestComment = new HotelComment();
        topComment = new HotelComment();
        // Fields not listed here keep their previous values across a reset. Among them are
        // category, tag, hasCoupon, region, city, address, longitude, latitude, openHours, coupons,
        // weddingActivities, photos, features, reduction, hasVR, contactPhone, videoUrl, videoCover,
        // minPrice, maxPrice, ratingText, brandName, subDistrict, hotelLevel, scene, score,
        // style and notice.
        recommend = "";
        sortKey = "";
        verified = false;
        couponId = "";
        // Called through the setter, so favorite ends true after every reset, while verified and
        // bookable end false.
        this.setFavorite(true);
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getHotelUrl() {
        return hotelUrl;
    }

    public void setHotelUrl(String hotelUrl) {
        this.hotelUrl = hotelUrl;
    }

    /**
     * Stores the given text in brief, which reset clears to "".
     */
    public void setBrief(String description) {
        this.brief = description;
    }

    public String getHotelId() {
        return hotelId;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Returns the stored text as is, which is "" when it was never set.
     */
    public String getHasCoupon() {
        return hasCoupon;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getHotelAddress() {
        return hotelAddress;
    }

    public void setHotelAddress(String hotelAddress) {
        this.hotelAddress = hotelAddress;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getPriceMin() {
        return priceMin;
    }

    public void setPriceMin(String priceMin) {
        this.priceMin = priceMin;
    }

    public String getPriceMax() {
        return priceMax;
    }

    public void setPriceMax(String priceMax) {
        this.priceMax = priceMax;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String template) {
        this.intro = template;
    }

    /**
     * Returns the live list, so adding to it changes this object's menus until reset or setMenus
     * swaps in another list.
     */
    public ArrayList<Menu> getMenus() {
        return menus;
    }

    public void setMenus(ArrayList<Menu> menus) {
        this.menus = menus;
    }

    public ArrayList<Hall> getHalls() {
        return halls;
    }

    public void setHalls(ArrayList<Hall> halls) {
        this.halls = halls;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setCity(City city) {
        this.city = city;
    }

    /**
     * The stored city is used only when it is non-null and has a non-empty short name.
     * TextUtils.isEmpty treats null and "" alike. Otherwise the result comes from
     * AppConfig.getCurrentCity(), and the stored field itself is not changed.
     */
    public City getCity() {
        // Example: after setCity with a City whose short name is null, this returns the current
        // city, and it keeps doing so until a City with a non-empty short name is stored.
        return (this.city == null || TextUtils.isEmpty(this.city.getShortName())) ? AppConfig.getCurrentCity() : this.city;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setBookingNote(String bookingNote) {
        this.bookingNote = bookingNote;
    }

    public void setBookable(boolean bookable) {
        this.bookable = bookable;
    }

    public String getRecommendReason() {
        return recommendReason;
    }

    public void setRecommendReason(String reason) {
        this.recommendReason = reason;
    }

    public void setActivities(ArrayList<BizActivityModel> activities) {
        this.activities = activities;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setOpenHours(String openHours) {
        this.openHours = openHours;
    }

    /**
     * The only writer of favorite apart from reset, which passes true.
     */
    public void setFavorite(boolean isFavorite) {
        this.favorite = isFavorite;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setRatingText(String ratingText) {
        this.ratingText = ratingText;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    /**
     * Stores the reference. A later reset replaces the field, not this list, so the caller's list
     * keeps its items.
     */
    public void setNearbyHotels(ArrayList<Hotel> nearbyHotels) {
        this.nearbyHotels = nearbyHotels;
    }

    public ArrayList<Hotel> getNearbyHotels() {
        return nearbyHotels;
    }

    public void setHotelLevel(String hotelLevel) {
        this.hotelLevel = hotelLevel;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * Can return coupons from an earlier parse, since reset keeps this list until setCoupons
     * replaces it.
     */
    public ArrayList<CouponModel> getCoupons() {
        return coupons;
    }

    public void setCoupons(ArrayList<CouponModel> coupons) {
        this.coupons = coupons;
    }

    public ArrayList<WeddingActivitys> getWeddingActivities() {
        return weddingActivities;
    }

    public void setWeddingActivities(ArrayList<WeddingActivitys> activities) {
        this.weddingActivities = activities;
    }

    /**
     * Returns null until setShopId runs.
     */
    public String getShopId() {
        return shopId;
    }

    public void setShopId(String id) {
        this.shopId = id;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String name) {
        this.shopName = name;
    }

    public String getHasVR() {
        return hasVR;
    }

    public void setHasVR(String hasVR) {
        this.hasVR = hasVR;
    }

    public String getReduction() {
        return reduction;
    }

    public void setReduction(String reduction) {
        this.reduction = reduction;
    }

    public void setFeatures(List<String> features) {
        this.features = features;
    }

    /**
     * Stale entries stay in this list until setPhotos replaces it.
     */
    public ArrayList<String> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public void setContactPhone(String phone) {
        this.contactPhone = phone;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }


    /**
     * chatText, hasVideo and couponText sit after the methods but are ordinary instance fields
     * initialized to "" like the rest. reset does not clear any of the three.
     */
    private String chatText = "";
    private String hasVideo = "";
    private String couponText = "";

    public void setHasCoupon(String hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    /**
     * Text of the online-consult bar; empty hides it.
     */
    public String getChatText() {
        return chatText;
    }

    public void setChatText(String chatText) {
        this.chatText = chatText;
    }

    /**
     * "true" when the hotel's gallery has a video.
     */
    public String getHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(String hasVideo) {
        this.hasVideo = hasVideo;
    }

    /**
     * Text of the gift/coupon bar.
     */
    public String getCouponText() {
        return couponText;
    }

    public void setCouponText(String couponText) {
        this.couponText = couponText;
    }
}
