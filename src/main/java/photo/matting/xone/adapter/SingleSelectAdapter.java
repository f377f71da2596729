/*
 * Adds one selected position to a quick adapter. Subclasses read selectedPosition in convert to
 * mark the chosen row, and changing it redraws only the old and the new row.
 */
package photo.matting.xone.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class SingleSelectAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    /**
     * May be -1 or past the end of the data; getSelectedItem returns null in both cases.
     */
    protected int selectedPosition;

    public SingleSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    public SingleSelectAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public T getSelectedItem() {
        if (selectedPosition >= 0 && selectedPosition < getData().size()) {
            return getItem(selectedPosition);
        }
        return null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean setSelectedPosition(int position) {
        if (selectedPosition == position) {
            return false;
        }
        // Positions from getItemCount() upward are refused: with 5 items, 4 is accepted and 5
        // returns false.
        if (position > getItemCount() - 1) {
            return false;
        }
        int p = this.selectedPosition;
        selectedPosition = position;
        // Both rows are redrawn so the old row's marker clears and the new row's marker appears.
        notifyItemChanged(p);
        notifyItemChanged(this.selectedPosition);
        return true;
    }

    public boolean selectItem(T item) {
        return setSelectedPosition(getItemPosition(item));
    }
}
