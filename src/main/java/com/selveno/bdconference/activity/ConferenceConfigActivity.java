/*
 * Lets the user name a conference for the users and organizations picked earlier, set the record
 * checkbox, save the conference and then go on to its preview. launch puts the two id lists into
 * the intent, and initBeforeLayout reads them back and binds the views. initViews then wires the
 * buttons, the edit listeners and the save callback, so it relies on the fields that
 * initBeforeLayout assigns. The modified and previewPending flags, together with conferenceItem,
 * decide whether the next button saves first, asks the user, or opens the preview directly.
 */
package com.selveno.bdconference.activity;

import statusbar.StatusBarUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconference.R;
import com.selveno.bdconference.entity.ConferenceItem;

import java.util.ArrayList;
import java.util.List;

import conference.ConferenceSaveRepository;

import dialog.MessageDialog;

import toast.ToastUtil;

public class ConferenceConfigActivity extends NeedLoginActivity implements View.OnClickListener {
    public ImageView backButton;
    public TextView saveButton;
    public TextView nextButton;
    public EditText conferenceNameEdit;
    public CheckBox saveRecordCheckBox;
    public ConferenceSaveRepository presenter;
    /**
     * Set to true by any name edit or checkbox toggle, and cleared only by a successful save.
     * Because it starts false, an untouched conference that is already saved goes straight to the
     * preview.
     */
    public boolean modified = false;
    /**
     * Set before every save request so that onSaved knows whether to open the preview or only show
     * a toast.
     */
    public boolean previewPending = false;
    /**
     * Stays null until the first successful save. After that, its id is passed as conferenceId to
     * every later saveConference call.
     */
    public ConferenceItem conferenceItem;
    public List orgIds;
    public List userIds;

    /**
     * The extra keys "userIds" and "orgIds" must match the keys that initBeforeLayout reads.
     */
    public static void launch(Context context, ArrayList users, ArrayList orgs) {
        Intent intent = new Intent(context, ConferenceConfigActivity.class);
        intent.putStringArrayListExtra("userIds", users);
        intent.putStringArrayListExtra("orgIds", orgs);
        context.startActivity(intent);
    }

    @Override
    public void onDisplayFeatureHidden() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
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
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        presenter = new ConferenceSaveRepository(this, new ConferenceSaveRepository.ConferenceSaveCallback() {
            @Override
            public void onSaved(ConferenceItem item) {
                // The returned item replaces any earlier one, so later saves and previews use its
                // id.
                conferenceItem = item;
                modified = false;
                // For example, pressing next before any save sets previewPending to true and
                // submits, and this branch then opens the preview with the newly returned id.
                if (previewPending) {
                    PreViewActivity.launch(ConferenceConfigActivity.this, conferenceItem.getId(),
                            0, 0);
                } else {
                    ToastUtil.show("会议已保存");
                }
            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }
        });
        conferenceNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text change marks the form as unsaved, even one that puts back the earlier
                // text.
                modified = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        saveRecordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Toggling the checkbox back to its saved state still leaves the form marked as
                // modified.
                modified = true;
            }
        });
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_conference_config);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        Intent intent = getIntent();
        // Without an intent, both lists stay null and are passed to saveConference as null.
        if (intent != null) {
            userIds = intent.getStringArrayListExtra("userIds");
            orgIds = intent.getStringArrayListExtra("orgIds");
        }
        backButton = findViewById(R.id.back);
        conferenceNameEdit = findViewById(R.id.conference_name);
        saveButton = findViewById(R.id.save_btn);
        nextButton = findViewById(R.id.next_btn);
        saveRecordCheckBox = findViewById(R.id.save_record);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.save_btn) {
            // Clears a flag left over from an earlier next press, so that a plain save shows the
            // toast instead of opening the preview.
            previewPending = false;
            submitConference();
        } else if (id == R.id.next_btn) {
            previewPending = true;
            // The next button has three cases: nothing saved yet, so it saves and onSaved opens
            // the preview; saved with edits, so it asks first; saved without edits, so it opens
            // the preview at once.
            if (conferenceItem != null) {
                if (modified) {
                    // The negative button previews the last saved version and drops the edits. The
                    // positive button saves, and because previewPending is true, onSaved then
                    // opens the preview.
                    new MessageDialog.Builder(this).setTitle("提示").setMessage("是否保存更改？").setNegativeButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PreViewActivity.launch(ConferenceConfigActivity.this, conferenceItem.getId(),
                                    0, 0);
                        }
                    }).setPositiveButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitConference();
                        }
                    }).create().show();
                } else {
                    PreViewActivity.launch(ConferenceConfigActivity.this, conferenceItem.getId(),
                            0, 0);
                }
            } else {
                submitConference();
            }

        }
    }

    public final void submitConference() {
        // The name is trimmed, so a name of only spaces is rejected with a toast and no request is
        // sent.
        String name = conferenceNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("会议名称不能为空");
            return;
        }
        // A null id is sent for the first save; after that, the id of the stored item is sent.
        String conferenceId = conferenceItem == null ? null : conferenceItem.getId();
        presenter.saveConference(userIds, orgIds, name, saveRecordCheckBox.isChecked(), conferenceId);
    }

}
