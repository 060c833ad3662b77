package unnamed;

/**
 * The same registry as ModelRegistry (see there): DataCache.get/getByKey(key) give the same beans.
 */
public class DataCache extends ModelRegistry {
}
