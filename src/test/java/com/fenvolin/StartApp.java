/*
 * Runs as a single Robolectric test. It starts TwitterStandIn on the twitter.stub.port port, sets
 * up MainActivity, and draws its decor view at 480×800 into a bitmap saved as
 * target/start-screen.png. The server is stopped in finally even if drawing fails.
 */
package com.fenvolin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.TwitterStandIn;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine, where Robolectric is the Android host: runs the Twitter
 * stand-in, launches MainActivity and writes its first screen to target/start-screen.png.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TwitterStandIn twitter = new TwitterStandIn(Integer.getInteger("twitter.stub.port")).start();
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Runs the work queued on the main looper, so the first screen is fully set up before
			// it is drawn.
			shadowOf(getMainLooper()).idle();
			View screen = activity.getWindow().getDecorView();
			// The decor view is measured and laid out at exactly 480×800 to match the bitmap, so
			// the draw fills it edge to edge.
			screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			screen.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target", "start-screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				// PNG is lossless, so the quality value of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Start screen written to " + png.getAbsolutePath());
		} finally {
			twitter.stop();
		}
	}
}
