/*
 * Gives subclasses a fixed creation order: the layout from getContentLayoutRes is set first, then
 * the title bar views are looked up inside it, and only then do initView and initData run, so both
 * may use the title bar fields. Subclasses change the bar by overriding the empty handle and click
 * hooks rather than by touching the views during lookup. All title bar fields stay null when the
 * layout has no cm_titlebar view.
 */
package com.dorvatia.fullscreencall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Base of the screens with the shared title bar (cm_titlebar): sets the content layout, lets the
 * subclass fill the title bar through the handle hooks, then calls initView and initData.
 */
public abstract class BaseActivity extends Activity {
	protected RelativeLayout mTitlebarView;
	protected FrameLayout mTitleLeftBtn;
	protected ImageView mTitleLeftIV;
	protected TextView mTitleLeftTV;
	protected FrameLayout mTitleRightBtn;
	protected ImageView mTitleRightIV;
	protected TextView mTitleRightTV;
	protected TextView mTitleTV;

	public abstract int getContentLayoutRes();

	public abstract void initView(Bundle savedInstanceState);

	public abstract void initData(Bundle savedInstanceState);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initTitlebar, because findViewById only finds views of the layout
		// already set.
		setContentView(getContentLayoutRes());
		initTitlebar();
		initView(savedInstanceState);
		initData(savedInstanceState);
	}

	protected void initTitlebar() {
		mTitlebarView = (RelativeLayout) findViewById(R.id.cm_titlebar);
		// A layout without a title bar skips all wiring, so the handle hooks are never called and
		// the click hooks never fire.
		if (null == mTitlebarView) {
			return;
		}
		mTitleLeftBtn = (FrameLayout) mTitlebarView.findViewById(R.id.title_left_btn);
		mTitleLeftIV = (ImageView) mTitlebarView.findViewById(R.id.title_left_iv);
		mTitleLeftTV = (TextView) mTitlebarView.findViewById(R.id.title_left_tv);
		mTitleRightBtn = (FrameLayout) mTitlebarView.findViewById(R.id.title_right_btn);
		mTitleRightIV = (ImageView) mTitlebarView.findViewById(R.id.title_right_iv);
		mTitleRightTV = (TextView) mTitlebarView.findViewById(R.id.title_right_tv);
		mTitleTV = (TextView) mTitlebarView.findViewById(R.id.title_tv);

		// Clicks are forwarded to the overridable click hooks, which do nothing unless a subclass
		// overrides them.
		mTitleLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickLeftBtn(v);
			}
		});
		mTitleRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickRightBtn(v);
			}
		});
		// Each hook runs once per onCreate, before initView, receiving the view just found.
		handleLeftIV(mTitleLeftIV);
		handleTitleTV(mTitleTV);
		handleRightIV(mTitleRightIV);
		handleRightTV(mTitleRightTV);
	}

	/**
	 * The default hooks are empty so a subclass overrides only the parts of the bar it uses.
	 */
	protected void handleTitleTV(TextView titleTV) {
	}

	protected void handleLeftIV(ImageView leftIV) {
	}

	protected void handleRightIV(ImageView rightIV) {
	}

	protected void handleRightTV(TextView rightTV) {
	}

	protected void clickLeftBtn(View view) {
	}

	protected void clickRightBtn(View view) {
	}
}
