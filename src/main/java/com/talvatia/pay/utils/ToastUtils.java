/*
 * Shows short toasts through one shared Toast, created on first use and then reused with new text.
 * init must be called with the Application first; until then showToast does nothing.
 */
package com.talvatia.pay.utils;

import android.app.Application;
import android.widget.Toast;

public class ToastUtils {
    public static Application application;
    public static  Toast toast;
    public static void init(Application application){
        ToastUtils.application=application;
    }

    public static void showToast(Object message){
        if(application!=null){
            if (toast==null){
                // Concatenating with "" turns a null message into the text "null" instead of
                // failing.
                toast = Toast.makeText(application, message+"", Toast.LENGTH_SHORT);
                toast.show();
            }else {
                toast.setText(message+"");
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }
}
