/*
 * isEmulator returns true as soon as any single build value matches.
 */
package com.rennolix.bigcoin.util;

import android.os.Build;

/**
 * Tells an emulator from a phone by the build properties the emulators report.
 */
public class EmulatorDetector {

	public static boolean isEmulator() {
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| Build.HARDWARE.equals("goldfish")
				|| Build.HARDWARE.equals("ranchu")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
	}
}
