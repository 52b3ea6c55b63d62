/*
 * Holds a user's name, ID and list of states, and serialises them to JSON.
 */
package com.galbefen.bean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	public String userName, userID;
	public ArrayList<UserState> userStateList;

	public JSONObject toJson() {
		JSONObject jsonUser = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			if (userName != null) {
				jsonUser.put("userName", userName);
			}
			if (userID != null) {
				jsonUser.put("userId", userID);
			}

			if (userStateList != null) {
				for (int i = 0; i < userStateList.size(); i++) {
					obj.put(String.valueOf(i + 1), userStateList.get(i).toJson());
				}
			}
			// The states go in as a string holding an object keyed "1", "2" and so on, from list
			// position plus one, which is the shape Parser.parseUserStateJSON reads. A null or
			// empty list still yields "{}".
			jsonUser.put("userstate", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonUser;
	}

}
