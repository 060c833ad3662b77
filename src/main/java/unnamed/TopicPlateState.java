package unnamed;

import com.torvara.android.model.social.TopicPlate;

import java.util.ArrayList;
import java.util.List;

/**
 * One list of topic plates plus a flag for whether more can be loaded.
 */
public class TopicPlateState implements CacheBean {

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
     * reset changes nothing; hasMore and topicPlates survive it.
     */
    @Override
    public void reset(String merchantInfoKey) {

    }
}
