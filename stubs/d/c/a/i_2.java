package d.c.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the XXPermissions library. Asking the user is the device's part: h() reports the
 * grant state the system holds now.
 */
public final class i_2 {

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private i_2(Activity activity) {
        this.activity = activity;
    }

    public static i_2 m(Activity activity) {
        return new i_2(activity);
    }

    public i_2 g(String... perms) {
        permissions.addAll(Arrays.asList(perms));
        return this;
    }

    /**
     * Granted permissions go to a(granted, all) when any is granted, denied ones to
     * b(denied, false) when any is denied.
     */
    public void h(c_2 callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (!granted.isEmpty()) {
            callback.a(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.b(denied, false);
        }
    }

    /**
     * Whether every one of the permissions is granted.
     */
    public static boolean d(Context context, String... perms) {
        for (String permission : perms) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the app's details page in the system settings, where permissions are granted.
     */
    public static void l(Activity activity, String... perms) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
