/*
 * Wraps the caller's adapter so the GridView shows a full-width header before its items. The
 * wrapper adds numColumns leading positions: position 0 returns the header cell and the rest
 * return blank cells of the same height. Every later position is shifted back by that count before
 * the wrapped adapter is asked, and performItemClick undoes the same shift. setHeaderView must
 * come before setAdapter, because the wrapper is only created when a header exists.
 */
package com.igaworks.adpopcorn.activity.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView whose first row is one header view across all columns. The header row takes the
 * first numColumns cells: the first holds the header, widened to the grid's content width, and the
 * others are empty cells of the same height. Item clicks report positions in the wrapped
 * adapter's own list; the header cells report none.
 */
public class HeaderGridView extends GridView {
	/**
	 * Holds the header inside a FrameLayout that measures itself to the grid's inner width rather
	 * than to one column's width.
	 */
	private FrameLayout headerCell;

	public HeaderGridView(Context context) {
		super(context);
	}

	/**
	 * Sets the header; it takes effect with the next setAdapter.
	 */
	public void setHeaderView(View header) {
		this.headerCell = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// Uses the grid's own measured width minus its left and right padding; for
				// example, a width of 720 with padding 16 on each side gives 688.
				int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
						- HeaderGridView.this.getPaddingRight();
				super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		};
		this.headerCell.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.headerCell.addView(header);
	}

	/** Number of leading cells taken by the header row. */
	private int headerCells() {
		// The count is recomputed on every call, so a change in column count shifts all positions.
		// When getNumColumns returns less than 1, one cell is still reserved.
		return this.headerCell == null ? 0 : Math.max(1, getNumColumns());
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		// Without a header or without an adapter the grid takes the adapter as it is, with no
		// wrapping or added cells.
		if (adapter == null || this.headerCell == null) {
			super.setAdapter(adapter);
			return;
		}
		super.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return headerCells() + adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return position < headerCells() ? null : adapter.getItem(position - headerCells());
			}

			@Override
			public long getItemId(int position) {
				return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
			}

			@Override
			public boolean areAllItemsEnabled() {
				// Returning false makes the grid ask isEnabled for each position, so the header
				// cells can never be clicked or selected.
				return false;
			}

			@Override
			public boolean isEnabled(int position) {
				return position >= headerCells() && adapter.isEnabled(position - headerCells());
			}

			@Override
			public int getViewTypeCount() {
				return adapter.getViewTypeCount();
			}

			@Override
			public int getItemViewType(int position) {
				// IGNORE_ITEM_VIEW_TYPE keeps the header and blank cells out of view recycling, so
				// they are never passed to the wrapped adapter as convertView.
				return position < headerCells() ? IGNORE_ITEM_VIEW_TYPE
						: adapter.getItemViewType(position - headerCells());
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Position 0 always returns the same header cell instance.
				if (position == 0) {
					return headerCell;
				}
				if (position < headerCells()) {
					// Blank cells copy the header's measured height so the first row lines up. A
					// new one is made each time because they are not recycled.
					View filler = new View(getContext()) {
						@Override
						protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
							setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), headerCell.getMeasuredHeight());
						}
					};
					filler.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					return filler;
				}
				return adapter.getView(position - headerCells(), convertView, parent);
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
				// Observers are registered directly on the wrapped adapter, so its
				// notifyDataSetChanged refreshes the grid, and getCount picks up the new size.
				adapter.registerDataSetObserver(observer);
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				adapter.unregisterDataSetObserver(observer);
			}
		});
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (position < headerCells()) {
			return false;
		}
		// The position is shifted back into the wrapped adapter's list, and the id is passed on
		// unchanged.
		return super.performItemClick(view, position - headerCells(), id);
	}
}
