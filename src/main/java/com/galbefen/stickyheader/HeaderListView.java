/*
 * Stacks a ListView and a black FrameLayout inside one FrameLayout; the header frame is added
 * second, so it draws on top. On every scroll callback, the first visible position is mapped to
 * its section through SectionAdapter.getSection. The frame is refilled with that section's header
 * only when the section changes.
 */
package com.galbefen.stickyheader;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A list of sections whose top section's header stays pinned over the list while it scrolls.
 */
public class HeaderListView extends FrameLayout {

	private final ListView listView;
	private final FrameLayout pinnedHeader;
	private SectionAdapter adapter;
	/**
	 * -1 matches no section, so the next pinHeader call always fills the frame; setAdapter resets
	 * it to -1 for that reason.
	 */
	private int pinnedSection = -1;

	public HeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pinnedHeader = new FrameLayout(context);
		pinnedHeader.setBackgroundColor(Color.BLACK);
		addView(pinnedHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				pinHeader(firstVisibleItem);
			}
		});
	}

	public void setAdapter(SectionAdapter adapter) {
		this.adapter = adapter;
		pinnedSection = -1;
		listView.setAdapter(adapter);
		// The adapter also handles taps, turning each list position into a section and a row.
		listView.setOnItemClickListener(adapter);
		pinHeader(0);
	}

	/**
	 * Shows the header of the section at the given list position above the list.
	 */
	private void pinHeader(int firstVisibleItem) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		int section = adapter.getSection(firstVisibleItem);
		if (section == pinnedSection) {
			return;
		}
		pinnedSection = section;
		pinnedHeader.removeAllViews();
		if (adapter.hasSectionHeaderView(section)) {
			// A new header view is built each time, since null is passed so no view is reused; a
			// section without a header leaves the frame empty.
			pinnedHeader.addView(adapter.getSectionHeaderView(section, null, pinnedHeader));
		}
	}
}
