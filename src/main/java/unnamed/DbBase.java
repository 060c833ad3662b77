package unnamed;

/**
 * Key-value settings of the app's database (tb_setting), implemented by DatabaseManager.
 */
public abstract class DbBase {

    public abstract String getSetting(String optionKey);

    public abstract void putSetting(String optionKey, String optionValue);

    public abstract void clearTable(String tableName);
}
