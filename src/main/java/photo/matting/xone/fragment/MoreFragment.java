/*
 * Lists ID photo print specs for one category and opens the camera screen for the spec the user
 * taps. newInstance stores a paramsType argument, and lazyInit maps it to an IdPhotoStore category
 * and fills the recycler's adapter. A tap saves the item in model and shows an interstitial ad.
 * When the ad closes, camera and storage permissions are requested, and once they are granted
 * PhotographActivity starts with model as an extra. Views are looked up through an id-keyed cache
 * that onDestroyView empties.
 */
package photo.matting.xone.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import photo.matting.xone.R;
import photo.matting.xone.ViewIds;
import photo.matting.xone.activty.PhotographActivity;
import photo.matting.xone.ad.AdFragment;
import photo.matting.xone.adapter.PrintSpecAdapter;
import photo.matting.xone.entity.IdPhotoModel;
import photo.matting.xone.util.IdPhotoStore;
import photo.matting.xone.util.PermissionHelper;

public final class MoreFragment extends AdFragment {
    /**
     * Instances come from Companion.newInstance; the public constructor lets Android re-create them.
     */
    public static final Companion Companion = new Companion();
    /**
     * Created on the first lookup; it is cleared, not set to null, when the view is destroyed.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Set on each list tap, so the last tap before the ad closes wins.
     */
    private IdPhotoModel model;

    public MoreFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    protected void lazyInit() {
        int paramsType = 0;
        Bundle it = getArguments();
        if (it != null) {
            // Missing arguments fall back to 0, which matches no case below, so setList is never
            // called.
            paramsType = it.getInt("paramsType", 0);
        }
        final PrintSpecAdapter adapter = new PrintSpecAdapter((List) null);
        // paramsType maps to a category: 1 to 4, 2 to 2, 3 to 5 and 4 to 3; for example,
        // newInstance(3) lists getModels(5).
        switch (paramsType) {
            case 1:
                adapter.setList(IdPhotoStore.getModels(4));
                break;
            case 2:
                adapter.setList(IdPhotoStore.getModels(2));
                break;
            case 3:
                adapter.setList(IdPhotoStore.getModels(5));
                break;
            case 4:
                adapter.setList(IdPhotoStore.getModels(3));
                break;
        }
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> quickAdapter, View itemView, int position) {
                model = (IdPhotoModel) adapter.getItem(position);
                showInterstitialThenRun();
            }
        });
        // Needs the fragment's view, since findViewCache returns null without one.
        RecyclerView recyclerView = (RecyclerView) findViewCache(ViewIds.recycler_more);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView recyclerView2 = (RecyclerView) findViewCache(ViewIds.recycler_more);
        recyclerView2.setAdapter(adapter);
    }

    @Override
    protected void onAdDismissed() {
        // The parent's handling runs first; the camera flow is then posted to the recycler so it
        // runs after the ad has gone.
        super.onAdDismissed();
        ((RecyclerView) findViewCache(ViewIds.recycler_more)).post(new Runnable() {
            @Override
            public final void run() {
                PermissionHelper.requestInFragment(MoreFragment.this, new PermissionHelper.PermissionCallback() {
                    @Override
                    public final void onGranted() {
                        MoreFragment moreFragment = MoreFragment.this;
                        // AnkoInternals builds an intent with model under the key IdPhotoModel and
                        // starts it from the host activity.
                        Pair[] params = {TuplesKt.to("IdPhotoModel", moreFragment.model)};
                        FragmentActivity requireActivity = moreFragment.requireActivity();
                        AnkoInternals.internalStartActivity(requireActivity, PhotographActivity.class, params);
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references to views of the destroyed hierarchy, so a new view gets fresh lookups.
        clearViewCache();
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Returns the cached view, or else searches the root view and caches the result. With no root
     * view it returns null and caches nothing; a failed lookup is cached as null and retried on
     * the next call.
     */
    public View findViewCache(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(viewId);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The type is kept in arguments, which are restored when the fragment is re-created,
         * rather than in a field.
         */
        public final MoreFragment newInstance(int type) {
            MoreFragment fragment = new MoreFragment();
            Bundle args = new Bundle();
            args.putInt("paramsType", type);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
