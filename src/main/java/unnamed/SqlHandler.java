/*
 * Wraps one writable SQLite database, opened through DatabaseHelper when constructed, and runs raw
 * SQL and parameterized queries against it. Every method swallows exceptions: queries then return
 * what was gathered so far, an empty list or 0, and writes do nothing, with execList and
 * execInsertList only logging. Batch writes run in one transaction each. Each query loop starts at
 * the first row and stops when the position reaches the row count, which also covers an empty
 * result.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SqlHandler {

	private String tag = SqlHandler.class.getSimpleName();
	public DatabaseHelper helper;
	SQLiteDatabase database;

	public SqlHandler(Context context) {
		helper = new DatabaseHelper(context);
		database = helper.getWritableDatabase();
	}

	/**
	 * A failing statement is ignored without logging.
	 */
	public void execSQL(String strSql) {
		try {
			database.execSQL(strSql);
		} catch (Exception e) {
		}
	}

	/**
	 * Binds strings[startIndex..] to parameters 1.. in order, and a null value is bound as an empty
	 * string. All rows share one transaction, so one failure rolls back the whole batch.
	 */
	public void execInsert(String strSql, List<String[]> strList, int startIndex) {
		try {
			SQLiteStatement sqLiteStatement = database.compileStatement(strSql);

			database.beginTransaction();
			try {
				for (String[] strings : strList) {
					Log.i(tag, "strLength = " + strings.length);
					Log.i(tag, "sql = " + strSql);
					int nCount = 0;
					// nCount restarts at 0 for each row, so strings[i] binds to parameter i -
					// startIndex + 1; with startIndex 1 and four strings, strings[1..3] fill
					// parameters 1 to 3.
					for (int i = startIndex; i < strings.length; i++) {
						if (strings[i] == null) {
							sqLiteStatement.bindString(nCount + 1, "");
						} else {
							sqLiteStatement.bindString(nCount + 1, strings[i]
									);
						}
						nCount++;
					}
					sqLiteStatement.executeInsert();
				}
				// Reached only when every row is inserted; otherwise endTransaction rolls back.
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
				// Closed after the transaction ends, whether it succeeded or not.
				sqLiteStatement.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Runs all statements in one transaction; the first failure rolls back the batch and logs.
	 */
	public void execList(List<String> listSql) {
		try {
			database.beginTransaction();
			try {
				for (String strings : listSql) {
					database.execSQL(strings);
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} catch (Exception e) {
			Log.i(tag, "catch insert");
		}
	}

	public void execInsertList(List<String> listSql, List<String[]> strList) {
		try {
			database.beginTransaction();
			try {
				for (int i = 0; i < listSql.size(); i++) {
					// Statement i is bound with argument array i, so strList needs at least as
					// many entries as listSql.
					database.execSQL(listSql.get(i), strList.get(i));
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} catch (Exception e) {
			Log.i(tag, "catch insert");
		}
	}

	public List<AreaInfo> getAreaInfo() {
		List<AreaInfo> list = new ArrayList<AreaInfo>();
		try {

			// Columns are read by position: the first three of area as id, name and icon.
			String sqlString = "select * from area";
			Cursor cursor = database.rawQuery(sqlString, null);
			cursor.moveToFirst();
			while (cursor.getPosition() != cursor.getCount()) {
				int id = cursor.getInt(0);
				String name = cursor.getString(1);
				String icon = cursor.getString(2);

				list.add(new AreaInfo(id, name, icon));

				cursor.moveToNext();
			}

			cursor.close();
		} catch (Exception ex) {
		}
		return list;
	}

	public List<MenuItem> getGridViewInfo(String sql) {
		List<MenuItem> list = new ArrayList<MenuItem>();
		try {

			Cursor cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();
			while (cursor.getPosition() != cursor.getCount()) {
				MenuItem menuItem = new MenuItem();
				// The query must select type, name, icon and id in this order.
				menuItem.setType(cursor.getInt(0));
				menuItem.setName(cursor.getString(1));
				menuItem.setIconName(cursor.getString(2));
				menuItem.setId(cursor.getInt(3));

				list.add(menuItem);

				cursor.moveToNext();
			}

			cursor.close();
		} catch (Exception ex) {
		}
		return list;
	}

	public List<DeviceNetInfo> getHDLDeviceInfo(String sql) {
		List<DeviceNetInfo> list = new ArrayList<DeviceNetInfo>();
		try {

			Cursor cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();
			while (cursor.getPosition() != cursor.getCount()) {
				// The first five columns are read as integers in the order DeviceNetInfo's
				// constructor takes them.
				DeviceNetInfo deviceInfo = new DeviceNetInfo(
						cursor.getInt(0), cursor.getInt(1),
						cursor.getInt(2), cursor.getInt(3), cursor.getInt(4));
				list.add(deviceInfo);

				cursor.moveToNext();
			}

			cursor.close();
		} catch (Exception ex) {
		}
		return list;
	}

	/**
	 * args fill the ? placeholders; each column is read as a string, one array per row sized to
	 * the column count.
	 */
	public List<String[]> getArrayData(String strSql, String... args) {
		List<String[]> list = new ArrayList<String[]>();
		try {
			Cursor cursor = database.rawQuery(strSql, args);
			cursor.moveToFirst();
			while (cursor.getPosition() != cursor.getCount()) {

				int num = cursor.getColumnCount();
				String[] strResults = new String[num];
				for (int i = 0; i < strResults.length; i++) {
					strResults[i] = cursor.getString(i);
				}
				list.add(strResults);

				cursor.moveToNext();
			}

			cursor.close();
		} catch (Exception ex) {
		}
		return list;
	}

	public List<String> getStringData(String strSql) {
		List<String> list = new ArrayList<String>();
		try {
			Cursor cursor = database.rawQuery(strSql, null);
			cursor.moveToFirst();
			while (cursor.getPosition() != cursor.getCount()) {

				// Only the first column of each row is kept.
				list.add(cursor.getString(0));

				cursor.moveToNext();
			}

			cursor.close();
		} catch (Exception ex) {
		}
		return list;
	}

	public int getCount(String sql) {
		int nCount = 0;
		try {
			Cursor cursor = database.rawQuery(sql, null);
			// The result is the number of rows the query returns, or 0 on failure.
			nCount = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
		}
		return nCount;
	}
}
