/*
 * Lists ID photo specs, showing each title and its printing size in millimetres over two lines: a
 * width of 25 and a height of 35 give "25mm*" then "35mm".
 */
package photo.matting.xone.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import photo.matting.xone.R;
import photo.matting.xone.entity.IdPhotoModel;

public class IdPhotoAdapter extends BaseQuickAdapter<IdPhotoModel, BaseViewHolder> {
    public IdPhotoAdapter(List<IdPhotoModel> data) {
        super(R.layout.item_cz, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IdPhotoModel item) {
        helper.setText(R.id.tv, item.getTitle());
        helper.setText(R.id.tv2, item.getPrintingWidth() + "mm*\n" + item.getPrintingHeight() + "mm");
    }
}
