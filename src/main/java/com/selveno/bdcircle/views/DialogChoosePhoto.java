/*
 * Abstract bottom dialog offering album, camera and long-text publishing plus cancel, with
 * subclasses supplying the four callbacks. Its buttons are looked up in onCreate, which runs on
 * first show, so updateButtonVisibility only works after that. Visibility follows the
 * hideLongWordButton flag and the account login state. Each tap runs the matching callback and
 * then cancels the dialog.
 */
package com.selveno.bdcircle.views;

import a2.AccountManager;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.selveno.bdcircle.R;
import com.selveno.bdviews.dialog.BaseDialog;

/**
 * Function : 当前发送的是内容，选择发送的方式
 *
 */
public abstract class DialogChoosePhoto extends BaseDialog implements android.view.View.OnClickListener {

    /**
     * Fixed at construction; only the two-argument constructor can set it to true.
     */
    private boolean hideLongWordButton = false;             //是否隐藏写长文按钮

    private View takeButton;                                //拍照发表
    private View pickBySelectButton;                        //从相册选择发表
    private View longWordButton;                               //发表写长文
    private View cancelButton;                                 //取消选择

    public DialogChoosePhoto(Context context) {
        super(context);
    }

    public DialogChoosePhoto(Context context, boolean hideLongWordButton) {
        super(context);
        this.hideLongWordButton = hideLongWordButton;
    }

    /**
     * 更新按钮的显示
     */
    public void updateButtonVisibility() {
       // Every button reference is null until onCreate has run.
       if (hideLongWordButton) {
            longWordButton.setVisibility(View.GONE);
        } else {
            longWordButton.setVisibility(View.VISIBLE);
        }

        //如果没登录那么原创内容隐藏
        if (!AccountManager.getInstance(getContext()).isLoggedIn()) {
            // Logged-out users keep only the long-text and cancel buttons, the long-text one still
            // subject to the flag above.
            takeButton.setVisibility(View.GONE);
            pickBySelectButton.setVisibility(View.GONE);
        } else {
            //显示按钮
            takeButton.setVisibility(View.VISIBLE);
            pickBySelectButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each callback runs before cancel(), so it fires while the dialog is still showing.
        if (id == R.id.btnPickBySelect) {

            //选择发表按钮
            onSelectPhoto();
            cancel();
        } else if (id == R.id.btnPickByTake) {

            //拍照发表按钮
            onTakePhoto();
            cancel();
        } else if (id == R.id.btnWriteLongWord) {

            //发表写长文
            onWriteLongWord();
            cancel();
        } else if (id == R.id.btnCancel) {

            //取消选择回调
            onCancelPicked();
            cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asdk_takephoto_dialog);

        takeButton = findViewById(R.id.btnPickByTake);
        pickBySelectButton = findViewById(R.id.btnPickBySelect);
        longWordButton = findViewById(R.id.btnWriteLongWord);
        cancelButton = findViewById(R.id.btnCancel);

        //更新按钮显示
        updateButtonVisibility();


        // Visibility was computed just above, once at creation; later shows need an explicit call,
        // as CircleTitleView makes.
        pickBySelectButton.setOnClickListener(this);
        takeButton.setOnClickListener(this);
        longWordButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Anchors the window at the bottom through BaseDialog.
        configureWindow(true, Gravity.BOTTOM);
    }

    /**
     * 当选择照片
     */
    public abstract void onSelectPhoto();

    /**
     * 当拍照
     */
    public abstract void onTakePhoto();

    /**
     * 当取消选择
     */
    public abstract void onCancelPicked();

    /**
     * 当写长文
     */
    public abstract void onWriteLongWord();
}
