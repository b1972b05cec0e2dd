/*
 * Process-wide network settings kept in a lazily created singleton: host, base URL, app id,
 * secret, log level, retry count and auth listener. The URL getters build https addresses from
 * host unless baseUrl has been set. Creating the singleton installs a global RxJava error handler
 * that logs errors with no subscriber to receive them.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public class NetConfig {
    public String appId;
    public String host;
    public String secret;
    public HttpLoggingInterceptor.Level logLevel;
    public AuthListener authListener;
    public int retryCount;
    public String baseUrl;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    public volatile static NetConfig instance;

    public NetConfig() {
        // Replaces any RxJava error handler set earlier. Without one, RxJava passes undeliverable
        // errors to the thread's uncaught exception handler.
        RxJavaPlugins.setErrorHandler(NetConfig::logError);
        logLevel = HttpLoggingInterceptor.Level.NONE;
        retryCount = 0;
    }

    public static NetConfig getInstance() {
        if (instance == null) {
            synchronized (NetConfig.class) {
                if (instance == null) {
                    instance = new NetConfig();
                }
            }
        }
        return instance;
    }

    public static void logError(Throwable e) {
        // 对未处理的异常输出到日志
        Log.e("RxJava", String.valueOf(e.getMessage()));
    }

    public int getRetryCount() {
        return retryCount;
    }
    public AuthListener getAuthListener() {
        return authListener;
    }

    public HttpLoggingInterceptor.Level getLogLevel() {
        return logLevel;
    }

    public String getApiUrl() {
        if (baseUrl == null) {
            return "https://" + host + "/cloud/apis/";
        }
        return baseUrl + "/cloud/apis/";
    }

    public String getBaseUrl() {
        return baseUrl == null ? "https://" + host : baseUrl;
    }

    /**
     * Ignores baseUrl and always builds from host; RetrofitProvider uses this as its default cache
     * key.
     */
    public String getDefaultApiUrl() {
        return "https://" + host + "/cloud/apis/";
    }
    public String getAppId() {
        return appId;
    }

    public String getHost() {
        return host;
    }

    public String getSecret() {
        return secret;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
    public void setAuthListener(AuthListener authListener) {
        this.authListener = authListener;
    }

    /**
     * Maps 1 to HEADERS, 2 to BODY, and 0 or any other value to NONE.
     */
    public void setLogLevel(int level) {
        switch (level) {
            default:
            case 0:
                this.logLevel = HttpLoggingInterceptor.Level.NONE;
                break;
            case 1:
                this.logLevel = HttpLoggingInterceptor.Level.HEADERS;
                break;
            case 2:
                this.logLevel = HttpLoggingInterceptor.Level.BODY;
                break;
        }
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
    public void setHost(String host) {
        this.host = host;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    /**
     * 认证监听器
     */
    public interface AuthListener {
        void onLogin(Context context, String msg);
        void onLogout(Context context);
    }
}
