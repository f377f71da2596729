/*
 * Feeds any widget that takes a plain BaseAdapter with format strings, one TextView row each. A
 * private list holds the given strings and backs getItem and getCount, so later changes to the
 * caller's list do not show here.
 */
package photo.matting.xone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import photo.matting.xone.R;

public class CompressFormatAdapter extends BaseAdapter {
    private final ArrayList<String> items = new ArrayList<>();
    private final Context context;

    public CompressFormatAdapter(Context context, List<String> data) {
        this.context = context;
        items.clear();
        // addAll throws a NullPointerException on a null list.
        items.addAll(data);
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just the row positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused as it is and only its text is replaced, so every row must
        // use the item_compress_format layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_compress_format, parent, false);
        }
        TextView tv = convertView.findViewById(R.id.tv_item);
        tv.setText(getItem(position));
        return convertView;
    }
}
