/*
 * Turns a list into an endless run of pager pages: any non-empty list reports Integer.MAX_VALUE
 * pages, each position maps to the item at position modulo the list size, and subclasses build the
 * page view.
 */
package com.selveno.bdelements.view.cardbanner;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerAdapter<T> extends PagerAdapter {
    private List<T> items = new ArrayList<>();

    abstract public View createView(Object object);

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        List<T> items = this.items;
        // For 3 items, position 99 shows item 0 and position 100 shows item 1.
        int pos = position % items.size();

        View view = createView(items.get(pos));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
