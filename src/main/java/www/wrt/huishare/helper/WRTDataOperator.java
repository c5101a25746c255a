/*
 * Reads and writes the cart database through one shared instance built around WRTDataHelper. Each
 * method opens the database, runs one operation and closes the database in finally, printing
 * exceptions instead of throwing them. Rows are matched either by id or by the userid and lgid
 * pair, with the selection arguments given in that order.
 */
package www.wrt.huishare.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Vector;

/**
 * 数据库操作类 使用单例模式
 */
public class WRTDataOperator {
	/**
	 * Created lazily by getInstance and kept for the life of the process, holding the Context from
	 * the first call.
	 */
	private static WRTDataOperator operator;

	private WRTDataHelper helper;

	private static final String DATABASE_WRT = "datebase_wrt.db";

	private static final int VERSION = 1;

	private WRTDataOperator(Context context) {
		// The helper replaces these name, factory and version arguments with its own constants.
		helper = new WRTDataHelper(context, null, null, 0);

	}

	public static WRTDataOperator getInstance(Context context) {
		if (operator == null) {
			operator = new WRTDataOperator(context);
		}
		return operator;
	}

	public void insert(String table, ContentValues values) {

		SQLiteDatabase db = null;
		try {
			// 以可读写的方式来：
			db = helper.getWritableDatabase();
			// 数据库操作
			db.insert(table, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			/**
			 * //关闭数据库
			 */
			db.close();
		}

	}

	/**
	 * Deletes up to limit rows in query order, one at a time by id. The limit is checked only
	 * after each deletion, so with 5 rows and limit 2 the first two are removed, and the first row
	 * is removed whenever the table has any.
	 */
	public void delete(String table, int limit) {

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// 以可读的方式来 ：
			db = helper.getReadableDatabase();
			// 以可读写的方式来：
			db = helper.getWritableDatabase();
			// 数据库操作
			cursor = db.query(table, null, null, null, null, null, null);
			if (null != cursor && 0 == cursor.getCount()) {
				// 表格为空
			}
			int i = 0;
			if (cursor.moveToFirst()) {

				do {
					int idCol = cursor.getColumnIndex("id");
					String idVal = cursor.getString(idCol);
					// 根据id删除
					db.delete(table, "id=?", new String[] { idVal });
					i++;

				} while (cursor.moveToNext() && i < limit);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			/**
			 * 关闭Cursor
			 */
			cursor.close();
			/**
			 * //关闭数据库
			 */
			db.close();
		}
	}

	public Vector<ShoppingCartData> queryRow(String table) {

		SQLiteDatabase db = null;
		Cursor cursor = null;

		Vector<ShoppingCartData> vector = new Vector<ShoppingCartData>();
		try {
			// 以可读的方式来 ：
			db = helper.getReadableDatabase();

			cursor = db.query(table, null, null, null, null, null, null);
			// Returns null rather than an empty vector when the table has no rows.
			if (null == cursor || cursor.getCount() == 0) {
				// 表格为空
				return null;
			}

			if (cursor.moveToFirst()) {
				do {
					ShoppingCartData cartData = new ShoppingCartData();

					vector.add(cartData);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.getStackTrace();
		} finally {
			/**
			 * 关闭Cursor
			 */
			cursor.close();
			/**
			 * //关闭数据库
			 */
			db.close();
		}

		return vector;
	}

	public Vector<ShoppingCartData> queryAll(String table) {

		SQLiteDatabase db = null;
		Cursor cursor = null;

		Vector<ShoppingCartData> vector = new Vector<ShoppingCartData>();
		try {
			// 以可读的方式来 ：
			db = helper.getReadableDatabase();
			cursor = db.query(table, null, null, null, null, null, null);
			// As in queryRow, an empty table yields null, so callers must check for null before
			// iterating.
			if (null == cursor || cursor.getCount() == 0) {
				// 表格为空
				return null;
			}

			if (cursor.moveToFirst()) {
				do {
					ShoppingCartData cartData = new ShoppingCartData();

					String userid = cursor.getString(cursor.getColumnIndex("userid"));
					String lgid = cursor.getString(cursor.getColumnIndex("lgid"));
					String lgname = cursor.getString(cursor.getColumnIndex("lgname"));
					String des = cursor.getString(cursor.getColumnIndex("des"));
					String price = cursor.getString(cursor.getColumnIndex("price"));
					String list_pic = cursor.getString(cursor.getColumnIndex("list_pic"));
					// num is declared as text in the schema but read with getInt, which leaves the
					// conversion to SQLite.
					int num = cursor.getInt(cursor.getColumnIndex("num"));
					cartData.setUserid(userid);
					cartData.setLgid(lgid);
					cartData.setLgname(lgname);
					cartData.setDes(des);
					cartData.setPrice(price);
					cartData.setList_pic(list_pic);
					cartData.setNum(num);

					vector.add(cartData);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.getStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return vector;
	}

	/**
	 * 插入购物车数据，已存在则不处理
	 * 
	 * @param gw_table
	 * @param value
	 * @param selectvalues
	 */
	public void insertUpdateData(String gw_table, ContentValues value, String[] selectvalues) {

		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db = helper.getReadableDatabase();
			Cursor cursor1 = null;

			// selectvalues must hold the user id and then the item's lgid. A row is inserted only
			// when no row has that pair; an existing row is left unchanged, so changes to it go
			// through update.
			String selection = "userid=? and lgid=?";
			cursor1 = db.query(gw_table, null, selection, selectvalues, null, null, null);
			if (null == cursor1 || cursor1.getCount() == 0) {
				// 表格为空，数据不存在
				db.insert(gw_table, null, value);
			}
			if (null != cursor1) {
				cursor1.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			/**
			 * 关闭数据库
			 */
			db.close();
		}

	}

	public void update(String gw_table, ContentValues value, String[] selectvalues) {

		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();

			String selection = "userid=? and lgid=?";
			// Changes every row that matches the user id and lgid pair; nothing happens when no
			// row matches.
			db.update(gw_table, value, selection, selectvalues);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			/**
			 * 关闭数据库
			 */
			db.close();
		}

	}

	/**
	 * Removes the cart rows for one user and item; whereArgs must be the user id followed by the
	 * lgid.
	 */
	public void deleteData(String table, String[] whereArgs) {

		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			String selection = "userid=? and lgid=?";
			// 数据库操作
			db.delete(table, selection, whereArgs);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			/**
			 * //关闭数据库
			 */
			db.close();
		}

	}

	public void clearFeedTable(String tableName) {

		SQLiteDatabase db = null;

		try {

			// Removes all rows but keeps the table. The name is placed directly into the SQL text
			// rather than bound as an argument, and AUTOINCREMENT ids keep counting from their
			// last value.
			String sql = "DELETE FROM " + tableName + ";";
			db = helper.getWritableDatabase();
			db.execSQL(sql);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			/**
			 * //关闭数据库
			 */
			db.close();
		}

	}

}
