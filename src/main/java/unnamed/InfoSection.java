/*
 * Four info sections, each mapped to a string code from "1" to "4".
 */
package unnamed;

public enum InfoSection {
    USER_TAGS("1"),
    BASE_INFO("2"),
    DEMAND_SCORE("3"),
    WEDDING_INFO("4");

    private String code;

    InfoSection(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
