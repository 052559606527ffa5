/*
 * Serves two SQLite tables, projects and photos, through content URIs under the authority
 * com.evrinex.catchprovider. Each entry point first maps the URI to a code with the shared static
 * matcher, then picks the table. For an id URI it also adds an _id filter ahead of the caller's
 * selection. Inserts fill every absent column with a default before writing, and successful writes
 * notify observers of the URI so cursors from query, which watch that URI, can refresh. The
 * database helper is created in onCreate, and the query, insert, update and delete paths rely on
 * it having run first.
 */
package com.evrinex.Catch.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.evrinex.Catch.db.model.ErrorState;
import com.evrinex.Catch.db.model.ProjectStatus;
import com.evrinex.Catch.db.model.RunningState;
import com.evrinex.utility.Logger;

import java.util.Arrays;
import java.util.HashMap;

/**
 * This is the Catch project database content provider.
 */
public class CatchProjectsProvider extends ContentProvider {

	/**
	 * Tag for Logger.
	 */
	private static final String TAG = CatchProjectsProvider.class.getSimpleName();
	
	/**
	 * For URI matching.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	
	/**
	 * Internal code for the URI_MATCHER for projects table.
	 */
    private static final int PROJECTS = 1;
    
    /**
	 * Internal code for the URI_MATCHER for a single project.
	 */
    private static final int PROJECTS_ID = 3;
    
    /**
     * Internal code for the URI_MATCHER for count of projects.
     */
    private static final int PROJECTS_COUNT_ID = 2;
	
	/**
	 * Internal code for the URI_MATCHER for photos table.
	 */
    private static final int PHOTOS = 4;
    
    /**
	 * Internal code for the URI_MATCHER for a single photo.
	 */
    private static final int PHOTOS_ID = 6;
    
    /**
     * Internal code for the URI_MATCHER for count of photos.
     */
    private static final int PHOTOS_COUNT_ID = 5;
	
	/** Hashmap with right projection to match the URI */
    private static HashMap<String, String> PROJECTS_PROJECTION_MAP;
    
    /**
     * Identity column map for photos, used by query so that only these photo columns can be
     * requested; a null projection selects all of them.
     */
    private static HashMap<String, String> PHOTOS_PROJECTION_MAP;
    
    /**
     * Data helper, used to read and write data into database.
     */
    private DatabaseHelper dbHelper;
    
    static {
    	// The # wildcard matches only numeric segments, so projects/count reaches
    	// PROJECTS_COUNT_ID rather than PROJECTS_ID even though the id pattern is added first; any
    	// other path makes match return NO_MATCH, which each public method turns into an
    	// IllegalArgumentException.
    	URI_MATCHER.addURI("com.evrinex.catchprovider", "projects", PROJECTS);
    	URI_MATCHER.addURI("com.evrinex.catchprovider", "projects/#", PROJECTS_ID);
    	URI_MATCHER.addURI("com.evrinex.catchprovider", "projects/count", PROJECTS_COUNT_ID);
    	URI_MATCHER.addURI("com.evrinex.catchprovider", "photos", PHOTOS);
    	URI_MATCHER.addURI("com.evrinex.catchprovider", "photos/#", PHOTOS_ID);
    	URI_MATCHER.addURI("com.evrinex.catchprovider", "photos/count", PHOTOS_COUNT_ID);
    	
    	// Projects.
    	PROJECTS_PROJECTION_MAP = new HashMap<String, String>();
    	// Every key maps to the same name, so the map renames nothing; it acts as the list of
    	// projects columns that query accepts in a projection.
    	PROJECTS_PROJECTION_MAP.put("_id", "_id");
    	PROJECTS_PROJECTION_MAP.put("projectid", "projectid");
    	PROJECTS_PROJECTION_MAP.put("assetid", "assetid");
    	PROJECTS_PROJECTION_MAP.put("projectname", "projectname");
    	PROJECTS_PROJECTION_MAP.put("projectstatus", "projectstatus");
    	PROJECTS_PROJECTION_MAP.put("photosceneID", "photosceneID");
    	PROJECTS_PROJECTION_MAP.put("photosceneStatus", "photosceneStatus");
    	PROJECTS_PROJECTION_MAP.put("scenePercentage", "scenePercentage");
    	PROJECTS_PROJECTION_MAP.put("createddate", "createddate");
    	PROJECTS_PROJECTION_MAP.put("noofpictures", "noofpictures");
    	PROJECTS_PROJECTION_MAP.put("memberID", "memberID");
    	PROJECTS_PROJECTION_MAP.put("runningState", "runningState");
    	PROJECTS_PROJECTION_MAP.put("errorState", "errorState");
    	PROJECTS_PROJECTION_MAP.put("picsUploaded", "picsUploaded");
    	PROJECTS_PROJECTION_MAP.put("useCellNetwork", "useCellNetwork");
    	
    	// Photos.
    	PHOTOS_PROJECTION_MAP = new HashMap<String, String>();
    	// Same identity scheme for the photos table, with projectid as the column that ties a
    	// photo to a project row.
    	PHOTOS_PROJECTION_MAP.put("_id", "_id");
    	PHOTOS_PROJECTION_MAP.put("_id", "_id");
    	PHOTOS_PROJECTION_MAP.put("projectid", "projectid");
    	PHOTOS_PROJECTION_MAP.put("photoRotation", "photoRotation");
    	PHOTOS_PROJECTION_MAP.put("isUploaded", "isUploaded");
    	PHOTOS_PROJECTION_MAP.put("name", "name");
    	PHOTOS_PROJECTION_MAP.put("path", "path");
    }
    
    /**
     * Hook invoked after a URI change is made; currently does nothing.
     * 
     * @param uri is URI that was affected by the change.
     * @param code is SQL action code: 2 for insert, 1 for delete or 0 for update.
     */
    private void onUriChanged(Uri uri, int code) {
    	
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
     */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		int count = 0;
		
		 // All four delete branches need write access, so the writable database is fetched before
		 // the URI is matched.
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 
		 switch (URI_MATCHER.match(uri)) {
         case PROJECTS:
         		count = db.delete("projects", selection, selectionArgs);
         		break;
         
         case PROJECTS_ID:
         		String projectId = uri.getPathSegments().get(1);
         		count = db.delete("projects", "_id=" + projectId
                         + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                 break;
         
         case PHOTOS:
         		// A table URI deletes whatever the selection matches, and a null selection removes
         		// every row in the table.
         		count = db.delete("photos", selection, selectionArgs);
         		break;
         		
         case PHOTOS_ID:
         		String photoId = uri.getPathSegments().get(1);
         		count = db.delete("photos", "_id=" + photoId
                         + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                 break;
                 
         default:
         		throw new IllegalArgumentException("Unknown URI " + uri);
		 }

		 // Observers are notified only when rows were actually removed, so a delete that matched
		 // nothing causes no refresh; code 1 tells the hook this was a delete.
		 if (count > 0) {
		 		getContext().getContentResolver().notifyChange(uri, null);
		 		onUriChanged(uri, 1);
		 }

		 return count;
	}	// End of delete.
	
	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 */
	@Override
	public String getType(Uri uri) {
		
		String type = null;
		
		switch (URI_MATCHER.match(uri)) {
		
		// Count URIs report the directory type of their table, the same as the whole-table URI,
		// while id URIs report the single-item type.
		case PROJECTS:
		case PROJECTS_COUNT_ID:
			type = "vnd.android.cursor.dir/vnd.com.autodesk.project";
			break;
		
		case PROJECTS_ID:
			type = "vnd.android.cursor.item/vnd.com.autodesk.project";
			break;
			
		case PHOTOS:
		case PHOTOS_COUNT_ID:
			type = "vnd.android.cursor.dir/vnd.com.autodesk.photo";
			break;
			
		case PHOTOS_ID:
			type = "vnd.android.cursor.item/vnd.com.autodesk.photo";
			break;
		
		default:
        		throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		return type;
	}	// End of getType.

	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		
		// One timestamp is taken up front so that, when both are defaulted, projectid and
		// createddate get the same millisecond value.
		Long now = Long.valueOf(System.currentTimeMillis());
		Uri baseUri = null;
		long rowId = 0;
		String tableName = null;
		String nullColumnHack = null;

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		// Copying the values keeps the caller's object unchanged while defaults are added, and a
		// null argument still yields a full row because every column then receives its default.
		ContentValues cv = (values != null) ? new ContentValues(values) : new ContentValues();
		
		switch (URI_MATCHER.match(uri)) {
		
		case PROJECTS:
			
			tableName = "projects";
			nullColumnHack = "projectname";
			// baseUri is the table's contract URI and becomes the prefix of the row URI returned
			// on success.
			baseUri = ProjectsContract.CONTENT_URI;
			
			// Update default of applicable columns.
			if (!cv.containsKey("projectid"))
				cv.put("projectid", now);
			
			if (!cv.containsKey("assetid"))
				cv.put("assetid", 0);
			
			if (!cv.containsKey("projectname"))
				cv.put("projectname", "Capture Name");
			
			// Enumerated columns store the enum ordinal, so reordering the ProjectStatus,
			// RunningState or ErrorState constants changes what already stored numbers mean.
			// Example: inserting only projectname gives projectid and createddate equal to now,
			// zero counts and empty strings elsewhere.
			if (!cv.containsKey("projectstatus"))
				cv.put("projectstatus", ProjectStatus.NOT_SET.ordinal());

			if (!cv.containsKey("photosceneID"))
				cv.put("photosceneID", "");
			
			if (!cv.containsKey("photosceneStatus"))
				cv.put("photosceneStatus", "");
			
			if (!cv.containsKey("scenePercentage"))
				cv.put("scenePercentage", 0);
			
			if (!cv.containsKey("createddate"))
				cv.put("createddate", now);
			
			if (!cv.containsKey("noofpictures"))
				cv.put("noofpictures", 0);
			
			if (!cv.containsKey("memberID"))
				cv.put("memberID", "");
			
			if (!cv.containsKey("runningState"))
				cv.put("runningState", RunningState.NOT_STARTED.ordinal());

			if (!cv.containsKey("errorState"))
				cv.put("errorState", ErrorState.NOT_SET.ordinal());

			if (!cv.containsKey("picsUploaded"))
				cv.put("picsUploaded", 0);
			
			if (!cv.containsKey("useCellNetwork"))
				cv.put("useCellNetwork", 0);
			
			break;
			
		case PHOTOS:
			
			// A photo inserted without projectid gets the current time, not an existing project's
			// id, so it is tied to a project only when the caller supplies that projectid.
			tableName = "photos";
			nullColumnHack = "name";
			baseUri = PhotosContract.CONTENT_URI;
			
			// Update default of applicable columns.
			if (!cv.containsKey("projectid"))
				cv.put("projectid", now);
			
			if (!cv.containsKey("photoRotation"))
				cv.put("photoRotation", 0);
			
			if (!cv.containsKey("isUploaded"))
				cv.put("isUploaded", 0);
			
			if (!cv.containsKey("name"))
				cv.put("name", "");
			
			if (!cv.containsKey("path"))
				cv.put("path", "");
			
			break;
		
		// Only the two table URIs accept inserts; an id or count URI lands here and throws.
		default:
				
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		// Perform the database insert and get the row index.
		rowId = db.insert(tableName, nullColumnHack, cv);
			
		// SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
		// success; the row URI, e.g. .../projects/12 for row 12, is what gets notified, while the
		// hook receives the table URI with code 2.
		if (rowId > 0) {
				
			Uri contentUri = ContentUris.withAppendedId(baseUri, rowId);
			getContext().getContentResolver().notifyChange(contentUri, null);
			onUriChanged(uri, 2);
			return contentUri;
		}

		// Reached when no positive row id came back, so the caller gets a SQLException instead of
		// a null URI.
		throw new SQLException("Failed to insert row into " + uri);
	}	// End of insert.

	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#onCreate
	 */
	@Override
	public boolean onCreate() {
		// The helper is only constructed here; the query, insert, update and delete methods open
		// the database through it on each call.
		dbHelper = new DatabaseHelper(getContext());
		// A new expression never yields null, so this returns true whenever construction
		// completes.
		return (dbHelper != null);
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		
		int match = URI_MATCHER.match(uri);
		String sqlString = "";
		
		switch (match) {
		
		case PROJECTS:
			qb.setTables("projects");
			qb.setProjectionMap(PROJECTS_PROJECTION_MAP);
			break;
			
		// Count URIs put the builder in strict mode and build sqlString; that string is only
		// logged, and its being non-empty picks the count branch below, where the builder runs
		// count(*) with the caller's selection.
		case PROJECTS_COUNT_ID:
			qb.setTables("projects");
			qb.setStrict(true);
			sqlString = "SELECT count(*) FROM projects";
			if (selection != null && selection.length() > 0) {
				sqlString += " WHERE " + selection;
			}
			break;
			
		case PROJECTS_ID:
			qb.setTables("projects");
			qb.setProjectionMap(PROJECTS_PROJECTION_MAP);
			// appendWhere puts _id=<segment> into the WHERE clause and the builder ANDs the
			// caller's selection onto it, so projects/7 returns at most that one row.
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;

		case PHOTOS:
			qb.setTables("photos");
			qb.setProjectionMap(PHOTOS_PROJECTION_MAP);
			break;
			
		case PHOTOS_COUNT_ID:
			qb.setTables("photos");
			qb.setStrict(true);
			sqlString = "SELECT count(*) FROM photos";
			if (selection != null && selection.length() > 0) {
				sqlString += " WHERE " + selection;
			}
			break;
			
		case PHOTOS_ID:
			qb.setTables("photos");
			qb.setProjectionMap(PHOTOS_PROJECTION_MAP);
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;
			
		default:
			throw new IllegalArgumentException("Unknown URI \"" + uri + "\"; matchedCode=" + match);
		}

		String orderBy = "";
		// A caller's sortOrder wins; otherwise table and id URIs of both tables sort by projectid
		// descending, and count URIs leave orderBy empty since a single count row needs no order.
		if (TextUtils.isEmpty(sortOrder)) {
			switch (match) {
			case PROJECTS:
			case PROJECTS_ID:
				orderBy = "projectid DESC";
				break;

			case PROJECTS_COUNT_ID:
			case PHOTOS_COUNT_ID:
				// No sort order needed for sql string type projects/count.
				break;
			
			case PHOTOS:
			case PHOTOS_ID:
				orderBy = "projectid DESC";
				break;
				
			default:
				throw new IllegalArgumentException("Unknown URI \"" + uri + "\"; matchedCode=" + match);
			}
		}
		else {
			// use given value of sortOrder
			orderBy = sortOrder;
		}
		
		Cursor c = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		// Any exception from the query, including a column missing from the projection map, is
		// logged and swallowed, leaving c null, so callers must handle a null cursor.
		try	{
			if (sqlString.length() > 0)	{
				// The count branch ignores the caller's projection and sort order and returns one
				// row holding count(*).
				c = qb.query(db, new String[] { "count(*)" }, selection, selectionArgs, null, null, null);
			} else {
				c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
			}
		} catch (Exception ex) {
			Logger.logWarning(TAG, "Database query failed");
			ex.printStackTrace();
		}
		
		// Count requests log the built SQL; other requests log the URI, projection, selection,
		// sort order, table and chosen order.
		if (sqlString.length() > 0)	{
			Logger.logVerbose(TAG, "query, SQL=\"" + sqlString + "\"");
			if (selectionArgs != null && selectionArgs.length > 0)	{
				Logger.logVerbose(TAG, "; selectionArgs=" + Arrays.toString(selectionArgs));
			}
		} else {
			Logger.logVerbose(TAG, "query, uri=" + uri + "; projection=" + Arrays.toString(projection));
			Logger.logVerbose(TAG, "; selection=" + selection);
			Logger.logVerbose(TAG, "; selectionArgs=" + Arrays.toString(selectionArgs) + "; sortOrder=" + sortOrder);
			Logger.logVerbose(TAG, "; qb.getTables=" + qb.getTables() + "; orderBy=" + orderBy);
		}
		
		// Tell the cursor what uri to watch, so it knows when its source data changes.
		if (c != null) {
			// Registering the request URI lets notifyChange calls from insert, update or delete
			// mark this cursor's data as changed.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
		
		return c;
	}	// End of query.
	
	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		
		int count = 0;
	 	SQLiteDatabase db = dbHelper.getWritableDatabase();
	 	
	 	switch (URI_MATCHER.match(uri)) {
        case PROJECTS:
        		count = db.update("projects", values, selection, selectionArgs);
        		break;
        
        case PROJECTS_ID:
        		// Same composition as delete: the row id from the path always applies, and a
        		// non-empty caller selection narrows it further inside parentheses.
        		String projectId = uri.getPathSegments().get(1);
        		count = db.update("projects", values,
        				"_id=" + projectId
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), 
                        		selectionArgs);
                break;

        case PHOTOS:
        		// A table URI updates every row the selection matches, and a null selection
        		// updates the whole table.
        		count = db.update("photos", values, selection, selectionArgs);
        		break;
        		
        case PHOTOS_ID:
        		String photoId = uri.getPathSegments().get(1);
        		count = db.update("photos", values,
        				"_id=" + photoId
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), 
                        		selectionArgs);
                break;
                
        default:
        		throw new IllegalArgumentException("Unknown URI \"" + uri + "\"");
	 	}

	 	// Zero matched rows means no notification; code 0 marks an update for the hook.
	 	if (count > 0) {
	 		getContext().getContentResolver().notifyChange(uri, null);
	 		onUriChanged(uri, 0);
	 	}

	 	return count;
	}	// End of update.
	
}
