/*
 * Stores per-notice read states and per-key counters as NoticeReadStateModel and TestModel
 * records, using the object returned by CustomApplication.m(). Each method fetches that object
 * afresh. Every DbException is printed and swallowed, so callers get a fallback value such as null
 * or 0 instead of an error. A notice counts as read only when its state is the string "1", which
 * is what saveNoticeState must write for getNoReadNoticeCount to skip it. getCount and
 * getInitCount work on the same TestModel record for a key, so getInitCount reports what getCount
 * has built up.
 */
package com.talvatia.courier.utils;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.model.NoticeReadStateModel;
import com.talvatia.courier.model.TestModel;
import com.lidroid.xutils.exception.DbException;

import i.n.a.b;

import java.util.List;

/**
 * 数据库工具类
 *
 */
public class DbUtils {
    /**
     * 根据消息ID获取消息阅读状态
     * @param id 消息ID
     * @return
     */
    public static String getNiticeStateById(String id) {
        b db = CustomApplication.m();
        NoticeReadStateModel model = null;
        try {
            model = db.B(NoticeReadStateModel.class, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Null comes back both when no record exists for id and when the lookup threw.
        if(null == model) {
            return null;
        } else {
            return model.getReadState();
        }
    }

    /**
     * 保存消息阅读状态
     * @param id 消息ID
     * @param state 消息阅读状态
     */
    public static void saveNoticeState(String id, String state) {
        b db = CustomApplication.m();
        NoticeReadStateModel model = new NoticeReadStateModel();
        model.setId(id);
        model.setReadState(state);
        try {
            db.T(model);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取未读消息数量
     * @return
     */
    public static int getNoReadNoticeCount() {
        b db = CustomApplication.m();
        List<NoticeReadStateModel> list = null;
        int count = 0;
        try {
            list = db.A(NoticeReadStateModel.class);
            if(null==list) return 0;
            for (int i = 0; i < list.size(); i++) {
                // Any state other than "1", null included, counts as unread. For example, states
                // "1", "0" and null give 2.
                if(!"1".equals(list.get(i).getReadState())){
                    count = count+1;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 清除消息阅读状态
     */
    public static void clearAllNoReadNotice(){
        b db = CustomApplication.m();
        try {
            db.p(NoticeReadStateModel.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取key对应的计数，不存在时以0保存
     */
    public static int getInitCount(String key){
        b db = CustomApplication.m();
        TestModel model = null;
        int count = 0;
        try {
            model = db.B(TestModel.class, key);
            if(null== model) {
                model = new TestModel();
                model.setStr(key);
                model.setCount(0);
                db.O(model);
            }else {
                // An existing record keeps its count unchanged, so repeated calls return the same
                // number.
                count = model.getCount();
                model.setCount(count);
                db.T(model);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * key对应的计数加1并保存，返回新计数
     */
    public static int getCount(String key){
        b db = CustomApplication.m();
        TestModel model = null;
        int count = 0;
        try {
            model = db.B(TestModel.class, key);
            // The first call for a key stores 1 and returns it. Each later call returns the
            // previous count plus one, giving 1, 2, 3. If saving throws, the new value is still
            // returned.
            if(null== model) {
                model = new TestModel();
                model.setStr(key);
                model.setCount(1);
                count = 1;
                db.O(model);
            }else {
                count = model.getCount()+1;
                model.setCount(count);
                db.T(model);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }
}
