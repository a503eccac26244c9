/*
 * Stores UserData records in one SQLite table, matching rows by the userName column. The BaseTable
 * methods forward to OpenHelperUtil with this table's name; insertUserInfo queries by user name
 * and then calls updateUserInfo or insert, which keeps one row per name as long as writes go
 * through it. packetContentValue and packetUserDataFormCursor convert in opposite directions,
 * passing Sex through Sex.toInt and Sex.fromInt and the two receive flags through CursorUtil's
 * boolean and int helpers, so a new column must be added to both and to onCreate.
 */
package com.smarthome.service.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.smarthome.service.service.user.Sex;
import com.smarthome.service.service.user.UserData;

public class UserInfoTable implements BaseTable {
	/**
	 * Public constants so callers can build their own selections against these column names.
	 */
	public final String USERINFOTABLE = "table_userinfo";
	public final String USERNAME = "userName";
	public final String PASSOWRD = "password";
	public final String NICKNAME = "nickName";
	public final String GOLD = "gold";
	public final String SEX = "sex";
	public final String RECVPUSHMESSAGE = "recvPushMessage";
	public final String RECVLIVETELECASTINVITATION = "recvLiveTelecastInvitation";
	public final String THIRDPARTLOGINTYPE = "thirdpartlogintype";
	public final String THIRDPARTLOGINUID = "thirdpartloginuid";
	public final String JSON = "json";

	private MplanetDBOpenHelper openHelper;

	public UserInfoTable(MplanetDBOpenHelper openHelper) {
		this.openHelper = openHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// userName carries no unique constraint; the single row per user depends on insertUserInfo
		// checking for an existing row first.
		String userInfoSQL = "create TABLE if not exists "
				+ USERINFOTABLE
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ USERNAME
				+ " varchar(32),"
				+ PASSOWRD + " varchar(32)," + NICKNAME + " varchar(32)," + GOLD
				+ " varchar(32)," + SEX + " INTEGER," + RECVPUSHMESSAGE
				+ " INTEGER," + RECVLIVETELECASTINVITATION + " INTEGER,"
                + THIRDPARTLOGINTYPE + " INTEGER,"
                + THIRDPARTLOGINUID + " varchar(64),"
				+ JSON + " varchar(350)" + ");";
		db.execSQL(userInfoSQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change drops every stored user, including saved passwords and third-party
		// login data.
		db.execSQL("DROP TABLE IF EXISTS " + USERINFOTABLE);
		onCreate(db);
	}

	@Override
	public int delete(String whereClause, String whereArgs) {
		return OpenHelperUtil.delete(openHelper.getWritableDatabase(),
				USERINFOTABLE, whereClause, whereArgs);
	}

	@Override
	public long insert(ContentValues values) {
		return OpenHelperUtil.insert(openHelper.getWritableDatabase(),
				USERINFOTABLE, values);
	}

	@Override
	public Cursor query(String selectTarget, String selectValue) {
		return OpenHelperUtil.query(openHelper.getReadableDatabase(),
				USERINFOTABLE, selectTarget, selectValue);
	}

	@Override
	public long update(ContentValues values, String selectTarget,
			String selectValue) {
		return OpenHelperUtil.update(openHelper.getWritableDatabase(),
				USERINFOTABLE, values, selectTarget, selectValue);
	}

	/**
	 * Returns -1 for null input, otherwise the result of updateUserInfo or insert.
	 */
	public long insertUserInfo(UserData userData) {
		if (userData == null) {
			return -1;
		}

		ContentValues values = new ContentValues();
		values = packetContentValue(userData);

		// An empty user name makes queryUserData return null, so such a record always takes the
		// insert branch.
		UserData oldData = queryUserData(userData.getUserName());

		if (oldData != null) {
			return updateUserInfo(userData);
		} else {
			return insert(values);
		}

	}

	/**
	 * Matches rows by userName and rewrites all of their columns with the values from
	 * packetContentValue.
	 */
	public long updateUserInfo(UserData userData) {
		if (userData == null) {
			return -1;
		}

		ContentValues values = new ContentValues();
		values = packetContentValue(userData);

		return update(values, USERNAME, userData.getUserName());
	}

	/**
	 * userData must be non-null; every row with the same user name is deleted.
	 */
	public int deleteUserInfo(UserData userData) {
		return delete(USERNAME, userData.getUserName());
	}

	/**
	 * Returns null for an empty name, a null cursor or no match; with several matching rows the
	 * last one read wins.
	 */
	public UserData queryUserData(String userName) {
		UserData userData = null;
		if(TextUtils.isEmpty(userName)){
			return null;
		}
		Cursor cursor = query(USERNAME, userName);
		if (cursor == null) {
			return null;
		}

		while (cursor.moveToNext()) {
			userData = packetUserDataFormCursor(cursor);
		}
		cursor.close();

		return userData;
	}

	/**
	 * Expects a cursor positioned on a row; a null cursor yields null instead of an empty
	 * UserData.
	 */
	protected UserData packetUserDataFormCursor(Cursor cursor) {
		UserData temp = new UserData();
		if (cursor != null) {
			int userName = cursor.getColumnIndex(USERNAME);
			int password = cursor.getColumnIndex(PASSOWRD);
			int nickname = cursor.getColumnIndex(NICKNAME);
			int gold = cursor.getColumnIndex(GOLD);
			int sex = cursor.getColumnIndex(SEX);
			int recvPushMessage = cursor.getColumnIndex(RECVPUSHMESSAGE);
			int recvLivetelecastInvitation = cursor
					.getColumnIndex(RECVLIVETELECASTINVITATION);
			int thirdPartLoginType = cursor
					.getColumnIndex(THIRDPARTLOGINTYPE);
			int thirdPartLoginUid = cursor.getColumnIndex(THIRDPARTLOGINUID);
			int json = cursor.getColumnIndex(JSON);

			temp.setUserName(cursor.getString(userName));
			temp.setPasswd(cursor.getString(password));
			temp.setNickname(cursor.getString(nickname));
			// gold is declared varchar(32) in onCreate but written from getGoldNum and read back
			// as an int here.
			temp.setGoldNum(cursor.getInt(gold));
			temp.setSex(Sex.fromInt(cursor.getInt(sex)));
			// The stored integers are turned back into the two receive-setting booleans by
			// CursorUtil, reversing the conversion used when writing.
			temp.setRecvPushMessage(CursorUtil.parserIntToBoolean(cursor
					.getInt(recvPushMessage)));
			temp.setRecvLiveTelecastInvitation(CursorUtil.parserIntToBoolean(cursor
					.getInt(recvLivetelecastInvitation)));
			temp.setThirdPartLoginType(cursor
					.getInt(thirdPartLoginType));
			temp.setThirdPartLoginUid(cursor
					.getString(thirdPartLoginUid));
			temp.setJson(cursor.getString(json));
		} else {
			temp = null;
		}

		return temp;
	}

	/**
	 * Every column is always written, so updateUserInfo overwrites all of them, including fields
	 * left null in userData.
	 */
	protected ContentValues packetContentValue(UserData userData) {
		ContentValues values = new ContentValues();
		values.put(USERNAME, userData.getUserName());
		values.put(PASSOWRD, userData.getPasswd());
		values.put(NICKNAME, userData.getNickname());
		values.put(GOLD, userData.getGoldNum());
		values.put(SEX, Sex.toInt(userData.getSex()));
		values.put(RECVPUSHMESSAGE, CursorUtil.parserBooleanToInt(userData
				.isRecvPushMessage()));
		values.put(
				RECVLIVETELECASTINVITATION,
				CursorUtil.parserBooleanToInt(userData
						.isRecvLiveTelecastInvitation()));
		values.put(THIRDPARTLOGINTYPE, userData.getThirdPartLoginType());
		values.put(THIRDPARTLOGINUID, userData.getThirdPartLoginUid());
		values.put(JSON, userData.getJson());

		return values;
	}

}
