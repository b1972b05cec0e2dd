/*
 * Meeting participant that combines the server's fields with live RTC state. The first nine fields
 * travel through a Parcel in a fixed order. The transient fields hold state the app sets while the
 * meeting runs: the RTC id, whether this is the local user, speaking, shown and subscribed.
 * compareTo gives the display order, lower orders first and then the host before others.
 */
package com.selveno.bdrtc.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member of a video meeting as the server lists them (status 0 invited, 1 in the meeting, 2 left;
 * muteType 1 when they turned their mic off, adminMuteType 1 when the host muted them), plus what
 * the RTC side learns about them: their RTC id, speaking, whether their video shows and is
 * subscribed. Members sort by orders (a pinned member has -99), then the host first.
 */
public class MeetingMember implements Parcelable, Comparable<MeetingMember> {
    private String id;
    private String userId;
    private String showName;
    private String photo;
    private int homeowner;
    private int status;
    private int muteType;
    private int adminMuteType;
    private int orders;
    /**
     * lookType and waitAnswer have setters but no getters, and the Parcel does not carry them, so
     * a copy rebuilt from a Parcel has both at 0.
     */
    private int lookType;
    private int waitAnswer;
    /**
     * transient keeps these out of Java serialization, and they are never written to a Parcel
     * either, so a rebuilt copy starts with a null rtcId, false flags and zero times.
     */
    private transient String rtcId;
    private transient boolean self;
    private transient boolean volume;
    private transient boolean showing;
    private transient boolean scribing;
    private transient boolean reInvitable;
    private transient long scribeChangeTime;
    private transient long waitTime;

    public MeetingMember() {
    }

    /**
     * Must read the same fields in the same order that writeToParcel writes them; a new field has
     * to be added to both at the same position.
     */
    protected MeetingMember(Parcel in) {
        id = in.readString();
        userId = in.readString();
        showName = in.readString();
        photo = in.readString();
        homeowner = in.readInt();
        status = in.readInt();
        muteType = in.readInt();
        adminMuteType = in.readInt();
        orders = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(showName);
        dest.writeString(photo);
        dest.writeInt(homeowner);
        dest.writeInt(status);
        dest.writeInt(muteType);
        dest.writeInt(adminMuteType);
        dest.writeInt(orders);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel-based code rebuild single members and arrays of them.
     */
    public static final Creator<MeetingMember> CREATOR = new Creator<MeetingMember>() {
        @Override
        public MeetingMember createFromParcel(Parcel in) {
            return new MeetingMember(in);
        }

        @Override
        public MeetingMember[] newArray(int size) {
            return new MeetingMember[size];
        }
    };

    @Override
    public int compareTo(MeetingMember other) {
        // For example, a pinned member with orders -99 sorts before one with orders 0, whatever
        // their homeowner values.
        if (orders != other.orders) {
            return Integer.compare(orders, other.orders);
        }
        // The arguments are swapped so the higher homeowner value comes first: with equal orders,
        // homeowner 1 sorts before homeowner 0. Equal orders and homeowner compare as 0, so a
        // stable sort keeps such ties in their incoming order.
        return Integer.compare(other.homeowner, homeowner);
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShowName() {
        return showName;
    }

    public int getHomeowner() {
        return homeowner;
    }

    public void setHomeowner(int homeowner) {
        this.homeowner = homeowner;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMuteType() {
        return muteType;
    }

    public int getAdminMuteType() {
        return adminMuteType;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public void setLookType(int lookType) {
        this.lookType = lookType;
    }

    public void setWaitAnswer(int waitAnswer) {
        this.waitAnswer = waitAnswer;
    }

    public String getRtcId() {
        return rtcId;
    }

    public void setRtcId(String rtcId) {
        this.rtcId = rtcId;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public boolean isVolume() {
        return volume;
    }

    public void setVolume(boolean volume) {
        this.volume = volume;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isScribing() {
        return scribing;
    }

    public void setScribing(boolean scribing) {
        this.scribing = scribing;
    }

    public boolean isReInvitable() {
        return reInvitable;
    }

    public void setReInvitable(boolean reInvitable) {
        this.reInvitable = reInvitable;
    }

    public long getScribeChangeTime() {
        return scribeChangeTime;
    }

    public void setScribeChangeTime(long scribeChangeTime) {
        this.scribeChangeTime = scribeChangeTime;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }
}
