/*
 * Adapter for the more-channels list. It owns a list of Page, and every add or remove notifies it
 * so the list redraws. getPages returns the live list, so changes made through it do not redraw.
 * Each row shows the page title after a "+ " prefix.
 */
package app.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多频道。
 */
public class PageListAdapter extends BaseAdapter {

    public final Context context;
    public final ArrayList<Page> pages = new ArrayList<>();

    public PageListAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<Page> getPages() {
        return pages;
    }

    public void addPages(List<Page> list) {
        pages.addAll(list);
        notifyDataSetChanged();
    }

    public void addPage(Page page) {
        pages.add(page);
        notifyDataSetChanged();
    }

    /**
     * Removes by index in the current list; a position out of range throws
     * IndexOutOfBoundsException.
     */
    public void removePage(int position) {
        pages.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Page getItem(int position) {
        return pages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after a removal the rows below it take new ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.more_channel_item, parent, false);
        }
        TextView title = convertView.findViewById(R.id.title);
        title.setText("+ " + pages.get(position).getTitle());
        return convertView;
    }
}
