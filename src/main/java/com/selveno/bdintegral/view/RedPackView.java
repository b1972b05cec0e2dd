/*
 * Inflates a pack layout into a vertical cell that takes an equal share of its row, and shows a
 * SignItem's day label and points. bind fills the text and background from the item and copies its
 * signed flag; setSigned later flips only that local flag. A tap calls the callback only while
 * signed is false and a callback is set.
 */
package com.selveno.bdintegral.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdintegral.R;
import com.selveno.bdintegral.entity.SignItem;

/**
 * One day's sign-in pack: its day and points, red while closed and grey once signed. Tapping
 * today's closed pack signs in through the callback.
 */
public class RedPackView extends LinearLayout {
    public TextView dayText;
    public TextView integralText;
    public SignItem item;
    public boolean signed;
    public Callback callback;

    public RedPackView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Padding values are raw px, not converted from dp.
        setPadding(0, 12, 0, 12);
        // the week's packs share the row evenly
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        // 4 px on each side, also raw px.
        params.leftMargin = params.rightMargin = 4;
        setLayoutParams(params);
        inflate(context, R.layout.view_red_pack, this);
        dayText = findViewById(R.id.day);
        integralText = findViewById(R.id.integral);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once signed, taps do nothing, whether signed came from bind or from setSigned.
                if (callback != null && !signed) {
                    callback.onSign();
                }
            }
        });
    }

    public void bind(SignItem item, int index) {
        this.item = item;
        // index is zero-based, so the first pack reads 第1天 unless it is today's, which reads 今天
        // instead.
        dayText.setText(item.getToday() ? "今天" : "第" + (index + 1) + "天");
        integralText.setText("+" + item.getIntegral());
        signed = item.getSigned();
        setBackgroundResource(signed ? R.drawable.gray_pack_bg : R.drawable.mission_score_bg);
    }

    /**
     * Changes only this view's flag and background; the bound SignItem keeps its own signed value.
     */
    public void setSigned() {
        signed = true;
        setBackgroundResource(R.drawable.gray_pack_bg);
    }

    public int getIntegral() {
        // Needs bind to have run first; item is null until then.
        return item.getIntegral();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onSign();
    }
}
