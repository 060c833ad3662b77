/*
 * Holds six lists of parsed discovery data: tags, magazines, products and three TagModel groups
 * for hot, new and recommended tags. reset does nothing, so every list keeps whatever was set or
 * added before. Each setter stores the given list reference without copying it.
 */
package unnamed;

import com.torvara.android.model.TagModel;
import com.torvara.android.model.discovery.Magzine;
import com.torvara.android.model.discovery.Product;
import com.torvara.android.model.discovery.Tag;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryTags implements ParseResult {
    private List<Tag> tags = new ArrayList<Tag>();
    /**
     * magazines and products have setters but no getters here, so they can only be written from
     * outside.
     */
    private List<Magzine> magazines = new ArrayList<Magzine>();
    private List<Product> products = new ArrayList<Product>();
    private List<TagModel> hotTags = new ArrayList<TagModel>();
    private List<TagModel> newTags = new ArrayList<TagModel>();
    private List<TagModel> recommendTags = new ArrayList<TagModel>();

    public List<TagModel> getHotTags() {
        return hotTags;
    }

    public void setHotTags(List<TagModel> hotTags) {
        this.hotTags = hotTags;
    }

    public List<TagModel> getNewTags() {
        return newTags;
    }

    public void setNewTags(List<TagModel> newTags) {
        this.newTags = newTags;
    }

    public List<TagModel> getRecommendTags() {
        return recommendTags;
    }

    public void setRecommendTags(List<TagModel> recommendTags) {
        this.recommendTags = recommendTags;
    }

    /**
     * Leaves all six lists untouched whatever the key path, null included.
     */
    @Override
    public void reset(String keyPath) {
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public void setMagazines(List<Magzine> magazines) {
        this.magazines = magazines;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

}
