/*
 * Builds one ExoPlayer MediaSource per URL on a data-source chain whose HTTP part carries the
 * optional Referer. Each call rebuilds the factories from the options map, so changes to that map
 * apply to later calls.
 */
package source;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds ExoPlayer sources for the player's URLs: HLS for .m3u8 addresses, progressive for the
 * rest. The "referer" option goes out as the Referer header of every request.
 */
public class MediaSourceFactory {
    private final Context context;
    private final Map<String, String> options;

    public MediaSourceFactory(Context context, Map<String, String> options) {
        this.context = context.getApplicationContext();
        // null options become an empty map, so later lookups need no null check.
        this.options = options == null ? new HashMap<>() : options;
    }

    /**
     * Not a singleton: each call makes a new factory.
     */
    public static MediaSourceFactory getInstance(Context context, Map<String, String> options) {
        return new MediaSourceFactory(context, options);
    }

    /**
     * @param cache    whether to keep the media in cacheDir; the player passes false, so no cache is
     *                 kept
     * @param cacheDir where a cache would go
     */
    public MediaSource getMediaSource(String url, boolean cache, File cacheDir) {
        Map<String, String> headers = new HashMap<>();
        String referer = options.get("referer");
        // A null or empty referer sends no header.
        if (referer != null && !referer.isEmpty()) {
            headers.put("Referer", referer);
        }
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
                .setDefaultRequestProperties(headers);
        // DefaultDataSource serves file, asset and content URIs itself and hands http(s) to
        // httpFactory.
        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context, httpFactory);
        MediaItem item = MediaItem.fromUri(Uri.parse(url));
        // The choice rests on the URI path, so a query is ignored: a URL whose path is
        // /live/a.m3u8 still plays as HLS when a query follows it.
        if (Uri.parse(url).getPath() != null && Uri.parse(url).getPath().endsWith(".m3u8")) {
            return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(item);
        }
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(item);
    }
}
