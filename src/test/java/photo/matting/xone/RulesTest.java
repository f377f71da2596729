/*
 * Checks small rules that whole screens depend on: the ad gate and its close event, single
 * selection in the list adapters, the permission helper, the callback handling of background
 * removal, and the size tables of IdPhotoStore. Ad state lives in static fields that these tests
 * set directly; TestBase resets them before each test, so a change made here does not reach the
 * next test. AdActivity.pendingAdPage holds the class name of the page waiting for an ad to close,
 * and the close event starts the screen of that page only.
 */
package photo.matting.xone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import photo.matting.xone.activty.CompressImageActivity;
import photo.matting.xone.activty.MainActivity;
import photo.matting.xone.ad.AdActivity;
import photo.matting.xone.ad.AdCloseEvent;
import photo.matting.xone.ad.AdConfig;
import photo.matting.xone.adapter.CameraFilterAdapter;
import photo.matting.xone.adapter.PictureColorAdapter;
import photo.matting.xone.entity.IdPhotoModel;
import photo.matting.xone.fragment.HomeFrament;
import photo.matting.xone.fragment.ImageEditFragment;
import photo.matting.xone.fragment.Tab4Fragment;
import photo.matting.xone.segmentation.BodySegmentService;
import photo.matting.xone.segmentation.SegmentCallback;
import photo.matting.xone.util.IdPhotoStore;
import photo.matting.xone.util.PermissionHelper;

/** The rules the jobs rest on. */
public class RulesTest extends TestBase {

    @Test
    public void adGateSkipsWhenDisabledAndTheCloseRunsOnlyTheWaitingPage() {
        main = launch(MainActivity.class, new Intent());
        View compress = tab(ImageEditFragment.class).requireView().findViewById(R.id.qib_compress);
        // adStyle 2 would normally hold the click for an ad, but with adsDisabled the click goes
        // straight to the compress screen and no page is left waiting.
        AdConfig.adStyle = 2;
        AdConfig.adsDisabled = true;
        click(compress);
        next(CompressImageActivity.class);
        assertNull(AdActivity.pendingAdPage);

        AdConfig.adsDisabled = false;
        // With ads enabled the click starts nothing and parks the fragment's class name in
        // pendingAdPage.
        click(compress);
        assertEquals(ImageEditFragment.class.getName(), AdActivity.pendingAdPage);
        // A close event while another page's name is waiting must start nothing; only when the
        // name matches does the compress screen open.
        AdActivity.pendingAdPage = HomeFrament.class.getName();
        EventBus.getDefault().post(new AdCloseEvent());
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        AdActivity.pendingAdPage = ImageEditFragment.class.getName();
        EventBus.getDefault().post(new AdCloseEvent());
        idle();
        next(CompressImageActivity.class);
    }

    @Test
    public void singleSelectionStaysWithinTheList() {
        PictureColorAdapter adapter = new PictureColorAdapter(new ArrayList<>(Arrays.asList(Color.RED, Color.GREEN, Color.BLUE)));
        // Index 0 is already selected, so selecting it again reports no change; 3 is past the end
        // of the three-colour list and is refused.
        assertFalse(adapter.setSelectedPosition(0));
        assertFalse(adapter.setSelectedPosition(3));
        // After both refusals the selection is still the first item.
        assertEquals(Integer.valueOf(Color.RED), adapter.getSelectedItem());
        // selectItem looks up a value, not an index; BLUE sits at position 2.
        assertTrue(adapter.selectItem(Color.BLUE));
        assertEquals(2, adapter.getSelectedPosition());
        // A new CameraFilterAdapter starts with nothing selected.
        assertNull(new CameraFilterAdapter().getSelectedItem());
    }

    @Test
    public void permissionCallbackRunsOnlyWhenAllAreGranted() {
        Activity activity = host();
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        boolean[] granted = {false};
        // With CAMERA denied, the helper requests only the denied runtime permission and holds
        // back the callback; MANAGE_EXTERNAL_STORAGE is left out of that request.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        PermissionHelper.request(activity, () -> granted[0] = true, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        assertFalse(granted[0]);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // MANAGE_EXTERNAL_STORAGE is judged by its app-op mode, so MODE_ERRORED opens the
        // all-files access settings page for a result with request code 1025, again without the
        // callback.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        PermissionHelper.request(activity, () -> granted[0] = true, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        assertFalse(granted[0]);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1025, settings.requestCode);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The callback runs only once the runtime permission is granted and the app-op mode is
        // allowed.
        PermissionHelper.request(activity, () -> granted[0] = true, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        assertTrue(granted[0]);
    }

    @Test
    public void backgroundRemovalClearsTheBackdropReportsErrorsAndSkipsDestroyedOwners() {
        // One slot per call; each callback writes either the result path or the error message into
        // its own slot.
        String[] answers = new String[3];
        // A lifecycle driven to DESTROYED stands for a page closed before the work finished;
        // createUnsafe skips the main-thread check on state changes.
        LifecycleRegistry gone = LifecycleRegistry.createUnsafe(() -> null);
        gone.setCurrentState(Lifecycle.State.CREATED);
        gone.setCurrentState(Lifecycle.State.DESTROYED);
        LifecycleOwner destroyed = () -> gone;
        String photo = photo("person.png", 90, 120, Color.rgb(60, 140, 220), Color.rgb(230, 180, 150));
        // The destroyed owner's callback must not fire, so slot 2 is still null once the other two
        // have answered.
        BodySegmentService.removeBackground(destroyed, answer(answers, 2), photo);
        BodySegmentService.removeBackground(host(), answer(answers, 0), photo);
        BodySegmentService.removeBackground(host(), answer(answers, 1), app.getCacheDir() + "/missing.png");
        // The answers arrive after the calls return, so the test polls until both live callbacks
        // have written.
        waitUntil(() -> answers[0] != null && answers[1] != null);
        assertNull(answers[2]);
        Bitmap cut = decode(answers[0]);
        // (0, 0) and (89, 20) lie in the blue backdrop and become transparent; (45, 100) is inside
        // the body rectangle, which spans x 22.5 to 67.5 and y 66 to 120, and keeps its colour.
        assertEquals(0, Color.alpha(cut.getPixel(0, 0)));
        assertEquals(0, Color.alpha(cut.getPixel(89, 20)));
        assertEquals(Color.rgb(230, 180, 150), cut.getPixel(45, 100));
        assertEquals("图片读取失败", answers[1]);
    }

    /**
     * Success paths and error messages go into the same slot, so a test tells them apart only by
     * their content.
     */
    private static SegmentCallback answer(String[] answers, int index) {
        return new SegmentCallback() {
            @Override
            public void onSuccess(String path) {
                answers[index] = path;
            }

            @Override
            public void onError(String message) {
                answers[index] = message;
            }
        };
    }

    @Test
    public void specListsFollowTheSizeDialogsWithRealSizes() {
        main = launch(MainActivity.class, new Intent());
        StringBuilder titles = new StringBuilder();
        // Each title is followed by '|', the same format dialogText builds, so the strings compare
        // equal only if the dialog lists exactly these titles in order.
        for (IdPhotoModel model : IdPhotoStore.getModels(1)) {
            titles.append(model.getTitle()).append('|');
        }
        click(tab(HomeFrament.class).requireView().findViewById(R.id.filter));
        assertEquals(titles.toString(), dialogText());
        click(tab(Tab4Fragment.class).requireView().findViewById(R.id.start));
        assertEquals(titles.toString(), dialogText());
        // Entry 1 of group 1 is 25 by 35 mm, the spec the editor test saves at 295 by 413 pixels.
        assertEquals(25, IdPhotoStore.getModels(1).get(1).getPrintingWidth());
        assertEquals(35, IdPhotoStore.getModels(1).get(1).getPrintingHeight());
        // Groups 2 to 5 must each hold specs with positive printing sizes, and group 6 must be
        // empty.
        for (int type = 2; type <= 5; type++) {
            assertFalse(IdPhotoStore.getModels(type).isEmpty());
            for (IdPhotoModel model : IdPhotoStore.getModels(type)) {
                assertTrue(model.getPrintingWidth() > 0 && model.getPrintingHeight() > 0);
            }
        }
        assertTrue(IdPhotoStore.getModels(6).isEmpty());
    }
}
