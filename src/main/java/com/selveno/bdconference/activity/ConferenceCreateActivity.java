/*
 * Lets the user pick conference participants in a ConferenceMultiView, filter them by typing, and
 * pass the chosen users and organizations on to ConferenceConfigActivity. initBeforeLayout binds
 * the views, and initViews then sets the title, the starting mode and the listeners. The multi
 * view reports its selection count back through a callback, which updates the counter label and
 * turns the confirm button on or off. Both the title back button and the system back key close the
 * screen only when the multi view's current type is 0; otherwise they call goBack on it.
 */
package com.selveno.bdconference.activity;

import statusbar.StatusBarUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconference.R;
import com.selveno.bdconference.view.CommonTitleView;
import com.selveno.bdconference.view.ConferenceMultiView;

public class ConferenceCreateActivity extends NeedLoginActivity {
    public CommonTitleView titleView;
    public EditText searchEdit;
    public ConferenceMultiView multiView;
    public TextView selectedListView;
    public TextView confirmButton;
    /**
     * Holds the last count reported by the multi view and drives the counter label.
     */
    public int selectedCount = 0;

    public static void launch(Context context) {
        Intent intent = new Intent(context, ConferenceCreateActivity.class);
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
        titleView.setTitle("发起会议");
        titleView.setCallback(new CommonTitleView.Callback() {
            @Override
            public void onBackClick() {
                // Uses the same rule as onBackPressed, so the title back button and the system
                // back key behave alike.
                if (multiView.getCurrType() == 0) {
                    finish();
                } else {
                    multiView.goBack();
                }
            }

            @Override
            public void onRightClick() {

            }
        });
        // Starts the view in mode 0 with no query text, which is the type at which back closes the
        // screen.
        multiView.switchMode(0, null);
        // Allows organizations to be picked as well as users; they are read back through
        // getSelectOrgs.
        multiView.setOrgSelectable(true);
        multiView.setCallback(new ConferenceMultiView.SelectCallback() {
            @Override
            public void onCountChanged(int count) {
                selectedCount = count;
                selectedListView.setText(selectedCount + "人");
                // For example, a count of 3 shows "3人" and enables confirm, while a count of 0
                // shows "0人" and disables it.
                if (count > 0) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, including one that clears the box, so the view gets
                // mode 2 with an empty string in that case.
                multiView.switchMode(2,
                        searchEdit.getText().toString());
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current selections are handed over as they are. This screen is not finished,
                // so returning from the config screen comes back to the same selection.
                ConferenceConfigActivity.launch(ConferenceCreateActivity.this,
                        multiView.getSelectUsers(), multiView.getSelectOrgs());
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed. Every other action
                // returns false and is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager)
                            v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before running the search again with the current text.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    multiView.switchMode(2,
                            searchEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_conference_create);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        titleView = findViewById(R.id.title_view);
        searchEdit = findViewById(R.id.search);
        multiView = findViewById(R.id.multi_view);
        selectedListView = findViewById(R.id.selected_list);
        confirmButton = findViewById(R.id.confirm);
    }

    /**
     * Mirrors the title back rule, so the system back key leaves the screen only at type 0.
     */
    @Override
    public void onBackPressed() {
        if (multiView.getCurrType() == 0) {
            super.onBackPressed();
        } else {
            multiView.goBack();
        }
    }
}
