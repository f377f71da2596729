/*
 * Base for the app's screens: onCreate sets the status bar mode and enter animation, sets the
 * content view, binds views with ButterKnife, then calls initData, so subclasses supply the layout
 * id and fill the screen there. One tip dialog and one progress dialog are shared by the helper
 * methods, and onDestroy cancels both after unregistering from the default EventBus if registered.
 * Results for the storage permission request and for a successful uCrop crop go to two overridable
 * hooks.
 */
package photo.matting.xone.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.yalantis.ucrop.UCrop;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.greenrobot.eventbus.EventBus;

import photo.matting.xone.R;
import photo.matting.xone.util.PermissionHelper;

/**
 * 文件描述：BaseActivity
 */
public abstract class BaseActivity extends QMUIActivity {
    /**
     * activity and context both point at this instance once onCreate runs and are null before
     * that, so subclass field initialisers cannot use them.
     */
    protected BaseActivity activity;
    protected Context context;
    /**
     * Set by the three tip methods and closed by dismissTip, either from the delayed post or when
     * the next tip replaces it.
     */
    private QMUITipDialog tipDialog;
    /**
     * Set by showProgressDialog and showUncancelableProgress. The field keeps its dialog after
     * dismiss, so dismissProgress can be called any number of times.
     */
    private QMUITipDialog progressDialog;

    protected abstract int getLayoutId();

    /**
     * Runs after the enter animation is set but before setContentView, so window settings that
     * must come before the content belong here.
     */
    protected void initBeforeContent() {
    }

    protected abstract void initData();

    /**
     * Read once, in onCreate, so a different answer later has no effect.
     */
    protected boolean useLightStatusBar() {
        return true;
    }

    /**
     * All progress methods share progressDialog; each closes the one before it, so this closes the
     * one still shown.
     */
    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * All tip methods share tipDialog and close it after 1000 ms through dismissTip(). A tip shown
     * within that time closes the one before it and is the one closed.
     */
    protected void showSuccessTip(View view, String content) {
        QMUITipDialog.Builder dialog = new QMUITipDialog.Builder(this);
        dialog.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
        dialog.setTipWord(content);
        // Any tip still showing is closed before the new one takes the field, so at most one tip
        // is on screen.
        dismissTip();
        tipDialog = dialog.create();
        tipDialog.show();
        // The view only supplies the message queue for the close 1000 ms later.
        view.postDelayed(() -> dismissTip(), 1000);
    }

    protected void showProgressDialog(String content) {
        dismissProgress();
        QMUITipDialog.Builder tipBuilder = new QMUITipDialog.Builder(this);
        tipBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        tipBuilder.setTipWord(content);
        // create() without an argument leaves this dialog cancelable by the user, unlike
        // showUncancelableProgress.
        progressDialog = tipBuilder.create();
        progressDialog.show();
    }

    protected void showProgress() {
        // Passes an empty tip word, giving a bare loading spinner the user cannot cancel.
        showUncancelableProgress("");
    }

    protected void showUncancelableProgress(String s) {
        dismissProgress();
        QMUITipDialog.Builder tipBuilder = new QMUITipDialog.Builder(this);
        tipBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        tipBuilder.setTipWord(s);
        // With create(false) only dismissProgress, another progress call or onDestroy removes the
        // dialog.
        progressDialog = tipBuilder.create(false);
        progressDialog.show();
    }

    /**
     * Same flow as showSuccessTip, with the info icon.
     */
    protected void showWarnTip(View view, String content) {
        QMUITipDialog.Builder dialog = new QMUITipDialog.Builder(this);
        dialog.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        dialog.setTipWord(content);
        dismissTip();
        tipDialog = dialog.create();
        tipDialog.show();
        view.postDelayed(() -> dismissTip(), 1000);
    }

    /**
     * Same flow as showSuccessTip, with the fail icon.
     */
    protected void showErrorTip(View view, String content) {
        QMUITipDialog.Builder dialog = new QMUITipDialog.Builder(this);
        dialog.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        dialog.setTipWord(content);
        dismissTip();
        tipDialog = dialog.create();
        tipDialog.show();
        view.postDelayed(() -> dismissTip(), 1000);
    }

    private void dismissTip() {
        // The isShowing check makes a delayed close do nothing once the tip is already gone.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    /**
     * Hook for crop results; the default only logs the Uri, so a subclass that starts a crop
     * overrides it to use the image.
     */
    protected void turnCropBack(Uri resultUri) {
        System.out.println("BaseActivity-turnCropBack: " + resultUri);
    }

    /**
     * Called on every REQUEST_MANAGE_STORAGE result, whatever the result code.
     */
    protected void turnSystemPermissionBack() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish() so the back animation replaces the default exit animation
        // for this close.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PermissionHelper.REQUEST_MANAGE_STORAGE) {
            turnSystemPermissionBack();
        }
        // Crop results are forwarded only on RESULT_OK with non-null data, so a cancelled crop
        // reaches no callback. This check is separate from the REQUEST_MANAGE_STORAGE check above.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK && data != null) {
            turnCropBack(UCrop.getOutput(data));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // useLightStatusBar() picks between QMUIStatusBarHelper's light and dark modes before any content is set.
        if (useLightStatusBar()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        // context and activity are set before initBeforeContent, so both hooks can use them.
        this.context = this;
        activity = this;
        // Enter animation for this screen; finish applies the matching back animation.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        initBeforeContent();
        setContentView(getLayoutId());
        // Binding needs the content view, so it must follow setContentView, and initData can then
        // use bound views.
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no EventBus event reaches a screen being torn
        // down; a screen that never registered is skipped by the isRegistered check.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Both dialogs are cancelled and set to null, so a delayed dismissTip still queued finds
        // null and does nothing.
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

}
