package unnamed;

/**
 * The same statistics as Analytics (see there).
 */
public class EventTracker extends Analytics {
}
