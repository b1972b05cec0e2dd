/*
 * An AppCompatEditText with no added behaviour, so inserted characters are ordinary editable text.
 */
package com.selveno.emjio.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 聊天输入框，表情以 Unicode 字符插入
 */
public class EmojiEdittext extends AppCompatEditText {

    public EmojiEdittext(Context context) {
        super(context);
    }

    public EmojiEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
