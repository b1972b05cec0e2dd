/*
 * Covers the invite screen for a signed-in user, which loads the user's invite code and shows a
 * share popup. It also takes a friend's code, typed or scanned, and submits it so that the friend
 * and the user both earn points. Each test signs in two users, so the second is the current one
 * and the first serves as the friend. launch() sets the device id, starts the screen from a plain
 * host activity and waits for the code to load. The checks read the screen, its toasts and the
 * backend store, including that an invite binds only once per user across devices.
 */
package com.selveno.bdintegral.activity;

import static com.selveno.bdintegral.IntegralTestSupport.backend;
import static com.selveno.bdintegral.IntegralTestSupport.logs;
import static com.selveno.bdintegral.IntegralTestSupport.signInNewUser;
import static com.selveno.bdintegral.IntegralTestSupport.texts;
import static com.selveno.bdintegral.IntegralTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;
import com.selveno.bdintegral.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Invite friends as the Me tab opens it: my code and QR, sharing it, and entering or scanning a
 * friend's code, which binds once.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    /**
     * The screen of a signed-in user, on a device of its own.
     */
    public InviteActivity launch(JsonObject user) throws Exception {
        return launch(user, "device-" + user.get("id").getAsString());
    }

    public InviteActivity launch(JsonObject user, String device) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The device id is written before the screen starts, so each launch presents a device of
        // its own; other-device below is used to show that binding is tied to the user and not the
        // device.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, device);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InviteActivity.launch(host);
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The invite code is filled from the backend after the screen starts, so launch waits for
        // it before returning.
        waitFor(() -> activity.inviteCode != null);
        return activity;
    }

    public String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void myCodeIsSharedAndAScannedFriendsCodeIsBound() throws Exception {
        JsonObject friend = signInNewUser();
        JsonObject user = signInNewUser();
        InviteActivity activity = launch(user);
        // The container for entering a friend's code is shown only while the user can still be
        // invited.
        waitFor(() -> activity.inviteCodeContainer.getVisibility() == View.VISIBLE);
        // The code shown is the user's own, "IV" plus their id, as signInNewUser stored it.
        assertEquals("IV" + user.get("id").getAsString(), text(activity, R.id.invite_code));
        assertNotNull(activity.qrCodeView.getDrawable());

        activity.findViewById(R.id.invite_btn).performClick();
        RecyclerView shareList = activity.sharePopup.getContentView().findViewById(com.selveno.bdbase.R.id.share_list);
        shareList.measure(0, 0);
        // A RecyclerView creates no child views until it is measured and laid out, so the share
        // list is laid out before its rows are read.
        shareList.layout(0, 0, 1080, 400);
        assertEquals("朋友圈|微信|复制邀请码|", texts(shareList));
        // The third row copies the code, so the clipboard holds it and a toast confirms the copy.
        shareList.getChildAt(2).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(activity.inviteCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邀请码已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        // CAMERA is granted first so the scan button starts the scanner for a result instead of
        // asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // The scan result is returned under zxing's Intents.Scan.RESULT key; the screen puts the
        // scanned code into the invited-code field, where it can still be checked before
        // submitting.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "IV" + friend.get("id").getAsString()));
        assertEquals("IV" + friend.get("id").getAsString(), text(activity, R.id.invited_code));
        activity.findViewById(R.id.invited_btn).performClick();

        // A successful bind hides the input container. The toast reports 5 points for the user,
        // and the friend's first log line shows 10 points.
        waitFor(() -> activity.inviteCodeContainer.getVisibility() == View.GONE);
        assertEquals("提交成功|积分+5|", texts(ShadowToast.getLatestToast().getView()));
        assertEquals(10, logs(friend).get(0).get("integral").getAsInt());
        assertEquals(5, logs(user).get(0).get("integral").getAsInt());
    }

    @Test
    public void aCodeBindsOnceAndNeverTheUsersOwn() throws Exception {
        JsonObject friend = signInNewUser();
        JsonObject user = signInNewUser();
        InviteActivity activity = launch(user);
        waitFor(() -> activity.inviteCodeContainer.getVisibility() == View.VISIBLE);
        // Entering one's own code is refused with a toast, and the container stays visible.
        activity.invitedCodeInput.setText(activity.inviteCode);
        activity.findViewById(R.id.invited_btn).performClick();
        waitFor(() -> "不能填写自己的邀请码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.inviteCodeContainer.getVisibility());

        activity.invitedCodeInput.setText("IV" + friend.get("id").getAsString());
        activity.findViewById(R.id.invited_btn).performClick();
        waitFor(() -> activity.inviteCodeContainer.getVisibility() == View.GONE);

        // the same user on a fresh install of another device
        SharedPreferences invitePrefs = activity.getSharedPreferences("invite", Context.MODE_PRIVATE);
        // Clearing the "invite" preferences simulates a fresh install. Then canBeInvited turns
        // false from the backend's answer alone, and the wait on it means that answer has arrived.
        invitePrefs.edit().clear().commit();
        InviteActivity again = launch(user, "other-device");
        waitFor(() -> !invitePrefs.getBoolean("canBeInvited", true));
        assertEquals(View.GONE, again.inviteCodeContainer.getVisibility());
        // The store holds a single invite for this user, so the second launch bound nothing new.
        assertEquals(1, backend.store.where("invites", "userId", user.get("id").getAsString()).size());
    }

    /**
     * The friends I invited, from the invite screen's records: how many, the points they gave, and
     * each of them.
     */
    @Test
    public void recordsListTheInvitedFriends() throws Exception {
        JsonObject friend = signInNewUser();
        JsonObject user = signInNewUser();
        // The invite record is inserted directly, with the user as inviter and 10 points, so the
        // records screen has exactly one friend to list.
        synchronized (backend.store) {
            JsonObject invite = new JsonObject();
            invite.addProperty("inviterId", user.get("id").getAsString());
            invite.addProperty("userId", friend.get("id").getAsString());
            invite.addProperty("integral", 10);
            invite.addProperty("createTime", "2026-12-01 10:00:00");
            backend.store.insert("invites", invite);
        }
        InviteActivity activity = launch(user);
        activity.findViewById(R.id.invite_record).performClick();
        InviteRecordActivity records = Robolectric.buildActivity(InviteRecordActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> records.adapter.getItemCount() == 1);
        // The header shows the number of invited friends and the sum of their points: 1 and 10.
        assertEquals("1", records.inviteCountText.getText().toString());
        assertEquals("10", records.inviteIntegralText.getText().toString());
        records.recyclerView.measure(0, 0);
        records.recyclerView.layout(0, 0, 1080, 400);
        // The row shows the friend's name, the invite time and the points with a plus sign, each
        // followed by "|".
        assertEquals(friend.get("name").getAsString() + "|2026-12-01 10:00:00|+10|", texts(records.recyclerView.getChildAt(0)));
    }
}
