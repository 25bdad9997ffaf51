/*
 * Wraps a single XXPermissions request: the callback runs only when every permission asked for is
 * granted, and any denial shows a toast instead.
 */
package com.taltazo.giff.makee.util;

import android.app.Activity;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * Asks for permissions through XXPermissions and runs the callback once all are granted.
 */
public class PermissionUtils {

    public interface PermissionCallback {
        void onGranted();
    }

    public static void requestPermission(final Activity activity, final PermissionCallback callback, String... permissions) {
        XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                // When only some are granted, onDenied() follows with the denied ones.
                if (all) {
                    callback.onGranted();
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                // never is ignored, so a permanent denial shows the same toast and the user is not
                // sent to the settings screen.
                Toast.makeText(activity, "需要授予权限才能继续", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
