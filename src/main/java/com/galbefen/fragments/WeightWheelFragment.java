/*
 * Lets the user pick a weight on two wheels, stores it on the selected user's current log entry,
 * and shows it in kilograms, stone or pounds. The first wheel's index gives whole units, and the
 * second wheel's index is added in thousandths. Done writes that figure as a string to
 * SIUnitWeight of the userStateList entry at Configuration.selectedLogIndex. The unit buttons
 * record previousUnit and selectedUnit and call updateUnitSet, which converts the weight field
 * between them. Cancel and Done both hide the wheels and show optionsValue.
 */
package com.galbefen.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbefen.common.Configuration;
import com.galbefen.common.Constants;
import com.galbefen.common.Utils;
import com.mitara.galbefen.datacenter.BEExerciseDataCenter;
import com.mitara.fenvolin.R;

import mitara.wheel.widget.WheelView;
import mitara.wheel.widget.adapters.BEWheelAdapter;

public class WeightWheelFragment extends Fragment {

	private View view;
	private String callerClass;
		
	public void setCallerClass(String callerClass) {
		this.callerClass = callerClass;
	}

	/**
	 * Unit currently shown. Each unit button copies it into previousUnit before overwriting it.
	 */
	private int selectedUnit;
	private int previousUnit;
	/**
	 * Weight as last shown. Done resets it from the wheels, and updateUnitSet rescales it in
	 * place.
	 */
	private float weight;
	
	private TextView displayName;
	private RelativeLayout wheelContainer;
	private TextView titleMeasureTxt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		Configuration.currentLoadedScreen = "WeightWheelFragment";
		view = getActivity()
				.getLayoutInflater()
				.inflate(this.getResources().getLayout(R.layout.weight_filter_double_wheel), null);

		titleMeasureTxt = (TextView) view.findViewById(R.id.titleMeasureTxt);
		titleMeasureTxt.setText("Weight");
		
		final WheelView firstItemContainer = (WheelView) view.findViewById(R.id.wheelItem1);
		final WheelView secondItemContainer = (WheelView) view.findViewById(R.id.wheelItem2);
		
		// Later code reads the wheels' item indexes, not the entries of kgArray or
		// pointValueArray.
		firstItemContainer.setViewAdapter(new BEWheelAdapter<>(getActivity(), BEExerciseDataCenter.getInstance(getActivity()).kgArray));
		secondItemContainer.setViewAdapter(new BEWheelAdapter<>(getActivity(), BEExerciseDataCenter.getInstance(getActivity()).pointValueArray));
        
		displayName = (TextView) view.findViewById(R.id.displayName);
		displayName.setTypeface(Typeface.SANS_SERIF,Typeface.BOLD);
		displayName.setTextSize(20);
		displayName.setText("Select Weight");
		
		wheelContainer = (RelativeLayout) view.findViewById(R.id.wheelContainer);
		final RelativeLayout updateValue = (RelativeLayout) view.findViewById(R.id.updateValue);
		final RelativeLayout optionsValue = (RelativeLayout) view.findViewById(R.id.optionsValue);
		
		
		// Both wheels start at the first item and the unit starts as kg, so previousUnit and
		// selectedUnit agree.
		firstItemContainer.setCurrentItem(0);
		secondItemContainer.setCurrentItem(0);
		
		selectedUnit = Constants.KKGUnit;
		previousUnit =  Constants.KKGUnit;
		
		Button cancelBtn = (Button)view.findViewById(R.id.cancelWeight);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	    		optionsValue.setVisibility(View.VISIBLE);
	    		updateValue.setVisibility(View.GONE);
	    		wheelContainer.setVisibility(View.GONE);	
			}
		});
		
		Button doneBtn = (Button)view.findViewById(R.id.saveWeight);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	    		optionsValue.setVisibility(View.VISIBLE);
	    		updateValue.setVisibility(View.GONE);
	    		wheelContainer.setVisibility(View.GONE);	
	    		
				float a = firstItemContainer.getCurrentItem();
				float b = secondItemContainer.getCurrentItem();
				// The first wheel at index 70 and the second at index 500 give 70 + 500/1000 =
				// 70.5.
				weight = a + (b/1000);
				String s = "" +weight;
				
				// Saved before the unit suffix is appended, so SIUnitWeight holds only the number.
				BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.
				get(Configuration.selectedLogIndex).weight.SIUnitWeight = s;
				
				// Only the values 0, 1 and 2 get a suffix; any other unit leaves the bare number.
				switch(selectedUnit ){
					case 0: s = s + " Kg"; break;
					case 1: s = s + " st"; break;
					case 2: s = s + " lb"; break;
					default:break;
				}
	    		displayName.setText("Add Weight : " + s);
				// The wheels pick kilograms, so another selected unit then shows the converted value.
				previousUnit = Constants.KKGUnit;
				// When the selected unit is kilograms, no branch in updateUnitSet matches, and the
				// label set just above stays. Otherwise the label is replaced by the converted
				// value.
				updateUnitSet();
			}
		});
		
		
		Button kgBtn = (Button)view.findViewById(R.id.KgWeight);
		kgBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Pressing the unit already selected makes previousUnit equal selectedUnit, so the
				// weight and label stay unchanged.
				previousUnit = selectedUnit;
				selectedUnit = Constants.KKGUnit;
				updateUnitSet();
			}
		});
		Button stoneBtn = (Button)view.findViewById(R.id.stoneWeight);
		stoneBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				previousUnit = selectedUnit;
				selectedUnit = Constants.kStoneUnit;
				updateUnitSet();
			}
		});
		Button poundBtn = (Button)view.findViewById(R.id.poundWeight);
		poundBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				previousUnit = selectedUnit;
				selectedUnit = Constants.kPoundUnit;
				updateUnitSet();
			}
		});
		
		
		
		return view;
	}
	/**
	 * Converts the weight field in place from previousUnit to selectedUnit and shows the
	 * result. Only the displayed weight changes, not the saved SIUnitWeight. Going back and forth
	 * repeats float multiplications, so rounding error builds up.
	 */
	private void updateUnitSet() {
		String tempStr = "";
		// Each branch multiplies by one conversion constant and overwrites weight, so the next
		// unit change starts from this converted value.
		if(previousUnit == Constants.KKGUnit && selectedUnit==Constants.kPoundUnit){
			weight = weight * Constants.kKG2lb;
			tempStr = String.valueOf(weight);
			tempStr = tempStr+" lb";	
		}
		else if(previousUnit ==Constants.KKGUnit && selectedUnit==Constants.kStoneUnit){
			weight = weight*Constants.kKG2st;
			tempStr = String.valueOf(weight);
			tempStr = tempStr+" st";
		}
		else if(previousUnit ==Constants.kPoundUnit && selectedUnit == Constants.KKGUnit){
			weight = weight *Constants.klb2KG;
			tempStr = String.valueOf(weight);
			tempStr = tempStr+" Kg";
		}
		else if(previousUnit ==Constants.kPoundUnit && selectedUnit == Constants.kStoneUnit){
			weight = weight*Constants.klb2st;
			tempStr = String.valueOf(weight);
			tempStr = tempStr+" st";
		}
		else if(previousUnit ==Constants.kStoneUnit && selectedUnit==Constants.kPoundUnit){
			weight = weight*Constants.kst2lb;
			tempStr = String.valueOf(weight);
			tempStr = tempStr+" lb";
		}
		else if(previousUnit ==Constants.kStoneUnit && selectedUnit==Constants.KKGUnit){
			weight = weight*Constants.kst2KG;
			tempStr = String.valueOf(weight);
			tempStr = tempStr+" Kg";
		}

		// tempStr stays empty when the two units are equal, leaving the label as it was.
		if(!Utils.isStringEmptyOrNull(tempStr)){
			displayName.setText("Add Weight : " + tempStr);
		}
	}


	@Override
	public void onDestroyView() {
		// Hands the loaded-screen name back to the caller, as the other fragments do.
		Configuration.currentLoadedScreen = callerClass;
		super.onDestroyView();
	}

}
