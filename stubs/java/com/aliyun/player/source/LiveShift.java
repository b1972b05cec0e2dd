// Stand-in for the Aliyun player SDK's time-shift source: the live URL and its timeline URL.
package com.aliyun.player.source;

public class LiveShift {
    private String url;
    private String timeLineUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTimeLineUrl(String timeLineUrl) {
        this.timeLineUrl = timeLineUrl;
    }
}
