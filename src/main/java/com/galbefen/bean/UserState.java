/*
 * Holds one state entry (notes, weight, measures, photos, a date string and six int status flags)
 * and nests each part's JSON into one object.
 */
package com.galbefen.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserState {

	public Notes notes;
	public Weight weight;
	public Measure measure;
	public Photos photos;
	public int cellstatus, photostatus, beginstatus, weightstatus, measurestatus, noteStatus;
	public String cDate = " ";

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("cellstatus", cellstatus);
			if (cDate != null) {
				obj.put("cDate", cDate);

			}
			obj.put("beginstatus", beginstatus);
			obj.put("photostatus", photostatus);
			obj.put("measurestatus", measurestatus);
			obj.put("noteStatus", noteStatus);
			obj.put("weightstatus", weightstatus);
			// notes, weight, measure and photos must all be non-null by now, or this throws a
			// NullPointerException, which the catch does not cover.
			obj.put("notes", notes.toJson());
			obj.put("weight", weight.toJson());
			obj.put("measure", measure.toJson());
			obj.put("photos", photos.toJson());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;

	}

}
