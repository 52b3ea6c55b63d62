/*
 * Holds one weight value as a string and writes it to JSON under "SIUnitWeight" only when it is
 * not null.
 */
package com.galbefen.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Weight {
	public String SIUnitWeight;

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			if (SIUnitWeight != null) {
				obj.put("SIUnitWeight", SIUnitWeight);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

}
