/*
 * Returns the response text unchanged, for callers that want the raw string.
 */
package unnamed;

/**
 * {@code StringParser} 直接解析返回的字符串对象
 */
public class StringParser extends ResponseParser {

    @Override
    public Object parse(String response) throws Exception {
        return response;
    }

}
