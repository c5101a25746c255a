/*
 * Creates and versions the local SQLite database that holds shopping cart rows: one table keyed by
 * an autoincrement id, with the owning user id and the item fields stored as text.
 */
package www.wrt.huishare.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 购物车数据库封装
 */
public class WRTDataHelper extends SQLiteOpenHelper {

	private static final String DATABASE_WRT = "datebase_wrt.db";

	private static final String TABLE_SHOPPING_CART = "shopping_cart_baseinfo";

	private static final int VERSION = 1;

	/**
	 * The database file name and version always come from the class constants, whatever is passed
	 * in.
	 */
	public WRTDataHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DATABASE_WRT, null, VERSION);
	}

	public WRTDataHelper(Context context, String name) {
		this(context, DATABASE_WRT, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_TABLE_SHOPPING_CART = "create table shopping_cart_baseinfo("
				+ " id  integer primary key AUTOINCREMENT," + "userid text not null," + "lgid text ,"
				+ "lgname text ," + "des  text, " + "num  text, " + "price  text, " + "list_pic  text )";

		db.execSQL(CREATE_TABLE_SHOPPING_CART);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the cart table and recreates it empty, so stored cart rows do not
		// survive a version change.
		String UPDATE_TABLE_SHOPPING_CART = "DROP TABLE IF EXISTS shopping_cart_baseinfo";
		db.execSQL(UPDATE_TABLE_SHOPPING_CART);
		onCreate(db);
	}

}
