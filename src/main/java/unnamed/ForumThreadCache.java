/*
 * Holds a string-keyed map of forum threads; reset leaves the map as it is.
 */
package unnamed;

import com.torvara.android.model.social.ForumThread;

import java.util.HashMap;
import java.util.Map;

public class ForumThreadCache implements ParseResult {
    private Map<String, ForumThread> threads = new HashMap<String, ForumThread>();

    @Override
    public void reset(String keyPath) {
    }

}
