package com.galbefen.stickyheader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Lists sections of rows for a HeaderListView. Each list position is either a section's header
 * (when hasSectionHeaderView is true) or one of its rows; headers use view types 0 to
 * getSectionHeaderViewTypeCount() - 1 and rows the type after them.
 */
public abstract class SectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	public abstract int numberOfSections();

	public abstract int numberOfRows(int section);

	public abstract Object getRowItem(int section, int row);

	public abstract boolean hasSectionHeaderView(int section);

	public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

	public abstract int getSectionHeaderViewTypeCount();

	public abstract int getSectionHeaderItemViewType(int section);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	/**
	 * Called with the section and the row within that section when a row is tapped.
	 */
	public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
	}

	/**
	 * Returns the section at a list position.
	 */
	public int getSection(int position) {
		int start = 0;
		for (int section = 0; section < numberOfSections(); section++) {
			start += sectionSize(section);
			if (position < start) {
				return section;
			}
		}
		return numberOfSections() - 1;
	}

	/**
	 * Returns the row within its section at a list position, or -1 for a header.
	 */
	public int getRowInSection(int position) {
		int section = getSection(position);
		int start = 0;
		for (int s = 0; s < section; s++) {
			start += sectionSize(s);
		}
		return position - start - (hasSectionHeaderView(section) ? 1 : 0);
	}

	private int sectionSize(int section) {
		return numberOfRows(section) + (hasSectionHeaderView(section) ? 1 : 0);
	}

	@Override
	public int getCount() {
		int count = 0;
		for (int section = 0; section < numberOfSections(); section++) {
			count += sectionSize(section);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int row = getRowInSection(position);
		return row < 0 ? null : getRowItem(getSection(position), row);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return getSectionHeaderViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		int section = getSection(position);
		return getRowInSection(position) < 0 ? getSectionHeaderItemViewType(section) : getSectionHeaderViewTypeCount();
	}

	@Override
	public boolean isEnabled(int position) {
		return getRowInSection(position) >= 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSection(position);
		int row = getRowInSection(position);
		if (row < 0) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getRowView(section, row, convertView, parent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int row = getRowInSection(position);
		if (row >= 0) {
			onRowItemClick(parent, view, getSection(position), row, id);
		}
	}
}
