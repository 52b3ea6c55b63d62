/*
 * Wraps a note's text and writes it to JSON under "text", leaving the key out when text is null.
 */
package com.galbefen.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Notes {
	public String text;

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			if (text != null) {
				obj.put("text", text);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;

	}

}
