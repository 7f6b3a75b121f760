package com.talvatia.courier.model;

import com.lidroid.xutils.db.annotation.Id;

/**
 * A stored counter, keyed by its string (ReadStateStore counts per key in the local database).
 */
public class TestModel {

    @Id
    public String str;

    public int count;

    public void setStr(String str) {
        this.str = str;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
