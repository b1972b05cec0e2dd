/*
 * Builds a view with two side-by-side menu entries from one HalfLineMenu. createView inflates a
 * fresh layout on every call and passes each half to bind. bind fills the title, description and
 * icon inside that half's container and makes the container open the entry's link through
 * UrlRouter.
 */
package widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.HalfLineMenu;

import app.navigation.UrlRouter;
import image.ImageLoader;

/**
 * 半行菜单：左右两项，各有图标、标题与简介，点击打开各自的链接。
 */
public class HalfLineMenuView {

    public final Activity activity;
    public final HalfLineMenu menu;

    public HalfLineMenuView(Activity activity, HalfLineMenu menu) {
        this.activity = activity;
        this.menu = menu;
    }

    public View createView() {
        // Inflating with a null parent drops the root layout params from the XML; the caller
        // decides how the view is attached.
        View view = LayoutInflater.from(activity).inflate(R.layout.element_half_line_menu, null);
        bind(view.findViewById(R.id.container1), R.id.title1, R.id.describe1, R.id.icon1, menu.getTitle1(), menu.getDescribe1(), menu.getIcon1(), menu.getLink1());
        bind(view.findViewById(R.id.container2), R.id.title2, R.id.describe2, R.id.icon2, menu.getTitle2(), menu.getDescribe2(), menu.getIcon2(), menu.getLink2());
        return view;
    }

    /**
     * Ids are looked up inside the given container, so each half only touches its own title,
     * description and icon views. The link is captured per call, so each half opens its own link.
     */
    public final void bind(View container, int titleId, int describeId, int iconId, String title, String describe, String icon, String link) {
        ((TextView) container.findViewById(titleId)).setText(title);
        ((TextView) container.findViewById(describeId)).setText(describe);
        ImageLoader.load(activity, icon, (ImageView) container.findViewById(iconId));
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.openUrl(link, activity);
            }
        });
    }
}
