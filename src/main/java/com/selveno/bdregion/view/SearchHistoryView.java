package com.selveno.bdregion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdregion.R;
import com.selveno.bdviews.image.BaseImageView;

/**
 * One row of the search history, showing a saved text and a delete button. bind stores the text
 * and a removal listener, and tapping the delete button passes that text to the listener. Every
 * constructor inflates the same layout and wires the delete button.
 */
public class SearchHistoryView extends LinearLayout implements View.OnClickListener {

    private TextView textView;
    private BaseImageView deleteButton;
    private String text;
    private OnHistoryRemoveListener listener;

    /**
     * Can be called again to reuse the row; it replaces both the text and the listener.
     */
    public void bind(String text, OnHistoryRemoveListener listener) {
        this.text = text;
        this.listener = listener;
        this.textView.setText(text);
    }

    @Override
    public void onClick(View view) {
        // Before bind there is no listener, so a tap does nothing.
        if (listener != null) {
            listener.remove(text);
        }
    }

    public SearchHistoryView(Context context) {
        super(context);
        initLayout(context);
    }

    public SearchHistoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public SearchHistoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // findViewById below finds them.
        inflater.inflate(R.layout.view_search_history, this, true);
        textView = findViewById(R.id.text);
        deleteButton = findViewById(R.id.del);
        deleteButton.setOnClickListener(this);
    }

    public void setDeleteVisible(boolean visible) {
        if (visible) {
            deleteButton.setVisibility(VISIBLE);
        } else {
            // GONE also frees the button's space in the row, unlike INVISIBLE.
            deleteButton.setVisibility(GONE);
        }
    }

    public interface OnHistoryRemoveListener {
        void remove(String text);
    }

}
