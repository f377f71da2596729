/*
 * Connects HomeFrament to its layout. topBar is looked up as a QMUITopBarLayout, and the filter,
 * person and background views each get a debouncing listener that calls HomeFrament.onClick, which
 * tells them apart by view id.
 */
package photo.matting.xone.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import photo.matting.xone.R;

public class HomeFrament_ViewBinding implements Unbinder {
    public HomeFrament_ViewBinding(HomeFrament target, View source) {
        // Each required lookup throws an exception naming the field or method if its id is absent
        // from the layout.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.filter, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.person, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.background, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Unbinding releases nothing: the target keeps topBar and the views keep their listeners.
     */
    public void unbind() {
    }
}
