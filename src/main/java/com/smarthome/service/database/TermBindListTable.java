/*
 * Persists BindInfo records in one SQLite table, matching rows by the termName column, which is
 * filled from BindInfo.getUserName(). The BaseTable methods forward to OpenHelperUtil with this
 * table's name, and the higher-level methods build on them: insertBindInfo and insertBindList look
 * a record up by that name first, then either insert a new row or update the existing one.
 * packetContentValue and packetBindInfoFormCursor are mirror conversions between a BindInfo and a
 * row, so a new column must be added to both, to onCreate and to the name constants.
 */
package com.smarthome.service.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.smarthome.service.net.type.BindInfo;

import java.util.ArrayList;
import java.util.List;

public class TermBindListTable implements BaseTable {
	/**
	 * Table and column names shared by the DDL, the ContentValues writer and the cursor reader, so
	 * renaming one changes the stored schema.
	 */
	private final String TERMBINDLISTTABLE = "table_term_bindlist";
	private final String TERMNAME = "termName";
	private final String WIFINAME = "wiFiName";
	private final String UID = "uid";
	private final String WORKSTATE = "workState";
	private final String IDNAME = "idName";
	private final String TERMTYPE = "termType";
	private final String WARNING = "warning";
	private final String SERVICE_STATE = "service_state";

	private MplanetDBOpenHelper openHelper;

	public TermBindListTable(MplanetDBOpenHelper openHelper) {
		this.openHelper = openHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The id column is autoincremented and never read back; termName has no unique constraint,
		// so one row per name holds only through the lookup-before-insert in the insert methods.
		String bindListTable = "create TABLE if not exists " + TERMBINDLISTTABLE + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ TERMNAME + " varchar(32)," + WIFINAME + " varchar(32)," + UID + " varchar(32),"
				+ WORKSTATE + " INTEGER," + TERMTYPE
				+ " INTEGER," + WARNING + " INTEGER,"
				+ IDNAME + " varchar(32),"
				+ SERVICE_STATE + " varchar(32)" + ");";
		db.execSQL(bindListTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and every stored binding before recreating it empty.
		db.execSQL("DROP TABLE IF EXISTS " + TERMBINDLISTTABLE);
		onCreate(db);
	}

	@Override
	public int delete(String whereClause, String whereArgs) {
		return OpenHelperUtil.delete(openHelper.getWritableDatabase(), TERMBINDLISTTABLE, whereClause, whereArgs);
	}

	@Override
	public long insert(ContentValues values) {
		return OpenHelperUtil.insert(openHelper.getWritableDatabase(), TERMBINDLISTTABLE, values);
	}

	@Override
	public Cursor query(String selectTarget, String selectValue) {
		return OpenHelperUtil.query(openHelper.getReadableDatabase(), TERMBINDLISTTABLE, selectTarget, selectValue);
	}

	@Override
	public long update(ContentValues values, String selectTarget, String selectValue) {
		return OpenHelperUtil.update(openHelper.getWritableDatabase(), TERMBINDLISTTABLE, values, selectTarget,
				selectValue);
	}

	/**
	 * Returns -1 for null input, otherwise the update or insert result from OpenHelperUtil.
	 */
	public long insertBindInfo(BindInfo bindInfo) {
		if (bindInfo == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values = packetContentValue(bindInfo);

		// An empty user name makes queryBindInfo return null, so such a record always takes the
		// insert branch.
		BindInfo oldData = queryBindInfo(bindInfo.getUserName());

		if (oldData != null) {
			return updateBindInfoByTermName(bindInfo);
		} else {
			return insert(values);
		}
	}

	public void insertBindList(List<BindInfo> bindList) {
		if (bindList == null || bindList.size() == 0) {
			return;
		}

		for (BindInfo bindInfo : bindList) {
			BindInfo oldInfo = queryBindInfo(bindInfo.getUserName());

			ContentValues values = new ContentValues();
			values = packetContentValue(bindInfo);

			if (oldInfo == null) {
				insert(values);
			} else {
				// A locally stored idName replaces whatever idName the incoming record carries, so
				// a list refresh keeps it; this changes the caller's BindInfo object.
				if (!TextUtils.isEmpty(oldInfo.getIdName())) {
					bindInfo.setIdName(oldInfo.getIdName());
				}

				updateBindInfoByTermName(bindInfo);
			}
		}
	}

	/**
	 * Rewrites every column of the rows whose termName equals the record's user name.
	 */
	private long updateBindInfoByTermName(BindInfo bindInfo) {
		if (bindInfo == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values = packetContentValue(bindInfo);
		return update(values, TERMNAME, bindInfo.getUserName());
	}

	public int deleteBindInfo(BindInfo bindInfo) {
		return delete(TERMNAME, bindInfo.getUserName());
	}

	public void deleteAllBindList()
	{
		OpenHelperUtil.deleteAll(openHelper.getWritableDatabase(), TERMBINDLISTTABLE);
	}

	/**
	 * Gives null, not an empty list, when the query returns no cursor; otherwise one BindInfo per
	 * row in cursor order.
	 */
	public List<BindInfo> queryBindList() {
		List<BindInfo> list = new ArrayList<BindInfo>();
		Cursor cursor = query(null, null);
		if (cursor == null) {
			return null;
		}
		while (cursor.moveToNext()) {
			BindInfo bindInfo = packetBindInfoFormCursor(cursor);
			list.add(bindInfo);
		}
		cursor.close();
		return list;
	}

	public BindInfo queryBindInfo(String termName) {
		if(TextUtils.isEmpty(termName)){
			return null;
		}

		BindInfo bindInfo = null;
		Cursor cursor = query(TERMNAME, termName);
		if (cursor == null) {
			return null;
		}

		// If several rows share the name, the loop keeps the last one read.
		while (cursor.moveToNext()) {
			bindInfo = packetBindInfoFormCursor(cursor);
		}
		cursor.close();

		return bindInfo;

	}

	/**
	 * Expects a cursor already positioned on a row; returns null only when the cursor is null.
	 */
	protected BindInfo packetBindInfoFormCursor(Cursor cursor) {
		BindInfo temp = new BindInfo();
		if (cursor != null) {
			int termName = cursor.getColumnIndex(TERMNAME);
			int wifiName = cursor.getColumnIndex(WIFINAME);
			int uid = cursor.getColumnIndex(UID);
			int wordState = cursor.getColumnIndex(WORKSTATE);
			int termType = cursor.getColumnIndex(TERMTYPE);
			int idName = cursor.getColumnIndex(IDNAME);
			int warning = cursor.getColumnIndex(WARNING);
			int service_state = cursor.getColumnIndex(SERVICE_STATE);

			temp.setUserName(cursor.getString(termName));
			temp.setWifiName(cursor.getString(wifiName));
			temp.setUid(cursor.getString(uid));
			// The INTEGER columns are narrowed to byte, so a stored 200 comes back as -56.
			temp.setWorkState((byte) cursor.getInt(wordState));
			temp.setTermType((byte) cursor.getInt(termType));
			temp.setIdName(cursor.getString(idName));
			temp.setWarning((byte) cursor.getInt(warning));
			temp.setService_state(cursor.getString(service_state));

		} else {
			temp = null;
		}

		return temp;
	}

	/**
	 * All eight columns are always put, so an update built from this overwrites each column, null
	 * fields included.
	 */
	protected ContentValues packetContentValue(BindInfo bindInfo) {
		ContentValues values = new ContentValues();
		values.put(TERMNAME, bindInfo.getUserName());
		values.put(WIFINAME, bindInfo.getWifiName());
		values.put(UID, bindInfo.getUid());
		values.put(WORKSTATE, bindInfo.getWorkState());
		values.put(TERMTYPE, bindInfo.getTermType());
		values.put(IDNAME, bindInfo.getIdName());
		values.put(WARNING, bindInfo.getWarning());
		values.put(SERVICE_STATE, bindInfo.getService_state());

		return values;
	}

}
