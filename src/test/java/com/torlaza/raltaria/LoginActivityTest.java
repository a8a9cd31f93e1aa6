/*
 * Tests the login screen against the stub server. A malformed address is refused, a wrong password
 * gets the server's message, and the right password stores the address, level and auth token in
 * preferences. It then ends the login screen and starts the main screen on home. Offline, a click
 * only shows an alert and the login screen stays open.
 */
package com.torlaza.raltaria;

import static com.torlaza.raltaria.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void logsInAfterRefusingAMalformedEmailAndAWrongPassword() throws Exception {
		String email = newAccount();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		type(login, R.id.emailtxt, "not-an-email");
		click(login, R.id.btnLogin);
		// This toast is read at once, with no wait.
		assertEquals(" Please enter the correct email ", ShadowToast.getTextOfLatestToast());

		type(login, R.id.emailtxt, email);
		type(login, R.id.passwordtxt, "wrong-password");
		click(login, R.id.btnLogin);
		// The wrong-password message comes from a server reply, so the toast is awaited.
		waitForToast("The username or password is incorrect.");

		type(login, R.id.passwordtxt, PASSWORD);
		click(login, R.id.btnLogin);
		// The login screen finishing marks success, and preferences are read only after that.
		waitUntil(() -> login.isFinishing());
		SharedPreferences prefs = login.getSharedPreferences("raltaria", 0);
		assertEquals(email, prefs.getString("user_email", ""));
		assertEquals("10", prefs.getString("subscriptionLevelId", ""));
		assertTrue(prefs.getString("auth", "").length() > 0);
		MainFragmentActivity main = next(login, MainFragmentActivity.class);
		assertTrue(current(main) instanceof HomeFragment);
	}

	@Test
	public void refusesToLogInWithoutAConnection() {
		setOnline(false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btnLogin);
		// The offline alert appears at once, and the screen must not finish.
		assertEquals("Please connect to working internet connection",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(login.isFinishing());
	}
}
