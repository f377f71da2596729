/*
 * Shows four image tools under one top bar and sends each one through an ad, a permission check,
 * the media picker and then a tool screen. A button click stores its index in selectedIndex.
 * onAdDismissed later reads that index to build the picker settings and passes it on as the
 * request code. The result callback registered in onAttach switches on that code to start
 * splicing, the puzzle screen or matting. findViewCache memoizes view lookups by id in viewCache,
 * and onDestroyView empties that map.
 */
package photo.matting.xone.fragment;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.MediaModel;
import com.quexin.pickmedialib.PickMediaContract;
import com.quexin.pickmedialib.PickMediaParams;
import com.quexin.pickmedialib.PickMediaResult;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleLayouts;
import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout;
import com.xiaopo.flying.puzzle.straight.StraightPuzzleLayout;
import com.xiaopo.flying.puzzle.template.TemplatePuzzleLayout;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.HashMap;

import photo.matting.xone.R;
import photo.matting.xone.ViewIds;
import photo.matting.xone.activty.MattingActivity;
import photo.matting.xone.activty.PuzzleActivity;
import photo.matting.xone.activty.SplicingActivity;
import photo.matting.xone.ad.AdFragment;
import photo.matting.xone.util.BitmapUtils;
import photo.matting.xone.util.IdPhotoStore;
import photo.matting.xone.util.PermissionHelper;

public final class Tab2Frament extends AdFragment {
    /**
     * Index of the tool tapped last: 0 for splicingButton, 1 for puzzleButton, 2 for mattingButton
     * and 3 for cutoutButton. It stays -1 until the first tap, and onGranted's default branch
     * returns for -1, so no picker opens.
     */
    private int selectedIndex = -1;

    /**
     * Assigned in onAttach and read in onGranted. It is null before attachment, and onGranted then
     * returns without launching.
     */
    private ActivityResultLauncher<PickMediaParams> launcher;

    /**
     * Raw map from view id (a boxed Integer) to the View found for it. It is created on the first
     * lookup and emptied in onDestroyView.
     */
    private HashMap viewCache;

    @Override
    protected void lazyInit() {
        super.lazyInit();
        ((QMUITopBarLayout) findViewCache(ViewIds.tab2TopBar)).setTitle("图片处理").setTextColor(Color.parseColor("#FE8431"));
        ((QMUIAlphaImageButton) findViewCache(ViewIds.splicingButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The choice is recorded before the ad is requested, because onAdDismissed reads
                // selectedIndex rather than receiving the index as an argument.
                Tab2Frament.this.setSelectedIndex(0);
                Tab2Frament.this.showInterstitialThenRun();
            }
        });
        ((QMUIAlphaImageButton) findViewCache(ViewIds.puzzleButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Tab2Frament.this.setSelectedIndex(1);
                Tab2Frament.this.showInterstitialThenRun();
            }
        });
        ((QMUIAlphaImageButton) findViewCache(ViewIds.mattingButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Tab2Frament.this.setSelectedIndex(2);
                Tab2Frament.this.showInterstitialThenRun();
            }
        });
        ((QMUIAlphaImageButton) findViewCache(ViewIds.cutoutButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Tab2Frament.this.setSelectedIndex(3);
                Tab2Frament.this.showInterstitialThenRun();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab2;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registration happens in onAttach so it runs before the fragment is created, as
        // registerForActivityResult requires. Calling it later, for example from a click, would
        // throw.
        this.launcher = this.registerForActivityResult(new PickMediaContract(), new ActivityResultCallback<PickMediaResult>() {
            @Override
            public final void onActivityResult(PickMediaResult it) {
                // A cancelled or failed pick takes no action.
                if (it.isSuccess()) {
                    // This value is the one passed to params.requestCode in onGranted, so cases 0 to 3 line
                    // up with selectedIndex.
                    switch (it.getRequestCode()) {
                        case 0: {
                            SplicingActivity.Starter starter = SplicingActivity.Companion;
                            FragmentActivity host = Tab2Frament.this.activity;
                            ArrayList<MediaModel> resultData = it.getData();
                            // Passes the whole selection to the splicing screen. Case 0's picker
                            // allowed 2 to 30 pictures. The constant 2 is passed unchanged.
                            starter.start(host, 2, resultData);
                            break;
                        }
                        case 1: {//拼图
                            PuzzleLayout puzzle = PuzzleLayouts.getDefaultLayout();

                            // Stays -1 for a layout that is neither straight nor slant, such as a
                            // template layout.
                            int themeId = -1;
                            if (puzzle instanceof StraightPuzzleLayout) {
                                themeId = ((StraightPuzzleLayout) puzzle).getTheme();
                            } else if (puzzle instanceof SlantPuzzleLayout) {
                                themeId = ((SlantPuzzleLayout) puzzle).getTheme();
                            }

                            // 0 only for template puzzles, otherwise 1.
                            int puzzleType = 1;
                            if (puzzle instanceof TemplatePuzzleLayout) {
                                puzzleType = 0;
                            }
                            PuzzleActivity.Companion starter = PuzzleActivity.Companion;
                            FragmentActivity host = Tab2Frament.this.activity;
                            ArrayList<MediaModel> resultData = it.getData();
                            // The 9 equals the exact count that case 1's picker demands (minCount
                            // and maxCount both 9), so resultData holds nine pictures.
                            starter.start(host, puzzleType, 9, themeId, resultData);
                            break;
                        }

                        // Both entries need the same input: the first picked image, decoded at
                        // half of the two screen sizes. For example, 1080 and 2340 give bounds of
                        // 540 and 1170.
                        case 3: //抠图的逻辑是一样的
                        case 2:
                            // Only the first picked picture is decoded. The picker for codes 2 and
                            // 3 sets no counts, and any further pictures are ignored.
                            IdPhotoStore.bitmap = BitmapUtils.decodeScaled(it.getData().get(0).getPath(), QMUIDisplayHelper.getScreenWidth(Tab2Frament.this.activity) / 2, QMUIDisplayHelper.getScreenHeight(Tab2Frament.this.activity) / 2);
                            // The intent carries no extras (an empty Pair array). The only image
                            // data set here is the static IdPhotoStore.bitmap, assigned just
                            // before.
                            AnkoInternals.internalStartActivity(Tab2Frament.this.requireActivity(), MattingActivity.class, new Pair[0]);
                            break;
                    }
                }
            }
        });

    }

    @Override
    protected void onAdDismissed() {
        super.onAdDismissed();
        ((QMUIAlphaImageButton) findViewCache(ViewIds.splicingButton)).post(new Runnable() {
            @Override
            public final void run() {
                PermissionHelper.request(Tab2Frament.this.activity, new PermissionHelper.PermissionCallback() {
                    @Override
                    public final void onGranted() {
                        // The index is read when permission is granted, not when the ad closed, so
                        // it reflects the latest tap.
                        int index = Tab2Frament.this.getSelectedIndex();
                        // Every case either assigns both params and type or returns. That
                        // guarantees both are set at params.requestCode below.
                        PickMediaParams params;
                        int type;
                        ActivityResultLauncher<PickMediaParams> pickLauncher;
                        // For example, a tap on puzzleButton leaves index 1. That gives a pick of
                        // exactly nine pictures with request code 1, which the result callback
                        // turns into the puzzle screen.
                        switch (index) {
                            case 0:
                                pickLauncher = Tab2Frament.this.launcher;
                                if (pickLauncher != null) {
                                    params = new PickMediaParams();
                                    params.picture();
                                    params.minCount(2);
                                    params.maxCount(30);
                                    type = 0;
                                } else {
                                    return;
                                }
                                break;
                            case 1:
                                pickLauncher = Tab2Frament.this.launcher;
                                if (pickLauncher != null) {
                                    params = new PickMediaParams();
                                    params.picture();
                                    params.minCount(9);
                                    params.maxCount(9);
                                    type = 1;
                                } else {
                                    return;
                                }
                                break;
                            case 2:
                                pickLauncher = Tab2Frament.this.launcher;
                                if (pickLauncher != null) {
                                    params = new PickMediaParams();
                                    params.picture();
                                    // No counts are set for matting or cutout; the result callback
                                    // uses only the first picture either way.
                                    type = 2;
                                } else {
                                    return;
                                }
                                break;
                            case 3:
                                pickLauncher = Tab2Frament.this.launcher;
                                if (pickLauncher != null) {
                                    params = new PickMediaParams();
                                    params.picture();
                                    type = 3;
                                } else {
                                    return;
                                }
                                break;
                            // Covers the initial -1 and any other value, so nothing is launched.
                            default:
                                return;
                        }

                        // type always equals index, so the request code tells the result callback
                        // which tool was tapped.
                        params.requestCode(type);
                        pickLauncher.launch(params);
                    }
                }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache stops Views from the destroyed hierarchy from being returned once a
        // new view is created.
        this.clearViewCache();
    }

    public void clearViewCache() {
        HashMap map = viewCache;
        if (map != null) {
            map.clear();
        }
    }

    /**
     * Returns the cached View for id, or looks it up in getView() and caches it. Returns null
     * while the fragment has no view.
     */
    public View findViewCache(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                // Nothing is cached here, so a later call after the view exists will search again.
                return null;
            }
            view = root.findViewById(id);
            // A null result from findViewById is stored too, but the next get still returns null,
            // so that id is searched again on every call.
            viewCache.put(id, view);
        }
        return view;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
