/*
 * Picture with a link and a height-to-width ratio, e.g. ratio 0.5 on a 1080-pixel-wide view means
 * a 540-pixel height.
 */
package com.selveno.bdelements.entity;

/** 单张图片，ratio 为高宽比 */
public class LinePic {

    private String pic;
    private String link;
    /**
     * A double that defaults to 0.0 when unset, which gives zero height under that rule.
     */
    private double ratio;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }
}
