package com.taltazo.giff.makee.util;

import android.app.Activity;
import android.widget.Toast;

import java.util.List;

/**
 * Asks for permissions through XXPermissions and runs the callback once all are granted.
 */
public class PermissionUtils {

    public interface PermissionCallback {
        void onGranted();
    }

    public static void requestPermission(final Activity activity, final PermissionCallback callback, String... permissions) {
        d.c.a.i_2.m(activity).g(permissions).h(new d.c.a.c_2() {
            @Override
            public void a(List<String> granted, boolean all) {
                // When only some are granted, b() follows with the denied ones.
                if (all) {
                    callback.onGranted();
                }
            }

            @Override
            public void b(List<String> denied, boolean never) {
                Toast.makeText(activity, "需要授予权限才能继续", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
