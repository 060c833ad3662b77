package unnamed;

import com.torvara.android.model.story.Story;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged story list.
 */
public class StoryListState implements CacheBean {
    private int page;
    private List<Story> stories;

    public StoryListState() {
        super();
        page = 0;
        stories = new ArrayList<Story>();
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<Story> getStories() {
        return stories;
    }

    public void setStories(List<Story> stories) {
        this.stories = stories;
    }

    /**
     * Returns to page 0 with a new list, so a list handed out earlier keeps its stories.
     */
    @Override
    public void reset(String merchantInfoKey) {
        page = 0;
        stories = new ArrayList<Story>();
    }
}
