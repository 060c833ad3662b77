package unnamed;

import com.torvara.android.model.social.TopicPlate;

import java.util.ArrayList;
import java.util.List;

/**
 * One list of topic plates plus a flag for whether more can be loaded.
 */
public class TopicPlateState implements ParseResult {

    private boolean hasMore;
    private List<TopicPlate> topicPlates;

    public TopicPlateState() {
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

    /**
     * The Discuz thread-list parser's names for the same list and flag: getTopics/setTopics are
     * the topic plates, and setNoMoreData sets the flag that getHasMore reads. Like the other page
     * states, the flag is true once everything is loaded (the list shows its end).
     */
    public List<TopicPlate> getTopics() {
        return topicPlates;
    }

    public void setTopics(List<TopicPlate> topics) {
        this.topicPlates = topics;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.hasMore = noMoreData;
    }

    /**
     * reset changes nothing; hasMore and topicPlates survive it.
     */
    @Override
    public void reset(String merchantInfoKey) {

    }
}
