/*
 * Shows the preview for one conference. It reads the id, stream and rate from the intent, calls
 * changeUser and then loadConference on a ConferenceDetailRepository, and shows the name of the
 * loaded item. A missing id or a null item ends in the same toast. launch adds
 * FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity, because Android requires it for
 * starting an activity from any other kind of context.
 */
package com.selveno.bdconference.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconference.R;
import com.selveno.bdconference.entity.ConferenceItem;

import conference.ConferenceDetailRepository;

import toast.ToastUtil;

public class PreViewActivity extends NeedLoginActivity {
    public ConferenceDetailRepository detailLoader;
    public ConferenceItem conferenceItem;
    public String conferenceId;
    /**
     * Set only from the extra, which defaults to 0; launch always puts it in the intent.
     */
    public int stream;
    public int rate;

    public static void launch(Context context, String id, int stream, int rate) {
        Intent intent = new Intent(context, PreViewActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("stream", stream);
        intent.putExtra("rate", rate);
        // A link from a notification arrives with the application's context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onDisplayFeatureHidden() {
        // This screen requests sensor landscape, where the other conference screens request
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onLoggedIn() {

    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // Each field is assigned only when its extra is present, so missing extras leave null
            // for the id and 0 for the numbers.
            if (intent.hasExtra("id")) {
                conferenceId = intent.getStringExtra("id");
            }
            if (intent.hasExtra("stream")) {
                stream = intent.getIntExtra("stream", 0);
            }
            if (intent.hasExtra("rate")) {
                rate = intent.getIntExtra("rate", 0);
            }
        }
        // Without an id, no repository is created, so detailLoader stays null and no request is
        // made.
        if (conferenceId == null) {
            ToastUtil.show("获取会议详情失败，请返回重试");
            return;
        }
        detailLoader = new ConferenceDetailRepository(this, new ConferenceDetailRepository.ConferenceDetailCallback() {
            @Override
            public void onLoaded(ConferenceItem item) {
                // A null item gets the same toast as a missing id, and conferenceItem keeps its
                // earlier value.
                if (item == null) {
                    ToastUtil.show("获取会议详情失败，请返回重试");
                    return;
                }
                conferenceItem = item;
                ((TextView) findViewById(R.id.preview_name)).setText(item.getName());
            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }
        });
        // Entering the preview makes the user one of the conference's members.
        detailLoader.changeUser(conferenceId);
        detailLoader.loadConference(conferenceId);
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_pre_view);
    }
}
