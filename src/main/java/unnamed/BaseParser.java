package unnamed;

/**
 * Base of the parsers that fill a state bean; the same contract as ResponseParser.
 */
public abstract class BaseParser extends ResponseParser<Object> {
}
