package unnamed;

/**
 * The ObserverHub scopes under another name: getInstance(scope) is ObserverHub.getInstance(scope).
 */
public class EventCenter {

    public static ObserverHub getInstance(String scope) {
        return ObserverHub.getInstance(scope);
    }
}
