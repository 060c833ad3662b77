package unnamed;

/**
 * The ObserverHub scopes under another name: get(scope) is ObserverHub.getInstance(scope).
 */
public class NotifyCenter {

    public static ObserverHub get(String scope) {
        return ObserverHub.getInstance(scope);
    }
}
