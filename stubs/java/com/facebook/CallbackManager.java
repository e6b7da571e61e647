// Stand-in for the Facebook SDK (com.facebook.CallbackManager): the stand-in's login, share and dialog
// results go straight to their callbacks, so no activity result is ever waiting here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					// This stub always returns false; the SDK's manager returns true when a
					// registered callback handles the request code.
					return false;
				}
			};
		}
	}
}
