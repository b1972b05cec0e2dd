/*
 * Shows a list of Media items in an adapter-backed list, inflating a fresh row on every getView
 * call. Each row shows either an open button, which launches an external app through a custom
 * intent action and a URI built from the media's show name, or a subscribe button whose label and
 * background follow getSubscribe(). Tapping subscribe while logged in calls performSubscribe,
 * which sends the request on an io thread and handles the reply on the main thread, posting a
 * ScribeSuccessEvent on code 200. The owner must pass that event to updateSubscribe to flip the
 * item's state and redraw. subscribingMap is shared between performSubscribe and its observer to
 * block repeat requests per row.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.image.CircleImageView;

import app.navigation.UrlRouter;

import a2.AccountManager;
import event.ScribeSuccessEvent;
import org.greenrobot.eventbus.EventBus;
import api.SubscribeService;
import image.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 媒体订阅列表适配器
 */
public class MediaSubscribeAdapter extends ArrayAdapter {

    /**
     * 列表项点击接口回调
     */
   public interface OnItemClickListener{
        void onClick(int position);
    }

    public final Context context;
    public final int layoutResId;
    /**
     * Keyed by row position: true while that row's request is in flight, put back to false in
     * onFinish; a missing key counts as not in flight.
     */
    public final HashMap<Integer,Boolean> subscribingMap = new HashMap();
    public OnItemClickListener listener;
    /**
     * Fixed at construction, so every row in this adapter uses the same button mode.
     */
    public final boolean showOpenButton;//true显示[打开]按钮，否则显示[订阅]&[已订阅]按钮

    public MediaSubscribeAdapter(Context context, int resource,boolean showOpenButton) {
        super(context, resource);
        this.layoutResId = resource;
        this.context = context;
        this.showOpenButton = showOpenButton;
    }

    /**
     * Adds after the existing items, then redraws the list.
     */
    public void appendItems(List items){
        this.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Drops all current items before adding the new ones, so the list shows only the given items.
     */
    public void setItems(List items){
        this.clear();
        this.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 监听接口，列表项点击事件
     * @param listener 点击监听器listener
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Media media = (Media) getItem(position);
        // Inflates a new view each time instead of reusing convertView, so no row carries over
        // listeners or button state from another item.
        convertView = View.inflate(context,layoutResId,null);

        TextView nameText = convertView.findViewById(R.id.name);
        TextView describeText = convertView.findViewById(R.id.describe);
        CircleImageView circleImageView = convertView.findViewById(R.id.pic);
        final Button button = convertView.findViewById(R.id.subscribe);
        RelativeLayout mainContainer = convertView.findViewById(R.id.main_container);

        //昵称
        nameText.setText(media.getName());
        //媒体图标
        if(media.getLogo() != null){
            // The logo is preferred; the media picture is used only when the logo is null. If both
            // are null, no load is started and the image view keeps its layout default.
            ImageLoader.load(context,media.getLogo(),circleImageView,R.mipmap.not_logged_in_icon,R.mipmap.not_logged_in_icon);
        }else if(media.getMediaPic() != null){
            ImageLoader.load(context,media.getMediaPic(),circleImageView,R.mipmap.not_logged_in_icon,R.mipmap.not_logged_in_icon);
        }

        if(showOpenButton){
            button.setText("打开");
            describeText.setText(media.getName()+"官方融媒号");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        //打开第三方APP
                        Uri uri = Uri.parse(media.getShowName()+"://portal.example");
                        Intent intent = new Intent("android.lnyun.action.open", uri);
                        // NEW_TASK lets the launch work even when context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    }catch (Exception e){
                        //打开第三方APP失败
                        if (listener != null) {
                            listener.onClick(position);
                        }
                    }
                }
            });
        }else {
            describeText.setText(media.getDescribes());
            // A value of 1 means subscribed and shows the gray button; any other value shows the
            // theme-colored subscribe button.
            if(media.getSubscribe() == 1){
                button.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_bg_gray,context.getTheme()));
                button.setText("已订阅");
            } else {
                button.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_bg_theme,context.getTheme()));
                button.setText("订阅");
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user who is not logged in is sent to the home screen and no request is
                    // made.
                    if (!AccountManager.getInstance(context).isLoggedIn()) {
                        UrlRouter.openHome(context);
                        return;
                    }
                    String mediaId = media.getId();
                    performSubscribe(mediaId, position);
                }
            });
        }

        // A tap anywhere on the row reports its position; with no listener set the tap does
        // nothing.
        mainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });

        return convertView;
    }

    /**
     * The same request is sent whether the item is subscribed or not. The local state changes only
     * when updateSubscribe receives the posted event.
     */
    public final void performSubscribe(final String mediaId, final int position) {
        //订阅按钮正在请求网络时不允许重复请求
        if(subscribingMap.containsKey(position) && subscribingMap.get(position)){
            return;
        }
        subscribingMap.put(position,true);
        RetrofitProvider.getInstance(context).getRetrofit()
                .create(SubscribeService.class).subscribe(mediaId)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        // Clears the in-flight flag so the row can send another request.
                        subscribingMap.put(position,false);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The reply is cast to Result; any other type would throw
                        // ClassCastException here.
                        onResult((Result) result);
                    }

                    public void onResult(Result result) {
                        // Only a result code of 200 posts the success event. The list itself is
                        // updated later, in updateSubscribe.
                        if (result.getCode() == 200) {
                            EventBus.getDefault().post(new ScribeSuccessEvent(mediaId, System.currentTimeMillis()));
                        }
                    }
                });
    }

    /**
     * 订阅改变事件
     *
     * @param event 订阅改变事件
     */
    public void updateSubscribe(ScribeSuccessEvent event) {
        // Linear scan over the current items; only the first item whose id equals the event's
        // media id is changed.
        for (int i = 0; i < getCount(); i++) {
            Media media = (Media) getItem(i);
            if (media.getId().equals(event.getMediaId())) {
                // 1 minus the value flips 0 to 1 and 1 to 0.
                media.setSubscribe(1 - media.getSubscribe());
                break;
            }
        }
        // Redraws even when no item matched.
        notifyDataSetChanged();
    }
}
