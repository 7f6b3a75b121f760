/*
 * As soon as it is created, reports failure code "3" with its FUPayResultUtil description to
 * CmbPayUtil's listener, when one is set, then finishes; ActivityManager tracks it while it is
 * alive.
 */
package com.talvatia.pay.lib.bank.activity.payresult;

import android.app.Activity;
import android.os.Bundle;

import com.talvatia.pay.pay.payimpl.cmb.CmbPayUtil;
import com.talvatia.pay.utils.ActivityManager;
import com.talvatia.pay.utils.Base64;
import com.talvatia.pay.utils.FUPayResultUtil;

public class CmbPayResultActivity extends Activity{
    /**
     * Not called from onCreate; prints the Base64-decoded payload.
     */
    public void decode(String ebppStr) {
        if (ebppStr == null) {
            return;
        }
        if (ebppStr.contains("epccGwMsg=")) {
            // The piece after the last marker is kept, e.g. "a=1epccGwMsg=XYZ" gives "XYZ"; split
            // drops a trailing empty piece, so a string ending in the marker stays unchanged.
            String parts[] = ebppStr.split("epccGwMsg=");
            if (parts != null && parts.length > 1) {
                ebppStr = parts[parts.length - 1];
            }
        }
        try {
            // Decoding uses the platform default charset, and a decode failure is printed.
            String code = new String(Base64.decode(ebppStr));
            System.out.println(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);

        if(CmbPayUtil.getPayResultListener()!=null){
            CmbPayUtil.getPayResultListener().payFail("3", FUPayResultUtil.getErrorDes("3"));
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }
}
