/*
 * Keeps one shared instance holding a few display values (name, text, bitmaps, a Uri, an item
 * list) and, when setIcon is called, wires this module into several host registries.
 * ElementRegistry receives view factories that turn an Element's JSON config, or for banners its
 * data, into a View, and they return null when the JSON is malformed or leaves nothing to show.
 * ChatManager gets a fragment factory, and ActivityTracker, ShareHelper and WebViewConfig get
 * listeners that start this module's activities. CacheManager gets callbacks that forward to
 * Tracker. The register methods run only from setIcon or when called directly, so nothing is wired
 * until that happens.
 */
package com.selveno.bdelements;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.activity.FictionPlayActivity;
import com.selveno.bdelements.activity.ImageViewActivity;
import com.selveno.bdelements.activity.LinkActivity;
import com.selveno.bdelements.activity.LinkFullActivity;
import com.selveno.bdelements.activity.NewLinkFullActivity;
import com.selveno.bdelements.activity.PageActivity;
import com.selveno.bdelements.activity.SearchActivity;
import com.selveno.bdelements.activity.SynthesisServiceActivity;
import com.selveno.bdelements.activity.VideoViewActivity;
import com.selveno.bdelements.entity.CommonItem;
import com.selveno.bdelements.entity.HalfLineMenu;
import com.selveno.bdelements.entity.Icon;
import com.selveno.bdelements.entity.IconItem;
import com.selveno.bdelements.entity.LineMenu;
import com.selveno.bdelements.entity.LinePic;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdelements.entity.PicGroup;
import com.selveno.bdelements.entity.ScrollCardItem;
import com.selveno.bdelements.entity.SubjectMenu;
import com.selveno.bdelements.entity.TextLine;
import com.selveno.bdelements.fragment.LinkFragment;
import com.selveno.bdelements.view.BannerView;
import com.selveno.bdelements.view.CardScrollView;
import com.selveno.bdelements.view.DigitalVideoView;
import com.selveno.bdelements.view.DoubleLineButtonView;
import com.selveno.bdelements.view.FictionAnchorView;
import com.selveno.bdelements.view.GalleryTextView;
import com.selveno.bdelements.view.IconMenuScrollView;
import com.selveno.bdelements.view.IconMenuView;
import com.selveno.bdelements.view.LineMenuView;
import com.selveno.bdelements.view.LinePicView;
import com.selveno.bdelements.view.SearchView;
import com.selveno.bdelements.view.SubjectMenuView;
import com.selveno.bdelements.view.TextListView;
import com.selveno.bdelements.view.cardbanner.BannerCardView;
import com.selveno.bdelements.view.picgroup.PicGroup11;
import com.selveno.bdelements.view.picgroup.PicGroup12;
import com.selveno.bdelements.view.picgroup.PicGroup21;
import com.selveno.bdelements.view.picgroup.PicGroup22;
import com.selveno.bdelements.view.picgroup.PicGroupBase;
import com.selveno.webview.WebViewConfig;
import com.google.gson.reflect.TypeToken;

import account.AccountInfo;

import app.navigation.ActivityTracker;
import app.navigation.CacheManager;
import app.navigation.ShareHelper;
import app.navigation.UrlRouter;

import core.ChatManager;
import registry.ElementRegistry;

import t6.DateFormatter;

import json.JsonHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import api.LoginApi;

import widget.HalfLineMenuView;
import widget.WeatherView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import statistics.StatisticsReporter;

import tracking.Tracker;

import display.DensityUtil;

public class ElementConfig {

    /**
     * Declared volatile so that a thread passing the unsynchronized null check in getInstance sees
     * a fully constructed object and never a partly built one.
     */
    public static volatile ElementConfig instance = null;

    public String name = "";
    public String text = "";
    public Bitmap icon;
    public Bitmap image;
    public Bitmap placeholder;
    public Bitmap fallbackImage;
    public Uri uri;
    /**
     * Raw, final list. getItems hands out this same object, so anything a caller adds or removes
     * changes the shared instance's state.
     */
    public final List items = new ArrayList();
    public boolean enabled = false;

    /**
     * Double-checked locking. The first check skips the lock once the instance exists. The lock
     * serializes first creation.
     */
    public static ElementConfig getInstance() {
        if (instance == null) {
            synchronized (ElementConfig.class) {
                // Re-checked under the lock because a second thread may have created the instance
                // while this one waited, and creating another would replace it.
                if (instance == null) {
                    instance = new ElementConfig();
                }
            }
        }
        return instance;
    }

    public String getName() {
        return name;
    }
    public Bitmap getPlaceholder() {
        return placeholder;
    }
    public String getText() {
        return text;
    }
    public Bitmap getFallbackImage() {
        return fallbackImage;
    }
    /**
     * Returns the live list rather than a copy.
     */
    public List getItems() {
        return items;
    }
    public Uri getUri() {
        return uri;
    }
    public Bitmap getIcon() {
        return icon;
    }
    public Bitmap getImage() {
        return image;
    }

    /** Stores the icon and registers the view factories and navigation callbacks. */
    public void setIcon(Bitmap icon) {
        this.icon = icon;
        // Every call to setIcon repeats all four registrations, even when only the bitmap changes.
        // Whatever each registry does with a repeated listener therefore happens again on each
        // call.
        registerViewFactories();
        registerFragmentFactories();
        registerActivityLaunchers();
        registerHostCallbacks();
    }

    /**
     * Each callback looks up the Tracker from the context it is given. Writes, storeRecord among
     * them, are skipped when Tracker.isEnabled (the overlay permission) is false. Reads and
     * clearCache run regardless.
     */
    public final void registerHostCallbacks() {
        // The callbacks keep no state of their own. Each one fetches the Tracker for the Context
        // it is given, so the same listener serves any context passed to it.
        CacheManager.getInstance().setListener(new CacheManager.CacheListener() {
            @Override
            public AccountInfo getCacheEntry(Context context) {
                Tracker tracker = Tracker.getInstance(context);
                return tracker.getCacheEntry();
            }

            @Override
            public long getCacheSize(Context context) {
                Tracker tracker = Tracker.getInstance(context);
                return tracker.getCacheSize();
            }

            @Override
            public void storeText(Context context, String subject, String channel) {
                // A skipped write returns quietly: callers get no error and cannot tell that the
                // text was not stored.
                if (!Tracker.isEnabled(context)) return;
                Tracker tracker = Tracker.getInstance(context);
                tracker.storeText(subject, channel, null);
            }

            @Override
            public void storeRecord(Context context, String id, String link, String title, String name, long size, boolean isMp3) {
                if (!Tracker.isEnabled(context)) return;
                Tracker tracker = Tracker.getInstance(context);
                tracker.storeRecord(id, link, title, name, size, isMp3);
            }

            @Override
            public void clearCache(Context context) {
                Tracker tracker = Tracker.getInstance(context);
                tracker.clearCache();
            }

            @Override
            public void updateCache(Context context, String subject, String name, String id, String link, Integer loc, Long total, Integer result) {
                if (!Tracker.isEnabled(context)) return;
                Tracker tracker = Tracker.getInstance(context);
                tracker.updateCache(subject, name, id, link, loc, total, result);
            }

            @Override
            public void saveCache(Context context, String id, String title, String creator, String language) {
                if (!Tracker.isEnabled(context)) return;
                Tracker tracker = Tracker.getInstance(context);
                tracker.saveCache(id, title, creator, language);
            }

            @Override
            public void saveCacheEntry(Context context, String id, String link, String title, String name, Integer size) {
                if (!Tracker.isEnabled(context)) return;
                Tracker tracker = Tracker.getInstance(context);
                tracker.saveCacheEntry(id, link, title, name, size);
            }
        });
    }

    public void reportEvent(String category, String action, String label) {
        // All three arguments must be non-empty. For example, ("video", "play", "") or a null
        // category drops the event before it reaches StatisticsReporter.
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(action) || TextUtils.isEmpty(label)) return;
        StatisticsReporter.getInstance().report(category, action, label);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Unlike setIcon, this setter and setFallbackImage only store the bitmap and register nothing.
     */
    public void setPlaceholder(Bitmap bitmap) {
        placeholder = bitmap;
    }

    public void setFallbackImage(Bitmap bitmap) {
        fallbackImage = bitmap;
    }

    public final void registerViewFactories(){
        // Every factory method below builds its view from element.getConfig() parsed as JSON.
        // Createbanner alone also uses element.getData(). A JSONException from a missing key or a
        // wrong type is printed and turned into a null return, never thrown on.
        ElementRegistry.getInstance().registerViewFactory(new ElementRegistry.ElementViewFactory() {
            @Override
            public View createSubjectMenu(Element element, Activity activity) {
                String config = element.getConfig();
                List<SubjectMenu> subjectMenus = new ArrayList<>();
                try{
                    JSONObject jsonObject = new JSONObject(config);
                    // A missing "sids" key throws here, so the whole subject menu yields null.
                    JSONArray jsonArray = jsonObject.getJSONArray("sids");

                    for(int idx = 0;idx < jsonArray.length();idx++){
                        JSONObject object = jsonArray.getJSONObject(idx);
                        String begin = object.getString("startTime");
                        String end = object.getString("endTime");
                        // Both bounds are parsed with the same "yyyy-MM-dd HH:mm:ss" pattern, and
                        // the current time is read once per entry.
                        DateFormatter beginFormat = new DateFormatter(begin, "yyyy-MM-dd HH:mm:ss");
                        long beginTime = beginFormat.getTimeMillis();
                        DateFormatter endFormat = new DateFormatter(end, "yyyy-MM-dd HH:mm:ss");
                        long endTime = endFormat.getTimeMillis();
                        long now = System.currentTimeMillis();
                        // An entry is kept only if isShow is exactly 1 and now lies strictly
                        // inside the window. An entry whose endTime equals the current
                        // millisecond, or whose isShow is 0, is skipped. Because getInt and
                        // getString throw on a missing key, one entry without isShow, title,
                        // subtitle or link discards the whole menu, not just that entry.
                        if(object.getInt("isShow") ==1 && beginTime < now && endTime > now) {
                            SubjectMenu subjectMenu = new SubjectMenu();
                            subjectMenu.setTitle(object.getString("title"));
                            // "tags" is the only optional entry field. The others are required.
                            if (object.has("tags")) {
                                subjectMenu.setTags(object.getString("tags"));
                            }
                            subjectMenu.setSubtitle(object.getString("subtitle"));
                            subjectMenu.setLink(object.getString("link"));
                            subjectMenus.add(subjectMenu);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    return null;
                }
                // If every entry was hidden or out of its window, no view is built.
                if(subjectMenus.isEmpty()){
                    return null;
                }
                SubjectMenuView subjectMenuView = new SubjectMenuView(activity);
                subjectMenuView.setData(subjectMenus);
                return subjectMenuView;
            }

            @Override
            public View createGalleryText(Element element, Activity activity) {
                String config = element.getConfig();
                // The view is constructed before the config is checked, and is dropped when the
                // check fails.
                GalleryTextView galleryTextView = new GalleryTextView(activity);
                try{
                    JSONObject jsonObject = new JSONObject(config);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    int length = jsonArray.length();
                    // The "list" array is only tested for being present and non-empty. The full
                    // raw config string, not the parsed array, is what the view receives.
                    if(length == 0){
                        return null;
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    return null;
                }
                galleryTextView.setListConfig(config);
                return galleryTextView;
            }

            @Override
            public View createDoubleLineButton(Element element, Activity activity) {
                String config = element.getConfig();
                try {
                    JSONObject jsonObject = new JSONObject(config);
                    DoubleLineButtonView doubleLineButtonView = new DoubleLineButtonView(activity);
                    int title_type = 0;
                    String title = "";

                    // Both header fields are optional and default to type 0 and an empty title
                    // when absent.
                    if(jsonObject.has("title_type")){
                        title_type = jsonObject.getInt("title_type");
                    }
                    if(jsonObject.has("title")){
                        title = jsonObject.getString("title");
                    }
                    // "list" is read with getString and parsed again. In org.json this accepts
                    // either a real array or a string containing array JSON text, because
                    // getString converts a non-string value to its JSON form.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("list"));
                    List<IconItem> items = new ArrayList<>();
                    for (int idx = 0; idx < jsonArray.length(); idx++) {
                        JSONObject object = jsonArray.getJSONObject(idx);
                        IconItem iconItem = new IconItem();
                        iconItem.setTitle(object.getString("title"));
                        iconItem.setLink(object.getString("link"));
                        iconItem.setIcon(object.getString("icon"));
                        // Each item needs title, link, icon and an integer position. A missing
                        // field in any one item throws and yields null for the whole view.
                        iconItem.setPosition(object.getInt("position"));
                        items.add(iconItem);
                    }
                    if (items.isEmpty()) {
                        return null;
                    }
                    // Orders the items by IconItem's own compareTo before they are handed to the
                    // view.
                    Collections.sort(items);
                    doubleLineButtonView.setData(items, title_type, title);
                    return doubleLineButtonView;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public View createTextList(Element element, Activity activity) {
                String config = element.getConfig();
                try {
                    JSONObject jsonObject = new JSONObject(config);

                    // The two flags have opposite defaults. showPoint is true unless the key is
                    // present with a value other than 1, so {"showPoint":0} gives false and an
                    // absent key gives true. scroll is false unless the key is present and equal
                    // to 1.
                    boolean showPoint = !jsonObject.has("showPoint") || jsonObject.getInt("showPoint") == 1;

                    boolean scroll = jsonObject.has("scroll") && jsonObject.getInt("scroll") == 1;

                    JSONArray jsonArray = new JSONArray(jsonObject.getString("list"));
                    List<TextLine> textLines = new ArrayList<>();
                    for (int idx = 0; idx < jsonArray.length(); idx++) {
                        JSONObject object = jsonArray.getJSONObject(idx);
                        TextLine textLine = new TextLine();
                        textLine.setTitle(object.getString("title"));
                        // The config names the target "url", but it is stored as the line's link.
                        textLine.setLink(object.getString("url"));
                        textLines.add(textLine);
                    }
                    if(textLines.isEmpty()){
                        return null;
                    }
                    TextListView textListView = new TextListView(activity);
                    textListView.setData(textLines, showPoint, scroll);
                    return textListView;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public View createWeather(Element element, Activity activity) {
                String config = element.getConfig();
                String city = "";
                try {
                    JSONObject jsonObject = new JSONObject(config);
                    // "city" is required. Without it no weather view is built.
                    city = jsonObject.getString("city");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                WeatherView weatherView = new WeatherView(activity, city);
                // createView builds the view first, and loadData then starts filling it. The
                // returned View is the one createView produced, not the WeatherView helper itself.
                View view = weatherView.createView();

                weatherView.loadData();
                return view;
            }

            @Override
            public View createSearch(Element element, Activity activity) {
                String config = element.getConfig();
                String content = "";
                try {
                    JSONObject jsonObject = new JSONObject(config);
                    // "text" is required. A config lacking it yields null.
                    content = jsonObject.getString("text");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                SearchView searchView = new SearchView(activity);
                searchView.setData(content);
                return searchView;
            }

            @Override
            public View createBanner(Element element, Activity activity, View parent) {
                // Banner items come from the element's data, not its config. With no data, no view
                // is built.
                // The items arrive as JSON objects and are read as Banners.
                List data = element.getData() == null ? null : JsonHelper.getInstance().getGson().fromJson(JsonHelper.getInstance().getGson().toJsonTree(element.getData()), new TypeToken<List<Banner>>() {}.getType());
                // No data, or an empty list after conversion, means no banner.
                if(data == null || data.size() == 0){
                    return null;
                }
                String config = element.getConfig();
                try {
                    JSONObject jsonObject = new JSONObject(config);
                    // The picture width and height go to the view together with the screen width,
                    // so the banner is sized from the configured picture proportions rather than
                    // from fixed pixels.
                    final double pic_width = jsonObject.getDouble("pic_width");
                    final double pic_height = jsonObject.getDouble("pic_height");
                    int showTitle = jsonObject.getInt("show_title");
                    boolean title = showTitle == 1;
                    // banner_ids, show_title, pic_width and pic_height are all required.
                    // banner_ids serves here only as a gate: an empty or whitespace-only value
                    // returns null, and its content is not otherwise used.
                    String banner_ids = jsonObject.getString("banner_ids");

                    int type = 0;
                    if(jsonObject.has("type")){
                        type = jsonObject.getInt("type");
                    }

                    if("".equals(banner_ids.trim())){
                        return null;
                    }

                    // Only type 1 selects the card-style banner. An absent type, 0 or any other
                    // value falls through to the plain BannerView. The two setData calls take the
                    // same values in different argument orders.
                    if (type == 1){
                        BannerCardView cardView = new BannerCardView(activity);
                        cardView.setData(data, title, DensityUtil.getScreenWidth(activity), pic_width, pic_height);
                        return cardView;
                    }else {
                        BannerView bannerView = new BannerView(activity);
                        bannerView.setData(title, DensityUtil.getScreenWidth(activity), pic_width, pic_height, data);
                        return bannerView;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public View createFictionAnchor(Element element, Activity activity) {
                // No config or data is read. The view is returned as built.
                FictionAnchorView fictionAnchorView = new FictionAnchorView(activity);
                return fictionAnchorView;
            }

            @Override
            public View createCardScroll(Element element, Activity activity) {
                String config = element.getConfig();
                try{
                    JSONObject jsonObject = new JSONObject(config);
                    // "list" must be present as text that Gson can read as a list of
                    // ScrollCardItem. No empty check follows, so an empty list still produces a
                    // view.
                    List<ScrollCardItem> items = JsonHelper.getInstance().getGson().fromJson(jsonObject.getString("list"), new TypeToken<List<ScrollCardItem>>() {}.getType());

                    CardScrollView cardScrollView = new CardScrollView(activity);
                    cardScrollView.setData(items);
                    return cardScrollView;
                }catch (JSONException e){
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public View createDigitalVideo(Element element, Activity activity) {
                String config = element.getConfig();
                // No parsing happens here, so this factory and the next one never return null. The
                // raw config goes straight to the view.
                DigitalVideoView digitalVideoView = new DigitalVideoView(activity);
                digitalVideoView.setListConfig(config);
                return digitalVideoView;
            }

            @Override
            public View createDigitalVideoWithConfig(Element element, Activity activity) {
                String config = element.getConfig();
                DigitalVideoView digitalVideoView = new DigitalVideoView(activity);
                // Differs from createDigitalVideo: init runs before the config is applied, and
                // setConfig is used instead of setListConfig.
                digitalVideoView.init();
                digitalVideoView.setConfig(config);
                return digitalVideoView;
            }

            @Override
            public View createLineMenu(Element element, Activity activity) {
                String config = element.getConfig();
                List<LineMenu> lines = new ArrayList<>();
                try{
                    JSONObject jsonObject = new JSONObject(config);
                    JSONArray jsonArray = jsonObject.getJSONArray("menu_ids");
                    // An empty "menu_ids" array returns null before any entry is read.
                    if(jsonArray.length() == 0){
                        return null;
                    }
                    for(int idx = 0;idx<jsonArray.length();idx++){
                        JSONObject object = jsonArray.getJSONObject(idx);
                        LineMenu lineMenu = new LineMenu();
                        // Each menu entry needs icon, title and link. One incomplete entry makes
                        // the whole menu null.
                        lineMenu.setIcon(object.getString("icon"));
                        lineMenu.setTitle(object.getString("title"));
                        lineMenu.setLink(object.getString("link"));
                        lines.add(lineMenu);
                    }
                    if(lines.isEmpty()){
                        return null;
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    return null;
                }

                LineMenuView lineMenuView = new LineMenuView(activity);
                lineMenuView.setData(lines);
                return lineMenuView;
            }

            @Override
            public View createLinePic(Element element, Activity activity) {
                String config = element.getConfig();
                LinePic linePic = new LinePic();
                try {
                    JSONObject jsonObject = new JSONObject(config);
                    linePic.setPic(jsonObject.getString("pic"));
                    linePic.setLink(jsonObject.getString("link"));

                    // style picks a height-to-width ratio: 0 gives 1, 1 gives 0.75, 2 gives
                    // 0.5625, 3 gives 0.25 and 4 gives 0.2. Style 5 takes the ratio from the
                    // config, and any other style yields no view.
                    int style = jsonObject.getInt("style");
                    switch (style){
                        case 0:
                            linePic.setRatio(1D);
                            break;
                        case 1:
                            linePic.setRatio(0.75D);
                            break;
                        case 2:
                            linePic.setRatio(0.5625D);
                            break;
                        case 3:
                            linePic.setRatio(0.25D);
                            break;
                        case 4:
                            linePic.setRatio(0.2D);
                            break;
                        case 5:
                            // Read with getInt, so fractional sizes are truncated before the
                            // division. For example, pic_width 750 and pic_height 300 give 300 /
                            // 750 = 0.4.
                            double pic_width = jsonObject.getInt("pic_width");
                            double pic_height = jsonObject.getInt("pic_height");
                            linePic.setRatio(pic_height *1D/ pic_width);
                            break;
                        default:
                            return null;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                LinePicView linePicView = new LinePicView(activity);
                // The view receives the picture, the link, the ratio and the screen width in a
                // single bindData call.
                linePicView.bindData(linePic, DensityUtil.getScreenWidth(activity));
                return linePicView;
            }

            @Override
            public View createHalfLineMenu(Element element, Activity activity) {
                String config = element.getConfig();
                HalfLineMenu halfLineMenu = new HalfLineMenu();
                try{
                    JSONObject jsonObject = new JSONObject(config);
                    JSONArray jsonArray = jsonObject.getJSONArray("menu_half_ids");
                    // At least two entries are required. Only the first two are used, and any
                    // beyond them are ignored.
                    if(jsonArray.length()<2){
                        return null;
                    }
                    JSONObject json1 = jsonArray.getJSONObject(0);
                    halfLineMenu.setTitle1(json1.getString("title"));
                    halfLineMenu.setDescribe1(json1.getString("intro"));
                    halfLineMenu.setIcon1(json1.getString("icon"));
                    halfLineMenu.setLink1(json1.getString("link"));

                    JSONObject json2 = jsonArray.getJSONObject(1);
                    halfLineMenu.setTitle2(json2.getString("title"));
                    halfLineMenu.setDescribe2(json2.getString("intro"));
                    halfLineMenu.setIcon2(json2.getString("icon"));
                    halfLineMenu.setLink2(json2.getString("link"));

                }catch (JSONException e){
                    e.printStackTrace();
                    return null;
                }
                HalfLineMenuView halfLineMenuView = new HalfLineMenuView(activity, halfLineMenu);
                return halfLineMenuView.createView();
            }

            @Override
            public View createIconMenu(Element element, Activity activity) {
                String config = element.getConfig();
                Icon icon = new Icon();
                // The menu title comes from the element itself, not from its config.
                icon.setTitle(element.getTitle());
                try{
                    JSONObject jsonObject = new JSONObject(config);
                    // show_title, line_count and column_count are optional. When a key is absent,
                    // Icon keeps whatever value it already holds for that field.
                    if(jsonObject.has("show_title")){
                        icon.setShowTitle(jsonObject.getInt("show_title"));
                    }
                    if(jsonObject.has("line_count")){
                        icon.setLineCount(jsonObject.getInt("line_count"));
                    }
                    if(jsonObject.has("column_count")){
                        icon.setColumnCount(jsonObject.getInt("column_count"));
                    }

                    // As with the double-line buttons, "icon_ids" may be an array or a string
                    // containing array text.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("icon_ids"));
                    List<IconItem> items = new ArrayList<>();
                    for(int idx = 0;idx<jsonArray.length();idx++){
                        JSONObject object = jsonArray.getJSONObject(idx);
                        // isShow must exist on every entry, even hidden ones, because getInt
                        // throws on a missing key. Only entries with isShow equal to 1 are read
                        // further.
                        if(object.getInt("isShow") ==1) {
                            IconItem iconItem = new IconItem();
                            iconItem.setTitle(object.getString("title"));
                            iconItem.setLink(object.getString("link"));
                            iconItem.setIcon(object.getString("icon"));
                            iconItem.setPosition(object.getInt("position"));
                            items.add(iconItem);
                        }
                    }
                    // A menu whose entries are all hidden returns null.
                    if(items.isEmpty()){
                        return null;
                    }
                    Collections.sort(items);
                    icon.setItems(items);

                }catch (JSONException e){
                    e.printStackTrace();
                    return null;
                }
                // A line count of 0 selects the horizontally scrolling variant. Any other count
                // selects the fixed grid, which sizes itself from the Icon's line and column
                // counts.
                if(icon.getLineCount() == 0){
                    IconMenuScrollView iconMenuScrollView = new IconMenuScrollView(activity);
                    iconMenuScrollView.setData(icon);
                    return iconMenuScrollView;
                }else{
                    IconMenuView iconMenuView = new IconMenuView(activity);
                    iconMenuView.setData(icon);
                    return iconMenuView;
                }
            }

            @Override
            public View createPicGroup(Element element, Activity activity) {
                String config = element.getConfig();
                PicGroup picGroup = new PicGroup();
                try{
                    JSONObject jsonObject = new JSONObject(config);
                    // The layout type is kept as a string such as "1-1", and the switch below maps
                    // it to a view class.
                    picGroup.setType(jsonObject.getString("type"));
                    JSONArray jsonArray = jsonObject.getJSONArray("piclist");
                    List<CommonItem> items = new ArrayList<>();
                    // Every picture entry needs pic and link. No empty check is made, so an empty
                    // piclist still reaches the layout switch.
                    for(int idx = 0;idx<jsonArray.length();idx++){
                        JSONObject object = jsonArray.getJSONObject(idx);
                        CommonItem commonItem = new CommonItem();
                        commonItem.setPic(object.getString("pic"));
                        commonItem.setLink(object.getString("link"));
                        items.add(commonItem);
                    }
                    picGroup.setItems(items);

                }catch (JSONException e){
                    e.printStackTrace();
                    return null;
                }
                PicGroupBase picGroupBase = null;
                // Only the four listed layout strings build a view. An unknown type is caught only
                // after the whole list has been parsed, and then yields null.
                switch (picGroup.getType()){
                    case "1-1":
                        picGroupBase = new PicGroup11(activity);
                        break;
                    case "1-2":
                        picGroupBase = new PicGroup12(activity);
                        break;
                    case "2-1":
                        picGroupBase = new PicGroup21(activity);
                        break;
                    case "2-2":
                        picGroupBase = new PicGroup22(activity);
                        break;
                    default:
                        break;
                }
                if(picGroupBase == null){
                    return null;
                }
                // The layout receives all the parsed items and the screen width in one bindData
                // call.
                picGroupBase.bindData(picGroup, DensityUtil.getScreenWidth(activity));
                return picGroupBase;
            }

        });
    }

    public final void registerFragmentFactories() {
        ChatManager.getInstance().registerFragmentFactory(new ChatManager.FragmentFactory() {

            @Override
            public BaseFragment create(Bundle bundle) {
                // Each request gets a fresh LinkFragment built from the supplied bundle.
                return LinkFragment.newInstance(bundle);
            }
        });

        // The limit is set after the factory is registered, on the same ChatManager instance.
        ChatManager.getInstance().setLimit(3);
    }

    public final void registerActivityLaunchers() {
        ActivityTracker.getInstance().setListener(new ActivityTracker.ActivityListener() {

            @Override
            public void onPageById(int pageId, Context context) {
                // The page is fetched by id, and every outcome arrives through this listener. The
                // error and onLoadFinished callbacks are empty, so a failed load shows nothing to
                // the user.
                LoginApi loginApi = new LoginApi(context, null, new LoginApi.PageListener() {
                    @Override
                    public void error(int code, String message) {
                    }

                    @Override
                    public void onPageLoaded(Page page) {
                        // A null page is ignored without any feedback.
                        if (page == null) return;
                        // Pages of type 12 are not opened in PageActivity. Their config's "id" is
                        // passed with the page title to UrlRouter.openShareSheet. A config without
                        // "id", or one that fails to parse, does nothing.
                        if (page.getType().intValue() == 12) {
                            try {
                                JSONObject jsonObject = new JSONObject(page.getConfig());
                                if (jsonObject.has("id")) {
                                    int sid = jsonObject.getInt("id");
                                    UrlRouter.openShareSheet(context, sid, page.getTitle());
                                }
                            } catch (JSONException e) {
                            }
                        } else {
                            Intent intent = new Intent(context, PageActivity.class);
                            // The whole Page travels as an intent extra, so Page must be
                            // Parcelable or Serializable for this putExtra overload to apply.
                            intent.putExtra("data", page);
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void onLoadFinished() {

                    }
                });
                // The listener above runs only after this call starts the load.
                loginApi.loadPage(pageId);
            }

            // The circle-home request and ShareHelper's onHome both open the search screen.
            @Override
            public void onCircleHome(Context context) {
                SearchActivity.startSearch(context);
            }

            @Override
            public void onInviteSubject(Context context, String title, String link) {
                FictionPlayActivity.start(context, title, link);
            }

            @Override
            public void onSettings(Context context) {
                SynthesisServiceActivity.startSynthesisService(context);
            }
        });

        // Two of these routes keep the title and open LinkActivity: onOpenWebUrl through
        // startWithTitle and onGridFront through start. onOpenExternal and onAppPage pass only the
        // url to their activity, and their title argument is not used.
        ShareHelper.getInstance().setListener(new ShareHelper.ShareListener() {

            @Override
            public void onOpenWebUrl(Context context, String url, String title) {
                LinkActivity.startWithTitle(context, url, title);
            }

            @Override
            public void onOpenExternal(Context context, String url, String title) {
                LinkFullActivity.start(context, url);
            }

            @Override
            public void onHome(Context context) {
                SearchActivity.startSearch(context);
            }

            @Override
            public void onAppPage(Context context, String url, String title) {
                NewLinkFullActivity.start(context, url);
            }

            @Override
            public void onGridFront(Context context, String url, String title) {
                LinkActivity.start(context, url, title);
            }
        });

        // Handles image actions from WebViewConfig. A QR code url goes to the general UrlRouter,
        // while viewing an image passes both the chosen url and the full url array so that the
        // viewer can show the whole set.
        WebViewConfig.getInstance().setImageListener(new WebViewConfig.ImageActionListener() {

            @Override
            public void onQrCode(Context context, String url) {
                UrlRouter.openUrl(url, context);
            }

            @Override
            public void onViewImage(Context context, String url, String[] urls) {
                ImageViewActivity.start2(context, url, urls);
            }

            @Override
            public void onSaveImage(Context context, String url) {
                VideoViewActivity.startVideoView(context, url);
            }

        });
    }
}
