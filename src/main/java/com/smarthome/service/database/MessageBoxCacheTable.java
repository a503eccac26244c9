/*
 * Caches message box entries in a SQLite table, one row per item with time, title, detail and an
 * integer type. insertMessageCache writes a MessageBoxData's items, queryMessageCacheByType
 * rebuilds a MessageBoxData from the rows of one type, and deleteMessageCacheByType clears that
 * type. All three go through OpenHelperUtil directly, while the BaseTable data methods are stubs
 * that touch nothing.
 */
package com.smarthome.service.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smarthome.service.service.data.MessageBoxData;

import java.util.ArrayList;

public class MessageBoxCacheTable implements BaseTable {
    private final String MESSAGCACHEETABLE = "table_cache_message";
    private final String ID = "id";
    private final String TIME = "messageTime";
    private final String TITLE = "messageTitle";
    private final String DETAIL = "messageDetail";
    private final String TYPE = "messageType";
    private MplanetDBOpenHelper openHelper;

    public MessageBoxCacheTable(MplanetDBOpenHelper openHelper) {
        this.openHelper = openHelper;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        String cacheMessageTable =
                "create TABLE if not exists " + MESSAGCACHEETABLE + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + TIME + " LONG,"
                        + TITLE + " varchar(64),"
                        + DETAIL + " varchar(64),"
                        + TYPE + " INTEGER" + ");";
        db.execSQL(cacheMessageTable);
    }

    /**
     * Version changes leave this table and its rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * The four BaseTable data methods here return 0 or null without any database access; use the
     * typed methods below.
     */
    @Override
    public int delete(String whereClause, String whereArgs) {
        return 0;
    }

    @Override
    public long insert(ContentValues contentValue) {
        return 0;
    }

    @Override
    public Cursor query(String selectTarget, String selectValue) {
        return null;
    }

    @Override
    public long update(ContentValues contentValue, String selectTarget, String selectValue) {
        return 0;
    }


    public void deleteMessageCacheByType(int type) {
        // The int type is passed as its decimal text, so type 3 becomes "3".
        OpenHelperUtil.delete(openHelper.getWritableDatabase(), MESSAGCACHEETABLE, TYPE, "" + type);
    }


    public void insertMessageCache(MessageBoxData dataList) {
        // A null holder, a null list or an empty list inserts nothing.
        if (dataList == null || dataList.getItem() == null || dataList.getItem().size() == 0)
            return;
        for (MessageBoxData.Data bean : dataList.getItem()) {
            // Each item is inserted in its own call, asking the helper for the writable database
            // every time.
            OpenHelperUtil.insert(openHelper.getWritableDatabase(), MESSAGCACHEETABLE, packetContentValue(bean));
        }
    }


    public MessageBoxData queryMessageCacheByType(int type) {
        // Starts with an empty list, so a type with no rows yields an empty holder rather than
        // null.
        MessageBoxData messageBoxData = new MessageBoxData();
        messageBoxData.setItem(new ArrayList<MessageBoxData.Data>());
        Cursor cursor = OpenHelperUtil.query(openHelper.getReadableDatabase(), MESSAGCACHEETABLE, TYPE, "" + type);
        if (cursor == null) {
            // Null is returned only when OpenHelperUtil gives no cursor.
            messageBoxData = null;
        } else {
            while (cursor.moveToNext()) {
                MessageBoxData.Data bean = messageCacheFormCursor(cursor);
                if (bean != null)
                    messageBoxData.getItem().add(bean);
            }
            cursor.close();
        }
        return messageBoxData;
    }

    /**
     * 存放数据
     */
    protected ContentValues packetContentValue(MessageBoxData.Data data) {
        ContentValues temp = new ContentValues();
        temp.put(TIME, data.getTime());
        temp.put(TITLE, data.getTitle());
        temp.put(DETAIL, data.getDetail());
        temp.put(TYPE, data.getType());
        return temp;
    }


    /**
     * 获取数据
     */
    protected MessageBoxData.Data messageCacheFormCursor(Cursor cursor) {
        // Data is an inner class, so a throwaway MessageBoxData instance is needed to construct
        // it.
        MessageBoxData.Data temp = new MessageBoxData().new Data();
        if (cursor != null) {
            int time = cursor.getColumnIndex(TIME);
            int title = cursor.getColumnIndex(TITLE);
            int detail = cursor.getColumnIndex(DETAIL);
            int type = cursor.getColumnIndex(TYPE);
            temp.setTime(cursor.getLong(time));
            temp.setTitle(cursor.getString(title));
            temp.setDetail(cursor.getString(detail));
            temp.setType(cursor.getInt(type));
        } else {
            temp = null;
        }
        return temp;
    }
}
