// Stand-in for MediaPicker (net.alhazmy13.mediapicker.Image.ImagePicker): build() lets the user pick
// one image with the phone's own picker (through ImagePickerActivity); the path comes back to the
// activity's onActivityResult as IMAGE_PICKER_REQUEST_CODE with EXTRA_IMAGE_PATH (a List<String>).
// The mode, compression, directory, extension, multiple and debugging settings are taken and not kept.
package net.alhazmy13.mediapicker.Image;

import android.app.Activity;
import android.content.Intent;

public final class ImagePicker {

	public static final int IMAGE_PICKER_REQUEST_CODE = 42141;
	public static final String EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH";

	private ImagePicker() {
	}

	/**
	 * Each enum has only the constant the app uses; the library's have more, such as the CAMERA
	 * and GALLERY modes.
	 */
	public enum Mode {
		CAMERA_AND_GALLERY
	}

	public enum ComperesLevel {
		HARD
	}

	public enum Directory {
		DEFAULT
	}

	public enum Extension {
		JPG
	}

	public static class Builder {

		private final Activity activity;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder mode(Mode mode) {
			return this;
		}

		public Builder compressLevel(ComperesLevel compressLevel) {
			return this;
		}

		public Builder directory(Directory directory) {
			return this;
		}

		public Builder extension(Extension extension) {
			return this;
		}

		public Builder allowMultipleImages(boolean allowMultiple) {
			return this;
		}

		public Builder enableDebuggingMode(boolean debug) {
			return this;
		}

		public void build() {
			// Always the gallery picker, never the camera, whatever mode was set.
			activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class), IMAGE_PICKER_REQUEST_CODE);
		}
	}
}
