/*
 * Holds the four photo entries (front, back, left, right) and writes them to JSON.
 */
package com.galbefen.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Photos {
	/**
	 * Defaults are empty strings, so all four keys are written unless a field has been set to
	 * null.
	 */
	public String front = "", back = "", left = "", right = "";

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {

			if (front != null) {
				obj.put("front", front);
			}
			if (back != null) {
				obj.put("back", back);
			}
			if (left != null) {
				obj.put("left", left);
			}
			if (right != null) {
				obj.put("right", right);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

}
