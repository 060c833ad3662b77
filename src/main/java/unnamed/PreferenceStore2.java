package unnamed;

/**
 * The same store as PreferenceStore (see there): same files, same keys.
 */
public class PreferenceStore2 extends PreferenceStore {

    private PreferenceStore2() {
        super(DEFAULT_NAME);
    }
}
