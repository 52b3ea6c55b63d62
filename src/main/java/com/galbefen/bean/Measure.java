/*
 * Holds one set of body measurements plus a body-fat value, all as strings, and turns them into a
 * JSON object that includes only the fields that are not null.
 */
package com.galbefen.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Measure {

	public String SIUnitwaist, SIUnithips, SIUnitchest, SIUnitrightarm, SIUnitleftarm;
	public String SIUnitrightthigh, SIUnitlefthigh, SIUnitleftcalf, SIUnitrightcalf;
	public String bodyfat;

	/**
	 * Keys match the field names exactly, which is what Parser reads back. A JSONException is
	 * printed, and the object built up to that point is still returned.
	 */
	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {

			if (SIUnitwaist != null) {
				obj.put("SIUnitwaist", SIUnitwaist);
			}
			if (SIUnithips != null) {
				obj.put("SIUnithips", SIUnithips);
			}
			if (SIUnitchest != null) {
				obj.put("SIUnitchest", SIUnitchest);
			}
			if (SIUnitrightarm != null) {
				obj.put("SIUnitrightarm", SIUnitrightarm);
			}
			if (SIUnitleftarm != null) {
				obj.put("SIUnitleftarm", SIUnitleftarm);
			}
			if (SIUnitrightthigh != null) {
				obj.put("SIUnitrightthigh", SIUnitrightthigh);
			}
			if (SIUnitlefthigh != null) {
				obj.put("SIUnitlefthigh", SIUnitlefthigh);
			}
			if (SIUnitrightcalf != null) {
				obj.put("SIUnitrightcalf", SIUnitrightcalf);
			}
			if (SIUnitleftcalf != null) {
				obj.put("SIUnitleftcalf", SIUnitleftcalf);
			}
			if (bodyfat != null) {
				obj.put("bodyfat", bodyfat);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

}
