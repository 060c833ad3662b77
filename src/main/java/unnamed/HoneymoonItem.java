/*
 * Holds the parsed data of one honeymoon item: text fields, lists of images, contents, prices,
 * packages, recommendations and coupons, flights grouped as a list of lists, and an array of
 * flight names. reset puts empty strings, new empty lists and a zero-length flightNames array into
 * most fields, so their getters return non-null values after a reset. Setters store the reference
 * they are given. A caller that keeps such a list and later changes it is changing this object
 * too.
 */
package unnamed;

import com.torvara.android.model.card.CouponModel;
import com.torvara.android.model.honeymoon.FlightModel;
import com.torvara.android.model.honeymoon.HoneyMoonIndexModel;
import com.torvara.android.model.honeymoon.ItemContentModel;
import com.torvara.android.model.honeymoon.ItemImageModel;
import com.torvara.android.model.honeymoon.ItemPriceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Parse result for one honeymoon item. The String fields without an initializer, such as name and
 * code, are null until they are set or reset.
 */
public class HoneymoonItem implements ParseResult {
    private String name;
    private String book;
    private String departureCity;
    private List<ItemImageModel> images = new ArrayList<ItemImageModel>();
    private List<ItemContentModel> contents = new ArrayList<ItemContentModel>();
    /**
     * List of lists, where each inner list is a separate group of FlightModel entries. reset only
     * swaps the outer list for a new empty one and leaves the old groups intact.
     */
    private List<List<FlightModel>> flights = new ArrayList<List<FlightModel>>();
    private List<String> imagePaths = new ArrayList<String>();
    private List<String> imageNames = new ArrayList<String>();
    private List<ItemPriceModel> prices = new ArrayList<ItemPriceModel>();
    private String skuContent;
    private String subname;
    private String visa;
    private List<HoneyMoonIndexModel> packages = new ArrayList<HoneyMoonIndexModel>();
    private String phone;
    private String wapUrl;
    /**
     * Null until reset or setFlightNames runs. reset stores a zero-length array, so after a reset
     * callers reading its length get 0 instead of a NullPointerException.
     */
    private String[] flightNames;
    private String code;
    private String message;
    private List<HoneyMoonIndexModel> recommendations = new ArrayList<HoneyMoonIndexModel>();
    private String bizName;
    private ArrayList<CouponModel> coupons = new ArrayList<CouponModel>();

    @Override
    public void reset(String keyPath) {
        // Strings become "" rather than null, so callers can compare them or test their length
        // without a null check.
        subname = "";
        departureCity = "";
        name = "";
        visa = "";
        phone = "";
        wapUrl = "";
        book = "";
        skuContent = "";
        bizName = "";
        // New list objects rather than clear(), so lists returned earlier or passed in through
        // setters keep their contents.
        imagePaths = new ArrayList<String>();
        flights = new ArrayList<List<FlightModel>>();
        prices = new ArrayList<ItemPriceModel>();
        contents = new ArrayList<ItemContentModel>();
        // A zero-length array, not null.
        flightNames = new String[0];
        images = new ArrayList<ItemImageModel>();
        imageNames = new ArrayList<String>();
        flights = new ArrayList<List<FlightModel>>();
        // packages, code, message, recommendations and coupons are not touched here. They keep
        // their values from the previous parse, and code and message stay null if they were
        // never set.
        flightNames = new String[0];
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public String getDepartureCity() {
        return departureCity;
    }

    public void setDepartureCity(String departureCity) {
        this.departureCity = departureCity;
    }

    public List<ItemContentModel> getContents() {
        return contents;
    }

    public void setContents(List<ItemContentModel> contents) {
        this.contents = contents;
    }

    public List<List<FlightModel>> getFlights() {
        return flights;
    }

    /**
     * Stores the outer list as given, and the inner lists stay shared with the caller as well.
     */
    public void setFlights(List<List<FlightModel>> flights) {
        this.flights = flights;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public List<ItemImageModel> getImages() {
        return images;
    }

    public void setImages(List<ItemImageModel> images) {
        this.images = images;
    }

    /**
     * imageNames has a setter but no getter here; reset replaces it with a new empty list.
     */
    public void setImageNames(List<String> imageNames) {
        this.imageNames = imageNames;
    }

    public List<ItemPriceModel> getPrices() {
        return prices;
    }

    public void setPrices(List<ItemPriceModel> prices) {
        this.prices = prices;
    }

    public String getSkuContent() {
        return skuContent;
    }

    public void setSkuContent(String skuContent) {
        this.skuContent = skuContent;
    }

    public String getSubname() {
        return subname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public String getVisa() {
        return visa;
    }

    public void setVisa(String visa) {
        this.visa = visa;
    }

    public List<HoneyMoonIndexModel> getPackages() {
        return packages;
    }

    public void setPackages(List<HoneyMoonIndexModel> packages) {
        this.packages = packages;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWapUrl() {
        return wapUrl;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }

    /**
     * Returns the array itself, so element changes made by a caller are visible through this
     * object.
     */
    public String[] getFlightNames() {
        return flightNames;
    }

    public void setFlightNames(String[] flightNames) {
        this.flightNames = flightNames;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<HoneyMoonIndexModel> getRecommendations() {
        return recommendations;
    }

    public void setRecommendations(List<HoneyMoonIndexModel> recommendations) {
        this.recommendations = recommendations;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public ArrayList<CouponModel> getCoupons() {
        return coupons;
    }

    public void setCoupons(ArrayList<CouponModel> coupons) {
        this.coupons = coupons;
    }

}
