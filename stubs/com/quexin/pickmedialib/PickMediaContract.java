// Stand-in for the pickmedialib library (not served by any registry): hands on to the system picker.
package com.quexin.pickmedialib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.activity.result.contract.ActivityResultContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PickMediaContract extends ActivityResultContract<PickMediaParams, PickMediaResult> {
    private PickMediaParams params = new PickMediaParams();
    private Context context;

    @Override
    public Intent createIntent(Context context, PickMediaParams input) {
        this.params = input;
        this.context = context.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(input.mimeType).addCategory(Intent.CATEGORY_OPENABLE);
        if (input.maxCount > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        return intent;
    }

    @Override
    public PickMediaResult parseResult(int resultCode, Intent intent) {
        ArrayList<MediaModel> list = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && intent != null) {
            ClipData clip = intent.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && i < Math.max(1, params.maxCount); i++) {
                    addModel(list, clip.getItemAt(i).getUri());
                }
            } else if (intent.getData() != null) {
                addModel(list, intent.getData());
            }
        }
        return new PickMediaResult(params.requestCode, !list.isEmpty() && list.size() >= params.minCount, list);
    }

    /** A content Uri is copied into the cache, so every model has a file path. */
    private void addModel(ArrayList<MediaModel> list, Uri uri) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            list.add(new MediaModel(uri.getPath()));
            return;
        }
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        File dir = new File(context.getCacheDir(), "pick/" + System.nanoTime());
        dir.mkdirs();
        File file = new File(dir, new File(String.valueOf(name)).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            list.add(new MediaModel(file.getPath()));
        } catch (Exception ignored) {
        }
    }
}
