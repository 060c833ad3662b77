package unnamed;

import com.torvara.android.model.wedding.WeddingCommentBean;

import java.util.ArrayList;

/**
 * Paged comment list, registered under key "83".
 */
public class CommentState implements CacheBean {

    private ArrayList<WeddingCommentBean> comments = new ArrayList<WeddingCommentBean>();

    private int pageIndex = 0;
    private boolean hasMore = true;


    /**
     * Ignores tag and replaces only the list. pageIndex and hasMore keep their values, so paging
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

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
