/*
 * SQLiteOpenHelper singleton that creates the page and search tables and shares one single-thread
 * executor with the repositories. getInstance keys the singleton on the application context. Any
 * change of schema version drops both tables and recreates them empty, so stored channels and
 * searches are lost.
 */
package app.data.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地数据库：频道表 page（PageRepository / PageRepository2）与搜索历史表 search（SearchRepository）。
 * Every read and write runs on the one database thread, in the order it was asked for.
 */
public class AppDatabase extends SQLiteOpenHelper {

    public static final String NAME = "app.db";
    public static final int VERSION = 1;

    /**
     * A single thread runs queued tasks one at a time in the order they were submitted, so a load
     * queued after a write sees that write.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static AppDatabase instance;

    public final Context context;

    /**
     * One database per application.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        // Comparing against the application context rather than the one passed in means every
        // activity's context gets the same instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private AppDatabase(Context context) {
        super(context, NAME, null, VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE page (id INTEGER PRIMARY KEY, title TEXT, type INTEGER, config TEXT, icon TEXT, commended INTEGER, position INTEGER)");
        db.execSQL("CREATE TABLE search (id INTEGER PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS page");
        db.execSQL("DROP TABLE IF EXISTS search");
        onCreate(db);
    }
}
