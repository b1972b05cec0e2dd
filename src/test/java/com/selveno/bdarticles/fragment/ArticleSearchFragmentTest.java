/*
 * Drives the search screen under Robolectric. It starts the backend, builds SearchActivity from a
 * real intent, types a query into the search box and fires the search action. It then polls until
 * the activity has swapped in an ArticleSearchFragment whose adapter holds two rows, and reads
 * those rows' text to confirm the query appears in each.
 */
package com.selveno.bdarticles.fragment;

import static com.selveno.bdarticles.ArticleTestSupport.startBackend;
import static com.selveno.bdarticles.ArticleTestSupport.texts;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.selveno.bdelements.R;
import com.selveno.bdelements.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The search screen's results, which the news module makes: the articles whose titles hold the
 * searched words.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleSearchFragmentTest {

    @Test
    public void aSearchListsTheMatchingArticles() throws Exception {
        startBackend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        EditText box = search.findViewById(R.id.search_text);
        box.setText("两会");
        // Sends the editor action that the keyboard's search key would send, so the activity's own
        // submit path runs rather than a direct call.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // The result arrives asynchronously, so the test polls. Each clause guards the next,
        // because currentFragment may still be another fragment and the adapter may not exist yet.
        waitFor(() -> search.currentFragment instanceof ArticleSearchFragment
                && ((ArticleSearchFragment) search.currentFragment).adapter != null
                && ((ArticleSearchFragment) search.currentFragment).adapter.getItemCount() == 2);
        String shown = texts(((ArticleSearchFragment) search.currentFragment).recyclerView);
        // Splitting on the query and subtracting one counts its occurrences: "a两会b两会c|" splits
        // into three parts, giving 2. The bar texts puts after each text keeps a final match from
        // being dropped by split's trailing-empty rule.
        assertEquals(2, shown.split("两会").length - 1);
    }
}
