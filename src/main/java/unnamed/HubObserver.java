package unnamed;

/**
 * The same observer as DataObserver (see there).
 */
public interface HubObserver extends DataObserver {
}
