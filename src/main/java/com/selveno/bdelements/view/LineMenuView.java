/*
 * Builds a vertical list of menu rows, inflating one row per LineMenu with its title and, when
 * given, a rounded icon, and opening the menu's link through UrlRouter when the row is tapped.
 * Entries that are null or have no title are skipped.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.LineMenu;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import app.navigation.UrlRouter;
import image.ImageLoader;

import java.util.List;

/**
 * 行菜单：每项含图标与标题，点击打开链接
 */
public class LineMenuView extends LinearLayout {
    public List menus;
    public Context context;
    public LineMenuView(Context context) {
        super(context);
        this.context=context;
        setOrientation(VERTICAL);
    }

    /**
     * Rows are appended without removing existing children, so a second call adds its rows after
     * the first set.
     */
    public void setData(List<LineMenu> menus){
        this.menus=menus;
        for (LineMenu menu : menus) {
            if (menu==null||menu.getTitle()==null){
                continue;
            }
            View itemView=View.inflate(context, R.layout.element_line_menu,null);
            TextView textView=(FontTextView) itemView.findViewById(R.id.title);
            BaseImageView imageView=itemView.findViewById(R.id.icon);
            textView.setText(menu.getTitle());
            // The icon is loaded only when one is given; otherwise the image view keeps what the
            // row layout sets.
            if (menu.getIcon()!=null){
                ImageLoader.loadRounded(context,menu.getIcon(),imageView, R.drawable.bg_gray,6);
            }
            // Each row's listener captures its own menu entry, so every row opens its own link.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.openUrl(menu.getLink(),context);
                }
            });
            addView(itemView);
        }
    }
}
