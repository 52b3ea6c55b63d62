/*
 * Shows ten body measurements for the selected log entry of the active user, and lets the user
 * pick new values or switch the display between centimetres and inches. All values live as strings
 * in the measure object of BEExerciseDataCenter, chosen by Configuration.selectedLogIndex. A row
 * tap records the position and opens the value picker through Utils; the chosen index later comes
 * back through setSelectedValue, which writes the matching field. The unit buttons rewrite every
 * length field in place through updateValuesForView. Both paths then refresh the list, whose
 * adapter reads the fields again and appends a unit suffix.
 */
package com.galbefen.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galbefen.common.Configuration;
import com.galbefen.common.Constants;
import com.galbefen.common.Utils;
import com.mitara.galbefen.datacenter.BEExerciseDataCenter;
import com.mitara.fenvolin.R;

/**
 * Keeps the row position, the active unit and the screen name to restore as fields, so the picker
 * callback and the unit buttons work on the same state.
 */
public class MeasuresFragment extends Fragment {
	
	/**
	 * Row order is an implicit contract. The switches in updateValuesForView, setSelectedValue and
	 * getView all map positions 0..9 to fields in this order, with 7 as body fat. Reordering this
	 * array without changing them shows and edits the wrong fields.
	 */
	private String[] mStrings =  {"Waist:", "Hips:",
	                  "Chest:", "Right Arm:", "Left Arm:", "Right Thigh:", "Left Thigh:", "Body Fat %:", "Right Calf:", "Left Calf:"};
	/**
	 * Row last tapped in the list. setSelectedValue uses it to decide which field and which value
	 * array apply, so it must be set before the picker is opened.
	 */
	private int selectedPosition;
	/**
	 * Unit in force before the last button tap, using the same codes as selectedUnit. A
	 * conversion runs only when the two differ.
	 */
	private int previousUnit;
	/**
	 * Active unit code, either Constants.KCmUnit or Constants.kInchUnit. It selects the conversion
	 * direction, the picker array in setSelectedValue and the suffix shown by getView.
	 */
	private int selectedUnit;
	/**
	 * Root view from the last onCreateView. It stays null only before the first call, which is how
	 * onCreateView tells a first creation from a rebuild.
	 */
	private View view;
	/**
	 * Value TextView of the row most recently built by getView. It is reassigned for every row.
	 */
	private TextView measureValue;
	/**
	 * Screen name written back to Configuration.currentLoadedScreen in onDestroyView. If
	 * setCallerClass was never called, it is still null at that point.
	 */
	private String callerClass;
	
    private ListView listView;
	private MeasuresArrayAdapter measuresArrayAdapter;
	
	
	/**
	 * Must be called before the fragment is destroyed, so that onDestroyView has a name to
	 * restore.
	 */
	public void setCallerClass(String viewControllerName)
	{
		callerClass = viewControllerName;
	}
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Marks this screen as the current one. onDestroyView puts callerClass back, so the two
        // calls bracket the time this view is shown.
        Configuration.currentLoadedScreen = "MeasuresFragment";
        // A new screen starts in cm mode with no pending conversion. A view rebuilt when the
        // value picker returns keeps the unit the stored values were last converted to.
        if (view == null) {
            previousUnit =Constants.KCmUnit;
            selectedUnit = Constants.KCmUnit;
        }
         
        // A new view, adapter and set of listeners is built on every call. Only the unit fields
        // carry over from an earlier view.
        view = getActivity().getLayoutInflater().inflate(getResources().getLayout(R.layout.fragment_measures),null);
        
        listView = (ListView)view.findViewById(R.id.measuresList);       
        // The row count comes from mStrings, so the list has exactly the ten positions handled by
        // the switches below.
        measuresArrayAdapter  = new MeasuresArrayAdapter(getActivity(),mStrings);
        listView.setAdapter(measuresArrayAdapter);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		 
    		   @Override
    		   public void onItemClick(AdapterView<?> parent, View view,
    		     int position, long id) {
     			   // The position must be stored before the picker opens, because setSelectedValue
     			   // reads it when the picker returns an index instead of receiving the row
     			   // itself.
     			   selectedPosition = position;
     		   
     			  // Passes the current unit and this fragment to the picker, together with the
     			  // name of the calling screen.
     			  Utils.loadMeasureValueFragment(getActivity(), MeasuresFragment.this, selectedPosition, selectedUnit, "MeasuresFragment");
    		   }
    	});
        
        Button cmBtn = (Button)view.findViewById(R.id.cmUnit);
        cmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the unit that is already active makes previousUnit equal
				// selectedUnit. updateValuesForView then converts nothing, so values are
				// never converted twice.
				previousUnit = selectedUnit;
				selectedUnit = Constants.KCmUnit;
				updateValuesForView();
			}
		});
        
        Button inchBtn = (Button)view.findViewById(R.id.inchUnit);
        inchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trace from cm mode: the first inch tap sets previousUnit to cm and selectedUnit
				// to inch, so the values are converted to inches. A second inch tap makes both
				// inch and converts nothing. A later cm tap sets previousUnit to inch and converts
				// the values back.
				previousUnit = selectedUnit;
				selectedUnit = Constants.kInchUnit;
				updateValuesForView();
			}
		});
        
        return view;
    }

	// Converts the stored measurements when the unit changes between inch and cm
	private void updateValuesForView()
	{
		// Only the two mixed pairs trigger a conversion. Equal units or any other unit code fall
		// through to the refresh at the end, which still updates the suffixes.
		if(previousUnit == Constants.kInchUnit && selectedUnit == Constants.KCmUnit)
		{
			// Each pass handles one field index in list order. The case reads the stored string,
			// scales it by the factor and stores the result back as String.valueOf of a float, so
			// a stored "30" is written back with a decimal part such as "30.0" times the factor.
			for(int i=0;i<10;i++)
			{
				switch(i)
				{
				case 0:
				{
					// The stored string must parse as a float. Float.valueOf throws
					// NumberFormatException otherwise, and any fields already rewritten earlier in
					// this loop keep their converted values.
					float SIUnitWaist = Float.valueOf(BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitwaist);
					SIUnitWaist = SIUnitWaist * Constants.kinch2cm;
					BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitwaist = String.valueOf(SIUnitWaist);
				}
				break;
				case 1:
				{
					float SIUnitHips = Float.valueOf(BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnithips);
					SIUnitHips = SIUnitHips * Constants.kinch2cm;
					BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnithips = String.valueOf(SIUnitHips);
				}
				break;
				case 2:
				{
					float SIUnitChest = Float.valueOf(BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitchest);
					SIUnitChest = SIUnitChest * Constants.kinch2cm;
					BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitchest = String.valueOf(SIUnitChest);
				}
				break;
				case 3:
				{
					float SIUnitRightArm = Float.valueOf(BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitrightarm);
					SIUnitRightArm = SIUnitRightArm * Constants.kinch2cm;
					BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitrightarm = String.valueOf(SIUnitRightArm);
				}
				break;
				case 4:
				{
					float SIUnitLeftArm = Float.valueOf(BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitleftarm);
					SIUnitLeftArm = SIUnitLeftArm * Constants.kinch2cm;
					BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitleftarm = String.valueOf(SIUnitLeftArm);
				}
				break;
				case 5:
				{
					float SIUnitRightThigh = Float.valueOf(BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitrightthigh);
					SIUnitRightThigh = SIUnitRightThigh * Constants.kinch2cm;
					BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitrightthigh = String.valueOf(SIUnitRightThigh);
				}
				break;
				case 6:
				{
					float SIUnitLeftThigh = Float.valueOf(BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitlefthigh);
					SIUnitLeftThigh = SIUnitLeftThigh * Constants.kinch2cm;
					BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitlefthigh = String.valueOf(SIUnitLeftThigh);
				}
				break;
				case 7:
					// Body fat is a percentage and is not converted
				break;
				case 8:
				{
					float SIUnitRightCalf = Float.valueOf(BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitrightcalf);
					SIUnitRightCalf = SIUnitRightCalf * Constants.kinch2cm;
					BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitrightcalf = String.valueOf(SIUnitRightCalf);
				}
				break;
				case 9:
				{
					float SIUnitLeftCalf = Float.valueOf(BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitleftcalf);
					SIUnitLeftCalf = SIUnitLeftCalf * Constants.kinch2cm;
					BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitleftcalf = String.valueOf(SIUnitLeftCalf);
				}
				break;
				}
				
			}
		}
		else if(previousUnit == Constants.KCmUnit && selectedUnit == Constants.kInchUnit)
		{
			for(int i=0;i<10;i++)
			{
				switch(i)
				{
				case 0:
				{
					float SIUnitWaist = Float.valueOf(BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitwaist);
					SIUnitWaist = SIUnitWaist * Constants.kcm2inch;
					BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitwaist = String.valueOf(SIUnitWaist);
				}
				break;
				case 1:
				{
					float SIUnitHips = Float.valueOf(BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnithips);
					SIUnitHips = SIUnitHips * Constants.kcm2inch;
					BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnithips = String.valueOf(SIUnitHips);
				}
				break;
				case 2:
				{
					float SIUnitChest = Float.valueOf(BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitchest);
					SIUnitChest = SIUnitChest * Constants.kcm2inch;
					BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitchest = String.valueOf(SIUnitChest);
				}
				break;
				case 3:
				{
					float SIUnitRightArm = Float.valueOf(BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitrightarm);
					SIUnitRightArm = SIUnitRightArm * Constants.kcm2inch;
					BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitrightarm = String.valueOf(SIUnitRightArm);
				}
				break;
				case 4:
				{
					float SIUnitLeftArm = Float.valueOf(BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitleftarm);
					SIUnitLeftArm = SIUnitLeftArm * Constants.kcm2inch;
					BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitleftarm = String.valueOf(SIUnitLeftArm);
				}
				break;
				case 5:
				{
					float SIUnitRightThigh = Float.valueOf(BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitrightthigh);
					SIUnitRightThigh = SIUnitRightThigh * Constants.kcm2inch;
					BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitrightthigh = String.valueOf(SIUnitRightThigh);
				}
				break;
				case 6:
				{
					float SIUnitLeftThigh = Float.valueOf(BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitlefthigh);
					SIUnitLeftThigh = SIUnitLeftThigh * Constants.kcm2inch;
					BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitlefthigh = String.valueOf(SIUnitLeftThigh);
				}
				break;
				case 7:
					// Body fat is a percentage and is not converted
				break;
				case 8:
				{
					float SIUnitRightCalf = Float.valueOf(BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitrightcalf);
					SIUnitRightCalf = SIUnitRightCalf * Constants.kcm2inch;
					BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitrightcalf = String.valueOf(SIUnitRightCalf);
				}
				break;
				case 9:
				{
					float SIUnitLeftCalf = Float.valueOf(BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitleftcalf);
					SIUnitLeftCalf = SIUnitLeftCalf * Constants.kcm2inch;
					BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitleftcalf = String.valueOf(SIUnitLeftCalf);
				}
				break;
				}
				
			}
			
			
		}
		
		// Makes the list call getView again for every visible row, so it shows the rewritten
		// strings and the suffix for the new selectedUnit.
		measuresArrayAdapter.notifyDataSetChanged();
		listView.invalidate();
	}

	@Override
	public void onDestroyView() {
		
		// Restores the screen name saved by setCallerClass before the view is torn down.
		Configuration.currentLoadedScreen = callerClass;
	    super.onDestroyView();
	}
	
	
	/**
	 * Called with an index chosen in the value picker. It looks up the display string at that
	 * index in the value array that matches the tapped row and unit, and stores it in the field
	 * for selectedPosition. The index must be within the bounds of that array, otherwise the
	 * lookup throws.
	 */
	public void setSelectedValue(int index)
	{
		
		// If the row is not body fat and selectedUnit is neither unit code, no array is read and
		// this initial value is stored.
		String data = "";
		// Body fat ignores the unit and always takes its value from percentArray. Every other row
		// reads inchArray or cmArray, so the stored string is already in the active unit and needs
		// no conversion.
		if(selectedPosition!=7){
		    if(selectedUnit==Constants.kInchUnit){ //Imperial
		    	data = BEExerciseDataCenter.getInstance(getActivity()).inchArray[index];
		    }
		    if(selectedUnit==Constants.KCmUnit){ //METRIC
		    	data = BEExerciseDataCenter.getInstance(getActivity()).cmArray[index];
		    }
		}else{
			data = BEExerciseDataCenter.getInstance(getActivity()).percentArray[index];
		}
		
		// Uses the same position-to-field mapping as getView, so the row that was tapped is the
		// row that shows the new value after the refresh.
		switch (selectedPosition) {
		case 0: //Waist
			BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitwaist = data;
			break;
		case 1: //Hips
			BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnithips = data;
			break;
		case 2: //Chest
			BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitchest = data;
			break;
		case 3: //Right arm
			BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitrightarm = data;
			break;
		case 4: //Left Arm
			BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitleftarm = data;
			break;
		case 5: //Right Thigh
			BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitrightthigh = data;
			break;
		case 6: //Left Thigh
			BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitlefthigh = data;
			break;
		case 7: //Body Fat %
			BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.bodyfat = data;
			break;
		case 8: //Right Calf
			BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitrightcalf = data;
			break;
		case 9: //Left Calf
			BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitleftcalf = data;
			break;
		// Positions outside 0..9 change nothing, although the list is still refreshed.
		default:
			break;
		}
		
		measuresArrayAdapter.notifyDataSetChanged();
		listView.invalidate();
	}
	
	/**
	 * Adapter over the row titles. Each row's value is read from the data center each time the row
	 * is built, so it always reflects the latest writes from setSelectedValue and
	 * updateValuesForView.
	 */
	class MeasuresArrayAdapter extends ArrayAdapter<String> {
	    private final Context context;
	    private final String[] values;
	    
	    public MeasuresArrayAdapter(Context context, String[] values) {
	      // The row labels come from the values array passed in here. getView indexes it by
	      // position.
	      super(context, R.layout.exercise_row, values);
	      this.context = context;
	      this.values = values;
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	      LayoutInflater inflater = (LayoutInflater) context
	          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      // Inflates a new row on every call instead of reusing convertView, so each refresh
	      // rebuilds all visible rows from the current data.
	      View rowView = inflater.inflate(R.layout.measure_list_row, parent, false);
	      
	      TextView textView = (TextView) rowView.findViewById(R.id.measureTitle);
	      // Stored in the fragment field, which ends up holding the value view of the most
	      // recently built row.
	      measureValue = (TextView) rowView.findViewById(R.id.measureValue);
	      textView.setText(values[position]);
	      
	      // Stays at this initial value for positions outside 0..9, and is shown with only a
	      // suffix.
	      String displayValue = "";
			switch (position) {
			case 0: //Waist
				displayValue = BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitwaist;
				break;
			case 1: //Hips
				displayValue = BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnithips;
				break;
			case 2: //Chest
				displayValue = BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitchest;
				break;
			case 3: //Right arm
				displayValue = BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitrightarm;
				break;
			case 4: //Left Arm
				displayValue = BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitleftarm;
				break;
			case 5: //Right Thigh
				displayValue = BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitrightthigh;
				break;
			case 6: //Left Thigh
				displayValue = BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitlefthigh;
				break;
			case 7: //Body Fat %
				displayValue = BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.bodyfat;
				break;
			case 8: //Right Calf
				displayValue = BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitrightcalf;
				break;
			case 9: //Left Calf
				displayValue = BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(Configuration.selectedLogIndex).measure.SIUnitleftcalf;
				break;
			default:
				break;
			}
			
			// Length rows get a suffix for selectedUnit: "cm", or a double quote for inches, and
			// none for any other code. Body fat always gets "%". A waist stored as "30.0" in inch
			// mode shows as 30.0".
			if(position!=7){
			switch (selectedUnit) {
			case Constants.KCmUnit:
				displayValue = displayValue + "cm";
				break;
			case Constants.kInchUnit:
				displayValue = displayValue+ "\"";
				break;
			default:
				break;
			}
			}
			else{
				displayValue = displayValue + "%";
			}
			measureValue.setText(displayValue);

	      return rowView;
	    }
	  }

}
