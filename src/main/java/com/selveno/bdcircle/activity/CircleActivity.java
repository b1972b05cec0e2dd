/*
 * Hosts one circle's post list under a title bar. start puts the circle id in the intent, and
 * initViews reads it back and hands it to both the title view and a CircleListFragment of type 0.
 */
package com.selveno.bdcircle.activity;

import android.content.Context;
import android.content.Intent;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdcircle.R;
import com.selveno.bdcircle.fragment.CircleListFragment;
import com.selveno.bdcircle.views.CircleTitleView;

import statusbar.StatusBarUtil;

/**
 * 一个领域（圈子）的动态：标题栏带发布按钮，下面是该圈子的动态列表。由 bdy://circleRegionMain?id= 和
 * 领域入口（UrlRouter.openCircleRegion）打开。
 */
public class CircleActivity extends BaseActivity {

    private CircleTitleView titleView;

    public static void start(Context context, String circleId) {
        Intent intent = new Intent(context, CircleActivity.class);
        intent.putExtra("id", circleId);
        // Starting an activity from a non-Activity context without a new task makes startActivity
        // throw, so the flag is added only in that case.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initBeforeLayout() {
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        StatusBarUtil.setLightMode(this);
        setContentView(R.layout.activity_circle);
        titleView = findViewById(R.id.title_view);
    }

    @Override
    public void initViews() {
        String circleId = getIntent().getStringExtra("id");
        titleView.setTitle("圈子");
        titleView.setId(circleId);
        titleView.setListener(this::finish);
        // After recreation, for example on rotation, the fragment manager restores the existing
        // list into frame; adding only when none is there avoids stacking a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.frame) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame, CircleListFragment.newInstance(0, circleId, null, false))
                    .commit();
        }
    }

    @Override
    public void checkLogin() {

    }
}
