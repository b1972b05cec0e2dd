/*
 * Opens PageActivity for a page given as JSON and finds the fragment it placed in its container.
 */
package com.selveno.bdarticles;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selveno.bdelements.activity.PageActivity;
import com.selveno.bdelements.entity.Page;

import org.robolectric.Robolectric;

/**
 * Pages of the home tabs as PageActivity shows them.
 */
public class ArticlePages {

    /**
     * A page once it is loaded: the page's type picks the fragment through FragmentFactory, the way
     * the home tab builds its channels.
     */
    public static PageActivity openPage(String page) {
        // The JSON is parsed with Gson into a Page, which is passed as the data extra.
        Intent intent = new Intent().putExtra("data", new Gson().fromJson(page, Page.class));
        return Robolectric.buildActivity(PageActivity.class, intent).setup().get();
    }

    public static <T extends Fragment> T fragment(PageActivity page, Class<T> type) {
        // type.cast throws if the container holds a fragment of another class, and returns null
        // when the container holds none.
        return type.cast(page.getSupportFragmentManager().findFragmentById(com.selveno.bdelements.R.id.fragment_container));
    }
}
