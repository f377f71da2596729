/*
 * Removes a photo's background off the main thread. decode shrinks the image to at most 1280 px on
 * its long side and applies EXIF rotation. removeBackdrop clears border-connected pixels that
 * match the border's median colour, and write stores the result as a PNG in the cache dir. Jobs
 * run one at a time on a single daemon thread. The outcome is posted to the main thread, where the
 * callback gets either the file path or an error message; if the owner has been destroyed, neither
 * is called.
 */
package photo.matting.xone.segmentation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import photo.matting.xone.App;

public final class BodySegmentService {
    private static final int MAX_SIDE = 1280;
    /**
     * Maximum RGB distance from the backdrop colour. It is compared squared, so a pixel matches
     * when dr²+dg²+db² ≤ 4096; for example, differences of 40, 40 and 20 give 3600 and match.
     */
    private static final int TOLERANCE = 64;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * A single worker means requests run in call order; as a daemon thread it does not keep the
     * process alive.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "segment");
        t.setDaemon(true);
        return t;
    });

    private BodySegmentService() {
    }

    public static void removeBackground(LifecycleOwner owner, SegmentCallback callback, String path) {
        File dir = App.getInstance().getCacheDir();
        EXECUTOR.execute(() -> {
            String out = null;
            String error = null;
            Bitmap bitmap = decode(path);
            if (bitmap == null) {
                error = "图片读取失败";
            } else {
                out = write(removeBackdrop(bitmap), dir);
                if (out == null) {
                    error = "图片保存失败";
                }
            }
            // Copied into effectively final locals so the posted lambda can capture them.
            String result = out, message = error;
            MAIN.post(() -> {
                if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(message);
                }
            });
        });
    }

    // 解码并缩小到长边不超过 MAX_SIDE，按 EXIF 方向摆正
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        // outWidth and outHeight are −1 when the bounds pass fails, which is treated as an
        // unreadable image.
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = 1;
        // Doubles the sample size while the next step would still leave the long side at least
        // MAX_SIDE. Example: for a long side of 4000, 4000/2 = 2000 ≥ 1280 gives 2, then 4000/4 =
        // 1000 stops the loop, so the decode comes out at about 2000 px.
        while (longer / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Finishes the reduction exactly: a 2000 px long side gives scale 0.64 and ends at 1280
        // px, while images already within the limit keep scale 1.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Only the three rotate orientations change the matrix; unreadable EXIF leaves it as a
        // scale only.
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
        } catch (IOException ignored) {
        }
        // An identity matrix means no resize and no rotation, so the decoded bitmap is returned as
        // it is.
        if (!matrix.isIdentity()) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    // 以边缘像素的中位色为背景色，从边缘出发做 4 连通填充，填到的像素设为透明
    private static Bitmap removeBackdrop(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[][] histogram = new int[3][256];
        int borderCount = 0;
        // Only border pixels, 2w+2h−4 of them for sides of at least 2, feed the per-channel
        // histograms.
        for (int i = 0; i < pixels.length; i++) {
            if (isBorder(i, w, h)) {
                int p = pixels[i];
                histogram[0][(p >> 16) & 0xFF]++;
                histogram[1][(p >> 8) & 0xFF]++;
                histogram[2][p & 0xFF]++;
                borderCount++;
            }
        }
        int[] backdrop = new int[3];
        for (int c = 0; c < 3; c++) {
            int sum = 0, v = 0;
            // Takes the lower median of each channel: it stops at the first value whose running
            // count reaches half the border count. Border reds 10, 10, 200 and 200 give a count of
            // 2 at 10, and 2·2 is not below 4, so red = 10.
            while ((sum += histogram[c][v]) * 2 < borderCount) {
                v++;
            }
            backdrop[c] = v;
        }
        boolean[] filled = new boolean[pixels.length];
        // filled ensures each index is queued at most once, so a queue of pixels.length entries
        // always has room.
        int[] queue = new int[pixels.length];
        int head = 0, tail = 0;
        // Seeds are border pixels near the backdrop colour; border pixels of other colours start
        // no fill.
        for (int i = 0; i < pixels.length; i++) {
            if (isBorder(i, w, h) && near(pixels[i], backdrop)) {
                filled[i] = true;
                queue[tail++] = i;
            }
        }
        while (head < tail) {
            int i = queue[head++];
            int x = i % w, y = i / w;
            // −1 marks a step off the image; the x checks keep left and right moves from wrapping
            // onto the adjacent row.
            int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1};
            for (int n : next) {
                if (n >= 0 && !filled[n] && near(pixels[n], backdrop)) {
                    filled[n] = true;
                    queue[tail++] = n;
                }
            }
            // Cleared pixels become 0, which is fully transparent. Pixels the fill never reaches
            // keep their original colour and alpha.
            pixels[i] = 0;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    private static boolean isBorder(int i, int w, int h) {
        int x = i % w, y = i / w;
        return x == 0 || y == 0 || x == w - 1 || y == h - 1;
    }

    private static boolean near(int p, int[] backdrop) {
        int dr = ((p >> 16) & 0xFF) - backdrop[0];
        int dg = ((p >> 8) & 0xFF) - backdrop[1];
        int db = (p & 0xFF) - backdrop[2];
        return dr * dr + dg * dg + db * db <= TOLERANCE * TOLERANCE;
    }

    private static String write(Bitmap bitmap, File dir) {
        try {
            // createTempFile gives each run a unique name, so results do not overwrite each other.
            File file = File.createTempFile("segment_", ".png", dir);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // compress returning false also yields null, which removeBackground turns into the
                // save error message.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getAbsolutePath() : null;
            }
        } catch (IOException e) {
            return null;
        }
    }
}
