/*
 * Opens a recipe's detail screen and shares it through each provider in the share dialog. Choosing
 * email starts a chooser whose inner intent is a send intent. Twitter and facebook posts are
 * checked through log lines under the SocialAuthAdapter tag. The share helper picks a provider by
 * its position in that dialog.
 */
package com.torlaza.raltaria;

import static com.torlaza.raltaria.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Cookbooks;

@RunWith(RobolectricTestRunner.class)
public class RecipeShareTest {

	static void share(MainFragmentActivity main, int provider) {
		click(main, R.id.btn_share);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(provider);
	}

	@Test
	public void sharesByEmailTwitterAndFacebook() throws Exception {
		String email = newAccount();
		SERVER.recipes.add(SERVER.cookbooks.named(email, "Family", Cookbooks.OWN), "Pancakes");
		MainFragmentActivity main = loginToMain(email);
		click(main, R.id.linearLayoutMYRECIPES);
		AdapterView<?> list = main.findViewById(R.id.listView_title);
		waitUntil(() -> rows(list, R.id.tv_name).size() == 1);
		row(list, R.id.tv_name, "Pancakes").performClick();
		waitUntil(() -> main.findViewById(R.id.btn_share) != null);

		click(main, R.id.btn_share);
		ShadowAlertDialog providers = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// This order sets the positions share uses: 0 facebook, 1 twitter, 2 email.
		assertEquals(Arrays.asList("facebook", "twitter", "email"), Arrays.asList(providers.getItems()));
		providers.clickOnItem(2);
		// The email choice starts a chooser, and its EXTRA_INTENT holds the send intent carrying
		// "Raltaria" as text.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send mail...", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Raltaria", mail.getStringExtra(Intent.EXTRA_TEXT));

		share(main, 1);
		share(main, 0);
		List<String> posts = new ArrayList<>();
		// Only log lines under this tag count: exactly two, twitter first because it was shared
		// first, and a facebook line that may have more after its prefix.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SocialAuthAdapter"))
			posts.add(item.msg);
		assertEquals(2, posts.size());
		assertEquals("twitter: Raltaria", posts.get(0));
		assertEquals(true, posts.get(1).startsWith("facebook: Raltaria"));
	}
}
