// Stand-in for MediaPicker's picker screen (net.alhazmy13.mediapicker): starts the phone's own picker
// (ACTION_GET_CONTENT, image/*), copies the chosen image into a file of the app's cache and returns
// its path as ImagePicker.EXTRA_IMAGE_PATH (an ArrayList<String> of one path). Nothing chosen or a
// failed copy returns RESULT_CANCELED.
package net.alhazmy13.mediapicker.Image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImagePickerActivity extends Activity {

	private static final int REQUEST_GET_CONTENT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_GET_CONTENT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		setResult(RESULT_CANCELED);
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				// The chosen bytes are copied as they are, with no compression, under a .jpg name
				// whatever the image type.
				File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
				} finally {
					in.close();
					out.close();
				}
				ArrayList<String> paths = new ArrayList<String>();
				paths.add(file.getAbsolutePath());
				setResult(RESULT_OK, new Intent().putExtra(ImagePicker.EXTRA_IMAGE_PATH, paths));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}
