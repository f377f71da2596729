// Stand-in for the magicshow library (not served by any registry): only what this app calls.
package g.e.a.j;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class a extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface b {
        void a(g.e.a.m.a model);
    }

    private final List<g.e.a.m.a> modes = g.e.a.m.a.c();
    private int selected = -1;
    private int selectedColor = Color.RED;
    private int normalColor = Color.GRAY;
    private b listener;

    public void e(int color) {
        selectedColor = color;
        notifyDataSetChanged();
    }

    public void f(int color) {
        normalColor = color;
        notifyDataSetChanged();
    }

    public void g(b listener) {
        this.listener = listener;
    }

    public void h(int position) {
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
        g.e.a.m.a model = modes.get(position);
        tv.setText(model.b());
        tv.setTextColor(position == selected ? selectedColor : normalColor);
        tv.setOnClickListener(v -> {
            h(holder.getAdapterPosition());
            if (listener != null) listener.a(model);
        });
    }

    @Override
    public int getItemCount() {
        return modes.size();
    }
}
