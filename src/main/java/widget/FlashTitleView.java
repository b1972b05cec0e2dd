/*
 * Cycles a TextSwitcher through a list of titles on the main looper and reports the tapped title
 * to a listener. The Runnable next moves current forward and posts itself again. Both setTitles
 * and the switcher's attach event cancel any pending post before posting a new one, which keeps a
 * single rotation queued. The rotation, the click handler and setTitles all share current, and all
 * three run on the main thread.
 */
package widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a TextSwitcher into a news ticker: the titles take turns every few seconds, and a tap
 * reports the title shown.
 */
public class FlashTitleView {

    public interface OnFlashItemClickListener {
        void onItemClick(List<String> data, int position);
    }

    /**
     * Delay in milliseconds between title changes, also used for the first change after attach or
     * setTitles.
     */
    public static final long INTERVAL = 3000;

    public final TextSwitcher switcher;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public List<String> titles = new ArrayList<>();
    public int current;
    public OnFlashItemClickListener listener;

    public final Runnable next = new Runnable() {
        @Override
        public void run() {
            // The loop stops posting itself when there are fewer than two titles or the switcher
            // is off-screen, so a single title stays still. Only a later setTitles or re-attach
            // restarts it.
            if (titles.size() > 1 && switcher.isAttachedToWindow()) {
                // Wraps to the first title after the last: with 3 titles and current 2, (2 + 1) %
                // 3 gives 0.
                current = (current + 1) % titles.size();
                switcher.setText(titles.get(current));
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public FlashTitleView(Activity activity, TextSwitcher switcher) {
        this.switcher = switcher;
        // The factory is only installed when the layout gave the switcher no children, because a
        // ViewSwitcher holds at most two child views.
        if (switcher.getChildCount() == 0) {
            switcher.setFactory(() -> {
                TextView text = new TextView(activity);
                text.setGravity(Gravity.CENTER_VERTICAL);
                text.setMaxLines(1);
                text.setTextColor(0xFF222222);
                return text;
            });
        }
        switcher.setOnClickListener(v -> {
            // The bound check covers an empty list, where current is 0 but there is no title to
            // report.
            if (listener != null && current < titles.size()) {
                listener.onItemClick(titles, current);
            }
        });
        switcher.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing before posting keeps repeated attach events from queueing two loops
                // that would advance twice per interval.
                handler.removeCallbacks(next);
                handler.postDelayed(next, INTERVAL);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(next);
            }
        });
    }

    public void setOnItemClickListener(OnFlashItemClickListener listener) {
        this.listener = listener;
    }

    public void setTitles(List<String> titles) {
        // The pending step is cancelled first so an old loop cannot advance the new list before
        // its first interval.
        handler.removeCallbacks(next);
        // The caller's list is kept as given, not copied. A null list becomes an empty one, so the
        // rest of the class never sees null.
        this.titles = titles == null ? new ArrayList<>() : titles;
        current = 0;
        // An empty list shows an empty string; otherwise the first title shows at once instead of
        // after INTERVAL.
        switcher.setText(this.titles.isEmpty() ? "" : this.titles.get(0));
        handler.postDelayed(next, INTERVAL);
    }
}
