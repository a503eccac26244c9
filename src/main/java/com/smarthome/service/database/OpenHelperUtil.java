/*
 * Static helpers that run single-table SQLite operations and return -1 or null when the database
 * is null or closed, instead of throwing. Callers pass the database, table name and a column and
 * value for the condition, and the value is bound as an argument.
 */
package com.smarthome.service.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

/**
 *
 * 数据库的具体操作的实现类
 */
public class OpenHelperUtil {

    public static int delete(SQLiteDatabase sqLiteDatabase, String table, String whereClause, String whereArgs){
        int code = -1;
        if (sqLiteDatabase == null || !sqLiteDatabase.isOpen()){
            code = -1;
        } else {
            // Builds "column =?" with one bound value, so only exact matches on a single column
            // are removed; returns the row count.
            code = sqLiteDatabase.delete(table, whereClause + " =?", new String[]{whereArgs});
        }
        return code;
    }

    public static int deleteAll(SQLiteDatabase sqLiteDatabase, String table){
        int code = -1;
        if (sqLiteDatabase == null || !sqLiteDatabase.isOpen()){
            code = -1;
        } else {
            // A null where clause removes every row in the table.
            code = sqLiteDatabase.delete(table, null, null);
        }
        return code;
    }


    public static long insert(SQLiteDatabase sqLiteDatabase, String table,  ContentValues values){
        long code = -1;
        if (sqLiteDatabase == null ){
            code = -1;
        } else if (!sqLiteDatabase.isOpen()){
            code = -1;
        } else {
            // Passing id as the null-column hack lets an empty ContentValues still insert a row. A
            // -1 from the database is turned into an exception, so -1 returned from here only
            // means no open database.
            code = sqLiteDatabase.insert(table, "id", values);
            if(code == -1)
            {
                throw new SQLException("Failed to insert row into " + table);
            }
        }
        return  code;
    }

    public static Cursor query(SQLiteDatabase sqLiteDatabase, String table, String selectTarget,String selectValue){
        Cursor cursor = null;
        if (sqLiteDatabase == null){
            cursor = null;
        } else if (!sqLiteDatabase.isOpen()){
            cursor = null;
        } else {
            // An empty selectTarget returns the whole table; otherwise the column is matched with
            // LIKE, so % or _ in selectValue act as wildcards.
            if (TextUtils.isEmpty(selectTarget)){
                cursor=sqLiteDatabase.rawQuery("select * from " +table ,
                        null);
            } else {
                cursor=sqLiteDatabase.rawQuery("select * from " + table
                                + " where " + selectTarget + " like ? ",
                        new String[]{selectValue});
            }
        }
        return cursor;
    }

    public static long update (SQLiteDatabase sqLiteDatabase, String table, ContentValues values, String selectTarget, String selectValue){
        long code = -1;
        if (sqLiteDatabase == null || !sqLiteDatabase.isOpen()){
            code = -1;
        } else {
            // Returns the number of rows changed, which is 0 when no row holds the given value.
            code= sqLiteDatabase.update(table,values,selectTarget +"=?",new String[]{selectValue});
        }
        return  code;
    }
}
