/*
 * Shows a mixed list of MediaTypeGroup section headers and Media rows, using the layout resource
 * id as the view type to pick the holder. In open mode the row button launches the media's own app
 * through an intent; in subscribe mode it shows the subscription and toggles it through
 * SubscribeService. Row taps, and open-mode launch failures, are reported to typeClickListener as
 * the current adapter position when a listener is set. subscribingMap, keyed by position, stops a
 * second subscribe request for the same row from starting while one is in flight.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import a2.AccountManager;

import app.navigation.UrlRouter;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdarticles.entity.MediaTypeGroup;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.image.BaseImageView;

import api.SubscribeService;
import image.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class MediaAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List items;
    /**
     * Maps a row position to whether its subscribe request is still running; an entry is set true
     * before the call and back to false in onFinish, and is never removed.
     */
    public HashMap subscribingMap = new HashMap();
    public final Context context;
    /**
     * True selects open mode and false selects subscribe mode, fixed at construction.
     */
    public final boolean openMode;
    public MediaSubscribeAdapter.OnItemClickListener typeClickListener;
    /**
     * @param type true-打开app模式，false-订阅模式
     */
    public MediaAllAdapter(List items,Context context,boolean type){
        this.items=items;
        this.context=context;
        this.openMode=type;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setTypeClickListener(MediaSubscribeAdapter.OnItemClickListener typeClickListener) {
        this.typeClickListener = typeClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Any element that is not a MediaTypeGroup is treated as a Media and cast to it when
        // bound.
        if(items.get(position) instanceof MediaTypeGroup){
            return R.layout.media_type_divider;
        }else{//为Media
            return R.layout.single_media_item;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(viewType,viewGroup,false);
        if(viewType==R.layout.media_type_divider){
            return new TypeViewHolder(view);
        }else{
            return new MediaViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if(viewHolder instanceof TypeViewHolder){
            MediaTypeGroup item= (MediaTypeGroup) items.get(i);
            ((TypeViewHolder) viewHolder).titleView.setText(item.getName());
        }else{
            final Media media= (Media) items.get(i);
            MediaViewHolder holder= (MediaViewHolder) viewHolder;
            holder.nameView.setText(media.getName());
            // The logo takes priority over mediaPic; when both are null, no image is requested for
            // the row.
            if(media.getLogo()!=null){
                ImageLoader.load(context,media.getLogo(),holder.logoView, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
            }else if(media.getMediaPic()!=null){
                ImageLoader.load(context,media.getMediaPic(),holder.logoView, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
            }
            if(openMode){//打开模式
                holder.actionButton.setText("打开");
                holder.describeView.setText(media.getName()+"官方融媒号");
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The URI scheme comes from getShowName; if starting the activity
                            // throws, for example when no app handles the intent, the click goes
                            // to typeClickListener instead.
                            Uri uri = Uri.parse(media.getShowName()+"://portal.example");
                            Intent aloneIntent=new Intent("android.lnyun.action.open",uri);
                            aloneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(aloneIntent);
                        }catch (Exception e){
                            if(typeClickListener!=null){
                                typeClickListener.onClick(holder.getAbsoluteAdapterPosition());
                            }
                        }
                    }
                });
            }else {//订阅模式
                holder.describeView.setText(media.getDescribes());
                // A subscribe value of exactly 1 shows the subscribed style; any other value shows
                // the theme-coloured subscribe button.
                if(media.getSubscribe()==1){
                    holder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_gray));
                    holder.actionButton.setText("已订阅");
                }else {
                    holder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_theme,context.getTheme()));
                    holder.actionButton.setText("订阅");
                }
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Users who are not logged in are sent to the home screen, and no request
                        // is made.
                        if(!AccountManager.getInstance(context).isLoggedIn()){
                            UrlRouter.openHome(context);
                            return;
                        }
                        String userId = media.getId();
                        // getAbsoluteAdapterPosition is read at click time, so the position
                        // reflects the row's current place rather than its place at bind time.
                        requestSubscribe(userId, holder.getAbsoluteAdapterPosition());
                    }
                });
            }
            holder.mainContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(typeClickListener!=null){
                        typeClickListener.onClick(holder.getAbsoluteAdapterPosition());
                    }
                }
            });
        }
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }
    public static class TypeViewHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public TypeViewHolder(View view){
            super(view);
            titleView=view.findViewById(R.id.type);
        }
    }
    public static class MediaViewHolder extends RecyclerView.ViewHolder{
        public TextView nameView;
        public TextView describeView;
        public BaseImageView logoView;
        public Button actionButton;
        public RelativeLayout mainContainer;
        public MediaViewHolder(View view){
            super(view);
            nameView=view.findViewById(R.id.name);
            describeView=view.findViewById(R.id.describe);
            logoView=view.findViewById(R.id.pic);
            actionButton=view.findViewById(R.id.subscribe);
            mainContainer=view.findViewById(R.id.main_container);
        }
    }
    private void requestSubscribe(String userId,final int position){
        // A position already marked true is ignored, so repeated taps during one request send
        // nothing more.
        if(subscribingMap.containsKey(position)&&(Boolean) subscribingMap.get(position)){
            return;
        }
        subscribingMap.put(position,true);
        RetrofitProvider.getInstance(context).getRetrofit().create(SubscribeService.class)
                .subscribe(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        // Clearing the in-flight flag here lets the row send a new request on its
                        // next tap.
                        subscribingMap.put(position,false);
                    }
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    public void handleResult(Result result) {
                        // Only code 200 changes state. The subscribe value is flipped by taking 1
                        // minus it, so 1 becomes 0 and 0 becomes 1, on the item at the position
                        // captured when the request began, and then all rows rebind to show the
                        // new button.
                        if(result.getCode()==200){
                            Media m = (Media) items.get(position);
                            m.setSubscribe(1 - m.getSubscribe());
                            notifyDataSetChanged();
                        }
                    }
                });
    }
}
