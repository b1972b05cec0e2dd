/*
 * Search suggestion row: setSearchWord stores the word and shows it in quotes, and a tap on the
 * whole view passes that stored word to the OnSearchListener.
 */
package com.selveno.bdregion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdregion.R;

/**
 * 输入时的搜索提示：显示当前输入的词，点击即按它搜索。
 */
public class SearchingView extends LinearLayout {

    private TextView wordView;
    /**
     * The last word given to setSearchWord; a tap before any call passes null.
     */
    private String word;
    private OnSearchListener listener;

    public SearchingView(Context context) {
        this(context, null);
    }

    public SearchingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_searching, this, true);
        wordView = findViewById(R.id.text);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener is set.
                if (listener != null) {
                    listener.onSearch(word);
                }
            }
        });
    }

    public void setSearchWord(String word) {
        this.word = word;
        // The label text is built here, so whatever text the layout had is replaced on every call.
        wordView.setText("搜索“" + word + "”");
    }

    public void setListener(OnSearchListener listener) {
        this.listener = listener;
    }

    public interface OnSearchListener {
        void onSearch(String text);
    }
}
