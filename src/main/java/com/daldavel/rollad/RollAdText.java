/*
 * A ViewSwitcher that cycles through a list of title entries, bringing in the next title every
 * 3000 ms with a vertical slide, and reports taps to a listener. initTitleList resets the position
 * and starts the loop. scrollNext writes the next title into the hidden child made by makeView,
 * switches to it and posts itself again. setView is a separate path: it inflates a fresh view for
 * a given position, wraps that position at either end and replaces the children directly. The in
 * and out animations only translate along Y by the switcher's height.
 */
package com.daldavel.rollad;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.exchange.prompt.R;

import java.util.ArrayList;
import java.util.List;

public class RollAdText extends ViewSwitcher implements ViewSwitcher.ViewFactory {
    /**
     * initTitleList assigns the caller's list rather than copying it, so later changes the caller
     * makes to it show up in later rolls.
     */
    List<RollData.Data> mTitleList = new ArrayList<RollData.Data>();
    /**
     * Counts titles shown since the last initTitleList; the displayed index is this value modulo
     * the list size.
     */
    private int mPosition;
    private Runnable mRunnable;
    /**
     * Index of the title scrollNext last put on screen; click handlers read it when tapped.
     */
    private int mIndex;
    private Rotate3dAnimation mInUp;
    private Rotate3dAnimation mOutUp;
    /**
     * Used only by the setView path, which tracks its own position separately from mPosition.
     */
    private int mCurrPos;
    private OnRollTextClickListener mOnRollTextClickListener;

    public RollAdText(Context context) {
        super(context);
        init();
    }

    public RollAdText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // ViewSwitcher.setFactory creates its two children through makeView, so each child carries
        // a ViewHolder tag from the start.
        setFactory(this);
        mInUp = createAnim(true, true);
        mOutUp = createAnim(false, true);
        setInAnimation(mInUp);
        setOutAnimation(mOutUp);
    }

    /**
     * Resets the position to the first title and rolls the new list from it.
     */
    public void initTitleList(List<RollData.Data> titleList) {
        this.mTitleList = titleList;
        mPosition = 0;
        startScroll();
    }

    private void startScroll() {
        // Created once and reused, because removeCallbacks only cancels a pending post of this
        // same Runnable instance.
        if (mRunnable == null) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    scrollNext();
                }
            };
        }
        // Removes a pending runnable first, as a second one would double the rotation speed.
        removeCallbacks(mRunnable);
        scrollNext();
    }

    public void scrollNext() {
        if (mTitleList != null && mTitleList.size() > 0) {
            if (mTitleList.size() > 0) {
                next();
                // Wraps before mPosition++ can overflow into negatives, which would give a negative
                // modulo index.
                if (mPosition == Integer.MAX_VALUE) {
                    mPosition = 0;
                }
                // Post-increment uses the old value: with 3 titles, mPosition runs 0,1,2,3 and
                // gives indexes 0,1,2,0.
                mIndex = mPosition++ % mTitleList.size();
                RollData.Data rolling = mTitleList.get(mIndex);
                // Fills the child that is currently hidden before showNext, so the incoming
                // animation already carries the new text.
                View view = getNextView();
                // Views inflated in setView carry no tag, so this branch leaves them unchanged.
                if (view.getTag() instanceof ViewHolder) {
                    ViewHolder viewHolder = (ViewHolder) view.getTag();
                    viewHolder.msgText.setText(rolling.getTitle());
                    viewHolder.msgText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mOnRollTextClickListener != null) {
                                mOnRollTextClickListener.onClickListener(mTitleList.get(mIndex));
                            }
                        }
                    });
                }
                showNext();
            }
            // Rescheduled only while the list is non-empty; an empty or null list stops the loop
            // until initTitleList gives titles again.
            postDelayed(mRunnable, 3000);
        }
    }

    /**
     * Restores the upward in and out animations if they were replaced, so each switch slides the
     * same way.
     */
    public void next() {
        if (getInAnimation() != mInUp) {
            setInAnimation(mInUp);
        }
        if (getOutAnimation() != mOutUp) {
            setOutAnimation(mOutUp);
        }
    }

    /**
     * orient is compared with pos to find the direction: moving forward past the last index wraps
     * pos to 0 and reports onRollFinishListener with the previous mCurrPos, while moving backward
     * below 0 wraps to the last index. For example, with 3 titles, orient 2 and pos 3 show title
     * 0. When orient equals pos no wrapping happens, so an out-of-range pos makes get throw
     * IndexOutOfBoundsException.
     */
    public void setView(int orient, int pos) {
        if (mTitleList != null && mTitleList.size() > 0) {
            View noticeView = LayoutInflater.from(getContext()).inflate(R.layout.home_notice_item, null);
            TextView notice_tv = (TextView) noticeView.findViewById(R.id.notice_tv);
            if (orient < pos) {
                if (pos > mTitleList.size() - 1) {
                    pos = 0;
                    if (mOnRollTextClickListener != null) {
                        mOnRollTextClickListener.onRollFinishListener(mCurrPos);
                    }
                }
            } else if (orient > pos) {
                if (pos < 0) {
                    pos = mTitleList.size() - 1;
                }
            }
            notice_tv.setText(mTitleList.get(pos).getTitle());
            notice_tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (mOnRollTextClickListener != null) {
                        // Reads mCurrPos when tapped, so it reports the position setView last
                        // stored.
                        mOnRollTextClickListener.onClickListener(mTitleList.get(mCurrPos));
                    }
                }
            });

            // Keeps at most two children by dropping the oldest before appending the new view at
            // the end.
            if (getChildCount() > 1) {
                removeViewAt(0);
            }
            addView(noticeView, getChildCount());
            mCurrPos = pos;
        }
    }

    @Override
    public View makeView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_notice_item, null);
        view.setTag(new ViewHolder(view));
        return view;
    }

    /**
     * 500 ms with acceleration; setFillAfter(false) drops the transform once the slide ends.
     */
    private Rotate3dAnimation createAnim(boolean turnIn, boolean turnUp) {
        final Rotate3dAnimation rotation = new Rotate3dAnimation(turnIn, turnUp);
        rotation.setDuration(500);
        rotation.setFillAfter(false);
        rotation.setInterpolator(new AccelerateInterpolator());
        return rotation;
    }

    public void setmOnRollTextClickListener(OnRollTextClickListener mOnRollTextClickListener) {
        this.mOnRollTextClickListener = mOnRollTextClickListener;
    }

    /**
     * onClickListener receives the tapped title's data; onRollFinishListener is called only from
     * setView when it wraps past the last title.
     */
    public interface OnRollTextClickListener {
        void onClickListener(RollData.Data data);

        void onRollFinishListener(int pos);
    }

    class Rotate3dAnimation extends Animation {
        private final boolean mTurnIn;
        private final boolean mTurnUp;
        private float mCenterX;
        private float mCenterY;
        private Camera mCamera;

        /**
         * Creates a new vertical slide animation.
         *
         * @param turnIn
         *            True if the animation is "incoming", false if it is
         *            "outgoing"
         * @param turnUp
         *            True if the animation is "turning up", false if it is
         *            "turning down"
         */
        public Rotate3dAnimation(boolean turnIn, boolean turnUp) {
            mTurnIn = turnIn;
            mTurnUp = turnUp;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mCamera = new Camera();
            // Animation has no size getters, so getHeight and getWidth resolve to the enclosing
            // RollAdText, giving the switcher's size rather than the width and height passed in.
            mCenterY = getHeight();
            mCenterX = getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float centerX = mCenterX;
            final float centerY = mCenterY;
            final Camera camera = mCamera;
            final int direction = mTurnUp ? 1 : -1;
            final Matrix matrix = t.getMatrix();
            camera.save();
            if (mTurnIn) {
                // Incoming offset is height times (t − 1): −height at t=0, reaching 0 at t=1. The
                // outgoing branch goes from 0 to height in the same direction, so both views move
                // together.
                camera.translate(0.0f, direction * mCenterY * (interpolatedTime - 1.0f), 0.0f);
            } else {
                camera.translate(0.0f, direction * mCenterY * (interpolatedTime), 0.0f);
            }
            camera.getMatrix(matrix);
            camera.restore();
            // Shifts the transform's origin to (centerX, centerY) before the camera matrix
            // applies, then shifts it back.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }

    /**
     * Caches the TextView on each factory-made child so scrollNext avoids a findViewById every
     * tick.
     */
    private class ViewHolder {
        private TextView msgText;

        private ViewHolder(View view) {
            msgText = (TextView) view.findViewById(R.id.notice_tv);
        }
    }
}
