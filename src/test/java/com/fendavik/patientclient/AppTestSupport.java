package com.fendavik.patientclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.fendavik.patientclient.account.LoginActivity;
import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.stub.BackendStub;
import com.fendavik.support.manager.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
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
		MApplication.task.clear();
		setServerReachable(true);
		ApiClient.setStaticUrl(app, "http://127.0.0.1:" + server.port() + "/");
	}

	/** Points the app's requests at the stand-in, or at a closed port where they fail as with no network. */
	protected void setServerReachable(boolean reachable) {
		ApiClient.setRequestUrl(app, reachable ? "http://127.0.0.1:" + server.port() + "/v2/" : "http://127.0.0.1:1/v2/");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Logs in through the login screen as the stand-in's account of that phone. */
	protected void login(String phone, boolean bound) throws InterruptedException {
		server.account(phone, bound);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
		((EditText) login.findViewById(R.id.edit_password)).setText("abc123");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		shadowOf(app).clearNextStartedActivities();
	}

	/** Starts the app from its launcher with these extras and opens the main screen it starts. */
	protected static MainActivity launch(Intent extras) throws InterruptedException {
		InitActivity init = Robolectric.buildActivity(InitActivity.class, extras).setup().get();
		// The launcher opens the main screen once a stored user is logged in again.
		waitFor(init::isFinishing);
		return Robolectric.buildActivity(MainActivity.class, shadowOf(init).getNextStartedActivity()).setup().get();
	}

	/** Waits for the newest popup to be one with an OK button (a loading popup may come before it), and returns it. */
	protected PopupWindow okPopup() throws InterruptedException {
		waitFor(() -> shadowOf(app).getLatestPopupWindow() != null
				&& shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ok) != null);
		return shadowOf(app).getLatestPopupWindow();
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
