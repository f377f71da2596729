// Stand-in for the magicshow library (not served by any registry): only what this app calls.
package com.zero.magicshow.matting;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class MattingModeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnModeSelectedListener {
        void onModeSelected(MattingMode model);
    }

    private final List<MattingMode> modes = MattingMode.getModes();
    private int selected = -1;
    private int selectedColor = Color.RED;
    private int normalColor = Color.GRAY;
    private OnModeSelectedListener listener;

    public void setSelectedColor(int color) {
        selectedColor = color;
        notifyDataSetChanged();
    }

    public void setNormalColor(int color) {
        normalColor = color;
        notifyDataSetChanged();
    }

    public void setOnModeSelectedListener(OnModeSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(15);
        return new RecyclerView.ViewHolder(tv) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView tv = (TextView) holder.itemView;
        MattingMode model = modes.get(position);
        tv.setText(model.getName());
        tv.setTextColor(position == selected ? selectedColor : normalColor);
        tv.setOnClickListener(v -> {
            setSelectedPosition(holder.getAdapterPosition());
            if (listener != null) listener.onModeSelected(model);
        });
    }

    @Override
    public int getItemCount() {
        return modes.size();
    }
}
