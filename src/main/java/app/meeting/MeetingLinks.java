/*
 * Implements ScanHelper's listener by starting meeting screens. onMeeting joins with meetingId
 * alone, so authKey, extra and appId are not used here, and onOpen opens the list with no
 * arguments.
 */
package app.meeting;

import android.content.Context;

import com.selveno.bdrtc.activity.MeetingCreateActivity;
import com.selveno.bdrtc.activity.MeetingListActivity;

import app.navigation.ScanHelper;

/**
 * Where video meeting links go: bdy://meeting?id (also a scanned code) joins the meeting, and the
 * web pages' meeting list opens the list.
 */
public class MeetingLinks implements ScanHelper.ScanListener {

    @Override
    public void onMeeting(Context context, String meetingId, String authKey, String extra, int appId) {
        MeetingCreateActivity.launchJoin(context, meetingId);
    }

    @Override
    public void onOpen(Context context) {
        MeetingListActivity.launch(context);
    }
}
