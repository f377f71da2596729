/*
 * Drives the ID-photo screens under Robolectric with the TestBase helpers: it launches
 * MainActivity or a single screen, clicks views, answers picker requests with generated PNGs, and
 * then checks the intent that started the next screen. The spec travels between screens as the
 * IdPhotoModel parcelable extra, which spec reads. The Type int extra tells the editor which entry
 * path opened it. The tab helper searches the activity held in the field main, so each test that
 * needs a tab page launches MainActivity first and stores it there.
 */
package photo.matting.xone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import photo.matting.xone.activty.EditActivity;
import photo.matting.xone.activty.MainActivity;
import photo.matting.xone.activty.PhotographActivity;
import photo.matting.xone.activty.PsSaveActivity;
import photo.matting.xone.adapter.CameraFilterAdapter;
import photo.matting.xone.entity.IdPhotoModel;
import photo.matting.xone.fragment.HomeFrament;
import photo.matting.xone.fragment.Tab4Fragment;
import photo.matting.xone.fragment.TypeFragment;
import photo.matting.xone.util.IdPhotoStore;

/** ID photos: the tabs, the size dialogs, the sample pictures, the spec lists, the camera and the editor. */
public class IdPhotoFlowTest extends TestBase {
    @Test
    public void appStartsOnItsTabsAndSurvivesRecreation() {
        // start is used instead of launch because the controller is needed later to recreate the
        // activity.
        ActivityController<MainActivity> controller = start(MainActivity.class, new Intent());
        main = controller.get();
        SlidingTabLayout tabs = main.findViewById(R.id.tab_main);
        assertEquals(7, tabs.getTabCount());
        assertEquals("首页", tabs.getTitleView(0).getText().toString());
        assertEquals("测试", tabs.getTitleView(6).getText().toString());
        assertTrue(tab(HomeFrament.class).getView().isShown());

        // Turning the phone on the 规格 tab re-creates the activity and every tab page.
        ((ViewPager) main.findViewById(R.id.pager_main)).setCurrentItem(1);
        // After recreate the old instance is gone, so main must be read again from the controller
        // before tab is called, or tab would search the fragments of the destroyed activity.
        controller.recreate();
        idle();
        main = controller.get();
        assertEquals(7, ((SlidingTabLayout) main.findViewById(R.id.tab_main)).getTabCount());
        // The second page stays selected across recreation, so TypeFragment's view is the one
        // shown, not HomeFrament's.
        assertTrue(tab(TypeFragment.class).getView().isShown());
        assertEquals(4, ((SlidingTabLayout) tab(TypeFragment.class).requireView().findViewById(R.id.tabLayout)).getTabCount());
        RecyclerView common = tab(TypeFragment.class).requireView().findViewById(R.id.recycler_more);
        assertTrue(common.isShown());
        // The common list is filled from group 4 of IdPhotoStore, so its item count has to match
        // getModels(4).
        assertEquals(IdPhotoStore.getModels(4).size(), common.getAdapter().getItemCount());
    }

    @Test
    public void sizeDialogAndPickedPhotoOpenTheEditorWithTheSpec() throws IOException {
        main = launch(MainActivity.class, new Intent());
        // A 120 by 160 picture with a blue backdrop and a skin-toned person shape; the same file
        // feeds both entry points.
        String photo = photo("person.png", 120, 160, Color.rgb(67, 142, 219), Color.rgb(200, 120, 90));

        // Home entry path: the background button opens the size dialog, and choosing 一寸 starts the
        // picker request that pick then answers.
        click(tab(HomeFrament.class).requireView().findViewById(R.id.background));
        clickDialogText("一寸");
        pick(main, photo);
        Intent edit = next(EditActivity.class);
        assertEquals(1, edit.getIntExtra("Type", -1));
        assertEquals("一寸", spec(edit).getTitle());
        // Pixel (2, 2) lies in the backdrop corner, so alpha 0 there shows the backdrop was
        // removed before the editor opened.
        assertEquals(0, Color.alpha(decode(edit.getStringExtra("Picture")).getPixel(2, 2)));

        // Second entry path: Tab4Fragment's start button reaches the editor with Type 2, and the
        // 45x45mm choice carries a printing height of 45.
        click(tab(Tab4Fragment.class).requireView().findViewById(R.id.start));
        clickDialogText("45x45mm");
        pick(main, photo);
        edit = next(EditActivity.class);
        assertEquals(2, edit.getIntExtra("Type", -1));
        assertEquals(45, spec(edit).getPrintingHeight());

        // A picture that can't be read: both pages tell it and close their progress dialog.
        String broken = app.getCacheDir() + "/broken.png";
        // Three bytes are not a valid image, so reading the picture fails in both flows.
        Files.write(Paths.get(broken), new byte[]{1, 2, 3});
        for (View start : new View[]{tab(HomeFrament.class).requireView().findViewById(R.id.background),
                tab(Tab4Fragment.class).requireView().findViewById(R.id.start)}) {
            // The toast record is reset on each pass so the check sees only the toast from this
            // pass.
            ShadowToast.reset();
            click(start);
            clickDialogText("一寸");
            pick(main, broken);
            // The check polls the looper until the toast appears instead of testing once after the
            // pick; the latest dialog is then the progress dialog, which must already be closed.
            waitUntil(() -> "图片读取失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void sampleArrowsStopAtBothEnds() {
        main = launch(MainActivity.class, new Intent());
        View tab4 = tab(Tab4Fragment.class).requireView();
        // The first right tap is already refused, so the sample pager starts at its last picture.
        click(tab4.findViewById(R.id.right));
        assertEquals("已经是最后一张", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 5; i++) {
            click(tab4.findViewById(R.id.left));
        }
        // Five left taps from the last picture add no toast and the sixth is refused, so there are
        // six sample pictures.
        assertEquals(1, ShadowToast.shownToastCount());
        click(tab4.findViewById(R.id.left));
        assertEquals("已经是第一张", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void specListsOpenTheCameraWithTheTappedSpec() {
        main = launch(MainActivity.class, new Intent());
        RecyclerView sizes = tab(TypeFragment.class).requireView().findViewById(R.id.rv);
        // Position 2 of the size list is the 大一寸 spec; tapping it starts the camera screen with
        // that spec.
        click(sizes.findViewHolderForAdapterPosition(2).itemView);
        assertEquals("大一寸", spec(next(PhotographActivity.class)).getTitle());

        RecyclerView common = tab(TypeFragment.class).requireView().findViewById(R.id.recycler_more);
        click(common.findViewHolderForAdapterPosition(3).itemView);
        // The expected title is read from the store rather than written out, so the check follows
        // whatever group 4 holds.
        assertEquals(IdPhotoStore.getModels(4).get(3).getTitle(), spec(next(PhotographActivity.class)).getTitle());
    }

    @Test
    public void cameraScreenWarnsWithoutFaceAndItsAlbumReachesTheEditor() {
        // Entry 4 of group 1 is the spec that the editor later reports as 二寸.
        IdPhotoModel model = IdPhotoStore.getModels(1).get(4);
        PhotographActivity camera = launch(PhotographActivity.class, new Intent().putExtra("IdPhotoModel", model));
        click(camera.findViewById(R.id.qib_shutter));
        // The shutter finds no face here, so it shows the 未检测到人脸 dialog instead of taking a
        // picture.
        assertTrue(dialogText().contains("未检测到人脸"));

        // Album path: the editor is started with Type 0 and the camera screen finishes itself.
        click(camera.findViewById(R.id.tv_album));
        pick(camera, photo("person.png", 120, 160, Color.WHITE, Color.BLACK));
        Intent edit = next(EditActivity.class);
        assertEquals(0, edit.getIntExtra("Type", -1));
        assertEquals("二寸", spec(edit).getTitle());
        assertTrue(camera.isFinishing());

        // Without a spec the screen closes at once, and closing it must not fail.
        ActivityController<PhotographActivity> bare = start(PhotographActivity.class, new Intent());
        assertTrue(bare.get().isFinishing());
        bare.pause().stop().destroy();
    }

    @Test
    public void editorSavesAtTheSpecSizeOnTheChosenColourAndType2ShowsFilters() {
        // A 100 by 140 transparent cutout with a circle in the default Paint colour, black, at its
        // centre.
        Bitmap cutout = Bitmap.createBitmap(100, 140, Bitmap.Config.ARGB_8888);
        new Canvas(cutout).drawCircle(50, 70, 30, new Paint());
        Intent intent = new Intent().putExtra("Picture", save(cutout, "cutout.png"))
                .putExtra("IdPhotoModel", IdPhotoStore.getModels(1).get(1));
        EditActivity edit = launch(EditActivity.class, new Intent(intent).putExtra("Type", 1));
        RecyclerView list = edit.findViewById(R.id.rv_edit);
        // Position 2 of the colour list is the backdrop colour that shows up as 0xFFD9001B in the
        // saved corner.
        click(list.findViewHolderForAdapterPosition(2).itemView);
        click(edit.findViewById(R.id.top_bar_right_image));
        Bitmap saved = decode(next(PsSaveActivity.class).getStringExtra("Picture"));
        // Entry 1 of group 1 is 25 by 35 mm; 295 by 413 pixels matches that size at 300 dpi: 25 /
        // 25.4 * 300 ≈ 295 and 35 / 25.4 * 300 ≈ 413.
        assertEquals(295, saved.getWidth());
        assertEquals(413, saved.getHeight());
        assertEquals(0xFFD9001B, saved.getPixel(3, 3));
        // Pixel (147, 206) is the centre of the saved picture, where the scaled circle lands.
        assertEquals(Color.BLACK, saved.getPixel(147, 206));

        // Same picture and spec, but Type 2 puts a CameraFilterAdapter in the bottom list.
        edit = launch(EditActivity.class, new Intent(intent).putExtra("Type", 2));
        list = edit.findViewById(R.id.rv_edit);
        assertTrue(list.getAdapter() instanceof CameraFilterAdapter);
        click(list.findViewHolderForAdapterPosition(3).itemView);
        int corner = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.iv_photo)).getDrawable()).getBitmap().getPixel(3, 3);
        // Equal red, green and blue values in the preview corner show that filter 3 makes the
        // picture grey.
        assertTrue(Color.red(corner) == Color.green(corner) && Color.green(corner) == Color.blue(corner));
    }

    /**
     * Every screen in this flow passes the spec under the same key, so one reader serves all of
     * them.
     */
    private static IdPhotoModel spec(Intent intent) {
        return intent.getParcelableExtra("IdPhotoModel");
    }
}
