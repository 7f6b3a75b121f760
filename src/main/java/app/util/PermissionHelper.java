/*
 * Runs Android runtime-permission requests for an Activity or a Fragment and reports the outcome
 * through PermissionCallback, which the host must implement. Requests go to the system under
 * REQUEST_PERMISSIONS. The host must forward its onRequestPermissionsResult here, where results
 * are sorted into granted, denied and never-ask-again groups. Below Android 6.0 no runtime request
 * is made: permissions count as granted, except the camera, which is tested by opening it. The
 * rationale dialogs either ask again or send the user to the app's settings.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.talvatia.courier.R;

import java.util.ArrayList;
import java.util.List;

import ui.dialog.DefaultDialog;

public class PermissionHelper {
	
	/**
	 * Every request carries this code; results with any other code are ignored in
	 * onRequestPermissionsResult.
	 */
	public static final int REQUEST_PERMISSIONS = 0x0D;

	public Context context;
	public Fragment fragment;
	public Activity activity;
	public PermissionCallback callback;
	
	public DefaultDialog dialog;

	/**
	 * The host is cast to PermissionCallback, so a host that does not implement it fails here with
	 * ClassCastException.
	 */
	public PermissionHelper(Activity activity) {
		this.activity = activity;
		this.context = activity;
		this.callback = (PermissionCallback) activity;
	}

	public PermissionHelper(Fragment fragment) {
		this.fragment = fragment;
		// getActivity returns null if the fragment is not attached yet;
		// requestPermissionsIfAttached checks for that case.
		this.context = fragment.getActivity();
		this.callback = (PermissionCallback) fragment;
	}

	/**
	 * Clears the host and callback references so later results reach no one; context keeps its
	 * value.
	 */
	public void release() {
		if (activity != null) {
			activity = null;
		}
		
		if (fragment != null) {
			fragment = null;
		}
		
		if (callback != null) {
			callback = null;
		}
	}
	
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		
		if (REQUEST_PERMISSIONS == requestCode) {
			List<String> granted = new ArrayList<String>();
			List<String> denied = new ArrayList<String>();
			List<String> deniedWithoutTip = new ArrayList<String>();
			
			for (int i = 0; i < grantResults.length; i++) {
				// A denial for which the system would no longer show a rationale counts as
				// never-ask-again; any other denial stays a plain denial.
				if (PackageManager.PERMISSION_GRANTED == grantResults[i]) {
					granted.add(permissions[i]);
				} else if (!shouldShowRationale(permissions[i])) {
					deniedWithoutTip.add(permissions[i]);
				} else {
					denied.add(permissions[i]);
				}
			}
			
			// Callbacks fire in a fixed order, granted then denied then never-ask-again, and only
			// for groups that are not empty, so one result can cause up to three calls.
			if (callback != null) {
				if (!granted.isEmpty()) {
					callback.onPermissionGranted(granted.toArray(new String[granted.size()]));
				}
				if (!denied.isEmpty()) {
					callback.onPermissionDenied(denied.toArray(new String[denied.size()]));
				}
				if (!deniedWithoutTip.isEmpty()) {
					callback.onPermissionNeverAskAgain(deniedWithoutTip.toArray(new String[deniedWithoutTip.size()]));
				}
			}
		}
	}
	
	public void requestPermission(final String permission) {
		// Before Android 6.0 permissions are granted at install, so only the camera is checked, by
		// actually opening it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (permission.equals(Manifest.permission.CAMERA)) {
				if (isCameraUsable()) {
					if (callback != null) {
						callback.onPermissionGranted(new String[] { permission });
					}
				} else {
					if (callback != null) {
						callback.onPermissionDenied(new String[] { permission });
					}
				}
			} else {
				if (callback != null) {
					callback.onPermissionGranted(new String[] { permission });
				}
			}
			return;
		}
		
		int result = ContextCompat.checkSelfPermission(context, permission);
		if (PackageManager.PERMISSION_GRANTED != result) {
			// When a rationale is due, the caller gets onRationaleRequired and decides what to
			// show, for example through showRationale; no system request is made yet.
			if (shouldShowRationale(permission)) {
				if (callback != null) {
					callback.onRationaleRequired(new String[] { permission });
				}
			} else {
				requestPermissionsInternal(new String[] { permission });
			}
		} else {
			if (callback != null) {
				callback.onPermissionGranted(new String[] { permission });
			}
		}
	}

	public void requestPermissions(String[] permissions) {
		List<String> granted = new ArrayList<String>();
		List<String> rationale = new ArrayList<String>();
		List<String> denied = new ArrayList<String>();
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			for (String permission : permissions) {
				if (permission.equals(Manifest.permission.CAMERA)) {
					if (isCameraUsable()) {
						granted.add(permission);
					} else {
						if (callback != null) {
							callback.onPermissionDenied(new String[] { permission });
						}
					}
				} else {
					granted.add(permission);
				}
			}
			
			if (callback != null && !granted.isEmpty()) {
				callback.onPermissionGranted(granted.toArray(new String[granted.size()]));
			}
			return;
		}

		// A permission never asked for has no rationale to show, so it lands in denied and is
		// requested at once. Example: with CAMERA already granted and LOCATION never asked,
		// onPermissionGranted gets CAMERA, then the system is asked for LOCATION.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				if (shouldShowRationale(permission)) {
					rationale.add(permission);
				} else {
					denied.add(permission);
				}
			} else {
				granted.add(permission);
			}
		}
		
		if (callback != null) {
			if (!granted.isEmpty()) {
				callback.onPermissionGranted(granted.toArray(new String[granted.size()]));
			}
			if (!rationale.isEmpty()) {
				callback.onRationaleRequired(rationale.toArray(new String[rationale.size()]));
			}
			if (!denied.isEmpty()) {
				requestPermissionsInternal(denied.toArray(new String[denied.size()]));
			}
		}
	}
	
	public void requestPermissionsWithRationale(String tip, String[] permissions) {
		showRationaleDialog(false, tip, permissions);
	}
	
	public void requestPermissionsWithSettings(String tip, String[] permissions) {
		showRationaleDialog(true, tip, permissions);
	}
	
	/** Same as {@link #requestPermissionsWithRationale(String, String[])}. */
	public void showRationale(String tip, String[] permissions) {
		requestPermissionsWithRationale(tip, permissions);
	}

	/** Rationale without a caller tip: the dialog asks to allow the permissions, then requests them again. */
	public void showRationale(String[] permissions) {
		requestPermissionsWithRationale("需要相应权限才能使用此功能，请允许", permissions);
	}

	/** Same as {@link #requestPermissionsWithSettings(String, String[])}. */
	public void showSettingsPrompt(String tip, String[] permissions) {
		requestPermissionsWithSettings(tip, permissions);
	}

	public void notifyDenied(String[] permissions) {
		if (callback != null) {
			callback.onPermissionDenied(permissions);
		}
	}
	
	/**
	 * Skips the request when no context was available at construction, as with a fragment built
	 * before it was attached.
	 */
	public void requestPermissionsIfAttached(String[] permissions) {
		if (context == null) {
			return;
		}
		
		requestPermissionsInternal(permissions);
	}

	private void requestPermissionsInternal(String[] permissions) {
		// A fragment's request returns its result to the fragment, an activity's request to the
		// activity; the host must forward it either way.
		if (fragment != null) {
			fragment.requestPermissions(permissions, REQUEST_PERMISSIONS);
		} else {
			ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_PERMISSIONS);
		}
		
	}

	private boolean shouldShowRationale(String permission) {
		if (fragment != null) {
			return fragment.shouldShowRequestPermissionRationale(permission);
		} else {
			return ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
		}
	}

	private void showRationaleDialog(final boolean openSettings, String message, 
			final String[] permissions) {
		// A single dialog is reused; its message and both button listeners are set again on each
		// call.
		if (dialog == null) {
			dialog = new DefaultDialog(context, R.style.Theme_CustomDialog);
		}
		dialog.setMessageText(message)
			.setCanceledOnTouchOutsideOption(false)
			.setCancelButton(null, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// In the settings variant, cancelling reports nothing; in the rationale
					// variant, it reports the permissions as denied.
					if (!openSettings) {
						notifyDenied(permissions);
					}
					dialog.dismiss();
				}
			})
			.setConfirmButton(null, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (openSettings) {
						NavigationHelper.openAppSettings(context);
					} else {
						requestPermissionsIfAttached(permissions);
					}
					dialog.dismiss();
				}
			}).show(); 

	}
	
	/**
	 * Opening the camera and writing its parameters back turns any failure, such as the camera
	 * being held elsewhere, into "unusable"; the camera is then released so the test holds
	 * nothing.
	 */
	private boolean isCameraUsable() {
		boolean isUsable = true;
		Camera c = null;
		try {
			c = Camera.open();
			Camera.Parameters parameters = c.getParameters();
			c.setParameters(parameters);
		} catch (Exception e) {
			isUsable = false;
		}

		if (c != null) {
			try {
				c.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return isUsable;
	}

	public interface PermissionCallback {

		/**
		 * Called with the permissions that were granted.
		 */
		void onPermissionGranted(String[] permissions);

		/**
		 * Called with the permissions that were denied.
		 */
		void onPermissionDenied(String[] permissions);
		
		/**
		 * Called with the denied permissions whose rationale may no longer be shown.
		 */
		void onPermissionNeverAskAgain(String[] permissions);

		/**
		 * Called when permission rationale reason requires.
		 */
		void onRationaleRequired(String[] permissions);
	}
	
}
