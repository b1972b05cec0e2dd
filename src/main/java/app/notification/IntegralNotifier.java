/*
 * Builds a custom-view toast from the mission_complete_toast layout, fills its two text views, and
 * shows it centred for the short duration.
 */
package app.notification;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selveno.bdintegral.R;

/**
 * Tells the user that points were earned: a toast with the reward icon, what was done and the
 * points, e.g. "阅读文章完成" and "积分+2".
 */
public class IntegralNotifier {

    public static void show(Context context, String title, String content) {
        // Inflating with a null parent means the layout root's own layout parameters are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.mission_complete_toast, null);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.content)).setText(content);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
