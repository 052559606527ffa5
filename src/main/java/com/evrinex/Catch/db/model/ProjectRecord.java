/*
 * Holds one row of the projects table, with its status, running state and error state as enums,
 * and derives the folder of its photos from the root path and project id. Static members keep
 * state shared across all instances: a per-project count of failed attempts and the project being
 * photographed. markForProcessing works through the ProjectStore singleton rather than on an
 * instance, rewriting the stored running and error state so the queue picks the project up again.
 */
package com.evrinex.Catch.db.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A capture, as stored in the projects table. Its photos are kept in
 * {@code <rootPath>/<projectId>/images}.
 */
public class ProjectRecord {
	/**
	 * Keyed by project id and shared by every instance; resetFailCount holds the class lock while
	 * it removes an entry.
	 */
	private static final Map<String, Integer> failCounts = new HashMap<String, Integer>();
	private static String currentProjectId;

	private long id;
	private String projectId;
	private String assetId;
	private String photosceneId;
	private String projectName;
	private ProjectStatus status;
	private String photosceneStatus;
	private int scenePercentage;
	private String memberId;
	private long createdDate;
	private int numberOfPictures;
	private int picsUploaded;
	private boolean useCellNetwork;
	private RunningState runningState;
	private ErrorState errorState;
	private String rootPath;

	public ProjectRecord() {
	}

	/**
	 * Clears the count of failed attempts kept for the project.
	 */
	public static synchronized void resetFailCount(String projectId) {
		failCounts.remove(projectId);
	}

	/**
	 * Makes the project eligible for the processing queue; one the queue already runs is left as it is.
	 */
	public static void markForProcessing(String projectId) {
		// The check reads the stored row, so it sees the state the queue last wrote; a project the
		// store returns as null is not treated as running, so the updates below still run for it.
		ProjectStore store = ProjectStore.getInstance();
		ProjectRecord project = store.getProject(projectId);
		if (project != null && project.getRunningState() == RunningState.RUNNING) {
			return;
		}
		// The running state goes back to NOT_STARTED, the error is cleared to NOT_SET, then the
		// fail count is dropped, so a project that ended with CONNECTION_TIMEOUT starts over with
		// no failures counted.
		store.updateRunningState(projectId, RunningState.NOT_STARTED);
		store.updateErrorState(projectId, ErrorState.NOT_SET);
		resetFailCount(projectId);
	}

	/**
	 * Remembers the project being photographed.
	 */
	public static void setCurrentProjectId(String projectId) {
		currentProjectId = projectId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getAssetId() {
		return assetId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	public String getPhotosceneId() {
		return photosceneId;
	}

	public void setPhotosceneId(String photosceneId) {
		this.photosceneId = photosceneId;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public ProjectStatus getStatus() {
		return status;
	}

	public void setStatus(ProjectStatus status) {
		this.status = status;
	}

	public void setPhotosceneStatus(String photosceneStatus) {
		this.photosceneStatus = photosceneStatus;
	}

	public void setScenePercentage(int scenePercentage) {
		this.scenePercentage = scenePercentage;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public void setNumberOfPictures(int numberOfPictures) {
		this.numberOfPictures = numberOfPictures;
	}

	public void setPicsUploaded(int picsUploaded) {
		this.picsUploaded = picsUploaded;
	}

	public void setUseCellNetwork(boolean useCellNetwork) {
		this.useCellNetwork = useCellNetwork;
	}

	public RunningState getRunningState() {
		return runningState;
	}

	public void setRunningState(RunningState runningState) {
		this.runningState = runningState;
	}

	public ErrorState getErrorState() {
		return errorState;
	}

	public void setErrorState(ErrorState errorState) {
		this.errorState = errorState;
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	/**
	 * The folder the camera writes this capture's photos to.
	 */
	public String getCaptureDirPath() {
		// Example: root path "/sdcard/Catch" and project id "p7" give "/sdcard/Catch/p7/images".
		return rootPath + "/" + projectId + "/images";
	}
}
