package photo.matting.xone.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

import java.util.Arrays;

import photo.matting.xone.R;

public class CameraFilterAdapter extends SingleSelectAdapter<MagicFilterType, BaseViewHolder> {
    public CameraFilterAdapter() {
        // -1 means nothing is selected at start, so getSelectedItem() returns null.
        this(-1);
    }

    public CameraFilterAdapter(int position) {
        // 跳过第一个滤镜
        super(R.layout.item_camera_filter, Arrays.asList(g.e.a.k.b.a.a).subList(1, g.e.a.k.b.a.a.length));
        this.selectedPosition = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, MagicFilterType item) {
        helper.setImageResource(R.id.iv_item1, g.e.a.k.b.b.b(item));
        helper.setText(R.id.tv_item, g.e.a.k.b.b.a(item));
        helper.setVisible(R.id.iv_item2, selectedPosition == getItemPosition(item));
    }

}
