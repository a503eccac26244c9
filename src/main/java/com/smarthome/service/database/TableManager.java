/*
 * Runs create and upgrade calls from the open helper on each BaseTable against one database given
 * at construction, skipping a null table.
 */
package com.smarthome.service.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 表管理，用于对表的创建及更新版本等进行操作
 */
public class TableManager {
    private SQLiteDatabase sqLiteDatabase;

    public TableManager(SQLiteDatabase sqLiteDatabase){
        this.sqLiteDatabase = sqLiteDatabase;
    }

    public void createTable(BaseTable baseTable){
        if (baseTable != null){
            baseTable.onCreate(sqLiteDatabase);
        }
    }

    public void upgradeTable(BaseTable baseTable, int oldVersion, int newVersion){
        if (baseTable != null){
            baseTable.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        }
    }
}
