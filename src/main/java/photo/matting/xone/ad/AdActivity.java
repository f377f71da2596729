/*
 * Base activity that schedules ads for its subclasses and calls them back when an ad flow ends.
 * showBannerAdIfDue shows banner and full-screen ads at most once per adIntervalMillis, measured
 * from static timestamps that every instance shares. showInterstitialThenRun stores this class's
 * name in the static pendingAdPage, then either asks AdManager to prompt the user or calls
 * onAdDismissed at once. AdManager later posts AdCloseEvent on EventBus, and adClose runs
 * onAdDismissed on the page whose name matches. The EventBus registration in onCreate, undone in
 * onDestroy, is what lets the events reach it.
 */
package photo.matting.xone.ad;

import android.os.Bundle;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import photo.matting.xone.base.BaseActivity;

public abstract class AdActivity extends BaseActivity {
    /**
     * Class name of the page waiting for an ad to close, or null when none waits; AdFragment uses
     * the same static slot.
     */
    public static String pendingAdPage = null;
    /**
     * Cleared once the user accepts the watch-ad prompt; while false, AdManager.promptWatchAd
     * posts AdCloseEvent at once without showing a dialog.
     */
    public static boolean promptEnabled = true;
    /**
     * 3,600,000 ms. lastAdShowTime starts at 0, so the first check in a process always counts as
     * due.
     */
    public static long adIntervalMillis = 60 * 60 * 1000;
    public static long lastLaunchTime;
    public static long lastAdShowTime;
    /**
     * Set when a full-screen load is requested and cleared by AdDialogCloseEvent.
     */
    protected boolean adRequested = false;

    private void loadFullScreenAd() {
        // adStyle 0 means no full-screen ads, so adRequested stays false.
        if (AdConfig.adStyle == 0) return;
        adRequested = true;
        AdManager manager = AdManager.getInstance();
        manager.setActivity(this);
        manager.loadAndShowFullScreenVideo();
    }
    
    private void loadBannerAd(ViewGroup container) {
        AdManager manager = AdManager.getInstance();
        manager.setActivity(this);
        manager.showBannerAd(container);
    }


    //点击关闭/关闭回调
    protected void onAdDismissed(){}

    protected void showBannerAdIfDue(ViewGroup bannerContainer,ViewGroup fullscreenContainer) {
        if(AdConfig.adsDisabled){
            return;
        }
        // Example: last shown at 1,000,000 ms, now 4,700,000 ms; the gap of 3,700,000 is at least
        // 3,600,000, so ads load and the timestamp moves to now.
        if (System.currentTimeMillis() - lastAdShowTime >= adIntervalMillis) {
            lastAdShowTime = System.currentTimeMillis();
            // 加载全屏视频
            loadFullScreenAd();
            // With full-screen ads enabled, the full-screen container also gets a banner, besides
            // the normal banner container.
            if (AdConfig.adStyle != 0) {//如果需要全屏广告，就全屏广告容器放入广告
                loadBannerAd(fullscreenContainer);
            }
            // 加载横幅广告
            loadBannerAd(bannerContainer);
        }

    }

    protected void showInterstitialThenRun() {
        if (AdConfig.adsDisabled) {
            onAdDismissed();
            return;
        }
        // Recorded before branching so adClose can recognise this page once AdManager posts its
        // event.
        pendingAdPage = this.getClass().getName();
        if (AdConfig.adStyle == 2) { // 模式 2 时显示弹窗
            AdManager manager = AdManager.getInstance();
            manager.setActivity(this);
            manager.promptWatchAd();
        } else {
            pendingAdPage = null;
            onAdDismissed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        // Matching is by class name, so every registered instance of the same class runs
        // onAdDismissed.
        if (AdActivity.this.getClass().getName().equals(pendingAdPage)) {
            pendingAdPage = null;
            onAdDismissed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent event){
        if (adRequested) {
            adRequested = false;
        }
    }

    // 生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Without this registration the @Subscribe methods receive no events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
