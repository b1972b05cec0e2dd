/*
 * Keeps the mission configs in the SQLite table integral_config, with an integer id as key, the
 * type, and the config serialised by Gson. Reads go through query, which getConfig and
 * queryConfigs wrap in a Maybe so the caller picks the thread. save and clear do the writes.
 * query, save and clear are synchronized, and each one closes the helper when done, so no
 * connection stays open between calls.
 */
package com.selveno.bdintegral.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.selveno.bdintegral.entity.IntegralConfig;

import io.reactivex.rxjava3.core.Maybe;

import java.util.ArrayList;
import java.util.List;

/**
 * The local copy of the mission list: one row per mission, keyed by its id, with its type and the
 * whole config as JSON. The reward hooks read a mission's completed state here before they ask
 * the server, and the points screen shows the stored list before the server's arrives.
 */
public class IntegralDatabase extends SQLiteOpenHelper {
    public final Gson gson = new Gson();

    public IntegralDatabase(Context context) {
        // onUpgrade is empty, so raising the version here leaves the existing table and rows as
        // they are.
        super(context, "integral.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE integral_config (id INTEGER PRIMARY KEY, type INTEGER, config TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The mission with this id; empty when it is not stored.
     */
    public Maybe<IntegralConfig> getConfig(long id) {
        // fromCallable reads nothing until subscription. Returning null makes the Maybe complete
        // empty instead of emitting a value.
        return Maybe.fromCallable(() -> {
            List<IntegralConfig> configs = query("id = ?", String.valueOf(id));
            return configs.isEmpty() ? null : configs.get(0);
        });
    }

    public Maybe<List<IntegralConfig>> queryConfigs() {
        // A null selection returns every stored mission, ordered by id.
        return Maybe.fromCallable(() -> query(null));
    }

    public Maybe<List<IntegralConfig>> queryConfigs(int type) {
        return Maybe.fromCallable(() -> query("type = ?", String.valueOf(type)));
    }

    /**
     * Each call opens the file and closes it again; one call at a time.
     */
    public synchronized List<IntegralConfig> query(String selection, String... args) {
        List<IntegralConfig> configs = new ArrayList<>();
        // Only the config column is read, and rows come back ordered by id. Try-with-resources
        // closes the cursor before close() shuts the database.
        try (Cursor cursor = getReadableDatabase().query("integral_config", new String[]{"config"},
                selection, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                configs.add(gson.fromJson(cursor.getString(0), IntegralConfig.class));
            }
        }
        close();
        return configs;
    }

    /**
     * Stores the configs, each over the stored one with the same id.
     */
    public synchronized void save(IntegralConfig... configs) {
        SQLiteDatabase db = getWritableDatabase();
        for (IntegralConfig config : configs) {
            ContentValues values = new ContentValues();
            values.put("id", config.getId());
            values.put("type", config.getType());
            values.put("config", gson.toJson(config));
            // CONFLICT_REPLACE removes any row with the same id and inserts the new one, so saving
            // the same mission twice still leaves one row.
            db.insertWithOnConflict("integral_config", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        close();
    }

    public synchronized void clear() {
        // A null where-clause deletes every row, while the table itself is kept.
        getWritableDatabase().delete("integral_config", null, null);
        close();
    }
}
