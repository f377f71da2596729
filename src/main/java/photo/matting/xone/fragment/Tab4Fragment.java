/*
 * Lets the user browse sample pictures and make an ID photo: choose a size, pick one picture,
 * remove its background, then open the editor. A click on left, right or start records the view id
 * and asks for an interstitial. onAdDismissed acts on that id, either stepping currentPosition
 * through images or, for start, asking for storage permission and opening the size dialog. The
 * chosen size index travels as the picker request code. The picker callback passes the first
 * picture's path and that code to matteAndEdit, which runs body segmentation and, on success,
 * saves the result and starts the editor with the matching size model.
 */
package photo.matting.xone.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.quexin.pickmedialib.MediaUtils;
import com.quexin.pickmedialib.PickMediaContract;
import com.quexin.pickmedialib.PickMediaParams;
import com.quexin.pickmedialib.PickMediaResult;

import java.util.List;

import photo.matting.xone.App;
import photo.matting.xone.R;
import photo.matting.xone.activty.EditActivity;
import photo.matting.xone.ad.AdFragment;
import photo.matting.xone.entity.ImageModel;
import photo.matting.xone.util.IdPhotoStore;
import photo.matting.xone.util.PermissionHelper;
import photo.matting.xone.segmentation.BodySegmentService;
import photo.matting.xone.segmentation.SegmentCallback;
import photo.matting.xone.segmentation.SegmentResultHelper;

public class Tab4Fragment extends AdFragment {

    @BindView(R.id.img)
    ImageView img;

    @BindView(R.id.start)
    QMUIAlphaImageButton start;

    /**
     * A value of -1 means no click is pending. It is reset after every handled dismissal.
     */
    private int clickedViewId = -1;
    private List<String> images = ImageModel.getDatas();
    /**
     * Starts on the sixth sample, so images must hold at least six paths when initViews calls
     * showImage.
     */
    private int currentPosition = 5;
    /**
     * Index into the size dialog's ten entries. It is kept between openings so the dialog shows
     * the last choice checked, and it is sent on as the request code.
     */
    private int selectedSizeIndex = 0;
    private ActivityResultLauncher<PickMediaParams> launcher;

    private void showImage(int i) {
        Glide.with(context).load(images.get(i)).into(img);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab4;
    }

    @Override
    protected void initViews() {
        launcher = registerForActivityResult(new PickMediaContract(), new ActivityResultCallback<PickMediaResult>() {
            @Override
            public void onActivityResult(PickMediaResult result) {
                if (result.isSuccess()) {
                    // Only the first picked picture is used.
                    String path = result.getData().get(0).getPath();
                    // getRequestCode() returns the size index passed through params.requestCode, so it
                    // selects the model.
                    matteAndEdit(path, result.getRequestCode());
                }
            }
        });
        showImage(currentPosition);
    }

    @OnClick({R.id.left, R.id.right, R.id.start})
    public void onClick(View view) {
        clickedViewId = view.getId();
        showInterstitialThenRun();
    }

    @Override
    protected void onAdDismissed() {
        img.post(new Runnable() {
            @Override
            public void run() {
                if (clickedViewId != -1) {
                    switch (clickedViewId) {
                        case R.id.left:
                            // The index is kept within 0 to images.size() - 1. For example, with
                            // 20 images, a left tap at 0 or a right tap at 19 only shows a toast.
                            if (currentPosition <= 0) {
                                Toast.makeText(activity, "已经是第一张", Toast.LENGTH_SHORT).show();
                            } else {
                                currentPosition--;
                                showImage(currentPosition);
                            }
                            break;
                        case R.id.right:
                            if (currentPosition >= images.size() - 1) {
                                Toast.makeText(activity, "已经是最后一张", Toast.LENGTH_SHORT).show();
                            } else {
                                currentPosition++;
                                showImage(currentPosition);
                            }
                            break;
                        case R.id.start:
                            PermissionHelper.request(requireActivity(), new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    showSizeDialog(start);
                                }
                            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                            break;
                    }
                }
                // Resetting here means a later dismissal without a new click leaves the view
                // unchanged.
                clickedViewId = -1;
            }
        });
    }

    private void matteAndEdit(String path, int position) {
        // The progress indicator is dismissed in both callbacks, so it closes on either outcome.
        showProgress("");
        BodySegmentService.removeBackground(this, new SegmentCallback() {
            @Override
            public void onSuccess(String rgbaPath) {
                dismissProgress();
                // Converts the segmented image at rgbaPath into a bitmap and saves it under the
                // app's image path. dest is the path that saveBitmap returns.
                String dest = MediaUtils.saveBitmap(context, MediaUtils.toBitmap(rgbaPath), App.getInstance().getImgPath());
                // position is the dialog index 0 to 9, so the model taken from getModels(1) is the
                // one at the same index the user chose.
                EditActivity.Companion.start(context, dest, 2, IdPhotoStore.getModels(1).get(position));
            }

            @Override
            public void onError(String message) {
                dismissProgress();
                SegmentResultHelper.reportResult(this, message);
            }
        }, path);
    }

    // 选择证件照尺寸后打开图片选择
    public void showSizeDialog(View view) {
        // Ten sizes; which in the click listener is their 0-based index in this order.
        final String[] items = new String[]{"小一寸", "一寸", "大一寸", "小二寸", "二寸", "大二寸", "三寸", "四寸", "40x50mm", "45x45mm"};
        QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(context);
        builder.addItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedSizeIndex = which;
                ActivityResultLauncher<PickMediaParams> pickLauncher = launcher;
                PickMediaParams params = new PickMediaParams();
                params.picture();
                // The request code carries the size index through the picker to the callback in
                // initViews.
                params.requestCode(selectedSizeIndex);
                pickLauncher.launch(params);
                // The dialog is dismissed after the picker is launched, so every choice starts a
                // pick.
                dialog.dismiss();
            }
        });
        builder.setCheckedIndex(selectedSizeIndex);
        builder.show();
    }
}
