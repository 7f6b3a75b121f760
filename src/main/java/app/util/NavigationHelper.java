/*
 * Builds and fires Android intents for navigation. intentFor returns a fluent builder that
 * collects extras on one Intent and launches it with start or startForResult. webLink returns a
 * launcher that stores a title, URL and link type, then on open either shows them in
 * WebViewActivity or hands the URL to an app that can view it. openAppSettings goes straight to
 * this app's system details screen. Each builder keeps its Context and Intent, so the setters must
 * run before the launch call.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.activity.WebViewActivity;
import com.talvatia.courier.model.WebModel;

import java.io.Serializable;

public class NavigationHelper {

	public static ActivityIntentBuilder intentFor(
		Context context,
		Class<? extends Activity> activityClass) {

		return new ActivityIntentBuilder(context, activityClass);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this run from an application or service context, which has no
	 * task of its own; the "package" URI picks this app's own details page.
	 */
	public static void openAppSettings(Context context) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", context.getPackageName(), null);
		intent.setData(uri);
		context.startActivity(intent);
	}

	public static WebLinkLauncher webLink(Context context) {
		return new WebLinkLauncher(context);
	}

	public static class ActivityIntentBuilder {

		/**
		 * Both fields are public and mutable, so callers can add flags or extras that the typed
		 * methods lack before calling start.
		 */
		public Context context;
		public Intent intent;

		public ActivityIntentBuilder(Context context, Class<? extends Activity> activityClass) {
			this.context = context;
			this.intent = new Intent(context, activityClass);
		}

		public ActivityIntentBuilder putInt(String key, int value) {
			intent.putExtra(key, value);

			return this;
		}

		/**
		 * A null value is dropped instead of stored, so the receiver sees the key as absent rather
		 * than mapped to null.
		 */
		public ActivityIntentBuilder putSerializable(String key, Serializable serializable) {
			if (serializable == null) {
				return this;
			}

			intent.putExtra(key, serializable);
			return this;
		}

		public ActivityIntentBuilder putString(String key, String value) {
			intent.putExtra(key, value);

			return this;
		}

		public ActivityIntentBuilder putBoolean(String key, boolean value) {
			intent.putExtra(key, value);

			return this;
		}

		/** putExtra/putObject: the same as the typed put methods above. */
		public ActivityIntentBuilder putExtra(String key, String value) {
			return putString(key, value);
		}

		public ActivityIntentBuilder putExtra(String key, int value) {
			return putInt(key, value);
		}

		public ActivityIntentBuilder putExtra(String key, boolean value) {
			return putBoolean(key, value);
		}

		public ActivityIntentBuilder putExtra(String key, Serializable value) {
			return putSerializable(key, value);
		}

		public ActivityIntentBuilder putObject(String key, Serializable value) {
			return putSerializable(key, value);
		}

		public void start() {
			context.startActivity(intent);
		}

		/**
		 * Outside an Activity there is no caller to receive a result, so this falls back to a
		 * start in a new task and requestCode is ignored.
		 */
		public void startForResult(int requestCode) {
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(intent, requestCode);
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				start();
			}
		}

	}

	public static class WebLinkLauncher {
		public Context context;
		/**
		 * Chooses what open does: 0, the default, shows the page in WebViewActivity; 1 and 2 open
		 * the URL in an external viewer; any other value does nothing.
		 */
		public int linkType;
		public Intent intent;

		public WebLinkLauncher(Context context) {
			super();
			this.context = context;
			intent = new Intent();
		}

		/**
		 * The URL is read back from the "_url" extra that setUrl or fromModel writes, so one of
		 * them must be called first.
		 */
		public void open() {
			if (context == null) {
				return;
			}
			switch (linkType) {
			case 0:
				// The title and URL reach WebViewActivity as the "_title" and "_url" extras
				// already on this intent.
				intent.setClass(context, WebViewActivity.class);
				context.startActivity(intent);
				break;
			case 1:
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(intent.getStringExtra("_url"));
				intent.setData(uri);
				// Checking for a handler first turns a missing viewer into a toast instead of a
				// failed launch; the catch covers a failure that still happens at start.
				if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
						CustomApplication.getInstance().showToast("未找到浏览器或链接错误");
					}
				} else {
					CustomApplication.getInstance().showToast("未找到浏览器或链接错误");
				}
				break;
			case 2:
				intent.setAction(Intent.ACTION_VIEW);
				uri = Uri.parse(intent.getStringExtra("_url"));
				intent.setData(uri);
				if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						CustomApplication.getInstance().showToast("未找到浏览器或链接错误");
					}
				} else {
					CustomApplication.getInstance().showToast("未找到浏览器或链接错误");
				}
				break;
			}
		}

		public WebLinkLauncher setTitle(String title) {
			intent.putExtra("_title", title);

			return this;
		}

		/**
		 * The type arrives as a string, so "1" selects external viewing; a null or non-numeric
		 * string throws NumberFormatException.
		 */
		public WebLinkLauncher setLinkType(String linkType) {
			this.linkType = Integer.parseInt(linkType);
			return this;
		}

		public WebLinkLauncher setUrl(String url) {
			intent.putExtra("_url", url);

			return this;
		}

		/**
		 * A null model leaves the launcher unchanged; the URL is trimmed so surrounding spaces
		 * never reach Uri.parse.
		 */
		public WebLinkLauncher fromModel(WebModel webModel) {
			if (webModel != null) {
				setLinkType(webModel.linkType).setUrl(webModel.linkUrl.trim());
			}

			return this;
		}
	}
}
