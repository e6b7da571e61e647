// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics): crash reporting has no other side
// here; the kit does nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
