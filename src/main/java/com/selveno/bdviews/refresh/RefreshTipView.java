/*
 * One view type serves as both header and footer; the boolean given at construction picks the
 * layout and flips the footer arrow. SmartRefreshLayout drives it: onStateChanged swaps text and
 * arrow while dragging, onFinish shows the result text, and setNoMoreData freezes the footer on
 * the no-more text. Every text change goes through show, which also toggles arrow and spinner so
 * exactly one of the two is visible.
 */
package com.selveno.bdviews.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.selveno.bdviews.R;

/**
 * Header or footer of CustomSmartRefreshLayout: an arrow, a spinner and a line of text that
 * tells the state (pull, release, loading, done or failed; for the footer also "no more").
 */
public class RefreshTipView extends SimpleComponent implements RefreshHeader, RefreshFooter {
    public final ImageView arrowView;
    public final ProgressBar progressView;
    public final TextView titleView;
    /**
     * Texts for pull, release, loading, success and failure, in this order.
     */
    public final String[] texts;
    public final String noMoreText;
    /**
     * While true, state changes and finishes leave the no-more text in place.
     */
    public boolean noMoreData;

    public RefreshTipView(Context context, boolean header, String[] texts) {
        super(context, null, 0);
        this.texts = texts;
        this.noMoreText = context.getString(R.string.refresh_footer_nothing);
        LayoutInflater.from(context).inflate(header ? R.layout.layout_refresh_header : R.layout.layout_refresh_footer, this, true);
        arrowView = findViewById(R.id.ivRefreshIcon);
        progressView = findViewById(R.id.refreshProgress);
        titleView = findViewById(R.id.tvRefreshTitle);
        // Starts on the pull text before any state arrives from the layout.
        titleView.setText(texts[0]);
        if (!header) {
            // The footer arrow points up.
            arrowView.setRotation(180);
        }
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Every state is ignored while no more data is flagged, so dragging the footer cannot
        // overwrite the no-more text.
        if (noMoreData) {
            return;
        }
        switch (newState) {
            case None:
            case PullDownToRefresh:
            case PullUpToLoad:
                show(texts[0], false);
                // Resting rotation is 0 for the header and 180 for the footer, matching the
                // constructor's footer flip; the release case below turns each by half a turn.
                arrowView.animate().rotation(newState == RefreshState.PullUpToLoad ? 180 : 0);
                break;
            case ReleaseToRefresh:
            case ReleaseToLoad:
                show(texts[1], false);
                // Header goes to 180 and footer back to 0, so each arrow reverses once the pull
                // passes the release point.
                arrowView.animate().rotation(newState == RefreshState.ReleaseToLoad ? 0 : 180);
                break;
            case Refreshing:
            case Loading:
            case RefreshReleased:
            case LoadReleased:
                // Released states already show the loading text, so it appears before refreshing
                // begins; show hides the arrow and shows the spinner.
                show(texts[2], true);
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (!noMoreData) {
            // Index 3 on success, 4 on failure. The arrow is hidden after show because show would
            // otherwise have made it visible.
            show(texts[success ? 3 : 4], false);
            arrowView.setVisibility(GONE);
        }
        // Milliseconds the result text stays before the header or footer closes.
        return 500;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Acts only on a change, so repeated calls with the same value do not redraw.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            if (noMoreData) {
                show(noMoreText, false);
                arrowView.setVisibility(GONE);
            } else {
                // Back to the pull text; show makes the arrow visible again after the no-more
                // state hid it.
                show(texts[0], false);
            }
        }
        // Always reports the call as handled.
        return true;
    }

    /**
     * Spinner and arrow are always opposite: loading shows the spinner, anything else shows the
     * arrow.
     */
    public final void show(String text, boolean loading) {
        titleView.setText(text);
        progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
        arrowView.setVisibility(loading ? View.GONE : View.VISIBLE);
    }
}
