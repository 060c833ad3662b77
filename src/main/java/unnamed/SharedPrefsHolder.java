package unnamed;

/**
 * The same store as PreferenceStore (see there): same files, same keys.
 */
public class SharedPrefsHolder extends PreferenceStore {

    private SharedPrefsHolder() {
        super(DEFAULT_NAME);
    }
}
