/*
 * Base for all these tests: a Robolectric application at a fixed phone-sized configuration, plus
 * helpers that act as a user would. start and launch record each ActivityController, and
 * tearDownBase destroys them after the test. next drains the started-activity queue for a class,
 * pick answers an activity's next request for a result, and waitUntil steps the main looper for
 * work that finishes later. setUpBase resets the static ad fields and grants permissions before
 * each test, because static fields keep their values between tests.
 */
package photo.matting.xone;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import photo.matting.xone.activty.FeedbackActivity;
import photo.matting.xone.activty.MainActivity;
import photo.matting.xone.ad.AdActivity;
import photo.matting.xone.ad.AdConfig;

/** Shared setup: permissions granted, ad settings reset, activities destroyed after each test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public abstract class TestBase {
    /**
     * Tests set main after launching MainActivity, and tab searches its fragments.
     */
    protected App app;
    protected MainActivity main;
    /**
     * Each controller made by start, kept so tearDownBase can destroy it.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUpBase() {
        app = (App) RuntimeEnvironment.getApplication();
        // Granted up front so screens do not stop on a permission request; a test can still deny
        // one, as RulesTest does with CAMERA.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("sdcard");
        AdConfig.adStyle = 0;
        AdConfig.adsDisabled = false;
        AdActivity.pendingAdPage = null;
        AdActivity.promptEnabled = true;
        // The current time counts as an ad just shown; a test resets it to 0 to let a banner show.
        AdActivity.lastAdShowTime = System.currentTimeMillis();
    }

    @After
    public void tearDownBase() {
        for (ActivityController<?> controller : controllers) {
            try {
                // A screen may already be finishing or destroyed by its test, so an exception is
                // swallowed and the other controllers are still torn down.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    protected <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup moves the activity through create, start and resume until it is visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        // Runs posted tasks so the screen is settled when the caller gets it.
        idle();
        return controller;
    }

    /** One of MainActivity's tab pages. */
    protected <T extends Fragment> T tab(Class<T> type) {
        // Only fragments added directly to main's fragment manager are searched; the
        // AssertionError names the class when none matches.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** An activity to start screens from, as the app does. */
    protected FeedbackActivity host() {
        // FeedbackActivity needs no extras, so it serves as a plain host activity.
        return launch(FeedbackActivity.class, new Intent());
    }

    /** The next started activity of that class, launched for real. */
    protected <T extends Activity> T follow(Class<T> type) {
        return launch(type, next(type));
    }

    /** Waits for the app to start an activity of that class and returns its intent. */
    protected Intent next(Class<?> type) {
        // A one-element array because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Started intents are taken in order and those of other classes are dropped, so a
            // later next call can no longer find them.
            for (Intent intent; found[0] == null && (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitUntil(BooleanSupplier condition) {
        // At most 400 rounds of 50 ms of looper time plus a 10 ms real sleep, so about 4 s of real
        // time and 20 s of looper time, before the final assert fails.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep gives other threads time to run, since idleFor only moves the
                // looper's clock.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A w x h PNG: a backdrop with a plain person shape (head and shoulders) in front. */
    protected String photo(String name, int w, int h, int backdrop, int person) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backdrop);
        Paint paint = new Paint();
        paint.setColor(person);
        // Head circle centred at 35% of the height with a radius of 18% of the width; body from
        // 25% to 75% of the width and from 55% of the height to the bottom. For 120 by 160: centre
        // (60, 56), radius 21.6, body x 30 to 90, y 88 to 160.
        canvas.drawCircle(w / 2f, h * 0.35f, w * 0.18f, paint);
        canvas.drawRect(w * 0.25f, h * 0.55f, w * 0.75f, h, paint);
        return save(bitmap, name);
    }

    protected String save(Bitmap bitmap, String name) {
        // Files go to the cache directory, and the same name overwrites the earlier file.
        File file = new File(app.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file.getPath();
    }

    protected static Bitmap decode(String path) {
        try (InputStream in = new FileInputStream(path)) {
            // decodeStream returns null for data it cannot decode instead of throwing.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the activity's last picker request with these files. */
    protected static void pick(Activity activity, String... paths) {
        // Takes the next pending request of this activity, so each request is answered once.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The first path is always the data URI; with two or more paths a ClipData also lists
        // every path, starting with the first.
        Intent data = new Intent().setData(Uri.fromFile(new File(paths[0])));
        if (paths.length > 1) {
            ClipData clip = ClipData.newRawUri("", Uri.fromFile(new File(paths[0])));
            for (int i = 1; i < paths.length; i++) {
                clip.addItem(new ClipData.Item(Uri.fromFile(new File(paths[i]))));
            }
            data.setClipData(clip);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        idle();
    }

    protected static void click(View view) {
        // performClick returns false when no click listener ran, so the test stops right there.
        assertTrue(view.performClick());
        idle();
    }

    /** Clicks the view showing exactly this text, or its nearest clickable parent. */
    protected static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view with " + text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        // Unlike click, the result is not checked, because the clickable parent may handle the tap
        // in other ways.
        view.performClick();
        idle();
    }

    protected static void clickDialogText(String text) {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    protected static String dialogText() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    protected static View find(View view, String text) {
        // The comparison is on the full text, so a view whose text only contains the search text
        // does not match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first in child order; the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String texts(View view) {
        // Every TextView adds its text and a '|', empty ones too, in pre-order.
        StringBuilder builder = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            builder.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return builder.toString();
    }

    /** A finger stroke across the view, in view coordinates. */
    protected static void swipe(View view, float x0, float y0, float x1, float y1) {
        // One down, five moves in equal steps 10 ms apart, and an up at 60 ms; from x 0 to 100 the
        // moves land at 20, 40, 60, 80 and 100.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }
}
