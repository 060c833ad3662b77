/*
 * Holds form strings and flags with empty-string and boolean defaults; reset changes nothing.
 */
package unnamed;

public class FormState implements CacheBean {
    private String title = "";
    private String content = "";
    private boolean visible = true;
    private String address = "";
    private String phone = "";
    private boolean submitted = false;

    @Override
    public void reset(String merchantInfoKey) {
    }
}
