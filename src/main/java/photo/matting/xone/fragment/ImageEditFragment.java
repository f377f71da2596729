/*
 * Image editing tab that opens one of five tools after an interstitial ad. A tap stores the tool
 * number in pendingTool and shows the ad. onAdDismissed posts requestStorageAndOpen, which opens
 * the compress screen directly or launches the media picker with pendingTool as the request code.
 * onPickResult maps that code back to the crop, text, filter or splicing screen and then resets
 * pendingTool to -1.
 */
package photo.matting.xone.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.PickMediaContract;
import com.quexin.pickmedialib.PickMediaParams;
import com.quexin.pickmedialib.PickMediaResult;

import photo.matting.xone.R;
import photo.matting.xone.activty.CompressImageActivity;
import photo.matting.xone.activty.PsCropActivity;
import photo.matting.xone.activty.PsFilterActivity;
import photo.matting.xone.activty.PsTxtActivity;
import photo.matting.xone.activty.SplicingActivity;
import photo.matting.xone.ad.AdFragment;
import photo.matting.xone.util.PermissionHelper;

public class ImageEditFragment extends AdFragment {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    /** 待执行的选照动作（见 onAdDismissed）。 */
    private int pendingTool = -1;

    private ActivityResultLauncher<PickMediaParams> pickLauncher;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered in onAttach so the launcher exists before the fragment is created, as the
        // activity result APIs require.
        pickLauncher = registerForActivityResult(new PickMediaContract(), this::onPickResult);
    }

    private void onPickResult(PickMediaResult result) {
        // After a cancelled or failed pick, pendingTool keeps its value.
        if (!result.isSuccess()) {
            return;
        }
        String path = result.getData().get(0).getPath();
        // The request code equals the pendingTool value that launched the picker; 1 never arrives
        // here, because compress opens without a pick.
        switch (result.getRequestCode()) {
            case 0:
                PsCropActivity.Companion.start(context, path);
                break;
            case 2:
                PsTxtActivity.Launcher.start(context, path, 1);
                break;
            case 3:
                PsFilterActivity.Companion.startWithPicture(context, path);
                break;
            case 4:
                // Splicing gets the whole result list, which holds 2 to 30 items as set in
                // requestStorageAndOpen; the other tools use only item 0.
                SplicingActivity.Companion.start(context, 2, result.getData());
                break;
        }
        pendingTool = -1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_edit;
    }

    @Override
    protected void initViews() {
        topBar.setTitle("图片编辑");
    }

    @OnClick
    public void onClick(View view) {
        // Ids not listed leave pendingTool unchanged, but the ad is still shown.
        switch (view.getId()) {
            case R.id.qib_crop:
                pendingTool = 0;
                break;
            case R.id.qib_compress:
                pendingTool = 1;
                break;
            case R.id.qib_text:
                pendingTool = 2;
                break;
            case R.id.qib_filter:
                pendingTool = 3;
                break;
            case R.id.qib_puzzle:
                pendingTool = 4;
                break;
        }
        showInterstitialThenRun();
    }

    private void requestStorageAndOpen() {
        PermissionHelper.request(requireActivity(), new PermissionHelper.PermissionCallback() {
            @Override public void onGranted() {
                // -1 means no tap is waiting, so nothing opens.
                if (pendingTool == -1) return;
                if (pendingTool == 1) {
                    // Compress never reaches onPickResult, so pendingTool stays 1 after it opens.
                    startActivity(new Intent(context, CompressImageActivity.class));
                } else if (pendingTool == 4) {
                    PickMediaParams builder = new PickMediaParams();
                    builder.picture();
                    // The puzzle tool needs between 2 and 30 pictures.
                    builder.minCount(2);
                    builder.maxCount(30);
                    builder.requestCode(pendingTool);
                    pickLauncher.launch(builder);
                } else {
                    PickMediaParams builder2 = new PickMediaParams();
                    builder2.picture();
                    builder2.requestCode(pendingTool);
                    pickLauncher.launch(builder2);
                }
            }
        }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    @Override
    protected void onAdDismissed() {
        // Posted to topBar so the permission request runs on a later main-thread pass, after the
        // ad has closed.
        topBar.post(() -> requestStorageAndOpen());
    }
}
