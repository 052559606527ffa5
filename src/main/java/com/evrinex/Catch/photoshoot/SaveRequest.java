package com.evrinex.Catch.photoshoot;

/**
 * An object that defines a save request on the queue
 */
public class SaveRequest {
	/**
	 * The fields mirror enqueue's parameters. data holds the caller's array by reference until it
	 * is saved.
	 */
	byte[] data;
	int rotation;
	int orientationMode;
	String capturePath;
	int azimuth;
	String projectId;
	String imageName;
}
