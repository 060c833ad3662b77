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
 * subtitle, are null until they are set or reset.
 */
public class HoneymoonItem implements ParseResult {
    private String name;
    private String level;
    private String imageUrl;
    private List<ItemImageModel> images = new ArrayList<ItemImageModel>();
    private List<ItemContentModel> contents = new ArrayList<ItemContentModel>();
    private List<List<FlightModel>> flights = new ArrayList<List<FlightModel>>();
    private List<String> highlights = new ArrayList<String>();
    private List<String> exclusions = new ArrayList<String>();
    private List<ItemPriceModel> prices = new ArrayList<ItemPriceModel>();
    private String duration;
    private String cityName;
    private String area;
    private List<HoneyMoonIndexModel> packages = new ArrayList<HoneyMoonIndexModel>();
    private String introduction;
    private String phone;
    private String[] features;
    private String subtitle;
    private String summary;
    private List<HoneyMoonIndexModel> recommendations = new ArrayList<HoneyMoonIndexModel>();
    private String website;
    private ArrayList<CouponModel> coupons = new ArrayList<CouponModel>();

    /**
     * Text fields become "" rather than null, and lists become new empty objects. Lists handed out
     * earlier therefore keep their old entries.
     */
    @Override
    public void reset(String keyPath) {
        cityName = "";
        imageUrl = "";
        name = "";
        area = "";
        introduction = "";
        phone = "";
        level = "";
        duration = "";
        website = "";
        highlights = new ArrayList<String>();
        flights = new ArrayList<List<FlightModel>>();
        prices = new ArrayList<ItemPriceModel>();
        contents = new ArrayList<ItemContentModel>();
        // Features becomes a zero-length array, not null, so its length can be read right after a
        // reset.
        features = new String[0];
        images = new ArrayList<ItemImageModel>();
        exclusions = new ArrayList<String>();
        flights = new ArrayList<List<FlightModel>>();
        // packages, subtitle, summary, recommendations and coupons are not touched here. They keep
        // their values from the previous parse, and subtitle and summary stay null if they were
        // never set.
        features = new String[0];
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public void setFlights(List<List<FlightModel>> flights) {
        this.flights = flights;
    }

    public List<String> getHighlights() {
        return highlights;
    }

    public void setHighlights(List<String> highlights) {
        this.highlights = highlights;
    }

    public List<ItemImageModel> getImages() {
        return images;
    }

    public void setImages(List<ItemImageModel> images) {
        this.images = images;
    }

    public void setExclusions(List<String> exclusions) {
        this.exclusions = exclusions;
    }

    public List<ItemPriceModel> getPrices() {
        return prices;
    }

    public void setPrices(List<ItemPriceModel> prices) {
        this.prices = prices;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public List<HoneyMoonIndexModel> getPackages() {
        return packages;
    }

    public void setPackages(List<HoneyMoonIndexModel> packages) {
        this.packages = packages;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String[] getFeatures() {
        return features;
    }

    public void setFeatures(String[] features) {
        this.features = features;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<HoneyMoonIndexModel> getRecommendations() {
        return recommendations;
    }

    public void setRecommendations(List<HoneyMoonIndexModel> recommendations) {
        this.recommendations = recommendations;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public ArrayList<CouponModel> getCoupons() {
        return coupons;
    }

    public void setCoupons(ArrayList<CouponModel> coupons) {
        this.coupons = coupons;
    }

}
