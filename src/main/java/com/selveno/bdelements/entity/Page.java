/*
 * Mutable page record that can also travel through Intent extras and Bundles as a Parcelable. The
 * parcel constructor reads the fields in exactly the order writeToParcel writes them. Boxed fields
 * go through writeValue and readValue so a null survives the round trip, and strings go through
 * writeString.
 */
package com.selveno.bdelements.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 页面（栏目）：服务端页面列表的一项，也是本地频道表的一行。
 * commended: 0 更多频道, 1 我的频道, 2 固定频道。
 */
public class Page implements Parcelable {

    private Long id;
    private String title;
    private Integer type;
    private String config;
    private String icon;
    /**
     * A new object starts at 0, but the parcel constructor overwrites it with whatever was
     * written, which can be null.
     */
    private Integer commended = 0;
    private Integer position;

    public Page() {
    }

    /**
     * Must read field for field in writeToParcel's order; a new field has to be added at the same
     * place in both methods or every later field is misread.
     */
    protected Page(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        title = in.readString();
        type = (Integer) in.readValue(Integer.class.getClassLoader());
        config = in.readString();
        icon = in.readString();
        commended = (Integer) in.readValue(Integer.class.getClassLoader());
        position = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before the value, so a null id comes back as null rather
        // than 0.
        dest.writeValue(id);
        dest.writeString(title);
        dest.writeValue(type);
        dest.writeString(config);
        dest.writeString(icon);
        dest.writeValue(commended);
        dest.writeValue(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this public static field, through which Page objects are rebuilt from a
     * parcel.
     */
    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Integer getCommended() {
        return commended;
    }

    public void setCommended(Integer commended) {
        this.commended = commended;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }
}
