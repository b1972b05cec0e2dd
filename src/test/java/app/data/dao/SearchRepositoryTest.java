/*
 * Drives SearchRepository the way the search screen does, deleting a term and then inserting it
 * again. It adds twelve terms, searches one earlier term again, then reads the history back
 * through load. The expected list is built from the rule that the ten newest entries are kept,
 * newest first.
 */
package app.data.dao;

import static org.junit.Assert.assertEquals;

import com.selveno.bdelements.entity.search.Search;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import common.IdGenerator;

@RunWith(RobolectricTestRunner.class)
public class SearchRepositoryTest {

    /**
     * The history keeps the newest LIMIT searches, newest first; a term searched again moves to the
     * top instead of showing twice (SearchActivity deletes it before inserting it anew).
     */
    @Test
    public void historyKeepsTheNewestTenOncePerTerm() throws Exception {
        SearchRepository repository = new SearchRepository(RuntimeEnvironment.getApplication());
        // After these twelve inserts only 词3 to 词12 remain, because the ten-entry limit drops 词1
        // and 词2.
        for (int i = 1; i <= 12; i++) {
            repository.deleteSearch("词" + i);
            repository.insertSearches(new Search(IdGenerator.nextId(), "词" + i));
        }
        // 词5 is still in the history, so searching it again moves it to the top without dropping
        // anything. The result is 词5, then 词12 down to 词6, then 词4 and 词3.
        repository.deleteSearch("词5");
        repository.insertSearches(new Search(IdGenerator.nextId(), "词5"));

        List<String> values = load(repository);
        List<String> expected = new ArrayList<>();
        expected.add("词5");
        for (int i = 12; i >= 3; i--) {
            if (i != 5) expected.add("词" + i);
        }
        assertEquals(expected, values);
    }

    /**
     * loadSearches delivers through a callback, so the list is passed back in an AtomicReference
     * that is safe to read across threads.
     */
    public static List<String> load(SearchRepository repository) throws Exception {
        AtomicReference<List<String>> values = new AtomicReference<>();
        repository.loadSearches(searches -> {
            List<String> list = new ArrayList<>();
            for (Search search : searches) list.add(search.getValue());
            values.set(list);
        });
        // Waiting on an empty task relies on AppDatabase.EXECUTOR running tasks in submission
        // order, so the load queued earlier has delivered before values is read.
        AppDatabase.EXECUTOR.submit(() -> { }).get();
        return values.get();
    }
}
