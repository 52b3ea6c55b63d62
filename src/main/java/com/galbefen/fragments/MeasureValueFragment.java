/*
 * Lets the user pick one measurement value from a wheel and passes the chosen wheel index back to
 * a MeasuresFragment. The host calls setValues and setCallerClass before the view is created.
 * position and selectedUnit choose the wheel's value list and unit label, and the MeasuresFragment
 * reference receives the result. Save sends the wheel's current item index, not the displayed
 * value, to setSelectedValue and pops the host stack; Cancel only pops.
 */
package com.galbefen.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galbefen.common.Configuration;
import com.galbefen.common.Constants;
import com.fenvolin.MainActivity;
import com.mitara.galbefen.datacenter.BEExerciseDataCenter;
import com.mitara.fenvolin.R;

import mitara.wheel.widget.WheelView;
import mitara.wheel.widget.adapters.BEWheelAdapter;

public class MeasureValueFragment extends Fragment 
{
  private View view;
  private String callerClass;
  /**
   * Receives the chosen index; it must be set through setCallerClass before Save is tapped.
   */
  private MeasuresFragment measureFrag;
  private int position;
  private int selectedUnit;
  private TextView unitText;
  
  /**
   * pos 7 selects the percent list; otherwise unit picks the centimetre or inch list.
   */
  public void setValues(final int pos, final int unit)
  {
    position = pos;
    selectedUnit = unit;
  }
  
  public void setCallerClass(final String classStr, final MeasuresFragment frag)
  {
    measureFrag = frag;
    callerClass = classStr;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    Configuration.currentLoadedScreen = "MeasureValueFragment";
    
    view = getActivity().getLayoutInflater().inflate(getResources().getLayout(R.layout.filter_single_wheel), null);
    
    unitText = (TextView)view.findViewById(R.id.unitText);
    final WheelView valueWheel = (WheelView) view.findViewById(R.id.wheelItem);
    
    // Position 7 wins over the unit, so position 7 with the cm unit still shows percent. When no
    // branch matches, no adapter is set here and unitText keeps the layout's text.
    if(position == 7)
    {
      unitText.setText("%");
      valueWheel.setViewAdapter(new BEWheelAdapter<>(getActivity(),
          BEExerciseDataCenter.getInstance(getActivity()).percentArray));
    }
    else if(selectedUnit == Constants.KCmUnit)
    {
      unitText.setText("cm");
      valueWheel.setViewAdapter(new BEWheelAdapter<>(getActivity(),
          BEExerciseDataCenter.getInstance(getActivity()).cmArray));
    }
    else if(selectedUnit == Constants.kInchUnit)
    {
      unitText.setText("inch");
      valueWheel.setViewAdapter(new BEWheelAdapter<>(getActivity(),
          BEExerciseDataCenter.getInstance(getActivity()).inchArray));
    }
    
    final TextView displayName = (TextView) view.findViewById(R.id.displayName);
    displayName.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    displayName.setTextSize(20);
    displayName.setText("Select Value");
    
    final Button cancelBtn = (Button) view.findViewById(R.id.cancelValue);
    cancelBtn.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        
        ((MainActivity)getActivity()).popFragmentStack();
      }
    });
    
    final Button doneBtn = (Button)view.findViewById(R.id.saveValue);
    doneBtn.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // The index refers to whichever array was shown (percent, cm or inch), so the receiver
        // must map it with that same array.
        measureFrag.setSelectedValue(valueWheel.getCurrentItem());
        ((MainActivity)getActivity()).popFragmentStack();
      }
    });
    return view;
  }

  
  
  @Override
  public void onDestroyView() 
  {
    // Restores the caller's screen name so the shared marker matches the screen shown after this
    // one closes.
    Configuration.currentLoadedScreen = callerClass;
    super.onDestroyView();
  }
  
}
