package com.evrinex.Catch.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the projects and photos tables behind {@link CatchProjectsProvider}.
 * Column order matches ProjectStore.PROJECT_COLUMNS and PHOTO_COLUMNS, which are read by index;
 * the state columns are INTEGER so that selections like {@code runningState = '1'} match.
 */
class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "catchprojects.db";
	/**
	 * Raising this version runs onUpgrade, which drops both tables and every stored project and
	 * photo with them.
	 */
	private static final int DATABASE_VERSION = 1;

	DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE projects ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "projectid TEXT, "
				+ "assetid TEXT, "
				+ "projectname TEXT, "
				+ "projectstatus INTEGER, "
				+ "photosceneID TEXT, "
				+ "photosceneStatus TEXT, "
				+ "scenePercentage INTEGER, "
				+ "createddate INTEGER, "
				+ "noofpictures INTEGER, "
				+ "memberID TEXT, "
				+ "runningState INTEGER, "
				+ "errorState INTEGER, "
				+ "picsUploaded INTEGER, "
				+ "useCellNetwork INTEGER)");
		// Photos point at their project by the projectid text, not by the projects _id; no foreign
		// key ties the tables.
		db.execSQL("CREATE TABLE photos ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "projectid TEXT, "
				+ "photoRotation INTEGER, "
				+ "isUploaded INTEGER, "
				+ "name TEXT, "
				+ "path TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS projects");
		db.execSQL("DROP TABLE IF EXISTS photos");
		// Recreates both tables empty, so after any upgrade the schema is exactly what onCreate
		// builds.
		onCreate(db);
	}
}
