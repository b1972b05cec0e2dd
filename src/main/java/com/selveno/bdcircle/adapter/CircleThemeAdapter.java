/*
 * Base for circle post adapters. It owns the themes list and the shared operations that edit it
 * and notify the RecyclerView. Subclasses define how lists are appended or replaced and how a
 * width change applies.
 */
package com.selveno.bdcircle.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdcircle.entity.CircleTheme;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Description: 朋友圈帖子适配器
 */
public abstract class CircleThemeAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    public final ArrayList<CircleTheme> themes;

    public CircleThemeAdapter() {
        themes = new ArrayList<>();
    }

    /**
     * 追加朋友圈帖子数据
     */
    public abstract void appendThemes(List<CircleTheme> themes);

    /**
     * 替换帖子列表数据
     */
    public abstract void replaceThemes(List<CircleTheme> themes);

    /**
     * 设置内容宽度
     */
    public abstract void setContentWidth(int contentWidth);

    /**
     * 移出某一项
     */
    public void removeTheme(String id) {
        // Only the first match is removed, and the whole list is then refreshed even when nothing
        // was removed.
        if (id == null) return;
        Iterator<CircleTheme> iter = themes.iterator();
        for (; iter.hasNext(); ) {
            CircleTheme theme = iter.next();
            if (theme.getId().equals(id)) {
                iter.remove();
                break;
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList getThemes() {
        return themes;
    }

    /**
     * Returns a new list of type-2 posts, so edits to it do not change themes.
     */
    public ArrayList getVideoThemes() {
        ArrayList<CircleTheme> videoThemes = new ArrayList<>();
        for (CircleTheme theme : themes) {
            if (theme.getType() == 2)
                videoThemes.add(theme);
        }
        return videoThemes;
    }

    /**
     * Sets myLike and moves the count by one without checking the previous state. For example, 5
     * likes give 6 with true and 4 with false.
     */
    public void updateLikeState(String id, boolean likeSelect) {
        if (id == null) return;
        for (CircleTheme theme : themes) {
            if (theme.getId().equals(id)) {
                theme.setMyLike(likeSelect ? 1 : 0);
                int likes=theme.getLikes();
                if (likeSelect){
                    likes+=1;
                }else {
                    likes-=1;
                }
                theme.setLikes(likes);
                notifyItemChanged(themes.indexOf(theme));
                break;
            }
        }
    }
}
