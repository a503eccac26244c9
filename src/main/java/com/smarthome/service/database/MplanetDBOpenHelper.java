/*
 * Opens the app's SQLite database file and hands table creation and version upgrades to the table
 * classes it owns. SQLiteOpenHelper calls onCreate when the file is new and onUpgrade when its
 * stored version is lower than DATABASE_VERSION; both wrap the database in a TableManager and pass
 * each table through it in a fixed order. The same table objects are exposed through getters, and
 * each keeps this helper to open databases later.
 */
package com.smarthome.service.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 管理数据庫的类
 */
public class MplanetDBOpenHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which for
     * MessageBoxTable drops and recreates its tables.
     */
    private static final int DATABASE_VERSION = 22;
    /**
     * Each table gets this helper at construction and uses it later to obtain readable or writable
     * databases.
     */
    private UserInfoTable userInfoTable = new UserInfoTable(this);
    private MessageBoxTable messageBoxTable = new MessageBoxTable(this);
    private TermBindListTable termBindListTable = new TermBindListTable(this);
    private LocationAddressTable locationAddressTable = new LocationAddressTable(this);
    private MessageBoxCacheTable messageBoxCacheTable = new MessageBoxCacheTable(this);

    /**
     * 构造函数
     */
    public MplanetDBOpenHelper(Context context, String name) {
        // The .db suffix is added here, so callers pass the bare name.
        super(context, name+".db", null, DATABASE_VERSION);
    }

    /**
     * 创建数据库表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Tables are created in this order on the same database during one onCreate call.
        TableManager tableManager = new TableManager(db);
        tableManager.createTable(userInfoTable);
        tableManager.createTable(messageBoxTable);
        tableManager.createTable(termBindListTable);
        tableManager.createTable(locationAddressTable);
        tableManager.createTable(messageBoxCacheTable);
    }

    /**
     * 升级数据库表
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        TableManager tableManager = new TableManager(db);
        tableManager.upgradeTable(userInfoTable, oldVersion,newVersion);
        tableManager.upgradeTable(messageBoxTable, oldVersion,newVersion);
        tableManager.upgradeTable(termBindListTable, oldVersion,newVersion);
        tableManager.upgradeTable(locationAddressTable, oldVersion, newVersion);
        tableManager.upgradeTable(messageBoxCacheTable, oldVersion, newVersion);
    }

    public UserInfoTable getUserInfoTable() {
        return userInfoTable;
    }

    /**
     * A replaced table object is the one onCreate and onUpgrade use from then on.
     */
    public void setUserInfoTable(UserInfoTable userInfoTable) {
        this.userInfoTable = userInfoTable;
    }

    public MessageBoxTable getMessageBoxTable() {
        return messageBoxTable;
    }

    public void setMessageBoxTable(MessageBoxTable messageBoxTable) {
        this.messageBoxTable = messageBoxTable;
    }

    public TermBindListTable getTermBindListTable() {
        return termBindListTable;
    }

    public void setTermBindListTable(TermBindListTable termBindListTable) {
        this.termBindListTable = termBindListTable;
    }

    public LocationAddressTable getLocationAddressTable() {
        return locationAddressTable;
    }

    public void setLocationAddressTable(LocationAddressTable locationAddressTable) {
        this.locationAddressTable = locationAddressTable;
    }

    public MessageBoxCacheTable getMessageBoxCacheTable(){
        return this.messageBoxCacheTable;
    }

    public void setMessageBoxCacheTable(MessageBoxCacheTable messageBoxCacheTable){
        this.messageBoxCacheTable = messageBoxCacheTable;
    }
}
