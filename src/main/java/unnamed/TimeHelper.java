package unnamed;

/**
 * The same date helper as DateUtils (see there).
 */
public class TimeHelper extends DateUtils {
}
