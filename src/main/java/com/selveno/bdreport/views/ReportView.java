/*
 * Dialog at the bottom of the screen that lists every ReportType as a tappable row, plus a cancel
 * button. Each tap goes to onPicked, which subclasses may override; by default it forwards the
 * reason to the callback.
 */
package com.selveno.bdreport.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selveno.bdreport.R;
import com.selveno.bdreport.entity.ReportType;
import com.selveno.bdviews.dialog.BaseDialog;

/**
 * Bottom list of report reasons. A pick goes to the callback; the caller sends the report and
 * hides the view.
 */
public class ReportView extends BaseDialog {

    public interface ReportItemCallback {
        void onSelected(ReportType type);
    }

    public ReportItemCallback callback;

    public ReportView(@NonNull Context context) {
        super(context);
        setContentView(R.layout.view_report);
        LinearLayout list = findViewById(R.id.report_list);
        LayoutInflater inflater = LayoutInflater.from(context);
        // One row per reason, added in the order ReportType.all() returns them.
        for (final ReportType type : ReportType.all()) {
            TextView item = (TextView) inflater.inflate(R.layout.bottom_select_item_button_style, list, false);
            item.setText(type.getName());
            item.setOnClickListener(v -> onPicked(type));
            list.addView(item);
        }
        // Cancel hides the dialog rather than dismissing it.
        findViewById(R.id.cancel).setOnClickListener(v -> hide());
        configureWindow(true, Gravity.BOTTOM);
    }

    public void onPicked(ReportType type) {
        // With no callback set, a pick does nothing.
        if (callback != null) {
            callback.onSelected(type);
        }
    }

    public void setCallback(ReportItemCallback callback) {
        this.callback = callback;
    }
}
