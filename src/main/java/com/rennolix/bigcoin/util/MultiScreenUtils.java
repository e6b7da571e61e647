/*
 * Multiplies by the display density, so 10 dp at density 2.0 gives 20.0 pixels, with no rounding.
 */
package com.rennolix.bigcoin.util;

import android.content.Context;

/**
 * Size conversions for the screen's density.
 */
public class MultiScreenUtils {

	public static float convertDpToPixel(float dp, Context context) {
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
