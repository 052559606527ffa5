package com.evrinex.Catch.photoshoot;

/**
 * An object that defines a save request on the queue
 */
public class SaveRequest {
	byte[] data;
	int rotation;
	int className;
	String userData;
	int position;
	String photoFileName;
	String title;
}
