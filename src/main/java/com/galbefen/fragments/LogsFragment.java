/*
 * Shows a four-week exercise log as a sectioned list, with sections titled Week 1 to Week 4 and
 * six rows each. A row's flat index is section * 6 + row. That index is used in exerciseCells to
 * pick the exercise (0 to 5) and in the active user's userStateList to choose a checked or
 * unchecked icon. Tapping a row stores the flat index and an exercise label in Configuration, then
 * opens a details fragment for that exercise's video through Utils.loadAddDetailsFragment. The
 * screen marker in Configuration is set on create and restored to the caller's name on destroy.
 */
package com.galbefen.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbefen.common.Configuration;
import com.galbefen.common.Utils;
import com.galbefen.stickyheader.HeaderListView;
import com.galbefen.stickyheader.SectionAdapter;
import com.mitara.galbefen.datacenter.BEExerciseDataCenter;
import com.mitara.fenvolin.R;

import java.util.ArrayList;

public class LogsFragment extends Fragment {

  private View view;
  private String callerClass;
  /**
   * Maps a flat row index to an exercise number; it holds 24 entries repeating 0 to 5, so entry i
   * equals i % 6.
   */
  private ArrayList<Integer> exerciseCells = new ArrayList<Integer>();
  
  public LogsFragment()
  {
    // Four identical blocks, one per week, give every week the same six exercises. The 24 entries
    // must cover numberOfSections() * numberOfRows(), or getRowView and onRowItemClick index past
    // the end.
    exerciseCells.add(0);
    exerciseCells.add(1);
    exerciseCells.add(2);
    exerciseCells.add(3);
    exerciseCells.add(4);
    exerciseCells.add(5);
    
    exerciseCells.add(0);
    exerciseCells.add(1);
    exerciseCells.add(2);
    exerciseCells.add(3);
    exerciseCells.add(4);
    exerciseCells.add(5);
    
    exerciseCells.add(0);
    exerciseCells.add(1);
    exerciseCells.add(2);
    exerciseCells.add(3);
    exerciseCells.add(4);
    exerciseCells.add(5);
    
    exerciseCells.add(0);
    exerciseCells.add(1);
    exerciseCells.add(2);
    exerciseCells.add(3);
    exerciseCells.add(4);
    exerciseCells.add(5);
  }
  
  public void setCallerClass(final String classStr)
  {
    callerClass = classStr;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) 
  {

    super.onCreate(savedInstanceState);
    Configuration.currentLoadedScreen = "ExerciseFragment";
    
    view =
        getActivity().getLayoutInflater().inflate(
            getResources().getLayout(R.layout.fragment_exercise), null);
    final HeaderListView listView = (HeaderListView) view.findViewById(R.id.exerciseView);

    listView.setAdapter(new SectionAdapter() {

      @Override
      public int numberOfSections() {
        // Section and row counts are tied to the 24-entry exerciseCells and to userStateList,
        // which is read with the same indices.
        return 4;
      }

      @Override
      public int numberOfRows(int section) {
        return 6;
      }

      @Override
      public Object getRowItem(int section, int row) {
        // Row data is looked up by index in getRowView and onRowItemClick instead of through this
        // item.
        return null;
      }

      @Override
      public boolean hasSectionHeaderView(int section) {
        return true;
      }

      @Override
      public View getRowView(int section, int row, View convertView, ViewGroup parent) {
        
        // Recycled row views are reused as they are; a new row is inflated only when none is
        // supplied.
        if (convertView == null)
        {
          convertView =
              getActivity().getLayoutInflater().inflate(
                  getResources().getLayout(R.layout.exercise_row), null);
        }
        final TextView titleTxt = (TextView) convertView.findViewById(R.id.titleTxt);
        final TextView durationTxt = (TextView) convertView.findViewById(R.id.durationTxt);
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.completeIcon);
        
        // For example, section 2, row 3 gives 6 * 2 + 3 = 15, and exerciseCells[15] is 3, so the
        // row shows exercise 3.
        final int selectedRow = exerciseCells.get(numberOfRows(section) * section + row);
        titleTxt.setText(BEExerciseDataCenter.getInstance(getActivity()).getExerciseName(selectedRow));
        durationTxt.setText(BEExerciseDataCenter.getInstance(getActivity()).getExerciseDuration(selectedRow));
        
        final int workOutCounter = (numberOfRows(section) * section + row);
        // The same flat index reads the user's state, so userStateList needs at least 24 entries.
        // A cellstatus of 1 shows the checked box and any other value the unchecked one.
        final int cellValue =  BEExerciseDataCenter.getInstance(getActivity()).selectedActiveUser.userStateList.get(workOutCounter).cellstatus;
        if(cellValue == 1)
        {
          imageView.setBackgroundResource(R.drawable.checked_box);
        }
        else
        {
          
          imageView.setBackgroundResource(R.drawable.unchecktextbox);
        }
        
        return convertView;
      }

      @Override
      public int getSectionHeaderViewTypeCount() {
        // Two header view types alternate by section parity. Both are inflated from the same
        // layout, so a recycled header of either type can be reused.
        return 2;
      }

      @Override
      public int getSectionHeaderItemViewType(int section) {
        return section % 2;
      }

      @Override
      public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

        if (convertView == null) {
          // The root of simple_list_item_1 is a TextView, which is why the header view is cast
          // directly below.
          convertView =
              getActivity().getLayoutInflater().inflate(
                  getResources().getLayout(android.R.layout.simple_list_item_1), null);
        }
        ((TextView) convertView).setText("Week " + (section+1));
        ((TextView) convertView).setTextColor(getResources().getColor(android.R.color.white));
        convertView.setBackgroundColor(Color.TRANSPARENT);
        return convertView;
      }
      
      @Override
      public void onRowItemClick(AdapterView<?> parent, View view, int section,
          int position, long id) {
        
        // The position is treated as a row within the section, with the same formula. For example,
        // section 1 and position 4 give index 10, which is exercise 4, so the details label
        // becomes "_" + name + "_4".
        Configuration.selectedLogIndex = (numberOfRows(section) * section + position);
        final int selectedRow = exerciseCells.get(Configuration.selectedLogIndex);
        Configuration.selectedExerciseLogDetails = "_" + BEExerciseDataCenter.getInstance(getActivity()).getExerciseName(selectedRow) + "_" + selectedRow;
        final String videoUrl  = BEExerciseDataCenter.getInstance(getActivity()).getURLStringForVideo(selectedRow);
        
        // The caller name is passed along so the details screen can restore the marker when it
        // closes.
        Utils.loadAddDetailsFragment(getActivity(), videoUrl, "ExerciseFragment");
        super.onRowItemClick(parent, view, section, position, id);
      }
    });
    return view;
  }
  
  @Override
  public void onDestroyView() 
  {
    // Hands the shared screen marker back to whoever opened this log.
    Configuration.currentLoadedScreen = callerClass;
    super.onDestroyView();
  }

}
