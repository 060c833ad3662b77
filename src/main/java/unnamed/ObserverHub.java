/*
 * Keeps one ObserverHub per scope string in a static map, and lets observers register with a hub
 * and receive any object posted to it. Hubs are created on first request and nothing here removes
 * them; the map and the observer lists are plain unsynchronized collections.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class ObserverHub {

    static HashMap<String,ObserverHub> instances = new HashMap();

    private ObserverHub() {
    }

    public static ObserverHub getInstance(String scope) {
        // After the first call for a scope, later calls find the hub in the map and return that
        // same instance.
        if (instances.get(scope) == null) {
            instances.put(scope, new ObserverHub());
        }
        return instances.get(scope);
    }

    public static ObserverHub get(String scope) {
        return getInstance(scope);
    }

    private ArrayList<DataObserver> observers = new ArrayList<DataObserver>();

    public void addObserver(DataObserver dataObserver) {
        // A repeated add is ignored, so an observer gets each notification at most once.
        if (!observers.contains(dataObserver)) {
            observers.add(dataObserver);
        }
    }

    public void removeObserver(DataObserver dataObserver) {
        if (observers.indexOf(dataObserver) >= 0) {
            observers.remove(dataObserver);
        }
    }

    public void notifyObservers(Object result) {
        // A copy, so an observer may remove itself (or others) while being notified.
        for (DataObserver observer : new ArrayList<DataObserver>(observers)) {
            observer.onNotify(result);
        }
    }

    // The same calls under the names EventBus/EventCenter/NotifyCenter callers use.
    public void register(DataObserver dataObserver) {
        addObserver(dataObserver);
    }

    public void unregister(DataObserver dataObserver) {
        removeObserver(dataObserver);
    }

    public void post(Object result) {
        notifyObservers(result);
    }

    public void publish(Object result) {
        notifyObservers(result);
    }
}
