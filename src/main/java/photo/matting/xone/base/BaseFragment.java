/*
 * Base for the app's fragments: onCreateView inflates getLayoutId, binds ButterKnife and calls
 * initViews, and onViewCreated runs lazyInit only for the first view this instance creates. One
 * progress dialog and one tip dialog are shared by the helpers and closed in onDestroy after
 * leaving the default EventBus. Storage permission results go to an overridable hook.
 */
package photo.matting.xone.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

import photo.matting.xone.util.PermissionHelper;

/**
 * 文件描述：Fragment基类
 */
public abstract class BaseFragment extends QMUIFragment {
    /**
     * Set in onCreateView and null until the view is first created.
     */
    protected FragmentActivity activity;
    protected Context context;
    private QMUITipDialog progressDialog;
    private QMUITipDialog tipDialog;
    /**
     * Cleared after the first onViewCreated, so a view rebuilt for the same instance skips
     * lazyInit.
     */
    private boolean firstShow = true;

    @Override
    protected View onCreateView() {
        activity = getActivity();
        context = getContext();
        // Inflated with no parent, so the root's layout params from the XML are dropped and the
        // host decides its size.
        View view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        // Bound fields are ready by the time initViews runs.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        if (firstShow) {
            lazyInit();
            firstShow = false;
        }
    }

    protected abstract int getLayoutId();

    protected void dismissProgress() {
        // progressDialog keeps its last dialog after dismiss, so repeated calls do nothing more.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 懒加载功能初始化
     */
    protected void lazyInit() {
    }

    /**
     * 初始化布局
     */
    protected void initViews() {
    }

    /**
     * 显示不可取消的进度条
     */
    protected void showProgress(String message) {
        // Each call closes the dialog before it, so dismissProgress() closes the one still shown.
        dismissProgress();
        QMUITipDialog.Builder tipBuilder = new QMUITipDialog.Builder(getActivity());
        tipBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        tipBuilder.setTipWord(message);
        // create(false) keeps the user from cancelling it; only dismissProgress, the next
        // showProgress or onDestroy removes it.
        progressDialog = tipBuilder.create(false);
        progressDialog.show();
    }

    /**
     * 显示提示，1秒后自动关闭
     */
    protected void showTip(View view, String msg) {
        QMUITipDialog.Builder tipBuilder = new QMUITipDialog.Builder(getActivity());
        tipBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        tipBuilder.setTipWord(msg);
        // Closes any tip still showing before the field is replaced.
        dismissTip();
        tipDialog = tipBuilder.create();
        tipDialog.show();
        // The delayed close reads tipDialog when it fires. If a newer tip was shown within that
        // second, it closed this one and is the one closed.
        view.postDelayed(() -> dismissTip(), 1000);
    }

    private void dismissTip() {
        // Does nothing if the tip is already gone or onDestroy has cleared it.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy; a fragment that never registered is skipped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Set to null so a delayed close still queued finds nothing to dismiss.
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * Hook for the storage permission request result; the default only logs.
     */
    protected void turnSystemPermissionBack() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is handled; unlike BaseActivity, crop results are not forwarded
        // here.
        if (requestCode == PermissionHelper.REQUEST_MANAGE_STORAGE) {
            turnSystemPermissionBack();
        }
    }

}
