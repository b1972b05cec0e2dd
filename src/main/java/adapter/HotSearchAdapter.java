/*
 * Shows search words as text cells. It keeps its own copy of the words, so later changes to the
 * caller's list don't reach the grid until setData is called again.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selveno.bdregion.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐搜索词的网格
 */
public class HotSearchAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> words = new ArrayList<>();

    public HotSearchAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> data) {
        // data must not be null; clearing first makes each call replace the words rather than
        // append to them.
        words.clear();
        words.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs item_hot_search's root to be a TextView; a recycled view is reused as it
        // is, and only its text is reset.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_hot_search, parent, false));
        view.setText(words.get(position));
        return view;
    }
}
