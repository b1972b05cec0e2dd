/*
 * Feeds a row of DateItem cells. getView inflates date_tab_item when there is no recycled view and
 * fills in the week and day text, and selectedPosition decides which single cell is drawn as
 * selected. setData and setSelectedPosition change that state and redraw every cell through
 * notifyDataSetChanged.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.DateItem;

import java.util.List;

/**
 * 回放日期表：每格一个日期（星期或月份加日），选中的一格高亮并带下划线
 */
public class DateAdapter extends BaseAdapter {
    public final Context context;
    public List<DateItem> items;
    public int selectedPosition = 0;

    public DateAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public void setData(List items, int selected) {
        // Replacing the list and the selection together gives one redraw with both in step; a
        // position past the end simply leaves no cell selected.
        this.items = items;
        this.selectedPosition = selected;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.date_tab_item, parent, false);
        }
        DateItem item = items.get(position);
        TextView week = convertView.findViewById(R.id.week);
        TextView date = convertView.findViewById(R.id.date);
        week.setText(item.getWeek());
        date.setText(item.getDay());
        // The selection state and the underline are set on every call, because a recycled view may
        // still carry the previous cell's state. INVISIBLE keeps the underline's space, so all
        // cells keep one height.
        boolean selected = position == selectedPosition;
        week.setSelected(selected);
        date.setSelected(selected);
        convertView.findViewById(R.id.select_line).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
