/*
 * Gives every dialog in the package a default theme and a shared window setup step. Subclasses
 * call that step from their constructors once their layout is set.
 */
package com.selveno.bdviews.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.selveno.bdviews.R;

/**
 * Base of the app's dialogs: no title, transparent window, and one call that places the window.
 */
public class BaseDialog extends AppCompatDialog {

    public BaseDialog(@NonNull Context context) {
        // The one-argument form always uses R.style.MyDialogStyle.
        this(context, R.style.MyDialogStyle);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Places the window at gravity. With fullWidth the window spans the screen width, otherwise it
     * wraps its layout. Call after setContentView.
     */
    public void configureWindow(boolean fullWidth, int gravity) {
        Window window = getWindow();
        // getWindow can return null; in that case placement is skipped without any error.
        if (window == null) {
            return;
        }
        window.setGravity(gravity);
        // The window background is replaced on every call, so the layout's own background is what
        // the user sees.
        window.setBackgroundDrawableResource(R.drawable.trans_full_bg);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The attributes are written back with setAttributes so the new gravity, width and height
        // take effect.
        window.setAttributes(attributes);
    }
}
