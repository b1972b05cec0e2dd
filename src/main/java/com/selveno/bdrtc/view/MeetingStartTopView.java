/*
 * Top bar of the meeting screen, showing the title, participant count and elapsed meeting time.
 * Its back and end buttons are forwarded to a LeaveListener. startTimer sets the elapsed seconds
 * from a start timestamp and starts a single-thread scheduler. Every second the scheduler
 * increments the count and posts the formatted duration to the main thread. stopTimer shuts that
 * scheduler down.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveno.bdrtc.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import format.TimeFormatter;

public class MeetingStartTopView extends RelativeLayout implements View.OnClickListener {

    public Context context;

    public ScheduledExecutorService timer;

    /**
     * Elapsed seconds. The scheduler thread writes it, and the main thread and getTimeLong read
     * it.
     */
    public int timeLong = 0;
    /**
     * The last value passed to setCount, returned by getCount.
     */
    public int count = 0;

    public ImageView backButton;
    public TextView nameView, timeView, countView, overButton;

    public LeaveListener leaveListener;

    public MeetingStartTopView(Context context) {
        super(context);
        initView(context);
    }

    public MeetingStartTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MeetingStartTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_meeting_start_top, this);
        backButton = findViewById(R.id.meeting_start_back);
        nameView = findViewById(R.id.meeting_start_name);
        timeView = findViewById(R.id.meeting_start_time_long);
        countView = findViewById(R.id.meeting_start_person_num);
        overButton = findViewById(R.id.meeting_start_over);

        backButton.setOnClickListener(this);
        overButton.setOnClickListener(this);
    }

    /**
     * With a start 90,500 ms before now, (90500)/1000 gives 90, and the first tick one second
     * later shows 91. A null start keeps the current value. A second call only resets the count,
     * because the task is scheduled just once.
     */
    public void startTimer(Long start) {
        if (start != null) {
            long now = System.currentTimeMillis();
            timeLong = (int) ((now - start) / 1000);
        }
        if (timer == null) {
            timer = Executors.newSingleThreadScheduledExecutor();
            // Counts elapsed seconds in the background and shows them on the main thread
            timer.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    timeLong++;
                    // TextView may be changed only on the main thread, so the update is posted
                    // through a Handler bound to the main looper.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            timeView.setText(TimeFormatter.formatDuration(timeLong));
                        }
                    });
                }
            }, 1, 1, TimeUnit.SECONDS);
        }
    }

    public void stopTimer() {
        if (timer != null) {
            // shutdown stops further ticks, but an update already posted to the main thread may
            // still run once.
            timer.shutdown();
        }
    }

    public void setCount(int count) {
        this.count = count;
        // Shows the number followed by a fixed suffix.
        countView.setText(count + "人在会议中");
    }

    public int getCount() {
        return count;
    }

    public int getTimeLong() {
        return timeLong;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Each button calls the listener only if one is set; otherwise taps are ignored.
        if (viewId == R.id.meeting_start_back) {
            if (leaveListener != null) {
                leaveListener.onBack();
            }
        } else if (viewId == R.id.meeting_start_over) {
            if (leaveListener != null) {
                leaveListener.onOver();
            }
        }
    }

    public void setLeaveListener(LeaveListener listener) {
        this.leaveListener = listener;
    }

    public void setTitle(String title)
    {
        nameView.setText(title);
    }

    /**
     * onBack is sent for the back button and onOver for the end button.
     */
    public interface LeaveListener {
        void onBack();
        void onOver();
    }

}
