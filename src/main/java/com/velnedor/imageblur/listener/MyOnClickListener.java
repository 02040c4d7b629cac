/*
 * Wraps a click listener so each click first plays an animation on the clicked view and forwards
 * the click only when that animation ends.
 */
package com.velnedor.imageblur.listener;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

import lichierf.library.R;

public class MyOnClickListener implements OnClickListener {

	private OnClickListener listener;
	private Animation animation;

	public MyOnClickListener(Context context, OnClickListener listener, int animationId) {
		// An animationId of 0 means no animation was given, so the default R.anim.remove is used.
		this(context, listener, animationId == 0 ? null : AnimationUtils.loadAnimation(context, animationId));
	}

	public MyOnClickListener(Context context, OnClickListener listener, Animation anim) {
		this.listener = listener;
		if (anim == null) {
			animation = AnimationUtils.loadAnimation(context, R.anim.remove);
		} else {
			animation = anim;
		}

	}

	@Override
	public void onClick(final View v) {

		// The listener is set again on every click so that its end callback forwards the view that
		// was just clicked.
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				listener.onClick(v);
			}
		});
		v.startAnimation(animation);
	}
}
