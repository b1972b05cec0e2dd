/*
 * Screen listing the friends the user invited, with the invite count and the points those invites
 * earned. initBeforeLayout sets the content view and finds the views, and initViews wires the back
 * button and an empty adapter. onLoggedIn then requests the records once and fills the two header
 * texts and the list. It writes into the views and the adapter created by the other two, so it
 * must run after both of them.
 */
package com.selveno.bdintegral.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.R;
import com.selveno.bdintegral.adapter.InviteRecordAdapter;
import com.selveno.bdintegral.entity.RecordResult;
import com.selveno.bdviews.image.BaseImageView;

import integral.api.InviteApi;

import java.util.ArrayList;

import statusbar.StatusBarUtil;

/**
 * The friends the user invited (from InviteActivity): how many, the points they gave, and the list.
 */
public class InviteRecordActivity extends NeedLoginActivity {

    public BaseImageView backButton;

    public TextView inviteCountText;

    public TextView inviteIntegralText;

    public RecyclerView recyclerView;

    public InviteRecordAdapter adapter;

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_invite_record);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        backButton = findViewById(R.id.back_btn);
        inviteCountText = findViewById(R.id.invite_count);
        inviteIntegralText = findViewById(R.id.invite_integral);
        recyclerView = findViewById(R.id.list);
    }

    @Override
    public void initViews() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list starts empty; the request later appends the records into the adapter's own
        // list.
        adapter = new InviteRecordAdapter(new ArrayList<>(), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDisplayFeatureHidden() {
        // The orientation is locked to portrait while hidden, and left to the sensor, in any
        // direction, while shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onLoggedIn() {
        // The request runs on the io scheduler and delivers on the main thread, where the text
        // views and the adapter may be touched. AutoDispose ends the subscription with the
        // activity's lifecycle, so a late reply does not update a closed screen.
        RetrofitProvider.getInstance(this)
                .getRetrofit(false, false)
                .create(InviteApi.class)
                .getInviteRecords(1, 100)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .to(autodispose2.AutoDispose.autoDisposable(autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onSuccess(Object o) {
                        Result<RecordResult> result = (Result<RecordResult>) o;
                        // Only code 200 fills the screen; any other code leaves the texts and the
                        // empty list as they were laid out.
                        if (result.getCode() == 200) {
                            inviteCountText.setText(String.valueOf(result.getData().getTotal()));
                            inviteIntegralText.setText(String.valueOf(result.getData().getIntegral()));
                            // addItems appends rather than replaces, so each run of onLoggedIn
                            // adds its records to those already shown.
                            adapter.addItems(result.getData().getRecords());
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }
}
