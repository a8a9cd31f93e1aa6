/*
 * Checks that the support tile opens its screen, that a restored activity keeps that screen, and
 * that back returns home.
 */
package com.torlaza.raltaria;

import static com.torlaza.raltaria.TestSupport.*;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentSupportTest {

	@Test
	public void opensFromHomeAndGoesBack() throws Exception {
		MainFragmentActivity main = loginToMain(newAccount());
		click(main, R.id.linearLayoutSUPPORT);
		MainFragmentActivity again = restore(main);
		assertTrue(current(again) instanceof FragmentSupport);
		click(again, R.id.btn_back);
		assertTrue(current(again) instanceof HomeFragment);
	}
}
