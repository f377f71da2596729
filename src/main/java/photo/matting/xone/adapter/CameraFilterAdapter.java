/*
 * Lists camera filters for single selection, drawing each as a thumbnail and a name, with a marker
 * shown only on the selected row. The data is FilterTypes.ALL without its first entry, so adapter
 * position p holds ALL[p + 1].
 */
package photo.matting.xone.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zero.magicshow.core.filter.utils.FilterTypeHelper;
import com.zero.magicshow.core.filter.utils.FilterTypes;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

import java.util.Arrays;

import photo.matting.xone.R;

public class CameraFilterAdapter extends SingleSelectAdapter<MagicFilterType, BaseViewHolder> {
    public CameraFilterAdapter() {
        // -1 starts with no row selected, and getSelectedItem returns null for it.
        this(-1);
    }

    public CameraFilterAdapter(int position) {
        // 跳过第一个滤镜
        super(R.layout.item_camera_filter, Arrays.asList(FilterTypes.ALL).subList(1, FilterTypes.ALL.length));
        this.selectedPosition = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, MagicFilterType item) {
        helper.setImageResource(R.id.iv_item1, FilterTypeHelper.getThumbnail(item));
        helper.setText(R.id.tv_item, FilterTypeHelper.getName(item));
        // The marker's visibility is set on every bind, so a recycled row never keeps a marker
        // from the last row it showed.
        helper.setVisible(R.id.iv_item2, selectedPosition == getItemPosition(item));
    }

}
