/*
 * Stores button records in one SQLite table keyed by the pair of id and page, and maps each
 * Button_db field to a column on insert, update and lookup. SQLiteOpenHelper calls onCreate the
 * first time the database is opened, and calls onUpgrade, which drops and recreates the table and
 * loses every row, when the version constant rises. Each operation opens the database itself;
 * insert and update close it afterwards, while delete, lookup, count and deleteAll leave it open.
 */
package com.belrolix.smartcardock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {


	/**
	 * Raising this number makes onUpgrade run on the next open, which wipes all stored buttons.
	 */
	private static final int DATABASE_VERSION 		= 1;
	private static final String DATABASE_NAME 		= "ButtonDB";
	private static final String TABLE_BUTTONS 		= "buttons";

	private static final String KEY_ID 				= "id";
	private static final String KEY_PAGE 			= "page";
	private static final String KEY_LABEL 			= "label";
	private static final String KEY_ACTION 			= "action";
	private static final String KEY_IMAGE 			= "image";
	private static final String KEY_SHORTCUT 		= "shortcut";
	private static final String KEY_SECONDTV 		= "secondtv";
	private static final String KEY_WIDGET 			= "widget";

	/**
	 * The query returns columns in this array's order, not the CREATE TABLE order, so getButton's
	 * indices 0 to 7 follow this list: 6 is secondtv and 7 is widget.
	 */
	private static final String[] COLUMNS = { KEY_ID, KEY_PAGE, KEY_LABEL, KEY_ACTION, KEY_IMAGE, KEY_SHORTCUT, KEY_SECONDTV, KEY_WIDGET };

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The composite primary key lets the same id repeat on different pages, but allows only one
	 * row for each (id, page) pair.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQL statement		
		String CREATE_TABLE = "CREATE TABLE " + TABLE_BUTTONS + " ( " +
				KEY_ID 			+ " INTEGER  , " +
				KEY_PAGE 		+ " INTEGER  , " + 
				KEY_LABEL 		+ " TEXT, " +
				KEY_ACTION 		+ " TEXT, " +
				KEY_IMAGE 		+ " TEXT, " + 
				KEY_SECONDTV 	+ " TEXT  , " +
				KEY_SHORTCUT  	+ " TEXT," +
				KEY_WIDGET 		+ " TEXT, " +
				"PRIMARY KEY (" + KEY_ID + ", " + KEY_PAGE + ") )";			
		// create table
		db.execSQL(CREATE_TABLE);
	}



	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BUTTONS);
		this.onCreate(db);
	}



	public void addButton(Button_db button_db) {
		if (Constants.SHOW_LOGS) Log.d("addButton", button_db.toString());
		SQLiteDatabase db = this.getWritableDatabase();//for writing ( inserting, deleting, updating.. )
		ContentValues values = new ContentValues();
		values.put(KEY_ID, button_db.getID()); 
		values.put(KEY_PAGE, button_db.getPage());
		values.put(KEY_LABEL, button_db.getLabel()); 
		values.put(KEY_ACTION, button_db.getActionString()); 
		values.put(KEY_IMAGE, button_db.getImageString()); 
		values.put(KEY_SHORTCUT, button_db.getShortcutIntent());
		values.put(KEY_SECONDTV, button_db.getSecondTVString());
		values.put(KEY_WIDGET, button_db.getWidgetIntent());

		// SQLiteDatabase.insert returns -1 instead of throwing when a row with the same id and
		// page already exists; the result is ignored here, so the older row stays unchanged.
		db.insert(TABLE_BUTTONS, // table
				null, //nullColumnHack
				values); // key/value -> keys = column names/ values = column values

		db.close(); 
	}
	

		
	
	public void removeButton(Button_db button) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Both key columns are matched through bound string arguments, so this removes at most one
		// row.
		db.delete(TABLE_BUTTONS, //table name
				" " + KEY_ID + " = ? AND " + KEY_PAGE + "=?",  // selections
				new String[] { String.valueOf(button.getID()), String.valueOf(button.getPage())});
	}
	
	public Button_db getButton(int id, int page){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_BUTTONS, // tables
				COLUMNS, // columns
				" " + KEY_ID + " = ? AND " + KEY_PAGE + "=?",  // selections 
				new String[] { String.valueOf(id), String.valueOf(page) }, // selections args
				null, // group by
				null, // having
				null, // order
				null); // limit

		// If nothing matches, moveToFirst finds no row and the getString calls below throw, so the
		// catch returns null; for example getButton(3, 1) with no button 3 on page 1 gives null.
		if (cursor != null)
			cursor.moveToFirst();
		Button_db button = new Button_db();
		try {
			button.setID(Integer.parseInt(cursor.getString(0)));
			button.setPage(Integer.parseInt(cursor.getString(1)));
			button.setLabel(cursor.getString(2));
			button.setActionString(cursor.getString(3));
			button.setImageString(cursor.getString(4));
			button.setShortcutIntent(cursor.getString(5));
			button.setSecondTVString(cursor.getString(6));
			button.setWidgetIntent(cursor.getString(7));

		} catch (Exception e) {
			if (cursor != null)
				cursor.close();
			return null;
		}
		cursor.close();
		if (Constants.SHOW_LOGS) Log.d("getButton("+id+")", button.toString());
		return button;

	}
	
	public int updateButton(Button_db button) {
		SQLiteDatabase db = this.getWritableDatabase();

		// ContentValue
		ContentValues values = new ContentValues();
		// The id and page written here equal the selection values, so an update never moves a row
		// to another key.
		values.put(KEY_ID, button.getID()); 
		values.put(KEY_PAGE, button.getPage());
		values.put(KEY_LABEL, button.getLabel()); 
		values.put(KEY_ACTION, button.getActionString()); 
		values.put(KEY_IMAGE, button.getImageString()); 
		values.put(KEY_SHORTCUT, button.getShortcutIntent());
		values.put(KEY_SECONDTV, button.getSecondTVString());
		values.put(KEY_WIDGET, button.getWidgetIntent());

		// update row
		int rowsChanged = db.update(TABLE_BUTTONS, //table
				values, // column/value
				" " + KEY_ID + " = ? AND " + KEY_PAGE + "=?",  // selections
				new String[] { String.valueOf(button.getID()), String.valueOf(button.getPage())}); //selection arg


		db.close();

		// This is 0 when no row with that id and page exists; update does not insert a missing
		// row.
		return rowsChanged;

	}

	public int getRowsCount() {
		SQLiteDatabase db = this.getReadableDatabase();
		// Counts the rows of every page together.
		return (int) DatabaseUtils.queryNumEntries(db, TABLE_BUTTONS);
	}
	
	/**
	 * deletes everything from database
	 */
	public void deleteAll() {
		// A null selection removes every row but keeps the table.
		SQLiteDatabase db = this.getWritableDatabase();
		// delete all (selection null)
		db.delete(TABLE_BUTTONS, //table name
				null,  // selections
				null);
	}

}
