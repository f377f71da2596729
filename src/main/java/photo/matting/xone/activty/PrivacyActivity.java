/*
 * Shows either the privacy policy or the user agreement in a WebView, chosen by the "type" extra
 * given to start. Type 0 fetches the policy page address from the server and falls back to a
 * bundled asset when the reply code is not 200 or the request fails. Any other type loads the
 * bundled agreement directly. After each page load, JavaScript calls fill in the company name and
 * the app name, and for one channel an extra notice.
 */
package photo.matting.xone.activty;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.observers.DefaultObserver;

import photo.matting.xone.App;
import photo.matting.xone.R;
import photo.matting.xone.base.BaseActivity;
import photo.matting.xone.entity.ChannelIdConfig;
import photo.matting.xone.entity.PolicyInfoModel;

import rxhttp.wrapper.param.RxHttpFormParam;

public class PrivacyActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.webView)
    WebView webView;

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Type 0 selects the privacy policy; every other value selects the user agreement.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.privacy_ui;
    }

    /**
     * 加载政策信息
     */
    private void loadPolicy() {
        // The dialog is dismissed in onComplete or in onError, so it closes whichever way the
        // request ends.
        showProgressDialog("加载中...");
        RxHttpFormParam param = RxHttpFormParam.postForm("api/getPolicyInfo");
        param.add("umengid", "photo.matting.xone");
        param.add("channelId", ChannelIdConfig.getValue());
        // RxLife.toMain delivers the callbacks on the main thread, where WebView calls must run,
        // and ties the subscription to this activity's lifecycle.
        param.asClass(PolicyInfoModel.class).to(RxLife.toMain(this)).subscribe(new DefaultObserver<PolicyInfoModel>() {
            @Override
            public void onNext(PolicyInfoModel result) {
                System.out.println("onNext: "+result);
                // A reply with code 200 carries a relative page path, which is appended to the
                // policy server address plus "m/". Any other code shows the bundled copy, so the
                // screen still gets a page.
                if(result.getCode() == 200){
                    webView.loadUrl(App.policyServer + "m/" + result.getObj().getPageUrl());
                }else{
                    webView.loadUrl("file:///android_asset/privacy_policy.html");
                }


            }

            @Override
            public void onComplete() {
                System.out.println("onComplete");

                dismissProgress();
            }

            @Override
            public void onError(Throwable error) {
                System.out.println("onError: "+error.getMessage());
                dismissProgress();
                webView.loadUrl("file:///android_asset/privacy_policy.html");
            }
        });

    }

    @Override
    protected void initData() {
        int type = getIntent().getIntExtra("type", 0);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 允许js代码
        webSettings.setDefaultTextEncodingName("UTF-8"); // 设置默认字符编码
        webView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    /**
                     * WebViewClient就是帮助WebView去处理一些页面控制和请求通知
                     */
                    public void onPageFinished(WebView view, String url) {
                        // Runs after every page load, including the fallback assets. The scripts
                        // call setCompany, textModify and setNotice, which the loaded page must
                        // define, passing values taken from string resources. The empty callbacks
                        // discard whatever the scripts return.
                        super.onPageFinished(view, url);
                        // 设置公司名称
                        webView.evaluateJavascript("setCompany('"+ getString(R.string.companyname) +"')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                        webView.evaluateJavascript("textModify('"+ getString(R.string.app_name) +"')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                        // vivo 渠道追加个性化推荐说明
                        if ("vivo".equals(getString(R.string.channel)))
                            webView.evaluateJavascript("setNotice('为向您提供更便携、更准确的信息展示、搜索及推送服务，我们会根据您的设备信息和您的浏览使用信息，提取您的偏好特征，并基于特征标签产出间接人群画像，用于展示、推送信息和可能的商业广告。穿山甲有可能会启用定向推送向用户推送广告，用户可以在我的-个性化推荐-关闭个性化推荐。')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                }
                            });

                    }
                });
        // 加载目标页面并展示
        if (type == 0) {
            // The title is set before the network request, so it is visible while the page loads.
            topBar.setTitle("隐私政策");
            loadPolicy();
        }  else {
            topBar.setTitle("用户协议");
            webView.loadUrl("file:///android_asset/user_agreement.html");
        }
        // 按钮监听
        topBar.addLeftBackImageButton().setOnClickListener(view -> onBackClick(view));
    }
}
