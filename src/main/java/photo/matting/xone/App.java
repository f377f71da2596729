/*
 * Application subclass that exposes itself through a static getter and hands out per-app picture
 * folders, creating them on demand. The instance is only set in onCreate, so getInstance returns
 * null before that.
 */
package photo.matting.xone;

import android.app.Application;
import android.os.Environment;

import java.io.File;

import photo.matting.xone.ad.AdSdkHelper;

public class App extends Application {
    /**
     * 政策服务器地址（api/getPolicyInfo 与 m/ 页面都在它下面）。运行和测试时指向本机。
     */
    public static String policyServer = "http://203.0.113.10/";
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AdSdkHelper.init(null);
    }

    /** 保存成品的目录 */
    public String getSavePath() {
        return folder("save");
    }

    /** 保存中间图片的目录 */
    public String getImgPath() {
        return folder("img");
    }

    /**
     * Resolves name under the app-specific external Pictures directory and calls mkdirs on every
     * call, so callers always get a path whose folder has been requested.
     */
    private String folder(String name) {
        File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        dir.mkdirs();
        return dir.getPath();
    }
}
