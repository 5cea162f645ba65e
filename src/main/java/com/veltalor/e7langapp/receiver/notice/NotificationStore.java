/*
 * Persists shown push notices in one SQLite table and reads them back newest first. A single
 * shared instance wraps the helper. Its synchronized methods serialise inserts and reads across
 * threads, and each call opens the database, does its work and closes it again. The helper creates
 * the table through createTableSql, so that statement must stay in step with the column constants
 * used by add and getAll.
 */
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

    /**
     * These values are the real column names and differ from the constant names: the message id
     * lives in column timestamp and the title in time_text. Changing a value changes the schema.
     */
    private static final String TABLE_NAME = "notice";
    private static final String ID = "_id";
    private static final String KIND = "kind";
    private static final String MSG_ID = "timestamp";
    private static final String TITLE = "time_text";
    private static final String CONTENT = "content";
    private static final String ACTIVITY = "url";
    private static final String ACTION_TYPE = "target_class";
    private static final String SHOWN_TIME = "label";

    private static NotificationStore instance;
    private WaveDbHelper helper;

    private NotificationStore(Context context) {
        // The application context is kept, so the singleton never holds on to whichever activity
        // first asked for it.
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
        // Because of "if not exists", editing this statement has no effect on a table that already
        // exists on a device.
        return "create table if not exists " + TABLE_NAME + " (" +
                ID + " integer primary key autoincrement," +
                KIND + " integer," +
                MSG_ID + " integer," +
                TITLE + " text," +
                CONTENT + " text," +
                ACTIVITY + " text," +
                ACTION_TYPE + " integer," +
                SHOWN_TIME + " text)";
    }

    /**
     * Every field of the notice becomes one new row, and the autoincrement id gives later inserts
     * higher ids, which getAll relies on for its order.
     */
    public synchronized void add(NoticeInfo info) {
        ContentValues values = new ContentValues();
        values.put(KIND, info.getKind());
        values.put(MSG_ID, info.getMsgId());
        values.put(TITLE, info.getTitle());
        values.put(CONTENT, info.getContent());
        values.put(ACTIVITY, info.getActivity());
        values.put(ACTION_TYPE, info.getActionType());
        values.put(SHOWN_TIME, info.getShownTime());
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
        // The projection order fixes the cursor indices read below, 0 for kind through 6 for shown
        // time. Sorting by the autoincrement id descending puts the last inserted row first.
        Cursor cursor = db.query(TABLE_NAME,
                new String[]{KIND, MSG_ID, TITLE, CONTENT, ACTIVITY, ACTION_TYPE, SHOWN_TIME},
                null, null, null, null, ID + " desc");
        while (cursor.moveToNext()) {
            // Only kind turns SQL NULL into a Java null. The other columns are read with the plain
            // getters.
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
