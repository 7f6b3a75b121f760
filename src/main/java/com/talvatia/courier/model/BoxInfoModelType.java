/*
 * Pairs two FaultBoxModel.BoxInfoModel entries, index1 and index2, so two boxes can be handled as
 * one item. The constructor stores both as given, so either may be null.
 */
package com.talvatia.courier.model;

public class BoxInfoModelType {
    public FaultBoxModel.BoxInfoModel index1;
    public FaultBoxModel.BoxInfoModel index2;

    public BoxInfoModelType(FaultBoxModel.BoxInfoModel index1, FaultBoxModel.BoxInfoModel index2) {
        this.index1 = index1;
        this.index2 = index2;
    }

    public FaultBoxModel.BoxInfoModel getIndex1() {
        return index1;
    }

    public FaultBoxModel.BoxInfoModel getIndex2() {
        return index2;
    }

    public void setIndex1(FaultBoxModel.BoxInfoModel index1) {
        this.index1 = index1;
    }

    public void setIndex2(FaultBoxModel.BoxInfoModel index2) {
        this.index2 = index2;
    }
}
