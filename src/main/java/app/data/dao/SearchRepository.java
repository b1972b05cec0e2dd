/*
 * Keeps the search history in the search table. Every insert, delete, clear and load is queued on
 * the shared database thread, so they run in the order they were called. Ids decide recency: loads
 * sort by id, highest first, and the trim after an insert keeps the LIMIT highest ids.
 */
package app.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selveno.bdelements.entity.search.Search;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史：最新的在前，最多保留 LIMIT 条。Writes run on the database thread in order; the load
 * callback runs there too.
 */
public class SearchRepository {

    public static final int LIMIT = 10;

    public final AppDatabase database;

    public SearchRepository(Context context) {
        database = AppDatabase.getInstance(context);
    }

    public interface Callback {
        void onLoaded(List<Search> searches);
    }

    public void deleteSearch(String value) {
        AppDatabase.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                database.getWritableDatabase().delete("search", "value = ?", new String[]{value});
            }
        });
    }

    /**
     * Inserts the searches, then drops the oldest beyond LIMIT.
     */
    public void insertSearches(Search... searches) {
        AppDatabase.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = database.getWritableDatabase();
                for (Search search : searches) {
                    ContentValues values = new ContentValues();
                    values.put("id", search.getId());
                    values.put("value", search.getValue());
                    // CONFLICT_REPLACE overwrites the row with the same id, so saving a search
                    // again under an existing id replaces it instead of failing.
                    db.insertWithOnConflict("search", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                // With LIMIT 10 and rows holding ids 1 to 12, rows 1 and 2 are deleted and 3 to 12
                // stay.
                db.delete("search", "id NOT IN (SELECT id FROM search ORDER BY id DESC LIMIT ?)", new String[]{String.valueOf(LIMIT)});
            }
        });
    }

    public void clearSearches() {
        AppDatabase.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                database.getWritableDatabase().delete("search", null, null);
            }
        });
    }

    public void loadSearches(Callback callback) {
        AppDatabase.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<Search> searches = new ArrayList<>();
                try (Cursor cursor = database.getReadableDatabase().query("search", null, null, null, null, null, "id DESC")) {
                    while (cursor.moveToNext()) {
                        // Reading by index 0 and 1 relies on the column order id, value that
                        // onCreate gives the table.
                        searches.add(new Search(cursor.getLong(0), cursor.getString(1)));
                    }
                }
                // An empty table gives the callback an empty list.
                callback.onLoaded(searches);
            }
        });
    }
}
