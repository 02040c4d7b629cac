/*
 * Shows a loading, failed or empty indicator in place of a content view, and hides itself once
 * loading succeeds. Each public status method records the state in mLoadStatus, sets which
 * indicator children are visible, and then swaps visibility between this widget and the content
 * view. The content-view constructor attaches the widget, hidden, to that view's parent and stores
 * the view, so the no-argument status methods can use it. A tap on the inner root asks the retry
 * listener to reload, but only in the failed or empty state.
 */
package com.velnedor.imageblur.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnedor.imageblur.http.LoadInterface;

import lichierf.library.R;

public class LoadStatusWidget extends LinearLayout implements View.OnClickListener
{
	private final String TAG = getClass().getSimpleName();
    /**
     * Status codes held only by mLoadStatus; onClick, isLoadStatus and isLoadingStatus compare
     * against them.
     */
    private final static int LOAD_STATUS_IDLE = 0;
    private final static int LOAD_STATUS_LOADING = 1;
    private final static int LOAD_STATUS_SUCCESS = 2;
    private final static int LOAD_STATUS_FAILED = 3;
    private final static int LOAD_STATUS_EMPTY = 4;
    
    private ImageView mLoadFailedImageView, mLoadEmptyImageView;
    private ProgressBar mLoadingProgressBar;
    private TextView mLoadTipTextView;
    private View mLoadContentView;
    /**
     * Starts idle, so a tap before any status call does nothing and both query methods return
     * false.
     */
    private int mLoadStatus = LOAD_STATUS_IDLE;
    private boolean hasLoad = false, hasFail = false, hasEmpty = false;
    
    private LoadInterface mListener;
     
    public LoadStatusWidget(Context context) {
        super(context);
        initView(context);
    }
    
    public LoadStatusWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    /**
     * If contentView has no parent yet, the widget is not attached anywhere, but the view is still
     * stored for the no-argument status methods.
     */
    public LoadStatusWidget(Context context, View contentView) {
        super(context);
        initView(context);
        mLoadContentView = contentView;
        addInContentParent();
    }

    private void addInContentParent() {
        // The parent is cast to ViewGroup; the widget goes after its existing children with
        // full-size params and starts GONE, so it takes no layout space until a status call.
        ViewGroup parent = (ViewGroup) mLoadContentView.getParent();
        if (parent != null) {
            parent.addView(this, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            this.setVisibility(View.GONE);
        }
    }
    
    private void initView(Context context) {
        // Inflating with this as root makes the layout's views children of the widget, so the
        // lookups below find them; every state setter dereferences these fields, so this must run
        // first in each constructor.
        inflate(context, R.layout.widget_load_status, this);
        mLoadFailedImageView = (ImageView) findViewById(R.id.load_status_iv_load_failed);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.load_status_iv_pb_loading);
        mLoadTipTextView = (TextView) findViewById(R.id.load_status_tv_tips);
        mLoadEmptyImageView = (ImageView) findViewById(R.id.load_status_iv_load_empty);
        View rootView = findViewById(R.id.load_status_ll_root);
        // The listener is on the inner root view, not on the widget, so taps on the inflated area
        // are the ones that reach onClick.
        rootView.setOnClickListener(this);
    }
    
    public void setRetryListener(LoadInterface listener) {
        this.mListener = listener;
    }
    
    /**
     * Loading hides both images and the tip text, leaving only the progress bar.
     */
    private void setLoading() {
        mLoadStatus = LOAD_STATUS_LOADING;
        mLoadEmptyImageView.setVisibility(View.GONE);
        mLoadFailedImageView.setVisibility(View.GONE);
        if (!hasLoad)
        {
        	hasLoad = true;
        }
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        mLoadTipTextView.setVisibility(View.GONE);
    }
    
    private void setLoadFailed() {
        mLoadStatus = LOAD_STATUS_FAILED;
        if (!hasFail)
        {
        	hasFail = true;
        }
        mLoadFailedImageView.setVisibility(View.VISIBLE);
        mLoadEmptyImageView.setVisibility(View.GONE);
        mLoadingProgressBar.setVisibility(View.GONE);
        mLoadTipTextView.setVisibility(View.VISIBLE);
        mLoadTipTextView.setText(R.string.text_load_error);
    }
    
    private void setLoadEmpty() {
        mLoadStatus = LOAD_STATUS_EMPTY;
        if (!hasEmpty)
        {
        	hasEmpty = true;
        }
        mLoadEmptyImageView.setVisibility(View.VISIBLE);
        mLoadFailedImageView.setVisibility(View.GONE);
        mLoadingProgressBar.setVisibility(View.GONE);
        mLoadTipTextView.setVisibility(View.VISIBLE);
        mLoadTipTextView.setText(R.string.text_load_empty);
    }
    
    /**
     * Shows free text and hides the failure image, but leaves the progress bar, the empty image
     * and mLoadStatus as they were.
     */
    public void setText(String text) {
        mLoadTipTextView.setVisibility(View.VISIBLE);
        mLoadTipTextView.setText(text);
        mLoadFailedImageView.setVisibility(View.GONE);
    }
    
    /**
     * Changes only the tip text; images, progress bar and status are left alone.
     */
    public void setTips(String tips) {
        mLoadTipTextView.setVisibility(View.VISIBLE);
        mLoadTipTextView.setText(tips);
    }

    @Override
    public void onClick(View v) {
        // Taps while loading, succeeded or idle are ignored, as are taps with no listener set.
        if ((mLoadStatus == LOAD_STATUS_FAILED || mLoadStatus == LOAD_STATUS_EMPTY) && mListener != null) {
            mListener.retryRequest();
        }
    }
    
    /**
     * With a null contentView only the widget is shown; nothing else is hidden.
     */
    public void setLoadingStatus(View contentView) {
        setLoading();
        setVisibility(View.VISIBLE);
        if (contentView != null)
            contentView.setVisibility(View.GONE);
    }
    
    public void setLoadFailedStatus(View contentView) {
        setLoadFailed();
        setVisibility(View.VISIBLE);
        if (contentView != null)
            contentView.setVisibility(View.GONE);
    }
    
    public void setLoadStatusEmpty(View contentView) {
        setLoadEmpty();
        setVisibility(View.VISIBLE);
        if (contentView != null)
            contentView.setVisibility(View.GONE);
    }
    
    /**
     * Success hides the whole widget but leaves its children as they were; the next failed, empty
     * or loading call sets them again.
     */
    public void setLoadSuccessStatus(View contentView) {
        mLoadStatus = LOAD_STATUS_SUCCESS;
        this.setVisibility(View.GONE);
        if(contentView!=null){
        	contentView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * mLoadContentView is null unless the content-view constructor was used, so then only the
     * widget's own visibility changes.
     */
    public void setLoadingStatus() {
        setLoadingStatus(mLoadContentView);
    }

    public void setLoadFailedStatus() {
        setLoadFailedStatus(mLoadContentView);
    }
    
    public void setLoadStatusEmpty() {
        setLoadStatusEmpty(mLoadContentView);
    }
    
    /**
     * The new image stays for later empty states too, since setLoadEmpty only toggles visibility
     * and never resets the image.
     */
    public void setLoadStatusEmpty( int resId) {
        this.mLoadEmptyImageView.setImageResource(resId);
        setLoadStatusEmpty(mLoadContentView);
    }
    
    public void setLoadSuccessStatus() {
        setLoadSuccessStatus(mLoadContentView);
    }
    
    public boolean isLoadStatus(){
    	return mLoadStatus == LOAD_STATUS_SUCCESS;
    }
    
    public boolean isLoadingStatus() {
        return mLoadStatus == LOAD_STATUS_LOADING;
    }
    
}
