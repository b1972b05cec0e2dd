/*
 * Hosts a LiveListFragment under a transparent status bar and wires the back button to finish.
 * Orientation is locked to portrait when the display feature is hidden and follows the sensor when
 * it is shown.
 */
package com.selveno.bdlive.activity;

import statusbar.StatusBarUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdlive.R;
import com.selveno.bdlive.fragment.LiveListFragment;
import com.selveno.bdviews.image.BaseImageView;

/**
 * 直播列表页面
 */
public class LiveListActivity extends BaseActivity {

    public BaseImageView backButton;

    /**
     * Needs no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LiveListActivity.class));
    }

    @Override
    public void initViews() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveListActivity.this.finish();
            }
        });
        // replace swaps out whatever was already in fragment_container; commit runs
        // asynchronously.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        LiveListFragment fragment = new LiveListFragment();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.show(fragment);
        transaction.commit();
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_live_list);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        backButton = (BaseImageView) findViewById(R.id.back_btn);
    }

    @Override
    public void onDisplayFeatureHidden() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void checkLogin() {
    }
}
