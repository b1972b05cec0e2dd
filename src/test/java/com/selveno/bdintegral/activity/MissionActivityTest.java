/*
 * Exercises the points screen for a newly signed-in user: the balance, the seven check-in packs,
 * the mission list, the daily check-in and exchanging points. launch() opens the screen from a
 * plain host activity and waits until missions, all seven packs and the balance have loaded. Each
 * test then acts through the screen's views and checks both the texts on screen and the store's
 * points lines read through logs(). The day-change test edits stored records and the screen's
 * lastDate directly, so the screen sees its loaded day as past.
 */
package com.selveno.bdintegral.activity;

import static com.selveno.bdintegral.IntegralTestSupport.backend;
import static com.selveno.bdintegral.IntegralTestSupport.give;
import static com.selveno.bdintegral.IntegralTestSupport.logs;
import static com.selveno.bdintegral.IntegralTestSupport.signInNewUser;
import static com.selveno.bdintegral.IntegralTestSupport.texts;
import static com.selveno.bdintegral.IntegralTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selveno.bdintegral.R;
import com.selveno.bdintegral.view.RedPackView;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import popup.RulePopup;

/**
 * The points screen as the Me tab opens it: balance, check-in packs, missions, and exchanging.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionActivityTest {

    public MissionActivity launch() throws Exception {
        // the Me tab's page
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MissionActivity.launch(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        MissionActivity activity = Robolectric.buildActivity(MissionActivity.class, intent).setup().get();
        // The screen is ready only when missions, the seven packs and the balance have all
        // arrived, since they load separately.
        waitFor(() -> activity.missionAdapter.getItemCount() > 0 && activity.packContainer.getChildCount() == 7
                && activity.integralCount != null);
        return activity;
    }

    public String text(MissionActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theScreenShowsTheBalanceAndMissionsAndADailyCheckInRaisesIt() throws Exception {
        JsonObject user = signInNewUser();
        MissionActivity activity = launch();
        assertEquals("0", text(activity, R.id.curr_scores));
        assertEquals(7, activity.missionAdapter.getItemCount());
        assertEquals("签到", text(activity, R.id.sign_btn));

        activity.findViewById(R.id.sign_btn).performClick();

        // Check-in is asynchronous; the label changes only once the backend has answered. The
        // first day's pack gives 1 point, so the balance becomes 0 + 1 = 1 and the streak is 1.
        waitFor(() -> text(activity, R.id.sign_btn).equals("已签到"));
        assertEquals("1", text(activity, R.id.curr_scores));
        assertEquals("1", text(activity, R.id.sign_day_num));
        assertEquals("签到", logs(user).get(0).get("title").getAsString());
        assertEquals(1, logs(user).get(0).get("integral").getAsInt());
    }

    @Test
    public void onANewDayTheScreenReloadsAndOffersTheNextDaysPack() throws Exception {
        JsonObject user = signInNewUser();
        MissionActivity activity = launch();
        activity.findViewById(R.id.sign_btn).performClick();
        waitFor(() -> text(activity, R.id.sign_btn).equals("已签到"));

        // midnight passes: today's check-in and points become yesterday's
        String today = LocalDate.now().toString();
        String yesterday = LocalDate.now().minusDays(1).toString();
        synchronized (backend.store) {
            // The user's check-ins and points lines are moved to yesterday, so the backend sees no
            // check-in today and a one-day streak.
            for (JsonObject sign : backend.store.where("signs", "userId", user.get("id").getAsString())) {
                sign.addProperty("date", yesterday);
            }
            for (JsonObject log : logs(user)) {
                // logs() returns the store's own records, so this edit moves the stored points
                // lines to yesterday.
                log.addProperty("createTime", log.get("createTime").getAsString().replace(today, yesterday));
            }
        }
        // lastDate is set to yesterday so the screen's stored date differs from today when the
        // handler message is handled.
        activity.lastDate = yesterday;
        activity.handler.sendEmptyMessage(22);

        // After reloading, today's points read 0, the sign button is offered again and the streak
        // still reads 1.
        waitFor(() -> text(activity, R.id.sign_btn).equals("签到") && text(activity, R.id.today_score).equals("0"));
        assertEquals("1", text(activity, R.id.sign_day_num));
        assertEquals(7, activity.packContainer.getChildCount());
        activity.findViewById(R.id.sign_btn).performClick();
        waitFor(() -> text(activity, R.id.sign_btn).equals("已签到"));
        // The second day's pack gives 2 points: today's score is 2, the balance 1 + 2 = 3, and the
        // streak becomes 2.
        assertEquals("2", text(activity, R.id.today_score));
        assertEquals("3", text(activity, R.id.curr_scores));
        assertEquals("2", text(activity, R.id.sign_day_num));
    }

    @Test
    public void aSecondCheckInOnTheSameDayIsNotOffered() throws Exception {
        JsonObject user = signInNewUser();
        MissionActivity activity = launch();
        RedPackView todaysPack = activity.redPackView;
        // Tapping today's red pack checks in just as the sign button does.
        todaysPack.performClick();
        waitFor(() -> text(activity, R.id.sign_btn).equals("已签到"));
        // After checking in, the sign button has no click listener, so only the pack remains to be
        // tapped again.
        assertFalse(activity.findViewById(R.id.sign_btn).hasOnClickListeners());
        todaysPack.performClick();

        // A fresh screen loads from the backend: still checked in, a balance of 1, and a single
        // points line, so the second tap on the pack earned nothing.
        MissionActivity again = launch();
        assertEquals("已签到", text(again, R.id.sign_btn));
        assertEquals("1", text(again, R.id.curr_scores));
        assertEquals(1, logs(user).size());
    }

    @Test
    public void pointsAreExchangedInWholeUnitsOfTheChosenRule() throws Exception {
        JsonObject user = signInNewUser();
        // 250 points are given before launch, so the loaded balance is 250.
        give(user, "阅读资讯", 250);
        MissionActivity activity = launch();
        activity.findViewById(R.id.score_ex).performClick();
        waitFor(() -> activity.exchangeListPopup != null);
        // The first exchange rule sets 100 points to 1 yuan and shows the balance of 250 as
        // available.
        activity.exchangeListPopup.listView.getChildAt(0).performClick();
        RulePopup popup = activity.rulePopup;
        assertEquals("兑换话费|关闭|100积分=1元|可用积分：250||全部|确认兑换|", texts(popup.getContentView()));
        EditText input = popup.getContentView().findViewById(R.id.exchange_value);
        View confirm = popup.getContentView().findViewById(R.id.confirm);

        input.setText("300");
        // 300 exceeds the 250 available, and the toast appears without waiting, so this check runs
        // before any request.
        confirm.performClick();
        assertEquals("可用积分不足", ShadowToast.getTextOfLatestToast());
        input.setText("150");
        confirm.performClick();
        // 150 is not a whole multiple of 100 and is refused; the test waits for this toast.
        waitFor(() -> "兑换积分须为100的整数倍".equals(ShadowToast.getTextOfLatestToast()));
        input.setText("200");
        confirm.performClick();

        // 200 points are two whole units, so 2 yuan is exchanged and the balance becomes 250 − 200
        // = 50. The popup then closes.
        waitFor(() -> text(activity, R.id.curr_scores).equals("50"));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
        // Index 1 is the exchange line, after the 250-point line at index 0. It records 2 yuan and
        // −200 points.
        JsonObject spent = logs(user).get(1);
        assertEquals("兑换话费2元", spent.get("title").getAsString());
        assertEquals(-200, spent.get("integral").getAsInt());
    }
}
