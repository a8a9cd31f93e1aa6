/*
 * Checks that the recipe detail pager builds one page per recipe handed to it and keeps only the
 * current page and its neighbour attached. Three recipes with descriptions are put on the stub
 * server, the pager starts at index 2, and the test reads which descriptions the attached detail
 * fragments show.
 */
package com.torlaza.raltaria;

import static com.torlaza.raltaria.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import stubserver.Cookbooks;
import stubserver.Cookbooks.Cookbook;
import stubserver.Recipes.Recipe;

@RunWith(RobolectricTestRunner.class)
public class DetailViewpagerFragmentTest {

	/** The description each detail page now in the pager shows. */
	static Set<String> pages(MainFragmentActivity main) {
		// A sorted set makes the comparison independent of the order in which the fragment manager
		// lists the pages.
		Set<String> shown = new TreeSet<>();
		for (Fragment f : main.getFragmentManager().getFragments())
			if (f instanceof NewDetailFragment)
				shown.add(((TextView) f.getView().findViewById(R.id.descriptionTv)).getText().toString());
		return shown;
	}

	@Test
	public void pagesThroughTheDetailScreensOfItsRecipes() throws Exception {
		String email = newAccount();
		Cookbook family = SERVER.cookbooks.named(email, "Family", Cookbooks.OWN);
		ArrayList<HashMap<String, Object>> recipes = new ArrayList<>();
		for (String name : new String[] { "Soup", "Stew", "Salad" }) {
			Recipe r = SERVER.recipes.add(family, name);
			r.description = name + " of the day";
			HashMap<String, Object> item = new HashMap<>();
			item.put("id", r.id);
			item.put("name", name);
			recipes.add(item);
		}
		MainFragmentActivity main = loginToMain(email);
		main.getFragmentManager().beginTransaction()
				.replace(R.id.frame_container, new DetailViewpagerFragment(main, 2, recipes)).commit();
		// Starting at index 2, Salad shows together with its one neighbour Stew; Soup is not built
		// yet.
		waitUntil(() -> pages(main).equals(new TreeSet<>(Arrays.asList("Salad of the day", "Stew of the day"))));
		ViewPager pager = main.findViewById(R.id.vpPager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(0, false);
		// Moving to index 0 without animation drops Salad and builds Soup, leaving Soup with its
		// neighbour Stew.
		waitUntil(() -> pages(main).equals(new TreeSet<>(Arrays.asList("Soup of the day", "Stew of the day"))));
	}
}
