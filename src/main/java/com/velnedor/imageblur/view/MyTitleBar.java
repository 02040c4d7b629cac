/*
 * Navigation bar with a centered title, a back button on the left and a right button, each button
 * being an image and a text inside a clickable layout. The constructor inflates the layout, reads
 * the styleable attributes with their defaults and applies them through the public setters. The
 * fields backText, backBtnBackground, rightText and rightBtnBackground decide what the show
 * methods display: the back button prefers its text, the right button its icon. A back tap goes to
 * OnLeftBtnClickListener if set, otherwise to the hosting Activity's back handling; a right tap
 * goes only to its listener.
 */
package com.velnedor.imageblur.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnedor.imageblur.listener.MyOnClickListener;

import lichierf.library.R;

/**
 * 导航条
 */
public class MyTitleBar extends RelativeLayout {

	// 返回按钮
	protected View backBtnLayout;
	public static final int BACKBTN_ID = 0;

	// 返回按钮文字
	protected TextView backBtnText;

	// 返回按钮背景
	protected int backBtnBackground;

	protected ImageView backBtn;

	// 右边按钮
	private FrameLayout rightBtnLayout;
	public static final int RIGHTBTN_ID = 1;
	private ImageView rightBtn;
	private TextView rightBtnText;

	private OnRightBtnClickListener mRightBtnClickListener;
	private OnLeftBtnClickListener mLeftBtnClickListener;

	private CharSequence sTitle;
	protected CharSequence backText;
	// 右边按钮文字
	private CharSequence rightText;
	private TextView titleTxt;
	private boolean backBtnVisibility;
	// 右边按钮背景
	private int rightBtnBackground;
	// 右边按钮是否显示
	private boolean rightBtnVisibility;
	// 标题文字颜色
	private int textColor;
	// 标题文字大小
	private int textSize = 12;
	// 按钮文字颜色
	private int btnTextColor;
	// 按钮文字大小
	private int btnTextSize;
	// 动画
	private int animId = R.anim.scale_alpha;
	// 按钮底部提示
	private TextView mTitleBarBottom;
	// 上下文
	private Context mContext;

	public MyTitleBar(Context context) {
		this(context, null);
	}

	public MyTitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * initView must come before the attribute code, since every setter used below dereferences the
	 * views it finds.
	 */
	public MyTitleBar(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;

		initView(context);

		// The TypedArray is read once into fields and recycled at the end of the constructor.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyTitleBar);
		// 返回键背景
		backBtnBackground = a.getResourceId(R.styleable.MyTitleBar_backBtnBackground, 0);
		// 返回键是否显示
		backBtnVisibility = a.getBoolean(R.styleable.MyTitleBar_backBtnVisibility, true);
		// 返回键内容
		backText = a.getText(R.styleable.MyTitleBar_backBtnText);
		// 右边按钮背景
		rightBtnBackground = a.getResourceId(R.styleable.MyTitleBar_rightBtnBackground, 0);
		// 右边按钮是否显示
		rightBtnVisibility = a.getBoolean(R.styleable.MyTitleBar_rightBtnVisibility, true);
		// 右边按钮内容
		rightText = a.getText(R.styleable.MyTitleBar_rightBtnText);
		// 导航条内容
		sTitle = a.getText(R.styleable.MyTitleBar_text);
		// 导航条内容字体颜色
		textColor = a.getColor(R.styleable.MyTitleBar_textColor, Color.parseColor("#3f3f3f"));
		// 字体大小
		textSize = a.getInt(R.styleable.MyTitleBar_textSize, 16);
		// 按钮字体颜色
		btnTextColor = a.getColor(R.styleable.MyTitleBar_btnTextColor, Color.parseColor("#3f3f3f"));
		// 按钮字体大小
		btnTextSize = a.getInt(R.styleable.MyTitleBar_btnTextSize, 14);

		// 设置
		setTitle(sTitle);
		// When textSize is not given it falls back to 16, and setTitleSize applies it in sp.
		setTitleColor(textColor);
		setTitleSize(textSize);
		// Both buttons share one text size and one color.
		setBtnTextSize(btnTextSize);
		setBtnTextColor(btnTextColor);
		// The back button takes both its icon and its text; the right button's icon takes
		// priority over its text. If neither is given a button keeps its layout default.
		if (backBtnVisibility) {
			// With both back attributes set, backText is already stored when setBackBtnBackground
			// calls showBackBtn, so this class shows the text and hides the icon, and
			// setBackBtnText below keeps it that way.
			if (backBtnBackground != 0) {
				setBackBtnBackground(backBtnBackground);
			}
			if (backText != null) {
				setBackBtnText(backText);
			}
		} else {
			// INVISIBLE, not GONE, so the button keeps its space in the layout.
			hideBackBtn();
		}
		if (rightBtnVisibility) {
			// When an icon is given, the right text attribute is stored but never put on the view.
			if (rightBtnBackground != 0) {
				setRightBtnBackground(rightBtnBackground);
			} else if (rightText != null) {
				setRightBtnText(rightText);
			}
		} else {
			hideRightBtn();
		}
		a.recycle();
	}

	public boolean isBackBtnVisibility() {
		return backBtnVisibility;
	}

	/**
	 * The flag is stored, then the layout is shown or hidden; showing it also picks icon or text.
	 */
	public void setBackBtnVisibility(boolean backBtnVisibility) {
		this.backBtnVisibility = backBtnVisibility;
		if (backBtnVisibility) {
			showBackBtn();
		} else {
			hideBackBtn();
		}
	}

	public boolean isRightBtnVisibility() {
		return rightBtnVisibility;
	}

	public void setRightBtnVisibility(boolean rightBtnVisibility) {
		this.rightBtnVisibility = rightBtnVisibility;
		if (rightBtnVisibility) {
			showRightBtn();
		} else {
			hideRightBtn();
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initView(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.title_bar, this, true);

		// 返回按钮响应事件
		backBtnLayout = findViewById(R.id.leftBtn_linear);
		backBtnLayout.setOnClickListener(new MyOnClickListener(context, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLeftBtnClickListener != null) {
					// 返回回掉方法
					mLeftBtnClickListener.onBack(v);
				} else {
					((Activity) context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					((Activity) context).onBackPressed();
				}

			}
		}, null));

		mTitleBarBottom = (TextView) findViewById(R.id.title_bar_bottom);

		rightBtnLayout = (FrameLayout) findViewById(R.id.rightbtn_linear);
		rightBtnLayout.setOnClickListener(new MyOnClickListener(mContext, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRightBtnClickListener != null) {
					mRightBtnClickListener.onRightBtnClicked(v);
				}
			}
		}, null));

		backBtn = (ImageView) findViewById(R.id.leftBtn);
		backBtnText = (TextView) findViewById(R.id.leftBtn_text);
		rightBtn = (ImageView) findViewById(R.id.rightbtn);
		rightBtnText = (TextView) findViewById(R.id.rightbtn_text);
		// The title view goes through setTitleTxt, which may later replace it with null, which is
		// why the title setters check for null.
		this.setTitleTxt((TextView) findViewById(R.id.titlebar));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * 设置Title
	 */
	public void setTitle(CharSequence txt) {
		// With no title view the call is silently ignored.
		if (titleTxt != null)
			titleTxt.setText(txt);
	}

	public void setTitle(int titleRes) {
		if (titleTxt != null)
			titleTxt.setText(titleRes);
	}

	/**
	 * The bottom tip becomes visible on its first call and no method in this class hides it again.
	 */
	public void setTitleBottom(String titleBottom) {
		if (mTitleBarBottom != null) {
			mTitleBarBottom.setVisibility(View.VISIBLE);
			mTitleBarBottom.setText(titleBottom);
		}
	}

	/**
	 * 获取Title
	 */
	public CharSequence getTitle() {
		return (titleTxt == null) ? null : titleTxt.getText();
	}

	// 设置按钮文字大小
	public void setBtnTextSize(int size) {
		// No null check, unlike the title setters; size is in sp.
		backBtnText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		rightBtnText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	// 设置按钮显示文字颜色
	public void setBtnTextColor(int color) {
		backBtnText.setTextColor(color);
		rightBtnText.setTextColor(color);
	}

	/**
	 * 设置标题文字大小
	 */
	public void setTitleSize(int size) {
		if (titleTxt != null)
			titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	/**
	 * 修改标题文字颜色
	 */
	public void setTitleColor(int color) {
		if (titleTxt != null)
			titleTxt.setTextColor(color);
	}

	/**
	 * 修改标题文字颜色
	 */
	public void setTitleColor(ColorStateList color) {
		if (titleTxt != null)
			titleTxt.setTextColor(color);
	}

	/**
	 * 显示返回按钮
	 */
	public void showBackBtn() {
		// Text wins over the icon; with neither set, only the layout is made visible and the
		// children keep their visibility.
		backBtnLayout.setVisibility(View.VISIBLE);
		if (backText != null) {
			backBtn.setVisibility(View.GONE);
			backBtnText.setVisibility(View.VISIBLE);
		} else if (backBtnBackground != 0) {
			backBtn.setVisibility(View.VISIBLE);
			backBtnText.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏返回按钮
	 */
	public void hideBackBtn() {
		backBtnLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 获取返回按钮是否显示
	 */
	public boolean isBackBtnShow() {
		// isShown is true only when the layout and every ancestor are visible and it is attached
		// to a window.
		return (getBackBtn() == null) ? false : backBtnLayout.isShown();
	}

	/**
	 * 显示右按钮
	 */
	public void showRightBtn() {
		// Here the icon wins over the text, the reverse of showBackBtn.
		rightBtnLayout.setVisibility(View.VISIBLE);
		if (rightBtnBackground != 0) {
			rightBtn.setVisibility(View.VISIBLE);
			rightBtnText.setVisibility(View.GONE);
		} else if (rightText != null) {
			rightBtnText.setVisibility(View.VISIBLE);
			rightBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏右按钮
	 */
	public void hideRightBtn() {
		rightBtnLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 获取右边按钮是否显示
	 */
	public boolean isRightBtnShow() {
		return (getRightBtn() == null) ? false : rightBtnLayout.isShown();
	}

	/**
	 * 设置返回按钮背景
	 */
	public void setBackBtnBackground(int id) {
		// The id is stored before showBackBtn runs so it can see it; an id of 0 loads btn_default,
		// but showBackBtn then sees 0 and changes no child visibility.
		backBtnBackground = id;
		setBackBtnVisibility(true);
		if (id != 0) {
			backBtn.setImageResource(id);
		} else {
			backBtn.setImageResource(R.drawable.btn_default);
		}
	}

	/**
	 * 设置右边按钮背景
	 */
	public void setRightBtnBackground(int id) {
		// Stored first, so showRightBtn sees a non-zero id and shows the icon in place of any
		// text.
		rightBtnBackground = id;
		setRightBtnVisibility(true);
		if (id != 0) {
			rightBtn.setImageResource(id);
		} else {
			rightBtn.setImageResource(R.drawable.btn_default);
		}

	}

	public void setTitleTxt(TextView titleTxt) {
		this.titleTxt = titleTxt;
	}

	public TextView getTitleTxt() {
		return this.titleTxt;
	}

	/**
	 * showBackBtn runs before the field is replaced, so it acts on the previous view; the new one
	 * is not added to the layout here.
	 */
	public void setBackBtn(ImageButton backBtn) {
		setBackBtnVisibility(true);
		this.backBtn = backBtn;
	}

	public ImageView getBackBtn() {
		return this.backBtn;
	}

	public void setRightBtn(ImageButton rightBtn) {
		setRightBtnVisibility(true);
		this.rightBtn = rightBtn;

	}

	public ImageView getRightBtn() {
		return this.rightBtn;
	}

	public void setAnimId(int animId) {
		this.animId = animId;
	}

	public int getAnimId() {
		return this.animId;
	}

	public void setRightBtnClickListener(OnRightBtnClickListener mRightBtnClickListener) {
		this.mRightBtnClickListener = mRightBtnClickListener;
	}

	public OnRightBtnClickListener getRightBtnClickListener() {
		return this.mRightBtnClickListener;
	}

	public void setLeftBtnClickListener(OnLeftBtnClickListener mLeftBtnClickListener) {
		this.mLeftBtnClickListener = mLeftBtnClickListener;
	}

	public OnLeftBtnClickListener getLeftBtnClickListener() {
		return mLeftBtnClickListener;
	}

	/**
	 * Like setRightBtnText, backText is stored first, so showBackBtn shows the text.
	 */
	public void setBackBtnText(CharSequence backText) {
		this.backText = backText;
		// A null text only shows the layout; showBackBtn then shows the icon if one is set.
		setBackBtnVisibility(true);
		if (backText != null)
			backBtnText.setText(backText);
	}

	public CharSequence getBackBtnText() {
		return backText;
	}

	/**
	 * Even after this, showRightBtn keeps the text hidden whenever a right icon is set.
	 */
	public void setRightBtnText(CharSequence rightText) {
		this.rightText = rightText;
		setRightBtnVisibility(true);
		if (rightText != null)
			rightBtnText.setText(rightText);
	}

	public CharSequence getRightBtnText() {
		return rightText;

	}

	/**
	 * Only the view's text changes; rightText and visibility stay the same, so showRightBtn does
	 * not switch to this text.
	 */
	public void setRightBtnText(int text) {
		rightBtnText.setText(text);
	}

	public void setLeftBtnText(int text) {
		backBtnText.setText(text);
	}

	public TextView getRightTextView() {
		return rightBtnText;
	}

	public TextView getLeftTextView() {
		return backBtnText;
	}

	// 右按钮点击事件
	public interface OnRightBtnClickListener {
		public void onRightBtnClicked(View view);
	}

	// 左按钮点击事件
	public interface OnLeftBtnClickListener {
		/**
		 * When set, this replaces the default back behaviour entirely.
		 */
		public void onBack(View view);
	}

}
