/*
 * A seven-column grid of the EMOJIS strings, shown through a stock ArrayAdapter whose cells are
 * centred. A tap maps the grid position back to the array. The final entry sends DELETE to the
 * listener; every other entry sends its own string.
 */
package com.selveno.emjio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * 表情面板：点一个表情把它交给监听者，最后一格为删除键，交出 "/DEL"
 */
public class EmojiBoard extends GridView {
    public static final String DELETE = "/DEL";
    /**
     * Twenty-one entries fill three rows of seven. The last entry is only displayed, and its click
     * is replaced by DELETE, so it must stay last.
     */
    public static final String[] EMOJIS = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE0E", "\uD83E\uDD14",
            "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83C\uDF39", "\u2764",
            "\uD83C\uDF89", "\uD83D\uDD25", "\uD83D\uDCAA", "\uD83D\uDC4C", "\uD83D\uDE09", "\uD83D\uDE31", "\u232B"};

    public OnEmojiClickListener listener;

    public interface OnEmojiClickListener {
        void onClick(String emoji);
    }

    public EmojiBoard(Context context) {
        this(context, null);
    }

    public EmojiBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(7);
        // simple_list_item_1 is a single TextView, which is what makes the cast in getView hold.
        setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, EMOJIS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                return view;
            }
        });
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Position equals the array index because the adapter is built from EMOJIS in
                    // order; with no listener set, taps are ignored.
                    listener.onClick(position == EMOJIS.length - 1 ? DELETE : EMOJIS[position]);
                }
            }
        });
    }

    public void setItemClickListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }
}
