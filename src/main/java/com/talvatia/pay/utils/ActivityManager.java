/*
 * Keeps one process-wide manager that tracks open activities in a list and one current
 * BaseTalvatiaActivity, and sends progress-dialog show and dismiss requests to that current
 * activity. Callers register activities with addActivity and unregister them with removeActivity.
 * The overload of removeActivity that takes a class also finishes matching activities that are
 * still running. A delayed showDialog posts MSG_DIALOG to the handler, which shows the dialog when
 * the message arrives unless dismissDialog removed it first. It also hides or shows the soft
 * keyboard for an EditText.
 */
package com.talvatia.pay.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.talvatia.pay.lib.bank.activity.base.BaseTalvatiaActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 启动activity管理类
 */
public class ActivityManager implements Handler.Callback {
	public final static int MSG_DIALOG = 0x01;
	/**
	 * Created lazily by getInstance, which is synchronized so concurrent first calls still create
	 * only one instance.
	 */
	public static ActivityManager instance;
	public List<Activity> activityList = new ArrayList<Activity>();
	public BaseTalvatiaActivity currentActivity;

	/**
	 * The handler uses this manager as its callback, so delayed MSG_DIALOG messages come back to
	 * handleMessage on the looper of the thread that created the manager.
	 */
	public Handler handler = new Handler(this);

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/**
	 * 添加要存入list的activity
	 */
	public void addActivity(Activity activity) {
		try {
			activityList.add(activity);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 是否在list中包含这个activity
	 */
	public boolean containActivity(Class<? extends Activity> clazz) {

		try {
			Activity tempActivity = null;
			Iterator<Activity> iterator = activityList.iterator();
			while (iterator.hasNext()) {
				tempActivity = iterator.next();
				// Class names must be equal, so an instance of a subclass of clazz does not count
				// as a match.
				if (tempActivity.getClass().getName().equals(clazz.getName())) {
				
					return true;
				}
			}
		} catch (Exception exception) {

			exception.printStackTrace();
		}

		return false;
	}

	public synchronized void dismissDialog() {
		// Clearing pending MSG_DIALOG first stops an earlier showDialog(int) from opening the
		// dialog after this dismissal.
		handler.removeMessages(MSG_DIALOG);
		if (currentActivity != null)
			try {
				currentActivity.dismissProgress();
			} catch (Exception exception) {

				exception.printStackTrace();
			}

	}

	/**
	 * 关闭我们的sdk activity
	 */
	public void finishFUActivity() {
		LogUtils.i("finishFUActivity()");
		Activity tempActivity = null;
		Iterator<Activity> iterator = activityList.iterator();
		while (iterator.hasNext()) {
			tempActivity = iterator.next();
			if (tempActivity != null) {
				// Every non-null entry is finished, whatever its class.
				tempActivity.finish();
			}

		}
	}

	public BaseTalvatiaActivity getCurrentActivity() {
		return currentActivity;
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case MSG_DIALOG:

			showDialog();
			break;

		default:
			break;
		}
		// Returning false means the handler's own handleMessage also runs after this callback.
		return false;
	}

	/**
	 * 隐藏系统键盘
	 */
	public void hideSoftKeyBoard(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (editText != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}

		// Above API 10 the field is also set, through reflection, not to open the keyboard on
		// focus, so refocusing keeps it hidden; reflection errors are only logged.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {

			try {
				Class<EditText> cls = EditText.class;
				Method setSoftInputShownOnFocus;
				setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);

				setSoftInputShownOnFocus.invoke(editText, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 移除list里面相应的activity
	 */
	public void removeActivity(Activity activity) {
		try {
			activityList.remove(activity);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 移除list里面相应的activity
	 */
	public void removeActivity(Class<? extends Activity> clazz) {
		Activity tempActivity = null;

		try {
			Iterator<Activity> iterator = activityList.iterator();
			while (iterator.hasNext()) {
				tempActivity = iterator.next();
				if (tempActivity.getClass().getName().equals(clazz.getName())) {

					// Removing through the iterator avoids a ConcurrentModificationException, and
					// every matching instance is removed, not just the first.
					iterator.remove();
					// Activities already finishing are dropped from the list without a second
					// finish call.
					if (!tempActivity.isFinishing()) {

						
						tempActivity.finish();
					}
				}
			}
		} catch (Exception exception) {

			exception.printStackTrace();
		}

	}

	public void setCurrentActivity(BaseTalvatiaActivity currentActivity) {
		this.currentActivity = currentActivity;
	}

	public synchronized void showDialog() {
		// Passes an empty title through to showProgress.
		showDialog("");
	}

	/**
	 * 打开系统键盘
	 */
	public void showSoftKeyBoard(EditText editText, Context context) {
		if (editText != null) {

			editText.requestFocus();
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

		}
	}

	public synchronized void showDialog(String title) {

		// No dialog is shown when there is no current activity or it is finishing, and errors from
		// showProgress are only logged.
		if (currentActivity != null && !currentActivity.isFinishing()) {
			try {
				currentActivity.showProgress(title);
			} catch (Exception exception) {

				exception.printStackTrace();
			}
		}

	}

	public synchronized void showDialog(int delayMillis) {
		// For example, showDialog(500) leads handleMessage to call showDialog() about 500 ms
		// later, unless dismissDialog runs first.
		handler.sendEmptyMessageDelayed(MSG_DIALOG, delayMillis);
	}

}
