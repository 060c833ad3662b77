package unnamed;

/**
 * The ObserverHub scopes under another name: getChannel(scope) is ObserverHub.getInstance(scope).
 */
public class EventBus {

    public static ObserverHub getChannel(String scope) {
        return ObserverHub.getInstance(scope);
    }
}
