/*
 * Title bar that inflates a back button, a title and a publish button into this LinearLayout. Back
 * taps go to an optional BackListener. Publish taps, or direct calls to showPhotoDialog, first
 * check login and then show a reused DialogChoosePhoto. Its three choices start SendActivity with
 * the circle id given to setId plus a mode number. The dialog reads circleId only when a choice is
 * tapped, so setId can still change the target after the dialog exists.
 */
package com.selveno.bdcircle.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdcircle.R;
import com.selveno.bdcircle.activity.SendActivity;

import a2.AccountManager;

import app.navigation.UrlRouter;

import session.SessionManager;

import toast.ToastUtil;

public class CircleTitleView extends LinearLayout implements View.OnClickListener{

    private Context context;
    private ImageView backButton;
    private TextView titleText;
    private ImageView publishButton;

    /**
     * Null until setId is called; passed unchanged to SendActivity.
     */
    private String circleId;
    private BackListener listener;


    /**
     * Created on the first showPhotoDialog call and reused afterwards.
     */
    private DialogChoosePhoto dialog = null;

    public CircleTitleView(Context context) {
        this(context, null);
    }

    public CircleTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CircleTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Every shorter constructor chains here, so the layout is inflated exactly once per
        // instance.
        initViews(context);

    }

    /**
     * 初始化界面
     * @param context 上下文
     */
    private void initViews(Context context) {
        this.context = context;

        // Passing this as root attaches the inflated children to this view, which the findViewById
        // calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.view_circle_title, this);

        backButton = findViewById(R.id.circle_back);
        titleText = findViewById(R.id.circle_title);
        publishButton = findViewById(R.id.circle_pub);

        backButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);
    }

    /**
     * 设置标题
     * @param title 标题字符串
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }


    /**
     * 设置id
     * @param id id字符串
     */
    public void setId(String id) {
        // Overloads View.setId(int) with a String parameter, so the view's integer id is left
        // untouched.
        circleId = id;
    }

    /**
     * 设置按钮监听器
     * @param listener 按钮监听器
     */
    public void setListener(BackListener listener) {
        this.listener = listener;
    }

    /**
     * 应用浅色风格
     */
    public void applyLightStyle() {
        titleText.setTextColor(Color.WHITE);
        publishButton.setImageResource(R.mipmap.camera_btn_bai);
    }

    public void hideBackButton() {
        // INVISIBLE, unlike GONE, still reserves the button's space in the layout.
        backButton.setVisibility(View.INVISIBLE);
    }


    /**
     * 显示选择发布的方式对话框
     */
    public void showPhotoDialog() {

        //如果没登录则提示并跳转
        if (!SessionManager.getInstance().hasSession() &&
                !AccountManager.getInstance(context).isLoggedIn()) {
            // Publishing is refused only when there is neither a session nor an account login;
            // either one is enough to continue.
            ToastUtil.show("请先登录");

            // The method returns here, so no dialog is created while logged out.
            UrlRouter.openHome(context);
            return;
        }

        // On the first call the dialog's buttons are not yet looked up, since that happens in its
        // onCreate on first show, so only later calls refresh their visibility here.
        if (dialog == null) {
            //实例化 PhotoDialog
            dialog = new DialogChoosePhoto(context) {
                @Override
                public void onSelectPhoto() {
                    // Each choice passes a different mode number (6, 3 or 0) that SendActivity
                    // interprets.
                    SendActivity.startSendActivity(CircleTitleView.this.context, circleId, 6);
                }

                @Override
                public void onTakePhoto() {
                    SendActivity.startSendActivity(CircleTitleView.this.context, circleId, 3);
                }

                @Override
                public void onCancelPicked() {

                }

                @Override
                public void onWriteLongWord() {
                    SendActivity.startSendActivity(CircleTitleView.this.context, circleId, 0);
                }
            };
        } else {
            //每次显示时更新按钮显示
            dialog.updateButtonVisibility();
        }

        //没有显示，点击弹出
        if (!dialog.isShowing()) {
            // Guards against calling show on a dialog already on screen.
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        //返回按钮回调
        if (v == backButton) {
            if (listener != null) {
                listener.onBackClick();
            }
        } else if (v == publishButton) {
            showPhotoDialog();
        }
    }


    /**
     * 返回键监听器
     */
    public interface BackListener {
        /**
         * 点击返回键时候的回调
         */
        void onBackClick();
    }
}
