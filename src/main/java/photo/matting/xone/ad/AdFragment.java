/*
 * Fragment counterpart of AdActivity's interstitial flow. The class name goes into the shared
 * AdActivity.pendingAdPage, so activities and fragments take turns in one waiting slot. An
 * AdCloseEvent then runs onAdDismissed on the matching fragment. The EventBus registration in
 * onCreate, undone in onDestroy, must be in place for the close event to arrive.
 */
package photo.matting.xone.ad;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import photo.matting.xone.base.BaseFragment;

public abstract class AdFragment extends BaseFragment {
    /**
     * Cleared when AdDialogCloseEvent arrives.
     */
    private boolean dialogShowing = false;

    /** 插屏广告点击关闭/关闭后回调（子类实现具体业务） */
    protected void onAdDismissed() {}

    /** 弹出插屏广告弹窗，关闭后自动执行 onAdDismissed */
    protected void showInterstitialThenRun() {
        if (AdConfig.adsDisabled) {
            onAdDismissed();
            return;
        }
        // Set before the branch so adClose can match this page; the else branch runs at once and clears it.
        AdActivity.pendingAdPage = this.getClass().getName();
        if (AdConfig.adStyle == 2) { // 模式 2 时显示弹窗
            AdManager manager = AdManager.getInstance();
            // requireActivity throws IllegalStateException if the fragment is not attached;
            // AdManager needs an Activity to build the prompt dialog.
            manager.setActivity(requireActivity());
            manager.promptWatchAd();
        } else {
            AdActivity.pendingAdPage = null;
            onAdDismissed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        // Any AdActivity whose class name matches is compared against this same static field.
        if (AdFragment.this.getClass().getName().equals(AdActivity.pendingAdPage)) {
            AdActivity.pendingAdPage = null;
            onAdDismissed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent event){
        if (dialogShowing) {
            dialogShowing = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
