package unnamed;

/**
 * The same configuration as AppConfig (see there): current city, app directories, utm content.
 */
public class CityManager extends AppConfig {
}
