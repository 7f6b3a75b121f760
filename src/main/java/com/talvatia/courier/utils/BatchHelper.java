package com.talvatia.courier.utils;

import com.talvatia.courier.model.BatchTempModel;

import java.util.ArrayList;
import java.util.List;

public class BatchHelper {

    public static String attachedIdSelect = "0";
    /** Cabinet (attached id) the batch delivers into now; FaultActivity reads it. */
    public static String currentId = "0";
    /**
     * 是否从主柜查
     */
    public static String isZhuGUI = "0";
    public static int attachedCount;
    public static Boolean isLastModel = false;
    /** The batch scan screen goes on with the next parcel after a box closed. */
    public static boolean continueBatch;
    /**
     * One static list shared across the app. The flags above are static too and keep their values
     * between batches.
     */
    public static List<BatchTempModel> list = new ArrayList<>();

    public static void addModel(BatchTempModel model) {
        list.add(model);
    }

    public static List<BatchTempModel> getList() {
        return list;
    }

    public static void removeAll() {
        list.clear();
    }

    public static void removeModel(BatchTempModel model) {
        list.remove(model);
    }

    /**
     * Updates only the first entry matching both waybill and phone; no match changes nothing. A
     * null waybill or phone throws.
     */
    public static void updateModelState(String waybill, String phone, int state) {

        for (BatchTempModel model : list) {
            if (waybill.equals(model.getWaybill()) && phone.equals(model.getPhone())) {
                model.setState(state);
                break;
            }
        }


    }
}
