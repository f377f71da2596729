// Stand-in for the pickmedialib library (not served by any registry): only what this app calls.
package com.quexin.pickmedialib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MediaUtils {

    /** Saves the bitmap as a PNG in dir and tells the media scanner; returns its path, or null. */
    public static String saveBitmap(Context context, Bitmap bitmap, String dir) {
        try {
            new File(dir).mkdirs();
            File file = File.createTempFile("IMG_", ".png", new File(dir));
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap toBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
