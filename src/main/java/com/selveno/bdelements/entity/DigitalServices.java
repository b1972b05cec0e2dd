/*
 * Carries a record of seven string fields and moves it through Android Parcelable. writeToParcel
 * writes the strings in one fixed order. The Parcel constructor, used by CREATOR, and
 * readFromParcel both read them back in that same order into the same fields.
 */
package com.selveno.bdelements.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 数字服务
 *
 */
public class DigitalServices implements Parcelable{

    private String id;
    private String articleTitle;
    private String articleContent;
    private String articleUrl;
    private String articleSource;
    /**
     * pubtime is kept as text and never parsed here, so its format is whatever the setter or the
     * parcel supplied.
     */
    private String pubtime;
    private String abstracts;

    public String getAbstracts() {
        return abstracts;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public String getArticleSource() {
        return articleSource;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public String getId() {
        return id;
    }

    public String getPubtime() {
        return pubtime;
    }

    /**
     * Overwrites all seven fields of an existing object from a parcel, in the same order as the
     * Parcel constructor; it must stay in step with writeToParcel, or every later field shifts.
     */
    public void readFromParcel(Parcel in){
        this.id = in.readString();
        this.articleTitle = in.readString();
        this.articleContent = in.readString();
        this.articleUrl = in.readString();
        this.articleSource = in.readString();
        this.pubtime = in.readString();
        this.abstracts = in.readString();
    }

    public void setAbstracts(String abstracts) {
        this.abstracts = abstracts;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public void setArticleSource(String articleSource) {
        this.articleSource = articleSource;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public static final Creator<DigitalServices> CREATOR = new Creator<DigitalServices>() {
        @Override
        public DigitalServices createFromParcel(Parcel source) {
            return new DigitalServices(source);
        }

        @Override
        public DigitalServices[] newArray(int size) {
            return new DigitalServices[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.articleTitle);
        dest.writeString(this.articleContent);
        dest.writeString(this.articleUrl);
        dest.writeString(this.articleSource);
        dest.writeString(this.pubtime);
        dest.writeString(this.abstracts);
    }

    /**
     * Empty constructor for filling the object through setters; all fields start null.
     */
    public DigitalServices() {
    }

    /**
     * Used by CREATOR; it reads in the same order as readFromParcel.
     */
    public DigitalServices(Parcel in) {
        this.id = in.readString();
        this.articleTitle = in.readString();
        this.articleContent = in.readString();
        this.articleUrl = in.readString();
        this.articleSource = in.readString();
        this.pubtime = in.readString();
        this.abstracts = in.readString();
    }
}
