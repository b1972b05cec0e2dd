/*
 * Loads a web page whose address comes from a JSON config string passed in the arguments. For
 * store hosts, the user's token and the app's network host are added as query parameters.
 * initPresenter hides the blocked notice, sets up and loads the web view, and starts a one-thread
 * scheduler. Every second the scheduler reports idle once two seconds have passed without
 * scrolling, while a scroll listener records the scroll time and reports activity. config and id
 * are saved and restored across recreation, and onDestroy shuts the scheduler down.
 */
package com.selveno.bdelements.fragment;

import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.network.NetConfig;

import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdelements.R;
import com.selveno.webview.fragment.BaseLinkFragment;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the page named by the "link" field of the JSON config. It reports scrolling or idleness
 * through presenter.
 */
public class LinkFragment extends BaseLinkFragment {
    /**
     * Raw JSON string holding at least a "link" field, read from arguments or saved state.
     */
    public String config;
    /**
     * In this class it is only read, saved and restored.
     */
    public int linkId;
    public TextView notAllowView;
    /**
     * Written on the UI thread by the scroll listener and read on the scheduler's thread.
     */
    public long lastScrollTime;
    public ScheduledExecutorService scheduler;

    public LinkFragment(){

    }

    /**
     * The args should carry "config" and may carry "id"; parseArguments reads both.
     */
    public static LinkFragment newInstance(Bundle args){
        LinkFragment fragment = new LinkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId(){
        return R.layout.fragment_link;
    }

    @Override
    public void showBlockedPage(){
        notAllowView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void parseArguments(Bundle bundle){
        activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // With no arguments, config keeps whatever value it already had, such as one restored in
        // onCreate.
        if(bundle != null) {
            config = bundle.getString("config");
            linkId = bundle.getInt("id");
        }


        try {
            JSONObject json = new JSONObject(config);
            // A JSONException from a bad config or a missing "link" is only printed, and url keeps
            // its previous value.
            url = json.getString("link");
            if(isStoreHost(url)){
                // A "?" after the start means a query already exists, so the parameters are joined
                // with "&", e.g. ".../p?a=1" becomes ".../p?a=1&id=<token>&url=<host>".
                if(url.indexOf("?")>0){
                    url += "&id="+TokenStore.getToken(activity)+"&url="+NetConfig.getInstance().getHost();
                }
                else {
                    url += "?id="+TokenStore.getToken(activity)+"&url="+NetConfig.getInstance().getHost();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the lowercased host against the exact domain or any subdomain, e.g.
     * "Shop.Store.Example" matches but "mystore.example" does not, because it lacks the leading
     * dot; a link with no host returns false.
     */
    private static boolean isStoreHost(String link) {
        String host = Uri.parse(link).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("store.example") || host.endsWith(".store.example");
    }

    @Override
    public void initPresenter() {
        notAllowView.setVisibility(View.GONE);
        setupWebView();
        loadPage(false);
        // Starting the clock now means the first idle report comes only after two seconds.
        lastScrollTime = System.currentTimeMillis();
        // The task runs on this pool's thread, not the main thread, so the presenter is called
        // from a background thread.
        scheduler = Executors.newScheduledThreadPool(1);
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Report idle once no scrolling happened for two seconds
                if (System.currentTimeMillis() - lastScrollTime > 2*1000) {
                    // Reported on every one-second tick while idle, not only once.
                    if(presenter!=null) {
                        presenter.onResult(false, LinkFragment.this);
                    }
                }
            }

        }, 1, 1, TimeUnit.SECONDS);

        // The scroll listener needs API 23; below that lastScrollTime never changes, so idle is
        // reported on every tick after the first two seconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The time is updated before reporting, so the next tick sees recent activity.
                    lastScrollTime = System.currentTimeMillis();
                    if(presenter!=null) {
                        presenter.onResult(true, LinkFragment.this);
                    }
                }
            });
        }

    }

    @Override
    public void initView(View view) {
        webView = view.findViewById(R.id.web);
        loadingView = view.findViewById(R.id.loading);
        notAllowView = view.findViewById(R.id.not_allow_view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // On recreation, the saved values replace the fields.
        if(savedInstanceState != null) {
            config = savedInstanceState.getString("config");
            linkId = savedInstanceState.getInt("id");
        }
    }

    @Override
    public void onDestroy() {
        if(scheduler!=null) {
            // Stops future ticks so the task no longer calls the presenter after the fragment is
            // destroyed.
            scheduler.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putString("config", config);
        outState.putInt("id", linkId);
    }

}
