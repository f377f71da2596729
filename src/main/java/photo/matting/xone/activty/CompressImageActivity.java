/*
 * Lets the user pick up to nine pictures, choose an output format from a spinner, and re-encode
 * them into the save folder. The pick result replaces the adapter's list. The compress button only
 * goes through showInterstitialThenRun; the actual work happens in onAdDismissed on a background
 * thread, after which the adapter shows the new files instead of the originals.
 */
package photo.matting.xone.activty;

import android.graphics.Bitmap;
import android.widget.Spinner;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.MediaModel;
import com.quexin.pickmedialib.MediaUtils;
import com.quexin.pickmedialib.PickMediaContract;
import com.quexin.pickmedialib.PickMediaParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photo.matting.xone.App;
import photo.matting.xone.R;
import photo.matting.xone.ad.AdActivity;
import photo.matting.xone.adapter.CompressAdapter;
import photo.matting.xone.adapter.CompressFormatAdapter;

/**
 * 图片压缩：选图、选格式，压缩后保存到 getSavePath() 并显示新的大小。
 */
public class CompressImageActivity extends AdActivity {
    /**
     * FORMATS and COMPRESS_FORMATS are parallel by index: the spinner position picks both the file
     * extension and the encoder, so their orders must match.
     */
    private static final List<String> FORMATS = Arrays.asList("JPG", "PNG", "WEBP");
    private static final Bitmap.CompressFormat[] COMPRESS_FORMATS = {Bitmap.CompressFormat.JPEG, Bitmap.CompressFormat.PNG, Bitmap.CompressFormat.WEBP};

    private final CompressAdapter adapter = new CompressAdapter();
    private Spinner formatSpinner;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_compress_image;
    }

    @Override
    protected void initData() {
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setTitle("图片压缩");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        RecyclerView recyclerView = findViewById(R.id.rv_compress);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        formatSpinner = findViewById(R.id.sp_format);
        formatSpinner.setAdapter(new CompressFormatAdapter(this, FORMATS));
        ActivityResultLauncher<PickMediaParams> pickLauncher = registerForActivityResult(new PickMediaContract(), result -> {
            if (result.isSuccess()) {
                adapter.setList(result.getData());
            }
        });
        findViewById(R.id.btn_pick).setOnClickListener(v -> pickLauncher.launch(new PickMediaParams().picture().maxCount(9)));
        // An empty list shows a warning and stops; nothing is compressed here, only the ad step
        // starts.
        findViewById(R.id.btn_compress).setOnClickListener(v -> {
            if (adapter.getData().isEmpty()) {
                showWarnTip(v, "请先选择图片");
            } else {
                showInterstitialThenRun();
            }
        });
    }

    @Override
    protected void onAdDismissed() {
        super.onAdDismissed();
        int index = formatSpinner.getSelectedItemPosition();
        // Snapshot of the list taken on the UI thread, because the adapter is replaced with the
        // results when the thread finishes.
        List<MediaModel> sources = new ArrayList<>(adapter.getData());
        showProgressDialog("正在压缩...");
        new Thread(() -> {
            List<MediaModel> results = new ArrayList<>();
            for (MediaModel source : sources) {
                // Drops only the last extension, e.g. "a.b.jpg" becomes "a.b"; the millisecond
                // timestamp added next keeps repeated runs from overwriting each other.
                String name = source.getName().replaceAll("\\.[^.]*$", "");
                File file = new File(App.getInstance().getSavePath(), name + "_" + System.currentTimeMillis() + "." + FORMATS.get(index).toLowerCase());
                try (OutputStream out = new FileOutputStream(file)) {
                    // Quality 60 applies to JPEG and WEBP; PNG is lossless and ignores it. A write
                    // that throws IOException skips that picture, so results can be shorter than
                    // sources.
                    MediaUtils.toBitmap(source.getPath()).compress(COMPRESS_FORMATS[index], 60, out);
                    results.add(new MediaModel(file.getPath()));
                } catch (IOException ignored) {
                }
            }
            // UI updates go back to the main thread, and the count reports successfully written
            // files only.
            runOnUiThread(() -> {
                dismissProgress();
                adapter.setList(results);
                showSuccessTip(formatSpinner, "已压缩 " + results.size() + " 张，保存在 " + App.getInstance().getSavePath());
            });
        }).start();
    }
}
