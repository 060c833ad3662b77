package unnamed;

/**
 * An observer of an ObserverHub scope. The hub calls onNotify; observers written with another
 * method name (onChanged, onDataChanged, onUpdate, update, onEvent, onStatusChanged) get the call
 * forwarded there, so each observer overrides just the one it uses.
 */
public interface DataObserver {

    default void onNotify(Object data) {
        onChanged(data);
        onDataChanged(data);
        onUpdate(data);
        update(data);
        onEvent(data);
        onStatusChanged(data);
    }

    default void onChanged(Object data) {
    }

    default void onDataChanged(Object data) {
    }

    default void onUpdate(Object data) {
    }

    default void update(Object data) {
    }

    default void onEvent(Object data) {
    }

    default void onStatusChanged(Object data) {
    }
}
