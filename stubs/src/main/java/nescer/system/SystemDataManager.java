// Stand-in for the nescer framework's SystemDataManager (the real framework is not public).
package nescer.system;

public class SystemDataManager {

    private final DataBaseManager dbm;

    public SystemDataManager(DataBaseManager dbm) {
        this.dbm = dbm;
    }

    public DataBaseManager getDataBaseManager() {
        return dbm;
    }
}
