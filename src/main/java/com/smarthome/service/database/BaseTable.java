/*
 * Contract for table classes: each builds its schema in onCreate, handles version changes in
 * onUpgrade, and offers delete, insert, query and update keyed by a column name and value.
 */
package com.smarthome.service.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public interface BaseTable {
    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    int delete(String whereClause, String whereArgs);

    long insert(ContentValues contentValue);

    Cursor query(String selectTarget, String selectValue);

    long update(ContentValues contentValue, String selectTarget, String selectValue);

}
