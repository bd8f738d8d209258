package com.zenvirio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenvirio.app.MainActivity;
import com.zenvirio.server.BackendServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, from its manifest (VotrApplication, then the launcher MainActivity), under
 * Robolectric, with the backend replacement running, and saves a PNG of the first screen.
 * Run: mvn -q test-compile exec:java   (optionally -Dzenvirio.server=http://127.0.0.1:PORT for a running server)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Request.method(StartApp.class, "start"));
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		if (System.getProperty("zenvirio.server") == null) {
			System.setProperty("zenvirio.server", "http://127.0.0.1:" + BackendServer.start(0));
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		BackendTestBase.waitFor(() -> true);
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen-main.png").getAbsoluteFile();
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("First screen saved to " + png);
	}
}
