/*
 * Binds a list of circle posts, held in the inherited themes list, into RecyclerView rows. Each
 * row shows the author's avatar and name, text that collapses to two lines with an expand toggle,
 * a picture area, the time, the address, and comment and like counts. onBindViewHolder picks the
 * picture layout. Posts with image paths go through addImages, which chooses by count between a
 * single sized image, a 2×2 grid and a three-column grid. Type-2 posts go through
 * addVideoOrImages, which draws a cover with a centered play icon. User actions are forwarded to
 * OnThemeActionListener, and image taps reach the adapter's own onClick through an ImageTag on
 * each ImageView.
 */
package com.selveno.bdcircle.adapter;

import a6.DeviceTypeUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdreport.views.ReportDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.bumptech.glide.Glide;

import app.navigation.UrlRouter;
import display.DensityUtil;
import format.TimeFormatter;
import toast.ToastUtil;
import image.ImageLoader;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import json.JsonNodeList;
import json.JsonNode;
import json.JsonParser;

public class CircleInvitationThemeListAdapter extends CircleThemeAdapter<CircleInvitationThemeListAdapter.ThemeViewHolder> implements View.OnClickListener {
    /**
     * The grid methods divide by the literal 3 rather than reading this field.
     */
    public final int spanCount = 3;//九宫格的列数
    public final Context context;
    /**
     * Pixel width of the picture area: the screen width (or the width given to setContentWidth)
     * minus 90dp. imageSize is derived from it.
     */
    public int contentWidth;
    public final int spacing;
    /**
     * Side of one grid cell, (contentWidth - 2 * spacing) / 3, so three cells and two gaps fill
     * contentWidth. For example, contentWidth 810px with spacing 9px gives (810 - 18) / 3 = 264px.
     */
    public int imageSize;
    /**
     * Id of the signed-in user, or empty when there is none. Each post's author id is compared
     * with it to choose between the delete and report buttons.
     */
    public String userId = "";
    /**
     * Shared by every row, so one like tap blocks like taps on all rows for one second.
     */
    public boolean clickEnabled = true;
    public OnThemeActionListener listener;
    /**
     * Its show(id, divcol) is called when the report button is tapped on posts by other users.
     */
    public final ReportDialog reportHelper;
    /**
     * When true, a liked post's count keeps the gray color instead of turning red.
     */
    public boolean useAltLikeColor = false;

    public CircleInvitationThemeListAdapter(Activity context, OnThemeActionListener themeListener) {
        this.context = context;
        listener = themeListener;
        useAltLikeColor = DeviceTypeUtils.isGrayMode(context);
        // The user is read once here, so a later sign-in or sign-out is not reflected until a new
        // adapter is built.
        User user = UserSave.getUser(context);
        if (user != null)
            userId = user.getId();
        // Sizes are computed in pixels once. For example, if dp2px maps 90dp to 270px on a
        // 1080px-wide screen, contentWidth is 810.
        contentWidth = DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 90);
        spacing = DensityUtil.dp2px(context, 3);
        imageSize = (contentWidth - spacing * 2) / 3;
        reportHelper = new ReportDialog(context, 5, "1663225440690");
    }

    @NonNull
    @NotNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_theme_item, parent, false);
        ThemeViewHolder holder = new ThemeViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull ThemeViewHolder holder, int position) {
        // position indexes the inherited themes list, whose size getItemCount reports.
        CircleTheme theme = themes.get(position);
        ImageLoader.load(context,
                theme.getUserPhoto(),
                holder.headImage,
                com.selveno.bdbase.R.mipmap.pic_loading,
                com.selveno.bdbase.R.mipmap.pic_loading);
        // The avatar and the name both open the author's page through UrlRouter with the author
        // id.
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.openTab(context, theme.getUserId());
            }
        });
        holder.nameText.setText(theme.getUserName());
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.openTab(context, theme.getUserId());
            }
        });

        // Authors see a delete button and everyone else sees a report button. Both visibilities
        // are set on every bind because rows are reused. With no signed-in user, userId is empty,
        // so the report button shows unless the author id is empty too.
        if (theme.getUserId().equals(userId)) {
            holder.reportButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(theme.getId(), theme.getDivcol());
                    }
                }
            });
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            holder.reportButton.setVisibility(View.VISIBLE);
            holder.reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportHelper.show(theme.getId(), theme.getDivcol());
                }
            });
        }

        holder.contentText.setText(theme.getContent());
        // A reused row starts collapsed, with no expand button.
        holder.contentText.setMaxLines(2);
        holder.expandButton.setVisibility(View.GONE);
        holder.expandButton.setTag(R.id.expend_btn, "0");
        holder.expandButton.setText("展开");
        // The line count is only known after layout, so the check runs once in a global layout
        // callback. The expand button appears only when the text needs more than two lines.
        holder.contentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the check runs once per bind
                // and listeners do not pile up on the reused TextView.
                holder.contentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (holder.contentText.getLineCount() > 2) {
                    holder.expandButton.setVisibility(View.VISIBLE);
                    holder.expandButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag under R.id.expend_btn holds "1" when expanded and "0" when
                            // collapsed. A tap flips the line limit, the tag and the label
                            // together.
                            if ("1".equals(holder.expandButton.getTag(R.id.expend_btn))) {
                                holder.contentText.setMaxLines(2);
                                holder.expandButton.setTag(R.id.expend_btn, "0");
                                holder.expandButton.setText("展开");
                            } else {
                                holder.contentText.setMaxLines(Integer.MAX_VALUE);
                                holder.expandButton.setTag(R.id.expend_btn, "1");
                                holder.expandButton.setText("收起");
                            }
                        }
                    });
                }
            }
        });

        //添加图片
        holder.pictureLayout.removeAllViews();
        // Old children are removed first because the holder is reused. Image paths take priority,
        // so a post with images is drawn as images even when its type is 2.
        if (theme.getImgBean() != null && theme.getImgBean().size() > 0) {
            holder.pictureLayout.setVisibility(View.VISIBLE);
            addImages(theme, holder.pictureLayout);
        } else if (theme.getType() == 2) {
            // Type-2 posts without image paths get a video cover.
            holder.pictureLayout.setVisibility(View.VISIBLE);
            addVideoOrImages(theme, holder.pictureLayout);
        } else
            holder.pictureLayout.setVisibility(View.GONE);
        //发布时间
        String time = TimeFormatter.format(theme.getCreateTime());
        holder.sendTimeText.setText(time);
        //地址
        String address = theme.getAddress();
        // A null or empty address clears the field, so a reused row shows no stale address.
        if (TextUtils.isEmpty(address))
            holder.addressText.setText("");
        else
            holder.addressText.setText(theme.getAddress());
        //评论按钮
        if (theme.getComment() > 0) {
            // The count is hidden when it is zero or below.
            holder.commentNumText.setVisibility(View.VISIBLE);
            holder.commentNumText.setText("" + theme.getComment());
        } else {
            holder.commentNumText.setVisibility(View.GONE);
        }
        // A tap on the comment button is forwarded as onReportClick with the post id and divcol;
        // the adapter changes nothing itself.
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onReportClick(theme.getId(), theme.getDivcol());
                }
            }
        });
        // myLike 1 means liked. The like image's selected state is also what the like tap reads to
        // choose the requested state.
        if (theme.getMyLike()==1){
            holder.likeImage.setSelected(true);
            holder.praiseNumText.setTextColor(Color.parseColor(!useAltLikeColor ? "#ffff4444" : "#999999"));
        }else {
            holder.likeImage.setSelected(false);
            holder.praiseNumText.setTextColor(Color.parseColor("#999999"));
        }
        if (theme.getLikes() > 0) {
            holder.praiseNumText.setText("" + theme.getLikes());
            holder.praiseNumText.setVisibility(View.VISIBLE);
        } else {
            holder.praiseNumText.setVisibility(View.GONE);
        }
        // The tap requests the opposite of the current selection. The row's look is not changed
        // here, so it updates only after the model changes, for example through updateLikeState,
        // and the row is rebound.
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickEnabled) {
                    // clickEnabled is cleared before the listener call and restored 1000 ms later
                    // by a Handler on the current thread's Looper. Taps in between show a toast
                    // instead.
                    clickEnabled = false;
                    boolean isSelect = holder.likeImage.isSelected();
                    if (listener != null) {
                        listener.onLikeClick(theme.getId(), theme.getDivcol(), !isSelect);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickEnabled = true;
                        }
                    }, 1000);
                } else {
                    ToastUtil.show("请不要频繁操作");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    /**
     * 添加多张图片（九宫格显示）
     */
    public final void addImageGrid3(List<String> bitmapList, LinearLayout pictureLayout) {
        int row;
        //行数（一行3个图片）
        int loop_count;
        // The row count is size / 3 rounded up, with at least one row. For example, 7 paths give 7
        // / 3 = 2, plus 1 for the remainder, so 3 rows.
        if (bitmapList.size() <= 3) {
            loop_count = 1;
        } else {
            loop_count = (bitmapList.size()) / 3;
            if (((bitmapList.size()) % 3) != 0) loop_count += 1;
        }
        //添加循环（添加行）
        for (row = 0; row < loop_count; row++) {
            // Rows after the first are spacing taller and padded by spacing at the top, so the gap
            // between rows sits inside the lower row.
            LinearLayout layout_row = new LinearLayout(context);
            if (row == 0) {
                layout_row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageSize));
            } else {
                layout_row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageSize + spacing));
            }
            layout_row.setOrientation(LinearLayout.HORIZONTAL);
            // Each row is tagged with its Integer index so the second loop can find it with
            // findViewWithTag(i / 3).
            layout_row.setTag(row);
            pictureLayout.addView(layout_row);
            if (row > 0) {
                layout_row.setPadding(0, spacing, 0, 0);
            }
        }
        //每行添加3个图片
        for (int i = 0; i < bitmapList.size(); i++) {
            LinearLayout layout_row = pictureLayout.findViewWithTag(i / 3);
            ImageView image = new ImageView(context);
            // The ImageTag carries the whole list and this image's index, which onClick passes to
            // onImageClick.
            ImageTag imageTag = new ImageTag();
            imageTag.setPosition(i);
            imageTag.setImages(bitmapList);
            image.setTag(imageTag);
            image.setLayoutParams(new ViewGroup.LayoutParams(imageSize, imageSize));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            //如果不是当前行的第一个，添加边距
            if (i % 3 != 0) {
                LinearLayout.MarginLayoutParams layoutParams = new LinearLayout.MarginLayoutParams(image.getLayoutParams());
                layoutParams.leftMargin = spacing;
                image.setLayoutParams(layoutParams);
            }

            layout_row.addView(image);
            image.setOnClickListener(this);

            Glide.with(context).load(bitmapList.get(i)).into(image);
        }
    }


    /**
     * 增加某个条目的评论数
     */
    public void incrementComment(String themeId) {
        // Only the first post with this id is updated, and only its row is notified. If no post
        // matches, nothing happens.
        for (CircleTheme theme : themes) {
            if (theme.getId().equals(themeId)) {
                theme.setComment(theme.getComment() + 1);
                notifyItemChanged(themes.indexOf(theme));
                break;
            }
        }
    }

    @Override
    public void appendThemes(List<CircleTheme> themes) {
        if (themes == null) {
            return;
        }
        this.themes.addAll(themes);
        // The inserted range starts at the old size. For example, 10 existing posts plus 5 new
        // ones give start 10 and count 5. A null argument is ignored.
        notifyItemRangeInserted(this.themes.size() - themes.size(), themes.size());
    }

    @Override
    public void replaceThemes(List<CircleTheme> themes) {
        if (themes == null) {
            return;
        }
        // The list is cleared and then copied into, so the caller's list object is not kept. A
        // null argument leaves the current data in place.
        this.themes.clear();
        this.themes.addAll(themes);
        notifyDataSetChanged();
    }

    @Override
    public void setContentWidth(int contentWidth) {
        // 90dp is subtracted from the given width, as the constructor does with the screen width,
        // and imageSize is recomputed. Rebinding every row then rebuilds their grids at the new
        // size.
        this.contentWidth = contentWidth - DensityUtil.dp2px(context, 90);
        imageSize = (this.contentWidth - spacing * 2) / 3;
        notifyDataSetChanged();
    }

    /**
     * 添加多张图片
     */
    public final void addImages(CircleTheme theme, LinearLayout pictureLayout) {
        List<String> bitmapList = theme.getImgBean();
        // One path gives a single image sized by its stored dimensions, four give a 2×2 grid, and
        // any other count, 9 included, gives the three-column grid. The caller only passes a
        // non-empty list.
        switch (bitmapList.size()) {
            case 1:
                //单张图片
                addSingleImage(theme, pictureLayout);
                break;
            case 4:
                //4张（两列显示,等宽）
                addImageGrid2(bitmapList, pictureLayout);
                break;
            case 9:
            default:
                //9宫格显示图片
                addImageGrid3(bitmapList, pictureLayout);
                break;
        }
    }

    /**
     * 按视频宽高添加横屏或竖屏封面
     */
    public final void addVideoOrImages(CircleTheme theme, LinearLayout pictureLayout) {
        // With no video JSON the portrait cover is used. Otherwise a width greater than the height
        // gives the landscape cover, and an equal or taller video gives the portrait cover.
        String videoJson = theme.getVideoMsg();
        if (TextUtils.isEmpty(videoJson)) {
            addVideoPortraitThumb(theme, pictureLayout);
        } else {
            JsonNode videoInfo = JsonParser.parseNode(videoJson);
            if (videoInfo.getInteger("width") > videoInfo.getInteger("height")) {
                addVideoLandscapeThumb(theme, pictureLayout);
            } else {
                addVideoPortraitThumb(theme, pictureLayout);
            }
        }
    }

    /**
     * 点击图片回调事件
     */
    @Override
    public void onClick(View v) {
        // Only ImageViews tagged with an ImageTag are reported. Video containers have their own
        // listeners.
        if (v instanceof ImageView) {
            if (v.getTag() != null && v.getTag() instanceof ImageTag) {
                ImageTag imageTag = (ImageTag) v.getTag();
                if (listener != null) {
                    listener.onImageClick(imageTag.getImages(), imageTag.getPosition());
                }
            }
        }
    }

    /**
     * 添加四张图片（两行两列）
     */
    public final void addImageGrid2(List<String> bitmapList, LinearLayout pictureLayout) {
        //添加两行
        for (int row = 0; row < 2; row++) {
            // Rows are two cells plus one gap wide, not full width, so the 2×2 block lines up with
            // the first two columns of the three-column grid.
            LinearLayout layout_row = new LinearLayout(context);
            if (row == 0) {
                layout_row.setLayoutParams(new LinearLayout.LayoutParams(imageSize * 2 + spacing, imageSize));
            } else {
                layout_row.setLayoutParams(new LinearLayout.LayoutParams(imageSize * 2 + spacing, imageSize + spacing));
            }
            layout_row.setOrientation(LinearLayout.HORIZONTAL);
            layout_row.setTag(row);
            pictureLayout.addView(layout_row);
            if (row > 0) {
                layout_row.setPadding(0, spacing, 0, 0);
            }
        }

        //每行添加两个图片
        for (int i = 0; i < bitmapList.size(); i++) {
            // i / 2 maps paths 0–1 to row 0 and 2–3 to row 1, so this method expects four paths.
            LinearLayout layout_row = pictureLayout.findViewWithTag(i / 2);
            ImageView image = new ImageView(context);
            ImageTag imageTag = new ImageTag();
            imageTag.setPosition(i);
            imageTag.setImages(bitmapList);
            image.setTag(imageTag);
            image.setLayoutParams(new ViewGroup.LayoutParams(imageSize, imageSize));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            //如果不是当前行的第一个，添加边距
            if (i % 2 != 0) {
                LinearLayout.MarginLayoutParams layoutParams = new LinearLayout.MarginLayoutParams(image.getLayoutParams());
                layoutParams.leftMargin = spacing;
                image.setLayoutParams(layoutParams);
            }
            layout_row.addView(image);
            image.setOnClickListener(this);
            Glide.with(context).load(bitmapList.get(i)).into(image);
        }
    }

    /**
     * 添加单张图片（横屏,height=141,width=188）
     */
    public final void addSingleImage(CircleTheme theme,
                                LinearLayout pictureLayout) {
        // The frame is chosen from the first entry of the image JSON. Missing JSON or an empty
        // array gives a square.
        String imgJson = theme.getImgMsg();
        String path = theme.getImgBean().get(0);
        if (TextUtils.isEmpty(imgJson)) {
            //方形
            addSquareImage(path, pictureLayout);
        } else {

            JsonNodeList array = JsonParser.parseNodeList(imgJson);
            if (array.size() == 0) {
                //方形
                addSquareImage(path, pictureLayout);
            } else {
                JsonNode imageInfo = array.getNode(0);
                int width = imageInfo.getInteger("width");
                int height = imageInfo.getInteger("height");
                if (width > height) {
                    // The ratio uses integer division, so only ratios of 3 or more count as extra
                    // wide. For example, 1200×400 gives 3 and goes to addWideImage, while 1000×400
                    // gives 2 and goes to addLandscapeImage.
                    if (width / height > 2) {
                        //超宽
                        addWideImage(path, pictureLayout);
                    } else {
                        //长屏
                        addLandscapeImage(path, pictureLayout);
                    }
                } else if (width < height) {
                    // The same integer rule applies to tall images: 400×1200 gives 3 and goes to
                    // addTallImage.
                    if (height / width > 2) {
                        //超高
                        addTallImage(path, pictureLayout);
                    } else {
                        //竖屏
                        addPortraitImage(path, pictureLayout);
                    }

                } else {
                    //方形
                    addSquareImage(path, pictureLayout);
                }
            }
        }
    }

    /**
     * 评论数加一
     */
    public void increaseCommentCount(String id) {
        // Unlike incrementComment, this does not stop at the first match, so every post with this
        // id gets one more comment.
        for (CircleTheme theme : themes) {
            if (theme.getId().equals(id)) {
                theme.setComment(theme.getComment() + 1);
                notifyItemChanged(themes.indexOf(theme));
            }
        }
    }

    public final void addSquareImage(String path,
                                LinearLayout pictureLayout) {
        // The frame is a 188dp square; this local size shadows the imageSize field. The single
        // path is wrapped in a one-item list at position 0, so onClick reports it the same way as
        // grid images.
        int imageSize = DensityUtil.dp2px(context, 188);
        ImageView image = new ImageView(context);
        ImageTag imageTag = new ImageTag();
        imageTag.setPosition(0);
        List<String> list = new ArrayList<>();
        list.add(path);
        imageTag.setImages(list);
        image.setTag(imageTag);
        image.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setOnClickListener(this);
        Glide.with(context).load(path).into(image);
        pictureLayout.addView(image);
    }

    public final void addLandscapeImage(String path,
                                   LinearLayout pictureLayout) {
        // Fixed 188×141dp frame, cropped to fill.
        int image_width = DensityUtil.dp2px(context, 188);
        int image_height = DensityUtil.dp2px(context, 141);
        ImageView image = new ImageView(context);

        ImageTag imageTag = new ImageTag();
        imageTag.setPosition(0);
        List<String> list = new ArrayList<>();
        list.add(path);
        imageTag.setImages(list);
        image.setTag(imageTag);
        image.setLayoutParams(new LinearLayout.LayoutParams(image_width, image_height));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setOnClickListener(this);
        Glide.with(context).load(path).into(image);
        pictureLayout.addView(image);
    }

    /**
     * 添加单张超宽图片（宽188，高自适应）
     */

    public final void addWideImage(String path,
                              LinearLayout pictureLayout) {
        // The width is fixed at 188dp and the height comes from the content. With FIT_CENTER, the
        // whole extra-wide image shows without cropping.
        int image_width = DensityUtil.dp2px(context, 188);
        ImageView image = new ImageView(context);
        ImageTag imageTag = new ImageTag();
        imageTag.setPosition(0);
        List<String> list = new ArrayList<>();
        list.add(path);
        imageTag.setImages(list);
        image.setTag(imageTag);
        image.setLayoutParams(new LinearLayout.LayoutParams(image_width, LinearLayout.LayoutParams.WRAP_CONTENT));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(this);
        Glide.with(context).load(path).into(image);
        pictureLayout.addView(image);
    }


    public final void addPortraitImage(String path,
                                  LinearLayout pictureLayout) {
        // Fixed 141×188dp frame, the landscape frame turned upright.
        int image_width = DensityUtil.dp2px(context, 141);
        int image_height = DensityUtil.dp2px(context, 188);
        ImageView image = new ImageView(context);
        ImageTag imageTag = new ImageTag();
        imageTag.setPosition(0);
        List<String> list = new ArrayList<>();
        list.add(path);
        imageTag.setImages(list);
        image.setTag(imageTag);
        image.setLayoutParams(new LinearLayout.LayoutParams(image_width, image_height));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setOnClickListener(this);
        Glide.with(context).load(path).into(image);
        pictureLayout.addView(image);
    }


    public final void addTallImage(String path,
                              LinearLayout pictureLayout) {
        int image_width = DensityUtil.dp2px(context, 188);
        ImageView image = new ImageView(context);
        ImageTag imageTag = new ImageTag();
        imageTag.setPosition(0);
        List<String> list = new ArrayList<>();
        list.add(path);
        imageTag.setImages(list);
        image.setTag(imageTag);
        // The 188dp value is applied as the height here, with the width from the content.
        // FIT_CENTER keeps the whole tall image visible.
        image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, image_width));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(this);
        Glide.with(context).load(path).into(image);
        pictureLayout.addView(image);
    }

    /**
     * 添加横屏视频封面
     */
    public final void addVideoLandscapeThumb(CircleTheme theme, LinearLayout pictureLayout) {
        // The landscape cover is 212×159dp. The cover image fills the container, a 32dp play icon
        // sits centered over it, and tapping the container sends the whole post to onVideoClick.
        int video_width = DensityUtil.dp2px(context, 212); // 横屏宽度
        int video_height = DensityUtil.dp2px(context, 159); // 横屏高度

        // 创建RelativeLayout容器
        RelativeLayout container = new RelativeLayout(context);
        container.setLayoutParams(new RelativeLayout.LayoutParams(video_width, video_height));

        // 创建缩略图ImageView
        ImageView image = new ImageView(context);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        image.setLayoutParams(imageParams);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // 加载缩略图
        Glide.with(context).load(theme.getVideoCover()).into(image);
        container.addView(image);

        // 创建播放按钮ImageView
        ImageView playBtn = new ImageView(context);
        playBtn.setImageDrawable(
                ResourcesCompat.getDrawable(context.getResources(), R.mipmap.viedio_icon, context.getTheme()));

        RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(
                DensityUtil.dp2px(context, 32),  // 按钮宽度
                DensityUtil.dp2px(context, 32)   // 按钮高度
        );
        playParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        playBtn.setLayoutParams(playParams);
        container.addView(playBtn);

        // 设置点击事件
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onVideoClick(theme);
            }
        });

        pictureLayout.addView(container);
    }

    /**
     * 添加竖屏视频封面
     */
    public final void addVideoPortraitThumb(CircleTheme theme, LinearLayout pictureLayout) {
        // The portrait cover swaps the dimensions to 159×212dp and is otherwise built the same way
        // as the landscape cover.
        int video_width = DensityUtil.dp2px(context, 159); // 竖屏宽度
        int video_height = DensityUtil.dp2px(context, 212); // 竖屏高度


        // 创建RelativeLayout容器
        RelativeLayout container = new RelativeLayout(context);
        container.setLayoutParams(new RelativeLayout.LayoutParams(video_width, video_height));


        // 创建缩略图ImageView
        ImageView image = new ImageView(context);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );

        image.setLayoutParams(imageParams);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);


        // 加载缩略图
        Glide.with(context).load(theme.getVideoCover()).into(image);
        container.addView(image);


        // 创建播放按钮ImageView
        ImageView playBtn = new ImageView(context);
        playBtn.setImageDrawable(
                ResourcesCompat.getDrawable(context.getResources(), R.mipmap.viedio_icon, context.getTheme()));
        RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(
                DensityUtil.dp2px(context, 32),  // 按钮宽度
                DensityUtil.dp2px(context, 32)   // 按钮高度
        );
        playParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        playBtn.setLayoutParams(playParams);
        container.addView(playBtn);


        // 设置点击事件
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onVideoClick(theme);
            }
        });
        pictureLayout.addView(container);
    }

    /**
     * 点击图片、视频鼓掌的回调接口
     */
    public interface OnThemeActionListener {
        /**
         * 点击视频回调
         */
        void onVideoClick(CircleTheme theme);

        /**
         * 点击图片回调
         */
        void onImageClick(List<String> imageList, int position);

        /**
         * like is the requested new like state: true to like, false to unlike.
         */
        void onLikeClick(String themeId, String divcol, boolean like);

        /**
         * Sent when the author taps the delete button on their own post.
         */
        void onDeleteClick(String themeId, String divcol);

        /**
         * Called from the comment button tap in onBindViewHolder; the report button uses
         * reportHelper instead.
         */
        void onReportClick(String themeId, String divcol);
    }

    /**
     * Looks up all row views once when the holder is created, so binding only sets content.
     */
    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        //头像
        public CircleImageView headImage;
        //昵称
        public TextView nameText;
        //关注
        public Button focusButton;
        //点赞人数
        public TextView praiseNumText;
        //点赞
        public LinearLayout likeLayout;
        public BaseImageView likeImage;
        public TextView contentText;
        public TextView expandButton;
        public LinearLayout pictureLayout;
        public TextView sendTimeText;
        public TextView commentNumText;
        public LinearLayout commentButton;
        public ImageView deleteButton;
        public ImageView reportButton;
        public LinearLayout doLikePeoplesLayout;

        public LinearLayout commentLayout;//定义item中的LinearLayout布局
        public TextView addressText;//地址

        public ThemeViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.imgHead);
            nameText = itemView.findViewById(R.id.tvName);
            focusButton = itemView.findViewById(R.id.btFocus);
            likeLayout = itemView.findViewById(R.id.btLikeLayout);
            praiseNumText = itemView.findViewById(R.id.tvPraiseNum);
            likeImage = itemView.findViewById(R.id.imgLike);
            contentText = itemView.findViewById(R.id.tvContent);
            expandButton = itemView.findViewById(R.id.expend_btn);
            pictureLayout = itemView.findViewById(R.id.themePictureLayout);
            sendTimeText = itemView.findViewById(R.id.tv_send_time);
            commentButton = itemView.findViewById(R.id.btComment);
            commentNumText = itemView.findViewById(R.id.tvCommentNum);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            reportButton = itemView.findViewById(R.id.btn_report);
            doLikePeoplesLayout = itemView.findViewById(R.id.doLikePeoplesLayout);
            commentLayout = itemView.findViewById(R.id.commentLayout);
            addressText = itemView.findViewById(R.id.tvAddress);
        }
    }

    /**
     * Tag carried by each picture ImageView: the list shown by that picture group and the
     * picture's index in it, read back in onClick.
     */
    public static class ImageTag {
        public int position;
        public List images;

        public int getPosition() {
            return position;
        }

        public List getImages() {
            return images;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setImages(List images) {
            this.images = images;
        }
    }


}
