// Stand-in for XXPermissions (com.hjq.permissions): asks Android for runtime permissions and reports the answer.
package com.hjq.permissions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class XXPermissions {
    private static int requestCount;
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    /**
     * Only the install-packages permission gets a special check here, while XXPermissions also
     * checks its other settings-page permissions, such as overlay or all-files access, in their
     * own way.
     */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            // Installing packages is a special permission, granted in the system settings rather than at run time.
            boolean granted = Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)
                    ? context.getPackageManager().canRequestPackageInstalls()
                    : ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                return false;
            }
        }
        return true;
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    /**
     * Answers at once when all are granted; the install-packages permission is asked for in the system settings
     * and reported denied; otherwise the system asks the user through the activity's result
     * registry, and the callback hears the granted ones (all = none denied) and then the denied ones.
     */
    @SuppressWarnings("unchecked")
    public void request(final OnPermissionCallback callback) {
        final String[] asked = permissions.toArray(new String[0]);
        if (isGranted(context, asked)) {
            callback.onGranted(permissions, true);
            return;
        }
        if (permissions.contains(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
            // Here denial is reported right after the settings page opens, whereas XXPermissions
            // waits for the user to come back and then reports the permission as granted or
            // denied.
            context.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName())));
            callback.onDenied(permissions, false);
            return;
        }
        final ComponentActivity activity = (ComponentActivity) context;
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("XXPermissions#" + requestCount++,
                new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        launcher[0].unregister();
                        List<String> granted = new ArrayList<>();
                        List<String> denied = new ArrayList<>();
                        boolean never = false;
                        for (String permission : asked) {
                            if (isGranted(activity, permission)) {
                                granted.add(permission);
                            } else {
                                denied.add(permission);
                                never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                            }
                        }
                        if (!granted.isEmpty()) {
                            callback.onGranted(granted, denied.isEmpty());
                        }
                        if (!denied.isEmpty()) {
                            callback.onDenied(denied, never);
                        }
                    }
                });
        launcher[0].launch(asked);
    }
}
