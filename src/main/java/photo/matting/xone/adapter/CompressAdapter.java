/*
 * Lists picked media items, loading each path into the row image through Glide and showing the
 * name and a size line. The adapter starts empty and gets its data later through the base adapter.
 */
package photo.matting.xone.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quexin.pickmedialib.MediaModel;

import photo.matting.xone.R;

public class CompressAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    public CompressAdapter() {
        super(R.layout.item_compress);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        ImageView iv = (ImageView) helper.getView(R.id.iv_item1);
        Glide.with(getContext()).load(item.getPath()).into(iv);
        helper.setText(R.id.tv_item1, item.getName());
        // Reads as size, then width*height: a size of 2048 with 1080 by 1920 gives
        // "2048，1080*1920", with a full-width comma.
        helper.setText(R.id.tv_item2, item.getSize() + "，" + item.getWidth() + "*" + item.getHeight());
    }
}
