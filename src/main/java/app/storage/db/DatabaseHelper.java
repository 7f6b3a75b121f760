package app.storage.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * The app's local database handle: an xUtils DbUtils opened by name and version, with an upgrade
 * callback that receives this helper.
 */
public class DatabaseHelper extends DbUtils {

    public interface UpgradeListener {
        void onUpgrade(DatabaseHelper database, int version, int oldVersion);
    }

    private DatabaseHelper(Context context, String dbName, int dbVersion, final UpgradeListener upgradeListener) {
        super(context, dbName, dbVersion, upgradeListener == null ? null
                : (db, oldVersion, newVersion) -> upgradeListener.onUpgrade((DatabaseHelper) db, newVersion, oldVersion));
    }

    public static DatabaseHelper create(Context context, String dbName, int dbVersion, UpgradeListener upgradeListener) {
        return new DatabaseHelper(context, dbName, dbVersion, upgradeListener);
    }

    public void setDebug(boolean debug) {
        configDebug(debug);
    }
}
