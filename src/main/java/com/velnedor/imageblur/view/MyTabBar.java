/*
 * Bottom tab bar whose items are built from parallel arrays of normal icons, pressed icons and
 * labels given to setResources. Each item becomes a MenuItemVo in an ArrayAdapter, and getView
 * draws it at a fixed width of screen width divided by item count. A click on an item calls
 * setCurrentItem, which records the selected position, notifies the adapter and tells the
 * selection listener. getView then gives the selected item its pressed icon and select color and
 * every other item its normal icon and color.
 */
package com.velnedor.imageblur.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import lichierf.library.R;

/**
 * 
 * 首页底部按钮控件
 * 
 */
public class MyTabBar extends LinearListView {

	/**
	 * -1 means nothing is selected, so the first setCurrentItem call, even with position 0, goes
	 * through and fires the listener.
	 */
	private int selectPosition = -1;
	private TabAdapter adapter;
	private int normalTextColor = 0xff707070;
	private int selectTextColor = 0xff3169da;

	private int itemWidth;
	private OnTabSelectListener tabSelectListener;

	public MyTabBar(final Context context) {
		this(context, null);
	}

	public MyTabBar(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		adapter = new TabAdapter(context);

		setAdapter(adapter);

		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(LinearListView parent, View view, int position, long id) {
				setCurrentItem(position);
			}
		});
	}

	public void setCurrentItem(final int position) {
		// Repeating the current position does no refresh and no callback, so a tap on the already
		// selected tab does nothing; the position is not range-checked.
		if (selectPosition != position) {
			selectPosition = position;
			adapter.notifyDataSetChanged();
			if (tabSelectListener != null) {
				tabSelectListener.onSelection(position);
			}
		}
	}

	/**
	 * Only stored; the color is used the next time getView draws the items.
	 */
	public void setNormalTextColor(final int normalTextColor) {
		this.normalTextColor = normalTextColor;
	}

	public void setSelectTextColor(final int selectTextColor) {
		this.selectTextColor = selectTextColor;
	}

	/**
	 * All three arrays must be non-null and of equal length, index i of each describing tab i.
	 */
	public void setResources(final int[] normals, final int[] presseds, final String[] names) {
		if (normals == null || presseds == null || names == null) {
			throw new NullPointerException("资源文件不能为空");
		} else if (normals.length != presseds.length || normals.length != names.length) {
			throw new IllegalArgumentException("资源文件组长度不匹配");
		}
		// Integer division, e.g. 1080 px over 4 tabs gives 270 px each, while 1080 over 7 gives
		// 154 and leaves 2 px over; empty arrays divide by zero and throw ArithmeticException.
		itemWidth = getResources().getDisplayMetrics().widthPixels / normals.length;

		MenuItemVo itemVo;
		for (int i = 0; i < normals.length; i++) {
			itemVo = new MenuItemVo();
			itemVo.normal = normals[i];
			itemVo.pressed = presseds[i];
			itemVo.name = names[i];
			// Items are appended, so a second call adds tabs after the existing ones, while
			// itemWidth is based only on the new array length.
			adapter.add(itemVo);
		}
	}

	public void setOnTabSelectListener(final OnTabSelectListener tabSelectListener) {
		this.tabSelectListener = tabSelectListener;
	}

	private final class TabAdapter extends ArrayAdapter<MenuItemVo> {

		public TabAdapter(final Context context) {
			// getView inflates its own item layout, so the layout resource given to ArrayAdapter
			// here is not used by it.
			super(context, 0);
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.home_tab_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);

				// Width is fixed when the item view is first made.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
				convertView.setLayoutParams(params);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final MenuItemVo itemVo = getItem(position);
			// The icon goes above the label; only the item at selectPosition gets the pressed icon
			// and select color.
			if (position == selectPosition) {
				holder.text1.setCompoundDrawablesWithIntrinsicBounds(0, itemVo.pressed, 0, 0);
				holder.text1.setTextColor(selectTextColor);
			} else {
				holder.text1.setCompoundDrawablesWithIntrinsicBounds(0, itemVo.normal, 0, 0);
				holder.text1.setTextColor(normalTextColor);
			}
			holder.text1.setText(itemVo.name);

			return convertView;
		}
	}

	/**
	 * normal and pressed hold drawable resource ids and name is the tab label.
	 */
	private final class MenuItemVo {
		public int normal;
		public int pressed;
		public String name;
	}

	static class ViewHolder {

		TextView text1;

		ViewHolder(final View view) {
			// The item layout must contain a TextView with the id android.R.id.text1, or text1 is
			// null and getView fails.
			text1 = (TextView) view.findViewById(android.R.id.text1);
		}
	}

	public interface OnTabSelectListener {

		public void onSelection(final int position);
	}
}
