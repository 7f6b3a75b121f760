/*
 * Shows toasts through one cached Toast built from the application context and held by a
 * SoftReference, so the system may reclaim it. Passing a Context replaces the cache with a new
 * Toast. Passing null reuses the cached Toast if it is still alive; otherwise the message goes to
 * the log.
 */
package com.talvatia.courier.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.lang.ref.SoftReference;

public final class TToast {

  public static SoftReference<Toast> sToast;

  public static void reset() {
    sToast = null;
  }

  public static void show(Context context, String msg) {
    TToast.show(context, msg, Toast.LENGTH_SHORT);
  }

  public static void show(Context context, String msg, int duration) {
    final Toast toast = getToast(context);
    if (toast != null) {
      toast.setDuration(duration);
      // String.valueOf turns a null msg into the text "null".
      toast.setText(String.valueOf(msg));
      toast.show();
    } else {
      Log.i("TToast", "toast msg: " + msg);
    }
  }

  /**
   * 使用上下文得到 Toast 实例<br />
   * context 为空时返回上次缓存的实例，该实例可能已被回收<br />
   *
   * @param context
   * @return
   */
  @SuppressLint("ShowToast")
  public static Toast getToast(Context context) {
    if (context == null) {
      if (sToast != null)
        return sToast.get();
    } else {
      sToast = new SoftReference<>(Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT));
      return sToast.get();
    }
    return null;
  }

}
