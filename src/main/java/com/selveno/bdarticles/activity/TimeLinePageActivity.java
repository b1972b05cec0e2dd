/*
 * Hosts a TimeLineFragment for the id passed to launch and lets the user pick a date to filter it.
 * launch writes the id and title extras that initViews reads, and initViews then places the
 * fragment in the container. updateDateText later forwards the chosen year, month and day to that
 * fragment. Year, month and day stay -1 until picked, and -1 marks that part as unset.
 */
package com.selveno.bdarticles.activity;

import statusbar.StatusBarUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.fragment.TimeLineFragment;
import com.selveno.bdarticles.view.DatePickerDialog;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.others.MaqeeTextView;

import java.util.Calendar;
import java.util.Map;

public class TimeLinePageActivity extends BaseActivity {
    /**
     * 标题
     */
    public MaqeeTextView titleView;
    /**
     * 返回按钮
     */
    public BaseImageView backButton;
    /**
     * 容纳列表的部分
     */
    public FrameLayout fragmentContainer;
    /**
     * 日期展开按钮
     */
    public LinearLayout dateButton;
    /**
     * 显示选择的日期
     */
    public TextView dateSelectView;
    public DatePickerDialog datePicker;

    public int id;
    public String title;
    public int year = -1;
    public int month = -1;
    public int day = -1;
    public TimeLineFragment timeLineFragment;

    @Override
    public void checkLogin() {

    }


    /**
     * The "id" and "title" keys must match the ones read in initViews.
     */
    public static void launch(Context context,int id,String title){
        Intent intent = new Intent(context,TimeLinePageActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null){
            title = intent.getStringExtra("title");
            // A missing id gives 0, and the fragment is still created with it.
            id = intent.getIntExtra("id",0);
        }
        titleView.setText(title);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        timeLineFragment = TimeLineFragment.newInstanceWithId(id);
        // replace removes any fragment already in the container before this one is added and
        // shown.
        ft.replace(R.id.fragment_container,timeLineFragment);
        ft.show(timeLineFragment);
        ft.commit();
    }

    @Override
    public void initBeforeLayout() {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        setContentView(R.layout.activity_time_line);
        titleView = (MaqeeTextView) findViewById(R.id.title);
        backButton = (BaseImageView) findViewById(R.id.back);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        dateButton = (LinearLayout) findViewById(R.id.date_btn);
        dateSelectView = (TextView) findViewById(R.id.date_select);
        // The date button is only ever switched to visible here; otherwise it keeps whatever
        // visibility the layout gives it.
        if (ArticleSdkConfig.getInstance().isCommentEnabled()){
            dateButton.setVisibility(View.VISIBLE);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
    }

    @Override
    public void onDisplayFeatureHidden() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    /**
     * 显示日期选择对话框
     */
    public final void showDatePicker(){
        if (datePicker == null){
            // Created once and then reused; the listener and the date are set again each time it
            // opens.
            datePicker = new DatePickerDialog(this);

        }
        datePicker.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Map date) {
                // A key missing from the picked map leaves that part at -1.
                year = date.get(Calendar.YEAR) == null ? -1 : (Integer) date.get(Calendar.YEAR);
                month = date.get(Calendar.MONTH) == null ? -1 : (Integer) date.get(Calendar.MONTH);
                day = date.get(Calendar.DAY_OF_MONTH) == null ? -1 : (Integer) date.get(Calendar.DAY_OF_MONTH);
                updateDateText();
            }
        });
        // Opens on the last chosen date, or passes -1 values before any choice has been made.
        datePicker.setDate(year, month, day);
        datePicker.show();
    }

    /**
     * 更新显示的日期信息，并通知fragment
     */
    public final void updateDateText(){
        // A year of -1 shows the placeholder text, but the fragment is still notified below.
        if (year == -1){
            dateSelectView.setText("选择日期");
        }else {
            StringBuilder sb = new StringBuilder();
            sb.append(year);
            sb.append("-");
            if (month == -1){
                sb.append("*");
            }else {
                // Calendar months count from 0, so month 0 shows as "01" and month 11 as "12";
                // days below 10 get the same zero, and an unset part shows as "*".
                if (month < 9){
                    sb.append("0");
                    sb.append(month + 1);
                }else {
                    sb.append(month + 1);
                }
            }
            sb.append("-");
            if (day == -1){
                sb.append("*");
            }else {
                if (day <10){
                    sb.append("0");
                    sb.append(day);
                }else {
                    sb.append(day);
                }

            }
            dateSelectView.setText(sb.toString());
        }
        // Sends the month 1-based, so an unset month of -1 arrives as 0, while year and day pass
        // -1 unchanged; timeLineFragment must already exist from initViews.
        timeLineFragment.setDate(year,month + 1,day);
    }

}
