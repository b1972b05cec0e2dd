/*
 * Binds a list of Article objects to RecyclerView rows in one of four inflated layouts chosen per
 * item, using three holder classes. getItemViewType returns a layout resource id,
 * onCreateViewHolder inflates that id directly and picks the holder from it, and onBindViewHolder
 * fills the holder by its class, so these three methods must agree on the id-to-holder mapping.
 * The display flags, the title size and colour, and the channel are fixed at construction and
 * shared by every row, and each row opens its article through ArticleRouter with that channel. The
 * list can be replaced, appended to, or updated in place when a read event arrives.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.ArticleRouter;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdviews.image.NiceImageView;
import com.selveno.bdviews.text.FontTextView;

import d2.ArticleReadEvent;
import display.DensityUtil;
import clipboard.ClipboardUtil;
import ui.ThemeManager;
import format.TimeFormatter;
import image.ImageLoader;

import java.util.List;

public class DigitalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Raw list whose elements are cast to Article on every access; addArticles appends into this
     * same object, so a list handed to the constructor or setArticles is changed by later appends
     * and must support addAll.
     */
    public List articles;

    public final Activity activity;
    public final float textSize;
    public final boolean showDate;
    public final boolean showReadNum;
    public final int layoutMode=2;
    public final int grayColor;
    public String channel;
    public DigitalListAdapter(List articles, Activity activity, boolean showDate, boolean showReadNum, String channel) {
        this.articles=articles;
        this.activity=activity;
        this.showDate=showDate;
        this.showReadNum=showReadNum;
        this.channel=channel;
        grayColor=activity.getResources().getColor(R.color.gray_3);
        // A positive theme font scale is used directly as the title text size; zero or below falls
        // back to the integer resource defaultSpecialSize.
        textSize=ThemeManager.getInstance().getFontScale()>0?ThemeManager.getInstance().getFontScale()
                                :activity.getResources().getInteger(R.integer.defaultSpecialSize);
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types 2 and 9 always use the video layout whatever their style; otherwise a null style
        // counts as 0, and any style outside 1 to 4 gets the no-picture layout.
        Article a=(Article) articles.get(position);
        if(a.getType()==2||a.getType()==9){
            return R.layout.article_video;
        }else {
            int style=a.getStyle()==null?0:a.getStyle();
            switch (style){
                case 1:return R.layout.article_small_pic;
                case 2:return R.layout.article_long_pic;
                case 3:return R.layout.article_three_pic;
                case 4: return R.layout.article_video;
                default: return R.layout.article_no_pic;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // The view type is itself a layout resource id, so it is inflated as it is; attachToRoot
        // is false because RecyclerView attaches the row itself.
        View item=LayoutInflater.from(viewGroup.getContext()).inflate(type,viewGroup,false);
        // The small, long and video layouts share SmallPicViewHolder, so each of them must provide
        // the title, source, date, readnum and image ids.
        if(type==R.layout.article_small_pic||type==R.layout.article_long_pic||type==R.layout.article_video){
            return new SmallPicViewHolder(item);
        }else if(type==R.layout.article_three_pic){
            return new ThreePicViewHolder(item);
        }else {
            return new NoPicViewHolder(item);
        }
    }

    /**
     * Holder for the text-only layout; the other two holders look up the same four ids plus their
     * image views.
     */
    public static class NoPicViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout titleContainer;
        public TextView sourceView;
        public TextView dateView;
        public TextView readNumView;
        public NoPicViewHolder(View view){
            super(view);
            titleContainer =view.findViewById(R.id.title);
            sourceView =view.findViewById(R.id.source);
            dateView =view.findViewById(R.id.date);
            readNumView =view.findViewById(R.id.readnum);
        }
    }

    public static class ThreePicViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout titleContainer;
        public TextView sourceView;
        public TextView dateView;
        public TextView readNumView;

        public LinearLayout imageList;
        public NiceImageView leftImage;
        public NiceImageView middleImage;
        public NiceImageView rightImage;

        public ThreePicViewHolder(View view){
            super(view);
            titleContainer =view.findViewById(R.id.title);
            sourceView =view.findViewById(R.id.source);
            dateView =view.findViewById(R.id.date);
            readNumView =view.findViewById(R.id.readnum);
            imageList=view.findViewById(R.id.imglist);
            leftImage =view.findViewById(R.id.image1);
            middleImage =view.findViewById(R.id.image2);
            rightImage =view.findViewById(R.id.image3);
        }
    }
    public static class SmallPicViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout titleContainer;
        public TextView sourceView;
        public TextView dateView;
        public TextView readNumView;
        public NiceImageView imageView;
        public SmallPicViewHolder(View view){
            super(view);
            titleContainer =view.findViewById(R.id.title);
            sourceView =view.findViewById(R.id.source);
            dateView =view.findViewById(R.id.date);
            readNumView =view.findViewById(R.id.readnum);
            imageView =view.findViewById(R.id.image);
        }
    }
    /**
     * A null batch is ignored; otherwise the items are appended and every row is rebound, since
     * only a full data change is notified.
     */
    public void addArticles(List articles){
        if(articles==null){
            return;
        }
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference rather than copying into it, so later addArticles calls write
     * into the caller's list.
     */
    public void setArticles(List articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Branches on holder class rather than on view type; all three branches repeat the same
        // title, source, date and read-count steps before their own image work.
        Article article=(Article) articles.get(i);
        if(viewHolder instanceof SmallPicViewHolder){
            SmallPicViewHolder holder= (SmallPicViewHolder) viewHolder;
            // A fresh title view is built on each bind, so the old one is removed first; without
            // this, recycled rows would stack several titles.
            holder.titleContainer.removeAllViews();
            holder.titleContainer.addView(createTitleView(article.getTitle()));
            String source=article.getSource();
            // A null or empty source falls back to the author; if that is also null or empty, the
            // source view is hidden.
            if(source==null|TextUtils.isEmpty(source)){
                source=article.getAuthor();
            }
            if(source!=null&&!"".equals(source)){
                holder.sourceView.setVisibility(View.VISIBLE);
                holder.sourceView.setText(ClipboardUtil.formatSource(source));
            }else {
                holder.sourceView.setVisibility(View.GONE);
            }
            // showDate is final, so every row takes the same branch; the date view is hidden only
            // when dates are off, and a null pubtime just blanks the text.
            if(showDate){
                if(article.getPubtime()!=null){
                    holder.dateView.setText(TimeFormatter.format(article.getPubtime()));
                }else {
                    holder.dateView.setText("");
                }
            }else {
                holder.dateView.setVisibility(View.GONE);
            }
            // The count goes through formatCount with a fixed suffix; in this branch any non-null
            // count is shown.
            if(showReadNum){
                if(article.getReadedNum()!=null){
                    holder.readNumView.setText(ClipboardUtil.formatCount(article.getReadedNum())+"阅读");
                }else {
                    holder.readNumView.setText("");
                }
            }else {
                holder.readNumView.setVisibility(View.GONE);
            }

            //根据图片的宽高比例设置图片的宽高
            if((article.getType()==2||article.getType()==9||article.getStyle()==2)
                    &&article.getPicWidth()!=null&&article.getPicHeight()!=null) {
                // For video types or style 2 with both picture dimensions known, the image width
                // is the screen width less 24dp and the height keeps the picture's aspect ratio.
                // Example at density 3 on a 1080px screen: 1080-72=1008px, which is 336dp; a
                // 400x300 picture gives 336*300/400=252dp, about 756px.
                ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                int screenWidthByPx = DensityUtil.getScreenWidth(activity);
                int margin = DensityUtil.dp2px(activity,24);
                params.width = screenWidthByPx - margin;
                float imageWidth = DensityUtil.px2dp(activity, params.width * 1.0f);
                params.height = DensityUtil.dp2px(activity,
                        (float) (imageWidth * article.getPicHeight() / article.getPicWidth()));
                // The sized case passes 6 as the last loadRounded argument while other rows pass
                // 4; covers is passed whole here, not split.
                ImageLoader.loadRounded(activity,article.getCovers(),holder.imageView,R.mipmap.pic_loading,6);
            }else {
                ImageLoader.loadRounded(activity,article.getCovers(),holder.imageView,R.mipmap.pic_loading,4);
            }
            // The listener captures this bind's article, so rebinding a recycled holder replaces
            // it with the new row's article.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleRouter.openDigitalArticle(article,activity,channel);
                }
            });
        } else if(viewHolder instanceof ThreePicViewHolder){
            ThreePicViewHolder holder= (ThreePicViewHolder) viewHolder;
            holder.titleContainer.removeAllViews();
            holder.titleContainer.addView(createTitleView(article.getTitle()));
            String source=article.getSource();
            if(source==null|TextUtils.isEmpty(source)){
                source=article.getAuthor();
            }
            if(source!=null&&!"".equals(source)){
                holder.sourceView.setVisibility(View.VISIBLE);
                holder.sourceView.setText(ClipboardUtil.formatSource(source));
            }else {
                holder.sourceView.setVisibility(View.GONE);
            }
            if(showDate){
                if(article.getPubtime()!=null){
                    holder.dateView.setText(TimeFormatter.format(article.getPubtime()));
                }else {
                    holder.dateView.setText("");
                }
            }else {
                holder.dateView.setVisibility(View.GONE);
            }
            if(showReadNum){
                // Here and in the text-only branch, a negative count is treated like a missing one
                // and blanks the text.
                if(article.getReadedNum()!=null&&article.getReadedNum()>=0){
                    holder.readNumView.setText(ClipboardUtil.formatCount(article.getReadedNum())+"阅读");
                }else {
                    holder.readNumView.setText("");
                }
            }else {
                holder.readNumView.setVisibility(View.GONE);
            }
            //设置3张图片的地址
            String pic1="",pic2="",pic3="";
            // Covers is a comma-separated list; the first three entries feed the three images, and
            // any absent entry stays an empty string.
            if(article.getCovers()!=null){
                String[] pics=article.getCovers().split(",");
                pic1=pics.length>0?pics[0]:"";
                pic2=pics.length>1?pics[1]:"";
                pic3=pics.length>2?pics[2]:"";
            }
            // Three equal images share the screen width less 36dp, each with height three quarters
            // of its width. Example at density 3 on a 1080px screen: 1080-108=972px, 324px each,
            // which is 108dp wide and 81dp high, or 243px.
            int totalWidth=DensityUtil.getScreenWidth(activity)- DensityUtil.dp2px(activity,36);
            int picWidth=totalWidth/3;
            int picHeight=DensityUtil.dp2px(activity,DensityUtil.px2dp(activity,picWidth*1.0f)*3/4);
            //设置图片的宽高
            ViewGroup.LayoutParams params1 = holder.leftImage.getLayoutParams();
            params1.width = picWidth;
            params1.height = picHeight;
            holder.leftImage.setLayoutParams(params1);

            ViewGroup.LayoutParams params2 = holder.middleImage.getLayoutParams();
            params2.width = picWidth;
            params2.height = picHeight;
            holder.middleImage.setLayoutParams(params2);

            ViewGroup.LayoutParams params3 = holder.rightImage.getLayoutParams();
            params3.width = picWidth;
            params3.height = picHeight;
            holder.rightImage.setLayoutParams(params3);

            ImageLoader.loadRounded(activity,pic1,holder.leftImage,R.mipmap.pic_loading,4);
            ImageLoader.loadRounded(activity,pic2,holder.middleImage,R.mipmap.pic_loading,4);
            ImageLoader.loadRounded(activity,pic3,holder.rightImage,R.mipmap.pic_loading,4);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleRouter.openDigitalArticle(article,activity,channel);
                }
            });
        }else{
            NoPicViewHolder holder= (NoPicViewHolder) viewHolder;
            holder.titleContainer.removeAllViews();
            holder.titleContainer.addView(createTitleView(article.getTitle()));
            String source=article.getSource();
            if(source==null|TextUtils.isEmpty(source)){
                source=article.getAuthor();
            }
            if(source!=null&&!"".equals(source)){
                holder.sourceView.setVisibility(View.VISIBLE);
                holder.sourceView.setText(ClipboardUtil.formatSource(source));
            }else {
                holder.sourceView.setVisibility(View.GONE);
            }
            if(showDate){
                if(article.getPubtime()!=null){
                    holder.dateView.setText(TimeFormatter.format(article.getPubtime()));
                }else {
                    holder.dateView.setText("");
                }
            }else {
                holder.dateView.setVisibility(View.GONE);
            }
            if(showReadNum){
                if(article.getReadedNum()!=null&&article.getReadedNum()>=0){
                    holder.readNumView.setText(ClipboardUtil.formatCount(article.getReadedNum())+"阅读");
                }else {
                    holder.readNumView.setText("");
                }
            }else {
                holder.readNumView.setVisibility(View.GONE);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleRouter.openDigitalArticle(article,activity,channel);
                }
            });
        }
    }
    /**创建标题*/
    private TextView createTitleView(String title){
        // Uses FontTextView sized by textSize and capped at two lines with an end ellipsis; the
        // second setTextColor call leaves the text white.
        TextView titleView=new FontTextView(activity);
        titleView.setMaxLines(2);
        titleView.setTextSize(textSize);
        titleView.setTextColor(grayColor);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        return titleView;
    }

    /**
     * Finds the first article whose id equals the event's id, bumps its read count and rebinds
     * just that row; later duplicates of the id are left untouched. The event id must be non-null,
     * since equals is called on it.
     */
    public void markArticleRead(ArticleReadEvent event){
        for (int i = 0; i < articles.size(); i++) {
            Article a=(Article) articles.get(i);
            if(event.getArticleId().equals(((Article) articles.get(i)).getId())){
                a.increaseReadedNum();
                notifyItemChanged(i);
                break;
            }
        }
    }
}
