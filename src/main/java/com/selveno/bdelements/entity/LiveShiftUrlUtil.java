/*
 * Splits a stream URL into domain, app, stream and path, then builds URLs signed by
 * AliyunAuthUtil, with a fresh token on each call. It can produce the stream path on its host, the
 * original URL with a token added, or a timeline query over the start and end times.
 */
package com.selveno.bdelements.entity;

public class LiveShiftUrlUtil {
	private final String url;
	private long liveend;
	private long livestart;
	private String domain;
	private final String app;
	private final String stream;
	private final String timelineuri = "/openapi/timeline/query";
	private final String key;
	private String uri;
	private String title;
	
	private AliyunAuthUtil util;

	public LiveShiftUrlUtil(String url, long livestart, long liveend,
			String key) {
		this.util = new AliyunAuthUtil(key);
		this.liveend = liveend;
		this.livestart = livestart;
		String[] parts = url.split("\\?")[0].split("/");
		domain = parts[2];
		app = parts[3];
		stream = parts[4].split("\\.")[0];
		this.uri = "/" + parts[3] + "/" + parts[4];
		this.url = url;
		this.key = key;
	}
	/**
	 * Same parsing as the other constructor; parseLong throws NumberFormatException for
	 * non-numeric times.
	 */
	public LiveShiftUrlUtil(String url, String livestart, String liveend,
			String key) {
		this.util = new AliyunAuthUtil(key);
		this.liveend = Long.parseLong(liveend);
		this.livestart = Long.parseLong(livestart);
		String[] parts = url.split("\\?")[0].split("/");
		domain = parts[2];
		app = parts[3];
		stream = parts[4].split("\\.")[0];
		this.uri = "/" + parts[3] + "/" + parts[4];
		this.url = url;
		this.key = key;
	}

	/**
	 * Example: (start, unix, 100) gives lhs_start_unix_s_0=100; the digit is 8 only when the
	 * format is human.
	 */
	private String timeparam(String option, String format, long value) {
		return "lhs_" + option + "_" + format + "_s_"
				+ ("human".equals(format) ? 8 : 0) + "=" + value;
	}

	public long getLiveend() {
		return liveend;
	}


	public long getLivestart() {
		return livestart;
	}


	public String getTimelineUrl() {
		return "https://" + domain + timelineuri + "?auth_key="
				+ util.getAuth(timelineuri) + "&aliyunols=on&app=" + app
				+ "&domain=" + domain + "&stream=" + stream + "&format=ts&"
				+ timeparam("start", "unix", livestart) + "&"
				+ timeparam("end", "unix", liveend);
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("https://").append(domain).append(uri);
		buffer.append("?auth_key=").append(util.getAuth(uri));
		return buffer.toString();
	}
	public String getUrlAuth() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(url);
		// A ? after the first character means a query string already exists, so the token is
		// joined with & instead.
		if(url.indexOf("?") > 0){
			buffer.append("&auth_key=");
			buffer.append(util.getAuth(uri));
		}else{
			buffer.append("?auth_key=");
			buffer.append(util.getAuth(uri));
		}
		return buffer.toString();
	}

	/**
	 * Replaces only the signer; the key field keeps its constructor value.
	 */
	public void setKey(String key) {
		this.util = new AliyunAuthUtil(key);
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
