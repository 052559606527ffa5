/*
 * Holds one row of the photos table as plain fields filled through setters; of these, only the
 * rotation, the uploaded flag and the file path can be read back.
 */
package com.evrinex.Catch.db.model;

/**
 * A photo of a capture, as stored in the photos table.
 */
public class ImageRecord {
	private long id;
	private String projectId;
	private int photoRotation;
	/**
	 * Mirrors the isUploaded column; uploadImages skips a photo while this is true.
	 */
	private boolean uploaded;
	private String name;
	private String path;

	public ImageRecord() {
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public void setPhotoRotation(int photoRotation) {
		this.photoRotation = photoRotation;
	}

	public int getRotation() {
		return photoRotation;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}

	public boolean isUploaded() {
		return uploaded;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
