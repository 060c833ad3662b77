package unnamed;

/**
 * The same helper as NumberParser (see there).
 */
public class NumberUtil extends NumberParser {
}
