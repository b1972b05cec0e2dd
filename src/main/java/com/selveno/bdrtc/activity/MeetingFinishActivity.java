/*
 * Summary screen shown after a meeting ends. launch packs the title, host name, duration, and the
 * counts of members who joined and who did not answer into intent extras. initViews reads them
 * back into five text views.
 */
package com.selveno.bdrtc.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdrtc.R;

import format.TimeFormatter;
import statusbar.StatusBarUtil;

/**
 * 会议结束：会议名、主持人、时长，接听与未接听的人数
 */
public class MeetingFinishActivity extends BaseActivity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_HOST = "host";
    public static final String EXTRA_TIME = "time";
    public static final String EXTRA_ANSWER = "answer";
    public static final String EXTRA_REFUSE = "refuse";

    public TextView titleView, hostView, timeView, answerView, refuseView;

    public static void launch(Context context, String title, String hostName, int timeLong, int answer, int refuse) {
        Intent intent = new Intent(context, MeetingFinishActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_HOST, hostName);
        intent.putExtra(EXTRA_TIME, timeLong);
        intent.putExtra(EXTRA_ANSWER, answer);
        intent.putExtra(EXTRA_REFUSE, refuse);
        context.startActivity(intent);
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_meeting_finish);
        StatusBarUtil.setLightMode(this);
        titleView = findViewById(R.id.finish_title);
        hostView = findViewById(R.id.finish_host);
        timeView = findViewById(R.id.finish_time);
        answerView = findViewById(R.id.finish_answer);
        refuseView = findViewById(R.id.finish_refuse);
    }

    /**
     * The empty override means whatever BaseActivity.checkLogin does is not run for this screen.
     */
    @Override
    public void checkLogin() {
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        titleView.setText(intent.getStringExtra(EXTRA_TITLE));
        hostView.setText("主持人：" + intent.getStringExtra(EXTRA_HOST));
        // A missing duration or count extra reads as 0, and the duration is passed to
        // TimeFormatter.formatDuration unchanged.
        timeView.setText("会议时长：" + TimeFormatter.formatDuration(intent.getIntExtra(EXTRA_TIME, 0)));
        // For example, answer 3 shows "3人参会".
        answerView.setText(intent.getIntExtra(EXTRA_ANSWER, 0) + "人参会");
        refuseView.setText(intent.getIntExtra(EXTRA_REFUSE, 0) + "人未接听");
        findViewById(R.id.finish_back).setOnClickListener(v -> finish());
    }
}
