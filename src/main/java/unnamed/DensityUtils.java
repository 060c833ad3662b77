package unnamed;

/**
 * The same helper as DensityUtil (see there).
 */
public class DensityUtils extends DensityUtil {
}
