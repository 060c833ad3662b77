/*
 * Holds one page of replies and a hasMore flag that callers set. The constructor starts an empty
 * list and reset changes nothing. setReplies stores the given list itself, null included.
 */
package unnamed;

import com.torvara.android.model.social.Reply;

import java.util.ArrayList;
import java.util.List;

public class ReplyPageState implements ParseResult {

    private boolean hasMore;
    private List<Reply> replies;

    public ReplyPageState() {
        super();
        replies = new ArrayList<Reply>();
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<Reply> getReplies() {
        return replies;
    }

    public void setReplies(List<Reply> replies) {
        this.replies = replies;
    }

    @Override
    public void reset(String merchantInfoKey) {
    }

}
