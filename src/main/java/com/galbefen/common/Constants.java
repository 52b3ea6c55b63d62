/*
 * Gathers shared constants: screen class-name strings, photo request codes, photo-side numbers,
 * and weight and length unit indices with their conversion factors. Also holds helpers that read
 * the stored screen height and width from shared preferences.
 */
package com.galbefen.common;

import android.content.Context;
import android.content.SharedPreferences;

public class Constants {

	//Error handling
	public static final int MEDIA_ERROR_STUCK_PLAYBACK  = -111;

	public interface ClassNames {
		public static final String SETTINGS = "SettingsFragment";
		public static final String PICTURES = "PicturesFragment";
		public static final String MEASURE_VALUE = "MeasureValueFragment";
		public static final String SOCIAL_SHARING = "SocialSharingFragment";
		public static final String SELECT_WEIGHT = "WeightWheelFragment";
		public static final String ADD_DETAILS= "AddDetailsFragment";
		public static final String CLASS_EXERCISE = "ExerciseFragment";
		public static final String SELECT_MEASURES = "MeasuresFragment";
		public static final String BEGIN_WORKOUT = "BeginWorkOutFragment";
		public static final String ADD_PHOTO = "AddPhotoFragment";
		public static final String ADD_NOTE = "AddNoteFragment";
	}
	
	public interface PhotoOptions {
		public static final int CAPTURE_IMAGE_REQUEST_CODE = 100;
		public static final int FETCH_IMAGE_FROM_GALLERY_REQUEST_CODE = 200;
	}
	
	public static final int FRONT = 1;
	public static final int BACK = 2;
	public static final int LEFT = 3;
	public static final int RIGHT = 4;

	public static String TAG = "BallerX";
	
	/**
	 * Weight unit indices 0, 1 and 2. The factors below are multipliers between these units.
	 */
	public static int KKGUnit = 0;
	public static int kStoneUnit = 1;
	public static int kPoundUnit = 2;
	
	/**
	 * Each pair multiplies to about 1, since 0.157473 × 6.35029 ≈ 1.0000. So 70 kg × kKG2st gives
	 * about 11.0231 st, and × kst2KG brings it back to about 70.
	 */
	public static float kKG2st = 0.157473f;
	public static float kKG2lb = 2.20462f;

	/**
	 * 2.20462 × 0.453592 ≈ 1.0000, so 10 kg × kKG2lb = 22.0462 lb and × klb2KG returns about 10
	 * kg.
	 */
	public static float klb2KG = 0.453592f;
	public static float kst2KG = 6.35029f;

	/**
	 * These are reciprocals too: 14 × 0.0714286 ≈ 1.0000.
	 */
	public static float kst2lb = 14.0f;
	public static float klb2st = 0.0714286f;

	public static final int KCmUnit = 0;
	public static final int kInchUnit = 1;

	/**
	 * 10 cm × kcm2inch = 3.93701 inches, and 3.93701 × kinch2cm ≈ 10.0 cm.
	 */
	public static float kcm2inch = 0.393701f;
	public static float kinch2cm = 2.54f;
	
	/**
	 * Reads from the com.galbefen preferences file and returns 960 when no height is stored.
	 */
	public static int getHeight(Context context) {
		SharedPreferences pref = context.getSharedPreferences("com.galbefen",
				Context.MODE_PRIVATE);
		int height = pref.getInt("height", 960);
		return height;
	}

	/**
	 * Reads the same preferences file as getHeight and returns 480 when no width is stored.
	 */
	public static int getWidth(Context context) {
		SharedPreferences pref = context.getSharedPreferences("com.galbefen",
				Context.MODE_PRIVATE);
		int width = pref.getInt("width", 480);
		return width;
	}
}
