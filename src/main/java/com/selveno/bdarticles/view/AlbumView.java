/*
 * Shows a single album header loaded by a key and a value. loadAlbums passes them to a
 * CommentPresenter, whose callback takes the first result as an Album and fills in the name,
 * intro, logo and video count. The view is hidden when the list is empty or an error comes back. A
 * tap opens AlbumActivity for the loaded album, and before any album has loaded, taps do nothing.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.feed.CommentPresenter;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.AlbumActivity;
import com.selveno.bdarticles.entity.Album;
import com.selveno.bdviews.image.BaseImageView;

import java.util.List;

import image.ImageLoader;

public class AlbumView extends RelativeLayout implements View.OnClickListener{

    public Context context;

    public TextView nameView;
    public TextView introView;
    public BaseImageView logoView;
    public TextView videoCountView;
    public Album album;
    public CommentPresenter loader;
    public String queryValue;
    public String queryKey;

    public AlbumView(Context context) {
        super(context);
        initView(context);
    }

    public AlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AlbumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context=context;
        inflate(context, R.layout.view_album, this);
        nameView=findViewById(R.id.album_name);
        introView=findViewById(R.id.album_describe);
        logoView=findViewById(R.id.album_logo);
        videoCountView=findViewById(R.id.album_video_count);
        loader = new CommentPresenter(context, null, new CommentPresenter.CommentListener() {
            @Override
            public void onComments(List comments) {
                if(comments.size()==0){
                    setVisibility(GONE);
                }else{
                    setVisibility(VISIBLE);
                    // Only the first item is used, and it is cast to Album.
                    album=(Album)comments.get(0);
                    nameView.setText(album.getName());
                    introView.setText(album.getIntro());
                    ImageLoader.load(context,album.getPic(),logoView,R.drawable.bg_gray,R.drawable.bg_gray);
                    // The count is followed by a Chinese suffix meaning videos.
                    videoCountView.setText(album.getVideoCount()+"个视频");
                }

            }

            @Override
            public void error(int code, String msg) {
                    setVisibility(GONE);
            }
        });
        // The whole view is its own click target, handled by onClick.
        this.setOnClickListener(this);
    }

    public void loadAlbums(String key,String value){
        queryKey=key;
        queryValue=value;
        loader.loadComments(key,value);
    }



    @Override
    public void onClick(View view) {
        if(album==null){
            return;
        }
        Intent intent=new Intent(context, AlbumActivity.class);
        // The album id is passed under the extra key "id".
        intent.putExtra("id",album.getId());
        context.startActivity(intent);
    }
}
