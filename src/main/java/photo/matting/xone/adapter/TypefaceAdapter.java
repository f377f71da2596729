/*
 * Lists typefaces as sample text rows for single choice, with the first selected at start. The
 * selected row gets the highlighted background and white text, and each other row gets the plain
 * background and black text.
 */
package photo.matting.xone.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import photo.matting.xone.R;

public final class TypefaceAdapter extends SingleSelectAdapter<Typeface, BaseViewHolder> {
    public TypefaceAdapter() {
        super(R.layout.item_typeface);
        this.selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder holder, Typeface item) {
        TextView tv = (TextView) holder.getView(R.id.tv_item);
        tv.setTypeface(item);
        int color;
        // Both branches set the background and the colour, because a recycled holder keeps
        // whatever the last row bound to it set.
        if (getItemPosition(item) == selectedPosition) {
            tv.setBackgroundResource(R.mipmap.ic_txt_typeface_item_t);
            color = Color.WHITE;
        } else {
            tv.setBackgroundResource(R.mipmap.ic_txt_typeface_item);
            color = Color.BLACK;
        }
        tv.setTextColor(color);
    }
}
