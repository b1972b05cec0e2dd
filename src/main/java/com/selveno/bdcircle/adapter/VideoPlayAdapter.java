/*
 * Plays a list of video posts, sharing three named players among all rows. Each player is fetched
 * from PlayerManager by tagPrefix plus 0, 1 or 2, and row n uses the player for n % 3. The
 * constructor first creates and resets the three players and then sets looping and a size listener
 * on each. Binding attaches a new control panel, loads the post's video and records the holder in
 * a position map. playAt, refreshItem, rewindCurrent and incrementComment use that map to reach a
 * row's player or panel, and playingPosition records which row should play.
 */
package com.selveno.bdcircle.adapter;

import android.content.Context;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdcircle.views.PlayerControlView;
import com.selveno.bdplayer.view.VideoView;

import playback.PlayerManager;

import listener.VideoSizeChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import display.ScaleType;

import player.ExoPlayerAdapter;

/**
 * @Description: 首页显示动态视频的列表
 */
public class VideoPlayAdapter extends RecyclerView.Adapter<VideoPlayAdapter.VideoViewHolder> {

    public final Context context;
    /**
     * Size of the display area. The scale-type choice compares it with each video's own size.
     */
    public int videoWidth;
    public int videoHeight;
    public final List<CircleTheme> themes;
    /**
     * Index of the row that should play. It starts at the value given to the constructor and
     * changes only in playAt.
     */
    public int playingPosition = -1; // 当前正在播放的角标
    public final String tagPrefix; // 播放器tag前缀
    /**
     * Maps each position to the holder last bound there. A recycled holder can still be stored
     * under an old position, which is why playAt checks its binding position.
     */
    public final Map<Integer, VideoViewHolder> holders = new HashMap<>(); // 角标对应的ViewHolder

    public VideoPlayAdapter(Context context,
                            int position,
                            String tagPrefix,
                            List<CircleTheme> datas,
                            int width,
                            int height) {
        this.context = context;
        this.tagPrefix = tagPrefix;
        this.playingPosition = position;
        this.videoWidth = width;
        this.videoHeight = height;
        // A non-null list is kept as it is, not copied, so append, set and remove change the
        // caller's list too.
        this.themes = datas == null ? new ArrayList<>() : datas;
        // The players are created before they are configured, since setupPlayer works on the
        // instances that createPlayer has just reset.
        createAllPlayers();
        initPlayers();
    }

    public void appendThemes(List<CircleTheme> adds) {
        int start = themes.size();
        themes.addAll(adds);
        notifyItemRangeInserted(start, adds.size());
    }

    public CircleTheme getTheme(int position) {
        return themes.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        final CircleTheme theme = themes.get(position);
        // 创建控制面板
        holder.controlPanel = new PlayerControlView(context, tagPrefix+position%3);
        holder.controlPanel.bind(theme, new PlayerControlView.OnRemoveListener() {
            @Override
            public void onRemove(String id) {
                // Removing a post from the panel goes through removeTheme, which drops every post
                // with that id.
                removeTheme(id);
            }
        });
        holder.player.setName(tagPrefix+position%3);
        holder.player.setControlPanel(holder.controlPanel);
        holder.player.setUp(theme.getVideo());
        // Autoplay is switched on before prepare only for the row that should play. Other rows
        // leave the shared player's autoplay flag unchanged.
        if (playingPosition == position) {
            PlayerManager.getInstance(tagPrefix+position%3).setAutoPlay(true);
        }
        holder.player.prepare();

        holders.put(position, holder);
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_video_play_item, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return themes == null ? 0 : themes.size();
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        public VideoView player;
        public PlayerControlView controlPanel;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            player = itemView.findViewById(R.id.player);
        }
    }

    public void initPlayers() {
        setupPlayer(0);
        setupPlayer(1);
        setupPlayer(2);
    }

    public void setupPlayer(final int index) {
        PlayerManager.getInstance(tagPrefix + index).setLooping(true);
        PlayerManager.getInstance(tagPrefix+index).setOnOrientationChangeListener(null);
        // 注册视频尺寸改变监听，根据视频尺寸来动态改变缩放方式
        PlayerManager.getInstance(tagPrefix+index).setVideoSizeChangedListener(new VideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int videoWidth, int videoHeight) {
                // The listener's parameters hide the fields of the same names, so the display size
                // is read through VideoPlayAdapter.this. A zero display dimension returns early,
                // before any division.
                if (VideoPlayAdapter.this.videoWidth == 0 || VideoPlayAdapter.this.videoHeight == 0) {
                    return;
                }
                // Aspect ratios within 0.25 of each other fill the area with center crop; others
                // use the default scale. For example, a 720x1280 video (0.5625) on a 1080x1920
                // area (0.5625) is cropped, while a 1280x720 video (1.78) is not.
                if (Math.abs(videoWidth*1.0/videoHeight - VideoPlayAdapter.this.videoWidth*1.0/VideoPlayAdapter.this.videoHeight)
                        <= 0.25) {
                    PlayerManager.getInstance(tagPrefix+index).setScaleType(ScaleType.SCALE_CENTER_CROP);
                } else {
                    PlayerManager.getInstance(tagPrefix+index).setScaleType(ScaleType.DEFAULT);
                }
            }
        });
    }

    /**
     * Each player is released before its autoplay is turned off, so it will not start again by
     * itself after a later restore or prepare.
     */
    public void releaseAll() {
        PlayerManager.getInstance(tagPrefix+0).release();
        PlayerManager.getInstance(tagPrefix+1).release();
        PlayerManager.getInstance(tagPrefix+2).release();
        PlayerManager.getInstance(tagPrefix+0).setAutoPlay(false);
        PlayerManager.getInstance(tagPrefix+1).setAutoPlay(false);
        PlayerManager.getInstance(tagPrefix+2).setAutoPlay(false);
    }

    public void restorePlayers() {
        PlayerManager.restore(tagPrefix + 0, context);
        PlayerManager.restore(tagPrefix + 1, context);
        PlayerManager.restore(tagPrefix + 2, context);
    }

    /**
     * 创建全部播放器
     */
    public void createAllPlayers() {
        createPlayer(0);
        createPlayer(1);
        createPlayer(2);
    }

    /**
     * Each call resets the named player, turns off autoplay and installs a new ExoPlayerAdapter
     * under the same tag.
     */
    public void createPlayer(int index) {
        PlayerManager.getInstance(tagPrefix+index)
                .reset();
        PlayerManager.getInstance(tagPrefix+index).setAutoPlay(false);
        PlayerManager.getInstance(tagPrefix+index).setPlayer(new ExoPlayerAdapter(context, tagPrefix + index));
    }

    /**
     * 刷新角标对应的条目
     * @param position
     */
    public void refreshItem(int position) {
        // Only a row that has been bound at least once can be refreshed; other positions are
        // ignored.
        VideoViewHolder holder = holders.get(position);
        if (holder==null) {
            return;
        }
        holder.player.setUp(themes.get(position).getVideo());
        holder.player.prepare();
    }

    public void setThemes(List<CircleTheme> datas) {
        themes.clear();
        themes.addAll(datas);
        notifyDataSetChanged();
    }

    public void removeTheme(String id) {
        Iterator<CircleTheme> iter = themes.iterator();
        while (iter.hasNext()) {
            CircleTheme theme = iter.next();
            // All posts with a matching id are removed, not just the first.
            if (theme.getId().equals(id)) {
                iter.remove();
            }
        }
        notifyDataSetChanged();
        // With no theme left nothing is shown, so the players stop.
        if (themes.isEmpty()) releaseAll();
        // The same index is played again, which after a removal may hold the next post.
        playAt(playingPosition);
    }

    /**
     * 屏幕尺寸发生更改
     * @param screenWidth
     */
    public void updateScreenSize(int screenWidth) {
        // Only the width changes; the stored display height stays as it was.
        this.videoWidth = screenWidth;
        updateAllRatios(); // 更新所有播放器的缩放方式
    }

    /**
     * 将当前播放视频的进度回退到起始位置
     */
    public void rewindCurrent() {
        // Does nothing when no holder has been bound at the playing position.
        VideoViewHolder holder = holders.get(playingPosition);
        if (holder == null) return;
        holder.player.seekTo(0L);
    }

    /**
     * 开始播放指定角标的视频
     * @param position
     */
    public void playAt(int position) {
        // The position is recorded before the holder lookup, so it holds even when nothing is
        // bound there yet, or the holder found there now shows another position.
        playingPosition = position;
        VideoViewHolder holder = holders.get(position);
        // The holder stored for this position may have been recycled to another row. In that case
        // nothing is started, although playingPosition has already been updated.
        if (holder==null || holder.getBindingAdapterPosition() != position) {
            return;
        }
        holder.player.start();
    }

    /**
     * 增加某个条目的评论数
     * @param themeId
     */
    public void incrementComment(String themeId) {
        for (CircleTheme theme : themes) {
            if (theme.getId().equals(themeId)) {
                // The count in the model always goes up. The control panel is updated only when a
                // holder is stored for that row's index.
                theme.setComment(theme.getComment()+1);
                VideoViewHolder holder = holders.get(themes.indexOf(theme));
                if (holder==null) {
                    return;
                }
                holder.controlPanel.setComment(theme.getComment());
                break;
            }
        }
    }

    public final void updateAllRatios() {
        updateRatio(0);
        updateRatio(1);
        updateRatio(2);
    }

    /**
     * 根据视频尺寸与显示区域的比例设置缩放方式
     * @param index
     */
    public final void updateRatio(int index) {
        // Uses the size the named player currently reports and applies the same 0.25 ratio rule as
        // the size-change listener.
        Size size = PlayerManager.getInstance(tagPrefix + index).getVideoSize();
        if (Math.abs(size.getWidth()*1.0/size.getHeight()
                - videoWidth*1.0/videoHeight) <= 0.25) {
            PlayerManager.getInstance(tagPrefix + index).setScaleType(ScaleType.SCALE_CENTER_CROP);
        } else {
            PlayerManager.getInstance(tagPrefix + index).setScaleType(ScaleType.DEFAULT);
        }
    }

}
