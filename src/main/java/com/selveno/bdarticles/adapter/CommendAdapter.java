/*
 * Lists media accounts with logo, name and description in one of two layouts, letting the user
 * open an account page or, when subscribable, send a subscribe request. Items arrive through
 * setItems, and in subscribable mode the button's label and background follow each Media's
 * subscribe flag. A subscribe click calls SubscribeService on an io thread and handles the reply
 * on the main thread. A 200 code posts a ScribeSuccessEvent with the media id and current time to
 * the default EventBus. The adapter does not change the row itself, so the new subscribe state has
 * to come back through fresh items.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.MediaPageActivity;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.text.FontTextView;

import event.ScribeSuccessEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import api.SubscribeService;

import image.ImageLoader;

public class CommendAdapter extends RecyclerView.Adapter<CommendAdapter.CommendViewHolder> {
    /**
     * Starts empty so getItemCount is 0 before setItems is called; setItems must not be given
     * null, since getItemCount calls size() on whatever list it holds.
     */
    private List items = new ArrayList();
    private final boolean subscribable;
    private final Context context;
    /**
     * Chooses the row layout in onCreateViewHolder: 1 selects the square layout, and any other
     * value keeps the line layout.
     */
    private int layoutType;

    public CommendAdapter(Context context,int layoutType, boolean subscribable) {
        this.context = context;
        this.layoutType = layoutType;
        this.subscribable = subscribable;
    }

    @Override
    public void onBindViewHolder(final CommendViewHolder holder, int position) {
        final Media media = (Media) items.get(position);
        ImageLoader.load(context,media.getLogo(),holder.avatar,R.mipmap.not_logged_in_icon,R.mipmap.not_logged_in_icon);
        holder.nameText.setText(media.getName());
        holder.describeText.setText(media.getDescribes());
        if(subscribable){
            // Only a subscribe value of exactly 1 counts as subscribed; 0 or any other value shows
            // the subscribe label with the theme background.
            if(media.getSubscribe() == 1){
                holder.followButton.setText("已订阅");
                holder.followButton.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_bg_gray, context.getTheme()));
            }else{
                holder.followButton.setText("订阅");
                holder.followButton.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_bg_theme, context.getTheme()));
            }
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time through getAbsoluteAdapterPosition, so it
                    // reflects the row's current place rather than the position at bind time.
                    subscribe(media.getId(),holder.getAbsoluteAdapterPosition());
                }
            });
        }else{
            // With subscribable false, no listener is set on the button. Since subscribable is
            // fixed per adapter, a recycled holder never carries a subscribe listener over from
            // another mode.
            holder.followButton.setText("查看");
            holder.followButton.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_bg_theme, context.getTheme()));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MediaPageActivity.class);
                intent.putExtra("data",media);
                // isArea is the inverse of subscribable, telling MediaPageActivity whether this
                // list allowed subscribing.
                intent.putExtra("isArea",!subscribable);
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public CommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = R.layout.element_media_area_commend_line_item;
        if(layoutType == 1){
            layoutId = R.layout.element_media_area_commend_square_item;
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new CommendViewHolder(view);
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * The request runs on Schedulers.io() and its result is observed on the Android main thread,
     * so the callbacks below may touch the UI and post events directly.
     */
    private void subscribe(final String mid, final int position){
        RetrofitProvider.getInstance(context)
                .getRetrofit()
                .create(SubscribeService.class)
                .subscribe(mid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result) result);
                    }

                    @Override
                    public void onFinish() {

                    }

                    public void handleResult(Result result){
                        // Only code 200 posts the event; any other code is ignored in this
                        // handler.
                        if(result.getCode() == 200){
                            EventBus.getDefault().post(new ScribeSuccessEvent(mid,System.currentTimeMillis()));
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class CommendViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public FontTextView nameText;
        public FontTextView describeText;
        public TextView followButton;

        public CommendViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.headpic);
            nameText = itemView.findViewById(R.id.name);
            describeText = itemView.findViewById(R.id.describe);
            followButton = itemView.findViewById(R.id.follow_btn);
        }
    }
}
