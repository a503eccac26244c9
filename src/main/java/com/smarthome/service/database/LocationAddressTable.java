/*
 * Stores location address records in a SQLite table reached through the open helper, with address
 * path as the lookup key. Every write stamps the current time as the creation time.
 * insertRecorderAddress trims the oldest row once the row count passes a cap, and lookup by path
 * builds an entity from the last matching row. The BaseTable methods forward to OpenHelperUtil
 * with the readable or writable database.
 */
package com.smarthome.service.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class LocationAddressTable implements BaseTable {
    private final String LOCATIONADDRESSTABLE = "table_location_address";
    private final String CREATETIME = "createTime";
    private final String USERNAME = "userName";
    private final String ADDRESSPATH = "addressPath";
    private final String ADDRESSCONTENT = "addressContent";
    /**
     * The row cap is only checked by insertRecorderAddress; the plain insert method skips this
     * check.
     */
    private final Long MAX_NUM = 100L;
    private MplanetDBOpenHelper openHelper;

    public LocationAddressTable(MplanetDBOpenHelper openHelper) {
        this.openHelper = openHelper;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        String addressTable =
                "create TABLE if not exists " + LOCATIONADDRESSTABLE + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + CREATETIME + " varchar(64),"
                        + USERNAME + " varchar(64),"
                        + ADDRESSPATH + " varchar(128),"
                        + ADDRESSCONTENT + " varchar(128)" + ");";
        db.execSQL(addressTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table with all saved addresses and recreates it empty, whatever the
        // old and new versions are.
        db.execSQL("DROP TABLE IF EXISTS " + LOCATIONADDRESSTABLE);
        onCreate(db);
    }

    @Override
    public int delete(String whereClause, String whereArgs) {
        return OpenHelperUtil.delete(openHelper.getWritableDatabase(), LOCATIONADDRESSTABLE, whereClause, whereArgs);
    }

    @Override
    public long insert(ContentValues contentValue) {
        return OpenHelperUtil.insert(openHelper.getWritableDatabase(), LOCATIONADDRESSTABLE, contentValue);
    }

    @Override
    public Cursor query(String selectTarget, String selectValue) {
        return OpenHelperUtil.query(openHelper.getReadableDatabase(), LOCATIONADDRESSTABLE, selectTarget, selectValue);
    }

    @Override
    public long update(ContentValues contentValue, String selectTarget, String selectValue) {
        return OpenHelperUtil.update(openHelper.getWritableDatabase(), LOCATIONADDRESSTABLE, contentValue, selectTarget, selectValue);
    }

    /**
     * Returns -1 for a null entity, otherwise the result of insert.
     */
    public long insertRecorderAddress(AddressEntitiy addressEntity) {
        if (addressEntity == null) {
            return -1;
        }
        ContentValues contentValues = new ContentValues();
        contentValues = packetContentValue(addressEntity);
        Long num = getCount();
        // Only counts above 100 trigger a delete. At 100 rows the insert makes 101; at 101 the
        // oldest row goes and the insert brings it back to 101, so the table settles at 101 rows.
        if (num > MAX_NUM) {
            deleteFirstData();
        }
        return insert(contentValues);
    }

    public long updateAddressByPath(AddressEntitiy addressEntitiy) {
        if (addressEntitiy == null) {
            return -1;
        }
        ContentValues contentValues = new ContentValues();
        contentValues = packetContentValue(addressEntitiy);
        // The path both selects the rows and is written back with the same value, and createTime
        // is reset to now by packetContentValue.
        return update(contentValues, ADDRESSPATH, addressEntitiy.getAddressPath());
    }

    /**
     * Returns null for an empty path, a null cursor or no match; when several rows share the path,
     * the last one read wins.
     */
    public AddressEntitiy queryRecorderAddressByPath(String path) {
        AddressEntitiy addressEntitiy = null;
        if (TextUtils.isEmpty(path)) {
            return addressEntitiy;
        }
        Cursor cursor = query(ADDRESSPATH, path);
        if (cursor == null) {
            return addressEntitiy;
        } else {
            while (cursor.moveToNext()) {
                addressEntitiy = packetRecorderAddressFormCursor(cursor);
            }
            cursor.close();
        }

        return addressEntitiy;
    }


    /**
     * 获取数据
     */
    protected AddressEntitiy packetRecorderAddressFormCursor(Cursor cursor) {
        // A null cursor yields null; otherwise each field is read by column name, so the cursor
        // must include all four columns.
        AddressEntitiy temp = new AddressEntitiy();
        if (cursor != null) {
            int createTime = cursor.getColumnIndex(CREATETIME);
            int userName = cursor.getColumnIndex(USERNAME);
            int addressPath = cursor.getColumnIndex(ADDRESSPATH);
            int addressContent = cursor.getColumnIndex(ADDRESSCONTENT);
            temp.setCreateTime(cursor.getString(createTime));
            temp.setAccount(cursor.getString(userName));
            temp.setAddressPath(cursor.getString(addressPath));
            temp.setAddressContent(cursor.getString(addressContent));
        } else {
            temp = null;
        }
        return temp;
    }


    /**
     * 存放数据
     */
    protected ContentValues packetContentValue(AddressEntitiy addressEntity) {
        ContentValues temp = new ContentValues();
        // The entity's own creation time is ignored: the current epoch millis go into a varchar
        // column and come back as a string.
        temp.put(CREATETIME, System.currentTimeMillis());
        temp.put(USERNAME, addressEntity.getAccount());
        temp.put(ADDRESSPATH, addressEntity.getAddressPath());
        temp.put(ADDRESSCONTENT, addressEntity.getAddressContent());
        return temp;
    }

    private long getCount() {
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // Counts every row, and the single result row holds the count at column 0.
        Cursor cursor = db.rawQuery("select count(*)from " + LOCATIONADDRESSTABLE, null);
        cursor.moveToFirst();
        long result = cursor.getLong(0);
        cursor.close();
        return result;
    }


    private void deleteFirstData() {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // AUTOINCREMENT ids only grow, so the smallest id is the oldest surviving row; on an empty
        // table nothing is deleted.
        String exceuteSql = "delete from " + LOCATIONADDRESSTABLE + " where id in (select min(" + "id" + ") from " + LOCATIONADDRESSTABLE + ")";
        db.execSQL(exceuteSql);
    }
}
