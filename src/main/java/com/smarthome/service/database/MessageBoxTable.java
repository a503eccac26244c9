/*
 * Stores a user's event and system messages in two SQLite tables and converts between rows and
 * EventMessage or SystemMessage objects. Writes flatten an object into column values with
 * packetEventContentValue or packetSystemContentValue, then run through OpenHelperUtil on a
 * database taken from the shared open helper at call time. Reads go the other way through
 * packetEventMessageFormCursor and packetSystemMessageFormCursor. getMessage merges both tables
 * with a UNION query that tags each row with its source, so one list can hold both kinds of
 * message.
 */
package com.smarthome.service.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.smarthome.service.service.user.EventMessage;
import com.smarthome.service.service.user.Message;
import com.smarthome.service.service.user.SystemMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用户的消息数据库的实现类
 */
public class MessageBoxTable implements BaseTable {

    /**
     * Table of device events; its rows carry an event type code and a comma-joined list of picture
     * names.
     */
    private final String EVENTMESSAGETABLE = "table_event_message";
    private final String SYSTEMMESSAGETABLE = "table_system_message";
    private final String ID = "id";
    /**
     * Not a stored column: it is only the alias the union queries give to the literal tag that
     * names a row's source table.
     */
    private final String MESSAGETYPE = "messageType";
    private final String MESSAGETYPE_EVENT = "event";
    private final String MESSAGETYPE_SYSTEM = "system";
    private final String MESSAGETIME = "messageTime";
    private final String MESSAGEDESCRIPTION = "messageDescription";
    private final String EVENTTYPE = "eventType";
    private final String ISNEW = "isNew";
    private final String PICTURES = "pictures";
    /**
     * Separator for the pictures column; every name is followed by it, so a stored value ends with
     * a trailing comma.
     */
    private static final String PICTURE_SPLIT = ",";
    private final String URL = "url";
    private final String SYSTEMTYPE = "systemType";

    /**
     * Codes stored in the systemType column; toSystemInt and toSystemType must map the same pairs
     * so a value reads back as it was written.
     */
    private final int SYSTEM_OTHER = 10;
    private final int SYSTEM_GENERALIZE = 11;
    private final int SYSTEM_ADVERTISE = 12;

    /**
     * Codes stored in the eventType column, kept in step by toEventInt and toEventType; any code
     * outside this set reads back as UNKNOWN.
     */
    private final int EVENT_VIBRATION = 1;
    private final int EVENT_LOW_BATTERY = 2;
    private final int EVENT_LOW_FLOW = 3;
    private final int EVENT_VIBRATION_IMAGE = 6;
    private final int EVENT_UNKNOWN = -1;

    /**
     * Shared helper; each operation asks it for a readable or writable database at call time
     * instead of keeping one open here.
     */
    private MplanetDBOpenHelper openHelper;
    public MessageBoxTable(MplanetDBOpenHelper openHelper){
        this.openHelper = openHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // messageTime holds milliseconds since the epoch, as taken from Date.getTime() when a
        // message is written.
        String eventMessageTable="create TABLE if not exists "+EVENTMESSAGETABLE+
                "("+ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                +MESSAGETIME+" LONG,"
                +MESSAGEDESCRIPTION+" varchar(64),"
                +EVENTTYPE+" INTEGER,"
                +ISNEW+" INTEGER,"
                +PICTURES+" TEXT"
                +");";

        // Same columns as the event table except eventType, plus url and systemType; the union
        // queries rely on the shared column names lining up.
        String systemMessageTable="create TABLE if not exists "+SYSTEMMESSAGETABLE+
                "("+ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                +MESSAGETIME+" LONG,"
                +MESSAGEDESCRIPTION+" varchar(64),"
                +URL+" varchar(64),"
                +SYSTEMTYPE+" INTEGER,"
                +ISNEW+" INTEGER,"
                +PICTURES+" TEXT"
                +");";

        db.execSQL(eventMessageTable);
        db.execSQL(systemMessageTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables and recreates them empty, so every stored message
        // is discarded; old rows are not migrated.
        db.execSQL("DROP TABLE IF EXISTS "+EVENTMESSAGETABLE);
        db.execSQL("DROP TABLE IF EXISTS "+SYSTEMMESSAGETABLE);
        onCreate(db);
    }

    @Override
    public int delete(String whereClause, String whereArgs) {
        return -1;
    }

    @Override
    public long insert(ContentValues values) {
        return -1;
    }

    @Override
    public Cursor query(String selectTarget, String selectValue) {
        return null;
    }

    @Override
    public long update(ContentValues values, String selectTarget, String selectValue) {
        return -1;
    }

    /**
     * Table-specific variants used inside this class; query matches selectTarget with LIKE against
     * selectValue.
     */
    protected Cursor query(String table, String selectTarget, String selectValue){
        return OpenHelperUtil.query(openHelper.getReadableDatabase(), table, selectTarget, selectValue);
    }

    protected long update(ContentValues values, String table, String selectTarget, String selectValue){
        return OpenHelperUtil.update(openHelper.getWritableDatabase(),table,values,selectTarget,selectValue);
    }

    /**
     * Both overloads return null when the helper's database is not open.
     */
    protected Cursor unionQuery(String selectTarget, long maxValue,int maxNum){
        return unionQuery(openHelper.getReadableDatabase(),selectTarget,maxValue,maxNum);
    }

    protected Cursor unionQuery(){
        return unionQuery(openHelper.getReadableDatabase());
    }


    /**
     * Returns the new row id, or -1 for a null message; a failed insert on an open database throws
     * SQLException from OpenHelperUtil instead. The message's own id is not written, so the
     * database assigns a fresh one.
     */
    public long insertEventMessage(EventMessage eventMessage){
        long code = -1;
        if (eventMessage == null){
            code = -1;
        } else {
            ContentValues values = new ContentValues();
            values = packetEventContentValue(eventMessage);
            code = OpenHelperUtil.insert(openHelper.getWritableDatabase(), EVENTMESSAGETABLE, values);
        }
        return code;
    }

    public long insertSystemMessage(SystemMessage systemMessage){
        long code = -1;
        if (systemMessage == null){
            code = -1;
        } else {
            ContentValues values = new ContentValues();
            values = packetSystemContentValue(systemMessage);
            code = OpenHelperUtil.insert(openHelper.getWritableDatabase(), SYSTEMMESSAGETABLE, values);
        }
        return code;
    }

    /**
     * Deletes by the message's id and returns the number of rows removed, or -1 for a null message
     * or a closed database.
     */
    public long deleteEventMessage(EventMessage eventMessage){
        long result = -1;
        if (eventMessage == null){
            result = -1;
        } else {
            result = OpenHelperUtil.delete(openHelper.getWritableDatabase(), EVENTMESSAGETABLE, ID, String.valueOf(eventMessage.getId()));
        }
        return result;
    }

    public long deleteSystemMessage(SystemMessage systemMessage){
        long result = -1;
        if (systemMessage == null){
            result = -1;
        } else {
            result = OpenHelperUtil.delete(openHelper.getWritableDatabase(), SYSTEMMESSAGETABLE, ID, String.valueOf(systemMessage.getId()));
        }
        return result;
    }

    /**
     * Reads the row first and updates only if it exists, so an unknown id yields -1 rather than 0;
     * otherwise the affected row count is returned.
     */
    public long updateEventMessage(EventMessage eventMessage){
        long result = -1;
        if (eventMessage != null){
            EventMessage oldData = queryEventMessageByID(eventMessage.getId());
            if (oldData != null){
                result = updateEventMessageByID(eventMessage);
            }
        }
        return result;
    }

    protected long updateEventMessageByID (EventMessage eventMessage){
        long code = -1;
        if (eventMessage == null){
            code= -1;
        }else {
            ContentValues values = new ContentValues();
            values = packetEventContentValue(eventMessage);
            // The id is not among the values, so the row keeps its id and only the other columns
            // change.
            code= OpenHelperUtil.update(openHelper.getWritableDatabase(),EVENTMESSAGETABLE,values,ID,String.valueOf(eventMessage.getId()));
        }
        return code;
    }

    protected long updateSystemMessageByID (SystemMessage systemMessage){
        long code = -1;
        if (systemMessage == null){
            code= -1;
        }else {
            ContentValues values = new ContentValues();
            values = packetSystemContentValue(systemMessage);
            code= OpenHelperUtil.update(openHelper.getWritableDatabase(),SYSTEMMESSAGETABLE,values,ID,String.valueOf(systemMessage.getId()));
        }
        return code;
    }


    /**
     * Returns null when no row matches; the lookup is a LIKE on the id text, and if several rows
     * came back the last one read would win.
     */
    protected EventMessage queryEventMessageByID (long id){
        EventMessage userData = null;
        Cursor cursor=OpenHelperUtil.query(openHelper.getReadableDatabase(),EVENTMESSAGETABLE,ID,String.valueOf(id));
        if (cursor == null){
            userData = null;
        } else {
            while (cursor.moveToNext()){
                userData = packetEventMessageFormCursor(cursor);
            }
            // The returned object holds values copied out of the row, so the cursor can be closed
            // before returning.
            cursor.close();
        }
        return userData;
    }

    protected SystemMessage querySystemMessageByID (long id) {
        SystemMessage userData = null;
        Cursor cursor=OpenHelperUtil.query(openHelper.getReadableDatabase(),SYSTEMMESSAGETABLE,ID,String.valueOf(id));
        if (cursor == null){
            userData = null;
        } else {
            while (cursor.moveToNext()){
                userData = packetSystemMessageFormCursor(cursor);
            }
            cursor.close();
        }
        return userData;
    }

    /**
     * Same existence check as updateEventMessage, done against the system table.
     */
    public long updateSystemMessage(SystemMessage systemMessage){
        long result = -1;
        if (systemMessage != null){
            SystemMessage oldData = querySystemMessageByID(systemMessage.getId());
            if (oldData != null){
                result = updateSystemMessageByID(systemMessage);
            }
        }
        return result;
    }

    /**
     * Returns at most maxNum messages of both kinds, newest first, whose time is strictly before
     * date; a null date, or one at epoch zero, removes the time limit. For example a date of 5000
     * ms adds where messageTime < 5000 to each half of the union. Returns null, not an empty list,
     * when the database is not open.
     */
    public List<Message> getMessage(Date date, int maxNum) {
        List<Message> dataList = new ArrayList<>();

        long currentTime;
        if (date == null){
            currentTime = 0;
        } else {
            currentTime = date.getTime();
        }

        Cursor cursor = unionQuery(MESSAGETIME, currentTime, maxNum);
        if (cursor == null){
            dataList = null;
        } else {
            while (cursor.moveToNext()){
                // The tag column picks the parser; both parsers look columns up by name, and the
                // union keeps those names the same as the table columns.
                String type = cursor.getString(cursor.getColumnIndex(MESSAGETYPE));
                if (TextUtils.equals(type, MESSAGETYPE_EVENT)){
                    EventMessage message = new EventMessage();
                    message = packetEventMessageFormCursor(cursor);
                    dataList.add(message);
                } else if (TextUtils.equals(type, MESSAGETYPE_SYSTEM)){
                    SystemMessage message = new SystemMessage();
                    message = packetSystemMessageFormCursor(cursor);
                    dataList.add(message);
                }
            }
            cursor.close();
        }
        return dataList;
    }

    /**
     * Like the paged getMessage but over every row of both tables, with no ORDER BY, so list order
     * is whatever SQLite returns.
     */
    public List<Message> getMessage(){
        List<Message> dataList = new ArrayList<>();
        Cursor cursor = unionQuery();
        if (cursor == null){
            dataList = null;
        } else {
            while (cursor.moveToNext()){
                String type = cursor.getString(cursor.getColumnIndex(MESSAGETYPE));
                if (TextUtils.equals(type, MESSAGETYPE_EVENT)){
                    EventMessage message = new EventMessage();
                    message = packetEventMessageFormCursor(cursor);
                    dataList.add(message);
                } else if (TextUtils.equals(type, MESSAGETYPE_SYSTEM)){
                    SystemMessage message = new SystemMessage();
                    message = packetSystemMessageFormCursor(cursor);
                    dataList.add(message);
                }
            }
            cursor.close();
        }
        return dataList;
    }

    /**
     * Reads the cursor's current row, so the caller must already have moved onto a row. Works on a
     * plain event-table cursor and on a union cursor alike, since the column names match.
     */
    protected EventMessage packetEventMessageFormCursor(Cursor cursor){
        EventMessage temp = new EventMessage();
        if (cursor != null){
            int id = cursor.getColumnIndex(ID);
            int messageTime = cursor.getColumnIndex(MESSAGETIME);
            int messageDescription = cursor.getColumnIndex(MESSAGEDESCRIPTION);
            int eventType = cursor.getColumnIndex(EVENTTYPE);
            int isNew = cursor.getColumnIndex(ISNEW );
            int picture = cursor.getColumnIndex(PICTURES);

            temp.setId(cursor.getInt(id));
            temp.setDate(new Date(cursor.getLong(messageTime)));
            temp.setDescription(cursor.getString(messageDescription));
            temp.setEventType(toEventType(cursor.getInt(eventType)));
            temp.setNew(CursorUtil.parserIntToBoolean(cursor.getInt(isNew)));
            // A null or empty pictures column gives an empty list, not null.
            temp.setPictures(toPictureList(cursor.getString(picture)));
        } else {
            temp = null;
        }
        return temp;

    }

    /**
     * The message's date must not be null, because its time is read without a check; event type
     * and pictures go through the converters below.
     */
    protected ContentValues packetEventContentValue(EventMessage eventMessage){
        ContentValues values = new ContentValues();

        values.put(MESSAGETIME, eventMessage.getDate().getTime());
        values.put(MESSAGEDESCRIPTION, eventMessage.getDescription());
        values.put(ISNEW, CursorUtil.parserBooleanToInt(eventMessage.isNew()));
        values.put(EVENTTYPE, toEventInt(eventMessage.getEventType()));
        values.put(PICTURES, toPictureString(eventMessage.getPictures()));

        return values;
    }


    /**
     * Mirrors the event parser for system columns; the pictures column is not read here.
     */
    protected SystemMessage packetSystemMessageFormCursor(Cursor cursor){
        SystemMessage temp = new SystemMessage();
        if (cursor != null){
            int id = cursor.getColumnIndex(ID);
            int messageTime = cursor.getColumnIndex(MESSAGETIME);
            int systemType = cursor.getColumnIndex(SYSTEMTYPE);
            int description = cursor.getColumnIndex(MESSAGEDESCRIPTION);
            int url = cursor.getColumnIndex(URL);
            int isNew = cursor.getColumnIndex(ISNEW);
            temp.setId(cursor.getInt(id));
            temp.setDate(new Date(cursor.getLong(messageTime)));
            temp.setDescription(cursor.getString(description));
            // A stored code outside the three known ones gives a null system type.
            temp.setSystemType(toSystemType(cursor.getInt(systemType)));
            temp.setNew(CursorUtil.parserIntToBoolean(cursor.getInt(isNew)));
            temp.setUrl(cursor.getString(url));
        } else {
            temp = null;
        }
        return temp;
    }

    /**
     * Pictures are not among these values, so an insert leaves that column null and an update
     * leaves it unchanged.
     */
    protected ContentValues packetSystemContentValue(SystemMessage systemEvent){
        ContentValues values = new ContentValues();
        values.put(MESSAGETIME, systemEvent.getDate().getTime());
        values.put(MESSAGEDESCRIPTION, systemEvent.getDescription());
        values.put(SYSTEMTYPE, toSystemInt(systemEvent.getSystemType()));
        values.put(URL, systemEvent.getUrl());
        values.put(ISNEW, CursorUtil.parserBooleanToInt(systemEvent.isNew()));
        return values;
    }

    /**
     * Null or any unlisted type maps to -1, which toSystemType turns back into null.
     */
    protected int toSystemInt(SystemMessage.SystemType systemType){
        int code = -1;
        if (systemType == null){
            code = -1;
        } else {
            switch (systemType){
                case ADVERTISE:
                    code = SYSTEM_ADVERTISE;
                    break;

                case GENERALIZE:
                    code = SYSTEM_GENERALIZE;
                    break;

                case OTHER:
                    code = SYSTEM_OTHER;
                    break;

                default:
                    code = -1;
                    break;
            }
        }
        return code;
    }

    /**
     * Inverse of toSystemInt; any other code, including -1 and the 0 placeholder in union rows,
     * gives null.
     */
    protected SystemMessage.SystemType toSystemType(int systemType ) {
        SystemMessage.SystemType code;
        switch (systemType) {
            case SYSTEM_ADVERTISE:
                code = SystemMessage.SystemType.ADVERTISE;
                break;

            case SYSTEM_GENERALIZE:
                code = SystemMessage.SystemType.GENERALIZE;
                break;

            case SYSTEM_OTHER:
                code = SystemMessage.SystemType.OTHER;
                break;

            default:
                code = null;
                break;
        }
        return code;

    }

    /**
     * Null or UNKNOWN maps to -1; for example VIBRATION_IMAGE is stored as 6, and toEventType
     * turns 6 back into VIBRATION_IMAGE.
     */
    protected int toEventInt(EventMessage.EventType eventType){
        int code;
        if (eventType == null){
            code = -1;
        } else {
            switch (eventType){
                case LOW_BATTERY:
                    code = EVENT_LOW_BATTERY;
                    break;

                case VIBRATION_IMAGE:
                    code = EVENT_VIBRATION_IMAGE;
                    break;

                case LOW_FLOW:
                    code = EVENT_LOW_FLOW;
                    break;

                case VIBRATION:
                    code = EVENT_VIBRATION;
                    break;

                default:
                    code = -1;
                    break;
            }
        }
        return code;
    }

    /**
     * Joins names with a comma after each one, so [a, b] becomes "a,b,"; a null or empty list
     * stores null.
     */
    protected String toPictureString(List<String> strings) {
        String string = null;
        StringBuffer picture = new StringBuffer();
        if (strings == null || strings.size() == 0){
            string = null;
        } else {
            for (String str: strings) {
                picture.append(str).append(PICTURE_SPLIT);
            }
            string = picture.toString();
        }
        return string;
    }

    /**
     * String.split drops trailing empty strings, so "a,b," gives [a, b], reversing
     * toPictureString.
     */
    protected List<String> toPictureList(String string){
        List<String> strings  = null;
        String[] tmp;
        if (TextUtils.isEmpty(string)){
            strings = new ArrayList<>();
        } else {
            strings = new ArrayList<>();
            tmp = string.split(PICTURE_SPLIT);
            for (String con : tmp) {
                strings.add(con);
            }
        }
        return strings;
    }


    /**
     * Any code outside the four known values, including the -1 written for a null type, reads back
     * as UNKNOWN rather than null.
     */
    protected EventMessage.EventType toEventType(int eventType){
        EventMessage.EventType code;
        switch (eventType){
            case EVENT_LOW_BATTERY:
                code = EventMessage.EventType.LOW_BATTERY;
                break;

            case EVENT_VIBRATION_IMAGE:
                code = EventMessage.EventType.VIBRATION_IMAGE;
                break;

            case EVENT_LOW_FLOW:
                code = EventMessage.EventType.LOW_FLOW;
                break;

            case EVENT_VIBRATION:
                code = EventMessage.EventType.VIBRATION;
                break;

            default:
                code = EventMessage.EventType.UNKNOWN;
                break;

        }
        return code;
    }

    /**
     * The where clause is built once and appended to both selects, so the time limit applies to
     * each table, while ORDER BY and LIMIT apply to the combined result. A maxValue of 0 drops the
     * where clause entirely. Columns a table lacks are filled with 0 so both selects yield the
     * same nine columns in the same order.
     */
    protected Cursor unionQuery(SQLiteDatabase db,String selectTarget, long maxValue, int maxNum){
        Cursor cursor = null;

        String selectSQL = " where " + selectTarget + " < " + maxValue;
        if (maxValue == 0){
            selectSQL = "";
        }

        if (db == null || !db.isOpen()){
            cursor = null;
        } else {
            // The first column tags each row with its source, which getMessage reads back as
            // messageType; because the tags differ, UNION never merges an event row with a system
            // row.
            cursor=db.rawQuery("select " + "\"" + MESSAGETYPE_EVENT + "\""
                            + " as " +  MESSAGETYPE +" , "
                            +ID+" , "
                            +MESSAGETIME+" , "
                            +MESSAGEDESCRIPTION+" , "
                            +" 0 as "+URL+" ,"
                            +" "+EVENTTYPE+" , "
                            +" 0 as "+SYSTEMTYPE+" ,"
                            +" "+ISNEW+" , "
                            +PICTURES
                            +" from "+EVENTMESSAGETABLE
                            + selectSQL
                            +" union "
                            +"select "+ "\"" + MESSAGETYPE_SYSTEM + "\"" + " as " +  MESSAGETYPE +" , "
                            +ID+" , "
                            +MESSAGETIME+" , "
                            +MESSAGEDESCRIPTION+" , "
                            +URL+" , "
                            +" 0 as "+ EVENTTYPE+" , "
                            +SYSTEMTYPE+" ,"
                            +" "+ISNEW+" , "
                            +PICTURES
                            +" from "+SYSTEMMESSAGETABLE
                            + selectSQL
                            + " order by "+MESSAGETIME+" desc "
                            + " limit " + maxNum,
                    null);
        }
        return cursor;
    }


    /**
     * Same selection as the paged overload, without filter, order or limit.
     */
    protected Cursor unionQuery(SQLiteDatabase db){
        Cursor cursor = null;


        if (db == null || !db.isOpen()){
            cursor = null;
        } else {
            cursor=db.rawQuery("select " + "\"" + MESSAGETYPE_EVENT + "\""
                            + " as " +  MESSAGETYPE +" , "
                            +ID+" , "
                            +MESSAGETIME+" , "
                            +MESSAGEDESCRIPTION+" , "
                            +" 0 as "+URL+" ,"
                            +" "+EVENTTYPE+" , "
                            +" 0 as "+SYSTEMTYPE+" ,"
                            +" "+ISNEW+" , "
                            +PICTURES
                            +" from "+EVENTMESSAGETABLE
                            +" union "
                            +"select "+ "\"" + MESSAGETYPE_SYSTEM + "\"" + " as " +  MESSAGETYPE +" , "
                            +ID+" , "
                            +MESSAGETIME+" , "
                            +MESSAGEDESCRIPTION+" , "
                            +URL+" , "
                            +" 0 as "+ EVENTTYPE+" , "
                            +SYSTEMTYPE+" ,"
                            +" "+ISNEW+" , "
                            +PICTURES
                            +" from " + SYSTEMMESSAGETABLE,
                    null);
        }
        return cursor;
    }
}
