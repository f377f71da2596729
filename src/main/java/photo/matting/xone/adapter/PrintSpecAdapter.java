/*
 * Lists print specs in item_more rows: the title, then the printing width and height in
 * millimetres.
 */
package photo.matting.xone.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import photo.matting.xone.R;
import photo.matting.xone.entity.IdPhotoModel;

public class PrintSpecAdapter extends BaseQuickAdapter<IdPhotoModel, BaseViewHolder> {
    public PrintSpecAdapter(List<IdPhotoModel> data) {
        super(R.layout.item_more, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IdPhotoModel item) {
        helper.setText(R.id.tv_item1, item.getTitle());
        // The newline after "mm*" puts the height on its own line.
        helper.setText(R.id.tv_item2, item.getPrintingWidth() + "mm*\n" + item.getPrintingHeight() + "mm");
    }
}
