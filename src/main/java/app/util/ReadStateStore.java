/*
 * Persists per-key counters and per-notice read states in the database returned by
 * CustomApplication.getDatabase. Counters are TestModel rows keyed by a string, and read states
 * are NoticeReadStateModel rows keyed by id. Database errors are logged rather than thrown, so
 * callers get 0, null or an unchanged store instead of an exception. A read state of "1" means
 * read, and countUnread treats every other value, null included, as unread.
 */
package app.util;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.model.NoticeReadStateModel;
import com.talvatia.courier.model.TestModel;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 *
 * 信息阅读状态保存
 *
 */
public class ReadStateStore {

    /**
     * 根据key值将计数加一并保存
     */
    public static int incrementCount(String key) {
        // A missing key gets a new row with count 1; otherwise the stored count goes up by one.
        // For example, a stored 4 is saved as 5 and 5 is returned. On a DbException the value
        // computed so far is returned, even if it was not saved.
        int cnt = 0;
        try {
            DbUtils db = CustomApplication.getDatabase();
            TestModel model = db.findById(TestModel.class, key);
            if (model == null) {
                model = new TestModel();
                model.setStr(key);
                model.setCount(1);
                cnt = 1;
                db.save(model);
            } else {
                cnt = model.getCount();
                cnt++;
                model.setCount(cnt);
                db.saveOrUpdate(model);
            }
            return cnt;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return cnt;
    }

    /**
     * 根据key获取计数，不存在时写入0
     */
    public static int getCount(String key) {
        // Reading also writes. A missing key gets a row with count 0, and an existing row is saved
        // back with its count unchanged.
        int cnt = 0;
        try {
            DbUtils db = CustomApplication.getDatabase();
            TestModel model = db.findById(TestModel.class, key);
            if (model == null) {
                model = new TestModel();
                model.setStr(key);
                model.setCount(0);
                db.save(model);
            } else {
                cnt = model.getCount();
                model.setCount(cnt);
                db.saveOrUpdate(model);
            }
            return cnt;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return cnt;
    }

    /**
     * 根据id获取信息阅读状态
     */
    public static String getReadState(String id) {
        DbUtils db = CustomApplication.getDatabase();
        NoticeReadStateModel model = null;
        try {
            // A lookup error is logged and treated like a missing row, so the method returns null.
            model = db.findById(NoticeReadStateModel.class, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (model == null) {
            return null;
        }
        return model.getReadState();
    }

    /**
     * 计算数据库里面未阅读量的总和
     */
    public static int countUnread() {
        DbUtils db = CustomApplication.getDatabase();
        int cnt = 0;
        try {
            List<NoticeReadStateModel> all = db.findAll(NoticeReadStateModel.class);
            // A null result from findAll is treated as having no rows.
            if (all == null) {
                return 0;
            }
            for (int i = 0; i < all.size(); i++) {
                if (!"1".equals(all.get(i).getReadState())) {
                    cnt++;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return cnt;
    }

    /**
     * 存储读取的状态（1为已读）
     *
     * @param id        通知id
     * @param readState 阅读状态
     */
    public static void saveReadState(String id, String readState) {
        DbUtils db = CustomApplication.getDatabase();
        // saveOrUpdate inserts a row for an unknown id and overwrites the state stored for an
        // existing one.
        NoticeReadStateModel model = new NoticeReadStateModel();
        model.setId(id);
        model.setReadState(readState);
        try {
            db.saveOrUpdate(model);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
