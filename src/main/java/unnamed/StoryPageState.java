/*
 * Holds a list of stories and a hasMore flag, starting as an empty list and false. reset does
 * nothing, so both keep their values until setStories or setHasMore replaces them. setStories
 * stores the given reference, null included.
 */
package unnamed;

import com.torvara.android.model.story.Story;

import java.util.ArrayList;
import java.util.List;

public class StoryPageState implements CacheBean {
    private List<Story> stories;
    private boolean hasMore;
    private int total;

    public StoryPageState() {
        super();
        total = 0;
        stories = new ArrayList<Story>();
        hasMore = false;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<Story> getStories() {
        return stories;
    }

    public void setStories(List<Story> stories) {
        this.stories = stories;
    }

    @Override
    public void reset(String merchantInfoKey) {
    }

}
