/*
 * Holds the filter values for an article query: source, channel id, order type, type, commend
 * flag, result size and whether pictures are needed. All fields are boxed. Only source and commend
 * get a starting value, and the rest stay null until a setter runs.
 */
package com.selveno.bdarticles.entity;

public class ElemArtParam {
    private Integer source,channelId,orderType,type,commend,size;
    private Boolean needpic;

    /**
     * Sets source and commend to 0. channelId, orderType, type, size and needpic remain null, so
     * any code that unboxes them must handle null.
     */
    public ElemArtParam(){
        source=commend=0;
    }
    public Integer getChannelId() {
        return channelId;
    }

    public Integer getCommend() {
        return commend;
    }

    public Boolean getNeedpic() {
        return needpic;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public Integer getSize() {
        return size;
    }

    public Integer getSource() {
        return source;
    }

    public Integer getType() {
        return type;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public void setCommend(Integer commend) {
        this.commend = commend;
    }

    public void setNeedpic(Boolean needpic) {
        this.needpic = needpic;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
