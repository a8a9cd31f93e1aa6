package com.torlaza.raltaria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import stubserver.ReplacementServer;

/** Starts the replacement server and drives the app's screens. */
public final class TestSupport {
	public static final ReplacementServer SERVER;
	public static final String PASSWORD = "secret1";
	private static final AtomicInteger COUNTER = new AtomicInteger();

	// Each Robolectric sandbox loads this class, and the app's AppConstants, anew: each gets its
	// own server, named before the app reads the address.
	static {
		try {
			SERVER = ReplacementServer.start(0);
			System.setProperty("raltaria.server", SERVER.url());
		} catch (Exception e) {
			// A static initializer can't throw a checked exception. If the server fails to start,
			// this class fails to load, and each test that touches it fails with that error.
			throw new ExceptionInInitializerError(e);
		}
	}

	private TestSupport() {
	}

	/** A new e-mail address for this run. */
	public static String newEmail() {
		// The counter keeps two calls in the same nanosecond apart. The counter starts over in
		// each sandbox, and nanoTime keeps the sandboxes apart.
		return "user" + System.nanoTime() + "-" + COUNTER.incrementAndGet() + "@example.com";
	}

	/** Registers a new account on the server (as RegisterActivity does) and returns its e-mail. */
	public static String newAccount() throws Exception {
		String email = newEmail();
		// The password goes unencoded, so it must stay free of &, =, + and %.
		Object result = call(null, "POST", "auth", "Email=" + URLEncoder.encode(email, "UTF-8") + "&Password="
				+ PASSWORD + "&FirstName=Ann&lastname=Cook&CompanyName=&Gender=F");
		if (result instanceof Integer)
			throw new AssertionError("register: " + result);
		return email;
	}

	/** The token of the account logged in to the app. */
	public static String auth(Activity activity) {
		// Gives "" when no token is saved, as before any login.
		return activity.getSharedPreferences("raltaria", 0).getString("auth", "");
	}

	/** A call of the server's API (path below /api/): the answer's Result, or its status when not 200. */
	public static Object call(String auth, String method, String path, String body) throws Exception {
		// Callers tell a status from a Result by instanceof Integer. That works only for paths
		// whose Result is not a JSON integer.
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER.url() + "/api/" + path).openConnection();
		c.setRequestMethod(method);
		if (auth != null)
			c.setRequestProperty("Authorization", auth);
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes("UTF-8"));
		}
		if (c.getResponseCode() != 200)
			return c.getResponseCode();
		// The \A delimiter makes the whole body one token. An empty body makes next() throw.
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			return new JSONObject(s.next()).get("Result");
		}
	}

	/** A PNG picture of that size (a recipe's picture on the server). */
	public static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Runs the main looper until the condition holds (background tasks run on real threads). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		RuntimeException failure = null;
		// 400 rounds of 25 ms make the 10 s in the message, plus the time spent idling and
		// checking.
		for (int i = 0; i < 400; i++) {
			// Runs what background threads have posted back to the main thread before the
			// condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call())
					return;
			} catch (RuntimeException e) {
				// The server's data may be read halfway through a change; look again.
				failure = e;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("condition not met in 10 s", failure);
	}

	/** Waits until the given toast text shows. */
	public static void waitForToast(String text) throws Exception {
		// Only the latest toast counts, so a later toast hides this one. Before any toast the text
		// is null, which never matches.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		// Runs what the click posted, such as starting a task or an activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs the account in through LoginActivity and returns the main screen it opens (Home). */
	public static MainFragmentActivity loginToMain(String email) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.emailtxt, email);
		type(login, R.id.passwordtxt, PASSWORD);
		click(login, R.id.btnLogin);
		// The screen finishes only on a successful login. A failed one ends in the 10 s timeout.
		waitUntil(() -> login.isFinishing());
		return next(login, MainFragmentActivity.class);
	}

	/** The screen shown in the main screen's frame. */
	public static android.app.Fragment current(Activity main) {
		// Commits fragment transactions that are still pending, so the frame shows the latest
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getFragmentManager().findFragmentById(R.id.frame_container);
	}

	/** The texts of the given view in the rows that a list or grid shows. */
	public static List<String> rows(AdapterView<?> view, int textId) {
		List<String> rows = new ArrayList<>();
		Adapter adapter = view.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A null convertView makes a fresh row for every adapter item, including those off
			// screen.
			TextView text = adapter.getView(i, null, view).findViewById(textId);
			if (text != null)
				rows.add(text.getText().toString());
		}
		return rows;
	}

	/** The row showing that text, to tap or long-press as a user does. */
	public static View row(AdapterView<?> view, int textId, String text) {
		// Unlike rows, this needs an adapter.
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			View row = view.getAdapter().getView(i, null, view);
			TextView shown = row.findViewById(textId);
			if (shown != null && shown.getText().toString().equals(text))
				return row;
		}
		throw new AssertionError("no row " + text + " in " + rows(view, textId));
	}

	/** Switches the platform's connectivity on or off. */
	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the platform reports no connection.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	/** The main screen as the system makes it again from its saved state once the app's process has ended. */
	public static MainFragmentActivity restore(MainFragmentActivity main) {
		Bundle state = new Bundle();
		// onSaveInstanceState is protected, hence the reflection. The old activity is left as it
		// is.
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "onSaveInstanceState", ClassParameter.from(Bundle.class, state));
		return Robolectric.buildActivity(MainFragmentActivity.class).setup(state).get();
	}

	/** The activity that the given one started last, created and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the intent off the queue, so a second call gives the one started after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Expects an explicit intent: one without a component fails here.
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
		// Built with the intent, so the new screen sees its extras.
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
