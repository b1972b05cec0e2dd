/*
 * Request body for ReportApi.sendReport. It is filled only through setters and has no getters, so
 * the body serializer reads the fields directly. A field left unset goes out as 0 or null, which
 * is why ReportDialog sets every one, del included as 0.
 */
package com.selveno.bdreport.entity;

/**
 * Body of a report: what is reported (classify: 0 user, 1 article or video, 2 comment, 3 web
 * page ...; tableId and divcol name the item), under which app type, for which reason
 * (category and its text), and del 0.
 */
public class SendReportParam {
    private int classify;
    private String type;
    private int category;
    private String categoryText;
    private String tableId;
    private String divcol;
    private int del;

    public void setClassify(int classify) {
        this.classify = classify;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCategoryText(String categoryText) {
        this.categoryText = categoryText;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setDivcol(String divcol) {
        this.divcol = divcol;
    }

    public void setDel(int del) {
        this.del = del;
    }
}
