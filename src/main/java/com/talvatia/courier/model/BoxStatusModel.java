/*
 * A status row for one box, parsed from XML by parseWithMap, with BoxType codes and a lookup that
 * turns a code into its label. The parser sets seven fields. boxStDesc and refundOrderNo are left
 * null for callers to fill.
 */
package com.talvatia.courier.model;

import com.talvatia.courier.network.XmlNodeData;

public class BoxStatusModel extends BaseModel {

    public static final long serialVersionUID = 1L;

    public String boxNo;

    public int boxType;

    public String boxSt;

    public String postNo;

    public String mobile;

    public String orderTime;

    public String boxStColor;

    /**
     * 箱格状态描述
     */
    public String boxStDesc;

    public String refundOrderNo;

    public static BoxStatusModel parseWithMap(XmlNodeData map) {
        BoxStatusModel model = new BoxStatusModel();
        model.boxNo = map.getText("boxNo");
        // boxType is read as an int, which matches the BoxType codes below.
        model.boxType = map.getInteger("boxType");
        model.orderTime = map.getText("orderTime");
        model.boxSt = map.getText("boxSt");
        model.mobile = map.getText("mobile");
        model.postNo = map.getText("postNo");
        model.boxStColor = map.getText("boxStColor");
        return model;
    }

    /**
     * The codes 1, 2 and 3 are the values that getBoxType understands.
     */
    public interface BoxType {
        /**
         * 大箱
         */
        int BIG = 1;

        /**
         * 中箱
         */
        int MIDDLE = 2;

        /**
         * 小箱
         */
        int SMALL = 3;
    }


    /**
     * 获取箱格类型
     */
    public static String getBoxType(int boxType) {
        // Starting from an empty string means any other code, such as 0 or 4, returns "" instead
        // of a label.
        String boxTypeDesc = "";
        switch (boxType) {
            case BoxStatusModel.BoxType.SMALL:
                boxTypeDesc = "小箱";
                break;
            case BoxStatusModel.BoxType.MIDDLE:
                boxTypeDesc = "中箱";
                break;
            case BoxStatusModel.BoxType.BIG:
                boxTypeDesc = "大箱";
                break;
        }
        return boxTypeDesc;
    }
}
