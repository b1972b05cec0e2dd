/*
 * Hosts a MediaListFragment for one media group. The group id arrives in the intent extra
 * "groupId" and is handed to the fragment as "typeid". initBeforeLayout inflates the layout and
 * finds the views. initViews then reads the id, wires the back button and calls init to place the
 * fragment. groupId is saved to and restored from instance state, and the orientation switches
 * between portrait and full sensor with the display-feature callbacks.
 */
package com.selveno.bdarticles.activity;

import statusbar.StatusBarUtil;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.fragment.MediaListFragment;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdviews.image.BaseImageView;

/**
 * 媒体分组
 */
public class MediaGroupActivity extends BaseActivity {

    public FrameLayout fragmentContainer;
    public BaseImageView backButton;
    public TextView titleView;
    public String groupId;

    /**
     * Replaces the container's content with a single list fragment. If the extra was missing,
     * groupId is null and is passed to the fragment as null.
     */
    private void init() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new MediaListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("typeid", groupId);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void checkLogin() {

    }

    @Override
    public void initViews() {
        // With a null intent, groupId keeps its current value.
        if (getIntent() != null) {
            groupId = getIntent().getStringExtra("groupId");
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        init();
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_media_group);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, R.color.trans_0);

        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        titleView = (TextView) findViewById(R.id.title);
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
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the field only; no fragment is rebuilt here.
        groupId = savedInstanceState.getString("groupId");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key the intent uses, so restore and launch read one name.
        outState.putString("groupId", groupId);
    }
}
