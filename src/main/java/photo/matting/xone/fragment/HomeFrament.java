/*
 * Home tab that turns three button taps into photo-picking flows, each behind an interstitial ad.
 * A tap stores the action in pendingAction and shows the ad. When the ad closes, onAdDismissed
 * requests storage permission and then either launches the picker with request code 0 or shows the
 * size dialog, which launches it with request code 1. onPickResult sends code 0 to the matting
 * screen through a bitmap held in IdPhotoStore. Any other code goes to background removal and then
 * to the edit screen.
 */
package photo.matting.xone.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.quexin.pickmedialib.MediaUtils;
import com.quexin.pickmedialib.PickMediaContract;
import com.quexin.pickmedialib.PickMediaParams;
import com.quexin.pickmedialib.PickMediaResult;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import photo.matting.xone.App;
import photo.matting.xone.R;
import photo.matting.xone.activty.EditActivity;
import photo.matting.xone.activty.MattingActivity;
import photo.matting.xone.ad.AdFragment;
import photo.matting.xone.util.BitmapUtils;
import photo.matting.xone.util.IdPhotoStore;
import photo.matting.xone.util.PermissionHelper;
import photo.matting.xone.segmentation.BodySegmentService;
import photo.matting.xone.segmentation.SegmentCallback;
import photo.matting.xone.segmentation.SegmentResultHelper;

public class HomeFrament extends AdFragment {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    /**
     * Set to 1 or 2 only in onAdDismissed and passed unchanged to EditActivity; stays -1 until a
     * background or filter tap has gone through the ad.
     */
    private int sizeType = -1;
    /**
     * -1 means no tap is waiting; 0, 1 and 2 stand for the person, background and filter buttons.
     * Cleared after a successful pick, but kept when the pick is cancelled.
     */
    private int pendingAction = -1;
    /**
     * Index into the dialog's size names and also into IdPhotoStore.getModels(1) in startEditing,
     * so the two lists must line up; it is kept so the dialog reopens with the last choice
     * checked.
     */
    private int selectedSize = 0;

    private ActivityResultLauncher<PickMediaParams> pickLauncher;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered in onAttach because activity result launchers must be registered before the
        // fragment is created.
        pickLauncher = registerForActivityResult(new PickMediaContract(), this::onPickResult);
    }

    private void onPickResult(PickMediaResult result) {
        if (!result.isSuccess()) {
            return;
        }
        String path = result.getData().get(0).getPath();
        // Code 0 comes from the person button; code 1 comes from the size dialog.
        if (result.getRequestCode() != 0) {
            startEditing(path, selectedSize);
        } else {
            // Half the screen size is the decode target, for example 540x1170 on a 1080x2340
            // screen; the bitmap reaches MattingActivity through the static field, not the intent.
            IdPhotoStore.bitmap = BitmapUtils.decodeScaled(path, QMUIDisplayHelper.getScreenWidth(activity) / 2, QMUIDisplayHelper.getScreenHeight(activity) / 2);
            startActivity(new Intent(context, MattingActivity.class));
        }
        pendingAction = -1;
    }

    private void startEditing(String path, final int index) {
        showProgress("正在加载");
        BodySegmentService.removeBackground(this, new SegmentCallback() {
            @Override
            public void onError(String message) {
                dismissProgress();
                // On failure the progress is hidden and no screen opens.
                SegmentResultHelper.reportResult(this, message);
            }

            @Override
            public void onSuccess(String localPath) {
                dismissProgress();
                // The segmented image is loaded from localPath and saved again under the app's
                // save path; that saved path, not localPath, goes to EditActivity.
                String out = MediaUtils.saveBitmap(context, MediaUtils.toBitmap(localPath), App.getInstance().getSavePath());
                EditActivity.Companion.start(context, out, sizeType, IdPhotoStore.getModels(1).get(index));
            }
        }, path);
    }

    @OnClick
    public void onClick(View view) {
        // Any other view id leaves pendingAction as it was, but the ad is still shown.
        switch (view.getId()) {
            case R.id.person:
                pendingAction = 0;
                break;
            case R.id.background:
                pendingAction = 1;
                break;
            case R.id.filter:
                pendingAction = 2;
                break;
        }
        showInterstitialThenRun();
    }

    public void showSizeDialog(View view) {
        String[] sizeName = {"小一寸", "一寸", "大一寸", "小二寸", "二寸", "大二寸", "三寸", "四寸", "40x50mm", "45x45mm"};
        QMUIDialog.CheckableDialogBuilder listDialog = new QMUIDialog.CheckableDialogBuilder(context);
        // Picking a size stores its index and launches a picture pick with request code 1, which
        // onPickResult routes to startEditing.
        listDialog.addItems(sizeName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedSize = which;
                PickMediaParams builder = new PickMediaParams();
                builder.picture();
                builder.requestCode(1);
                pickLauncher.launch(builder);
                dialog.dismiss();
            }
        });
        listDialog.setCheckedIndex(selectedSize);
        listDialog.show();
    }

    /**
     * 运行此前点击时挂起的选照逻辑。
     */
    @Override
    protected void onAdDismissed() {
        // Posting to topBar runs the permission request on a later main-thread pass, after the ad
        // has closed.
        topBar.post(new Runnable() {
            private void handlePendingAction() {
                if (pendingAction == -1) {
                    return;
                }
                switch (pendingAction) {
                    case 0:
                        PickMediaParams builder = new PickMediaParams();
                        builder.picture();
                        builder.requestCode(0);
                        pickLauncher.launch(builder);
                        break;
                    case 1:
                        sizeType = 1;
                        showSizeDialog(topBar);
                        break;
                    case 2:
                        sizeType = 2;
                        showSizeDialog(topBar);
                        break;
                }
            }

            @Override
            public void run() {
                // handlePendingAction runs only through the callback given to PermissionHelper.
                PermissionHelper.request(activity, () -> handlePendingAction(), Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_ui;
    }

    @Override
    protected void initViews() {
    }
}
