/*
 * Keeps app-wide mutable state in static fields that any code can read or change.
 */
package com.galbefen.common;

public class Configuration {
	
	/*
	 *  class variables
	 */
	
	public static String currentLoadedScreen = "";
	public static String mediaPath = "";
	public static String photoMediaPath = "";
	public static int selectedLogIndex = 0;	
	public static boolean isExerciseLog = false;
	/**
	 * Default 0 matches none of Constants.FRONT to RIGHT, which run from 1 to 4.
	 */
	public static int selectedPhotoSide = 0;
	public static String selectedExerciseLogDetails;
	
	
}
