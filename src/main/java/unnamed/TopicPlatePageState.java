/*
 * Holds one page of topic plates and a hasMore flag, starting as an empty list and false. reset
 * does nothing, so a page loaded earlier stays until setTopicPlates replaces the list, which it
 * stores by reference.
 */
package unnamed;

import com.torvara.android.model.social.TopicPlate;

import java.util.ArrayList;
import java.util.List;

public class TopicPlatePageState implements ParseResult {

    private boolean hasMore;
    private List<TopicPlate> topicPlates;

    public TopicPlatePageState() {
        super();
        topicPlates = new ArrayList<TopicPlate>();
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<TopicPlate> getTopicPlates() {
        return topicPlates;
    }

    public void setTopicPlates(List<TopicPlate> topicPlates) {
        this.topicPlates = topicPlates;
    }

    @Override
    public void reset(String merchantInfoKey) {

    }
}
