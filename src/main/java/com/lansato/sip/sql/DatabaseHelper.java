/*
 * Owns the app's SQLite database for one account at a time and defines the table and column names
 * that other classes use to build queries. getInstance keeps a single helper and swaps it, closing
 * the old one, when a different database name is requested. The first open builds every table in
 * onCreate, and any version change drops all tables and rebuilds them. The query, insert, update,
 * delete, rawQuery and execSQL wrappers lock on the helper, open the writable database on first
 * use and pass the call straight through.
 */
package com.lansato.sip.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static DatabaseHelper instance;
	/**
	 * Passed to SQLiteOpenHelper. Raising it sends existing databases through onUpgrade, which
	 * drops and recreates every table, so all stored rows are lost.
	 */
	private static final int DatabaseVersion = 8;

	/**
	 * Holds the database file name this helper was opened with; getInstance compares it to decide
	 * whether the cached helper can be reused.
	 */
	private String databaseName = null;

	/**
	 * The column constants are the exact names stored in the schema. Changing one changes what
	 * onCreate builds, and existing databases only pick the change up after a version bump, which
	 * erases their data.
	 */
	public static final String KEY_USERNAME = "username";
	public static final String KEY_DOMAIN = "domain";
	public static final String KEY_DATE = "date";
	public static final String KEY_DISPLAYNAME = "displayname";

	/**
	 * Several tables are created in onCreate with literal names that must match these constants;
	 * renaming a constant alone does not rename the table.
	 */
	public static final String TABLENAME_CONTACTS = "contacts";
	public static final String TABLENAME_RECENTCALL = "recentCall";

	/**
	 * Many key constants share the same string ("id", "username", "domain", "date"). They are
	 * interchangeable in SQL, and each applies to whichever table it is used with.
	 */
	public static final String KEY_CONTACTS_ID = "id";
	public static final String KEY_CONTACTS_NAME = "name";
	public static final String KEY_CONTACTS_USERNAME = "username";
	public static final String KEY_CONTACTS_DEVID = "device_id";
	public static final String KEY_CONTACTS_PINYIN = "pinyin";
	public static final String KEY_CONTACTS_ISFIREND = "isfirend";
	public static final String KEY_CONTACTS_DOMAIN = "domain";
	public static final String KEY_CONTACTS_REMARK = "remark";

	public static final String KEY_AUTO_ID = "auto_id";
	public static final String KEY_CALLLOG_DATE = "date";
	public static final String KEY_CALLLOG_TYPE = "type";
	public static final String KEY_CALLLOG_ID = "id";
	public static final String KEY_CALLLOG_USERNAME = "username";
	public static final String KEY_CALLLOG_DEVID = "device_id";
	public static final String KEY_CALLLOG_DOMAIN = "domain";
	public static final String KEY_CALLLOG_DISPLAYNAME = "displayName";
	public static final String KEY_CALLLOG_NICKNAME = "nickName";

	// 消息表
	public static final String TableName_msgs = "msgs";
	/**
	 * The IM table has no column constants of its own; onCreate builds it from the call-log
	 * username and domain names plus the shared message columns.
	 */
	public static final String TableName_IM  = "im_msgs";
	public static final String KEY_MSG_NAME = "msg_name";
	public static final String KEY_MSG_CONTENT = "msg_content";
	public static final String KEY_MSG_DATE = "msg_date";
	public static final String KEY_MSG_READ = "msg_Read";
	public static final String KEY_MSG_TYPE = "msg_type";
	public static final String KEY_MSG_SRC = "msg_src";
	public static final String KEY_MSG_SRC_FILE_PATH = "msg_scr_path"; // 资源文件的路径
	public static final String KEY_MSG_DESC = "msg_desc"; // 资源文件的描述
	public static final String KEY_MSG_HREF = "msg_href"; // 资源文件的链接
	public static final String KEY_MSG_SESSIONTYPE = "msg_sesstionType";
	public static final String KEY_MSG_MEDIA_TYPE = "msg_media_type";
	public static final String KEY_MSG_SEND_STATE = "msg_send_succeed";

	// 报警表
	public static final String TableName_Alarm = "alarm";
	public static final String KEY_ALARM_ALARMTYPE = "alarmtype";
	public static final String KEY_ALARM_ALARMURI = "alarmuri";
	public static final String KEY_ALARM_PUBLISHURI = "publishuri";
	public static final String KEY_ALARM_STARTTIME = "startime";
	public static final String KEY_ALARM_ENDTIME = "endtime";
	public static final String KEY_ALARM_RESULT = "result";
	public static final String KEY_ALARM_REMARKS = "remarks";
	public static final String KEY_ALARM_TOMANAGER = "tomanager";
	public static final String KEY_ALARM_READ = "read";


	/**
	 * Belongs to the alarm table; onCreate adds it as that table's last column.
	 */
	public static final String KEY_ALARM_RECEIVETIME = "receivertimer";

	public static final String TABLENAME_AudioCodes_Config = "AudioCodes_config";
	public static final String KEY_CODES_CONFIG_NAME = "codes_config_name";
	public static final String KEY_CODES_CONFIG_LOCATION = "codes_config_location";
	public static final String KEY_CODES_CONFIG_ENABLE = "codes_config_enable";

	/**
	 * Shares the three codec column constants with the audio codec table, and both tables have the
	 * same layout.
	 */
	public static final String TABLENAME_VideoCodes_Config = "VideoCodes_config";

	// PUSH_NOTICES表
	public static final String TABLENAME_PUSH_NOTICES = "push_notices";
	public static final String KEY_PUSH_NOTICES_ID = "id";
	public static final String KEY_PUSH_NOTICES_MESSAGEID = "messageid";
	public static final String KEY_PUSH_NOTICES_USERTYPE = "usertype";
	public static final String KEY_PUSH_NOTICES_MESSAGETYPE = "messagetype";
	public static final String KEY_PUSH_NOTICES_TIME = "time";
	public static final String KEY_PUSH_NOTICES_TITLE = "title";
	public static final String KEY_PUSH_NOTICES_MARKREAD = "markRead";

	// PUSH_NOTICES_TEXT表
	public static final String TABLENAME_PUSH_NOTICES_TEXT = "push_notices_text";
	public static final String KEY_PUSH_NOTICES_TEXT_ID = "id";
	public static final String KEY_PUSH_NOTICES_TEXT_COLOR = "color";
	public static final String KEY_PUSH_NOTICES_TEXT_FONT = "font";
	public static final String KEY_PUSH_NOTICES_TEXT_DESC = "desc";
	public static final String KEY_PUSH_NOTICES_TEXT_POS = "pos";
	public static final String KEY_PUSH_NOTICES_TEXT_ACTION = "action";
	public static final String KEY_PUSH_NOTICES_TEXT_HREF = "href";
	public static final String KEY_PUSH_NOTICES_TEXT_CONTENT = "content";
	public static final String KEY_PUSH_NOTICES_TEXT_NOTICES_ID = "push_notices_id";

	// PUSH_NOTICES_PICTURE表
	public static final String TABLENAME_PUSH_NOTICES_PICTURE = "push_notices_picture";
	public static final String KEY_PUSH_NOTICES_PICTURE_ID = "id";
	public static final String KEY_PUSH_NOTICES_PICTURE_DESC = "desc";
	public static final String KEY_PUSH_NOTICES_PICTURE_POS = "pos";
	public static final String KEY_PUSH_NOTICES_PICTURE_WIDTH = "width";
	public static final String KEY_PUSH_NOTICES_PICTURE_HEIGHT = "height";
	public static final String KEY_PUSH_NOTICES_PICTURE_ACTION = "action";
	public static final String KEY_PUSH_NOTICES_PICTURE_HREF = "href";
	public static final String KEY_PUSH_NOTICES_PICTURE_TYPE = "type";
	public static final String KEY_PUSH_NOTICES_PICTURE_CONTENT = "content";
	public static final String KEY_PUSH_NOTICES_PICTURE_NOTICES_ID = "push_notices_id";

	// PUSH_NOTICES_VIDEO表
	public static final String TABLENAME_PUSH_NOTICES_VIDEO = "push_notices_video";
	public static final String KEY_PUSH_NOTICES_VIDEO_ID = "id";
	public static final String KEY_PUSH_NOTICES_VIDEO_DESC = "desc";
	public static final String KEY_PUSH_NOTICES_VIDEO_POS = "pos";
	public static final String KEY_PUSH_NOTICES_VIDEO_HREF = "href";
	public static final String KEY_PUSH_NOTICES_VIDEO_CONTENT = "content";
	public static final String KEY_PUSH_NOTICES_VIDEO_NOTICES_ID = "push_notices_id";

	// BIND_DEVICE表
	public static final String TABLENAME_BIND_DEVICE = "bind_device";
	public static final String KEY_BIND_DEVICE_ID = "id";
	public static final String KEY_BIND_DEVICE_TALKID = "talkId";
	public static final String KEY_BIND_DEVICE_PASSWORD = "password";
	public static final String KEY_BIND_DEVICE_DEVICECODE = "deviceCode";
	public static final String KEY_BIND_DEVICE_LOCATIONNAME = "locationName";
	public static final String KEY_BIND_DEVICE_TIME = "time";

	/**
	 * Keeps one helper for the whole process. With a null name it returns null and leaves the
	 * cached helper alone. For example, asking for "A" and then "B" closes A's helper and returns
	 * a new one for B; asking for "A" again closes B's. Cursors and references taken from a
	 * replaced helper belong to a closed helper.
	 */
	public static synchronized DatabaseHelper getInstance(Context context, String databaseName) {
		if (null == databaseName) {
			return null;
		}
		if (instance == null) {
			instance = new DatabaseHelper(context, databaseName);
		} else if (!instance.databaseName.equals(databaseName)) {
			instance.close();
			instance = new DatabaseHelper(context, databaseName);
		}

		return instance;
	}

	/**
	 * Private so that helpers are only made through getInstance. The database file is named after
	 * the given string and uses the default cursor factory.
	 */
	private DatabaseHelper(Context context, String databaseName) {
		super(context, databaseName, null, DatabaseVersion);
		this.databaseName = databaseName;
	}

	/**
	 * Cached handle that the wrappers share. It is set by onCreate while the framework is opening
	 * the database, or otherwise on the first wrapper call through getWritableDatabase.
	 */
	private SQLiteDatabase db;

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Keeps the handle being created, so later wrapper calls reuse it instead of opening
		// again.
		this.db = db;
		Log.e("", "创建数据表");
		// Apart from the id, columns are declared without types, so SQLite accepts any kind of
		// value in them.
		String createTitle =
				"create table title_admin(_id INTEGER PRIMARY KEY AUTOINCREMENT"
						+ ",serialNumber"
						+ ",authName"
						+ ",title_account"
						+ ",title_name"
						+ ",numberOfPeople"
						+ ",addrType"
						+ ",addr"
						+ ",remark"
						+ ",time"
						+ ")";
		db.execSQL(createTitle);
		// Same layout as title_admin plus a serialNumberOfMgr column.
		createTitle =
				"create table title_host(_id INTEGER PRIMARY KEY AUTOINCREMENT"
						+ ",serialNumber"
						+ ",authName"
						+ ",title_account"
						+ ",title_name"
						+ ",numberOfPeople"
						+ ",addrType"
						+ ",addr"
						+ ",remark"
						+ ",serialNumberOfMgr"
						+ ",time"
						+ ")";
		db.execSQL(createTitle);
		createTitle =
				"create table title_guest(_id INTEGER PRIMARY KEY AUTOINCREMENT"
						+ ",serialNumber"
						+ ",authName"
						+ ",title_account"
						+ ",title_name"
						+ ",numberOfPeople"
						+ ",addrType"
						+ ",addr"
						+ ",remark"
						+ ",time"
						+ ")";
		db.execSQL(createTitle);
		// 门禁控制
		createTitle =
				"create table door(_id INTEGER PRIMARY KEY AUTOINCREMENT"
						+ ",serialNumber"
						+ ",name"
						+ ",door_id"
						+ ",authMsg"
						+ ",openNumber"
						+ ",effective"
						+ ",startTime"
						+ ",endTime"
						+ ",usedOpenNumber"
						+ ")";
		db.execSQL(createTitle);

		createTitle =
				"create table friend(_id INTEGER PRIMARY KEY AUTOINCREMENT"
						+ ",account"
						+ ",nickName"
						+ ",pic"
						+ ",id"
						+ ",appid"
						+ ",noteName"
						+ ")";
		db.execSQL(createTitle);
		// 刷卡纪录
		createTitle =
				"create table card_report(_id INTEGER PRIMARY KEY AUTOINCREMENT"
						+ ",uuid"
						+ ",doorId"
						+ ",time"
						+ ",gps"
						+ ")";
		db.execSQL(createTitle);
		// 待审批
		createTitle =
				"create table wait_apply(_id INTEGER PRIMARY KEY AUTOINCREMENT"
						+ ",visitorUsername"
						+ ",startTime"
						+ ",endTime"
						+ ",numberOfPeople"
						+ ",addrType"
						+ ",addr"
						+ ",remark"
						+ ",time"
						+ ")";
		db.execSQL(createTitle);
		// 陌生人
		createTitle =
				"create table stranger(_id INTEGER PRIMARY KEY AUTOINCREMENT"+
				",id"+
				",strangerAppId"+
				",strangerUsername"+
				",strangerName"+
				",insertTime"+
				",result"+
				")";
		db.execSQL(createTitle);

		createTitle =
				"create table success_mac(_id INTEGER PRIMARY KEY AUTOINCREMENT"+
				",name"+
				",count"+
				",address"+
				")";
		db.execSQL(createTitle);
		createTitle =
				"create table info(_id INTEGER PRIMARY KEY AUTOINCREMENT"+
						",userID"+
						",communityId"+
						",userCode"+
						",name"+
						",userName"+
						",status"+
						",sex"+
						",credentialsNum"+
						",birthday"+
						",email"+
						",fillDataPerson"+
						",registerTime"+
						",credentialsTypeId"+
						",remark"+
						",address"+
						",telePhone"+
						",registeredSource"+
						")";
		db.execSQL(createTitle);




		// The contacts table read and written by ContactsHelper. Its id is the AUTOINCREMENT key
		// used for update and delete.
		db.execSQL("create table contacts(" + DatabaseHelper.KEY_CONTACTS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
		 + DatabaseHelper.KEY_CONTACTS_NAME + ","
		 + DatabaseHelper.KEY_CONTACTS_USERNAME + ","
		 + DatabaseHelper.KEY_CONTACTS_DEVID + ","
		 + DatabaseHelper.KEY_CONTACTS_PINYIN + ","
		 + DatabaseHelper.KEY_CONTACTS_ISFIREND + ","
		 + DatabaseHelper.KEY_CONTACTS_DOMAIN + ","
		 + DatabaseHelper.KEY_CONTACTS_REMARK + ")");

		// Only the type column has a declared type here; its int affinity makes SQLite store
		// numeric text as integers.
		db.execSQL("create table recentCall(" + DatabaseHelper.KEY_CALLLOG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
		+ DatabaseHelper.KEY_CALLLOG_USERNAME + ","
		+ DatabaseHelper.KEY_CALLLOG_DEVID + ","
		+ DatabaseHelper.KEY_CALLLOG_DOMAIN + ","
		+ DatabaseHelper.KEY_CALLLOG_DATE + ","
		+ DatabaseHelper.KEY_CALLLOG_TYPE + " int,"
		+ DatabaseHelper.KEY_CALLLOG_DISPLAYNAME + ","
		+ DatabaseHelper.KEY_CALLLOG_NICKNAME + ")");

		// The msgs table has no send-state column, while im_msgs below has one but no message
		// type, source or media columns.
		db.execSQL("create table msgs(" + DatabaseHelper.KEY_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
		+ DatabaseHelper.KEY_MSG_NAME + ","
		+ DatabaseHelper.KEY_MSG_CONTENT + ","
		+ DatabaseHelper.KEY_MSG_DATE + ","
		+ DatabaseHelper.KEY_MSG_READ + ","
		+ DatabaseHelper.KEY_MSG_TYPE + ","
		+ DatabaseHelper.KEY_MSG_SRC + ","
		+ KEY_MSG_SRC_FILE_PATH + ","
		+ KEY_MSG_DESC + ","
		+ KEY_MSG_HREF + ","
		+ KEY_MSG_SESSIONTYPE + ","
		+ KEY_MSG_MEDIA_TYPE
		+ ")");

		db.execSQL("create table im_msgs(" + KEY_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ KEY_CALLLOG_USERNAME + ","
				+ KEY_CALLLOG_DOMAIN + ","
				+ DatabaseHelper.KEY_MSG_CONTENT + ","
				+ DatabaseHelper.KEY_MSG_DATE + ","
				+ DatabaseHelper.KEY_MSG_READ + ","
				+ KEY_MSG_SESSIONTYPE + ","
				+ KEY_MSG_SEND_STATE
				+ ")");

		// All alarm columns after the id are untyped, including the start, end and receive times.
		db.execSQL("create table alarm(" + KEY_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_ALARM_ALARMTYPE + "," + KEY_ALARM_ALARMURI + "," + KEY_ALARM_PUBLISHURI + "," + KEY_ALARM_STARTTIME + "," + KEY_ALARM_ENDTIME + "," + KEY_ALARM_RESULT + "," +
		 KEY_ALARM_REMARKS + "," + KEY_ALARM_TOMANAGER + "," + KEY_ALARM_READ + "," + KEY_ALARM_RECEIVETIME + ")");

		// The audio and video codec tables have identical schemas and differ only by name.
		db.execSQL("create table AudioCodes_config(" + KEY_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_CODES_CONFIG_NAME + "," + KEY_CODES_CONFIG_LOCATION + "," + KEY_CODES_CONFIG_ENABLE + ")");
		db.execSQL("create table VideoCodes_config(" + KEY_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_CODES_CONFIG_NAME + "," + KEY_CODES_CONFIG_LOCATION + "," + KEY_CODES_CONFIG_ENABLE + ")");

		// Parent table for the text, picture and video notice parts created next, which reference
		// its id.
		db.execSQL(
		"create table " + TABLENAME_PUSH_NOTICES + "(" +
		KEY_PUSH_NOTICES_ID + " integer primary key autoincrement,"
		+ KEY_PUSH_NOTICES_MESSAGEID + ","
		+ KEY_PUSH_NOTICES_USERTYPE + ","
		+ KEY_PUSH_NOTICES_MESSAGETYPE + ","
		+ KEY_PUSH_NOTICES_TITLE + ","
		+ KEY_PUSH_NOTICES_TIME + ","
		+ KEY_PUSH_NOTICES_MARKREAD
		+ ");");
		// Deleting or re-keying a notice is meant to cascade to its text rows, but SQLite applies
		// these foreign-key actions only on a connection where foreign-key enforcement is turned
		// on.
		db.execSQL(
		"create table " + TABLENAME_PUSH_NOTICES_TEXT + "("
		+ KEY_PUSH_NOTICES_TEXT_ID + " integer primary key autoincrement,"
		+ KEY_PUSH_NOTICES_TEXT_COLOR + ","
		+ KEY_PUSH_NOTICES_TEXT_FONT + ","
		+ KEY_PUSH_NOTICES_TEXT_DESC + ","
		+ KEY_PUSH_NOTICES_TEXT_POS + ","
		+ KEY_PUSH_NOTICES_TEXT_ACTION + ","
		+ KEY_PUSH_NOTICES_TEXT_HREF + ","
		+ KEY_PUSH_NOTICES_TEXT_CONTENT + ","
		+ KEY_PUSH_NOTICES_TEXT_NOTICES_ID + " integer,"
		+ " foreign key(" + KEY_PUSH_NOTICES_TEXT_NOTICES_ID + ") references " + TABLENAME_PUSH_NOTICES + "(" + KEY_PUSH_NOTICES_ID + ")"
		+ " on delete cascade on update cascade );"
		);
		// Picture parts of a notice, tied to push_notices by the same cascading foreign key.
		db.execSQL(
		"create table " + TABLENAME_PUSH_NOTICES_PICTURE + "("
		+ KEY_PUSH_NOTICES_PICTURE_ID + " integer primary key autoincrement,"
		+ KEY_PUSH_NOTICES_PICTURE_DESC + ","
		+ KEY_PUSH_NOTICES_PICTURE_POS + ","
		+ KEY_PUSH_NOTICES_PICTURE_WIDTH + ","
		+ KEY_PUSH_NOTICES_PICTURE_HEIGHT + ","
		+ KEY_PUSH_NOTICES_PICTURE_ACTION + ","
		+ KEY_PUSH_NOTICES_PICTURE_HREF + ","
		+ KEY_PUSH_NOTICES_PICTURE_TYPE + ","
		+ KEY_PUSH_NOTICES_PICTURE_CONTENT + ","
		+ KEY_PUSH_NOTICES_PICTURE_NOTICES_ID + " integer,"
		+ " foreign key(" + KEY_PUSH_NOTICES_PICTURE_NOTICES_ID + ") references " + TABLENAME_PUSH_NOTICES + "(" + KEY_PUSH_NOTICES_ID + ")"
		+ " on delete cascade on update cascade );"
		);
		// Video parts of a notice, tied to push_notices by the same cascading foreign key.
		db.execSQL(
		"create table " + TABLENAME_PUSH_NOTICES_VIDEO + "("
		+ KEY_PUSH_NOTICES_VIDEO_ID + " integer primary key autoincrement,"
		+ KEY_PUSH_NOTICES_VIDEO_DESC + ","
		+ KEY_PUSH_NOTICES_VIDEO_POS + ","
		+ KEY_PUSH_NOTICES_VIDEO_HREF + ","
		+ KEY_PUSH_NOTICES_VIDEO_CONTENT + ","
		+ KEY_PUSH_NOTICES_VIDEO_NOTICES_ID + " integer,"
		+ " foreign key(" + KEY_PUSH_NOTICES_VIDEO_NOTICES_ID + ") references " + TABLENAME_PUSH_NOTICES + "(" + KEY_PUSH_NOTICES_ID + ")"
		+ " on delete cascade on update cascade );"
		);
		// Holds device bindings per talkId, with untyped columns and no link to other tables.
		db.execSQL(
		"create table " + TABLENAME_BIND_DEVICE + "("
		+ KEY_BIND_DEVICE_ID + " integer primary key autoincrement,"
		+ KEY_BIND_DEVICE_TALKID + ","
		+ KEY_BIND_DEVICE_PASSWORD + ","
		+ KEY_BIND_DEVICE_DEVICECODE + ","
		+ KEY_BIND_DEVICE_LOCATIONNAME + ","
		+ KEY_BIND_DEVICE_TIME
		+ ");"
		);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Performs no migration: every table is dropped, whatever the old version was, and
		// onCreate rebuilds empty ones. This also points db at the upgraded handle.
		if (oldVersion != newVersion) {

			db.execSQL("DROP TABLE IF EXISTS title_admin");
			db.execSQL("DROP TABLE IF EXISTS title_host");
			db.execSQL("DROP TABLE IF EXISTS title_guest");
			db.execSQL("DROP TABLE IF EXISTS door");
			db.execSQL("DROP TABLE IF EXISTS friend");
			db.execSQL("DROP TABLE IF EXISTS card_report");
			db.execSQL("DROP TABLE IF EXISTS wait_apply");
			db.execSQL("DROP TABLE IF EXISTS stranger");
			db.execSQL("DROP TABLE IF EXISTS success_mac");
			db.execSQL("DROP TABLE IF EXISTS info");
			db.execSQL("DROP TABLE IF EXISTS contacts");
			db.execSQL("DROP TABLE IF EXISTS recentCall");
			db.execSQL("DROP TABLE IF EXISTS msgs");
			db.execSQL("DROP TABLE IF EXISTS im_msgs");
			db.execSQL("DROP TABLE IF EXISTS alarm");
			db.execSQL("DROP TABLE IF EXISTS AudioCodes_config");
			db.execSQL("DROP TABLE IF EXISTS VideoCodes_config");
			db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_PUSH_NOTICES);
			db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_PUSH_NOTICES_TEXT);
			db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_PUSH_NOTICES_PICTURE);
			db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_PUSH_NOTICES_VIDEO);
			// Every table that onCreate makes must be listed here; a table left out would survive
			// the drop, and the create table in onCreate would then fail because it already
			// exists.
			db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_BIND_DEVICE);

			onCreate(db);
		}
	}

	/**
	 * The lock covers only the query call itself. The returned cursor is read after the lock is
	 * released and must be closed by the caller, as ContactsHelper does.
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		synchronized (this) {
			Log.e("-------00-------->", String.valueOf(db == null));
			if (db == null) {
				db = getWritableDatabase();
			}
			return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		}
	}

	/**
	 * Same as the query above with a LIMIT clause added; limit is passed through as SQL text, such
	 * as "10".
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		synchronized (this) {
			if (db == null) {
				db = getWritableDatabase();
			}
			return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		}
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert reports a failure.
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		synchronized (this) {
			if (db == null) {
				db = getWritableDatabase();
			}
			return db.insert(table, nullColumnHack, values);
		}
	}

	/**
	 * Returns how many rows matched whereClause and were changed; a null whereClause updates every
	 * row.
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		synchronized (this) {
			if (db == null) {
				db = getWritableDatabase();
			}
			return db.update(table, values, whereClause, whereArgs);
		}
	}

	/**
	 * Returns how many rows were deleted; a null whereClause deletes every row in the table.
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		synchronized (this) {
			if (db == null) {
				db = getWritableDatabase();
			}
			return db.delete(table, whereClause, whereArgs);
		}
	}

	/**
	 * Runs the given SQL with ? placeholders bound from selectionArgs. As with query, the caller
	 * must close the returned cursor.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		synchronized (this) {

			if (db == null) {
				db = getWritableDatabase();
			}
			return db.rawQuery(sql, selectionArgs);
		}
	}

	/**
	 * Runs one SQL statement that returns no rows, so results of SELECT-type statements are not
	 * available through this call.
	 */
	public void execSQL(String sql) {
		synchronized (this) {
			if (db == null) {
				db = getWritableDatabase();
			}
			db.execSQL(sql);
		}
	}
}
