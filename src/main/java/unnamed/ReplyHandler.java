/*
 * Extends ParseResult with an onReply callback that takes a ReplyStatus. ReplyStatus is nested in
 * the interface, so it is implicitly public and static, and its package-visible code and message
 * start as "".
 */
package unnamed;

public interface ReplyHandler extends ParseResult {

    void onReply(ReplyStatus status);

    /**
     * Nested reply status model.
     */
    class ReplyStatus {
        String code = "";
        String message = "";

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
