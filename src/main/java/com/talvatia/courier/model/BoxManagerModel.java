package com.talvatia.courier.model;

/**
 * One row of FaultActivity's box grid: type 1 holds a FaultBoxModel.BoxInfoModel, type 2 a
 * BoxInfoModelType (two boxes). FaultRcyAdapter picks the row layout by the type.
 */
public class BoxManagerModel {
    public int type;
    public Object object;

    public BoxManagerModel(int type, Object object) {
        this.type = type;
        this.object = object;
    }

    public int getType() {
        return type;
    }

    public Object getObject() {
        return object;
    }
}
