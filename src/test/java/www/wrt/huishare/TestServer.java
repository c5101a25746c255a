package www.wrt.huishare;

import android.os.Looper;

import org.robolectric.Shadows;

import java.time.Duration;

/** Test side of stubs/server: starts it once, points the JVM's proxy at it, and waits for answers. */
public final class TestServer {
	private TestServer() {
	}

	public static int start() {
		return stubserver.StubServer.start();
	}

	/** Lets background requests finish and their callbacks run on the main looper. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
