package unnamed;

/**
 * Turns a response text into what the request's handler receives (BusinessHandler.onDataReceived).
 * A parser that throws makes the request a PARSE_ERROR.
 */
public abstract class ResponseParser<T> {

    public abstract Object parse(String response) throws Exception;
}
