package unnamed;

/**
 * The same helper as NumberParser (see there).
 */
public class NumberUtils extends NumberParser {
}
