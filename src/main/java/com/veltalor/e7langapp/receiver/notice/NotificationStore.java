package com.veltalor.e7langapp.receiver.notice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送通知的存储：WaveDbHelper 数据库里的一张表，每条展示过的通知（NoticeInfo）一行
 */
public class NotificationStore {

    private static final String TABLE_NAME = "notice";
    private static final String ID = "_id";
    private static final String KIND = "kind";
    private static final String TIMESTAMP = "timestamp";
    private static final String TIME_TEXT = "time_text";
    private static final String CONTENT = "content";
    private static final String URL = "url";
    private static final String TARGET_CLASS = "target_class";
    private static final String LABEL = "label";

    private static NotificationStore instance;
    private WaveDbHelper helper;

    private NotificationStore(Context context) {
        helper = new WaveDbHelper(context.getApplicationContext());
    }

    public static synchronized NotificationStore getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationStore(context);
        }
        return instance;
    }

    /**
     * 建表语句，由 WaveDbHelper.onCreate 执行
     */
    public static String createTableSql() {
        return "create table if not exists " + TABLE_NAME + " (" +
                ID + " integer primary key autoincrement," +
                KIND + " integer," +
                TIMESTAMP + " integer," +
                TIME_TEXT + " text," +
                CONTENT + " text," +
                URL + " text," +
                TARGET_CLASS + " integer," +
                LABEL + " text)";
    }

    public synchronized void add(NoticeInfo info) {
        ContentValues values = new ContentValues();
        values.put(KIND, info.getKind());
        values.put(TIMESTAMP, info.getTimestamp());
        values.put(TIME_TEXT, info.getTimeText());
        values.put(CONTENT, info.getContent());
        values.put(URL, info.getUrl());
        values.put(TARGET_CLASS, info.getTargetClass());
        values.put(LABEL, info.getLabel());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * 全部通知，最新的在前
     */
    public synchronized List<NoticeInfo> getAll() {
        List<NoticeInfo> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME,
                new String[]{KIND, TIMESTAMP, TIME_TEXT, CONTENT, URL, TARGET_CLASS, LABEL},
                null, null, null, null, ID + " desc");
        while (cursor.moveToNext()) {
            list.add(new NoticeInfo(
                    cursor.isNull(0) ? null : cursor.getInt(0),
                    cursor.getLong(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getInt(5),
                    cursor.getString(6)));
        }
        cursor.close();
        db.close();
        return list;
    }
}
