/*
 * Receives pictures through Starter.start, previews them in a list laid out in the splice
 * direction, and after the ad step joins them into one bitmap on a background thread. splice
 * decodes each picture at reduced size, scales all of them to a shared side, and draws them end to
 * end. The result is saved and shown in PsSaveActivity, then this screen closes. An empty or
 * missing list closes the screen at once.
 */
package photo.matting.xone.activty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.MediaModel;

import java.util.ArrayList;
import java.util.List;

import photo.matting.xone.App;
import photo.matting.xone.R;
import photo.matting.xone.ad.AdActivity;
import photo.matting.xone.adapter.ShowAdapter;
import photo.matting.xone.util.BitmapUtils;
import photo.matting.xone.util.ImageUtils;

/**
 * 拼接：预览所选图片，保存为一张长图。type 2 上下拼接，其余左右拼接。
 */
public class SplicingActivity extends AdActivity {
    public static final Starter Companion = new Starter();

    private ArrayList<MediaModel> models;
    private boolean vertical;

    public static final class Starter {
        private Starter() {
        }

        public void start(Context context, int type, ArrayList<MediaModel> models) {
            Intent intent = new Intent(context, SplicingActivity.class);
            intent.putExtra("type", type);
            intent.putParcelableArrayListExtra("MediaModel", models);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splicing;
    }

    @Override
    protected void initData() {
        models = getIntent().getParcelableArrayListExtra("MediaModel");
        if (models == null || models.isEmpty()) {
            finish();
            return;
        }
        // A missing type extra defaults to 2, so the splice runs top to bottom.
        vertical = getIntent().getIntExtra("type", 2) == 2;
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setTitle("拼接");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topBar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(v -> showInterstitialThenRun());
        RecyclerView recyclerView = findViewById(R.id.rv_splicing);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, vertical ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(new ShowAdapter(models));
    }

    @Override
    protected void onAdDismissed() {
        super.onAdDismissed();
        showProgressDialog("正在保存...");
        // splice and saving run off the UI thread; the progress dialog is dismissed and the next
        // screen started back on it.
        new Thread(() -> {
            String path = ImageUtils.saveBitmap(this, splice(), App.getInstance().getSavePath());
            runOnUiThread(() -> {
                dismissProgress();
                PsSaveActivity.start(this, path);
                finish();
            });
        }).start();
    }

    /** 上下拼接时统一为最窄的宽度，左右拼接时统一为最矮的高度，按比例缩放 */
    private Bitmap splice() {
        List<Bitmap> bitmaps = new ArrayList<>();
        // Starts at MAX_VALUE so the first bitmap sets it. It ends as the narrowest width when
        // vertical, or the smallest height when horizontal.
        int side = Integer.MAX_VALUE;
        for (MediaModel model : models) {
            // Decoded smaller by powers of two while staying at least 1080 px on each side when
            // the source allows, which limits memory.
            Bitmap bitmap = BitmapUtils.decodeScaled(model.getPath(), 1080, 1080);
            bitmaps.add(bitmap);
            side = Math.min(side, vertical ? bitmap.getWidth() : bitmap.getHeight());
        }
        int[] sizes = new int[bitmaps.size()];
        int length = 0;
        for (int i = 0; i < sizes.length; i++) {
            Bitmap bitmap = bitmaps.get(i);
            // Length along the splice direction keeps each aspect ratio, using integer division.
            // Example, vertical with 1080×1920 and 720×720: side 720, sizes 720·1920/1080 = 1280
            // and 720, so the result is 720×2000.
            sizes[i] = vertical ? side * bitmap.getHeight() / bitmap.getWidth() : side * bitmap.getWidth() / bitmap.getHeight();
            length += sizes[i];
        }
        Bitmap result = vertical ? Bitmap.createBitmap(side, length, Bitmap.Config.ARGB_8888)
                : Bitmap.createBitmap(length, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // offset advances by each image's size after it is drawn, so every image starts where the
        // previous one ended.
        for (int i = 0, offset = 0; i < sizes.length; offset += sizes[i++]) {
            canvas.drawBitmap(bitmaps.get(i), null, vertical ? new Rect(0, offset, side, offset + sizes[i])
                    : new Rect(offset, 0, offset + sizes[i], side), null);
        }
        return result;
    }
}
