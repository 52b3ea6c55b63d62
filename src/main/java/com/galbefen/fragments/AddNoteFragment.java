/*
 * Edits the note text of the log entry at Configuration.selectedLogIndex. The field is filled from
 * the stored note when the view is created. Trash clears the field and the stored text at once.
 * Save writes non-empty text, hides the keyboard and pops back through
 * MainActivity.popFragmentStack. Configuration.currentLoadedScreen is set here and restored to the
 * caller's name when the view is destroyed.
 */
package com.galbefen.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.galbefen.common.Configuration;
import com.galbefen.common.Utils;
import com.fenvolin.MainActivity;
import com.mitara.galbefen.datacenter.BEExerciseDataCenter;
import com.mitara.fenvolin.R;

public class AddNoteFragment extends Fragment {
	private View view;
	private String callerClass;
	private EditText noteEdit;
	
	public void setCallerClass(String caller) {
		callerClass=caller;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Configuration.currentLoadedScreen="AddNoteFragment";
		
		view = getActivity().getLayoutInflater().inflate(getResources().getLayout(R.layout.fragment_add_note), null);
		noteEdit=(EditText) view.findViewById(R.id.noteEdit);
		noteEdit.setText(BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).notes.text);
		
		Button trashBtn=(Button) view.findViewById(R.id.trashBtn);		
		trashBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noteEdit.setText("");
				// Takes effect on the stored note straight away, without pressing save. noteStatus
				// is left unchanged.
				BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).notes.text="";
				
			}
		});
		
		Button saveBtn=(Button) view.findViewById(R.id.saveBtn);		
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String note=noteEdit.getText().toString();
				// Saving an empty field leaves the stored note as it was. Only the trash button
				// clears it. A saved note marks the entry's note row.
				if(!Utils.isStringEmptyOrNull(note))
				{
					BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).notes.text=note;
					BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).noteStatus=1;
				}
				
				// The keyboard is hidden before the fragment is popped, using the field's window
				// token while the field is still attached.
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(noteEdit.getWindowToken(), 0);
								
				((MainActivity) getActivity()).popFragmentStack();
				
				
			}
		});
			
		return view;
	}
	@Override
	public void onDestroyView() {
		// Gives the current-screen marker back to the screen that opened the note editor.
		Configuration.currentLoadedScreen=callerClass;
		super.onDestroyView();
	}

}
