/*
 * Detail screen for one meeting, passed in as a serialized MeetingItem. It shows the title,
 * number, start time and member count. Its button starts a new meeting with the same people: a
 * MemberLoader fetches the members, then the create screen opens with the title, those members and
 * the join-by-number setting, and this screen closes.
 */
package com.selveno.bdrtc.activity;

import android.content.Context;
import android.content.Intent;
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
 * 会议详情：会议名、会议号、时间、人数，可以用原班人马再次发起会议。
 */
public class MeetingDetailActivity extends NeedLoginActivity {
    /**
     * Intent extra key that start writes and initViews reads back.
     */
    public static final String EXTRA_MEETING = "meeting";

    public MeetingItem meetingItem;
    public TextView titleView, numView, timeView, countView, actionButton;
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
        actionButton = findViewById(R.id.detail_action);
    }

    @Override
    public void initViews() {
        // The item comes from the extra that start wrote, and every view below reads from it.
        meetingItem = (MeetingItem) getIntent().getSerializableExtra(EXTRA_MEETING);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        titleView.setText(meetingItem.getTitle());
        numView.setText("会议号：" + meetingItem.getNum());
        // When no start time was sent, the time row keeps its layout text.
        if (meetingItem.getStartTime() != null) {
            timeView.setText(new DateFormatter(meetingItem.getStartTime()).format("yyyy年MM月dd日 HH:mm"));
        }
        // A null member count shows as "0人".
        countView.setText((meetingItem.getUserNum() == null ? 0 : meetingItem.getUserNum()) + "人");
        memberLoader = new MemberLoader(this, new MemberLoader.Listener() {
            @Override
            public void onMembersLoaded(List members) {
                // numJoin 1 becomes true and any other value false; finishing afterwards keeps
                // back from returning to this screen.
                MeetingCreateActivity.launchWithMembers(MeetingDetailActivity.this, meetingItem.getTitle(),
                        new ArrayList(members), meetingItem.getNumJoin() == 1);
                finish();
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
        // Each tap starts a new load; a failure only shows a toast and the screen stays open.
        actionButton.setOnClickListener(v -> memberLoader.loadMembers(meetingItem.getId()));
    }
}
