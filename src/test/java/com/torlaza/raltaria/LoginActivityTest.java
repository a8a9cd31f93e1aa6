package com.torlaza.raltaria;

import static com.torlaza.raltaria.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void logsInAfterRefusingAMalformedEmailAndAWrongPassword() throws Exception {
		String email = newAccount();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		type(login, R.id.emailtxt, "not-an-email");
		click(login, R.id.btnLogin);
		assertEquals(" Please enter the correct email ", ShadowToast.getTextOfLatestToast());

		type(login, R.id.emailtxt, email);
		type(login, R.id.passwordtxt, "wrong-password");
		click(login, R.id.btnLogin);
		waitForToast("The username or password is incorrect.");

		type(login, R.id.passwordtxt, PASSWORD);
		click(login, R.id.btnLogin);
		waitUntil(() -> login.isFinishing());
		SharedPreferences prefs = login.getSharedPreferences("raltaria", 0);
		assertEquals(email, prefs.getString("user_email", ""));
		assertEquals("10", prefs.getString("subscriptionLevelId", ""));
		assertTrue(prefs.getString("auth", "").length() > 0);
		next(login, MainFragmentActivity.class);
	}
}
