package unnamed;

/**
 * The same store as PreferenceStore (see there): same files, same keys.
 */
public class LocationStore extends PreferenceStore {

    private LocationStore() {
        super(DEFAULT_NAME);
    }
}
