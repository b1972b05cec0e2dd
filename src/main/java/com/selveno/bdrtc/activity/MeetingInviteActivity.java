/*
 * Member picker for video meetings, opened for a result. start puts the mode and a list of user
 * ids into the intent. initViews preselects those ids only in invite mode and wires the picker,
 * the search box and the count. Confirm returns the mode together with the current selection. Back
 * and an emptied search both step the picker back before the screen itself can close.
 */
package com.selveno.bdrtc.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdrtc.R;
import com.selveno.bdrtc.view.ConferenceMultiView;

import java.util.ArrayList;

import statusbar.StatusBarUtil;

/**
 * 选择参会人员：按部门逐级选人或按姓名搜索。结果 "type" 0 是新会议的人员，1 是邀请进当前会议的人员
 * （已在会议中的人锁定不可取消），"users" 是所选人员 id。
 */
public class MeetingInviteActivity extends NeedLoginActivity {
    /**
     * Request code the opening activity matches in onActivityResult.
     */
    public static final int REQUEST_INVITE = 4101;
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_USERS = "users";

    public EditText searchEdit;
    public ConferenceMultiView multiView;
    public TextView countView;
    public TextView confirmButton;
    public int type;

    /**
     * Mode 0 ignores the ids passed here, because initViews applies them only in mode 1.
     */
    public static void startForCreate(Activity activity, ArrayList userIds) {
        start(activity, userIds, 0);
    }

    public static void startInvite(Activity activity, ArrayList userIds) {
        start(activity, userIds, 1);
    }

    public static void start(Activity activity, ArrayList userIds, int type) {
        Intent intent = new Intent(activity, MeetingInviteActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putStringArrayListExtra(EXTRA_USERS, userIds);
        activity.startActivityForResult(intent, REQUEST_INVITE);
    }

    @Override
    public void onLoggedIn() {
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_meeting_invite);
        StatusBarUtil.setLightMode(this);
        searchEdit = findViewById(R.id.search);
        multiView = findViewById(R.id.multi_view);
        countView = findViewById(R.id.selected_list);
        confirmButton = findViewById(R.id.confirm);
    }

    @Override
    public void initViews() {
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        ArrayList<String> userIds = getIntent().getStringArrayListExtra(EXTRA_USERS);
        // Preselects only in invite mode with a non-empty list; a null or empty list leaves
        // nothing selected.
        if (type == 1 && userIds != null && !userIds.isEmpty()) {
            multiView.setSelectUsers(userIds);
        }
        multiView.setOrgSelectable(true);
        multiView.setCallback(count -> countView.setText(count + "人"));
        // Opens the picker at type 0 before the count is first drawn.
        multiView.switchType(0, null);
        // Draws the count once at start, and the callback keeps it current after that; two
        // preselected ids show "2人".
        countView.setText(multiView.getSelectUsers().size() + "人");
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text switches the picker to type 2 with that text, and clearing the box
                // steps it back instead.
                if (s.length() > 0) {
                    multiView.switchType(2, s.toString());
                } else {
                    multiView.goBack();
                }
            }
        });
        confirmButton.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra(EXTRA_TYPE, type);
            // Returns a new list, so later changes inside the picker do not reach the result.
            data.putStringArrayListExtra(EXTRA_USERS, new ArrayList<>(multiView.getSelectUsers()));
            setResult(RESULT_OK, data);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only when the picker is at type 0; otherwise it steps the picker
        // back.
        if (multiView.getCurrType() == 0) {
            super.onBackPressed();
        } else {
            multiView.goBack();
        }
    }
}
