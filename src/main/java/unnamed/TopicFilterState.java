/*
 * Holds filter keywords and topic plates, each starting as an empty list. reset clears the
 * existing lists in place, so callers holding them see them empty. If a setter stored null, reset
 * throws NullPointerException; if it stored an unmodifiable list, reset throws
 * UnsupportedOperationException.
 */
package unnamed;

import com.torvara.android.model.social.TopicPlate;

import java.util.ArrayList;
import java.util.List;

public class TopicFilterState implements CacheBean {

    private List<String> keywords;
    private List<TopicPlate> topicPlates;

    public TopicFilterState() {
        super();
        keywords = new ArrayList<String>();
        topicPlates = new ArrayList<TopicPlate>();
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public List<TopicPlate> getTopicPlates() {
        return topicPlates;
    }

    public void setTopicPlates(List<TopicPlate> topicPlates) {
        this.topicPlates = topicPlates;
    }

    @Override
    public void reset(String merchantInfoKey) {
        keywords.clear();
        topicPlates.clear();
    }
}
