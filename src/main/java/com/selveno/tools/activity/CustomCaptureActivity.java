/*
 * Overrides zxing's capture activity only to swap in a custom layout with a title and a back
 * button. Scanning itself stays in the base class, which works with the view returned from
 * initializeContent.
 */
package com.selveno.tools.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.selveno.tools.R;

/**
 * The app's QR scanner: zxing's capture screen under a bar with a back button and a title. The
 * title is the "UsageStrKey" extra (e.g. 打卡签到) when the caller gives one.
 */
public class CustomCaptureActivity extends CaptureActivity {

    @Override
    protected DecoratedBarcodeView initializeContent() {
        setContentView(R.layout.activity_custom_capture);
        String usage = getIntent().getStringExtra("UsageStrKey");
        TextView titleView = findViewById(R.id.capture_title);
        // A null or empty extra falls back to the default title string.
        titleView.setText(TextUtils.isEmpty(usage) ? getString(R.string.capture_title) : usage);
        findViewById(R.id.capture_back).setOnClickListener(v -> finish());
        // The layout must contain a DecoratedBarcodeView with this id.
        return findViewById(R.id.zxing_barcode_scanner);
    }
}
