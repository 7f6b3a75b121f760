/*
 * Asks on creation for the camera, read storage and write storage permissions not yet held. If the
 * user refuses any of them, a toast is shown and the activity closes. An empty result array shows
 * a different toast but leaves the activity open.
 */
package com.talvatia.courier.activity.deliver;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {
    public static boolean permissionsGranted;

    private void requestPermissions() {
        // Runtime requests exist only from Android 6.0; on older versions permissions are granted
        // at install and nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            // Only permissions not yet held are collected; when all three are held no request is
            // made and no result callback follows.
            List<String> requestPermissions = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int value = ContextCompat.checkSelfPermission(this, permission);
                if (value != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions.add(permission);
                }
            }
            if (!requestPermissions.isEmpty()) {
                String[] params = requestPermissions.toArray(new String[requestPermissions.size()]);
                // Request code 1 is the only code that onRequestPermissionsResult handles.
                ActivityCompat.requestPermissions(this, params, 1);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty result array means the request was interrupted before the user
                // answered.
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        // The first refusal ends the check: a toast is shown, the activity
                        // finishes and the remaining results are skipped.
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "必须同意所有权限才能使用该应用", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                    }
                } else {
                    Toast.makeText(this, "发生未知错误", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
