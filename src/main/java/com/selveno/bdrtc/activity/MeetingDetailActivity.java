package com.selveno.bdrtc.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdrtc.R;
import com.selveno.bdrtc.entity.MeetingItem;

import java.util.ArrayList;
import java.util.List;

import meeting.MemberLoader;
import statusbar.StatusBarUtil;
import t6.DateFormatter;
import toast.ToastUtil;

/**
 * 会议详情：会议名、会议号、时间、人数。进行中的会议按所选的麦克风、扬声器、摄像头重新入会；
 * 已结束的会议可以用原班人马再次发起。
 */
public class MeetingDetailActivity extends NeedLoginActivity {
    public static final String EXTRA_MEETING = "meeting";

    public MeetingItem meetingItem;
    public TextView titleView, numView, timeView, countView, actionButton;
    public CheckBox micCheck, speakerCheck, cameraCheck;
    public View deviceContainer;
    public MemberLoader memberLoader;

    public static void start(Context context, MeetingItem item) {
        Intent intent = new Intent(context, MeetingDetailActivity.class);
        intent.putExtra(EXTRA_MEETING, item);
        context.startActivity(intent);
    }

    @Override
    public void onLoggedIn() {
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_meeting_detail);
        StatusBarUtil.setLightMode(this);
        titleView = findViewById(R.id.detail_title);
        numView = findViewById(R.id.detail_num);
        timeView = findViewById(R.id.detail_time);
        countView = findViewById(R.id.detail_count);
        deviceContainer = findViewById(R.id.detail_devices);
        micCheck = findViewById(R.id.detail_mic);
        speakerCheck = findViewById(R.id.detail_speaker);
        cameraCheck = findViewById(R.id.detail_camera);
        actionButton = findViewById(R.id.detail_action);
    }

    @Override
    public void initViews() {
        meetingItem = (MeetingItem) getIntent().getSerializableExtra(EXTRA_MEETING);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        titleView.setText(meetingItem.getTitle());
        numView.setText("会议号：" + meetingItem.getNum());
        if (meetingItem.getStartTime() != null) {
            timeView.setText(new DateFormatter(meetingItem.getStartTime()).format("yyyy年MM月dd日 HH:mm"));
        }
        countView.setText((meetingItem.getUserNum() == null ? 0 : meetingItem.getUserNum()) + "人");
        boolean running = meetingItem.getStatus() != null && meetingItem.getStatus() == 1;
        deviceContainer.setVisibility(running ? View.VISIBLE : View.GONE);
        actionButton.setText(running ? "加入会议" : "再次发起");
        memberLoader = new MemberLoader(this, new MemberLoader.Listener() {
            @Override
            public void onMembersLoaded(List members) {
                MeetingCreateActivity.launchWithMembers(MeetingDetailActivity.this, meetingItem.getTitle(),
                        new ArrayList(members), meetingItem.getNumJoin() == 1);
                finish();
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
        actionButton.setOnClickListener(v -> {
            if (running) {
                MeetingCreateActivity.launchRejoin(this, meetingItem.getId(), micCheck.isChecked(),
                        speakerCheck.isChecked(), cameraCheck.isChecked());
                finish();
            } else {
                memberLoader.loadMembers(meetingItem.getId());
            }
        });
    }
}
