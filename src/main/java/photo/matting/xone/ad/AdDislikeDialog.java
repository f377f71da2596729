/*
 * Custom dislike dialog for a banner ad, showing the ad's filter words as a flat clickable list.
 * The constructor flattens the nested words from DislikeInfo. FilterWordAdapter feeds them to the
 * list view that the SDK base class finds through getTTDislikeListViewIds. A tap dismisses the
 * dialog, then passes the chosen word to the FilterWordListener, which AdManager uses to clear the
 * banner.
 */
package photo.matting.xone.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;

import java.util.ArrayList;
import java.util.List;

import photo.matting.xone.R;

/**
 * 自定义 dislike 弹窗，展示广告的过滤词列表。
 */
public class AdDislikeDialog extends TTDislikeDialogAbstract {
    /**
     * Never null, because flattenFilterWords returns a new list even for null input.
     */
    final List<FilterWord> filterWords;
    final DislikeInfo dislikeInfo;
    final PersonalizationPrompt personalizationPrompt;
    private FilterWordListener filterListener;

    public AdDislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.dislikeInfo = dislikeInfo;
        this.filterWords = flattenFilterWords(dislikeInfo.getFilterWords());
        // 个性化提示信息
        this.personalizationPrompt = dislikeInfo.getPersonalizationPrompt();
    }

    /**
     * Words that have second-level options are replaced by their own flattened options,
     * recursively; for example, [A, B{B1, B2}] becomes [A, B1, B2], and B itself is left out.
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> srcList) {
        List<FilterWord> flatWords = new ArrayList<>();
        if (srcList != null) {
            for (FilterWord word : srcList) {
                if (word.hasSecondOptions()) {
                    flatWords.addAll(flattenFilterWords(word.getOptions()));
                } else {
                    flatWords.add(word);
                }
            }
        }
        return flatWords;
    }

    public void setFilterListener(FilterWordListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * The argument is discarded; DislikeCloseListener declares no methods.
     */
    public void setCloseListener(DislikeCloseListener closeListener) {
        // 空实现
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // Tells the base class which list views it manages; the ID must exist in
        // dlg_dislike_custom.
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTDislikeListView listView = (TTDislikeListView) findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new FilterWordAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Dismissed before the listener runs, so the dialog closes even when no listener
                // is set.
                AdDislikeDialog.this.dismiss();
                if (filterListener != null) {
                    FilterWord filterWord = null;
                    // If the lookup or cast throws, the listener still runs, with null.
                    try {
                        filterWord = (FilterWord) adapterView.getAdapter().getItem(position);
                    } catch (Throwable ignored) {
                    }
                    filterListener.onFilterWordSelected(filterWord);
                }
            }
        });
    }

    public interface FilterWordListener {
        void onFilterWordSelected(FilterWord filterWord);
    }

    public interface DislikeCloseListener {
    }

    /**
     * Inner class that reads the enclosing dialog's filterWords, so row positions map straight to
     * indexes in the flattened list.
     */
    class FilterWordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            FilterWord filterWord = (FilterWord) getItem(position);
            // Each row is a new centred black TextView with 40 px padding showing the word's name.
            TextView textView = new TextView(getContext());
            textView.setPadding(40, 40, 40, 40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setText(filterWord.getName());
            return textView;
        }
    }
}
