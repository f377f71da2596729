/*
 * Exercises the media picker with four buttons and shows each outcome in the top bar title. Each
 * button builds PickMediaParams with its own request code, 1 to 4. The callback registered in
 * onAttach switches on that code: code 1 shows the single picture's path, and codes 2 to 4 show
 * how many pictures, videos or audio files came back. Views come from findViewCache, a map from id
 * to View that is emptied in onDestroyView.
 */
package photo.matting.xone.fragment;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.PickMediaContract;
import com.quexin.pickmedialib.PickMediaParams;
import com.quexin.pickmedialib.PickMediaResult;

import java.util.HashMap;

import photo.matting.xone.R;
import photo.matting.xone.ViewIds;
import photo.matting.xone.base.BaseFragment;

public final class TestFragment extends BaseFragment {
    /**
     * Set in onAttach. Each button checks it for null, so a tap before attachment does nothing.
     */
    private ActivityResultLauncher<PickMediaParams> launcher;

    /**
     * Raw map from view id to View, created on the first lookup.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void lazyInit() {
        ((QMUITopBarLayout) findViewCache(ViewIds.testTopBar)).setTitle(R.string.app_name);
        ((Button) findViewCache(ViewIds.pickImageButton)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                ActivityResultLauncher<PickMediaParams> pickLauncher = TestFragment.this.launcher;
                if (pickLauncher != null) {
                    PickMediaParams params = new PickMediaParams();
                    params.picture();
                    // No maxCount is set, and the callback for code 1 reads only get(0).
                    params.requestCode(1);
                    pickLauncher.launch(params);
                }

            }
        });
        ((Button) findViewCache(ViewIds.pickImagesButton)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                ActivityResultLauncher<PickMediaParams> pickLauncher = TestFragment.this.launcher;
                if (pickLauncher != null) {
                    PickMediaParams params = new PickMediaParams();
                    params.picture();
                    // Up to nine pictures; the callback for code 2 reports only their count.
                    params.maxCount(9);
                    params.requestCode(2);
                    pickLauncher.launch(params);
                }

            }
        });
        ((Button) findViewCache(ViewIds.pickVideoButton)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                ActivityResultLauncher<PickMediaParams> pickLauncher = TestFragment.this.launcher;
                if (pickLauncher != null) {
                    PickMediaParams params = new PickMediaParams();
                    // Uses video() where the image buttons use picture(). The result is reported as videos.
                    params.video();
                    params.maxCount(9);
                    params.requestCode(3);
                    pickLauncher.launch(params);
                }

            }
        });
        ((Button) findViewCache(ViewIds.pickAudioButton)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                ActivityResultLauncher<PickMediaParams> pickLauncher = TestFragment.this.launcher;
                if (pickLauncher != null) {
                    PickMediaParams params = new PickMediaParams();
                    // Uses audio(). The result is reported as audio.
                    params.audio();
                    params.maxCount(9);
                    params.requestCode(4);
                    pickLauncher.launch(params);
                }

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered in onAttach so it exists before the fragment is created, which
        // registerForActivityResult requires.
        this.launcher = this.registerForActivityResult(new PickMediaContract(), new ActivityResultCallback<PickMediaResult>() {
            public final void onActivityResult(PickMediaResult it) {
                if (it.isSuccess()) {
                    String text;
                    // Only codes 1 to 4 have a case; any other code is ignored.
                    switch (it.getRequestCode()) {
                        case 1:
                            TestFragment fragment = TestFragment.this;
                            text = it.getData().get(0).getPath();
                            fragment.showResult((QMUITopBarLayout) fragment.findViewCache(ViewIds.testTopBar), text);
                            break;
                        case 2:
                            // For example, three pictures set the title to 选择了3张图片.
                            TestFragment.this.showResult((QMUITopBarLayout) TestFragment.this.findViewCache(ViewIds.testTopBar), "选择了" + it.getData().size() + "张图片");
                            break;
                        case 3:
                            TestFragment.this.showResult((QMUITopBarLayout) TestFragment.this.findViewCache(ViewIds.testTopBar), "选择了" + it.getData().size() + "个视频");
                            break;
                        case 4:
                            TestFragment.this.showResult((QMUITopBarLayout) TestFragment.this.findViewCache(ViewIds.testTopBar), "选择了" + it.getData().size() + "个音频");
                            break;
                    }
                }
            }
        });
    }

    private void showResult(QMUITopBarLayout topBar, String text) {
        topBar.setTitle(text);
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache stops Views of the destroyed hierarchy from being returned later.
        this.clearViewCache();
    }

    public void clearViewCache() {
        HashMap map = viewCache;
        if (map != null) {
            map.clear();
        }
    }

    /**
     * Returns the cached View for id, or finds it in getView() and caches it. Returns null while
     * there is no view.
     */
    public View findViewCache(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            // A null result is stored, but the next get still returns null, so that id is searched
            // again on every call.
            viewCache.put(id, view);
        }
        return view;
    }
}
