/*
 * Parcelable live-room record. writeToParcel writes the twelve fields in a fixed order and the
 * Parcel constructor reads them back in that same order, so adding, removing or moving a field
 * must change both together. direction is boxed and written with writeValue so a null survives the
 * trip; the other ints and the long are written as primitives.
 */
package com.selveno.bdlive.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A live room. status 0 not started, 1 live, 2 ended, 3 replay; pulljson holds the live stream
 * addresses ({"m3u8": ...}), backUrl the replay. photo is a comma-separated list of covers.
 * allowMsg 0 forbids chat, 1 reviews it first, 2 shows it at once. direction 0 is a portrait room.
 */
public class HDLive implements Parcelable {
    private String id;
    private String name;
    private String photo;
    private int status;
    private int allowMsg;
    private String backUrl;
    private String pulljson;
    private int clicks;
    private long createTime;
    /**
     * Boxed, so callers must handle null as well as 0.
     */
    private Integer direction;
    private String domainName;
    private String mdescribe;

    /**
     * Reads in exactly the order writeToParcel writes; swapping status and allowMsg here would
     * silently swap their values.
     */
    public HDLive(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.photo = in.readString();
        this.status = in.readInt();
        this.allowMsg = in.readInt();
        this.backUrl = in.readString();
        this.pulljson = in.readString();
        this.clicks = in.readInt();
        this.createTime = in.readLong();
        // readValue gives back null when null was written, keeping a missing direction apart from
        // 0.
        this.direction = (Integer) in.readValue(Integer.class.getClassLoader());
        this.domainName = in.readString();
        this.mdescribe = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public int getStatus() {
        return status;
    }

    public int getAllowMsg() {
        return allowMsg;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public String getPulljson() {
        return pulljson;
    }

    public int getClicks() {
        return clicks;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Integer getDirection() {
        return direction;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getMdescribe() {
        return mdescribe;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.photo);
        dest.writeInt(this.status);
        dest.writeInt(this.allowMsg);
        dest.writeString(this.backUrl);
        dest.writeString(this.pulljson);
        dest.writeInt(this.clicks);
        dest.writeLong(this.createTime);
        // writeValue writes a type tag first, so both null and an Integer round-trip.
        dest.writeValue(this.direction);
        dest.writeString(this.domainName);
        dest.writeString(this.mdescribe);
    }

    /**
     * Parcelable requires this public static field; Android reads it to rebuild objects from a
     * Parcel.
     */
    public static final Creator<HDLive> CREATOR = new Creator<HDLive>() {
        @Override
        public HDLive createFromParcel(Parcel in) {
            return new HDLive(in);
        }

        @Override
        public HDLive[] newArray(int size) {
            // Empty slots for reading a typed array of rooms back from a Parcel.
            return new HDLive[size];
        }
    };
}
