/*
 * Robolectric tests of the news module's page blocks. One set uses a blocks-only page (page 301)
 * opened through a link; another uses recommend blocks built directly by
 * ElementPresenter.createContentView from elements with a JSON config. Each test waits until the
 * backend's data reaches the views, laying out RecyclerViews where a view holder or row text is
 * needed. It then checks text order, a subscribe button's change and its stored row, or the view a
 * style selects.
 */
package com.selveno.bdarticles.view;

import static com.selveno.bdarticles.ArticlePages.fragment;
import static com.selveno.bdarticles.ArticleTestSupport.rows;
import static com.selveno.bdarticles.ArticleTestSupport.signInNewUser;
import static com.selveno.bdarticles.ArticleTestSupport.startBackend;
import static com.selveno.bdarticles.ArticleTestSupport.texts;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static com.selveno.bdarticles.VideoTests.layout;
import static com.selveno.bdarticles.VideoTests.open;
import static com.selveno.bdarticles.VideoTests.viewOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.ArticleListActivity;
import com.selveno.bdarticles.fragment.DTIYNoChanneFragment;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdelements.activity.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import c2.ElementPresenter;
import core.FactoriesByTypeTest;

/**
 * The news module's page blocks on a page of blocks alone: recommended articles, a row of videos,
 * a notice ticker and recommended media accounts, each filled from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ElementViewsTest {

    @Test
    public void theBlocksShowTheirArticlesVideosNoticesAndMedia() throws Exception {
        startBackend();
        PageActivity page = open("bdy://page?id=301", PageActivity.class);
        DTIYNoChanneFragment blocks = fragment(page, DTIYNoChanneFragment.class);
        View container = blocks.getView().findViewById(R.id.container);
        // One text from each of the four blocks, so every block has loaded before the order
        // checks.
        waitFor(() -> texts(container).contains("电子报：今日头版|") && texts(container).contains("春节庙会现场视频|")
                && texts(container).contains("便民：停水通知|") && texts(container).contains("融媒体中心|"));
        String shown = texts(container);
        // The articles block's title must come before the video block's title in the container's
        // text.
        assertTrue(shown, shown.indexOf("今日推荐|") < shown.indexOf("精彩视频|"));
        // The account's row shows these three texts back to back.
        assertTrue(shown, shown.contains("政务服务|办事指南与通知|订阅|"));
    }

    /**
     * The media block's accounts come with the page's blocks; subscribing to one from the block
     * turns its button once the stand-in has it.
     */
    @Test
    public void theMediaBlockSubscribesToAnAccount() throws Exception {
        String user = signInNewUser().get("id").getAsString();
        PageActivity page = open("bdy://page?id=301", PageActivity.class);
        View blocks = fragment(page, DTIYNoChanneFragment.class).getView();
        waitFor(() -> texts(blocks).contains("政务服务|"));
        // The accounts list inside the media block's view.
        RecyclerView accounts = viewOf(blocks, MediaAreaCommendView.class).findViewById(R.id.list);
        // Laying out first creates the view holders; findViewHolderForAdapterPosition returns null
        // for positions that haven't been laid out.
        layout(accounts);
        TextView button = accounts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.follow_btn);
        assertEquals("订阅", button.getText().toString());
        // The button's text changes only after the server stores the subscription, hence the wait
        // for 已订阅.
        button.performClick();
        waitFor(() -> "已订阅".equals(button.getText().toString()));
        // The fresh user's first subscription row must name the account at position 1.
        assertEquals("md2", rows("subscriptions", "userId", user).get(0).get("mediaId").getAsString());
    }

    /**
     * The style of a recommend block picks its view: 1 a list, 2 a scrolling row, 0 a square (here
     * on a dark page), each with the channel's articles that have pictures; the list's "more" opens
     * the channel's feed.
     */
    @Test
    public void theRecommendBlocksStylePicksItsView() throws Exception {
        startBackend();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Shared config prefix: each use appends the style digit and the closing brace, e.g.
        // config + "1}" ends with "style":1}.
        String config = "{\"channel_id\":2,\"show_title\":1,\"show_more\":1,\"count\":2,\"style\":";
        View list = new ElementPresenter().createContentView(FactoriesByTypeTest.element(ElementPresenter.ARTICLE_COMMEND, config + "1}", 0), host, null);
        View row = new ElementPresenter().createContentView(FactoriesByTypeTest.element(ElementPresenter.ARTICLE_COMMEND, config + "2}", 0), host, null);
        // The dark flag is added to the element's Gson JSON form, which is then read back as an
        // Element for the square view.
        JsonObject dark = new Gson().toJsonTree(FactoriesByTypeTest.element(ElementPresenter.ARTICLE_COMMEND, config + "0}", 0)).getAsJsonObject();
        dark.addProperty("dark", true);
        View square = new ElementPresenter().createContentView(new Gson().fromJson(dark, Element.class), host, null);
        ListCommendView2 listView = viewOf(list, ListCommendView2.class);
        ScrollCommendView rowView = viewOf(row, ScrollCommendView.class);
        SquareCommendView squareView = viewOf(square, SquareCommendView.class);
        // Only the square view is set as the host's content.
        host.setContentView(square);
        // Each poll lays out all three views again, so content that arrives after creation is laid
        // out before their texts are read.
        waitFor(() -> {
            layout(list);
            layout(row);
            layout(square);
            return texts(listView).contains("图集：雪后的老街|") && texts(rowView).contains("图集：雪后的老街|")
                    && texts(squareView).contains("图集：雪后的老街|");
        });
        // on a dark page the square shows its dark layout alone
        assertEquals(1, squareView.getChildCount());
        // Its single child carries the dark layout's background color.
        assertEquals(0xFF222222, ((ColorDrawable) squareView.getChildAt(0).getBackground()).getColor());

        // The list view's more button opens ArticleListActivity from the host.
        listView.more.performClick();
        assertEquals(ArticleListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
