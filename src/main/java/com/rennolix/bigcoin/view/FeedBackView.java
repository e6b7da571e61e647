/*
 * Root LinearLayout that tells registered listeners when the soft keyboard shows or hides. It
 * infers this in onSizeChanged from a change in its height of at least 150dp: shrinking means
 * shown, and growing means hidden.
 */
package com.rennolix.bigcoin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Root layout of the feedback and event screens. It tells its listeners when the soft keyboard
 * opens or closes, seen as a large change of its own height (the window resizes for the
 * keyboard).
 */
public class FeedBackView extends LinearLayout {

	public interface SoftKeyboardLsner {
		void onSoftKeyboardShow();

		void onSoftKeyboardHide();
	}

	private ArrayList<SoftKeyboardLsner> listLsner = new ArrayList<SoftKeyboardLsner>();

	public FeedBackView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addSoftKeyboardLsner(SoftKeyboardLsner lsner) {
		listLsner.add(lsner);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Smaller changes, such as the bottom bar being hidden or shown, are not the keyboard.
		int limit = (int) (150 * getResources().getDisplayMetrics().density);
		// oldh is 0 on the first layout, which is not a keyboard change.
		if (oldh == 0 || Math.abs(h - oldh) < limit) {
			return;
		}
		for (SoftKeyboardLsner lsner : listLsner) {
			// Each listener is called in the order it was added.
			if (h < oldh) {
				lsner.onSoftKeyboardShow();
			} else {
				lsner.onSoftKeyboardHide();
			}
		}
	}
}
