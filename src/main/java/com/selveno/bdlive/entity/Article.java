/*
 * Holds one article record as mutable fields with getters and setters, and can be flattened into
 * an Android Parcel and rebuilt from one. writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same order, because a Parcel carries no field names. Each boxed number is
 * written with a one-byte presence flag so that null survives the trip, while strings rely on
 * Parcel's own null handling for writeString and readString. A new instance starts its counters,
 * type and style at 0, but one rebuilt from a parcel can hold null in any of them.
 * increaseReadedNum is the only method beyond plain access or parceling.
 */
package com.selveno.bdlive.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Article implements Parcelable {
    private String id;
    private String title;
    private String summary;
    private String source;
    private String keywords;
    private String author;
    private String content;
    /**
     * type and style start at 0 only in objects made by the no-arg constructor; the Parcel
     * constructor overwrites them and may set them to null.
     */
    private Integer type = 0;
    /**
     * The four counters start at 0L so a fresh article shows zero counts rather than null, but
     * setters and parceling can still put null here.
     */
    private Long approveNum = 0L;
    private Long readedNum = 0L;
    private Long commentNum = 0L;
    private Long collectNum = 0L;
    /**
     * Primitive flags, so they default to false and are parceled as a bare byte with no presence
     * flag.
     */
    private boolean approved = false;
    private boolean collected = false;
    private String covers;
    private Integer style = 0;
    private String channelname;
    private String divcol;
    private String videoid;
    /**
     * posiNum and every field after it have no initializer and stay null until a setter or the
     * Parcel constructor fills them.
     */
    private Integer posiNum;
    private Long pubtime;
    private Long ordertime;
    private Double picWidth;
    private Double picHeight;
    private Long timeLong;
    private String url;
    private String html;
    private Integer channelid;
    private String idStr;
    private Integer urlType;
    private String mediaName;
    private String mediaId;
    private String mediaLogo;
    /**
     * Three-state value: null, true or false, which writeToParcel encodes as 0, 1 or 2 in a single
     * byte.
     */
    private Boolean mediaScribe;
    private Integer media;
    private String mediaDescribe;
    private String regionId;

    public Long getApproveNum() {
        return approveNum;
    }

    public String getAuthor() {
        return author;
    }

    public Integer getChannelid() {
        return channelid;
    }

    public String getChannelname() {
        return channelname;
    }

    public Long getCollectNum() {
        return collectNum;
    }

    public Long getCommentNum() {
        return commentNum;
    }

    public String getContent() {
        return content;
    }

    public String getCovers() {
        return covers;
    }

    public String getDivcol() {
        return divcol;
    }

    public String getHtml() {
        return html;
    }

    public String getId() {
        return id;
    }

    public String getIdStr() {
        return idStr;
    }

    public String getKeywords() {
        return keywords;
    }

    public Integer getMedia() {
        return media;
    }

    public String getMediaDescribe() {
        return mediaDescribe;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaLogo() {
        return mediaLogo;
    }

    public String getMediaName() {
        return mediaName;
    }

    public Boolean getMediaScribe() {
        return mediaScribe;
    }

    public Long getOrdertime() {
        return ordertime;
    }

    public Double getPicHeight() {
        return picHeight;
    }

    public Double getPicWidth() {
        return picWidth;
    }

    public Integer getPosiNum() {
        return posiNum;
    }

    public Long getPubtime() {
        return pubtime;
    }

    public Long getReadedNum() {
        return readedNum;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getSource() {
        return source;
    }

    public Integer getStyle() {
        return style;
    }

    public String getSummary() {
        return summary;
    }

    public Long getTimeLong() {
        return timeLong;
    }

    public String getTitle() {
        return title;
    }

    public Integer getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public Integer getUrlType() {
        return urlType;
    }

    public String getVideoid() {
        return videoid;
    }

    public boolean isApproved() {
        return approved;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setApproveNum(Long approveNum) {
        this.approveNum = approveNum;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setChannelid(Integer channelid) {
        this.channelid = channelid;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }

    public void setCollectNum(Long collectNum) {
        this.collectNum = collectNum;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public void setCommentNum(Long commentNum) {
        this.commentNum = commentNum;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCovers(String covers) {
        this.covers = covers;
    }

    public void setDivcol(String divcol) {
        this.divcol = divcol;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setMedia(Integer media) {
        this.media = media;
    }

    public void setMediaDescribe(String mediaDescribe) {
        this.mediaDescribe = mediaDescribe;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaLogo(String mediaLogo) {
        this.mediaLogo = mediaLogo;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public void setMediaScribe(Boolean mediaScribe) {
        this.mediaScribe = mediaScribe;
    }

    public void setOrdertime(Long ordertime) {
        this.ordertime = ordertime;
    }

    public void setPicHeight(Double picHeight) {
        this.picHeight = picHeight;
    }

    public void setPicWidth(Double picWidth) {
        this.picWidth = picWidth;
    }

    public void setPosiNum(Integer posiNum) {
        this.posiNum = posiNum;
    }

    public void setPubtime(Long pubtime) {
        this.pubtime = pubtime;
    }

    public void setReadedNum(Long readedNum) {
        this.readedNum = readedNum;
    }

    /** Counts one more read; a missing count is taken as 0. */
    public void increaseReadedNum() {
        // The null check avoids a NullPointerException when unboxing; a stored 5 becomes 6, and a
        // null becomes 1.
        readedNum = (readedNum == null ? 0L : readedNum) + 1;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStyle(Integer style) {
        this.style = style;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTimeLong(Long timeLong) {
        this.timeLong = timeLong;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlType(Integer urlType) {
        this.urlType = urlType;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    @Override
    public int describeContents() {
        // 0 tells the framework the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of the writes below is the parcel format; moving or inserting a write here
        // needs the same change in the Parcel constructor, or every later field is misread.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.source);
        dest.writeString(this.keywords);
        dest.writeString(this.author);
        // Boxed numbers use a flag byte: null writes just 0, while a value writes 1 then the
        // value, so type 3 becomes the byte 1 followed by the int 3.
        if (this.type == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.type);
        }
        if (this.approveNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.approveNum);
        }
        if (this.readedNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.readedNum);
        }
        if (this.commentNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.commentNum);
        }
        if (this.collectNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.collectNum);
        }
        // Booleans are written as 1 for true and 0 for false, with no flag because they cannot be
        // null.
        dest.writeByte(this.approved ? (byte) 1 : (byte) 0);
        dest.writeByte(this.collected ? (byte) 1 : (byte) 0);
        dest.writeString(this.covers);
        if (this.style == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.style);
        }
        dest.writeString(this.channelname);
        dest.writeString(this.divcol);
        dest.writeString(this.videoid);
        if (this.posiNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.posiNum);
        }
        if (this.pubtime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.pubtime);
        }
        if (this.ordertime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.ordertime);
        }
        if (this.picWidth == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.picWidth);
        }
        if (this.picHeight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.picHeight);
        }
        if (this.timeLong == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.timeLong);
        }
        dest.writeString(this.url);
        dest.writeString(this.html);
        if (this.channelid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.channelid);
        }
        dest.writeString(this.idStr);
        if (this.urlType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.urlType);
        }
        // content goes here, after urlType, not beside summary where it is declared; the write
        // order alone decides its position.
        dest.writeString(this.content);
        dest.writeString(this.mediaName);
        dest.writeString(this.mediaLogo);
        // The nested ternary maps null to 0, true to 1 and false to 2.
        dest.writeByte((byte) (this.mediaScribe == null ? 0 : this.mediaScribe ? 1 : 2));
        dest.writeString(this.mediaId);
        if (this.media == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.media);
        }
        dest.writeString(this.mediaDescribe);
        dest.writeString(this.regionId);
    }

    /**
     * Leaves the field initializers in force: counters at 0L, type and style at 0, flags false,
     * everything else null.
     */
    public Article() {
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; each flag byte must be read before
     * its value, since a null wrote no value at all.
     */
    public Article(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.summary = in.readString();
        this.source = in.readString();
        this.keywords = in.readString();
        this.author = in.readString();
        // A flag of 0 restores null; a zero that was written travels as flag 1 plus 0, so null and
        // zero stay distinct after the round trip.
        if (in.readByte() == 0) {
            this.type = null;
        } else {
            this.type = in.readInt();
        }
        if (in.readByte() == 0) {
            this.approveNum = null;
        } else {
            this.approveNum = in.readLong();
        }
        if (in.readByte() == 0) {
            this.readedNum = null;
        } else {
            this.readedNum = in.readLong();
        }
        if (in.readByte() == 0) {
            this.commentNum = null;
        } else {
            this.commentNum = in.readLong();
        }
        if (in.readByte() == 0) {
            this.collectNum = null;
        } else {
            this.collectNum = in.readLong();
        }
        // Any nonzero byte reads back as true.
        this.approved = in.readByte() != 0;
        this.collected = in.readByte() != 0;
        this.covers = in.readString();
        if (in.readByte() == 0) {
            this.style = null;
        } else {
            this.style = in.readInt();
        }
        this.channelname = in.readString();
        this.divcol = in.readString();
        this.videoid = in.readString();
        if (in.readByte() == 0) {
            this.posiNum = null;
        } else {
            this.posiNum = in.readInt();
        }
        if (in.readByte() == 0) {
            this.pubtime = null;
        } else {
            this.pubtime = in.readLong();
        }
        if (in.readByte() == 0) {
            this.ordertime = null;
        } else {
            this.ordertime = in.readLong();
        }
        if (in.readByte() == 0) {
            this.picWidth = null;
        } else {
            this.picWidth = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.picHeight = null;
        } else {
            this.picHeight = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.timeLong = null;
        } else {
            this.timeLong = in.readLong();
        }
        this.url = in.readString();
        this.html = in.readString();
        if (in.readByte() == 0) {
            this.channelid = null;
        } else {
            this.channelid = in.readInt();
        }
        this.idStr = in.readString();
        if (in.readByte() == 0) {
            this.urlType = null;
        } else {
            this.urlType = in.readInt();
        }
        // Matches the write of content just after urlType.
        this.content = in.readString();
        this.mediaName = in.readString();
        this.mediaLogo = in.readString();
        byte tmpMediaScribe = in.readByte();
        // 0 restores null, 1 restores true, and any other byte, such as the 2 written for false,
        // restores false.
        this.mediaScribe = tmpMediaScribe == 0 ? null : tmpMediaScribe == 1;
        this.mediaId = in.readString();
        if (in.readByte() == 0) {
            this.media = null;
        } else {
            this.media = in.readInt();
        }
        this.mediaDescribe = in.readString();
        this.regionId = in.readString();
    }

    /**
     * The Parcelable framework uses this static CREATOR to rebuild articles; each rebuild goes
     * through the Parcel constructor.
     */
    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel source) {
            return new Article(source);
        }

        @Override
        public Article[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new Article[size];
        }
    };
}
