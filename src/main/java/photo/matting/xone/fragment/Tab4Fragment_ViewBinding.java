/*
 * Binds Tab4Fragment's views for it: finds img and start in the inflated view and routes clicks on
 * start, left and right to target.onClick. Each listener is a DebouncingOnClickListener, so a
 * burst of rapid taps results in a single call.
 */
package photo.matting.xone.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import photo.matting.xone.R;

public class Tab4Fragment_ViewBinding implements Unbinder {
    public Tab4Fragment_ViewBinding(Tab4Fragment target, View view) {
        target.img = Utils.findRequiredViewAsType(view, R.id.img, "field 'img'", ImageView.class);
        // start is looked up once and serves both as the bound field and as a click source.
        View view1 = Utils.findRequiredView(view, R.id.start, "field 'start' and method 'onClick'");
        target.start = Utils.castView(view1, R.id.start, "field 'start'", QMUIAlphaImageButton.class);
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        Utils.findRequiredView(view, R.id.left, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        Utils.findRequiredView(view, R.id.right, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    /**
     * Left empty, so the fields and listeners set in the constructor stay in place.
     */
    @Override
    public void unbind() {
    }
}
