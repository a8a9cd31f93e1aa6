/*
 * Checks that the forgot link on the login screen opens ForgotActivity and that its back button
 * finishes that activity.
 */
package com.torlaza.raltaria;

import static com.torlaza.raltaria.TestSupport.*;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgotActivityTest {

	@Test
	public void opensFromLoginAndClosesWithBack() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.txt_forgot);
		ForgotActivity forgot = next(login, ForgotActivity.class);
		click(forgot, R.id.forgotbackbutton1);
		assertTrue(forgot.isFinishing());
	}
}
