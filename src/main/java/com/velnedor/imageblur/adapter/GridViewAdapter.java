/*
 * Supplies grid cells whose count and item lookups come from the given list, while each cell's
 * picture is loaded by the shared ImageLoader from a bundled asset chosen only by position.
 * Inflated cell views are reused through a ViewHolder kept in the view's tag.
 */
package com.velnedor.imageblur.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velnedor.imageblur.model.GridViewItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import lichierf.library.R;

public class GridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<GridViewItem> mItems;

	public GridViewAdapter(Context context, List<GridViewItem> items) {
		this.mContext = context;
		this.mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int arg) {
		return mItems.get(arg);
	}

	@Override
	public long getItemId(int id) {
		// The row position doubles as the item id.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			convertView.setTag(viewHolder);
		} else {
			// A reused view already carries the holder attached when it was first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Asset names are 1-based, so position 0 loads college_frame/1.png and position 4 loads
		// college_frame/5.png; the list items themselves are not read here.
		ImageLoader.getInstance().displayImage("assets://college_frame" + File.separator + (position + 1) + ".png", viewHolder.ivIcon);
		return convertView;
	}

	private static class ViewHolder {
		ImageView ivIcon;
	}
}
