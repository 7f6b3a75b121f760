package app.courier.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.db.MonitorModel;

/**
 * The monitor-video records (MonitorModel), one per parcel, kept by pkgId (the model's waybill) in
 * the table "monitor" of the app's SQLite database monitor.db. Not an ObjectBox store, although
 * MonitorModel is an ObjectBox entity: ObjectBox's native library is not served for Arm
 * (objectbox-linux-arm64 is not on Maven Central) and the generated MyObjectBox a BoxStore is
 * built from is not in the tree. MonitorFileUtil (once MonitorDbManager) and MonitorDownActivity
 * share this one store.
 */
public class MonitorDao extends SQLiteOpenHelper {

    /** The MonitorModel fields the monitor screens read and write; state is the one number. */
    static final String[] TEXT_COLUMNS = {"inputTime", "pickUpTime", "inputDownUrl34", "inputDownUrl35",
            "pickUpUrl34", "pickUpUrl35", "inputPath34", "inputPath35", "pickUpPath34", "pickUpPath35",
            "inputPicUrl34", "inputPicUrl35", "pickUpPicUrl34", "pickUpPicUrl35"};

    public static MonitorDao instance;

    public static synchronized MonitorDao getInstance() {
        if (instance == null) {
            instance = new MonitorDao();
        }
        return instance;
    }

    MonitorDao() {
        super(CustomApplication.getInstance(), "monitor.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE monitor (waybill TEXT PRIMARY KEY, state INTEGER");
        for (String column : TEXT_COLUMNS) {
            sql.append(", ").append(column).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The record of the parcel pkgId, or null when there is none. */
    public MonitorModel find(String pkgId) {
        try (Cursor cursor = getReadableDatabase().query("monitor", null, "waybill = ?",
                new String[]{pkgId}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            MonitorModel model = new MonitorModel();
            model.waybill = pkgId;
            model.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
            for (String column : TEXT_COLUMNS) {
                MonitorModel.class.getField(column).set(model, cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the record under its waybill (the parcel's pkgId), replacing the one stored before. */
    public void save(MonitorModel model) {
        ContentValues values = new ContentValues();
        values.put("waybill", model.waybill);
        values.put("state", model.state);
        try {
            for (String column : TEXT_COLUMNS) {
                values.put(column, (String) MonitorModel.class.getField(column).get(model));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        getWritableDatabase().insertWithOnConflict("monitor", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
