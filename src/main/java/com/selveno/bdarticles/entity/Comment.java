/*
 * Holds one comment on an article. It stores the ids of the comment, its article and its author,
 * plus the user it replies to. It also stores the text, the author's name and picture, location,
 * IP, and the approval count and creation time. Every field starts null, and each accessor reads
 * or writes its field directly except getLocation. That method turns the literal text "null" into
 * a real null.
 */
package com.selveno.bdarticles.entity;

public class Comment {
    private String id,artid,content,divcol,headpic,location,ip,uname,replyUid,replyUname,userid;
    /**
     * Boxed numbers, so replyid, approvenum and createtime can each be null. Callers that unbox
     * them must check for null first.
     */
    private Long replyid,approvenum,createtime;

    public Long getApprovenum() {
        return approvenum;
    }

    public String getArtid() {
        return artid;
    }

    public String getContent() {
        return content;
    }

    public Long getCreatetime() {
        return createtime;
    }

    public String getDivcol() {
        return divcol;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    /**
     * If the stored location is the four-letter text "null", this method replaces it with a real
     * null and writes that back into the field. The first call therefore changes the object, and
     * every later read sees null. Any other value, including a real null, is returned unchanged.
     * Example: a location of "null" returns null, and the field is then null too.
     */
    public String getLocation() {
        if("null".equals(location)){
            location=null;
        }
        return location;
    }

    public String getReplyUid() {
        return replyUid;
    }

    public String getReplyUname() {
        return replyUname;
    }

    public Long getReplyid() {
        return replyid;
    }

    public String getUname() {
        return uname;
    }

    public String getUserid() {
        return userid;
    }

    public void setApprovenum(Long approvenum) {
        this.approvenum = approvenum;
    }

    public void setArtid(String artid) {
        this.artid = artid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

    public void setDivcol(String divcol) {
        this.divcol = divcol;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setReplyUid(String replyUid) {
        this.replyUid = replyUid;
    }

    public void setReplyUname(String replyUname) {
        this.replyUname = replyUname;
    }

    public void setReplyid(Long replyid) {
        this.replyid = replyid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
