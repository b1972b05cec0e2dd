/*
 * Holds one domain record and can be flattened into an Android Parcel and rebuilt from one. The
 * Parcel constructor and writeToParcel handle the same fields in the same order, ending with
 * allowMsg, so changing one requires changing the other. The int fields are primitives and travel
 * as plain ints without null flags, while strings rely on Parcel's own null handling. getShowName
 * picks the name to display, preferring nickName over name.
 */
package com.selveno.bdlive.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Domain implements Parcelable {
    private String id;
    private String name;
    private String cover;
    private String pull;
    private int types;
    private int shows;
    private String explains;
    private String nickName;
    private String back;
    //聊天
    private int allowMsg;

    /**
     * The only constructor declared, so a Domain can only be built from a Parcel; the reads must
     * follow the exact order of writeToParcel.
     */
    public Domain(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.cover = in.readString();
        this.pull = in.readString();
        this.types = in.readInt();
        this.shows = in.readInt();
        this.explains = in.readString();
        this.nickName = in.readString();
        this.back = in.readString();
        this.allowMsg = in.readInt();
    }

    public int getAllowMsg() {
        return allowMsg;
    }

    public String getBack() {
        return back;
    }

    public String getCover() {
        return cover;
    }

    public String getExplains() {
        return explains;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPull() {
        return pull;
    }

    public String getShowName() {
        // TextUtils.isEmpty treats both null and a zero-length string as empty, so nickName null
        // with name "Live" returns "Live", while nickName "Host" returns "Host".
        if (TextUtils.isEmpty(nickName)) {
            return name;
        }
        return nickName;
    }

    public int getShows() {
        return shows;
    }

    public int getTypes() {
        return types;
    }

    public void setAllowMsg(int allowMsg) {
        this.allowMsg = allowMsg;
    }

    public void setBack(String back) {
        this.back = back;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setExplains(String explains) {
        this.explains = explains;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPull(String pull) {
        this.pull = pull;
    }

    public void setShows(int shows) {
        this.shows = shows;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the parcel format and must match the reads in the Parcel constructor
        // field by field.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.cover);
        dest.writeString(this.pull);
        dest.writeInt(this.types);
        dest.writeInt(this.shows);
        dest.writeString(this.explains);
        dest.writeString(this.nickName);
        dest.writeString(this.back);
        dest.writeInt(this.allowMsg);
    }

    /**
     * The Parcelable framework uses this static CREATOR to rebuild domains through the Parcel
     * constructor.
     */
    public static final Creator<Domain> CREATOR = new Creator<Domain>() {
        @Override
        public Domain createFromParcel(Parcel in) {
            return new Domain(in);
        }

        @Override
        public Domain[] newArray(int size) {
            return new Domain[size];
        }
    };
}
