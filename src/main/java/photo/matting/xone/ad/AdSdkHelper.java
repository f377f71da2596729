package photo.matting.xone.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.json.JSONArray;
import org.json.JSONObject;

import photo.matting.xone.App;

/**
 * Helper to init pangle SDK.
 */
public class AdSdkHelper {
    /**
     * Set as soon as TTAdSdk.init is called, not when it succeeds. A later call never initializes
     * again, even if the first init failed.
     */
    private static boolean initialized = false;

    /**
     * Build pangle SDK config.
     */
    private static TTAdConfig buildConfig() {
        TTAdConfig.Builder builder;
        // adStyle is read only here at first init, so it must be set before init. Mode 2 leaves
        // out directDownloadNetworkType; every other option is the same.
        if(AdConfig.adStyle == 2) {
            builder = new TTAdConfig.Builder()
                    .appId(AdConfig.getAppId())
                    .data(buildPersonalAdsData(isAdNoticeOpen()))//通过此接口关闭个性化推广
                    .useTextureView(true)
                    .debug(false)
                    .allowShowNotify(true);
        } else {
            builder = new TTAdConfig.Builder()
                    .appId(AdConfig.getAppId())
                    .directDownloadNetworkType()
                    .data(buildPersonalAdsData(isAdNoticeOpen()))
                    .useTextureView(true)
                    .allowShowNotify(true)
                    .debug(false);
        }
        return builder
                .supportMultiProcess(false)
                .build();
    }

    /**
     * Initialize pangle SDK. Idempotent: subsequent calls are no-op but invoke callback.
     */
    private static void initSdk(TTAdSdk.InitCallback callback) {
        // Only the first callback goes to the SDK. Later callbacks get success() at once, whatever
        // happened to the first init.
        if (!initialized) {
            TTAdSdk.init(App.getInstance(), buildConfig(), callback);
            initialized = true;
        } else if (callback != null) {
            callback.success();
        }
    }

    /**
     * Get pangle SDK ad manager.
     */
    public static TTAdManager getAdManager(){
        return TTAdSdk.getAdManager();
    }

    /**
     * Build personalized ads data.
     * @param isOpen true = allow personalized ads
     */
    private static String buildPersonalAdsData(boolean isOpen) {
        // Stays empty if building the JSON throws.
        String data = "";
        try {
            JSONArray jsonArray = new JSONArray();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "personal_ads_type");
            // For isOpen true this gives [{"name":"personal_ads_type","value":"1"}].
            jsonObject.put("value", isOpen ? "1" : "0");
            jsonArray.put(jsonObject);

            data = jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Whether personalized ads are allowed. Default on.
     */

    public static boolean isAdNoticeOpen(){
        // A missing preference reads as true, so personalized ads stay on until they are turned
        // off.
        return App.getInstance().getSharedPreferences("ADNotice",Context.MODE_PRIVATE).getBoolean("isOpen",true);
    }

    public static void init(TTAdSdk.InitCallback callback){
        initSdk(callback);
    }

    /**
     * Save the personalized ads switch and update pangle SDK ad config.
     * @param isOpen true = allow personalized ads
     */
    public static void setAdNoticeOpen(boolean isOpen){
        SharedPreferences preferences = App.getInstance().getSharedPreferences("ADNotice",Context.MODE_PRIVATE);
        // apply() writes asynchronously. The SDK is updated right away with the value passed in,
        // not the stored one.
        preferences.edit().putBoolean("isOpen", isOpen).apply();
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder().data(buildPersonalAdsData(isOpen)).build());
    }
}
