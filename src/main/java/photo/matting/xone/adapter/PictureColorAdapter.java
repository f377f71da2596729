/*
 * Lists colour swatches: each Integer is a colour value painted as the row background, and a
 * marker shows on the selected row, which starts at the first.
 */
package photo.matting.xone.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import photo.matting.xone.R;

public class PictureColorAdapter extends SingleSelectAdapter<Integer, BaseViewHolder> {
    public PictureColorAdapter(List<Integer> data) {
        super(R.layout.item_picture_color, data);
        this.selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setBackgroundColor(R.id.qiv2_item2, item);
        helper.setVisible(R.id.qiv2_item1, getItemPosition(item) == selectedPosition);
    }
}
