/*
 * Reuses all of CommendUserAdapter's binding and follow handling, only swapping in the fans row
 * layout.
 */
package com.selveno.bdprofile.adapter;

import android.content.Context;

import com.selveno.bdprofile.R;

/**
 * 粉丝列表：与推荐用户同样的行
 */
public class FansAdapter extends CommendUserAdapter {

    public FansAdapter(Context context) {
        super(context, R.layout.fans_item);
    }
}
