/*
 * Holds a reply count and a list of parsed replies. reset sets the count to 0 and swaps in a new
 * empty list, so a list handed out earlier keeps its contents.
 */
package unnamed;

import com.torvara.android.model.discovery.DiscoveryReply;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryReplies implements ParseResult {
    private int count;
    private List<DiscoveryReply> replies = new ArrayList<DiscoveryReply>();

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<DiscoveryReply> getReplies() {
        return replies;
    }

    public void setReplies(List<DiscoveryReply> replies) {
        this.replies = replies;
    }

    @Override
    public void reset(String keyPath) {
        count = 0;
        replies = new ArrayList<DiscoveryReply>();
    }

}
