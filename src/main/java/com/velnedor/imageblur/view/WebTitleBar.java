/*
 * Title bar variant whose back button can show its icon and text together and gives each its own
 * click listener. The superclass constructor reaches showBackBtn through its setters, so the
 * override here already applies while attributes are applied.
 */
package com.velnedor.imageblur.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * <p>
 * 类: WebTitleBar 说明: 网页浏览导航条
 * </p>
 * 
 */
public class WebTitleBar extends MyTitleBar {

	/**
	 * 构造函数
	 */
	public WebTitleBar(Context context) {
		this(context, null);
	}

	public WebTitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WebTitleBar(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 显示返回按钮
	 */
	@Override
	public void showBackBtn() {
		// No child is hidden here, so when both icon and text are set both stay visible.
		backBtnLayout.setVisibility(View.VISIBLE);
		if (backText != null) {
			backBtnText.setVisibility(View.VISIBLE);
		}
		if (backBtnBackground != 0) {
			backBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置文字是否显示
	 */
	public void setBackTextVisibility(int visibility) {
		backBtnText.setVisibility(visibility);
		// A 26 px left margin is added only when the text is shown next to an icon; the cast needs
		// RelativeLayout params.
		if (visibility == VISIBLE && backBtnBackground != 0) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backBtnText.getLayoutParams();
			layoutParams.setMargins(26, 0, 0, 0);
			backBtnText.setLayoutParams(layoutParams);
		}
	}

	public void setBackBtnClickListener(OnClickListener listener) {
		// These listeners sit on the inner icon or text view, apart from the layout listener set
		// in MyTitleBar.
		backBtn.setClickable(true);
		backBtn.setOnClickListener(listener);
	}

	public void setBackTextClickListener(OnClickListener listener) {
		backBtnText.setClickable(true);
		backBtnText.setOnClickListener(listener);
	}

}
