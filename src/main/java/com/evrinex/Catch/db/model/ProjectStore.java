package com.evrinex.Catch.db.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.evrinex.Catch.db.PhotosContract;
import com.evrinex.Catch.db.ProjectsContract;
import com.evrinex.components.storage.CaptureValidator;
import com.evrinex.utility.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is used to store and reterive projects
 * saved on the data base.
 */
public class ProjectStore {
	private static final String TAG = ProjectStore.class.getName();

	private Context context = null;
	/**
	 * Order matters. cursorToProject reads these columns by position (0 is _id, 14 is
	 * useCellNetwork), so inserting or moving a name here shifts every field it fills. Every
	 * project query that feeds cursorToProject must use this projection.
	 */
	private static final String[] PROJECT_COLUMNS = new String[] {
	        "_id",
	        "projectid",
	        "assetid",
	        "projectname",
	        "projectstatus",
	        "photosceneID",
			"photosceneStatus",
			"scenePercentage",
	        "createddate",
	        "noofpictures",
	        "memberID",
			"runningState",
			"errorState",
	        "picsUploaded",
	        "useCellNetwork"};
	
	/**
	 * Positions 0 to 5 here are exactly what cursorToPhoto reads, so the order of these names must
	 * stay in step with it.
	 */
	public static final String[] PHOTO_COLUMNS = new String[] {
	        "_id",
	        "projectid",
	        "photoRotation",
	        "isUploaded",
	        "name",
	        "path"};

	ProjectStore() {
	}

	/**
	 * Every call returns the same store. setContext must run before any method that reaches the
	 * content resolver, because context starts as null.
	 */
	public static ProjectStore getInstance() {
		return ProjectStoreHolder.INSTANCE;
	}

	/**
	 * Set the application context to be able to access the android sqlite db
	 * 
	 * @param context
	 */
	public void setContext(Context context) {
		this.context = context;   
	}
	
	/**
	 * Insets a new project into database
	 * 
	 * @param projectId
	 * @param projectName
	 * @param status      Project status enum value
	 * @return
	 */
	private ProjectRecord insertProject(String projectId, String projectName, ProjectStatus status ) {
		// Inserts the row, then reads it back through the returned URI, so the record carries the
		// provider-assigned _id. The capture folders are named after projectId.
		ContentValues values = new ContentValues();
		values.put("projectid", projectId);
		values.put("projectname", projectName);
		// The status is stored as the enum ordinal and read back with ProjectStatus.fromValue.
		// Reordering the ProjectStatus constants would change the meaning of rows already saved.
		values.put("projectstatus", status.ordinal());


		ContentResolver resolver = this.context.getContentResolver();
		Uri uri = resolver.insert(ProjectsContract.CONTENT_URI, values);
		Cursor cursor = resolver.query(uri, PROJECT_COLUMNS, null, null, null);
		cursor.moveToFirst();
		ProjectRecord project = cursorToProject(cursor);
		createProjectDirectory(context, "captures", projectId);
		setRootPath(project);
		cursor.close();
		return project;
	}

	/**
	 * Creates photoshoot directory for project with subfolders 
	 * to store images.
	 * 
	 * @param projectId
	 * @return
	 */
	public static File createProjectDirectory(Context context, String projectsFolder, String projectId){
		// The layout is the captures folder, then a projectId folder, with images, 3dp and thumb
		// inside it. deleteProjectFiles removes the same three names.
		File projectDirectory = CaptureValidator.getProjectDirectory(context,projectsFolder);
        File captureDirectory = CaptureValidator.createDirectory(context,projectDirectory.getPath() + "/" + projectId);
        CaptureValidator.createDirectory(context,captureDirectory + "/images");
        CaptureValidator.createDirectory(context,captureDirectory + "/3dp");
        CaptureValidator.createDirectory(context,captureDirectory + "/thumb");
        return captureDirectory;
	}

	/**
	 * Sets the location of the root directory of the projectRecord's photos to be saved on
	 * 
	 * @param projectRecord
	 */
	private void setRootPath(ProjectRecord projectRecord){
		projectRecord.setRootPath(ProjectStore.getCapturesDirectory(this.context));
	}

    /**
     * Reads the row the cursor currently sits on, using the positions in PROJECT_COLUMNS. An empty
     * cursor still reports its columns, so a missing row reaches the getters and throws, and the
     * catch turns that into null. Any other read error also gives null, so callers cannot tell a
     * missing row from a failed read.
     */
    private ProjectRecord cursorToProject(Cursor cursor) {
        try {
        	if(cursor.getColumnCount() > 0) {
				ProjectRecord projectRecord = new ProjectRecord();
				projectRecord.setId(cursor.getLong(0));
				projectRecord.setProjectId(cursor.getString(1));
				projectRecord.setAssetId(cursor.getString(2));
				projectRecord.setPhotosceneId(cursor.getString(5));
				projectRecord.setProjectName(cursor.getString(3));
				projectRecord.setStatus(ProjectStatus.fromValue(cursor.getInt(4)));
				projectRecord.setPhotosceneStatus(cursor.getString(6));
				projectRecord.setScenePercentage(cursor.getInt(7));
				projectRecord.setMemberId(cursor.getString(10));
				projectRecord.setCreatedDate(cursor.getLong(8));
				projectRecord.setNumberOfPictures(cursor.getInt(9));
				projectRecord.setPicsUploaded(cursor.getInt(13));
				// Any non-zero stored value counts as enabled.
				projectRecord.setUseCellNetwork(cursor.getInt(14) != 0);
				projectRecord.setRunningState(RunningState.fromValue(cursor.getInt(11)));
				projectRecord.setErrorState(ErrorState.fromValue(cursor.getInt(12)));
				return projectRecord;
			} else {
				Logger.logTagged("TAG_PHOTOSHOOT", " There is no information for this project in database");
			}
		} catch(Exception e) {
			Logger.logTagged("TAG_PHOTOSHOOT", " Error while getting the project from database");
		}
		return null;
	}

	/**
	 * Returns the directory captures are stored in.
	 */
	public static String getCapturesDirectory(Context context) {
		return CaptureValidator.getFolderPath("captures", context);
	}

	/**
	 * Joins the items with commas. For example, three "?" entries give "?,?,?", and the capacity
	 * of 2n-1 fits single-character items exactly. An empty array throws, so
	 * getProjectsByRunningStates never sends an empty IN ().
	 */
	private String joinPlaceholders(String[] placeholders) {
		if (placeholders.length < 1) {
			throw new RuntimeException("No placeholders");
		}
		else {
			StringBuilder sb = new StringBuilder(2 * placeholders.length - 1);
			sb.append(placeholders[0]);
			for (int i = 1; i < placeholders.length; i++) {
				sb.append("," + placeholders[i]);
			}
			return sb.toString();
		}
	}

	/**
	 * Checks for existence of this project id and returns if the project is paused.
	 * 
	 * @param projectId The project id to check.
	 * @return True if the project is in paused state. False otherwise.
	 */
	public static boolean isProjectPaused(String projectId) {
		// A missing project counts as not paused.
		ProjectRecord project = ProjectStore.getInstance().getProject(projectId);
		if (project != null && project.getRunningState() == RunningState.PAUSED) {
				Logger.logError("TAG_PHOTOSHOOT", "ID - " + projectId + " project is paused ");
		}
		return project != null && project.getRunningState() == RunningState.PAUSED;
	}

	/**
	 * Checks for existence of this project id and returns if the project is deleted.
	 *
	 * @param projectId The project id to check.
	 * @return True if the project is null False otherwise.
	 */
	public static boolean isProjectDeleted(String projectId) {
		// Null from getProject also covers a row that could not be read, so that case is reported
		// as deleted too.
		ProjectRecord project = ProjectStore.getInstance().getProject(projectId);
		if (project == null) {
			Logger.logError("TAG_PHOTOSHOOT", "ID - " + projectId + " project is deleted ");
		}
		return project == null;
	}

	/**
	 * Deletes the 3dp, thumb and images folders of a project
	 * under the captures directory.
	 *
	 * @param projectId
	 */
	private void deleteProjectFiles(String projectId){
		// Removes only the three subfolders made by createProjectDirectory; the projectId folder
		// itself stays.
		String projectPath = CaptureValidator.getFolderPath("captures", context) + "/" + projectId;
		CaptureValidator.deleteDirectory(new File(projectPath + "/3dp"));
		CaptureValidator.deleteDirectory(new File(projectPath + "/thumb"));
		CaptureValidator.deleteDirectory(new File(projectPath + "/images"));

	}

	public int countProjectsByRunningState(int state){
		// state is a RunningState ordinal, the same value updateRunningState writes.
		String selection = "runningState = '" + state + "'";
		ContentResolver resolver = this.context.getContentResolver();
		// The count URI answers with a single value in the first column of the first row.
		Uri countProjectUri = Uri.withAppendedPath(ProjectsContract.CONTENT_URI, "count");
		Cursor c = resolver.query(countProjectUri, null, selection, null, null);
		c.moveToFirst();
		int noOfProjects =  c.getInt(0); 
		c.close();
		Logger.logError(TAG, "no of projects: " + noOfProjects); 
		return noOfProjects;
	}
	
	/**
	 * Update project record's asset id in the database.
	 *
	 * @param project The project record to update.
	 * @param assetId The new asset id to set.
	 * @return The number of rows updated in the database. Should be 1 if successful.
	 */
	public int updateAssetId(ProjectRecord project, String assetId) {
		int result = 0;

		// Check args.
		if (project == null || TextUtils.isEmpty(project.getProjectId()) || TextUtils.isEmpty(assetId)) {
			return 0;
		}

		// Update database.
		ContentValues values = new ContentValues();
		values.put("assetid", assetId);
		String whereClause = "projectid = ?";
		result = this.context.getContentResolver().update(ProjectsContract.CONTENT_URI, values, whereClause, new String[] { project.getProjectId() });

		// Update object.
		if (result > 0) {
			// The record is changed only when the provider reports an updated row, so it never
			// shows a value the database lacks.
			project.setAssetId(assetId);
		}

		return result;
	}

	/**
	 * Deletes a single project from the database by it's photoshoot project id and
	 * the photo folders associated with the project on the external storage.
	 * 
	 * @param projectId The project id to delete.
	 * @return The number of rows deleted from the database. Should be 1 if successful.
	 */
	public int deleteProject(String projectId) {
		// A null or empty id deletes nothing and returns 0.
		int rowsDeleted = 0;

		Logger.logTagged(TAG, "deleting project - " + projectId);
		ContentResolver resolver = this.context.getContentResolver();

		// Check if projectId is null or empty, if not pass into selection.
		if (!TextUtils.isEmpty(projectId)) {
			String query = "projectid = ?";
			String[] queryArgs = new String[] { projectId };

			Logger.logTagged(TAG, "final query - " + query);

			// Project record cursor.
			Cursor c = resolver.query(ProjectsContract.CONTENT_URI, ProjectStore.PROJECT_COLUMNS, query, queryArgs, null);
			c.moveToFirst();

			// Loop through all projects and delete their photos from External storage.
			while (!c.isAfterLast()) {
				// Files and photo rows are removed before the project row. If this part throws,
				// the project row is still present.
				ProjectRecord projectRecord = getProject(projectId);
				// Skip projects that no longer exist.
				if (projectRecord != null) {
					deleteProjectFiles(projectRecord.getProjectId());
					deletePhotos(projectRecord.getProjectId());
				}
				c.moveToNext();
			}

			c.close();

			// Delete the project after the images have been deleted from external storage.
			rowsDeleted = resolver.delete(ProjectsContract.CONTENT_URI, query, queryArgs);
			Logger.logTagged(TAG, "rows deleted -" + rowsDeleted);
		}

		return rowsDeleted;
	}

	/**
	 * status is a raw ProjectStatus ordinal, written to the same column as updateStatus.
	 */
	public int updateStatusCode(String projectId, int status) {
		ContentValues values = new ContentValues();
		values.put("projectstatus", status);
		String whereClause = "projectid = ?";
		return this.context.getContentResolver().update(ProjectsContract.CONTENT_URI, values, whereClause, new String[] { projectId });
	}

	public int updateErrorState(String projectId, ErrorState errorState) {
		ContentValues values = new ContentValues();
		// The error state is stored as an ordinal and read back by ErrorState.fromValue, so the
		// order of the constants must stay fixed.
		values.put("errorState", errorState.ordinal());
		String whereClause = "projectid = ?";
		return this.context.getContentResolver().update(ProjectsContract.CONTENT_URI, values, whereClause, new String[] { projectId });
	}

	public int updateRunningState(String projectId, RunningState state) {
		ContentValues values = new ContentValues();
		// The running state is stored as an ordinal and read back by RunningState.fromValue; the
		// queries by running state compare against these same numbers.
		values.put("runningState", state.ordinal());
		String whereClause = "projectid = ?";
		return this.context.getContentResolver().update(ProjectsContract.CONTENT_URI, values, whereClause, new String[] { projectId });
	}

	public int updateStatus(String projectId, ProjectStatus status) {
		ContentValues values = new ContentValues();
		values.put("projectstatus", status.ordinal());
		String whereClause = "projectid = ?";
		return this.context.getContentResolver().update(ProjectsContract.CONTENT_URI, values, whereClause, new String[] { projectId });
	}

	public int updatePhotosceneStatus(String projectId, String status) {
		ContentValues values = new ContentValues();
		values.put("photosceneStatus", status);
		String whereClause = "projectid = ?";
		return this.context.getContentResolver().update(ProjectsContract.CONTENT_URI, values, whereClause, new String[] { projectId });
	}
	
	public int updatePhotoUploaded(String path, boolean isUploadComplete) {
        ContentValues values = new ContentValues();
        // The boolean is stored as 1 or 0, which cursorToPhoto reads back with getInt != 0.
        values.put("isUploaded", isUploadComplete);
        String whereClause = "path = ?";
		return this.context.getContentResolver().update(PhotosContract.CONTENT_URI, values, whereClause, new String[] { path });
	}
	
	/**
	 * Expects a cursor positioned on a row queried with PHOTO_COLUMNS. Unlike cursorToProject, it
	 * does not catch read errors, so they reach the caller.
	 */
	public ImageRecord cursorToPhoto(Cursor cursor) {
        ImageRecord photo = new ImageRecord();
        photo.setId(cursor.getLong(0));
        photo.setProjectId(cursor.getString(1));
        photo.setPhotoRotation(cursor.getInt(2));
        photo.setUploaded(cursor.getInt(3) != 0);
        photo.setName(cursor.getString(4));
        photo.setPath(cursor.getString(5));
        return photo;
	}

	/**
	 * Creates a project record for the capture.
	 * @param status The status to put the project in.
	 * @return The ProjectRecord created.
	 */
	public ProjectRecord createNewProject(ProjectStatus status) {

		// Generate project name.
		String projectName = "Capture Name";

		// Generate Project ID.
		String projectId = CaptureValidator.generateCaptureName();

		// Insert New Project.
		return insertProject(projectId, projectName, status);
	}
	
	/**
	 * The path is the key. A row with this path is overwritten; otherwise a new row is inserted.
	 * Always returns true, whatever the provider did.
	 */
	public boolean savePhoto(String projectId, int rotation, boolean isUploaded, String name, String path){
    	
    	ContentValues values = new ContentValues();
        values.put("projectid", projectId);
        values.put("photoRotation", rotation);
        values.put("isUploaded", isUploaded);
        values.put("name", name);
        values.put("path", path);
        String whereClause = "path = ?";
        ContentResolver cr = this.context.getContentResolver();
        if (cr.update(PhotosContract.CONTENT_URI, values, whereClause, new String[] { path }) == 0) {
			cr.insert(PhotosContract.CONTENT_URI, values);
		}
    	return true;
    }
	
	/**
	 * Updates the photoscene Id associated with this project in the project store.
	 * 
	 * @param photosceneId - Photoscene id.
	 * @return The number of rows updated.
	 */
	public int updatePhotosceneId(ProjectRecord project, String photosceneId) {
		// The in-memory record changes before the write and stays changed even if no row matches.
		String projectId = project.getProjectId();
		project.setPhotosceneId(photosceneId);
		ContentValues values = new ContentValues();
		values.put("photosceneID", photosceneId);
		String whereClause = "projectid = ?";
		return this.context.getContentResolver().update(ProjectsContract.CONTENT_URI, values, whereClause, new String[] { projectId });
	}

	/**
	 * Deletes all photos from a projectshoot.
	 * 
	 * @param projectId Photoshoot project id.
	 * @return The number of rows deleted from the database as a result of deleting the photos. Should be the number
	 * of photos in the project, if successful.
	 */
	public int deletePhotos(String projectId) {
		// Removes only the photo rows; files on disk are handled by deleteProjectFiles.
		int rowsDeleted = 0;

		Logger.logTagged(TAG, "deleting photos for - " + projectId);
		ContentResolver resolver = this.context.getContentResolver();

		// Check if projectId is null or empty, if not pass into selection.
		if (!TextUtils.isEmpty(projectId)) {

			String query = "projectid = ?";

			Logger.logTagged(TAG, "final query - " + query);

			// Delete the photos associated with the project.
			rowsDeleted = resolver.delete(PhotosContract.CONTENT_URI, query, new String[] { projectId });
			Logger.logTagged(TAG, "photos deleted -" + rowsDeleted);

		}
		return rowsDeleted;

	}
	
	/**
	 * Updates the photo count associated with this projectshoot in the project store.
	 * @param photoCount
	 * @return The number of rows updated.
	 */
	public int updatePhotoCount(String projectId, int photoCount){
		ContentValues values = new ContentValues();
		values.put("noofpictures", photoCount);
		String whereClause = "projectid = ?";
		return this.context.getContentResolver().update(ProjectsContract.CONTENT_URI, values, whereClause, new String[] { projectId });
	}

	/**
	 * Gets all saved projects in the database
	 * 
	 * @return List of all projects in the database
	 */
	public List<ProjectRecord> getAllProjects(){
		// Rows that fail to read are skipped, and every returned record has its root path set.
		List<ProjectRecord> projects = new ArrayList<>();
		ContentResolver cr = this.context.getContentResolver();
		Cursor cursor = cr.query(ProjectsContract.CONTENT_URI, ProjectStore.PROJECT_COLUMNS, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ProjectRecord project = cursorToProject(cursor);
			if (project != null){
				projects.add(project);
				setRootPath(project);
			}
            cursor.moveToNext();
		}
        cursor.close();
        return projects;
	}

	/**
	 * Returns all Projects in the Database with certain runtime state.
	 * 
	 * @param state - The runtime state id.
	 * @return A list of ProjectRecord's in the database with the specified runtime state.
	 */
	public List<ProjectRecord> getProjectsByRunningState(int state){

		// Unlike getAllProjects and getProject, the records returned here get no root path.
		List<ProjectRecord> projects = new ArrayList<ProjectRecord>();

		ContentResolver resolver = this.context.getContentResolver();

		String selection = "runningState = '" + state + "'";

		Logger.logTagged(TAG, "final query -" + selection);

		Cursor cursor = resolver.query(ProjectsContract.CONTENT_URI, ProjectStore.PROJECT_COLUMNS, selection, null, null);
		if (cursor != null){
			if(cursor != null) {
				cursor.moveToFirst();
			}
			while (!cursor.isAfterLast()) {
				ProjectRecord project = cursorToProject(cursor);
				if (project != null)	{
					projects.add(cursorToProject(cursor));
				}
				cursor.moveToNext();
			}
			cursor.close();
			Logger.logTagged(TAG, "rows selected -> " + cursor.getCount());
		}

		return projects;
	}

	/**
	 * Returns all Projects in the Database with any running state in the list.
	 * 
	 * @param runningStates - The running state ids.
	 * @return A list of ProjectRecord's in the database with the specified running states.
	 */
	public List<ProjectRecord> getProjectsByRunningStates(String[] runningStates){

		List<ProjectRecord> list = new ArrayList<ProjectRecord>();
		
		ContentResolver resolver = this.context.getContentResolver();


		// Each state gets one "?", and the states themselves are passed as bound arguments.
		String[] placeholders = new String[runningStates.length];
		Arrays.fill(placeholders, "?");
		String selection = "runningState IN (" + joinPlaceholders(placeholders) + ")";

		Logger.logTagged(TAG, "final query -" + selection);

		Cursor c = resolver.query(ProjectsContract.CONTENT_URI, ProjectStore.PROJECT_COLUMNS, selection, runningStates, null);
		if (c != null){
	        if(c != null){
	            c.moveToFirst();   
	        }  
	        while (!c.isAfterLast()) {
	        	ProjectRecord project = cursorToProject(c);
	        	if (project != null)	    	
	        		list.add(cursorToProject(c));
	            c.moveToNext();
	        }   
	        c.close();             
	        Logger.logTagged(TAG, "rows selected -> " + c.getCount()); 
		}

        return list;
	}

	/**
	 * Deletes all projects that are still getting their photoshoot,
	 * together with their photos and folders.
	 * 
	 * @return The number of project rows deleted.
	 */
	public int deleteProjectsGettingPhotoshoot(){
		ContentResolver resolver = this.context.getContentResolver();

		// The same selection drives both the cleanup query and the final delete.
		String selection = "projectstatus = '" + ProjectStatus.GETTING_PHOTOSHOOT.ordinal() + "'";

		Logger.logTagged(TAG, "final query -" + selection);

		Cursor cursor = resolver.query(ProjectsContract.CONTENT_URI, ProjectStore.PROJECT_COLUMNS, selection, null, null);

		if(cursor != null) {
			cursor.moveToFirst();
		}

		while (!cursor.isAfterLast()) {
			ProjectRecord projectRecord = cursorToProject(cursor);
			// Skip rows that could not be read.
			if(projectRecord != null) {
				deleteProjectFiles(projectRecord.getProjectId());
				deletePhotos(projectRecord.getProjectId());
			}
			cursor.moveToNext();
		}

		cursor.close();

		int rowsDeleted = resolver.delete(ProjectsContract.CONTENT_URI, selection, null);

		Logger.logTagged(TAG, "rows deleted -> " + rowsDeleted);

		return rowsDeleted;
	}
	
	public int updatePicsUploaded(String projectId, int picsUploaded){
		ContentValues values = new ContentValues();
		values.put("picsUploaded", picsUploaded);
		String whereClause = "projectid = ?";
		return this.context.getContentResolver().update(ProjectsContract.CONTENT_URI, values, whereClause, new String[] { projectId });
	}

	/**
	 * Returns a ProjectRecord from the database or null if it doesn't exist
	 * 
	 * @param projectId
	 * @return
	 */
	public ProjectRecord getProject(String projectId){
        // Only the first matching row is read. The root path is set only on a record that was
        // actually read.
        ContentResolver cr = this.context.getContentResolver();
        String whereClause = "projectid = ?";
        Cursor cursor = cr.query(ProjectsContract.CONTENT_URI, ProjectStore.PROJECT_COLUMNS, whereClause, new String[] { projectId }, null);
        cursor.moveToFirst();
        ProjectRecord project = cursorToProject(cursor);
        if (project != null){
        	setRootPath(project);
        } else {
			Logger.logTagged("TAG_PHOTOSHOOT", projectId + " project is deleted ");
		}
        cursor.close();
		return project;
	}   
	
	public int updateScenePercentage(String projectId, int scenePercentage) {
        ContentValues values = new ContentValues();
        values.put("scenePercentage", scenePercentage);
		String whereClause = "projectid = ?";
		return this.context.getContentResolver().update(ProjectsContract.CONTENT_URI, values, whereClause, new String[] { projectId });
	}

	public void resetRunningProjects() {
		// Every project still marked RUNNING is set to KILLED; nothing else about it changes.
		List<ProjectRecord> runningProjects = ProjectStore.getInstance().getProjectsByRunningState(RunningState.RUNNING.ordinal());
		for (int i = 0; i < runningProjects.size(); i++) {
			ProjectRecord project = runningProjects.get(i);
			ProjectStore.getInstance().updateRunningState(project.getProjectId(), RunningState.KILLED);
		}
	}

	/**
	 * True when at least one photo row with this path was removed.
	 */
	public boolean deletePhotoByPath(String path) {
		String whereClause = "path = ?";
		ContentResolver cr = this.context.getContentResolver();
        int result = cr.delete(PhotosContract.CONTENT_URI, whereClause, new String[] { path });
        return result > 0;
	}

	/**
	 * Every row becomes a record; none are skipped, since cursorToPhoto never returns null.
	 */
	public ArrayList<ImageRecord> getPhotosForProject(String projectId) {
		ArrayList<ImageRecord> photos = new ArrayList<>();

		ContentResolver resolver = this.context.getContentResolver();

		String selection = "projectid = ?";

		Logger.logTagged(TAG, "final query -" + selection);

		Cursor cursor = resolver.query(PhotosContract.CONTENT_URI, ProjectStore.PHOTO_COLUMNS, selection, new String[] { projectId }, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}

		while (!cursor.isAfterLast()) {
			photos.add(cursorToPhoto(cursor));
			cursor.moveToNext();
		}

		cursor.close();

		Logger.logTagged(TAG, "rows selected -> " + cursor.getCount());

		return photos;
	}

	public ImageRecord getPhotoByPath(String path) {
		ImageRecord result = null;

		ContentResolver resolver = this.context.getContentResolver();

		String selection = "path = ?";

		Logger.logTagged(TAG, "final query -" + selection);

		Cursor cursor = resolver.query(PhotosContract.CONTENT_URI, ProjectStore.PHOTO_COLUMNS, selection, new String[] { path }, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}

		while (!cursor.isAfterLast()) {
			// Returns the first row whose path matches the argument when case is ignored, or null
			// if no row matches.
			if (path.compareToIgnoreCase(cursorToPhoto(cursor).getPath()) == 0) {
				result =  cursorToPhoto(cursor);
				break;
			}
			cursor.moveToNext();
		}

		cursor.close();

		Logger.logTagged(TAG, "rows selected -> " + cursor.getCount());

		return result;
	}
}
