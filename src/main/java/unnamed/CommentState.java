package unnamed;

import com.torvara.android.model.wedding.WeddingCommentBean;

import java.util.ArrayList;

/**
 * Paged comment list, registered under key "83".
 */
public class CommentState implements CacheBean {

    private ArrayList<WeddingCommentBean> comments = new ArrayList<WeddingCommentBean>();

    private int total = 0;
    private boolean hasMore = true;


    /**
     * Ignores tag and replaces only the list. total and hasMore keep their values, so paging
     * must be reset separately.
     */
    @Override
    public void reset(String tag) {
        comments = new ArrayList<WeddingCommentBean>();
    }

    public ArrayList<WeddingCommentBean> getComments() {
        return comments;
    }

    public void setComments(ArrayList<WeddingCommentBean> comments) {
        this.comments = comments;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
