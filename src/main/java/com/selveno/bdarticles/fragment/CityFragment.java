/*
 * Shows a paged article list for one area together with that area's weather. initPresenter sets up
 * the list, pull-to-refresh, article and weather loaders, and a one-thread scheduler that reports
 * scroll idleness to the presenter; it relies on the views that initView binds. It then settles
 * the area through the location permission and falls back to a fixed default area when that
 * permission is refused or is not to be asked again. Each area change, from applyArea or from the
 * city picker, updates the label, loads weather, notifies areaListener and calls autoRefresh.
 * autoRefresh leads to onRefresh, which resets paging and loads page 0. area and pageIndex are the
 * shared state that every article request reads.
 */
package com.selveno.bdarticles.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.CityActivity;
import com.selveno.bdarticles.adapter.ArticleAdapter;
import com.selveno.bdbase.entity.weather.Weather;
import com.selveno.bdbase.entity.weather.WeatherDay;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import app.feed.ArticleLoader;

import app.navigation.ViewRegistry;

import permission.PermissionHelper;

import weather.WeatherLoader;

import ui.DisplayUtils;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.EasyPermissions;

public class CityFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks, OnRefreshListener, OnLoadMoreListener {

    /**
     * Called with the new area name each time applyArea or a picker result sets an area, and only
     * if a listener was set through setAreaListener.
     */
    public interface AreaChangeListener{
        void onAreaChanged(String area);
    }

    /**
     * Bundle keys shared by parseArguments, onCreate and onSaveInstanceState, so configName and
     * pageId come back after the fragment is recreated.
     */
    private static final String ARG_PARAM1 = "config";
    private static final String ARG_PARAM2 = "id";

    public String configName;
    public int pageId;
    public final String tag = CityFragment.class.getName();
    public RecyclerView articleList;
    public LoadingView loadingView;
    public ArticleAdapter articleAdapter;
    public CustomSmartRefreshLayout refreshLayout;
    public LinearLayout changeAreaView;
    public TextView areaText,weatherText,tempText;
    public BaseImageView weatherIcon;

    public ArticleLoader articleLoader;
    public WeatherLoader weatherLoader;

    public AreaChangeListener areaListener;

    /**
     * Zero-based index of the next page to request. It advances only when onLoaded receives a
     * non-empty page, and onRefresh or a new picker area resets it to 0. Example: after two pages
     * of 10 it is 2, so the next load-more asks for page 2.
     */
    public int pageIndex = 0;
    public final int pageSize = 10;
    /**
     * Stays empty until location, the default fallback or the picker sets it; loadArticles sends
     * whatever value it holds at that moment.
     */
    public String area = "";
    /**
     * Written by the scroll listener on the UI thread and read by the scheduler thread.
     */
    public long lastScrollTime;
    public ScheduledExecutorService scheduler;



    /**
     * The arguments are read later by parseArguments under the keys config and id.
     */
    public static CityFragment newInstance(Bundle args) {
        CityFragment fragment = new CityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 加载文章
     */
    public final void loadArticles(){
        // Turning both gestures off stops a second request from starting while this one is
        // running; the loader's finish callback turns them back on.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        articleLoader.loadArticles(area,pageIndex,pageSize);
    }

    /**
     * 获取定位权限
     */
    public void requestLocation(){
        // Three paths: permission already held leads to startLocating; a permission that may still
        // be asked for leads to a request; otherwise the default area is applied straight away.
        if (!EasyPermissions.hasPermissions(activity, PermissionHelper.loctionPerms)) {
            if (PermissionHelper.shouldRequest("LOCATION_PERMISSION_KEY",activity)){
                // The answer arrives through onRequestPermissionsResult, which EasyPermissions
                // routes to onPermissionsGranted or onPermissionsDenied.
                EasyPermissions.requestPermissions(this,"需要获取您的定位权限",69633,PermissionHelper.loctionPerms);
                return;
            }
            //不再请求权限时，直接使用默认城市沈阳市
            area = "沈阳市";
            applyArea("210100");
            return;
        }
        startLocating();
    }

    /**
     * 启动城市选择器
     */
    public final void startCityPicker(){
        final Intent intent = new Intent(activity, CityActivity.class);
        intent.putExtra("area",area);
        // The callback also runs on cancel. Then area is kept and only refreshLayout.autoRefresh() runs.
        launchIntent(intent, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Data is present only when a new area came back. The list is cleared and
                // pageIndex reset before autoRefresh, so the first page does not append to the old
                // area's articles.
                if (result.getData() != null) {
                    area = result.getData().getStringExtra("area");
                    String code = result.getData().getStringExtra("code");
                    areaText.setText(area);
                    weatherLoader.loadWeather(code, 2);
                    if (areaListener != null){
                        areaListener.onAreaChanged(area);
                    }
                    pageIndex = 0;
                    articleAdapter.clearArticles();
                }
                refreshLayout.autoRefresh();
            }
        });
    }

    public final void startLocating(){
        ViewRegistry.getInstance().getListener();
    }

    /**
     * 应用地区
     * @param code 城市编码
     */
    public final void applyArea(String code){
        areaText.setText(area);
        weatherLoader.loadWeather(code, 2);
        if (areaListener != null){
            areaListener.onAreaChanged(area);
        }
        refreshLayout.autoRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_city;
    }

    @Override
    public void initPresenter() {
        //初始化文章适配器
        articleAdapter = new ArticleAdapter(new ArrayList<>(),activity,true,false);
        articleList.setLayoutManager(new LinearLayoutManager(activity));
        articleList.setAdapter(articleAdapter);
        articleList.addItemDecoration(new DividerLine(activity, 12));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // Seeds the timestamp so the scheduler does not report idle right away. With checks every
        // second, the first check at 1 s sees about 1000 ms, which is not over 2000, so the first
        // idle report comes at about 3 s.
        lastScrollTime = System.currentTimeMillis();
        scheduler = Executors.newScheduledThreadPool(1);
        // Runs on the scheduler thread, not the UI thread, so presenter.onResult(false, ...) is
        // called off the main thread once a second for as long as no scroll happens.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastScrollTime > 2000){
                    if (presenter != null){
                        presenter.onResult(false,CityFragment.this);
                    }
                }
            }
        },1,1, TimeUnit.SECONDS);
        articleList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll step restamps the time and reports activity, which holds off the
                // scheduler's idle report for another 2 s.
                lastScrollTime = System.currentTimeMillis();
                if (presenter != null){
                    presenter.onResult(true,CityFragment.this);
                }
            }
        });

        //初始化文章加载器
        articleLoader = new ArticleLoader(activity, this, new ArticleLoader.Callback() {
            @Override
            public void onLoaded(List articles) {
                // A null or empty page leaves pageIndex unchanged, so the next load-more asks for
                // the same page again. Both finish calls are made because this one callback serves
                // refresh and load-more alike.
                if (articles != null && articles.size() > 0){
                    articleAdapter.appendArticles(articles);
                    pageIndex++;
                }
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }

            @Override
            public void finish() {
                // Fades the loading overlay to alpha 0 over 500 ms and then removes it from
                // layout. It re-enables the gestures that loadArticles turned off.
                loadingView.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        loadingView.setVisibility(View.GONE);
                    }
                });
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setEnableRefresh(true);
            }
        });

        changeAreaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCityPicker();
            }
        });
        weatherLoader = new WeatherLoader(activity, new WeatherLoader.WeatherCallback() {
            @Override
            public void onWeatherLoaded(Weather weather) {
                WeatherDay weatherDay = weather.getWeather();
                // Without a day forecast the previous weather labels stay as they are.
                if (weatherDay == null){
                    return;
                }
                String minTemp = weatherDay.getLow();
                String maxTemp = weatherDay.getHigh();
                // The strings are joined as returned, for example a low of "10" and a high of "20"
                // show as "10/20".
                tempText.setText(minTemp + "/" + maxTemp);
                String type = weatherDay.getType();
                weatherText.setText(type);
                // The drawable resource id comes from the loader, which maps the weather type
                // string.
                weatherIcon.setImageDrawable(activity.getResources().getDrawable(weatherLoader.getWeatherIcon(type)));
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
        // Must run last, because it can call applyArea at once, which needs weatherLoader and the
        // refresh listener set above.
        requestLocation();
    }

    @Override
    public void initView(View view) {
        articleList = view.findViewById(R.id.artlist);
        loadingView = view.findViewById(R.id.loading);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        changeAreaView = view.findViewById(R.id.change_area);
        areaText = view.findViewById(R.id.area);
        weatherIcon = view.findViewById(R.id.weather_icon);
        weatherText = view.findViewById(R.id.weather);
        tempText = view.findViewById(R.id.temp);
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation this restores the values that onSaveInstanceState stored.
        if (savedInstanceState != null){
            configName = savedInstanceState.getString(ARG_PARAM1);
            pageId = savedInstanceState.getInt(ARG_PARAM2);
        }
    }

    @Override
    public void onDestroy() {
        // scheduler is null if initPresenter never ran. shutdown stops further idle checks.
        if (scheduler != null){
            scheduler.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void parseArguments(Bundle bundle) {
        if (bundle != null) {
            configName = bundle.getString(ARG_PARAM1);
            pageId = bundle.getInt(ARG_PARAM2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions reads the result and calls back onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_PARAM1, configName);
        outState.putInt(ARG_PARAM2, pageId);
    }

    public void setAreaListener(AreaChangeListener listener){
        areaListener = listener;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        startLocating();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Uses the same default area as the no-request path in requestLocation.
        area = "沈阳市";
        applyArea("210100");
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Resets paging before loading, so page 0 replaces the list instead of being appended to
        // it.
        pageIndex = 0;
        articleAdapter.clearArticles();
        loadArticles();
    }

    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Continues from the current pageIndex without clearing the list.
        loadArticles();
    }

    @Override
    public void onDisplayFeatureHidden() {
        // Both display callbacks are guarded because they can arrive before initPresenter creates
        // the adapter or after the fragment loses its activity; the hidden case uses the panel
        // width and the shown case the full display width.
        if (articleAdapter != null && activity != null){
            articleAdapter.setScreenWidth(DisplayUtils.getPanelWidth(activity));
        }
    }

    @Override
    public void onDisplayFeatureShown() {
        if (articleAdapter != null && activity != null){
            articleAdapter.setScreenWidth(DisplayUtils.getDisplayWidth(activity));
        }
    }
}
