/*
 * Everything happens in the constructor: the layout fills a focusable window, the name and like
 * count go into the text views, and the confirm view dismisses the window.
 */
package rd;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selveno.bdviews.R;

/**
 * Tells how many likes a user's posts have received, with a button that closes it.
 */
public class ProfilePopupWindow extends PopupWindow {

    public ProfilePopupWindow(Activity activity, int width, int height, long likeCount, String name) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_profile_like, null), width, height, true);
        View root = getContentView();
        ((TextView) root.findViewById(R.id.title)).setText(name);
        ((TextView) root.findViewById(R.id.message)).setText("共获得 " + likeCount + " 个赞");
        root.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The transparent background is set along with setOutsideTouchable so that a touch outside
        // the content dismisses the window.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }
}
