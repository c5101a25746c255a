/*
 * Keeps one SQLite database per account name and defines its schema. Every table and column name
 * the other helpers use is a constant here; onCreate builds the tables and onUpgrade drops some of
 * them and rebuilds. getInstance holds a single shared helper and, when a different name is asked
 * for, closes it and makes a new one. The query, insert, update, delete, rawQuery and execSQL
 * wrappers all lock the helper, open the writable database on first use and then pass the call
 * straight through.
 */
package com.lansato.bledoor.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * The one live helper. It is replaced, not added to, when the name changes, so getInstance
	 * hands out only the helper for the most recently requested name.
	 */
	private static DatabaseHelper instance;
	/**
	 * Handle reused by every wrapper. It stays null until onCreate runs or a wrapper first calls
	 * getWritableDatabase, and the wrappers set it while holding this helper's lock.
	 */
	private SQLiteDatabase db;
	private String databaseName;
	
	/**
	 * Stored in the database file. Raising it makes the next open call onUpgrade, which drops the
	 * listed tables and rebuilds them, so their rows are lost.
	 */
	private static final int DatabaseVersion = 8;
	
	private DatabaseHelper(Context context, String name) {
		super(context, name, null, DatabaseVersion);
		this.databaseName = name;
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (!db.isReadOnly()) {
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

	/**
	 * Synchronized on the class so two threads cannot both build a helper. Example: a call with
	 * "a" creates a helper for file a, and a second "a" returns the same object. A call with "b"
	 * closes a's helper and returns a new one for b. A later "a" builds yet another fresh helper.
	 */
	public static synchronized DatabaseHelper getInstance(Context context, String databaseName) {
			// A null name gives null rather than a helper, so a caller that may pass null needs
			// its own check.
			if(databaseName == null){
				return null;
			}
			
			if(instance == null) {
				instance = new DatabaseHelper(context, databaseName);
			} else if(!instance.databaseName.equals(databaseName)) {
				// Closes the outgoing helper's database before replacing it. The new helper starts
				// with a null handle and opens its file on the first wrapper call.
				instance.close();
				instance = new DatabaseHelper(context, databaseName);
			}
			return instance;
	}

	/**
	 * These strings must match the column lists written in onCreate exactly, because inserts and
	 * cursor lookups address columns by these names.
	 */
	public static final String TABLENAME_DOOR = "door";
	public static final String KEY_DOOR_USE_OPEN_NUM = "usedOpenNumber";//已使用开门次数
	public static final String KEY_DOOR_SERIAL_NUM = "serialNumber";//系列号（房间唯一标示）
	public static final String KEY_DOOR_NAME = "name";//锁名
	public static final String KEY_DOOR_ID = "door_id";//锁号
	public static final String KEY_DOOR_AUTH_MSG = "authMsg";//授权信息
	public static final String KEY_DOOR_OPEN_NUM = "openNumber";//可开门次数
	public static final String KEY_DOOR_EFFECTIVE = "effective";//有效数 
	public static final String KEY_DOOR_START_TIME = "startTime";//开始时间
	public static final String KEY_DOOR_END_TIME = "endTime";//结束时间
	
	public static final String TABLENAME_FRIEND = "friend";
	public static final String KEY_FRIEND_ID = "id";
	public static final String KEY_FRIEND_APPID = "appid";
	public static final String KEY_FRIEND_ACCOUNT = "account";
	public static final String KEY_FRIEND_NICK_NAME = "nickName";
	public static final String KEY_FRIEND_NOTE_NAME = "noteName";//备注名
	public static final String KEY_FRIEND_PIC = "pic";
	
	
	/**
	 * The apply, card, title and stranger groups reuse plain names such as time, startTime and
	 * addr. Each one is meaningful only against its own table.
	 */
	public static final String TABLENAME_WAIT_APPLY = "wait_apply";//待开放
	public static final String KEY_APPLY_TIME = "time";//申请时间
	public static final String KEY_APPLY_VISITOR = "visitorUsername";//访客用户名
	public static final String KEY_APPLY_START_TIME = "startTime";//开始时间
	public static final String KEY_APPLY_END_TIME = "endTime";//结束时间
	public static final String KEY_APPLY_NUM_OF_PEOPLE = "numberOfPeople";//准入人数
	public static final String KEY_APPLY_ADDR_TYPE = "addrType";//地址类型
	public static final String KEY_APPLY_ADDR = "addr";//地址
	public static final String KEY_APPLY_REMARK = "remark";//备注
	
	public static final String TABLENAME_CARD_REPORT = "card_report";//IC上报记录
	public static final String KEY_CARD_TIME = "time";//上报时间
	public static final String KEY_CARD_UUID = "uuid";//卡号
	public static final String KEY_CARD_DOOR_ID = "doorId";//门id
	public static final String KEY_CARD_GPS = "gps";//gps坐标
	
	
	public static final String TABLENAME_SUCCESS_MAC = "success_mac";
	public static final String KEY_SUCCESS_MAC_NAME = "name";
	public static final String KEY_SUCCESS_MAC_ADDRESS = "address";
	public static final String KEY_SUCCESS_MAC_COUNT = "count";
	
	//标题界面，管理员
	public static final String TABLENAME_TITLE_ADMIN = "title_admin";
	/**
	 * The title keys serve all three title tables. Their column lists in onCreate are the same
	 * except for the extra manager serial column in title_host.
	 */
	public static final String KEY_TITLE_SERIAL_NUM = "serialNumber";//系列号（房间唯一标示）
	public static final String KEY_TITLE_AUTH_NAME = "authName";//授权名称
	public static final String KEY_TITLE_MANAGER_USER_NAME = "title_account";//用户名
	public static final String KEY_TITLE_MANAGER_NAME = "title_name";//名称
	public static final String KEY_TITLE_TIME = "time";//授权到期时间
	public static final String KEY_TITLE_NUM_OF_PEOPLE = "numberOfPeople";//准入人数
	public static final String KEY_TITLE_ADDR_TYPE = "addrType";//地址类型
	public static final String KEY_TITLE_ADDR = "addr";//地址
	public static final String KEY_TITLE_REMARK = "remark";//备注
	
	//标题界面，主住户
	public static final String TABLENAME_TITLE_HOST = "title_host";
	/**
	 * Only title_host has this column. An insert naming it on title_admin or title_guest fails
	 * because those tables lack it.
	 */
	public static final String KEY_TITLE_SERIAL_NUM_ADMIN = "serialNumberOfMgr";//管理员系列号
	
	//标题界面，访客
	public static final String TABLENAME_TITLE_GUEST = "title_guest";
	
	
	/**
	 * The auto-increment row key declared by every table from title_admin onward. The earlier
	 * tables use id or auto_id instead.
	 */
	public static final String KEY_AUTO_ID = "_id";
	
	
	//stranger
	public static final String TABLENAME_STRANGER = "stranger";
	public static final String KEY_STRANGER_ID = "id";
	public static final String KEY_STRANGER_APP_ID = "strangerAppId";
	public static final String KEY_STRANGER_USER_NAME = "strangerUsername";
	public static final String KEY_STRANGER_NAME = "strangerName";
	public static final String KEY_STRANGER_INSERT_TIME = "insertTime";
	public static final String KEY_STRANGER_RESULT = "result";
	
	
	public static final String KEY_INFO_USER_ID = "userID";//用户编号
	public static final String KEY_INFO_COM_ID = "communityId";//社区ID
	public static final String KEY_INFO_USER_CODE = "userCode";//用户code
	public static final String KEY_INFO_NAME = "name";//名字
	public static final String KEY_INFO_USERNAME = "userName";//用户名
	public static final String KEY_INFO_STATUS = "status";//用户状态
	public static final String KEY_INFO_SEX = "sex";//性别
	public static final String KEY_INFO_CRE_NUM = "credentialsNum";//证件号码
	public static final String KEY_INFO_BIR = "birthday";//生日
	public static final String KEY_INFO_EMAIL = "email";//邮箱
	public static final String KEY_INFO_FILL_PERSON = "fillDataPerson";//填长辈资料人id
	public static final String KEY_INFO_REG_TIME = "registerTime";//注册时间
	public static final String KEY_INFO_CRE_ID = "credentialsTypeId";//证件类型id
	public static final String KEY_INFO_REMARK = "remark";//取消注册原由
	public static final String KEY_INFO_ADDR = "address";//地址
	public static final String KEY_INFO_TEL = "telePhone";//电话
	public static final String KEY_INFO_REG_SRC = "registeredSource";//注册来源

	
	
	public static final String TABLENAME_INFO = "info";//个人基本信息
	
	
	/**
	 * The only push notice table given a constant. The text, picture and video tables are named
	 * only in onCreate.
	 */
	public static final String TABLENAME_PUSH_NOTICES = "push_notices";
	
	
	/**
	 * 创建数据表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Keeps the handle passed in during creation. The wrappers open a database only while this
		// field is null, so they reuse this one.
		this.db = db;
        Log.e("", "创建数据表");
		// Columns are declared without types, so under SQLite type affinity each cell keeps the
		// type it was written with, such as the friend pic blob or an integer id.
		String sql = "create table if not exists contacts(id INTEGER PRIMARY KEY AUTOINCREMENT,name,username,device_id,pinyin,isfirend,domain,remark)";
		db.execSQL(sql);
		
		sql = "create table if not exists recentCall(id INTEGER PRIMARY KEY AUTOINCREMENT,username,device_id,domain,date,type int,displayName,nickName)";
		db.execSQL(sql);
		
		sql = "create table if not exists msgs(auto_id INTEGER PRIMARY KEY AUTOINCREMENT,msg_name,msg_content,msg_date,msg_Read,msg_type,msg_src,msg_scr_path,msg_desc,msg_href,msg_sesstionType,msg_media_type)";
		db.execSQL(sql);
		
		sql = "create table if not exists im_msgs(auto_id INTEGER PRIMARY KEY AUTOINCREMENT,username,domain,msg_content,msg_date,msg_Read,msg_sesstionType,msg_send_succeed)";
		db.execSQL(sql);
		
		sql = "create table if not exists alarm(auto_id INTEGER PRIMARY KEY AUTOINCREMENT,alarmtype,alarmuri,publishuri,startime,endtime,result,remarks,tomanager,read,receivertimer)";
		db.execSQL(sql);
		
		sql = "create table if not exists AudioCodes_config(auto_id INTEGER PRIMARY KEY AUTOINCREMENT,codes_config_name,codes_config_location,codes_config_enable)";
		db.execSQL(sql);
		
		sql = "create table if not exists VideoCodes_config(auto_id INTEGER PRIMARY KEY AUTOINCREMENT,codes_config_name,codes_config_location,codes_config_enable)";
		db.execSQL(sql);
		
		
		
		// push_notices is the parent of the three tables that follow. Each child row points at a
		// parent through push_notices_id, and the cascade clauses declare that deleting or
		// renumbering a parent is carried to its children.
		sql = "create table if not exists push_notices(id integer primary key autoincrement,"
				+ "messageid,"//公告或广播ID
				+ "usertype,"//消息接收方类型
				+ "messagetype,"//消息内容类型
				+ "title,"//公告或广播标题,
				+ "time,"//时间
				+ "markRead);";//已读未读
		db.execSQL(sql);
		
		sql = "create table if not exists push_notices_text("
		+"id integer primary key autoincrement,"
		+"color,"//内容显示颜色
		+"font,"//字号
		+"desc,"//描述
		+"pos,"//公告或广播中自然段
		+"action,"//动作
		+"href,"//文件路径、超链地址，文字为""
		+"content,"//关联ID
		+"push_notices_id integer, "
		+"foreign key(push_notices_id) references push_notices(id) on delete cascade on update cascade );";
		db.execSQL(sql);
		
		sql = "create table if not exists push_notices_picture("
		+"id integer primary key autoincrement,"
		+"desc,"//描述
		+"pos,"//公告或广播中自然段
		+"width,"//图片宽度
		+"height,"//图片高度
		+"action,"//动作
		+"href,"//文件路径、超链地址，文字为""
		+"type,"//文件类型
		+"content,"//关联ID
		+"push_notices_id integer, "
		+"foreign key(push_notices_id) references push_notices(id) on delete cascade on update cascade );";
		db.execSQL(sql);
		
		sql = "create table if not exists push_notices_video("
		+"id integer primary key autoincrement,"
		+"desc,"//描述
		+"pos,"//公告或广播中自然段
		+"href,"//文件路径、超链地址，文字为""
		+"content,"//关联ID
		+"push_notices_id integer, "
		+"foreign key(push_notices_id) references push_notices(id) on delete cascade on update cascade );";
		db.execSQL(sql);
		
		sql="create table if not exists bind_device(id integer primary key autoincrement,"
				+"talkId,"
				+"password,"
				+"deviceCode,"
				+"locationName,"
				+"time);";
		db.execSQL(sql);
		
		//创建授权表,管理员
		sql = "create table title_admin("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"//自增长id
				+ "serialNumber,"//系列号（房间唯一标示）
				+ "authName,"//授权名称
				+ "title_account,"//用户名
				+ "title_name,"//名称
				+ "numberOfPeople,"//准入人数
				+ "addrType,"//地址类型
				+ "addr,"//地址
				+ "remark,"//备注
				+ "time)";//授权到期时间
		db.execSQL(sql);
		
		//创建授权表，主住户
		sql = "create table title_host("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"//自增长id
				+ "serialNumber,"//系列号（房间唯一标示）
				+ "authName,"//授权名称
				+ "title_account,"//用户名
				+ "title_name,"//名称
				+ "numberOfPeople,"//准入人数
				+ "addrType,"//地址类型
				+ "addr,"//地址
				+ "remark,"//备注
				+ "serialNumberOfMgr,"//管理员系列号
				+ "time)";//授权到期时间
		db.execSQL(sql);
		//创建授权表，访客
		sql = "create table title_guest("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"//自增长id
				+ "serialNumber,"//系列号（房间唯一标示）
				+ "authName,"//授权名称
				+ "title_account,"//用户名
				+ "title_name,"//名称
				+ "numberOfPeople,"//准入人数
				+ "addrType,"//地址类型
				+ "addr,"//地址
				+ "remark,"//备注
				+ "time)";//授权到期时间
		db.execSQL(sql);
		
		sql = "create table door("//描述：短租房锁开门信息表
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"//自增长id
				+ "serialNumber,"//系列号（房间唯一标示）
				+ "name,"//锁名
				+ "door_id,"//锁号
				+ "authMsg,"//授权信息
				+ "openNumber,"//可开门次数
				+ "effective,"//有效数
				+ "startTime,"//开始时间
				+ "endTime,"//结束时间
				+ "usedOpenNumber)";//已使用开门次数
		db.execSQL(sql);
		
		// A friend row has both _id, assigned by SQLite, and id, supplied by the caller.
		// FriendsHelper reads and writes only id.
		sql = "create table friend("//描述：亲友表
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"//自增长id
				+ "account,"//亲友账户
				+ "nickName,"//昵称
				+ "pic,"//头像
				+ "id,"//亲友id
				+ "appid,"//亲友appid
				+ "noteName)";//备注名
		db.execSQL(sql);
		
		//IC上报记录表
		sql = "create table card_report("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"//自增长id
				+ "uuid,"//卡号
				+ "doorId,"//门号
				+ "time,"//上报时间
				+ "gps)";//gps坐标
		db.execSQL(sql);
		
		sql = "create table wait_apply("//描述：待开放的表
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"//自增长id
				+ "visitorUsername,"//访客账号
				+ "startTime,"//开始时间
				+ "endTime,"//结束时间
				+ "numberOfPeople,"//准入人数
				+ "addrType,"//地址类型
				+ "addr,"//地址
				+ "remark,"//备注
				+ "time)";//申请时间
		db.execSQL(sql);
		
		//创建陌生人界面
		sql = "create table stranger("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"//自增长id
				+ "id,"//id
				+ "strangerAppId,"//陌生人appid
				+ "strangerUsername,"//用户账户
				+ "strangerName,"//陌生人昵称
				+ "insertTime,"//申请时间
				+ "result)";//结果
		db.execSQL(sql);
		
		
		sql = "create table success_mac("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "name,"
				+ "count,"
				+ "address)";
		
		db.execSQL(sql);
		
		sql = "create table if not exists info("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userID,"
				+ "communityId,"
				+ "userCode,"
				+ "name,"
				+ "userName,"
				+ "status,"
				+ "sex,"
				+ "credentialsNum,"
				+ "birthday,"
				+ "email,"
				+ "fillDataPerson,"
				+ "registerTime,"
				+ "credentialsTypeId,"
				+ "remark,"
				+ "address,"
				+ "telePhone,"
				+ "registeredSource)";
		
		db.execSQL(sql);
	}

	/**
	 * 数据库升级
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper calls this only when the stored version is lower than DatabaseVersion,
		// so the guard passes on every call it receives.
		if (oldVersion != newVersion) {
			
            Log.e("------------>", "升级数据库");
            
            // Each listed table is dropped if present and then rebuilt through onCreate. Data in
            // the dropped tables does not survive a version bump.
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_TITLE_ADMIN);
    		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_TITLE_HOST);
    		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_TITLE_GUEST);
    		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_DOOR);
    		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_FRIEND);
    		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_CARD_REPORT);
    		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_WAIT_APPLY);
    		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_STRANGER);
    		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_SUCCESS_MAC);
    		
    		// Runs inside the upgrade transaction the helper opens. If a statement fails, the
    		// whole upgrade rolls back and the stored version stays unchanged.
    		onCreate(db);
		}
		
	}
	
	
	/**
	 * Every wrapper follows one pattern: lock the helper, open the writable database if no handle
	 * is cached, then delegate. The returned Cursor stays open, and the caller must close it.
	 */
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		synchronized (this) {
			if (db == null) {
				db = this.getWritableDatabase();
			}
			return db.query(table, columns, selection, selectionArgs, groupBy,
					having, orderBy);
		}
	}
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		synchronized (this) {
			if (db == null) {
				db = this.getWritableDatabase();
			}
			return db.query(table, columns, selection, selectionArgs, groupBy,
					having, orderBy, limit);
		}
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert reports failure.
	 */
	public long insert(String table, String nullColumnHack,
			ContentValues values) {
		synchronized (this) {
			if (db == null) {
				db = this.getWritableDatabase();
			}
			return db.insert(table, nullColumnHack, values);
		}
	}

	/**
	 * Returns how many rows matched and changed. A null whereClause updates every row.
	 */
	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		synchronized (this) {
			if (db == null) {
				db = this.getWritableDatabase();
			}
			return db.update(table, values, whereClause, whereArgs);
		}
	}

	/**
	 * Returns the number of deleted rows. A null whereClause deletes all rows.
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		synchronized (this) {
			if (db == null) {
				db = this.getWritableDatabase();
			}
			return db.delete(table, whereClause, whereArgs);
		}
	}

	/**
	 * selectionArgs bind in order to the ? placeholders in sql. The caller must close the Cursor.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		synchronized (this) {
			if (db == null) {
				db = this.getWritableDatabase();
			}
			return db.rawQuery(sql, selectionArgs);
		}
	}
	
	/**
	 * For statements that return no rows, such as DELETE FROM. Errors reach the caller as
	 * SQLException.
	 */
	public void execSQL(String sql) {
		synchronized (this) {
			if (db == null) {
				db = this.getWritableDatabase();
			}
			db.execSQL(sql);
		}
	}
}
