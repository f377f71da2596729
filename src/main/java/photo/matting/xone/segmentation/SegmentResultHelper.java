/*
 * Shows the given message as a short toast through the application context, so it works without an
 * activity.
 */
package photo.matting.xone.segmentation;

import android.widget.Toast;

import photo.matting.xone.App;

public final class SegmentResultHelper {
    private SegmentResultHelper() {
    }

    // 默认的错误处理：提示错误信息
    public static void reportResult(SegmentCallback callback, String message) {
        Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
