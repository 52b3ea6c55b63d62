/*
 * Shows a six-row menu for the workout log entry at Configuration.selectedLogIndex of the data
 * center's selected active user. Tapping a row sets that entry's matching status flag to 1 and
 * opens the screen for it: VideoActivity with the stored url, or the weight, measures, photo or
 * note fragment through Utils. The last row instead toggles cellstatus. The inner adapter reads
 * the same flags when drawing rows to choose each icon, so every tap ends by asking the list to
 * redraw. Configuration.currentLoadedScreen is set to this screen on view creation and put back to
 * the caller's name when the view is destroyed.
 */
package com.galbefen.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbefen.common.Configuration;
import com.galbefen.common.Utils;
import com.fenvolin.VideoActivity;
import com.mitara.galbefen.datacenter.BEExerciseDataCenter;
import com.mitara.fenvolin.R;

public class AddDetailsFragment extends Fragment {
	/**
	 * Sent as the "url" extra when row 0 starts VideoActivity; null until setCallerClass is
	 * called.
	 */
	private String videoUrl;
	private View view;
	/**
	 * Name written back to Configuration.currentLoadedScreen in onDestroyView; stays null if
	 * setCallerClass is never called.
	 */
	private String callerClass;
	private ListView listView;
	private DetailsArrayAdapter adapter;
	
	public void setCallerClass(String videoUrl,String caller) {
		this.videoUrl = videoUrl;
		callerClass=caller;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Configuration.currentLoadedScreen="AddDetailsFragment";
		
		view = getActivity().getLayoutInflater().inflate(getResources().getLayout(R.layout.fragment_add_details), null);
		
		listView=(ListView) view.findViewById(R.id.detailsList);
		// mStrings is a field initializer, so it is already filled here even though it is declared
		// below. Row positions 0 to 5 in that array are what both switch statements key on, so
		// reordering the labels changes which action and icon a row gets.
		adapter=new DetailsArrayAdapter(getActivity(), mStrings);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View row, int selectedIndex, long id) {
				// selectedIndex is the row's position in mStrings; tapping "Add Photo", for
				// example, gives 3.
				switch (selectedIndex) {
					case 0:
						// The flag is set as soon as the row is tapped, before the video starts,
						// so the row's icon changes on the next redraw whatever happens in the
						// video.
						BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).beginstatus=1;
						
						Intent videoIntent = new Intent(getActivity(), VideoActivity.class);
						videoIntent.putExtra("url", videoUrl);
						startActivity(videoIntent);
					break;
					case 1:
						BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).weightstatus=1;
						Utils.loadSelectWeightFragment(getActivity(),"AddDetailsFragment");
					break;
					case 2:	
						BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measurestatus=1;
						Utils.loadMeasuresFragment(getActivity(),"AddDetailsFragment");
					break;
					case 3:
						BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).photostatus=1;
						Utils.loadAddPhotoFragment(getActivity(),"AddDetailsFragment");
					break;
					case 4:						
						String note= BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).notes.text;
						// noteStatus is set here only when the entry already holds note text; a
						// first note sets it when it is saved.
						if(!Utils.isStringEmptyOrNull(note))
							BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).noteStatus=1;
						
						Utils.loadAddNoteFragment(getActivity(),"AddDetailsFragment");
					break;
					case 5:		
						
						// Toggle: 0 becomes 1 and 1 becomes 0. Any other stored value, such as 2,
						// takes the else branch and becomes 0.
						if(BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).cellstatus==0)
						{
							BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).cellstatus=1;
							
						}
						else
						{
							BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).cellstatus=0;
						}
					break;
				
				}
				
				listView.invalidate();
				// The labels never change; this makes the adapter call getView again for the
				// visible rows, which re-reads the status flags and picks the icons.
				adapter.notifyDataSetChanged();
				
			}
	    } );
			
		return view;
	}
	@Override
	public void onDestroyView() {
		// Hands the current-screen marker back to the screen that opened this one.
		Configuration.currentLoadedScreen=callerClass;
		super.onDestroyView();
	}
	private String[] mStrings = {
	        "Begin Workout", "Add Weight", "Add Measurements",
	 	               "Add Photo" , "Add Note", "Tap to complete"
	 	               
	 	   };
	/**
	 * Inner class, so it reads Configuration.selectedLogIndex at draw time and always shows the
	 * entry that is selected at that moment.
	 */
	class DetailsArrayAdapter extends ArrayAdapter<String> {
		private final Context context;
		private final String[] values;

		public DetailsArrayAdapter(Context context,String[] values) {
			super(context, R.layout.exercise_row, values);
			this.context = context;
			this.values = values;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call and convertView is never reused, so a row whose
			// flag is not 1 simply keeps the layout's default icon.
			View rowView = inflater.inflate(R.layout.exercise_row, parent, false);
			TextView titleText = (TextView) rowView.findViewById(R.id.titleTxt);
			
			titleText.setText(values[position]);
						
			TextView durationText = (TextView) rowView.findViewById(R.id.durationTxt);
			// This menu shows no durations, so the second text is blanked.
			durationText.setText("");
			durationText.setTextColor(Color.WHITE);
			
			ImageView completeIcon = (ImageView) rowView.findViewById(R.id.completeIcon);
			
			switch (position) {
				case 0:
					if(BEExerciseDataCenter.getInstance(context).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).beginstatus==1)
					{
						completeIcon.setBackgroundResource(R.drawable.video1);
					}
				break;
				case 1:
					if(BEExerciseDataCenter.getInstance(context).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).weightstatus==1)
					{
					completeIcon.setBackgroundResource(R.drawable.add_weight1);
					}
				break;
				case 2:
					if(BEExerciseDataCenter.getInstance(context).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measurestatus==1)
					{
					completeIcon.setBackgroundResource(R.drawable.ruler);
					}
				break;
				case 3:
					if(BEExerciseDataCenter.getInstance(context).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).photostatus==1)
					{
						completeIcon.setBackgroundResource(R.drawable.camera);
					}
				break;
				case 4:
					if(BEExerciseDataCenter.getInstance(context).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).noteStatus==1)
					{
						completeIcon.setBackgroundResource(R.drawable.notes);
					}
				break;
				case 5:
					// The unchecked box is set first and then replaced when cellstatus is 1, so
					// this row always shows one of the two boxes.
					completeIcon.setBackgroundResource(R.drawable.unchecktextbox);
					if(BEExerciseDataCenter.getInstance(context).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).cellstatus==1)
					{
						completeIcon.setBackgroundResource(R.drawable.checked_box);
					}
				break;
				
				

			}
			
						
			return rowView;
		}


	}
}
