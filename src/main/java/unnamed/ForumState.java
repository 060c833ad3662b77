/*
 * Holds the result of a forum request: forum plates, six topic lists, header strings for
 * description, icon and counts, and paging numbers. Callers fill it through the setters and read
 * it back through the getters. The lists are stored and returned by reference, so a caller that
 * adds to a returned list changes this state directly.
 */
package unnamed;

import com.torvara.android.model.social.ForumPlate;
import com.torvara.android.model.social.TopicPlate;

import java.util.ArrayList;
import java.util.List;

/**
 * Forum plates, several topic lists, and the header fields and paging for a forum view.
 */
public class ForumState implements ParseResult {

    private List<ForumPlate> forums;
    private List<TopicPlate> topics;
    private List<TopicPlate> featuredTopics;
    private List<TopicPlate> recommendedTopics;
    private List<TopicPlate> hotTopics;
    private List<TopicPlate> newTopics;
    private List<TopicPlate> pinnedTopics;
    private String description;
    private String icon;
    /**
     * threadCount and posts are kept as strings, with no parsing or range check.
     */
    private String threadCount;
    private String posts;
    /**
     * page and pageCount have setters but no getters in this class, so nothing here reads them
     * back.
     */
    private int page;
    private int pageCount;

    /**
     * Only topics, featuredTopics and recommendedTopics get lists here. forums stays null until
     * reset or setForums runs. hotTopics, newTopics, pinnedTopics and the String header fields stay
     * null until set.
     */
    public ForumState() {
        super();
        topics = new ArrayList<TopicPlate>();
        featuredTopics = new ArrayList<TopicPlate>();
        recommendedTopics = new ArrayList<TopicPlate>();
    }

    public List<TopicPlate> getPinnedTopics() {
        return pinnedTopics;
    }

    /**
     * Stores the given list, null included; getPinnedTopics then returns that same reference.
     */
    public void setPinnedTopics(List<TopicPlate> pinnedTopics) {
        this.pinnedTopics = pinnedTopics;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(String threadCount) {
        this.threadCount = threadCount;
    }

    public String getPosts() {
        return posts;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public List<TopicPlate> getHotTopics() {
        return hotTopics;
    }

    public void setHotTopics(List<TopicPlate> hotTopics) {
        this.hotTopics = hotTopics;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Only forums is replaced. Topic lists, header fields, page and pageCount keep their values.
     */
    @Override
    public void reset(String merchantInfoKey) {
        forums = new ArrayList<ForumPlate>();
    }

    public List<ForumPlate> getForums() {
        return forums;
    }

    public void setForums(List<ForumPlate> forums) {
        // Replaces the list reference. Passing null puts forums back to its state before any
        // reset.
        this.forums = forums;
    }

    public List<TopicPlate> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicPlate> topics) {
        // Replaces the constructor's list, so a caller still holding the old list no longer sees
        // the list this state returns.
        this.topics = topics;
    }

    public List<TopicPlate> getFeaturedTopics() {
        return featuredTopics;
    }

    public void setFeaturedTopics(List<TopicPlate> featuredTopics) {
        this.featuredTopics = featuredTopics;
    }

    public List<TopicPlate> getRecommendedTopics() {
        return recommendedTopics;
    }

    public void setRecommendedTopics(List<TopicPlate> recommendedTopics) {
        this.recommendedTopics = recommendedTopics;
    }

    public List<TopicPlate> getNewTopics() {
        return newTopics;
    }

    public void setNewTopics(List<TopicPlate> newTopics) {
        this.newTopics = newTopics;
    }

}
