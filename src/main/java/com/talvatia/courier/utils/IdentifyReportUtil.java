package com.talvatia.courier.utils;

import com.talvatia.courier.model.MobinModel;

import app.util.DateUtils;

/**
 * Reports the scan screen's waybill-recognition events (what the recognisers read, how long they took and what
 * the server answered) into the app's event log, PointUtil, its closest existing form.
 */
public class IdentifyReportUtil {

    /**
     * One recognition event; isHit says whether the lookup found the recipient's number.
     */
    public static void onEvnet(MobinModel model, boolean isHit) {
        PointUtil.onEvnet(model.getOcrTransNo(), isHit ? "ocrHit" : "ocrMiss", model.getAction(),
                PointUtil.getTimeStr(System.currentTimeMillis()), String.valueOf(model.getDuration()), model.toString());
    }

    /**
     * A recognition that failed or was typed: code and desc say which; startNanos/startMillis when it began.
     */
    public static void onEventError(int code, String desc, long startNanos, long startMillis, int ocrTp,
                                    String waybill, String bdWaybill, String mlWaybill, boolean isHit) {
        MobinModel.BizBean biz = new MobinModel.BizBean();
        biz.setWaybill(waybill);
        biz.setBdwaybill(bdWaybill);
        biz.setMlwaybill(mlWaybill);
        biz.setStartTime(PointUtil.getTimeStr(startMillis));
        biz.setEndTime(PointUtil.getTimeStr(System.currentTimeMillis()));
        MobinModel model = new MobinModel("mobin", code, desc, DateUtils.duration(startNanos), biz, ocrTp);
        model.setOcrTransNo(OcrImageUpUtils.generate7DigitRandomNumberToString());
        onEvnet(model, isHit);
    }
}
