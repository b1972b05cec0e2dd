/*
 * Adds replay-url, identity and referer helpers to LiveShiftUrlUtil, which holds the url, the
 * window and the key.
 */
package stream;

import com.selveno.bdelements.entity.LiveShiftUrlUtil;

/**
 * 一路直播流：流地址和一段时移窗口（Unix 秒），播放地址都带 CDN 鉴权 auth_key，key 为鉴权码。
 * 直播播原地址，回放在原地址上加阿里云时移参数取窗口内的内容。
 */
public class StreamSource extends LiveShiftUrlUtil {
    private final String source;
    private String extra;

    public StreamSource(String url, long start, long end, String key) {
        super(url, start, end, key);
        this.source = url;
    }

    public StreamSource(String url, String start, String end, String key) {
        super(url, start, end, key);
        this.source = url;
    }

    /**
     * The unmodified url passed to the constructor serves as the stream's identity.
     */
    public String getId() {
        return source;
    }

    public String getReplayUrl() {
        // Each added parameter starts with &, so the signed url from getUrlAuth must already
        // contain a query string.
        return getUrlAuth() + "&aliyunols=on&lhs_start_unix_s_0=" + getLivestart() + "&lhs_end_unix_s_0=" + getLiveend();
    }

    /**
     * 时移播放器请求时带的 Referer，未设置时为 null
     */
    public String getReferer() {
        return extra;
    }

    /**
     * Stores the value that getReferer returns.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }
}
