package unnamed;

import com.torvara.android.model.story.Story;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged story list.
 */
public class StoryListState implements CacheBean {
    private int total;
    private List<Story> stories;

    public StoryListState() {
        super();
        total = 0;
        stories = new ArrayList<Story>();
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Story> getStories() {
        return stories;
    }

    public void setStories(List<Story> stories) {
        this.stories = stories;
    }

    /**
     * Returns the total to 0 with a new list, so a list handed out earlier keeps its stories.
     */
    @Override
    public void reset(String merchantInfoKey) {
        total = 0;
        stories = new ArrayList<Story>();
    }
}
