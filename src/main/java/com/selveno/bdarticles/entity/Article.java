/*
 * Holds one article's text, media, counters and per-user state, and lets it travel between Android
 * components as a Parcelable. writeToParcel flattens the fields in a fixed order and the Parcel
 * constructor reads them back in that same order, with CREATOR as the entry point the framework
 * uses to rebuild it. Boxed numbers are written behind a presence byte so null survives the round
 * trip. The no-argument constructor starts the counters at zero. The accessor getFirstCover
 * derives a single image from the comma-separated covers value.
 */
package com.selveno.bdarticles.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Article implements Parcelable {
    /**
     * Plain strings; writeString carries null directly, so none of these need a presence byte.
     * covers holds a comma-separated list that getFirstCover splits.
     */
    private String id,title,summary,source,keywords,author,channelname,divcol,videoid,covers,url,html,idStr,content,mediaName,mediaLogo,mediaId,mediaDescribe;
    /**
     * Boxed so each can be null; writeToParcel marks null with a 0 byte before the value.
     */
    private Integer  posiNum,channelid,urlType,media;
    /**
     * Counters and time values, boxed and nullable like the integers above. The no-argument
     * constructor sets the four counters to 0L, but readedNum, collectNum, approveNum and
     * commentNum can still come back null from a parcel or a setter.
     */
    private Long readedNum, collectNum,approveNum,commentNum,ordertime,timeLong,pubtime;
    /**
     * Start at 0 here and again in both constructors. They are boxed, so a setter can still make
     * them null.
     */
    private Integer type=0,style=0;
    private Double picWidth,picHeight;
    /**
     * A three-state flag (null, true or false) that is parcelled as one byte: 0, 1 or 2.
     */
    private Boolean mediaScribe;
    /**
     * Primitives, so they are always true or false and parcel as a single byte each with no
     * presence flag.
     */
    private boolean approved,collected;

    private String regionId;
    public String getSource() {
        return source;
    }

    public Double getPicHeight() {
        return picHeight;
    }

    public Double getPicWidth() {
        return picWidth;
    }

    public void setPicHeight(Double picHeight) {
        this.picHeight = picHeight;
    }

    public void setPicWidth(Double picWidth) {
        this.picWidth = picWidth;
    }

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

    /**
     * Returns the text before the first comma in covers, or an empty string when covers is null.
     * Example: "a.jpg,b.jpg" gives "a.jpg".
     */
    public String getFirstCover(){
        String  cover="";
        if(covers!=null){
            String[] s=covers.split(",");
            // Guards the case where split returns no parts. For instance, a covers value made only
            // of commas splits to length 0, because trailing empty strings are dropped.
            if(s.length>0){
               cover =s[0];
            }
        }
        return cover;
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

    public Integer getPosiNum() {
        return posiNum;
    }

    public Long getPubtime() {
        return pubtime;
    }

    public Long getReadedNum() {
        return readedNum;
    }

    public String getRegionId(){return  regionId;}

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

    /**
     * These three fields have only getters and setters. writeToParcel never writes them, so an
     * Article rebuilt from a parcel has all three null.
     */
    private String parseVideoUrl;
    private String parseVideoCaption;
    private Integer parseVideoStatus;

    /**
     * Gives a new article zero counters and false flags instead of null. Every other boxed field
     * stays null until set.
     */
    public Article() {
        type=0;
        readedNum = collectNum = approveNum = commentNum=0L;
        approved =collected=false;
        style=0;
    }
    public String  getParseVideoUrl() {
        return parseVideoUrl;
    }

    public String getParseVideoCaption() {
        return parseVideoCaption;
    }

    public Integer getParseVideoStatus() {
        return parseVideoStatus;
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


    /**
     * Returns 0 because the flattened data holds only strings and numbers, with no file
     * descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed sequence that Article(Parcel) reads back one for one. Adding,
     * removing or reordering a write without the same change in the constructor shifts every later
     * read and corrupts the object. Each nullable number is preceded by a presence byte. For
     * example, readedNum of 5 writes byte 1 and then long 5, while a null readedNum writes only
     * byte 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.source);
        dest.writeString(this.keywords);
        dest.writeString(this.author);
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
        // Each flag is stored as 1 for true and 0 for false.
        dest.writeByte((byte) (this.approved ? 1 : 0));
        dest.writeByte((byte) (this.collected ? 1 : 0));
        dest.writeString(this.covers);

        // style is written after covers, not next to type, and the constructor keeps that same
        // position.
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
        // The picture size values use writeDouble behind the same presence byte as the other
        // numbers.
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
        // Writes 0 for null, 1 for true and 2 for false. The constructor maps 0 back to null, 1 to
        // true and any other byte to false.
        dest.writeByte((byte) (this.mediaScribe == null ? 0 : this.mediaScribe ? 1 : 2));
        dest.writeString(this.mediaId);
        if (this.media == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.media);
        }
        dest.writeString(this.mediaDescribe);
        // regionId is the last value written, and it must stay the last one read.
        dest.writeString(this.regionId);
    }

    /**
     * Rebuilds an article by reading values in exactly the order writeToParcel wrote them. The
     * reads then overwrite every default set in the first four lines below.
     */
    public Article(Parcel in) {
        this.type=0;
        this.approveNum =this.readedNum =this.commentNum = this.collectNum=0L;
        this.approved = this.collected = false;
        // At this point type is 0, so style also starts at 0 before it is read.
        this.style = this.type;
        this.id = in.readString();
        this.title = in.readString();
        this.summary = in.readString();
        this.source = in.readString();
        this.keywords = in.readString();
        this.author = in.readString();
        // A 0 presence byte means the writer saw null, so no int follows and the next read moves
        // on to the next field.
        if (in.readByte() == 0) {
            type = null;
        } else {
            type = in.readInt();
        }
        if (in.readByte() == 0) {
            approveNum = null;
        } else {
            approveNum = in.readLong();
        }
        if (in.readByte() == 0) {
            readedNum = null;
        } else {
            readedNum = in.readLong();
        }
        if (in.readByte() == 0) {
            commentNum = null;
        } else {
            commentNum = in.readLong();
        }
        if (in.readByte() == 0) {
            collectNum = null;
        } else {
            collectNum = in.readLong();
        }
        // Any non-zero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        this.approved = in.readByte() != 0;
        this.collected = in.readByte() != 0;
        this.covers = in.readString();
        if (in.readByte() == 0) {
            style = null;
        } else {
            style = in.readInt();
        }
        this.channelname = in.readString();
        this.divcol = in.readString();
        this.videoid = in.readString();

        if (in.readByte() == 0) {
            posiNum = null;
        } else {
            posiNum = in.readInt();
        }
        if (in.readByte() == 0) {
            pubtime = null;
        } else {
            pubtime = in.readLong();
        }
        if (in.readByte() == 0) {
            ordertime = null;
        } else {
            ordertime = in.readLong();
        }
        if (in.readByte() == 0) {
            picWidth = null;
        } else {
            picWidth = in.readDouble();
        }
        if (in.readByte() == 0) {
            picHeight = null;
        } else {
            picHeight = in.readDouble();
        }
        if (in.readByte() == 0) {
            timeLong = null;
        } else {
            timeLong = in.readLong();
        }
        this.url = in.readString();
        this.html = in.readString();
        if (in.readByte() == 0) {
            channelid = null;
        } else {
            channelid = in.readInt();
        }
        this.idStr = in.readString();
        if (in.readByte() == 0) {
            urlType = null;
        } else {
            urlType = in.readInt();
        }
        this.content = in.readString();
        this.mediaName = in.readString();
        this.mediaLogo = in.readString();
        byte tmpMediaScribe = in.readByte();
        // Example: a byte of 2 is non-zero but is not 1, so mediaScribe becomes false.
        mediaScribe = tmpMediaScribe == 0 ? null : tmpMediaScribe == 1;
        this.mediaId = in.readString();
        if (in.readByte() == 0) {
            media = null;
        } else {
            media = in.readInt();
        }
        this.mediaDescribe = in.readString();
        this.regionId = in.readString();
    }

    /**
     * The Android framework looks up this public static CREATOR field to rebuild Article objects
     * from a Parcel. It does so both for a single object and for arrays.
     */
    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel source) {
            return new Article(source);
        }

        @Override
        public Article[] newArray(int size) {
            // Returns an array of the given length whose slots are all null; the framework fills
            // them in afterwards.
            return new Article[size];
        }
    };
}
