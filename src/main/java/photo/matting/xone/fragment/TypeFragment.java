/*
 * Shows ID-photo sizes in a horizontal list above a four-page tabbed pager, and sends a tapped
 * size to the camera screen. A list tap stores the model in selectedModel and asks for an
 * interstitial. onAdDismissed then posts a request for camera and storage permission and, once
 * granted, starts PhotographActivity with that model. The pager holds one MoreFragment per
 * category index from 1 to 4, labelled by the four titles built in lazyInit. Views are looked up
 * through findViewCache, whose map is emptied in onDestroyView.
 */
package photo.matting.xone.fragment;

import android.Manifest;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SlidingTabLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import photo.matting.xone.R;
import photo.matting.xone.ViewIds;
import photo.matting.xone.activty.PhotographActivity;
import photo.matting.xone.ad.AdFragment;
import photo.matting.xone.adapter.IdPhotoAdapter;
import photo.matting.xone.adapter.MainPagerAdapter;
import photo.matting.xone.base.BaseFragment;
import photo.matting.xone.entity.IdPhotoModel;
import photo.matting.xone.util.IdPhotoStore;
import photo.matting.xone.util.PermissionHelper;

public final class TypeFragment extends AdFragment {

    /**
     * Null until the first list tap. onGranted passes whatever it holds at that moment.
     */
    private IdPhotoModel selectedModel;

    /**
     * Raw map from view id to View, created on the first lookup.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more;
    }

    @Override
    protected void lazyInit() {
        RecyclerView rv = (RecyclerView) findViewCache(ViewIds.rv);
        rv.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        // The list shows the models for category 1.
        List<IdPhotoModel> models = IdPhotoStore.getModels(1);
        final IdPhotoAdapter madapter = new IdPhotoAdapter(models);
        RecyclerView recyclerView = (RecyclerView) findViewCache(ViewIds.rv);
        recyclerView.setAdapter(madapter);
        madapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Taken from the adapter at the tapped position, so the model matches the row that
                // was shown.
                selectedModel = (IdPhotoModel) madapter.getItem(position);
                showInterstitialThenRun();
            }
        });
        String[] title = new String[]{"常用尺寸", "考试证件照", "护照签证", "个人证件"};
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        // The do-while adds index 1, compares 1 with 4 and moves on to 2, and so on. After adding
        // 4 the test 4 != 4 fails, leaving four pages for the four titles.
        int index = 1;

        do {
            fragments.add(MoreFragment.Companion.newInstance(index));
        } while (index++ != 4);

        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getChildFragmentManager(), fragments);
        QMUIViewPager pager = (QMUIViewPager) findViewCache(ViewIds.qvp_more);
        // The tab layout is bound to this same pager, and title's four entries label the four
        // pages in order.
        pager.setAdapter(mainPagerAdapter);
        ((SlidingTabLayout) findViewCache(ViewIds.tabLayout)).setViewPager((QMUIViewPager) findViewCache(ViewIds.qvp_more), title);
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache stops Views of the destroyed hierarchy from being returned later.
        this.clearViewCache();
    }

    @Override
    protected void onAdDismissed() {
        ((RecyclerView) findViewCache(ViewIds.rv)).post(new Runnable() {
            @Override
            public final void run() {
                // Both permissions are requested together, and the camera screen starts only from
                // onGranted.
                PermissionHelper.request(activity, new PermissionHelper.PermissionCallback() {
                    @Override
                    public final void onGranted() {
                        PhotographActivity.companion.start(activity, selectedModel);
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            }
        });
    }

    public void clearViewCache() {
        HashMap map = viewCache;
        if (map != null) {
            map.clear();
        }
    }

    /**
     * Returns the cached View for id, or finds it in getView() and caches it. Returns null,
     * without caching, while there is no view.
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
