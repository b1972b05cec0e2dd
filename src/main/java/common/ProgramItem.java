/*
 * A plain data holder filled field by field. isLive compares its times, stored in seconds, with
 * the current clock. getSource hands the URL, times and key to StreamSource.
 */
package common;

import stream.StreamSource;

/**
 * 后台播放列表中的一项：一段节目或一路直播，时间为 Unix 秒
 */
public class ProgramItem {
    private String name;
    private boolean selected;
    private String pullUrl;
    private String cover;
    private long startTime;
    private long endTime;

    /**
     * 正在播出的一段：现在落在开始与结束之间
     */
    public boolean isLive() {
        // Milliseconds are converted to seconds to match the stored times.
        long now = System.currentTimeMillis() / 1000;
        // Start is inclusive and end exclusive: an item from 1000 to 2000 is live at 1000 and 1999
        // but not at 2000.
        return startTime <= now && now < endTime;
    }

    /**
     * 用鉴权码签出本项的播放地址
     */
    public StreamSource getSource(String key) {
        return new StreamSource(pullUrl, startTime, endTime, key);
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return cover;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPullUrl(String pullUrl) {
        this.pullUrl = pullUrl;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
