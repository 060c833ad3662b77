/*
 * Holds story replies and their total, starting as an empty list and 0. reset returns to that
 * start by assigning a new list rather than clearing the old one. A list a caller already holds
 * therefore keeps its replies after reset.
 */
package unnamed;

import com.torvara.android.model.story.StoryReply;

import java.util.ArrayList;
import java.util.List;

public class StoryReplyState implements CacheBean {
    private int total;
    private List<StoryReply> storyReplies;

    public StoryReplyState() {
        super();
        total = 0;
        storyReplies = new ArrayList<StoryReply>();
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<StoryReply> getStoryReplies() {
        return storyReplies;
    }

    public void setStoryReplies(List<StoryReply> storyReplies) {
        this.storyReplies = storyReplies;
    }

    @Override
    public void reset(String merchantInfoKey) {
        total = 0;
        storyReplies = new ArrayList<StoryReply>();
    }
}
