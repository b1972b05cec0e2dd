/*
 * Displays a greeting card that opens FictionAnchorActivity when tapped. init inflates the layout,
 * installs that click handler and builds the text from two ElementConfig values: a black greeting
 * containing the configured name, one space, then the configured text in blue. clearClickListener
 * removes the tap handler.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.selveno.bdelements.ElementConfig;
import com.selveno.bdelements.R;
import com.selveno.bdelements.activity.FictionAnchorActivity;
import com.selveno.bdviews.text.FontTextView;

/**
 * 数字记者主播简介
 */
public class FictionAnchorView extends LinearLayout {

    public FontTextView textView;

    public FictionAnchorView(Context context) {
        this(context,null);
    }

    public FictionAnchorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FictionAnchorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    /**
     * Every shorter constructor chains here, so init runs once per instance.
     */
    public FictionAnchorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void clearClickListener(){
        setOnClickListener(null);
    }

    public final void init(Context context){
        inflate(context,R.layout.view_fiction_anchor,this);
        textView= findViewById(R.id.dialog_text);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               FictionAnchorActivity.start(context);
            }
        });
        // The span offsets below depend on this exact layout of the string: greeting, a single
        // space, then the text.
        String name="Hi，我是"+ ElementConfig.getInstance().getName()+"数字记者";
        String text=ElementConfig.getInstance().getText();
        SpannableStringBuilder builder=new SpannableStringBuilder(name+" "+text);
        builder.setSpan(new ForegroundColorSpan(Color.BLACK),0,name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The blue span starts at name.length()+1 to skip the separating space; a 10-character
        // greeting with 6-character text colours indexes 11 to 16, since the end 17 is exclusive.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4A95FF")),name.length()+1,name.length()+1+text.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }
}
