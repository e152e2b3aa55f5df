package com.fendavik.patientclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.stub.BackendStub;
import com.fendavik.support.manager.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Starts the backend stand-in for each test and points the app's URL setting at it. */
public abstract class AppTestSupport {
	protected BackendStub server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = new BackendStub().start(0);
		app = RuntimeEnvironment.getApplication();
		// The session lives in statics, which outlast one test.
		AccountManager.getInstance().saveLoginInfo(app, null);
		ApiClient.clearAccount(app);
		String base = "http://127.0.0.1:" + server.port() + "/";
		ApiClient.setRequestUrl(app, base + "v2/");
		ApiClient.setStaticUrl(app, base);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
