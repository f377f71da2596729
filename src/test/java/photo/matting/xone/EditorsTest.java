/*
 * Robolectric tests that walk each editing screen from the main tabs, answer its picker with
 * generated pictures and check the output. The checks cover pixels and sizes of the saved picture,
 * file counts, toasts, dialogs and the picture extra passed to PsSaveActivity. Most tests reach
 * their screen through open, act on its views, then decode the path handed to the save screen.
 * Timing is driven by advancing the main looper and waiting on conditions.
 */
package photo.matting.xone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quexin.pickmedialib.MediaModel;
import com.xiaopo.flying.puzzle.SquarePuzzleView;
import com.yalantis.ucrop.UCropActivity;
import com.zero.magicshow.matting.MattingView;
import com.zero.magicshow.stickers.StickerView;
import com.zero.magicshow.stickers.TextSticker;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import photo.matting.xone.activty.CompressImageActivity;
import photo.matting.xone.activty.MainActivity;
import photo.matting.xone.activty.MattingActivity;
import photo.matting.xone.activty.PsCropActivity;
import photo.matting.xone.activty.PsFilterActivity;
import photo.matting.xone.activty.PsSaveActivity;
import photo.matting.xone.activty.PsTxtActivity;
import photo.matting.xone.activty.PuzzleActivity;
import photo.matting.xone.activty.SplicingActivity;
import photo.matting.xone.ad.AdCloseEvent;
import photo.matting.xone.adapter.TypefaceAdapter;
import photo.matting.xone.fragment.ImageEditFragment;
import photo.matting.xone.fragment.Tab2Frament;
import photo.matting.xone.util.IdPhotoStore;

/** Cut-out, puzzle, splicing, crop, compress, text, filter and the saved-picture screen. */
public class EditorsTest extends TestBase {

    /** Taps a tool on a tab page, answers its picker with these pictures and opens the screen it starts. */
    private <T extends Activity> T open(Class<? extends Fragment> page, int tool, Class<T> screen, String... pictures) {
        // Stores the launched activity in main before a tool on one of its tab pages is tapped.
        main = launch(MainActivity.class, new Intent());
        click(tab(page).requireView().findViewById(tool));
        pick(main, pictures);
        return follow(screen);
    }

    @Test
    public void cutOutDrawsUndoesRedoesAndSavesOnWhite() {
        MattingActivity matting = open(Tab2Frament.class, R.id.mattingButton, MattingActivity.class,
                photo("person.png", 200, 200, Color.BLUE, Color.RED));
        // Lets 600 ms of posted work run before the swipe.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        MattingView view = matting.findViewById(R.id.mattingView);
        View undo = matting.findViewById(R.id.qibUndo);
        View redo = matting.findViewById(R.id.qibRedo);
        float middle = view.getHeight() / 2f;
        // A short horizontal stroke through the center, from 45% to 55% of the width, gives one
        // undoable step.
        swipe(view, view.getWidth() * 0.45f, middle, view.getWidth() * 0.55f, middle);
        assertTrue(undo.isEnabled());
        click(undo);
        // One undo empties the history, so undo disables and redo enables.
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        click(redo);

        click(matting.findViewById(R.id.topbar_right_btn));
        waitUntil(matting::isFinishing);
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
        // A white corner and a red center show that the cut-out was saved on a white background.
        assertEquals(Color.WHITE, IdPhotoStore.bitmap.getPixel(5, 5));
        assertEquals(Color.RED, IdPhotoStore.bitmap.getPixel(100, 100));
    }

    @Test
    public void puzzleOfNineTakesBorderCornerAndBackgroundAndSaves() {
        String[] pictures = new String[9];
        for (int i = 0; i < 9; i++) {
            pictures[i] = photo("piece" + i + ".png", 60, 60, Color.RED, Color.RED);
        }
        PuzzleActivity puzzle = open(Tab2Frament.class, R.id.puzzleButton, PuzzleActivity.class, pictures);
        // Waits until the latest dialog, shown while the pieces load, has closed.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        SquarePuzzleView view = puzzle.findViewById(R.id.puzzleView);
        View seekBar = puzzle.findViewById(R.id.degreeSeekBar);
        click(puzzle.findViewById(R.id.borderButton));
        assertTrue(view.isNeedDrawLine());
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        click(puzzle.findViewById(R.id.cornerButton));
        // Drags the seek bar from its middle to the left edge to set a corner radius.
        swipe(seekBar, seekBar.getWidth() / 2f, 5, 0, 5);
        assertTrue(view.getPieceRadian() > 0);
        click(puzzle.findViewById(R.id.backgroundButton));
        RecyclerView colors = puzzle.findViewById(R.id.recyclerPictureColor);
        // Lets the color list lay out before its second holder is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        click(colors.findViewHolderForAdapterPosition(1).itemView);
        // Item 1 of the color list gives a black background.
        assertEquals(Color.BLACK, ((ColorDrawable) view.getBackground()).getColor());

        // Counted before saving so that exactly one new file can be asserted.
        File[] before = new File(app.getImgPath()).listFiles();
        click(puzzle.findViewById(R.id.topbar_right_btn));
        waitUntil(puzzle::isFinishing);
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
        File[] after = new File(app.getImgPath()).listFiles();
        assertEquals(before.length + 1, after.length);
    }

    @Test
    public void splicingSavesOneStitchedPicture() {
        SplicingActivity splicing = open(Tab2Frament.class, R.id.splicingButton, SplicingActivity.class,
                photo("a.png", 100, 50, Color.RED, Color.RED), photo("b.png", 200, 160, Color.BLUE, Color.BLUE));
        click(splicing.findViewById(R.id.top_bar_right_image));
        Bitmap saved = decode(next(PsSaveActivity.class).getStringExtra("Picture"));
        assertEquals(100, saved.getWidth());
        // Both pictures end up 100 wide, the narrower width: 200x160 becomes 100x80 and is stacked
        // under the 50-high piece, giving 130.
        assertEquals(130, saved.getHeight());
        // The top band comes from the first picture and the lower band from the second.
        assertEquals(Color.RED, saved.getPixel(50, 10));
        assertEquals(Color.BLUE, saved.getPixel(50, 120));
    }

    @Test
    public void cropSavesTheCroppedPicture() {
        PsCropActivity crop = open(ImageEditFragment.class, R.id.qib_crop, PsCropActivity.class,
                photo("wide.png", 300, 100, Color.GREEN, Color.GREEN));
        // The crop screen starts the uCrop screen for a result; that request is launched by hand
        // and its result fed back.
        Intent request = shadowOf(crop).getNextStartedActivityForResult().intent;
        UCropActivity cropScreen = launch(UCropActivity.class, request);
        // Picks the square aspect, so the 300x100 picture gives 100x100.
        clickText(cropScreen.getWindow().getDecorView(), "1:1");
        clickText(cropScreen.getWindow().getDecorView(), "完成");
        shadowOf(crop).receiveResult(request, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        Bitmap saved = decode(next(PsSaveActivity.class).getStringExtra("Picture"));
        assertEquals(100, saved.getWidth());
        assertEquals(100, saved.getHeight());
    }

    @Test
    public void compressWritesTheChosenFormat() throws IOException {
        main = launch(MainActivity.class, new Intent());
        click(tab(ImageEditFragment.class).requireView().findViewById(R.id.qib_compress));
        CompressImageActivity compress = follow(CompressImageActivity.class);
        click(compress.findViewById(R.id.btn_pick));
        // Two pictures of different sizes, so the list must end with two entries.
        pick(compress, photo("one.png", 80, 80, Color.RED, Color.BLUE), photo("two.png", 60, 90, Color.GRAY, Color.BLACK));
        ((Spinner) compress.findViewById(R.id.sp_format)).setSelection(0);
        click(compress.findViewById(R.id.btn_compress));
        RecyclerView list = compress.findViewById(R.id.rv_compress);
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && ((MediaModel) adapterItem(list, 0)).getName().endsWith(".jpg"));
        try (FileInputStream in = new FileInputStream(((MediaModel) adapterItem(list, 1)).getPath())) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the file holds JPEG data and does
            // not merely have a .jpg name.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // The done dialog names the count and the save folder; its icon is the first child in the
        // text's parent.
        View word = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已压缩 2 张，保存在 " + App.getInstance().getSavePath());
        ImageView icon = (ImageView) ((ViewGroup) word.getParent()).getChildAt(0);
        assertEquals(R.drawable.qmui_icon_notify_done, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // A quick second tap leaves no progress dialog; a later ad close compresses nothing again.
        View button = compress.findViewById(R.id.btn_compress);
        // Two taps in a row, with no idling in between.
        button.performClick();
        button.performClick();
        // Passes once no dialog on screen still shows the compressing text.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog.isShowing() && find(dialog.getWindow().getDecorView(), "正在压缩...") != null));
        // The dialog count must not grow after the ad-close event, meaning no new compression
        // starts.
        int dialogs = ShadowDialog.getShownDialogs().size();
        EventBus.getDefault().post(new AdCloseEvent());
        idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    private static Object adapterItem(RecyclerView list, int position) {
        // Reads the model behind a row through the quick adapter rather than through the views.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(position);
    }

    @Test
    public void textStickerIsStyledAndSaved() {
        PsTxtActivity txt;
        // The fonts are still loading when 300 ms have passed, as on a slow phone.
        synchronized (app.getAssets()) {
            txt = open(ImageEditFragment.class, R.id.qib_text, PsTxtActivity.class,
                    photo("text.png", 200, 200, Color.WHITE, Color.WHITE));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        RecyclerView typefaces = txt.findViewById(R.id.recycler_typeface);
        // Waits for three typefaces and for the picture to be shown.
        waitUntil(() -> typefaces.getAdapter().getItemCount() == 3 && ((ImageView) txt.findViewById(R.id.image)).getDrawable() != null);
        // Even with loading late, the selection lands on item 2.
        assertEquals(2, ((TypefaceAdapter) typefaces.getAdapter()).getSelectedPosition());
        click(txt.findViewById(R.id.ib_add_txt));
        // Types the text into the first EditText of the add-text dialog.
        findEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("你好");
        clickDialogText("确定");
        TextSticker sticker = (TextSticker) ((StickerView) txt.findViewById(R.id.sticker)).getCurrentSticker();

        click(typefaces.findViewHolderForAdapterPosition(1).itemView);
        // The sticker takes the typeface object held at list item 1.
        assertEquals(adapterItem(typefaces, 1), sticker.getTypeface());
        ((RadioGroup) txt.findViewById(R.id.rg_txt)).check(R.id.rb_txt2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View colors = txt.findViewById(R.id.color_list);
        // A zero-length swipe at x = 2 acts as a tap on the leftmost color.
        swipe(colors, 2, colors.getHeight() / 2f, 2, colors.getHeight() / 2f);
        SeekBar alpha = txt.findViewById(R.id.sb_alpha);
        alpha.setProgress(50);
        // setProgress alone does not call onStopTrackingTouch, so it is called here to apply the
        // alpha.
        shadowOf(alpha).getOnSeekBarChangeListener().onStopTrackingTouch(alpha);
        assertEquals(155, sticker.getAlpha());

        click(txt.findViewById(R.id.top_bar_right_image));
        Bitmap saved = decode(next(PsSaveActivity.class).getStringExtra("Picture"));
        int[] pixels = new int[200 * 200];
        saved.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        // The all-white picture must now contain some pixels darker in red, drawn by the sticker
        // text.
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> Color.red(pixel) < 200));
    }

    private static EditText findEditText(View view) {
        // Depth-first search that returns the first EditText, or null if there is none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The instanceof check in the condition also ends the loop at once for a view that is not
        // a group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void filterIsAppliedAndSaved() {
        PsFilterActivity filter = open(ImageEditFragment.class, R.id.qib_filter, PsFilterActivity.class,
                photo("filter.png", 120, 90, Color.RED, Color.RED));
        waitUntil(() -> ((ImageView) filter.findViewById(R.id.imageOriginal)).getDrawable() != null);
        RecyclerView list = filter.findViewById(R.id.recyclerFilter);
        // The pixel check below expects item 3 to turn the red picture gray, with equal red, green
        // and blue.
        click(list.findViewHolderForAdapterPosition(3).itemView);
        click(filter.findViewById(R.id.top_bar_right_image));
        int pixel = decode(next(PsSaveActivity.class).getStringExtra("Picture")).getPixel(10, 10);
        assertTrue(Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel));
    }

    @Test
    public void savedPictureIsShownWithItsPlace() {
        String path = photo("saved.png", 50, 50, Color.RED, Color.RED);
        PsSaveActivity.start(host(), path);
        PsSaveActivity save = follow(PsSaveActivity.class);
        // The path text must contain the path of the file passed in.
        assertTrue(((TextView) save.findViewById(R.id.tv_path)).getText().toString().contains(path));
        waitUntil(() -> ((ImageView) save.findViewById(R.id.iv_picture)).getDrawable() != null);
    }
}
