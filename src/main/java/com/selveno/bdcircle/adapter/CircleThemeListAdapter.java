/*
 * Shows posts as cards in a two-column list, with the picture or video cover sized to the post's
 * stored aspect ratio. The constructor and setContentWidth derive one shared column width,
 * itemWidth, which getImageHeight scales by each post's media size during binding. The post list
 * comes from the CircleThemeAdapter base class and is changed only through appendThemes and
 * replaceThemes, which send the matching RecyclerView notifications. Avatar and name taps open the
 * author's page through UrlRouter, while like and card taps go to the OnThemeActionListener given
 * at construction.
 */
package com.selveno.bdcircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdviews.image.CornerImageView;

import display.DensityUtil;

import app.navigation.UrlRouter;

import java.util.List;

import json.JsonNode;
import json.JsonNodeList;
import json.JsonParser;

import image.ImageLoader;

/**
 * @Description: 双列排列的动态信息列表
 */
public class CircleThemeListAdapter extends CircleThemeAdapter<CircleThemeListAdapter.ThemeViewHolder> {

    public Context context;

    /**
     * Pixel width of one column: screen width less 45 dp of gaps, halved with integer division.
     * For example, on a 1080 px screen where dp2px gives 135 for 45 dp, (1080 - 135) / 2 = 472.
     */
    public int itemWidth; // 图片／视频的显示宽度

    public final boolean showLike;
    /**
     * May be null; the click handlers check it before each call.
     */
    public OnThemeActionListener actionListener;

    public CircleThemeListAdapter(Activity context, boolean showLike, OnThemeActionListener l) {
        this.showLike = showLike;
        this.context = context;
        itemWidth = (DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 45.0F)) / 2;
        actionListener = l;
    }

    @Override
    public void appendThemes(List<CircleTheme> adds) {
        if (adds == null) return;
        themes.addAll(adds);
        // The inserted range starts at the old size. For example, 10 posts plus 4 added gives a
        // size of 14, so rows 10 to 13 are announced.
        notifyItemRangeInserted(themes.size() - adds.size(), adds.size());
    }

    @Override
    public void replaceThemes(List<CircleTheme> datas) {
        // A null list leaves the current posts in place instead of clearing them.
        if (datas == null) return;
        themes.clear();
        themes.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 设置内容宽度
     * @param contentWidth
     */
    @Override
    public void setContentWidth(int contentWidth) {
        // Same formula as the constructor, but based on the given content width rather than the
        // screen width. The full refresh re-binds every row so picture heights follow the new
        // width.
        itemWidth = (contentWidth - DensityUtil.dp2px(context, 45.0F)) / 2;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    /**
     * 从信息中获取图片／视频的显示高度
     * @param theme
     * @return
     */
    public final int getImageHeight(CircleTheme theme) {
        // Type 2 takes its size from the video message, which is one JSON object. Every other type
        // takes it from the first object of the image message's JSON array. Both results are
        // itemWidth * height / width in integer math: with itemWidth 472 and a 1280x720 video, 472
        // * 720 / 1280 = 265.
        if (theme.getType() == 2) {
            String videoMsg = theme.getVideoMsg();
            if (TextUtils.isEmpty(videoMsg)) {
                // With no video data the height is four thirds of the width: 472 * 4 / 3 = 629.
                return itemWidth * 4 / 3; // 默认4:3
            }

            // JSON 解析库缺失时使用默认高度
            try {
                // Text that isn't JSON gives the default height, as a missing parser does.
                JsonNode object = JsonParser.parseNode(videoMsg);
                int width = object.getInteger("width");
                int height = object.getInteger("height");
                // A zero width or height would make the scaling divide by zero, so the default
                // height is used instead.
                if (width == 0 || height == 0) {
                    return itemWidth * 4 / 3;
                }
                return itemWidth * height / width;
            } catch (NoClassDefFoundError | IllegalArgumentException e) {
                return itemWidth * 4 / 3;
            }
        } else {
            String imgMsg = theme.getImgMsg();
            // Null or empty text, or text that isn't JSON, gives the default height.
            if (TextUtils.isEmpty(imgMsg)) {
                // Pictures with no size data are shown square.
                return itemWidth;
            }
            // JSON 解析库缺失时使用默认高度
            try {
                JsonNodeList array = JsonParser.parseNodeList(imgMsg);
                if (array.isEmpty()) {
                    return itemWidth; // 默认
                }
                JsonNode object = array.getNode(0);
                int width = object.getInteger("width");
                int height = object.getInteger("height");
                if (width == 0 || height == 0) {
                    return itemWidth;
                }
                return itemWidth * height / width;
            } catch (NoClassDefFoundError | IllegalArgumentException e) {
                return itemWidth;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
        final CircleTheme theme = themes.get(position);
        // Recycled rows can carry other layout params, so width and height are reset on every
        // bind.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.itemView.setLayoutParams(params);

        // 绑定内容
        holder.nameText.setText(theme.getUserName());
        // 判断宽高
        params = holder.picture.getLayoutParams();
        // Only the height is set here; the picture keeps its width from the layout.
        params.height = getImageHeight(theme);
        holder.picture.setLayoutParams(params);
        if (theme.getType() == 2) {
            holder.title.setText(theme.getContent());
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            // Non-video posts show their name as the title when they have one and fall back to the
            // content; video posts always show the content.
            if (TextUtils.isEmpty(theme.getName())) {
                holder.title.setText(theme.getContent());
            } else {
                holder.title.setText(theme.getName());
            }
            holder.playIcon.setVisibility(View.GONE);
        }

        if (showLike) {
            holder.likeButton.setVisibility(View.VISIBLE);
            // The heart is shown as selected only when getMyLike is exactly 1.
            holder.likeButton.setSelected(theme.getMyLike() == 1);
        } else {
            holder.likeButton.setVisibility(View.GONE);
        }
        // 当type是2时，封面使用video_cover，否则使用img_bean的第一张
        if (theme.getType() == 2 && theme.getVideoCover() != null) {
            ImageLoader.load(context, theme.getVideoCover(), holder.picture);
        } else if (theme.getImgBean() != null && !theme.getImgBean().isEmpty()){
            ImageLoader.load(context, theme.getImgBean().get(0), holder.picture);
        }

        ImageLoader.load(context, theme.getUserPhoto(), holder.headImage);

        // 进入用户主页
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UrlRouter.openTab(context, theme.getUserId());
            }
        });

        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UrlRouter.openTab(context, theme.getUserId());
            }
        });

        // 点赞或取消点赞
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    // The requested state is the opposite of what the heart shows now. The adapter
                    // does not flip the heart itself; it changes only when the post is bound again
                    // with new data.
                    actionListener.onLikeClick(theme.getId(), theme.getDivcol(), !holder.likeButton.isSelected());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onItemClick(theme);
                }
            }
        });
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_theme_pic_item, parent, false);
        return new ThemeViewHolder(view);
    }

    public static class ThemeViewHolder extends RecyclerView.ViewHolder {

        public CornerImageView picture;
        public TextView title;
        public ImageView headImage;
        public TextView nameText;
        public ImageView likeButton;
        public ImageView playIcon;

        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.imgPicture);
            title = itemView.findViewById(R.id.tvTitle);
            headImage = itemView.findViewById(R.id.imgHead);
            nameText = itemView.findViewById(R.id.tvName);
            likeButton = itemView.findViewById(R.id.imgLike);
            playIcon = itemView.findViewById(R.id.imgPlay);
        }
    }

    /**
     * Callbacks for the host: a card tap passes the whole post, and a like tap passes the post's
     * id, its divcol value and the wanted like state.
     */
    public interface OnThemeActionListener {
        void onItemClick(com.selveno.bdcircle.entity.CircleTheme theme);
        void onLikeClick(String id, String divcol, boolean like);
    }
}
