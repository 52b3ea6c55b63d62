/*
 * Process-wide singleton holding user profiles, the selected user, a fixed exercise schedule and
 * precomputed picker value arrays. Its constructor runs init, which fills the schedule lists and
 * the number arrays. It then either seeds a first user from the Default.txt asset or reloads all
 * users from User.txt, using the id stored in the UserInfo preferences. addNewUser and
 * saveApplicationUsers keep that stored id, the applicationUsers map and User.txt in step, writing
 * the whole map as one JSON array.
 */
package com.mitara.galbefen.datacenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.galbefen.bean.User;
import com.galbefen.common.Parser;
import com.galbefen.common.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;

public class BEExerciseDataCenter 
{
	private Context context;
	/**
	 * Built on the first getInstance call; later calls ignore their context, so the first caller's
	 * context serves all later preference and file access.
	 */
	private  static  BEExerciseDataCenter instance = null;
	private String sharedPrefFile = "UserInfo";
	public ArrayList<String> userSavedPhotos;
	private ArrayList<String> exerciseNames;
	private ArrayList<String> exerciseDuration;
	private ArrayList<String> urlArray;
	/**
	 * Keyed by userID; it is replaced wholesale when User.txt is parsed at startup.
	 */
	public HashMap<String, User> applicationUsers;
	public User selectedActiveUser;
	/**
	 * String labels for pickers, built once in initializeArrays.
	 */
	public String[] kgArray;
	public String[] lbArray;
	public String[] stArray;
	public String[] cmArray;
	public String[] inchArray;
	public String[] pointValueArray;
	public String[] percentArray;

	private BEExerciseDataCenter(Context context)
	{
		this.context = context;
		init();
	}
	public static BEExerciseDataCenter getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new BEExerciseDataCenter(context);
		}
		return instance ;
	}
	/**
	 * Initializes the fixed data
	 */

	private void init()
	{
		// The same index means the same day across exerciseNames, exerciseDuration and urlArray;
		// the getters accept only 0 to 5, so the seventh entry is never returned.
		exerciseNames = new ArrayList<String>();
		exerciseNames.add("Assault course");
		exerciseNames.add("Day Off");
		exerciseNames.add("Strength & \n conditioning");
		exerciseNames.add("Day Off");
		exerciseNames.add("Core");
		exerciseNames.add("Fit Test");
		exerciseNames.add("Season End");

		exerciseDuration = new ArrayList<String>();
		exerciseDuration.add("");
		exerciseDuration.add("");
		exerciseDuration.add("");
		exerciseDuration.add("");
		exerciseDuration.add("");
		exerciseDuration.add("");
		exerciseDuration.add(" ");

		urlArray = new ArrayList<String>();
		urlArray.add("https://videos.example/Assault%20Course%202%20new.mp4");
		urlArray.add("");
		urlArray.add("https://videos.example/Strength%202.mp4");
		urlArray.add("");
		urlArray.add("https://videos.example/Core%202.mp4");
		urlArray.add("https://videos.example/Fit%20Test_x264.mp4");

		applicationUsers = new HashMap<String, User>();
		userSavedPhotos = new ArrayList<String>();

		initializeArrays();
		initializeFirstTimeAppForUser();
	}
	private void initializeArrays()
	{
		ArrayList<String> arrayKg = new ArrayList<String>();
		ArrayList<String> arrayLb = new ArrayList<String>();
		ArrayList<String> arraySt = new ArrayList<String>();
		ArrayList<String> arrayCm = new ArrayList<String>();
		ArrayList<String> arrayInch = new ArrayList<String>();
		ArrayList<String> arrayPercent = new ArrayList<String>();
		ArrayList<String> pointValue = new ArrayList<String>();


		// Sizes that result: st 51 (0 to 50), lb 501, kg 228, cm 703 in 0.5 steps up to 351.0,
		// percent 1000 in 0.1 steps up to 99.9, pointValue 0 to 999, and inch 1200 in 0.25 steps
		// up to 299.75. For example, x=7 gives cm "3.5", percent "0.7" and inch "1.75".
		for(int x=0; x<1200; x++)
		{
			if(x<=50){arraySt.add(String.valueOf(x)); }
			if(x<=500){arrayLb.add(String.valueOf(x)); }
			if(x<=227){arrayKg.add(String.valueOf(x)); }
			if(x<=702){arrayCm.add(String.valueOf(x/2.0f)); }
			if(x<1000){arrayPercent.add(String.valueOf(x/10.0f));	pointValue.add(String.valueOf(x));}
			arrayInch.add(String.valueOf(x/4.0f));
		}

		kgArray = new String[arrayKg.size()];
		arrayKg.toArray(kgArray);
		lbArray = new String[arrayLb.size()];
		arrayLb.toArray(lbArray);
		stArray = new String[arraySt.size()];
		arraySt.toArray(stArray);
		cmArray = new String[arrayCm.size()];
		arrayCm.toArray(cmArray);
		inchArray = new String[arrayInch.size()];
		arrayInch.toArray(inchArray);
		percentArray = new String[arrayPercent.size()];
		arrayPercent.toArray(percentArray);
		pointValueArray = new String[pointValue.size()];
		pointValue.toArray(pointValueArray);

	}
	private void initializeFirstTimeAppForUser()
	{
		SharedPreferences myPref = context.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE);
		AssetManager assetManager = context.getResources().getAssets();
		String id =	myPref.getString("LastSelectedUserId", null);

		// No stored id marks a first run. The default user BEUser1 gets entries parsed from
		// Default.txt, or from an empty string if the asset cannot be opened, and the id and users
		// are then saved.
		if(id == null)
		{
			InputStream ims = null;
			selectedActiveUser = new User();
			selectedActiveUser.userID ="BEUser1";
			selectedActiveUser.userName ="Baller-X-treme";
			try
			{
				ims = assetManager.open("Default.txt",AssetManager.ACCESS_BUFFER);
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			String data = "";
			if(ims != null)
			{
				data = Utils.convertInputStreamToString(ims);
			}
			selectedActiveUser.userStateList = Parser.parseUserStateJSON(data);			
			applicationUsers.put(selectedActiveUser.userID, selectedActiveUser);
			SharedPreferences.Editor edit = myPref.edit();
			if(edit != null)
			{
				edit.putString("LastSelectedUserId", selectedActiveUser.userID);
				edit.commit();
			}
			saveApplicationUsers();
		}
		else
		{
			// An empty or missing User.txt keeps the empty map, and an id not found there leaves
			// selectedActiveUser unset.
			String data  = Utils.readFile(context, "User.txt", true);
			if(!Utils.isStringEmptyOrNull(data))
			{
				applicationUsers = Parser.parseUserJSON(data);
			}
			User u =applicationUsers.get(id);
			if(u != null)
			{
				selectedActiveUser = u;
			}
		}
	}

	public void addNewUser(String name)
	{
		SharedPreferences myPref = context.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE);
		AssetManager assetManager = context.getResources().getAssets();
		int user = applicationUsers.size();

		selectedActiveUser = new User();
		// The id comes from the map size: with 2 users the new one is "BEUser3", and put replaces
		// any entry already under that id.
		selectedActiveUser.userID ="BEUser"+(user+1);
		selectedActiveUser.userName =name;
		InputStream ims = null;
		try
		{
			ims = assetManager.open("Default.txt",AssetManager.ACCESS_BUFFER);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		String data = "";
		if(ims != null)
		{
			data = Utils.convertInputStreamToString(ims);
		}

		selectedActiveUser.userStateList = Parser.parseUserStateJSON(data);			
		applicationUsers.put(selectedActiveUser.userID, selectedActiveUser);
		SharedPreferences.Editor edit = myPref.edit();
		if(edit != null)
		{
			edit.putString("LastSelectedUserId", selectedActiveUser.userID);
			// The new user becomes the stored last-selected id, so the next launch restores it.
			edit.commit();
		}
		saveApplicationUsers();
	}
	public void saveApplicationUsers()
	{
		JSONArray jArray = new JSONArray();
		// Re-putting the selected user makes the map hold the current object under its id before
		// writing. The array order follows HashMap iteration, so it is not fixed.
		applicationUsers.put(selectedActiveUser.userID, selectedActiveUser);
		Iterator<Map.Entry<String, User>> it = applicationUsers.entrySet().iterator();
		while (it.hasNext()) 
		{
			Map.Entry<String, User> pairs = it.next();
			User user = pairs.getValue();
			jArray.put(user.toJson());
		}
		String finalStr =jArray.toString();
		// The whole file is rewritten on each save.
		Utils.saveToFile(context, finalStr, "User.txt",true);
	}
	public String getExerciseName(int dayOfExcercise)
	{
		String resultant = "";
		// Indices outside 0 to 5 return "" instead of throwing.
		if(dayOfExcercise >= 0 && dayOfExcercise < 6)
		{
			resultant = exerciseNames.get(dayOfExcercise);
		}
		return resultant ;
	}
	public String getExerciseDuration(int dayOfExcercise)
	{
		String resultant = "";
		if(dayOfExcercise >= 0 && dayOfExcercise < 6)
		{
			resultant = exerciseDuration.get(dayOfExcercise);
		}
		return resultant ;
	}
	public String getURLStringForVideo(int dayOfExcercise)
	{
		String resultant = "";
		if(dayOfExcercise >= 0 && dayOfExcercise < 6)
		{
			resultant = urlArray.get(dayOfExcercise);
		}
		return resultant ;
	}
	

}
