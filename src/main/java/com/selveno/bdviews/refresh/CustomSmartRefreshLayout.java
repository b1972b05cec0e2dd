/*
 * Replaces SmartRefreshLayout's header and footer with two RefreshTipView instances built in the
 * constructor. Each gets five texts read from layout attributes, with string resources as
 * fallbacks, and a background colour. All attributes are read before the TypedArray is recycled,
 * and the components are installed only after that.
 */
package com.selveno.bdviews.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selveno.bdviews.R;

/**
 * The app's pull-to-refresh layout: SmartRefreshLayout with the app's own header and footer,
 * whose texts and background colours can be set in the layout (headerLoadText ... footerFailText,
 * headerBackground, footerBackground).
 */
public class CustomSmartRefreshLayout extends SmartRefreshLayout {

    public CustomSmartRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attrs is null when the one-argument constructor is used; every lookup then falls back to
        // its default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSmartRefreshLayout);
        // The array order must match RefreshTipView.texts: index 0 pull, 1 release, 2 loading, 3
        // success, 4 failure.
        RefreshTipView header = new RefreshTipView(context, true, new String[]{
                text(a, R.styleable.CustomSmartRefreshLayout_headerLoadText, R.string.refresh_header_pull),
                text(a, R.styleable.CustomSmartRefreshLayout_headerReleaseText, R.string.refresh_header_release),
                text(a, R.styleable.CustomSmartRefreshLayout_headerLoadingText, R.string.refresh_header_loading),
                text(a, R.styleable.CustomSmartRefreshLayout_headerSuccessText, R.string.refresh_header_finish),
                text(a, R.styleable.CustomSmartRefreshLayout_headerFailText, R.string.refresh_header_failed)});
        RefreshTipView footer = new RefreshTipView(context, false, new String[]{
                text(a, R.styleable.CustomSmartRefreshLayout_footerLoadText, R.string.refresh_footer_pull),
                text(a, R.styleable.CustomSmartRefreshLayout_footerReleaseText, R.string.refresh_footer_release),
                text(a, R.styleable.CustomSmartRefreshLayout_footerLoadingText, R.string.refresh_footer_loading),
                text(a, R.styleable.CustomSmartRefreshLayout_footerSuccessText, R.string.refresh_footer_finish),
                text(a, R.styleable.CustomSmartRefreshLayout_footerFailText, R.string.refresh_footer_failed)});
        // Default 0 is fully transparent, so without the attribute the header shows whatever lies
        // behind it.
        header.setBackgroundColor(a.getColor(R.styleable.CustomSmartRefreshLayout_headerBackground, 0));
        footer.setBackgroundColor(a.getColor(R.styleable.CustomSmartRefreshLayout_footerBackground, 0));
        // Recycled after the last read; any further get on this array would be invalid.
        a.recycle();
        setRefreshHeader(header);
        setRefreshFooter(footer);
    }

    /**
     * Returns the attribute's string when the layout sets one, otherwise the given resource
     * string. An empty string set in the layout is returned as is, since only null triggers the
     * fallback.
     */
    public static String text(TypedArray a, int index, int defaultRes) {
        String text = a.getString(index);
        return text != null ? text : a.getResources().getString(defaultRes);
    }
}
