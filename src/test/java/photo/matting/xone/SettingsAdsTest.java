/*
 * Covers the settings tab, the privacy and agreement pages, feedback, the ad prompt and banner,
 * and the picker test screen, each reached by clicking through MainActivity's tab pages. The
 * privacy page is loaded from a local PolicyServer started on a free port, and App.policyServer is
 * pointed at it for the test. That address is static, so it is saved when the test object is built
 * and put back after every test. Page loads are checked through the WebView's last loaded URL,
 * which loadedUrl polls for.
 */
package photo.matting.xone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import photo.matting.xone.activty.CompressImageActivity;
import photo.matting.xone.activty.FeedbackActivity;
import photo.matting.xone.activty.MainActivity;
import photo.matting.xone.activty.PrivacyActivity;
import photo.matting.xone.activty.PsFilterActivity;
import photo.matting.xone.ad.AdActivity;
import photo.matting.xone.ad.AdCloseEvent;
import photo.matting.xone.ad.AdConfig;
import photo.matting.xone.ad.AdSdkHelper;
import photo.matting.xone.fragment.ImageEditFragment;
import photo.matting.xone.fragment.SettingFragment;
import photo.matting.xone.fragment.TestFragment;
import policy.server.PolicyServer;

/** Settings and privacy pages, the ads around the pages, and the picker test screen. */
public class SettingsAdsTest extends TestBase {
    /**
     * Read when the test object is built, before any test changes the static address.
     */
    private final String defaultServer = App.policyServer;

    @After
    public void restoreServer() {
        // Runs even when a test fails, so a changed address never reaches later tests.
        App.policyServer = defaultServer;
    }

    /**
     * Polls until the WebView has been told to load something and returns that URL.
     */
    private String loadedUrl(PrivacyActivity privacy) {
        WebView webView = privacy.findViewById(R.id.webView);
        waitUntil(() -> shadowOf(webView).getLastLoadedUrl() != null);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void agreementAndPrivacyPagesComeFromTheAssetsAndThePolicyServer() throws Exception {
        main = launch(MainActivity.class, new Intent());
        click(tab(SettingFragment.class).requireView().findViewById(R.id.policy));
        // The agreement page is a bundled asset and needs no server.
        assertEquals("file:///android_asset/user_agreement.html", loadedUrl(follow(PrivacyActivity.class)));

        // Port 0 lets the system pick a free port, which is read back from the server's address.
        HttpServer server = PolicyServer.start(0);
        App.policyServer = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        click(tab(SettingFragment.class).requireView().findViewById(R.id.layoutPrivacy));
        PrivacyActivity privacy = follow(PrivacyActivity.class);
        String pageUrl = loadedUrl(privacy);
        // The privacy URL is the server base plus a path with the package name and a channel
        // segment.
        assertEquals(App.policyServer + "m/photo.matting.xone/vivo/privacy.html", pageUrl);
        HttpURLConnection page = (HttpURLConnection) new URL(pageUrl).openConnection();
        assertEquals(200, page.getResponseCode());
        String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The served page must define the JavaScript functions the app later calls.
        for (String function : new String[]{"setCompany(", "textModify(", "setNotice("}) {
            assertTrue(html.contains("function " + function));
        }
        // A path without the package segment gets 404, so the page is served only under the full
        // path.
        assertEquals(404, ((HttpURLConnection) new URL(App.policyServer + "m/privacy.html").openConnection()).getResponseCode());
        WebView webView = privacy.findViewById(R.id.webView);
        // Firing onPageFinished by hand makes the client run its script, and the last evaluated
        // call begins with setNotice.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, App.policyServer);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("setNotice("));
        server.stop(0);

        // With the server stopped, the same entry loads the bundled privacy asset instead.
        click(tab(SettingFragment.class).requireView().findViewById(R.id.layoutPrivacy));
        assertEquals("file:///android_asset/privacy_policy.html", loadedUrl(follow(PrivacyActivity.class)));
    }

    @Test
    public void feedbackWarnsWhenEmptyAndHandsTheTextToTheMailApp() {
        main = launch(MainActivity.class, new Intent());
        click(tab(SettingFragment.class).requireView().findViewById(R.id.feedback));
        FeedbackActivity feedback = follow(FeedbackActivity.class);
        // Empty content shows a dialog and starts nothing.
        click(feedback.findViewById(R.id.btn_submit));
        assertTrue(dialogText().contains("请输入反馈内容"));
        ((EditText) feedback.findViewById(R.id.et_content)).setText("很好用");
        click(feedback.findViewById(R.id.btn_submit));
        // The typed text goes out as EXTRA_TEXT of a SENDTO intent, and the feedback screen then
        // closes itself.
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("很好用", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void personalisationToggleOnTheVivoChannel() {
        main = launch(MainActivity.class, new Intent());
        View toggle = tab(SettingFragment.class).requireView().findViewById(R.id.qib_user_notice);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        // The first tap turns personalised ads off and shows a toast; the second turns them back
        // on.
        click(toggle);
        assertFalse(AdSdkHelper.isAdNoticeOpen());
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast());
        click(toggle);
        assertTrue(AdSdkHelper.isAdNoticeOpen());
    }

    @Test
    public void adModesPromptOnceAndTheCloseRunsTheWaitingPage() {
        main = launch(MainActivity.class, new Intent());
        View compress = tab(ImageEditFragment.class).requireView().findViewById(R.id.qib_compress);
        // With adStyle 0, the TestBase default, the click opens the compress screen directly and
        // leaves no page waiting.
        click(compress);
        next(CompressImageActivity.class);
        // Without a prompt no page waits, so a later ad close opens nothing.
        EventBus.getDefault().post(new AdCloseEvent());
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        AdConfig.adStyle = 2;
        click(compress);
        // adStyle 2 shows a prompt dialog first and starts nothing until its positive button is
        // pressed.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("观看广告可以解锁所有功能哦！", shadowOf(prompt).getMessage().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After the confirm the compress screen opens and no page is left waiting.
        next(CompressImageActivity.class);
        assertNull(AdActivity.pendingAdPage);

        click(compress);
        // The second click shows no new dialog, the latest is still the same object, and opens the
        // screen at once, so the prompt appears only once.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        next(CompressImageActivity.class);
    }

    @Test
    public void bannerShowsAndItsDislikeChoiceRemovesIt() {
        // Setting lastAdShowTime to 0 lets the banner show; TestBase sets it to the current time
        // before each test.
        AdActivity.lastAdShowTime = 0;
        Intent intent = new Intent().putExtra("Picture", photo("p.png", 40, 40, Color.RED, Color.RED));
        PsFilterActivity filter = launch(PsFilterActivity.class, intent);
        ViewGroup banner = filter.findViewById(R.id.bannerContainer);
        // The banner is found by its 广告 label and removed through its × button.
        assertNotNull(find(banner, "广告"));
        clickText(banner, "×");
        ListView words = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dislike_custom);
        // The dislike dialog lists four filter words, and word 2 is 屏蔽此广告.
        assertEquals(4, words.getAdapter().getCount());
        assertEquals("屏蔽此广告", ((FilterWord) words.getAdapter().getItem(2)).getName());
        words.performItemClick(null, 2, 2);
        // Choosing that word empties the banner container.
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void pickerTestScreenShowsItsFourSummaries() {
        main = launch(MainActivity.class, new Intent());
        // Each picker button sends a request that pick answers, and the top bar title then sums up
        // the result.
        View test = tab(TestFragment.class).requireView();
        QMUITopBarLayout topBar = test.findViewById(R.id.testTopBar);
        String one = photo("one.png", 10, 10, Color.RED, Color.RED);
        click(test.findViewById(R.id.pickImageButton));
        pick(main, one);
        // One image puts its path in the title; several images show only their count.
        assertEquals(one, topBar.getTitleView().getText().toString());
        click(test.findViewById(R.id.pickImagesButton));
        pick(main, one, photo("two.png", 10, 10, Color.RED, Color.RED));
        assertEquals("选择了2张图片", topBar.getTitleView().getText().toString());
        click(test.findViewById(R.id.pickVideoButton));
        // The video and audio buttons are answered with the same PNG, since only the count reaches
        // the title.
        pick(main, one);
        assertEquals("选择了1个视频", topBar.getTitleView().getText().toString());
        click(test.findViewById(R.id.pickAudioButton));
        pick(main, one);
        assertEquals("选择了1个音频", topBar.getTitleView().getText().toString());
    }
}
