/*
 * Captures or picks one portrait photo, removes its background and hands the result to the editing
 * screen together with the ID-photo model passed in. initData reads the model, builds the
 * Camera2Helper over the texture view and registers the album picker. Both the shutter path
 * (onPhotoCaptured) and the picker callback store picturePath and then go through onAdDismissed,
 * which posts startMatting onto the camera frame. faceState, fed by the camera's face callback,
 * gates the shutter button. The camera helper is released in onDestroy, and view lookups go
 * through findCachedView.
 */
package photo.matting.xone.activty;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.quexin.pickmedialib.MediaUtils;
import com.quexin.pickmedialib.PickMediaContract;
import com.quexin.pickmedialib.PickMediaParams;
import com.quexin.pickmedialib.PickMediaResult;

import java.util.HashMap;
import java.util.Objects;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import photo.matting.xone.App;
import photo.matting.xone.R;
import photo.matting.xone.ViewIds;
import photo.matting.xone.ad.AdActivity;
import photo.matting.xone.base.BaseActivity;
import photo.matting.xone.entity.IdPhotoModel;
import photo.matting.xone.segmentation.BodySegmentService;
import photo.matting.xone.segmentation.SegmentCallback;
import photo.matting.xone.view.camera2.AutoFitTextureView;
import photo.matting.xone.view.camera2.Camera2Helper;

public final class PhotographActivity extends AdActivity implements Camera2Helper.PhotoCaptureListener, Camera2Helper.CameraStateListener {
    /**
     * Static entry point, so callers start this screen with the model under the same extra key
     * that initData reads.
     */
    public static final Launcher companion = new Launcher();

    private Camera2Helper camera2Helper;

    private IdPhotoModel idPhotoModel;

    private int faceState;

    private ActivityResultLauncher<PickMediaParams> pickLauncher;

    private String picturePath;

    private HashMap viewCache;

    public static final class Launcher {
        private Launcher() {
        }

        /**
         * Puts the model under the "IdPhotoModel" key; without it, initData finishes the activity
         * at once.
         */
        public final void start(ComponentActivity context, IdPhotoModel idPhotoModel) {
            AnkoInternals.internalStartActivity(context, PhotographActivity.class, new Pair[]{TuplesKt.to("IdPhotoModel", idPhotoModel)});
        }
    }

    /**
     * Stops the preview while segmentation runs. On success the segmented image is saved again and
     * passed to EditActivity with 0 as its third argument, and this activity closes. On failure
     * the error is shown and the preview restarts so the user can try again. The progress dialog
     * cannot be cancelled, so both callbacks must dismiss it.
     */
    private final void startMatting(String picturePath) {
        showUncancelableProgress("");
        camera2Helper.stopPreview();
        BodySegmentService.removeBackground(this, new SegmentCallback() {
            @Override
            public void onSuccess(String path) {
                dismissProgress();
                Context context = PhotographActivity.this.context;
                // Decodes the segmented file and writes it again through MediaUtils, so the edit
                // screen receives the path that saveBitmap returns under the app's save path, not
                // the segmentation output path.
                Bitmap bitmap = MediaUtils.toBitmap(path);
                App app = App.getInstance();
                String resultPath = MediaUtils.saveBitmap(context, bitmap, app.getSavePath());
                EditActivity.Launcher launcher = EditActivity.Companion;
                BaseActivity baseActivity = PhotographActivity.this.activity;
                launcher.start(baseActivity, resultPath, 0, idPhotoModel);
                finish();
            }

            @Override
            public void onError(String msg) {
                dismissProgress();
                // Error tips are anchored to the close button, the same anchor used for the
                // capture error and the face warning.
                QMUIAlphaImageButton closeButton = (QMUIAlphaImageButton) findCachedView(ViewIds.qib_close);
                showErrorTip(closeButton, msg);
                PhotographActivity.this.camera2Helper.startPreview();
            }
        }, picturePath);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_photograph;
    }

    @Override
    protected void initData() {
        // Without the model there is nothing to pass on to the edit screen, so the activity ends
        // before the camera or picker is set up, leaving camera2Helper and pickLauncher null.
        IdPhotoModel parcelableExtra = getIntent().getParcelableExtra("IdPhotoModel");
        if (parcelableExtra == null) {
            finish();
            return;
        }
        this.idPhotoModel = parcelableExtra;

        AutoFitTextureView autoFitTextureView = (AutoFitTextureView) findCachedView(ViewIds.auto_fit_texture_view);
        this.camera2Helper = new Camera2Helper(this, autoFitTextureView);
        camera2Helper.setPhotoCaptureListener(this);
        camera2Helper.setCameraStateListener(this);
        // Registered during initialization because the launcher must exist before the album button
        // can launch it. Only the first picked item is used, matching the maxCount of 1 set at
        // launch. A cancelled pick leaves picturePath unchanged and starts nothing.
        this.pickLauncher = registerForActivityResult(new PickMediaContract(), new ActivityResultCallback<PickMediaResult>() {
            @Override
            public final void onActivityResult(PickMediaResult result) {
                if (result.isSuccess()) {
                    picturePath = result.getData().get(0).getPath();
                    onAdDismissed();
                }
            }
        });

    }

    @Override
    protected boolean useLightStatusBar() {
        return false;
    }

    @Override
    protected void onAdDismissed() {
        // Shared hand-off for both photo sources: the super call keeps the inherited behaviour,
        // and posting to the camera frame defers matting until the current callback has returned
        // on the UI thread. An empty or null picturePath does nothing.
        super.onAdDismissed();

        ((FrameLayout) findCachedView(ViewIds.fl_camera)).post(new Runnable() {
            @Override
            public final void run() {
                if (!TextUtils.isEmpty(picturePath)) {
                    startMatting(picturePath);
                }
            }
        });
    }

    /**
     * Lazily creates the map and caches each findViewById result by id. A lookup that returned
     * null stores null, so that id is searched again on the next call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = this.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }

        return view;
    }

    @Override
    public void onCaptureError() {
        // Capture failures only show a tip; picturePath is not touched, so no matting starts.
        QMUIAlphaImageButton closeButton = (QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_close);
        this.showErrorTip(closeButton, "拍摄异常！");
    }

    @Override
    public void onPhotoCaptured(final String path) {
        // Camera captures take the same route as album picks: store the path, then run the
        // onAdDismissed hand-off.
        this.picturePath = path;
        this.onAdDismissed();
    }

    @Override
    public void onFaceStateChanged(final boolean onOff, final int count) {
        // faceState is 0 only when detection is on and reports zero faces. For example, (true, 2)
        // stores 2 and (false, 0) stores 1, so with detection off the face check never blocks the
        // shutter. The initial 0 blocks the shutter until the first callback arrives.
        this.faceState = (onOff ? count : 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when initData finished early for want of the model extra.
        if (camera2Helper == null) {
            return;
        }
        camera2Helper.closeCamera();
        camera2Helper.stopBackgroundThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A selected flash button is clicked programmatically, so its click handler runs just as
        // it would for a user tap; an unselected button is left alone.
        QMUIAlphaImageButton flashButton = (QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_flash);
        if (flashButton.isSelected()) {
            ((QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_flash)).performClick();
        }
    }

    /**
     * Click handler shared by the close, switch, album and shutter views. It tells them apart by
     * comparing v with each cached view in that order and ignores any other view.
     */
    public final void photographBtnClick(View v) {
        QMUIAlphaImageButton closeButton = (QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_close);
        if (Objects.equals(v, closeButton)) {
            this.finish();
        } else {
            QMUIAlphaImageButton switchButton = (QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_switch);
            if (Objects.equals(v, switchButton)) {
                // Runs the selected flash button's click handler before switching cameras, the
                // same step that onPause takes.
                QMUIAlphaImageButton flashButton = (QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_flash);
                if (flashButton.isSelected()) {
                    ((QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_flash)).performClick();
                }
                camera2Helper.switchCamera();
            } else {
                TextView albumView = (TextView) this.findCachedView(ViewIds.tv_album);
                if (Objects.equals(v, albumView)) {
                    // requireNonNull throws if pickLauncher is still null, which happens only when
                    // initData returned early.
                    final ActivityResultLauncher<PickMediaParams> launcher = this.pickLauncher;
                    Objects.requireNonNull(launcher);
                    final PickMediaParams p = new PickMediaParams();
                    p.picture();
                    p.maxCount(1);
                    launcher.launch(p);
                } else {
                    final QMUIAlphaImageButton shutterButton = (QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_shutter);
                    if (Objects.equals(v, shutterButton)) {
                        // Blocks capture while faceState is 0 (see onFaceStateChanged) and shows a
                        // warning tip instead.
                        if (this.faceState == 0) {
                            final QMUIAlphaImageButton tipAnchor = (QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_close);
                            this.showWarnTip(tipAnchor, "未检测到人脸，请保持正脸看向镜头");
                        } else {
                            camera2Helper.takePicture();
                        }
                    }
                }
            }
        }
    }
}
