/*
 * Shows a titled list of media or region entries described by an Element whose config is a JSON
 * string. The constructor reads the config into fields, and setupViews then builds the title, the
 * "more" link and a list backed by CommendAdapter. loadData must be called afterwards to fill the
 * list, either from data already cached on the element or through a request chosen by mode. A
 * successful request caches the list on the element and stamps lastUpdate. updateSubscribe uses
 * that stamp to skip subscription changes made before the data was fetched.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.MediaGroupActivity;
import com.selveno.bdarticles.adapter.CommendAdapter;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdarticles.entity.RegionByIdParam;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import api.SubscribeService;
import app.network.RetrofitProvider;
import app.network.BaseObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import image.ImageLoader;
import json.JsonHelper;

public class MediaAreaCommendView extends FrameLayout {


    public final Context context;
    public final Element element;
    public String title;
    public boolean showTitle;
    public int style;
    /**
     * 1 selects media ids and shows the "more" link, 2 selects region ids; any value other than 1
     * loads regions.
     */
    public int mode = 0;
    public CommendAdapter adapter;
    /**
     * Ids read from the config; stays null when the key matching the mode is absent.
     */
    public List ids = null;
    public int titleStyle = 0;
    public String icon;
    public String viewType;
    /**
     * Time in milliseconds of the last successful fetch; 0 until one succeeds.
     */
    public long lastUpdate = 0;

    public MediaAreaCommendView(Context context,int mode,Element element) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.element_media_area_commend_view,this);
        this.mode = mode;
        this.title = element.getTitle();
        this.element = element;
        // show_title and style are read with getInt, which throws when the key is missing or not a
        // number. The catch then skips every later key and leaves defaults such as showTitle false
        // and style 0, and setupViews still runs.
        try {
            JSONObject config = new JSONObject(element.getConfig());
            showTitle = config.getInt("show_title")==1;
            style = config.getInt("style");
            if(mode==1 && config.has("media")){
                ids = JsonHelper.getInstance().getParser().fromJson(config.getString("media"),new TypeToken<List<String>>(){}.getType());
            }
            if(mode==2 && config.has("region")){
                ids = JsonHelper.getInstance().getParser().fromJson(config.getString("region"),new TypeToken<List<String>>(){}.getType());
            }
            if(config.has("titlestyle")){
                titleStyle = config.getInt("titlestyle");
            }
            // A title in the config overrides the element's own title.
            if(config.has("title")){
                this.title = config.getString("title");
            }
            if(config.has("icon")){
                icon = config.getString("icon");
            }
            if(config.has("type")){
                viewType = config.getString("type");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setupViews();
    }

    public final void setupViews(){
        FontTextView title = findViewById(R.id.title);
        BaseImageView titleImg = findViewById(R.id.title_img);
        FontTextView more = findViewById(R.id.more);
        RelativeLayout titleContainer = findViewById(R.id.title_container);
        if(this.showTitle){
            titleContainer.setVisibility(VISIBLE);
            // titleStyle 0 shows the title text; any other value shows the image loaded from the
            // config's icon instead.
            if(titleStyle==0){
                titleImg.setVisibility(GONE);
                title.setVisibility(VISIBLE);
                title.setText(this.title);
            }else {
                titleImg.setVisibility(VISIBLE);
                title.setVisibility(GONE);
                ImageLoader.load(context,icon,titleImg);
            }
        }else {
            titleContainer.setVisibility(GONE);
        }

        if(mode==1){
            more.setVisibility(VISIBLE);
            more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MediaGroupActivity.class);
                    // The config's type string is sent as the group id.
                    intent.putExtra("groupId", viewType);
                    // Starting an activity from a context that is not an Activity requires this
                    // flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }else {
            more.setVisibility(GONE);
        }

        RecyclerView list = findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Style 1 turns the list horizontal, with width wrapping its content and height filling
        // the parent; other styles give a vertical list at full width.
        if(this.style == 1){
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        adapter = new CommendAdapter(context,style,mode==1);
        list.setLayoutParams(layoutParams);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);

    }

    /**
     * Cached element data takes priority over the network, so calling this again after a
     * successful fetch reuses the stored list without a new request.
     */
    public void loadData(){
        if(this.element.getData()!=null && this.element.getData().size()>0){
            // The items arrive as JSON objects and are read as Media.
            element.setData(JsonHelper.getInstance().getGson().fromJson(JsonHelper.getInstance().getGson().toJsonTree(element.getData()), new TypeToken<List<Media>>() {}.getType()));
            adapter.setItems(this.element.getData());
        }else {
            if(mode==1){
                loadMedia();
            }else {
                loadRegions();
            }
        }

    }

    public int getElementType(){
        return element.getElementid();
    }

    public final void loadRegions(){
        RegionByIdParam param = new RegionByIdParam();
        param.setIds(ids);
        // The request runs on the io scheduler, and its result is delivered on the main thread,
        // where the adapter is touched.
        RetrofitProvider.getInstance(context).getRetrofit().create(SubscribeService.class).getRegionsById(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        // Only code 200 with a non-empty list counts as success; anything else,
                        // including an empty list, hides the whole view.
                        if(result.getCode()==200&&result.getData()!=null && ((List<Media>)result.getData()).size()>0){
                            lastUpdate = System.currentTimeMillis();
                            element.setData((List<Media>) result.getData());
                            adapter.setItems((List<Media>) result.getData());
                        }else {
                            setVisibility(GONE);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    public final void loadMedia(){
        // Same flow as loadRegions, but the media ids are sent directly instead of being wrapped
        // in a parameter object.
        RetrofitProvider.getInstance(context).getRetrofit().create(SubscribeService.class).getMediaByIds(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        if(result.getCode()==200&&result.getData()!=null && ((List<Media>)result.getData()).size()>0){
                            lastUpdate = System.currentTimeMillis();
                            element.setData((List<Media>) result.getData());
                            adapter.setItems((List<Media>) result.getData());
                        }else {
                            setVisibility(GONE);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * time is when the subscription changed; data fetched after that moment already reflects the
     * change and is left alone.
     */
    public void updateSubscribe(String id, long time){
        if(this.lastUpdate>time){
            return;
        }
        if(element.getData()!=null){
            for(Object bean : element.getData()){
                // Entries still in raw JSON form, before loadData has converted them, are skipped.
                if(bean instanceof Media){
                    Media media = (Media) bean;
                    if(media.getId().equals(id)){
                        // Flips the flag between 0 and 1, so 1 becomes 0 and 0 becomes 1. Every
                        // Media with a matching id is flipped, not just the first one.
                        media.setSubscribe(1-media.getSubscribe());
                    }
                }
            }

            // Refreshes whenever cached data exists, even if no entry matched.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only stores the list on the element; the adapter sees it the next time loadData runs.
     */
    public void setData(List<Media> list){
        this.element.setData(list);
    }
}
