/*
 * Singleton that loads and shows ads through the SDK's TTAdNative and reports results on EventBus.
 * Callers set the current Activity with setActivity, then call promptWatchAd,
 * loadAndShowFullScreenVideo or showBannerAd. When the user accepts the prompt, the cached
 * full-screen ad is shown, or one is loaded and shown. Closing it posts AdCloseEvent and preloads
 * the next ad into fullScreenAd. Paths that skip showing post a close event themselves, so a page
 * waiting in onAdDismissed is not left waiting. That holds except for the prompt's cancel button
 * and load errors on the direct full-screen path.
 */
package photo.matting.xone.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import photo.matting.xone.App;
import photo.matting.xone.R;

public class AdManager {
    private static AdManager instance;
    /**
     * Last Activity passed to setActivity. Dialogs and ads appear on it, so it must be set before
     * any show call.
     */
    private Activity activity;
    /**
     * Ad preloaded by loadFullScreenVideo(false); null when none is cached or after it has been
     * shown and closed.
     */
    private TTFullScreenVideoAd fullScreenAd;
    private TTAdNative adNative = AdSdkHelper.getAdManager().createAdNative(App.getInstance());

    private AdManager(){}

    private void postAdClosedEvent() {
        EventBus.getDefault().post(new AdCloseEvent());
    }
    private void postAdDialogClosedEvent() {
        EventBus.getDefault().post(new AdDialogCloseEvent());
    }
    /**
     * Created lazily on first call with no locking. adNative is rebuilt if the SDK returned null
     * earlier, for example when called before the SDK was initialised.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }

        if (instance.adNative == null) {
            instance.adNative = AdSdkHelper.getAdManager().createAdNative(App.getInstance());
        }
        return instance;
    }

    /**
     * Uses the preloaded ad when one exists; otherwise it loads one with autoShow true, so it is
     * shown once it arrives.
     */
    private void showFullScreenVideo(){
        if (fullScreenAd == null) {
            loadFullScreenVideo(true);
        } else {
            fullScreenAd.setFullScreenVideoAdInteractionListener(
                    new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Log.d("广告TAG", "Callback --> FullVideoAd show");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                        }

                        @Override
                        public void onAdClose() {
                            Log.d("广告TAG", "Callback --> FullVideoAd close");
                            // Cleared before the preload so the next show cannot reuse an ad that
                            // has already been displayed.
                            fullScreenAd = null;
                            // 通知广告已关闭
                            postAdClosedEvent();
                            // 关闭后预加载下一个广告
                            loadFullScreenVideo(false);
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d("广告TAG", "Callback --> FullVideoAd complete");
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                        }
                    });
            fullScreenAd.showFullScreenVideoAd(activity);
        }
    }

    public void loadAndShowFullScreenVideo() {
        // When skipped, AdDialogCloseEvent is posted so AdActivity can clear its adRequested flag.
        if (adNative == null || !AdConfig.adEnabled || AdConfig.adsDisabled) {
            postAdDialogClosedEvent();
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getFullScreenCodeId())
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .build();

        // No interaction listener is attached here, so closing this ad posts no AdCloseEvent; load
        // errors are only logged.
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "插屏广告，" + code + " : " + message);
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.showFullScreenVideoAd(activity);
            }
        });
    }

    /**
     * Requests with the interstitial code ID. autoShow true shows the ad as soon as it loads;
     * false only caches it in fullScreenAd.
     */
    public void loadFullScreenVideo(boolean autoShow){
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getInterstitialCodeId())
                .build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.i("广告TAG", "全屏视频广告，" + i + " : " + s);
                // A failed load that was meant to show posts AdCloseEvent, so the waiting page
                // still gets onAdDismissed.
                if(autoShow) {
                    postAdClosedEvent();
                }
            }

            @Override
            public void onFullScreenVideoCached() {}

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {}

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd fullScreenAd) {
                // Preload case: stored for the next showFullScreenVideo call, replacing any ad
                // cached before.
                if (!autoShow) {
                    AdManager.this.fullScreenAd = fullScreenAd;
                } else {

                    // 立即展示该广告
                    fullScreenAd.setFullScreenVideoAdInteractionListener(
                            new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                                @Override
                                public void onAdShow() {
                                    Log.d("广告TAG", "Callback --> FullVideoAd show");
                                }

                                @Override
                                public void onAdVideoBarClick() {
                                    Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                                }

                                @Override
                                public void onAdClose() {
                                    Log.d("广告TAG", "Callback --> FullVideoAd close");
                                    // Notifies the waiting page first, then preloads, as in
                                    // showFullScreenVideo.
                                    postAdClosedEvent();
                                    // 预加载下一个广告
                                    loadFullScreenVideo(false);
                                }

                                @Override
                                public void onVideoComplete() {
                                    Log.d("广告TAG", "Callback --> FullVideoAd complete");
                                }

                                @Override
                                public void onSkippedVideo() {
                                    Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                                }
                            });
                    fullScreenAd.showFullScreenVideoAd(activity);
                }
            }
        });

    }

    /**
     * Returns this so calls can be chained.
     */
    public AdManager setActivity(Activity activity){
        this.activity = activity;
        return this;
    }

    /**
     * Loads a banner into adContainer. Returns quietly when ads are off, and only logs load and
     * render errors.
     */
    public void showBannerAd(ViewGroup adContainer) {
        if(!AdConfig.adEnabled || AdConfig.adsDisabled){
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getBannerCodeId())
                .setSupportDeepLink(true)
                .setAdCount(3) //请求广告数量
                .setExpressViewAcceptedSize(600, 90) //期望模板广告view的size
                .build();
        adNative.loadBannerExpressAd(adSlot,new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.d("广告TAG","showBannerBottom code==" + i + ", message = " + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Up to three ads are requested, but only the first is used; an empty or null
                // result leaves the container unchanged.
                if (list == null || list.isEmpty() || list.get(0) == null) {
                    return;
                }
                TTNativeExpressAd bannerAd = list.get(0);
                bannerAd.setSlideIntervalTime(3000);
                bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }
                    @Override
                    public void onAdShow(View view, int type) {
                    }
                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Replaces whatever the container held, so repeated calls never stack
                        // banners.
                        if (adContainer != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(view);
                        }
                    }
                });

                DislikeInfo dislikeInfo = bannerAd.getDislikeInfo();
                // The custom dislike dialog is attached only when there are filter words to list.
                if(dislikeInfo != null && dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()){
                    AdDislikeDialog dislikeDialog = new AdDislikeDialog(activity, dislikeInfo);
                    dislikeDialog.setFilterListener(new AdDislikeDialog.FilterWordListener() {
                        @Override
                        public void onFilterWordSelected(FilterWord filterWord) {
                            // Choosing any filter word removes the banner from its container.
                            adContainer.removeAllViews();
                        }
                    });
                    dislikeDialog.setCloseListener(new AdDislikeDialog.DislikeCloseListener() {

                    });
                    bannerAd.setDislikeDialog(dislikeDialog);
                }
                // Rendering runs asynchronously; the view reaches the container only in
                // onRenderSuccess.
                bannerAd.render();
            }
        });
    }

    /**
     * Shows a non-cancellable dialog offering an ad. When the prompt cannot be shown, AdCloseEvent
     * is posted at once so the waiting page proceeds.
     */
    public void promptWatchAd() {
        if (adNative == null || !AdConfig.adEnabled || AdConfig.adsDisabled
                || !AdActivity.promptEnabled) {
            postAdClosedEvent();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("观看广告可以解锁所有功能哦！")
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton("观看广告", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Static and never set back to true here, so every later prompt in this
                        // process skips straight to AdCloseEvent.
                        AdActivity.promptEnabled = false;
                        showFullScreenVideo();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel posts no event, so pendingAdPage stays set and onAdDismissed is
                        // not called.
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
