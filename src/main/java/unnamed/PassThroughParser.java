/*
 * Returns the response text unchanged, with no parsing or validation.
 */
package unnamed;

/**
 *         默认将给定的字符串直接返回
 */
public class PassThroughParser extends ResponseParser {

	@Override
	public Object parse(String input) throws Exception {
		return passThrough(input);
	}

	public String passThrough(String input) throws Exception {
		return input;
	}

}
