/*
 * Shows a list of drawable resource ids, one image per row; each Integer goes straight to
 * setImageResource, so it must be a valid drawable id.
 */
package photo.matting.xone.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import photo.matting.xone.R;

public class ChangeAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public ChangeAdapter(List<Integer> data) {
        super(R.layout.item_change, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_item, item);
    }
}
