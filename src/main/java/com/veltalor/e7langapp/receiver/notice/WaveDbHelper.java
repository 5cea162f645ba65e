/*
 * Opens or creates the SQLite file "HanSonWave.db" at version 1. On first creation it builds the
 * notification table from NotificationStore.createTableSql().
 */
package com.veltalor.e7langapp.receiver.notice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WaveDbHelper extends SQLiteOpenHelper {
    public WaveDbHelper(Context context) {
        // 第三个参数CursorFactory指定在执行查询时获得一个游标实例的工厂类,设置为null,代表使用系统默认的工厂类
        super(context, "HanSonWave.db", null, 1);  // 指定数据库版本信息
    }

    /**
     * 创建通知数据库的Sql语句
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(NotificationStore.createTableSql());
    }

    /**
     * Empty, so raising the version keeps old tables exactly as they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
