/*
 * Adapter that binds a list of IconItem to inflated rows, loads each icon through ImageLoader and
 * sends taps to UrlRouter. It keeps the caller's list itself rather than a copy, so changes to
 * that list show only once the caller notifies the adapter.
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
import com.selveno.bdelements.entity.IconItem;

import java.util.List;

import app.navigation.UrlRouter;
import image.ImageLoader;

/**
 * 图标菜单一页的图标；点击打开图标的链接。
 */
public class IconMenuAdapter extends BaseAdapter {

    public final Context context;
    public final List<IconItem> items;

    public IconMenuAdapter(Context context, List<IconItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public IconItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids stay stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; the title, icon and click listener are all set again
        // below, so nothing from the row it showed before remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.element_icon_menu_item, parent, false);
        }
        IconItem item = items.get(position);
        TextView title = convertView.findViewById(R.id.title);
        ImageView image = convertView.findViewById(R.id.image);
        title.setText(item.getTitle());
        ImageLoader.load(context, item.getIcon(), image);
        // The listener captures this row's item, and setting a new one on every bind stops a
        // recycled view from opening the previous item's link.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.openUrl(item.getLink(), context);
            }
        });
        return convertView;
    }
}
