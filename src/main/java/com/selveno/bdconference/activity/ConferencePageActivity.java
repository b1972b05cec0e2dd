/*
 * Runs the conference page: it loads the conference details and the first page of chat, handles
 * sign-in and sending messages, and tracks watch time. The repositories are built in initViews,
 * and the loading starts in onLoggedIn. Each onResume asks WatchRepository for the watch record.
 * When that record arrives while the page is still resumed, it is kept in watchTime and a
 * self-repeating heartbeat runs on the main handler. onPause stops the heartbeat and reports a
 * pause. Any socket message that mentions this conference reloads the latest page of messages.
 */
package com.selveno.bdconference.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconference.R;
import com.selveno.bdconference.adapter.ConversationAdapter;
import com.selveno.bdconference.entity.ConferenceItem;
import com.selveno.bdconference.entity.CoversationItem;
import com.selveno.bdconference.entity.Time;
import com.selveno.bdconference.view.CommonTitleView;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import conference.ConferenceDetailRepository;
import conference.HeartbeatRepository;
import conference.MessageRepository;
import conference.PauseRepository;
import conference.WatchRepository;
import conference.WebSocketManager;
import statusbar.StatusBarUtil;
import toast.ToastUtil;

/**
 * 会议页：会议信息、签到、会议聊天（新消息经消息 socket 到达），并记下观看时长：进入时开始或接着
 * 上次的记录，每 30 秒上报一次心跳，离开时上报暂停。
 */
public class ConferencePageActivity extends NeedLoginActivity {
    /**
     * The heartbeat both adds this many seconds to the record and waits this long between sends.
     */
    public static final int HEARTBEAT_SECONDS = 30;
    public static final int PAGE_SIZE = 20;

    public CommonTitleView titleView;
    public TextView infoView, signButton, sendButton;
    public RecyclerView messageList;
    public EditText messageInput;
    public ConversationAdapter adapter;
    public final List<CoversationItem> messages = new ArrayList<>();
    public String conferenceId;
    public ConferenceItem conferenceItem;
    public ConferenceDetailRepository detailLoader;
    public MessageRepository messageRepository;
    public WatchRepository watchRepository;
    public HeartbeatRepository heartbeatRepository;
    public PauseRepository pauseRepository;
    public WebSocketManager socketManager;
    /**
     * The watch record while watching; null before it loads and after a pause.
     */
    public Time watchTime;
    /**
     * Set in onResume and cleared in onPause, so onWatched can tell whether a record arrived after
     * the user already left the page.
     */
    private boolean resumed;
    /**
     * Both the heartbeat and the socket reloads run on the main looper, so they can touch views
     * and watchTime without locking.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            // Once onPause sets watchTime to null, the next run does nothing and does not post
            // itself again, so the loop ends.
            if (watchTime != null) {
                // The count is advanced locally before each send: a record at 120 seconds is sent
                // as 150 after the first 30 seconds, then as 180.
                watchTime.setTime(watchTime.getTime() + HEARTBEAT_SECONDS);
                heartbeatRepository.sendHeartbeat(watchTime);
                handler.postDelayed(this, HEARTBEAT_SECONDS * 1000L);
            }
        }
    };

    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, ConferencePageActivity.class);
        intent.putExtra("id", id);
        // A link from a notification arrives with the application's context.
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onDisplayFeatureHidden() {
        // The screen is locked to portrait while the feature is hidden and follows the sensor
        // while it is shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_conference_page);
        StatusBarUtil.setLightMode(this);
        titleView = findViewById(R.id.title_view);
        infoView = findViewById(R.id.conference_info);
        signButton = findViewById(R.id.sign_in);
        messageList = findViewById(R.id.message_list);
        messageInput = findViewById(R.id.message_input);
        sendButton = findViewById(R.id.send);
    }

    @Override
    public void initViews() {
        conferenceId = getIntent().getStringExtra("id");
        User user = UserSave.getUser(this);
        // When no user is saved, the adapter gets a null id.
        adapter = new ConversationAdapter(this, messages, user == null ? null : user.getId());
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageList.setAdapter(adapter);
        titleView.setCallback(new CommonTitleView.Callback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        detailLoader = new ConferenceDetailRepository(this, new ConferenceDetailRepository.ConferenceDetailCallback() {
            @Override
            public void onLoaded(ConferenceItem conference) {
                conferenceItem = conference;
                titleView.setTitle(conference.getName());
                // The label is built from the start time and the watch count, for example
                // "开始时间：<start>    12人观看".
                infoView.setText("开始时间：" + conference.getStartTime() + "    " + conference.getLookNum() + "人观看");
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
        messageRepository = new MessageRepository(this, new MessageRepository.MessageCallback() {
            @Override
            public void onMessagesLoaded(List<CoversationItem> results) {
                // The newest come first; the chat reads from the oldest down.
                messages.clear();
                if (results != null) {
                    messages.addAll(results);
                    // After reversing, the oldest message comes first, so the newest sits at the
                    // bottom of the list.
                    Collections.reverse(messages);
                }
                adapter.notifyDataSetChanged();
                if (!messages.isEmpty()) {
                    // The list scrolls to the newest message, and only when there is one, because
                    // the last index of an empty list would be -1.
                    messageList.scrollToPosition(messages.size() - 1);
                }
            }

            @Override
            public void onSent() {
                messageInput.setText("");
                // After a send, the first page is loaded again rather than the message being
                // appended locally, so the new message shows as the server returns it.
                loadMessages();
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onSignedIn() {
                ToastUtil.show("签到成功");
                signButton.setText("已签到");
                // Disabling the button prevents a second sign-in from this screen.
                signButton.setEnabled(false);
            }
        });
        watchRepository = new WatchRepository(this, new WatchRepository.WatchCallback() {
            @Override
            public void onNetworkError() {
            }

            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onWatched(Time time) {
                if (!resumed) {
                    // The record came back after onPause, so it is paused at once instead of
                    // starting a heartbeat nobody would stop.
                    pauseRepository.pauseRecord(time);
                    return;
                }
                watchTime = time;
                // Any pending heartbeat is removed first, so a second onWatched cannot start a
                // second loop running alongside the first.
                handler.removeCallbacks(heartbeatTask);
                handler.postDelayed(heartbeatTask, HEARTBEAT_SECONDS * 1000L);
            }
        });
        heartbeatRepository = new HeartbeatRepository(this, new HeartbeatRepository.HeartbeatCallback() {
            @Override
            public void onNetworkError() {
            }

            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onSuccess() {
            }
        });
        pauseRepository = new PauseRepository(this, new PauseRepository.PauseCallback() {
            @Override
            public void onNetworkError() {
            }

            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onSuccess() {
            }
        });
        signButton.setOnClickListener(v -> messageRepository.signIn(conferenceId));
        sendButton.setOnClickListener(v -> {
            String text = messageInput.getText().toString().trim();
            // Text that is empty after trimming is not sent.
            if (!TextUtils.isEmpty(text)) {
                messageRepository.sendMessage(conferenceId, text);
            }
        });
    }

    public final void loadMessages() {
        // This always loads page 1, so each reload replaces the whole list in onMessagesLoaded.
        messageRepository.loadMessages(conferenceId, 1, PAGE_SIZE, null);
    }

    @Override
    public void onLoggedIn() {
        // Loading waits for the login callback rather than starting in initViews.
        detailLoader.loadConference(conferenceId);
        loadMessages();
        socketManager = WebSocketManager.getInstance(this);
        socketManager.connect(new WebSocketManager.MessageCallback() {
            @Override
            public void onOpen2() {
            }

            @Override
            public void onFailure2(String message) {
            }

            @Override
            public void onMessage2(String message) {
                // Every message of this conference's chat reloads the latest page.
                if (message != null && message.contains(conferenceId)) {
                    // The reload is posted to the main looper, so loadMessages and the view
                    // updates it triggers run on the main thread.
                    handler.post(() -> loadMessages());
                }
            }

            @Override
            public void onClosed2() {
            }
        });
        socketManager.listen();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // A watch record is requested on every resume once created is true, so coming back from
        // the background starts tracking again.
        if (conferenceId != null && created) {
            watchRepository.watchRecord(conferenceId);
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        // The heartbeat stops before the pause is reported, so no heartbeat goes out after the
        // pause.
        handler.removeCallbacks(heartbeatTask);
        if (watchTime != null) {
            pauseRepository.pauseRecord(watchTime);
            // Clearing the record also makes any heartbeat run that is already pending stop at its
            // null check.
            watchTime = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (socketManager != null) {
            // socketManager is only set in onLoggedIn, so it is null when login never finished.
            socketManager.close();
        }
        super.onDestroy();
    }
}
