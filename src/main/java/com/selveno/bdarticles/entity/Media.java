/*
 * Media account that is Parcelable, so it can travel between screens as an intent extra, as
 * MediaPageActivity and VerticalTabFragment use it. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order, and CREATOR rebuilds an instance through that
 * constructor.
 */
package com.selveno.bdarticles.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A media account (a newsroom, a region's account ...) that users subscribe to. subscribe is 1
 * while the current user subscribes, 0 otherwise.
 */
public class Media implements Parcelable {
    private String id, name, showName, logo, mediaPic, describes;
    private int subscribe;

    public Media() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, six strings and then
     * subscribe; a new field has to be added at the same place in both.
     */
    public Media(Parcel in) {
        id = in.readString();
        name = in.readString();
        showName = in.readString();
        logo = in.readString();
        mediaPic = in.readString();
        describes = in.readString();
        subscribe = in.readInt();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShowName() {
        return showName;
    }

    public String getLogo() {
        return logo;
    }

    public String getMediaPic() {
        return mediaPic;
    }

    public String getDescribes() {
        return describes;
    }

    public int getSubscribe() {
        return subscribe;
    }

    /**
     * The only setter; it flips the subscription after a successful toggle.
     */
    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(showName);
        dest.writeString(logo);
        dest.writeString(mediaPic);
        dest.writeString(describes);
        dest.writeInt(subscribe);
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
