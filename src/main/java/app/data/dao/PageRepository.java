/*
 * Reads the page table into Page objects on the shared database thread and reports through a
 * Callback. Every query sorts by ORDER. Each run ends with one finish call, coming after either
 * onPagesLoaded or onLoadFailed. Only the overload that takes a commended value calls onStart, on
 * the caller's thread, before the query is queued.
 */
package app.data.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selveno.bdelements.entity.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取本地频道表。The callbacks run on the database thread; callers move to the UI thread themselves.
 */
public class PageRepository {

    /**
     * Higher commended values come first, then position, with rowid breaking ties; rows with
     * commended 2, 1 and 0 therefore read in that order.
     */
    public static final String ORDER = "commended DESC, position ASC, rowid ASC";

    public final AppDatabase database;

    public PageRepository(Context context) {
        database = AppDatabase.getInstance(context);
    }

    public interface Callback {
        default void onStart() {
        }

        void onPagesLoaded(List<Page> pages);

        /** The table can't be read. */
        default void onLoadFailed() {
        }

        void finish();
    }

    /** 所有频道 */
    public void loadPages(Callback callback) {
        query(null, null, callback);
    }

    /** 显示为标签的频道：固定频道在前，其后是我的频道 */
    public void loadCommended(Callback callback) {
        // The argument is bound as text, but the column's integer affinity makes SQLite compare
        // "0" as the number 0.
        query("commended > ?", new String[]{"0"}, callback);
    }

    /**
     * 某一类频道（0 更多, 1 我的, 2 固定），按位置排列。
     */
    public void loadPages(int commended, Callback callback) {
        callback.onStart();
        query("commended = ?", new String[]{String.valueOf(commended)}, callback);
    }

    public final void query(String selection, String[] args, Callback callback) {
        AppDatabase.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<Page> pages;
                try {
                    // Only RuntimeException is caught, and SQLiteException is one; the callback
                    // then gets onLoadFailed instead of a list, and finish still follows.
                    pages = read(selection, args);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    callback.onLoadFailed();
                    callback.finish();
                    return;
                }
                callback.onPagesLoaded(pages);
                callback.finish();
            }
        });
    }

    /**
     * Columns are found by name, so a missing column throws IllegalArgumentException, which query
     * turns into onLoadFailed; an empty table gives an empty list.
     */
    public final ArrayList<Page> read(String selection, String[] args) {
        ArrayList<Page> pages = new ArrayList<>();
        SQLiteDatabase db = database.getReadableDatabase();
        try (Cursor cursor = db.query("page", null, selection, args, null, null, ORDER)) {
            while (cursor.moveToNext()) {
                Page page = new Page();
                page.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                page.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                page.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
                page.setConfig(cursor.getString(cursor.getColumnIndexOrThrow("config")));
                page.setIcon(cursor.getString(cursor.getColumnIndexOrThrow("icon")));
                page.setCommended(cursor.getInt(cursor.getColumnIndexOrThrow("commended")));
                page.setPosition(cursor.getInt(cursor.getColumnIndexOrThrow("position")));
                pages.add(page);
            }
        }
        return pages;
    }
}
