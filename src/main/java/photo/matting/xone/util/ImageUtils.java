/*
 * Saves a bitmap through the media library and overlays one bitmap, stretched to fit, onto a new
 * ARGB_8888 copy of another.
 */
package photo.matting.xone.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.quexin.pickmedialib.MediaUtils;

public class ImageUtils {

    /** 保存为 PNG，返回文件路径 */
    public static String saveBitmap(Context context, Bitmap bitmap, String dir) {
        return MediaUtils.saveBitmap(context, bitmap, dir);
    }

    /**
     * 把 overlay 拉伸到 base 的大小后画在 base 上，返回新图。
     */
    public static Bitmap mergeBitmap(Bitmap base, Bitmap overlay) {
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        // A null source rect takes the whole overlay and the destination is the full result, so a
        // 100x50 overlay on a 200x200 base is stretched both ways.
        new Canvas(result).drawBitmap(overlay, null, new Rect(0, 0, result.getWidth(), result.getHeight()), null);
        return result;
    }
}
