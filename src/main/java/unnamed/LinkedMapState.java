/*
 * Holds lists grouped under string keys, iterated in the order the keys were first inserted. reset
 * swaps in a new empty map rather than clearing the old one.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;

public class LinkedMapState implements CacheBean {

    private LinkedHashMap<String, List> groups;

    public LinkedMapState() {
        super();
        groups = new LinkedHashMap<String, List>();
    }

    public LinkedHashMap<String, List> getGroups() {
        return groups;
    }

    @Override
    public void reset(String merchantInfoKey) {
        groups = new LinkedHashMap<String, List>();
    }

}
