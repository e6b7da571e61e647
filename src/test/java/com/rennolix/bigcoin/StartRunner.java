/*
 * Launches MainActivity, waits for its coin label, prints the title and coin, and then renders the
 * whole window into an image file. The decor view is measured and laid out at 480x800 by hand and
 * drawn onto a bitmap of the same size; NATIVE graphics mode makes the drawing produce real
 * pixels.
 */
package com.rennolix.bigcoin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the launcher's part and no more. Not run by the plain test command
 * (its name doesn't end in Test).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner extends AppHarness {

	@Test
	public void start() throws Exception {
		MainActivity main = launch();
		final TextView coin = (TextView) main.findViewById(R.id.main_layout_top_txt_coin);
		// The coin text is empty until the user's data has loaded.
		waitFor("the coin", () -> coin.getText().length() > 0);
		TextView title = (TextView) main.findViewById(R.id.main_layout_top_txt_title);
		System.out.println("Main screen: title \"" + title.getText() + "\", coin \"" + coin.getText() + "\"");
		View root = main.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Relative to the working directory, so the target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/screen.png");
	}
}
