/*
 * Same binding and follow handling as CommendUserAdapter, drawn with the follow row layout.
 */
package com.selveno.bdprofile.adapter;

import android.content.Context;

import com.selveno.bdprofile.R;

/**
 * 关注列表：与推荐用户同样的行
 */
public class FollowAdapter extends CommendUserAdapter {

    public FollowAdapter(Context context) {
        super(context, R.layout.follow_item);
    }
}
