/*
 * Tests the channel editor on pages stored in the app database through PageRepository2. open()
 * builds the activity and then drains the database executor and the main looper, so the
 * asynchronous load has filled both grids before any assertion. A page's commended value places
 * it: 2 is fixed in my channels, 1 is mine, 0 is in "more", and position orders each grid. The
 * editor reports back through result codes and extras, and PageRepository reads the stored order
 * back as the tabs would.
 */
package com.selveno.bdelements;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.selveno.bdelements.activity.ChannelEditActivity;
import com.selveno.bdelements.entity.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.data.dao.AppDatabase;
import app.data.dao.PageRepository;
import app.data.dao.PageRepository2;

@RunWith(RobolectricTestRunner.class)
public class ChannelEditActivityTest {

    /**
     * Every test page gets the same type, 5, so only commended and position differ.
     */
    public static Page page(long id, String title, int commended, int position) {
        Page page = new Page();
        page.setId(id);
        page.setTitle(title);
        page.setType(5);
        page.setCommended(commended);
        page.setPosition(position);
        return page;
    }

    public static ChannelEditActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelEditActivity.class);
        ChannelEditActivity activity = Robolectric.buildActivity(ChannelEditActivity.class, intent).setup().get();
        // Waiting on an empty task lets the load queued by setup finish first when the executor
        // runs tasks in order; idling the main looper then delivers the result to the grids.
        AppDatabase.EXECUTOR.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Reads the adapter rather than the child views, so items not laid out still count.
     */
    public static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((Page) grid.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    public static void click(GridView grid, int position) {
        // Passes no view and the position as both position and id, which is all the item listener
        // needs here.
        grid.performItemClick(null, position, position);
    }

    /**
     * In edit mode a tap moves a channel between "my channels" and "more"; the fixed channel stays.
     * Closing returns the new list with code 200 and stores it, and the tabs read it back.
     */
    @Test
    public void movesChannelsAndStoresTheirPlaces() throws Exception {
        // 推荐 is fixed, 本地 and 视频 are mine, 专题 is in more.
        new PageRepository2(RuntimeEnvironment.getApplication()).insertPages(page(101, "推荐", 2, 1), page(102, "本地", 1, 2),
                page(103, "视频", 1, 3), page(104, "专题", 0, 4));
        ChannelEditActivity activity = open();
        GridView mine = activity.findViewById(R.id.my_channel_grid);
        GridView more = activity.findViewById(R.id.more_channel_grid);
        assertEquals(List.of("推荐", "本地", "视频"), titles(mine));
        assertEquals(List.of("专题"), titles(more));

        activity.findViewById(R.id.edit_btn).performClick();
        // The fixed channel ignores the tap; 本地 moves to the end of more, making it [专题, 本地], so
        // more's index 0 is 专题, which moves to the end of mine.
        click(mine, 0);
        click(mine, 1);
        click(more, 0);
        assertEquals(List.of("推荐", "视频", "专题"), titles(mine));
        assertEquals(List.of("本地"), titles(more));

        // Closing returns code 200 with the new list as the "mychannels" parcelable extra, in grid
        // order.
        activity.findViewById(R.id.close_btn).performClick();
        assertEquals(200, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        List<String> returned = new ArrayList<>();
        for (Page page : result.<Page>getParcelableArrayListExtra("mychannels")) returned.add(page.getTitle());
        assertEquals(List.of("推荐", "视频", "专题"), returned);

        AtomicReference<List<String>> tabs = new AtomicReference<>();
        new PageRepository(activity).loadCommended(new PageRepository.Callback() {
            @Override
            public void onPagesLoaded(List<Page> pages) {
                List<String> list = new ArrayList<>();
                for (Page page : pages) list.add(page.getTitle());
                tabs.set(list);
            }

            @Override
            public void finish() {
            }
        });
        // The assertion relies on the callback having run by the time the empty task completes.
        AppDatabase.EXECUTOR.submit(() -> { }).get();
        assertEquals(List.of("推荐", "视频", "专题"), tabs.get());
    }

    /**
     * At least one channel besides the fixed ones stays mine; outside edit mode a tap picks the
     * channel and closes with code 201.
     */
    @Test
    public void keepsOneChannelAndPicksOutsideEditMode() throws Exception {
        // Only 本地 is mine and there is no fixed channel, so it is the last one that may be
        // removed.
        new PageRepository2(RuntimeEnvironment.getApplication()).insertPages(page(201, "本地", 1, 1), page(202, "视频", 0, 2));
        ChannelEditActivity activity = open();
        GridView mine = activity.findViewById(R.id.my_channel_grid);

        activity.findViewById(R.id.edit_btn).performClick();
        // Removing it is refused with a toast and the grid stays as it was.
        click(mine, 0);
        assertEquals("请至少保留一个栏目", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("本地"), titles(mine));

        // The second tap on edit_btn leaves edit mode.
        activity.findViewById(R.id.edit_btn).performClick();
        click(mine, 0);
        assertEquals(201, shadowOf(activity).getResultCode());
        // The "selected" extra is the page's id, which here is also 201, the same number as the
        // result code.
        assertEquals(201L, shadowOf(activity).getResultIntent().getLongExtra("selected", -1));
    }
}
