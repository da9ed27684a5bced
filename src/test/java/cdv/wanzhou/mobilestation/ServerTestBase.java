package cdv.wanzhou.mobilestation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cdv.wanzhou.mobilestation.stub.StubServer;
import cdv.wanzhou.mobilestation.util.ColumnListCache;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Starts the stand-in server once, behind the JVM's proxy settings, and waits for the app's answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	protected static StubServer server;

	@Before
	public void startServer() throws Exception {
		// Started once per JVM and never stopped, so tests read counts before acting rather than
		// assuming an empty server.
		if (server == null) {
			server = new StubServer(new File("stubs"));
			server.start();
		}
		// a phone runs one application per process; here the statics it keeps must not outlive a test
		Field preference = MyApplication.class.getDeclaredField("mPreference");
		// The field is private and static, hence reflection. Nulling it keeps one test's
		// preferences out of the next.
		preference.setAccessible(true);
		preference.set(null, null);
		// Replaced rather than cleared, because a test may have installed its own map subclass.
		ColumnListCache.newsListMap = new HashMap<String, List>();
		ColumnListCache.recommendMap.clear();
	}

	/** An answer that arrives after a test ends would run while the next test is set up: let the app's threads finish first. */
	@After
	public void letAppThreadsFinish() throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Repeats until the looper stays idle: work posted by finished threads can start new
		// threads, and those can post more work.
		do {
			main.idle();
			waitFor(() -> !appThreadBusy());
			Thread.sleep(50);
		} while (!main.isIdle());
	}

	private static boolean appThreadBusy() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			String name = thread.getName();
			// Matches unnamed threads and Retrofit's workers. A worker named Retrofit-Idle counts
			// as free.
			if (name.matches("Thread-\\d+") || name.startsWith("Retrofit-") && !name.equals("Retrofit-Idle")) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper until done holds, for five seconds at most. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no answer in time");
			}
			// Running the main looper delivers the callbacks that background threads post.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
