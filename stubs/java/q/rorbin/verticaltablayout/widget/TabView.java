// Stand-in for VerticalTabLayout (not served): one tab, a text in the title's colours.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView that shows only the title, whereas the library's tab views also show an icon and a
 * badge.
 */
public class TabView extends TextView {
    public ITabView.TabTitle title;

    public TabView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        setPadding(padding / 2, padding, padding / 2, padding);
    }

    public TabView setTitle(ITabView.TabTitle title) {
        this.title = title;
        setText(title.content);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, title.textSize);
        setTextColor(isChecked() ? title.selectedColor : title.normalColor);
        return this;
    }

    public boolean isChecked() {
        return isSelected();
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
        if (title != null) {
            setTextColor(checked ? title.selectedColor : title.normalColor);
        }
    }
}
