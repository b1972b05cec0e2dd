/*
 * The notice pop-up is built entirely in its constructor: the layout becomes the window's content,
 * the notice's title and content fill two text views, and the close view dismisses the window.
 */
package popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selveno.bdintegral.R;
import com.selveno.bdintegral.entity.IntegralNoticeCarousel;

/**
 * Shows a notice of the points screen that has no link: its title and content, and a close button.
 */
public class AdPopup extends PopupWindow {

    public AdPopup(Context context, IntegralNoticeCarousel item, int width, int height) {
        // The layout is inflated without a parent, so the width and height passed here are what
        // size the window.
        super(LayoutInflater.from(context).inflate(R.layout.broad_pop_view, null), width, height);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.content)).setText(item.getContent());
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
