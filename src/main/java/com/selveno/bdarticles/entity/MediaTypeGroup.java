/*
 * Holds a media grouping's id, name and area code, and parcels all three as strings in the order
 * id, name, areaCode. getId falls back to the area code when no id is set. setAreaCode also writes
 * the id, so the two setters must be called in the right order.
 */
package com.selveno.bdarticles.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaTypeGroup implements Parcelable {
    private String id,name,areaCode;

    public MediaTypeGroup(Parcel in) {
        id = in.readString();
        name = in.readString();
        areaCode = in.readString();
    }

    public String getAreaCode() {
        return areaCode;
    }

    /**
     * Returns areaCode whenever id is null, so a group with only an area code still has a usable
     * id.
     */
    public String getId(){
        return id == null ? areaCode : id;
    }

    public String getName() {
        return name;
    }

    /**
     * Also overwrites id, so a later getId returns the area code. Example: setAreaCode("x")
     * followed by getId() gives "x". Calling setId("y") afterwards makes getId() give "y".
     */
    public void setAreaCode(String areaCode) {
        id = this.areaCode = areaCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order id, name, areaCode must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(areaCode);
    }

    public static final Creator<MediaTypeGroup> CREATOR = new Creator<MediaTypeGroup>() {
        @Override
        public MediaTypeGroup createFromParcel(Parcel in) {
            return new MediaTypeGroup(in);
        }

        @Override
        public MediaTypeGroup[] newArray(int size) {
            return new MediaTypeGroup[size];
        }
    };
}
