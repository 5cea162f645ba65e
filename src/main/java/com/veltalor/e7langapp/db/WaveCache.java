/*
 * Keeps a string key-value cache in the wave_cache SQLite table, with an in-memory map alongside
 * it. It is a lazily created singleton. Each database method opens a new helper and writable
 * database, wraps its work in a transaction and closes the database after. save chooses between
 * insert and update by checking the map, which loadAll fills from stored rows. getValue always
 * reads from the database.
 */
package com.veltalor.e7langapp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.veltalor.e7langapp.utils.config.AppContext;

import java.util.HashMap;

/**
 * cache缓存
 */
public class WaveCache {
    private static WaveCache instance;
    /**
     * Reassigned by every database method, and closed by each one before it returns.
     */
    private SQLiteDatabase db;
    public static final String TABLE_NAME = "wave_cache";
    /**
     * Consulted only by save, to choose between insert and update; getValue never reads it.
     */
    private HashMap<String, String> cache = new HashMap<String, String>();

    private WaveCache() {
        new DatabaseHelper(AppContext.getInstance().getContext());
    }

    public static WaveCache getInstance() {
        // Created on the first call.
        if (instance == null) {
            instance = new WaveCache();
        }
        return instance;
    }

    /*备注：put 跟 get 需要子线程*/
    public String getValue(String key) {
        return query(key);
    }

    public void put(String key, String value) {
        save(key, value);
    }

    /*如果存在就更新*/
    public void save(String key, String value) {
        // TextUtils.isEmpty is true for null or "", so a key missing from the map, or mapped to an
        // empty value, takes the insert path. If a key is already stored but loadAll has not run,
        // it gets a second row, because the key column has no unique constraint.
        if (TextUtils.isEmpty(cache.get(key))) {//不存在缓存的数据下，保存到缓存和数据库
            // The map is filled before the database write.
            cache.put(key, value);
            db = new DatabaseHelper(AppContext.getInstance().getContext()).getWritableDatabase();
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put(WaveCacheSchema.KEY, key);
            contentValues.put(WaveCacheSchema.CONTEXT, value);
            db.insert(TABLE_NAME, null, contentValues);
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        } else {//存在就更新
            // The update path writes only to the database; the map keeps the value from the first
            // save, which save uses only for its emptiness check.
            update(key, value);
        }
    }

    /**
     * 删除
     */
    public void delete(String key) {
        // Removes every row with this key, and its entry in the in-memory map.
        cache.remove(key);
        db = new DatabaseHelper(AppContext.getInstance().getContext()).getWritableDatabase();
        db.beginTransaction();
        // The key is passed as a bound argument rather than spliced into the SQL.
        String selection = WaveCacheSchema.KEY + "=?";
        String[] selectionArgs = new String[]{key};
        db.delete(TABLE_NAME, selection, selectionArgs);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    public void update(String key, String value) {
        db = new DatabaseHelper(AppContext.getInstance().getContext()).getWritableDatabase();
        db.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put(WaveCacheSchema.CONTEXT, value);
        String selection = WaveCacheSchema.KEY + "=?";
        String[] selectionArgs = new String[]{key};
        // Changes every row that holds this key.
        db.update(TABLE_NAME, contentValues, selection, selectionArgs);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * 查询
     */
    private String query(String key) {
        db = new DatabaseHelper(AppContext.getInstance().getContext()).getWritableDatabase();
        db.beginTransaction();
        // Returned unchanged when no row matches the key.
        String v = "";
        Cursor cursor = db.query(TABLE_NAME, new String[]{WaveCacheSchema.KEY, WaveCacheSchema.CONTEXT},
                WaveCacheSchema.KEY + "=?", new String[]{String.valueOf(key)}, null, null, null);
        if (cursor.moveToFirst()) {
            // Walks every matching row, so if a key has several rows, the value of the last row
            // returned is kept.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String k = cursor.getString(0);//key
                v = cursor.getString(1);//value
                Log.d("wavecache", k + "  ----- " + v);
            }
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return v;
    }

    /**
     * Copies every stored row into the map; for a key with several rows, later rows overwrite
     * earlier ones.
     */
    public void loadAll() {
        db = new DatabaseHelper(AppContext.getInstance().getContext()).getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = db.query(TABLE_NAME, new String[]{WaveCacheSchema.KEY, WaveCacheSchema.CONTEXT},
                null, null, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String k = cursor.getString(0);//key
                String v = cursor.getString(1);//value
                cache.put(k, v);
                Log.d("wavecache", k + "   " + v);
            }
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Column names and the table's create and drop statements; the CONTEXT column holds the cached
     * value.
     */
    public static class WaveCacheSchema {
        public static String KEY = "key";
        public static String CONTEXT = "context";
        /**
         * _id is the only key; the key column is plain text and allows repeats.
         */
        public static String CREATE_TABLE =
                "create table if not exists " + TABLE_NAME + " (" +
                        "_id integer primary key autoincrement," +
                        KEY + " text," +
                        CONTEXT + " text)";
        public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    }
}
