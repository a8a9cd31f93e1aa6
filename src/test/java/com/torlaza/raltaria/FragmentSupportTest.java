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
		assertTrue(current(main) instanceof FragmentSupport);
		click(main, R.id.btn_back);
		assertTrue(current(main) instanceof HomeFragment);
	}
}
