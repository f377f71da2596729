/*
 * Composes an ID photo: the cut-out from the "Picture" path is scaled to cover a canvas sized from
 * the spec's millimetres at 300 dpi, drawn over the selected background colour, optionally
 * filtered, and shown. Launcher.start packs the extras that initData reads, and a missing picture
 * or model closes the screen. Colour and filter taps both update state and call render, which
 * rebuilds from the untouched cutout each time, so filters never stack. Confirm goes through
 * showInterstitialThenRun, and the latest render is saved in onAdDismissed.
 */
package photo.matting.xone.activty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.MediaUtils;
import com.zero.magicshow.core.filter.utils.MagicFilterType;
import com.zero.magicshow.core.widget.MagicImageView;

import java.util.Arrays;

import photo.matting.xone.App;
import photo.matting.xone.R;
import photo.matting.xone.ad.AdActivity;
import photo.matting.xone.adapter.CameraFilterAdapter;
import photo.matting.xone.adapter.ChangeAdapter;
import photo.matting.xone.entity.IdPhotoModel;
import photo.matting.xone.util.ImageUtils;

/**
 * 证件照编辑：抠好的人像放在所选底色上，按规格比例显示，按规格像素（300 dpi）保存。
 * type 为 2 时先显示滤镜列表，0 和 1 先显示底色列表。
 */
public class EditActivity extends AdActivity {
    /**
     * Static entry point for starting this screen; the extra keys it writes must match those read
     * in initData.
     */
    public static final Launcher Companion = new Launcher();

    /**
     * Parallel to SWATCHES: a tap at position n in the colour list takes COLORS[n], so both arrays
     * need the same order and length.
     */
    private static final int[] COLORS = {0xFF438EDB, Color.WHITE, 0xFFD9001B, 0xFF8EC5FC, 0xFFD0D0D0};
    private static final Integer[] SWATCHES = {R.mipmap.ic_color_blue, R.mipmap.ic_color_white, R.mipmap.ic_color_red,
            R.mipmap.ic_color_sky, R.mipmap.ic_color_gray};

    private Bitmap cutout;
    private IdPhotoModel model;
    private int color = COLORS[0];
    private MagicFilterType filterType = MagicFilterType.NONE;
    private Bitmap photo;
    private RecyclerView recyclerView;
    private ChangeAdapter colorAdapter;
    private CameraFilterAdapter filterAdapter;

    public static final class Launcher {
        private Launcher() {
        }

        public void start(Context context, String path, int type, IdPhotoModel model) {
            Intent intent = new Intent(context, EditActivity.class);
            intent.putExtra("Picture", path);
            intent.putExtra("Type", type);
            intent.putExtra("IdPhotoModel", model);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit;
    }

    @Override
    protected void initData() {
        String path = getIntent().getStringExtra("Picture");
        model = getIntent().getParcelableExtra("IdPhotoModel");
        cutout = path == null ? null : MediaUtils.toBitmap(path);
        if (cutout == null || model == null) {
            finish();
            return;
        }
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setTitle(model.getTitle());
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topBar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(v -> showInterstitialThenRun());
        ((TextView) findViewById(R.id.tv_spec)).setText(model.getPrintingWidth() + "mm × " + model.getPrintingHeight() + "mm（"
                + toPixels(model.getPrintingWidth()) + " × " + toPixels(model.getPrintingHeight()) + " px）");
        recyclerView = findViewById(R.id.rv_edit);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ChangeAdapter(Arrays.asList(SWATCHES));
        colorAdapter.setOnItemClickListener((adapter, view, position) -> {
            color = COLORS[position];
            render();
        });
        filterAdapter = new CameraFilterAdapter();
        filterAdapter.setOnItemClickListener((adapter, view, position) -> {
            filterAdapter.setSelectedPosition(position);
            filterType = filterAdapter.getItem(position);
            render();
        });
        findViewById(R.id.tv_colors).setOnClickListener(v -> recyclerView.setAdapter(colorAdapter));
        findViewById(R.id.tv_filters).setOnClickListener(v -> recyclerView.setAdapter(filterAdapter));
        recyclerView.setAdapter(getIntent().getIntExtra("Type", 0) == 2 ? filterAdapter : colorAdapter);
        render();
    }

    /** 冲印尺寸（毫米）按 300 dpi 换算成像素 */
    private static int toPixels(int mm) {
        // mm * 300 is computed as an int, then divided by a float and rounded: 25 mm gives 7500 /
        // 25.4 ≈ 295.3, so 295 px; 35 mm gives 413 px.
        return Math.round(mm * 300 / 25.4f);
    }

    /** 底色上铺满规格画幅（居中裁切）画人像，再经 MagicImageView 加滤镜 */
    private void render() {
        int width = toPixels(model.getPrintingWidth());
        int height = toPixels(model.getPrintingHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        // The larger of the two ratios makes the cut-out cover the whole frame. Example: a
        // 1000×1500 cut-out into 295×413 gives max(0.295, 0.275) = 0.295, so 295×443, and the rect
        // runs from y −15 to 428, trimming 15 px top and bottom.
        float scale = Math.max((float) width / cutout.getWidth(), (float) height / cutout.getHeight());
        int w = Math.round(cutout.getWidth() * scale);
        int h = Math.round(cutout.getHeight() * scale);
        canvas.drawBitmap(cutout, null, new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), null);
        // With a filter chosen, the composed bitmap goes through the on-screen MagicImageView and
        // its output replaces the unfiltered one.
        if (filterType != MagicFilterType.NONE) {
            MagicImageView magicImageView = findViewById(R.id.miv_filter);
            magicImageView.setImageBitmap(bitmap);
            magicImageView.setFilter(filterType);
            magicImageView.renderFiltered();
            bitmap = magicImageView.getBitmap();
        }
        // photo is what onAdDismissed saves, so it always holds the most recent render.
        photo = bitmap;
        ((ImageView) findViewById(R.id.iv_photo)).setImageBitmap(photo);
    }

    @Override
    protected void onAdDismissed() {
        super.onAdDismissed();
        // Saves the latest render, opens the result screen with its path and closes this one.
        String path = ImageUtils.saveBitmap(this, photo, App.getInstance().getSavePath());
        PsSaveActivity.start(this, path);
        finish();
    }
}
