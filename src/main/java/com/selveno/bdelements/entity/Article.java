/*
 * Holds one article record as a mutable bean with plain getters and setters, and carries it
 * between Android components through Parcelable. writeToParcel and the Parcel constructor form a
 * pair that must handle exactly the same fields, in the same order and with the same marker bytes.
 * CREATOR hands each incoming parcel to that constructor. Boxed numbers travel behind a one-byte
 * null marker, the two primitive booleans as 0 or 1, mediaScribe as a three-state byte and
 * channelSubscribe as a two-state byte. The three parseVideo fields are not part of the parcel
 * format.
 */
package com.selveno.bdelements.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Article implements Parcelable {
    /**
     * Both id and idStr are plain strings; id is the first value in the parcel, while idStr is
     * written later, after channelid.
     */
    private String id;
    private String idStr;
    private String title;
    private String summary;
    private String content;
    private String author;
    private String source;
    private String keywords;
    private String covers;//封面
    private String url;//网络链接页面
    private String html;//链接中的内容

    private String videoid;

    private Integer channelid;//频道id
    /**
     * urlType, posiNum, channelid, media and channelType are boxed Integers, parceled with
     * writeInt behind the null marker byte.
     */
    private Integer urlType;
    private String channelname;//频道名称
    private String divcol;

    private Integer posiNum;

    /**
     * ordertime, pubtime and timeLong are boxed Longs; the parcel keeps their value, or their
     * null, through the marker byte.
     */
    private Long ordertime;
    private Long pubtime;

    /**
     * These are Doubles, and a non-null width or height keeps its full value through the parcel
     * because writeDouble and readDouble are used.
     */
    private Double picWidth;
    private Double picHeight;

    /**
     * Starts at 0 for a new Article, but setType accepts null and the parcel keeps a null as null,
     * so callers cannot assume a value.
     */
    private Integer type = 0;

    private Long timeLong;

    /**
     * The four counters start at 0L, so a freshly built Article reports zeros; null is still
     * possible through the setters or from a parcel marked null, and unboxing such a value throws
     * NullPointerException.
     */
    private Long approveNum = 0L;
    private Long readedNum = 0L;
    private Long commentNum = 0L;
    private Long collectNum = 0L;//顶 查 评 藏
    /**
     * Primitive flags, so they are never null; each is parceled as one byte, 1 for true and 0 for
     * false.
     */
    private boolean approved = false;
    private boolean collected = false;

    private String hash;
    private Integer media;
    private String mediaId;
    private String mediaLogo;
    private String mediaName;
    /**
     * Three states: null, true or false. The parcel keeps all three by writing 0, 1 or 2.
     */
    private Boolean mediaScribe;//是否订阅
    private String mediaDescribe;//描述

    private String channelIcon;
    private Integer channelType;
    /**
     * Starts null in a new Article, but after a parcel round trip it is only ever true or false,
     * because the reader turns every 0 into false.
     */
    private Boolean channelSubscribe;

    /**
     * Defaults to 0 like type, and is parceled with the same null marker.
     */
    private Integer style = 0;

    private String regionId;//地域ID

    /**
     * None of the three parseVideo fields is written or read by the parcel code, so an Article
     * rebuilt from a parcel has them all null.
     */
    private String parseVideoCaption;
    private String parseVideoUrl;
    private Integer parseVideoStatus;


    public Long getApproveNum() {
        return approveNum;
    }

    public String getAuthor() {
        return author;
    }

    public String getChannelIcon() {
        return channelIcon;
    }

    public Boolean getChannelSubscribe() {
        return channelSubscribe;
    }

    public Integer getChannelType() {
        return channelType;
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

    public String getHash() {
        return hash;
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

    public String getParseVideoCaption() {
        return parseVideoCaption;
    }

    public Integer getParseVideoStatus() {
        return parseVideoStatus;
    }

    public String getParseVideoUrl() {
        return parseVideoUrl;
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

    /**
     * Returns the primitive flag; the Parcel constructor sets it true for any non-zero byte.
     */
    public boolean isApproved() {
        return approved;
    }

    public boolean isCollected() {
        return collected;
    }

    /**
     * Setters store the value as given, with no check; passing null to a counter replaces its 0L
     * default.
     */
    public void setApproveNum(Long approveNum) {
        this.approveNum = approveNum;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setChannelIcon(String channelIcon) {
        this.channelIcon = channelIcon;
    }

    public void setChannelSubscribe(Boolean channelSubscribe) {
        this.channelSubscribe = channelSubscribe;
    }

    public void setChannelType(Integer channelType) {
        this.channelType = channelType;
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

    public void setHash(String hash) {
        this.hash = hash;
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

    public void setParseVideoCaption(String parseVideoCaption) {
        this.parseVideoCaption = parseVideoCaption;
    }

    public void setParseVideoStatus(Integer parseVideoStatus) {
        this.parseVideoStatus = parseVideoStatus;
    }

    public void setParseVideoUrl(String parseVideoUrl) {
        this.parseVideoUrl = parseVideoUrl;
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

    /**
     * Rebuilds Articles from parcels by delegating to the Parcel constructor, so that constructor
     * decides the read order.
     */
    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel source) {
            return new Article(source);
        }

        @Override
        public Article[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null.
            return new Article[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors; every field is written as a string, number
        // or byte.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.source);
        dest.writeString(this.keywords);
        dest.writeString(this.author);
        // Null marker pattern used for each boxed number: a byte 0 alone for null, or a byte 1
        // followed by the value. With type = 3 the parcel gets 1 and then the int 3; with type =
        // null it gets only 0.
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
        // Each primitive flag takes one byte with no marker, since it cannot be null.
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
        dest.writeString(this.content);
        dest.writeString(this.mediaName);
        dest.writeString(this.mediaLogo);
        // Encodes the three states: null gives 0, true gives 1 and false gives 2. The reader maps
        // 0 to null and anything else to whether it equals 1, so 2 comes back as false.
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
        dest.writeString(this.channelIcon);
        if (this.channelType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.channelType);
        }
        // The null check comes first because unboxing a null Boolean in the condition would throw.
        if (this.channelSubscribe != null && this.channelSubscribe) {
            dest.writeByte((byte) 1);
        } else {
            dest.writeByte((byte) 0);
        }

        // hash is the last value written, so the reader must also consume it last.
        dest.writeString(this.hash);
    }

    /**
     * Empty constructor for building an Article through setters; fields keep their declared
     * defaults, such as 0 for type and style and 0L for the counters.
     */
    public Article() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; each boxed number first reads
     * its marker byte and reads the value only when the marker is non-zero.
     */
    public Article(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.summary = in.readString();
        this.source = in.readString();
        this.keywords = in.readString();
        this.author = in.readString();
        // A marker of 0 means the sender had null here, which replaces the default of 0; no value
        // follows, so nothing else is read for this field.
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
        // Any non-zero byte counts as true, matching the 1 written for true.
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
        this.content = in.readString();
        this.mediaName = in.readString();
        this.mediaLogo = in.readString();
        byte tmpMediaScribe = in.readByte();
        // The nested conditional is needed to restore null; a plain != 0 test, as used for
        // approved, would turn the stored 2 for false into true.
        this.mediaScribe = tmpMediaScribe == 0 ? null : tmpMediaScribe == 1;
        this.mediaId = in.readString();
        if (in.readByte() == 0) {
            this.media = null;
        } else {
            this.media = in.readInt();
        }
        this.mediaDescribe = in.readString();
        this.regionId = in.readString();
        this.channelIcon = in.readString();
        if (in.readByte() == 0) {
            this.channelType = null;
        } else {
            this.channelType = in.readInt();
        }
        // A written null and a written false both arrive as 0 here, so channelSubscribe is never
        // null after reading.
        if (in.readByte() == 0) {
            this.channelSubscribe = false;
        } else {
            this.channelSubscribe = true;
        }
        this.hash = in.readString();
    }
}
