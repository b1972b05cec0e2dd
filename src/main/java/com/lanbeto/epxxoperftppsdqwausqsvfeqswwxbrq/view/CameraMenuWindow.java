/*
 * A popup built in code with no layout file: a white vertical list of two text rows. Each row
 * dismisses the window and then runs its action.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.selveno.localcamera.CameraActivity;
import com.selveno.tools.activity.CustomCaptureActivity;

/**
 * The home page's camera menu: scan a code, or take a photo.
 */
public class CameraMenuWindow extends PopupWindow {

    /**
     * width and height are used as given for the popup's size; the content is not measured.
     */
    public CameraMenuWindow(Activity activity, int width, int height) {
        super(width, height);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // The scan row starts a scan for all code types through CustomCaptureActivity.
        // IntentIntegrator delivers the result to the activity's onActivityResult.
        layout.addView(item(activity, "扫一扫", () -> new IntentIntegrator(activity)
                .setCaptureActivity(CustomCaptureActivity.class)
                .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                .setPrompt("请扫描二维码/条形码")
                .initiateScan()));
        layout.addView(item(activity, "拍照", () -> CameraActivity.launch(activity, 1, 0)));
        setContentView(layout);
        // Being focusable lets the popup take touches and the back key, so back dismisses it.
        setFocusable(true);
    }

    private TextView item(Activity activity, String title, Runnable action) {
        TextView view = new TextView(activity);
        view.setText(title);
        view.setTextColor(Color.BLACK);
        view.setTextSize(14);
        view.setGravity(Gravity.CENTER);
        // The padding is in pixels: 24 above and 24 below.
        view.setPadding(0, 24, 0, 24);
        view.setOnClickListener(v -> {
            // dismiss runs before the action, so the popup is already gone when the next screen
            // opens.
            dismiss();
            action.run();
        });
        return view;
    }
}
