/*
 * Report reason list that sends the chosen reason itself instead of handing it to a callback. The
 * caller fixes classify and type when building it, then calls show with the item's tableId and
 * divcol. A tap builds a SendReportParam, passes it to a ReportPresenter and closes the dialog,
 * and a toast later shows the outcome.
 */
package com.selveno.bdreport.views;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.selveno.bdreport.entity.ReportType;
import com.selveno.bdreport.entity.SendReportParam;

import callback.ReportActionCallback;
import z4.ReportPresenter;

/**
 * The report list that sends the report itself: show(tableId, divcol) names the item, a pick
 * sends it with this dialog's classify and app type, and a toast tells the result.
 */
public class ReportDialog extends ReportView {
    public final int classify;
    public final String type;
    /**
     * Set only by show(String, String); a plain show() keeps the last values, or null before the
     * first call.
     */
    public String tableId;
    public String divcol;
    /**
     * Created on the first pick and reused afterwards, so one callback serves every report sent
     * from this dialog.
     */
    public ReportPresenter presenter;

    /**
     * @param classify what kind of item is reported (1 article or video, 2 comment, 5 post ...)
     * @param type     the app type id the server files the report under
     */
    public ReportDialog(@NonNull Context context, int classify, String type) {
        super(context);
        this.classify = classify;
        this.type = type;
    }

    public void show(String tableId, String divcol) {
        this.tableId = tableId;
        this.divcol = divcol;
        show();
    }

    /**
     * Overrides ReportView.onPicked, so a ReportItemCallback set on this view is never called.
     */
    @Override
    public void onPicked(ReportType reportType) {
        SendReportParam param = new SendReportParam();
        param.setClassify(classify);
        param.setType(type);
        param.setCategory(reportType.getCode());
        param.setCategoryText(reportType.getName());
        param.setTableId(tableId);
        param.setDivcol(divcol);
        param.setDel(0);
        if (presenter == null) {
            presenter = new ReportPresenter(getContext(), new ReportActionCallback() {
                @Override
                public void onSuccess() {
                    Toast.makeText(getContext(), "举报成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void error(int code, String msg) {
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void finish() {
                }
            });
        }
        // Closes right after the send starts without waiting for the reply.
        presenter.send(param);
        dismiss();
    }
}
