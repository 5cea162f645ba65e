/*
 * Opens the weve.db SQLite file at schema version 1 and creates the wave_cache table on first use.
 */
package com.veltalor.e7langapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库初始化
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "weve.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(WaveCache.WaveCacheSchema.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table before recreating it, so every stored cache row is lost
        // whenever the version number rises.
        db.execSQL(WaveCache.WaveCacheSchema.DROP_TABLE);
        onCreate(db);
    }
}
