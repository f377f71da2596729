/*
 * Shows each picked media item as one image that Glide loads from its path, with ic_empty drawn
 * while the load runs.
 */
package photo.matting.xone.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quexin.pickmedialib.MediaModel;

import java.util.List;

import photo.matting.xone.R;

public class ShowAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    public ShowAdapter(List<MediaModel> data) {
        super(R.layout.item_show, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        // Glide.with(getContext()) ties the load to that context's lifecycle, so the request stops
        // when the host is destroyed.
        Glide.with(getContext()).load(item.getPath())
                .placeholder(R.mipmap.ic_empty)
                .into((ImageView) helper.findView(R.id.img));
    }
}
