/*
 * Callbacks for edge touches, swipe scroll progress and swipe-to-close.
 */
package com.velnedor.imageblur.helper.swipebackhelp;

public interface SwipeListener {

	void onEdgeTouch();

	void onScroll(float percentScroll, int edgeFlag);

	void onScrollToClose();

}
