/*
 * Caches one provider per base URL, each holding a Retrofit builder with Gson conversion and the
 * RxJava 3 call adapter. Each getRetrofit call builds a new OkHttpClient with fifteen-second
 * timeouts and an AuthInterceptor, adds a logging interceptor when TokenStore reports debug mode,
 * and binds that client to the shared builder.
 */
package app.network;

import android.content.Context;

import com.selveno.bdconnector.data.TokenStore;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {
    public final Context context;
    public final Retrofit.Builder retrofitBuilder;

    /**
     * Keyed by the exact base URL string, so URLs that differ only by a trailing slash get
     * separate providers.
     */
    public static final Map<String, RetrofitProvider> instances = new HashMap<>();

    public static RetrofitProvider getInstance(Context context) {
        return getInstance(context, NetConfig.getInstance().getDefaultApiUrl());
    }

    public static RetrofitProvider getInstance(Context context, String baseUrl) {
        RetrofitProvider provider = instances.get(baseUrl);
        if (provider == null) {
            synchronized (RetrofitProvider.class) {
                // Stores the application context rather than the caller's context.
                provider = new RetrofitProvider(context.getApplicationContext(), baseUrl);
                instances.put(baseUrl, provider);
            }
        }
        return provider;
    }

    public RetrofitProvider(Context context, String baseUrl) {
        this.context = context;
        // Dates in JSON are read and written in the pattern yyyy-MM-dd HH:mm:ss.
        final Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();

        retrofitBuilder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create());
    }

    public Retrofit getRetrofit() {
        return buildRetrofit(false, false);
    }
    public Retrofit getRetrofit(boolean authorize) {
        return buildRetrofit(authorize, false);
    }

    public Retrofit getRetrofit(boolean authorize, boolean onlyHeaders) {
        return buildRetrofit(authorize, onlyHeaders);
    }

    /**
     * A new client is built on each call, so the authorize flag and the debug state are taken at
     * this moment. client() replaces the client on the shared builder before build.
     */
    public Retrofit buildRetrofit(boolean authorize, boolean onlyHeaders) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new AuthInterceptor(context, authorize));

        // Debug is read on each build, so changing it affects only Retrofit instances built later.
        boolean debug = TokenStore.isDebug(context);
        if (debug) {
            builder.addInterceptor(LoggingUtil.createLoggingInterceptor(onlyHeaders));
        }

        OkHttpClient client = builder.build();

        return retrofitBuilder.client(client).build();
    }
}
