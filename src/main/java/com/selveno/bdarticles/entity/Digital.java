/*
 * Settings holder for the digital home page, with a getter and setter per field. Every field is a
 * String, including topCount and the icons, banners, picture and float-ad blocks, which are kept
 * as raw JSON text rather than parsed objects.
 */
package com.selveno.bdarticles.entity;

/**
 * The digital home page's settings, from its page config: the two article channels, the top icon
 * row, the top count, the banners, the picture and the float ad (the last four as JSON text).
 */
public class Digital {
    /**
     * Each of the two channels has an id and a display name; the ids stay strings and this class
     * never converts them.
     */
    private String channel01Id, channel02Id, channel01Name, channel02Name, icons, topCount, banners, pic, floatAd;

    public String getChannel01Id() {
        return channel01Id;
    }

    public void setChannel01Id(String channel01Id) {
        this.channel01Id = channel01Id;
    }

    public String getChannel02Id() {
        return channel02Id;
    }

    public void setChannel02Id(String channel02Id) {
        this.channel02Id = channel02Id;
    }

    public String getChannel01Name() {
        return channel01Name;
    }

    public void setChannel01Name(String channel01Name) {
        this.channel01Name = channel01Name;
    }

    public String getChannel02Name() {
        return channel02Name;
    }

    public void setChannel02Name(String channel02Name) {
        this.channel02Name = channel02Name;
    }

    public String getIcons() {
        return icons;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    public String getTopCount() {
        return topCount;
    }

    public void setTopCount(String topCount) {
        this.topCount = topCount;
    }

    public String getBanners() {
        return banners;
    }

    public void setBanners(String banners) {
        this.banners = banners;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getFloatAd() {
        return floatAd;
    }

    public void setFloatAd(String floatAd) {
        this.floatAd = floatAd;
    }

    @Override
    public String toString() {
        // Prints only the channel ids and topCount, which keeps the long JSON fields out of the
        // text.
        return "Digital{channel01Id=" + channel01Id + ", channel02Id=" + channel02Id + ", topCount=" + topCount + "}";
    }
}
