/*
 * Rebuilds users and their state entries from JSON text, mirroring the shape that User.toJson and
 * UserState.toJson write. parseUserJSON reads an array of user objects and calls
 * parseUserStateJSON on each user's "userstate" string. That method builds Photos, Weight, Measure
 * and Notes for every numbered entry. Both methods catch JSONException, print it and return what
 * was built before the failure, so callers get partial data rather than an exception.
 */
package com.galbefen.common;

import com.galbefen.bean.Measure;
import com.galbefen.bean.Notes;
import com.galbefen.bean.Photos;
import com.galbefen.bean.User;
import com.galbefen.bean.UserState;
import com.galbefen.bean.Weight;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {

	public static HashMap<String, User> parseUserJSON(String userJsonStr) {
		// Users are keyed by userID, so a later array element with the same ID replaces an earlier
		// one.
		HashMap<String, User> userMap = new HashMap<String, User>(0);
		try {
			JSONArray userJson = new JSONArray(userJsonStr);
			int jsonListLength = 0;
			if (userJson != null) {
				jsonListLength = userJson.length();
				User user = null;
				for (int i = 0; i < jsonListLength; i++) {
					JSONObject jsonUserObject = (JSONObject) userJson.get(i);
					
					if(jsonUserObject !=null) {
						user = new User();
						user.userName = jsonUserObject.getString("userName");
						user.userID = jsonUserObject.getString("userId");
						// userstate is read as a string, matching User.toJson, which stores the
						// state object through toString.
						user.userStateList = parseUserStateJSON(jsonUserObject.getString("userstate"));
						userMap.put(user.userID, user);
					}
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return userMap;
	}

	public static ArrayList<UserState> parseUserStateJSON(String userStateJsonStr) {
		ArrayList<UserState> userStateList = new ArrayList<UserState>();
		try {
			UserState userStateObj = null;
			JSONObject obj = new JSONObject(userStateJsonStr);
			// Exactly 56 entries are read, under keys "1" to "56". If only 30 are stored,
			// getJSONObject("31") throws and the list of 30 built so far is returned.
			int len = 56;
			for (int i = 0; i < len; i++) {
				userStateObj = new UserState();
				
				JSONObject userState = obj.getJSONObject(String.valueOf(i + 1));
				
				JSONObject photoObj = userState.getJSONObject("photos"); //photos
				userStateObj.photos = new Photos();
				// getString throws when a key is missing, ending the whole parse. A value that
				// Utils.isStringEmptyOrNull rejects leaves the Photos default of "" in place.
				if(!Utils.isStringEmptyOrNull(photoObj.getString("right"))){
					userStateObj.photos.right = photoObj.getString("right");
				}
				
				if(!Utils.isStringEmptyOrNull(photoObj.getString("back"))){
					userStateObj.photos.back = photoObj.getString("back");
				}
				
				if(!Utils.isStringEmptyOrNull(photoObj.getString("left"))){
					userStateObj.photos.left = photoObj.getString("left");
				}
				
				if(!Utils.isStringEmptyOrNull(photoObj.getString("front"))){
					userStateObj.photos.front = photoObj.getString("front");
				}
				

				JSONObject weightObj = userState.getJSONObject("weight"); //weight
				userStateObj.weight = new Weight();
				userStateObj.weight.SIUnitWeight = weightObj.getString("SIUnitWeight");

				// All ten measure keys must be present, or this entry and every later one is lost.
				JSONObject measureObj = userState.getJSONObject("measure"); //measure	
				userStateObj.measure = new Measure();
				userStateObj.measure.SIUnitrightarm = measureObj.getString("SIUnitrightarm");
				userStateObj.measure.SIUnitrightthigh = measureObj.getString("SIUnitrightthigh");
				userStateObj.measure.bodyfat = measureObj.getString("bodyfat");
				userStateObj.measure.SIUnitwaist = measureObj.getString("SIUnitwaist");
				userStateObj.measure.SIUnitleftcalf = measureObj.getString("SIUnitleftcalf");
				userStateObj.measure.SIUnitrightcalf = measureObj.getString("SIUnitrightcalf");
				userStateObj.measure.SIUnitlefthigh = measureObj.getString("SIUnitlefthigh");
				userStateObj.measure.SIUnitchest = measureObj.getString("SIUnitchest");
				userStateObj.measure.SIUnithips = measureObj.getString("SIUnithips");
				userStateObj.measure.SIUnitleftarm = measureObj.getString("SIUnitleftarm");

				JSONObject noteObj = userState.getJSONObject("notes"); //note
				userStateObj.notes = new Notes();
				userStateObj.notes.text = noteObj.getString("text");
				
				userStateObj.cellstatus = userState.getInt("cellstatus"); 
				userStateObj.photostatus = userState.getInt("photostatus"); 
				userStateObj.beginstatus = userState.getInt("beginstatus"); 
				userStateObj.weightstatus = userState.getInt("weightstatus"); 
				userStateObj.measurestatus = userState.getInt("measurestatus"); 
				userStateObj.noteStatus= userState.getInt("noteStatus");
				userStateObj.cDate = userState.getString("cDate");
				// The entry is added only after every field is read, so a failed entry never
				// appears half-filled in the list.
				userStateList.add(userStateObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userStateList;
	}

}
