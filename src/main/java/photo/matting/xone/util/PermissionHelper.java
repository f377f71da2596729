/*
 * Checks a list of permissions and then does exactly one thing: it asks for the missing runtime
 * permissions, opens the all-files-access settings page, or runs the callback. Runtime permissions
 * come first, and the settings page opens only once none of them is missing. So a request for
 * storage plus camera may need several calls, one step each. Fragment callers get the settings
 * result in the fragment rather than in the activity.
 */
package photo.matting.xone.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请。全部权限都已授予时才回调 onGranted；否则发起申请，授予后再次操作即可。
 * MANAGE_EXTERNAL_STORAGE 是“所有文件访问”特殊权限，经设置页申请，请求码 1025（基类的 onActivityResult 处理）。
 */
public class PermissionHelper {
    public static final int REQUEST_MANAGE_STORAGE = 1025;
    private static final int REQUEST_RUNTIME = 1026;

    public interface PermissionCallback {
        void onGranted();
    }

    public static void request(Activity activity, PermissionCallback callback, String... permissions) {
        request(activity, null, callback, permissions);
    }

    public static void requestInFragment(Fragment fragment, PermissionCallback callback, String... permissions) {
        // requireActivity throws if the fragment is not attached, and the fragment is passed on so
        // the settings page result goes to its onActivityResult.
        request(fragment.requireActivity(), fragment, callback, permissions);
    }

    private static void request(Activity activity, Fragment fragment, PermissionCallback callback, String... permissions) {
        boolean manage = false;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On Android 11 and later, all-files access is a special access and not a runtime
                // grant, so it is only checked here and never added to the runtime list.
                manage |= !Environment.isExternalStorageManager();
            } else {
                // Below Android 11 the same request falls back to the ordinary write-storage
                // runtime permission.
                if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                    permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                }
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        // The settings page is skipped while any runtime permission is missing, so both are never
        // launched at once.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_RUNTIME);
        } else if (manage) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
            if (fragment != null) {
                fragment.startActivityForResult(intent, REQUEST_MANAGE_STORAGE);
            } else {
                activity.startActivityForResult(intent, REQUEST_MANAGE_STORAGE);
            }
        } else {
            // Also reached at once when no permissions are passed.
            callback.onGranted();
        }
    }
}
