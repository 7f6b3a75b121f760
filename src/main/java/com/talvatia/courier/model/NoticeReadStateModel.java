package com.talvatia.courier.model;

import com.lidroid.xutils.db.annotation.Id;

/**
 * Read state of one notice, keyed by the notice id ("1" means read), kept in the local database.
 */
public class NoticeReadStateModel {

    @Id
    public String id;

    public String readState;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReadState() {
        return readState;
    }

    public void setReadState(String readState) {
        this.readState = readState;
    }
}
