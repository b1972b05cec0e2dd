/*
 * Builds OkHttp logging interceptors whose detail level comes from NetConfig, and can cap that
 * level at headers.
 */
package app.network;

import okhttp3.logging.HttpLoggingInterceptor;

public abstract class LoggingUtil {

    /**
     * A mutable static, read through getTag.
     */
    public static String TAG = "InterceptorUtil";

    public static String getTag() {
        return TAG;
    }

    /**
     * 打印接口拦截器
     */
    public static HttpLoggingInterceptor createLoggingInterceptor() {
        return createLoggingInterceptor(false);
    }
    /**
     * With onlyHeaders, a configured BODY level drops to HEADERS, while NONE and HEADERS stay as
     * they are. The level is read once at creation, so later NetConfig changes do not reach an
     * interceptor that already exists.
     */
    public static HttpLoggingInterceptor createLoggingInterceptor(boolean onlyHeaders) {
        //log打印级别，决定了log显示的详细程度
        HttpLoggingInterceptor.Level level = NetConfig.getInstance().getLogLevel();
        if (onlyHeaders && level == HttpLoggingInterceptor.Level.BODY) {
            level = HttpLoggingInterceptor.Level.HEADERS;
        }
        return new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(final String message) {
                // the line is built but not printed
                LoggingUtil.getTag();
                new StringBuilder().append("log: ").append(message);
            }
        }).setLevel(level);
    }

}
