/*
 * Process-wide static ad settings read by AdManager, AdActivity, AdFragment and AdSdkHelper.
 * adEnabled turns all ads off, adsDisabled turns them off for this run only, and adStyle picks the
 * full-screen mode. The code IDs sit behind setters and getters, and AdManager reads them each
 * time it builds an ad request, so a setter takes effect on the next request. Changing adStyle
 * after AdSdkHelper has built the SDK config does not change that config.
 */
package photo.matting.xone.ad;

public class AdConfig {
    // ========== 广告总开关 ==========
    public static boolean adEnabled = true;                // true=允许广告, false=全部关闭

    // ========== 免广代码（globalVariable，仅限本次运行期间） ==========
    public static boolean adsDisabled = false;             // false=广告正常, true=免广代码激活

    // ========== 广告展示模式开关 ==========
    // 0=不加载全屏广告, 非0=加载全屏广告, 2=另弹出观看广告提示
    public static int adStyle = 0;  // 默认关闭

    public static String projectId = "YOUR_PROJECT_ID";
    /**
     * Read by AdSdkHelper.buildConfig when the SDK is first initialised; setting it after that
     * does not reach the SDK.
     */
    private static String appId = "1";                         // Application ID
    private static String expressCodeId = "";
    /**
     * Used by AdManager.loadFullScreenVideo, the prompt path, and not by the direct full-screen
     * path.
     */
    private static String interstitialCodeId = "";
    /**
     * Used by AdManager.loadAndShowFullScreenVideo, which shows the ad as soon as it loads.
     */
    private static String fullScreenCodeId = "";       //全屏广告
    private static String bannerCodeId = "";
    public static String getAppId() {
        return appId;
    }

    public static String getBannerCodeId() {
        return bannerCodeId;
    }

    public static String getFullScreenCodeId() {
        return fullScreenCodeId;
    }

    public static String getExpressCodeId() {
        return expressCodeId;
    }

    public static String getInterstitialCodeId() {
        return interstitialCodeId;
    }

    public static void setAppId(String appId) {
        AdConfig.appId = appId;
    }
    public static void setBannerCodeId(String bannerCodeId){
        AdConfig.bannerCodeId = bannerCodeId;
    }
    public static void setFullScreenCodeId(String fullScreenCodeId) {
        AdConfig.fullScreenCodeId =fullScreenCodeId;
    }

    /**
     * 传入的值不会被保存
     */
    public static void setSplashCodeId(String splashCodeId) {
    }

    public static void setExpressCodeId(String expressCodeId) {
        AdConfig.expressCodeId = expressCodeId;
    }

    public static void setInterstitialCodeId(String interstitialCodeId) {
        AdConfig.interstitialCodeId = interstitialCodeId;
    }
}
