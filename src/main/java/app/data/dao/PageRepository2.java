/*
 * Writes Page objects into the page table, one statement per page. toValues maps a Page to columns
 * and leaves out position when it is null. That gap is what lets insertPages fill in the next free
 * position and updatePages keep the stored one.
 */
package app.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.selveno.bdelements.entity.Page;

/**
 * 写本地频道表。insertPages/updatePages/deletePages write at once on the calling thread (the
 * repository callbacks call them from the database thread); updatePagesInBackground queues the
 * write on the database thread.
 */
public class PageRepository2 {

    public final AppDatabase database;

    public PageRepository2(Context context) {
        database = AppDatabase.getInstance(context);
    }

    /**
     * A page already stored keeps its row. A page without a position goes after the others.
     */
    public void insertPages(Page... pages) {
        SQLiteDatabase db = database.getWritableDatabase();
        for (Page page : pages) {
            ContentValues values = toValues(page);
            values.put("id", page.getId());
            if (page.getPosition() == null) {
                // The position is computed for each page in turn, so two pages without positions
                // inserted into a table whose highest position is 4 get 5 and 6.
                values.put("position", nextPosition(db));
            }
            // CONFLICT_IGNORE skips a page whose id is already stored and leaves that row
            // untouched; updatePages is the call that changes it.
            db.insertWithOnConflict("page", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /**
     * A page without a position keeps the stored one, so a server list does not undo the order the
     * user chose.
     */
    public void updatePages(Page... pages) {
        SQLiteDatabase db = database.getWritableDatabase();
        for (Page page : pages) {
            db.update("page", toValues(page), "id = ?", new String[]{String.valueOf(page.getId())});
        }
    }

    public void deletePages(Page... pages) {
        SQLiteDatabase db = database.getWritableDatabase();
        for (Page page : pages) {
            db.delete("page", "id = ?", new String[]{String.valueOf(page.getId())});
        }
    }

    public void updatePagesInBackground(Page... pages) {
        AppDatabase.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                updatePages(pages);
            }
        });
    }

    public final ContentValues toValues(Page page) {
        ContentValues values = new ContentValues();
        values.put("title", page.getTitle());
        values.put("type", page.getType());
        values.put("config", page.getConfig());
        values.put("icon", page.getIcon());
        // A null commended is stored as 0, which PageRepository reads as a more-channels row.
        values.put("commended", page.getCommended() == null ? 0 : page.getCommended());
        if (page.getPosition() != null) {
            values.put("position", page.getPosition());
        }
        return values;
    }

    public final int nextPosition(SQLiteDatabase db) {
        // IFNULL makes an empty table, where MAX is NULL, start positions at 1.
        return (int) android.database.DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(position), 0) + 1 FROM page", null);
    }
}
