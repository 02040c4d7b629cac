/*
 * Shows every adapter item as a direct child of a linear layout, with no recycling. All children
 * are rebuilt whenever the adapter reports a change or an invalidation. Each child gets a click
 * listener that forwards its position and the adapter's item id to the item listener.
 */
package com.velnedor.imageblur.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A LinearLayout that shows every item of its adapter as a child, rebuilt when the data changes.
 */
public class LinearListView extends LinearLayout {
	private ListAdapter mAdapter;
	private OnItemClickListener mOnItemClickListener;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			setupChildren();
		}

		@Override
		public void onInvalidated() {
			setupChildren();
		}
	};

	public interface OnItemClickListener {
		void onItemClick(LinearListView parent, View view, int position, long id);
	}

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the previous adapter so that its later changes no longer rebuild this
		// view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		setupChildren();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	private void setupChildren() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Passes no convert view, so the adapter cannot reuse old children.
			final View child = mAdapter.getView(i, null, this);
			final int position = i;
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						// The listener is read at click time, so one set after setAdapter still
						// applies.
						mOnItemClickListener.onItemClick(LinearListView.this, v, position, mAdapter.getItemId(position));
					}
				}
			});
			addView(child);
		}
	}
}
