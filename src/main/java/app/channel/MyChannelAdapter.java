/*
 * Adapter for the user's channel grid. It owns a list of Page that the caller fills and trims
 * through the prepend, add and remove calls, and each of those calls notifies the adapter so the
 * grid redraws. setEditable switches every row between plain and edit display at once. A row shows
 * its remove mark only while editing, and only when its commended value is not 2. getChannels
 * hands out the live list, so changes made through it skip the notification.
 */
package app.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的频道：固定频道在前。In edit mode each movable channel shows its remove mark.
 */
public class MyChannelAdapter extends BaseAdapter {

    public final Context context;
    public final ArrayList<Page> channels = new ArrayList<>();
    public boolean editable = false;

    public MyChannelAdapter(Context context) {
        this.context = context;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public ArrayList<Page> getChannels() {
        return channels;
    }

    /**
     * Inserts the pages ahead of all present ones and keeps their order: channels [A, B] with
     * pages [X, Y] become [X, Y, A, B].
     */
    public void prependChannels(List<Page> pages) {
        channels.addAll(0, pages);
        notifyDataSetChanged();
    }

    public void addChannels(List<Page> pages) {
        channels.addAll(pages);
        notifyDataSetChanged();
    }

    public void addChannel(Page page) {
        channels.add(page);
        notifyDataSetChanged();
    }

    /**
     * Removes by index, so the position must come from the current list; an index out of range
     * throws IndexOutOfBoundsException.
     */
    public void removeChannel(int position) {
        channels.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Page getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_channel_item, parent, false);
        }
        Page page = channels.get(position);
        TextView title = convertView.findViewById(R.id.title);
        ImageView remove = convertView.findViewById(R.id.icon);
        title.setText(page.getTitle());
        // 固定频道不可移动，不显示删除标记
        remove.setVisibility(editable && page.getCommended() != 2 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
