/*
 * Splits icon menu items into pages of columnCount times lineCount items and shows them in a
 * ViewPager with a row of page indicator dots. The constructor inflates the layout and installs a
 * PagerAdapter backed by the pages list and the pageCount field, plus a listener that moves the
 * enabled state between dots. setData sizes the pager from the visible row count, rebuilds the
 * pages and dots, and notifies the adapter; each page is a GridView filled by IconMenuAdapter.
 * createPage reads the data field, so it works only after setData has stored it.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Icon;
import com.selveno.bdelements.entity.IconItem;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import app.channel.IconMenuAdapter;
import display.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图标菜单（分页式）
 */
public class IconMenuView extends LinearLayout {
    public FontTextView title;
    public ViewPager pager;
    public LinearLayout pointContainer;
    public final Context context;
    public PagerAdapter pagerAdapter;
    public boolean hasTitle;
    public Icon data;
    /**
     * Index of the dot that is currently enabled; it has to track the shown page because
     * onPageSelected disables the dot at this index.
     */
    public int selectedIndex=0;
    public int pageCount=0;
    public List pages=new ArrayList();

    public IconMenuView(Context context) {
        super(context);
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.element_icon_menu_pager,this);
        title=findViewById(R.id.title);
        pointContainer=findViewById(R.id.ll_banner_point);
        pager=findViewById(R.id.icon_pager);
        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Pages are prebuilt views, so instantiateItem adds the stored view and returns that same
        // view as its key, which isViewFromObject compares by identity.
        pagerAdapter =new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view==object;
            }

            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView((View) pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view from the pager; it stays in pages so it can be added
                // again when the user swipes back.
                container.removeView((View) pages.get(position));
            }
        };
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Dots are added in page order, so the child at a page's position is that page's
                // dot.
                pointContainer.getChildAt(position).setEnabled(true);
                pointContainer.getChildAt(selectedIndex).setEnabled(false);
                selectedIndex=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setData(Icon data){
        this.data=data;
        hasTitle=data.getShowTitle()==1;
        //初始化pager参数，动态设置高度
        List<IconItem> items=this.data.getItems();
        int lineHeight=context.getResources().getInteger(R.integer.iconViewLineHeight);
        ViewGroup.LayoutParams layoutParams=pager.getLayoutParams();
        //限制 最大可展示行数
        int showLines=(int)Math.min(Math.ceil(items.size()*1.0/data.getColumnCount()),data.getLineCount());
        // If the lineHeight resource were 70, two rows would give 2*70 + 1*15 + 10 = 165dp,
        // converted to pixels.
        layoutParams.height= DensityUtil.dp2px(context,
                showLines * lineHeight +//项目占用高度
                        (showLines - 1) * 15 + //项目间间距
                        10);//页面下间距
        pager.setLayoutParams(layoutParams);
        // Items per page; it must not be zero because the page count below divides by it.
        int pageSize=this.data.getColumnCount()*this.data.getLineCount();;
        //初始化标题
        if (!hasTitle) {
            title.setVisibility(GONE);
        } else {
            title.setText(this.data.getTitle());
        }
        // Resets to the first page and first dot before rebuilding, so selectedIndex matches the
        // dot that createPoint enables.
        pager.setCurrentItem(0,false);
        selectedIndex=0;
        //按每页容量拆分为多页
        pageCount=(items.size()+pageSize-1)/pageSize;
        pages.clear();
        pointContainer.removeAllViews();
        // Page i takes items from i*pageSize up to min((i+1)*pageSize, size): with 10 items and a
        // pageSize of 8, pageCount is (10+7)/8 = 2, so the pages hold items 0-7 and 8-9.
        for (int i = 0; i < pageCount; i++) {
            pages.add(createPage(items.subList(i*pageSize,Math.min(pageSize*(i+1),items.size()))));
            // Dots are created only when there is more than one page to switch between.
            if (pageCount>1){
                pointContainer.addView(createPoint(i));
            }
        }
        if (pageCount<=1){
            pointContainer.setVisibility(View.GONE);
        }
        // Makes the ViewPager read getCount again and rebuild its pages from the new list.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one page as a GridView with the data's column count, so setData must have stored data
     * first.
     */
    public final View createPage(List items){
        View v= View.inflate(context, R.layout.element_icon_menu,null);
        GridView gv=v.findViewById(R.id.icon_list);
        gv.setNumColumns(data.getColumnCount());
        gv.setAdapter(new IconMenuAdapter(context,items));
        return v;
    }

    /**
     * Each dot is a 4dp square using a selector background; the first starts enabled with no
     * margin, and later dots start disabled with a 4dp left gap, matching selectedIndex 0.
     */
    public final View createPoint(int index){
        BaseImageView v=new BaseImageView(context);
        v.setBackgroundResource(R.drawable.selector_point);
        LinearLayout.LayoutParams params=new LayoutParams(DensityUtil.dp2px(context,4),DensityUtil.dp2px(context,4));
        if (index!=0){
            params.leftMargin=DensityUtil.dp2px(context,4);
            v.setEnabled(false);
        }
        v.setLayoutParams(params);
        return v;
    }
}
