package unnamed;

/**
 * The same configuration as AppConfig2 (see there): current city, app directories, utm content.
 */
public class AppConfig extends AppConfig2 {
}
