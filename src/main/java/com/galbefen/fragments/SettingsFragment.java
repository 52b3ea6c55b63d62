/*
 * Lists the data center's applicationUsers by name, marks the selected active user, and lets rows
 * be picked, added or deleted. updateLocalApplicationUserList rebuilds nameArray and idsArray from
 * the map in one pass, so the two arrays share indexes. Every change rebuilds them and installs a
 * fresh SettingsArrayAdapter on listView. Row clicks set selectedActiveUser through idsArray. A
 * global-layout listener adds the text in noteEdit as a new user once the root view's height no
 * longer exceeds this view's by more than 250 pixels. The fragment writes its name into
 * Configuration.currentLoadedScreen and restores callerClass on destroy.
 */
package com.galbefen.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbefen.bean.User;
import com.galbefen.common.Configuration;
import com.galbefen.common.Constants;
import com.galbefen.common.Utils;
import com.mitara.galbefen.datacenter.BEExerciseDataCenter;
import com.mitara.fenvolin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SettingsFragment extends Fragment {

	/**
	 * After updateLocalApplicationUserList this refers to the data center's own applicationUsers
	 * map, not a copy made here.
	 */
	public HashMap<String, User> users = new HashMap<String, User>(0);
	private ArrayList<String> userNameList = new ArrayList<String>(0);
	private ArrayList<String> userIDList = new ArrayList<String>(0);
	private SettingsArrayAdapter adapter;
	/**
	 * nameArray and idsArray are filled in the same loop, so index i in one matches index i in the
	 * other.
	 */
	public String []nameArray;
	public String []idsArray;

	private View view;
	private ListView listView;
	private EditText noteEdit;
	private String callerClass;
		
	public void setCallerClass(String callerClass) {
		this.callerClass = callerClass;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		Configuration.currentLoadedScreen = "SettingsFragment";
		view = getActivity()
				.getLayoutInflater()
				.inflate(this.getResources().getLayout(R.layout.fragment_settings),
						null);


		listView = (ListView) view.findViewById(R.id.usersList);
		listView.setVisibility(View.GONE);
		
		noteEdit = (EditText) view.findViewById(R.id.noteEdit);
		noteEdit.setVisibility(View.GONE);
		
		// Must run before the adapter is built, since it is what assigns nameArray.
		this.updateLocalApplicationUserList();
		adapter = new SettingsArrayAdapter(getActivity(), nameArray);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
		
			public void onItemClick(AdapterView<?> parent, final View rowView,int position, long id) {
				// The list position indexes idsArray, which is valid because the list was built
				// from nameArray in the same order.
				BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser = BEExerciseDataCenter.getInstance(getActivity()).applicationUsers.get(idsArray[position]);
				
				listView.invalidate();
				// Forces the rows to redraw, so the checked box and gray background move to the
				// newly selected user.
				adapter.notifyDataSetChanged();
				
			}
		});
		
		noteEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    		@Override
    		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor action to the widget's default handling.
                return false;
    		}
		});
		
		final View activityRootView = view;
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
		   new ViewTreeObserver.OnGlobalLayoutListener(){ 
			@Override
		    public void onGlobalLayout() {
		       // With a root height of 1920 and a view height of 1100 the difference is 820, read
		       // as a keyboard. With 1800 the difference is 120, and the else branch runs.
		       int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
		       if (heightDiff > 250) { // if more than 250 pixels, its probably a keyboard...
		    	   Log.d(Constants.TAG, "keyboard ");
		       } else {
		    	   
		    	   //add to user list
					if(!Utils.isStringEmptyOrNull(noteEdit.getText().toString())){
						BEExerciseDataCenter.getInstance(getActivity()).addNewUser(noteEdit.getText().toString());
						noteEdit.setText("");
						updateLocalApplicationUserList();
						// A new adapter is needed because the old one still holds the previous
						// nameArray.
						adapter = new SettingsArrayAdapter(getActivity(), nameArray);
						listView.setAdapter(adapter);
						listView.invalidate();
						adapter.notifyDataSetChanged();
					}
					
		    	   Log.d(Constants.TAG, "keyboard hide");
		       }
		    }
		 });
		
		return view;
	}


	/**
	 * Order follows the map's iteration, which HashMap does not tie to insertion or to name.
	 */
	private void updateLocalApplicationUserList() {
		users = BEExerciseDataCenter.getInstance(getActivity()).applicationUsers;
		userNameList =new ArrayList<String>();
		userIDList =new ArrayList<String>();

		Iterator<Map.Entry<String, User>> it = users.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, User> pairs = it.next();
			User u = pairs.getValue();
			userNameList.add(u.userName);
			userIDList.add(u.userID);
		}
		
		nameArray = new String[userNameList.size()];
		userNameList.toArray(nameArray);
		
		idsArray = new String[userIDList.size()];
		userIDList.toArray(idsArray);
	}


	@Override
	public void onDestroyView() {
		Configuration.currentLoadedScreen = callerClass;
		super.onDestroyView();
	}

	
	class SettingsArrayAdapter extends ArrayAdapter<String> {
		private final Context context;
		private final String[] values;

		public SettingsArrayAdapter(Context context, String[] values) {
			super(context, R.layout.exercise_row, values);
			this.context = context;
			this.values = values;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater
					.inflate(R.layout.settings_row, parent, false);
			
			TextView textView = (TextView) rowView.findViewById(R.id.titleTxt);
			textView.setText(values[position]);
			
			ImageView imageView = (ImageView) rowView.findViewById(R.id.completeIcon);
			// Matching is by name, so any row whose name equals the selected user's name shows as
			// checked.
			if(((BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userName).equals(values[position]))){
				imageView.setBackgroundResource(R.drawable.checked_box);
				rowView.setBackgroundColor(getActivity().getResources().getColor(android.R.color.darker_gray));
			}
			else{
				imageView.setBackgroundResource(R.drawable.unchecktextbox);
				rowView.setBackgroundColor(getActivity().getResources().getColor(android.R.color.white));
			}
			
			ImageView deleteIcon = (ImageView) rowView.findViewById(R.id.deleteIcon);
			
			// The delete icon is hidden only for the default user "Baller-X-treme".
			if(("Baller-X-treme").equals(values[position])){
				deleteIcon.setVisibility(View.INVISIBLE);
			}
			else{
				deleteIcon.setVisibility(View.VISIBLE);
			}
			deleteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The id is looked up by the row's captured position in the idsArray current
					// at click time.
					String id = idsArray[position];
					//remove locally and fall back to the default user
					BEExerciseDataCenter.getInstance(getActivity()).applicationUsers.remove(id);
					// After removal, the active user falls back to the map entry under key
					// "BEUser1".
					BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser = BEExerciseDataCenter.getInstance(getActivity()).applicationUsers.get("BEUser1");
					
					updateLocalApplicationUserList();
					// Same rebuild as after adding a user: fresh arrays, then a fresh adapter.
					adapter = new SettingsArrayAdapter(getActivity(), nameArray);
					listView.setAdapter(adapter);
					listView.invalidate();
					adapter.notifyDataSetChanged();
				}
			});
			
			return rowView;
		}
	}
}
