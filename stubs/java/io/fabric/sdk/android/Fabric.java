// Stand-in for Fabric (io.fabric.sdk.android.Fabric): crash reporting has no other side here, so
// starting the kits does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

	private Fabric() {
	}

	/**
	 * Returns nothing, while Fabric's with returns the Fabric instance.
	 */
	public static void with(Context context, Kit... kits) {
	}
}
