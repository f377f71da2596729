/*
 * Decodes an image file reduced by a power-of-two sample size, chosen from a bounds-only first
 * pass.
 */
package photo.matting.xone.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * 按 2 的幂缩小解码，宽高仍不小于 reqWidth、reqHeight；解码失败返回 null。
     */
    public static Bitmap decodeScaled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles while both halved sides stay at least the requested size. Example: 4000×3000
        // with a 1080×1080 request gives 2 (2000×1500), since 1000 < 1080 stops the next step. A
        // failed bounds pass leaves negative sizes, so the sample stays 1.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
