/*
 * Covers registration: form checks that fire one at a time on next, and the connection alert while
 * SERVER is unreachable. It then covers a rejected existing email, choosing the free plan, and
 * logging in with the new account. open reaches the form through the login screen's register link,
 * and expect presses next and compares the newest toast.
 */
package com.torlaza.raltaria;

import static com.torlaza.raltaria.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	private RegisterActivity open() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.txt_register);
		return next(login, RegisterActivity.class);
	}

	/**
	 * After typing, focus goes to the email field and then to the first-name field, so the email
	 * field loses focus as it does when a user leaves it.
	 */
	private static void typeEmail(RegisterActivity register, String email) {
		type(register, R.id.emailtext, email);
		register.findViewById(R.id.emailtext).requestFocus();
		register.findViewById(R.id.fnametext).requestFocus();
	}

	private static void expect(RegisterActivity register, String message) {
		click(register, R.id.btn_next);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checksTheFormInOrder() throws Exception {
		RegisterActivity register = open();
		// Each press reports only the first rule that fails, so fields are filled in the order
		// they are checked: first name, last name, email, password length, confirmation, terms.
		expect(register, "Please fill first name");
		type(register, R.id.fnametext, "Ann");
		expect(register, "Please fill last name");
		type(register, R.id.lnametext, "Cook");
		typeEmail(register, "ann@");
		expect(register, "Please fill valid email address");
		typeEmail(register, newEmail());
		type(register, R.id.passwordtext, "12345");
		// "12345" has 5 characters, one short of the 6 required.
		expect(register, "Please fill 6 character password");
		type(register, R.id.passwordtext, "123456");
		type(register, R.id.confirmtext, "123457");
		expect(register, "Password and Confirm Password does not match");
		type(register, R.id.confirmtext, "123456");
		expect(register, "Please accept Terms and Privacy.");

		((CheckBox) register.findViewById(R.id.checkBox1)).setChecked(true);
		SERVER.unreachable = true;
		try {
			click(register, R.id.btn_next);
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Please connect to working internet connection"
					.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		} finally {
			SERVER.unreachable = false;
		}
	}

	@Test
	public void registersOnTheFreePlanAndLogsIn() throws Exception {
		String taken = newAccount();
		RegisterActivity register = open();
		type(register, R.id.fnametext, "Ann");
		type(register, R.id.lnametext, "Cook");
		typeEmail(register, taken);
		type(register, R.id.passwordtext, PASSWORD);
		type(register, R.id.confirmtext, PASSWORD);
		((CheckBox) register.findViewById(R.id.checkBox1)).setChecked(true);
		click(register, R.id.btn_next);
		waitForToast("The user already exists.");
		// Clears recorded alerts and builds a fresh login screen, proving the login screen alone
		// shows no alert before the success alert is expected.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		String email = newEmail();
		// The filled form is reused; only the email changes to one not yet registered.
		typeEmail(register, email);
		click(register, R.id.btn_next);
		waitUntil(() -> register.findViewById(R.id.subscriptionLayout).getVisibility() == View.VISIBLE);
		click(register, R.id.raltaRiaFreeOption);
		click(register, R.id.btn_next);
		// The default preferences hold no password key after registration.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(register).contains("password"));

		LoginActivity login = next(register, LoginActivity.class);
		assertEquals("User is registered successfully",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		type(login, R.id.emailtxt, email);
		type(login, R.id.passwordtxt, PASSWORD);
		click(login, R.id.btnLogin);
		// The login screen finishing marks a successful login; next then finds the main activity
		// it started.
		waitUntil(() -> login.isFinishing());
		next(login, MainFragmentActivity.class);
	}
}
