package com.zenvirio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenvirio.server.BackendServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the backend replacement on an ephemeral port and points the app at it through zenvirio.server. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {

	@Before
	public void startBackend() throws Exception {
		System.setProperty("zenvirio.server", "http://127.0.0.1:" + BackendServer.start(0));
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
		System.clearProperty("zenvirio.server");
	}

	/** Runs the main looper until the condition holds (AsyncTasks finish on their own threads), or fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("condition not reached in 10 s");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
