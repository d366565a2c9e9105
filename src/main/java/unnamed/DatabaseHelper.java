/*
 * Opens or creates smarthome.db at version 1 and leaves its schema alone. Both callbacks are
 * empty, so creating the file adds no table, and a later version bump changes or drops nothing.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the smart-home database. Its tables are made by the importer of the product in use
 * (TxtZoneParser.readZone for product 1, XmlDbImporter.createTable for product 3): the two
 * products give different columns to the same table names (area, localinfo, scene, airinfo,
 * curtaininfo), so none is made here. Until an import has run, queries find no table and
 * SqlHandler returns empty results.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "smarthome.db";
	/**
	 * Raising this only runs the empty onUpgrade, so the imported tables and their rows stay as
	 * they are.
	 */
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
