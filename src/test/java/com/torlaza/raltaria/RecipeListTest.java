/*
 * Puts 55 recipes into two cookbooks on SERVER and drives the My Recipes screen through paging,
 * sorting by name and by date, the picture grid, text search, and the filter panel by cookbook and
 * category. It then opens one cookbook's own list and checks the screen in a recreated activity.
 * Every list here shows 50 rows, and a load-more button fetches the rest and hides itself once
 * nothing is left. The list view found early is reused while the same fragment stays on screen.
 */
package com.torlaza.raltaria;

import static com.torlaza.raltaria.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static stubserver.ReplacementServer.map;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.Cookbooks;
import stubserver.Cookbooks.Cookbook;
import stubserver.Recipes.Recipe;

@RunWith(RobolectricTestRunner.class)
public class RecipeListTest {

	@Test
	public void listsSortsSearchesAndPages() throws Exception {
		String email = newAccount();
		Cookbook family = SERVER.cookbooks.named(email, "Family", Cookbooks.OWN);
		Cookbook other = SERVER.cookbooks.named(email, "Other", Cookbooks.OWN);
		SERVER.recipes.add(family, "Banana Bread").lastModified = "2020-01-05T10:00:00";
		Recipe applePie = SERVER.recipes.add(family, "Apple Pie");
		applePie.picture = png(37, 23);
		applePie.categories.add(map("Id", 3, "Name", "Desserts"));
		SERVER.recipes.add(other, "Carrot Cake").lastModified = "2021-01-05T10:00:00";
		// i runs from 10 to 61, adding 52 recipes, so the account has 3 + 52 = 55 and Other holds
		// 53.
		for (int i = 10; i < 62; i++)
			SERVER.recipes.add(other, "Red Lentil " + i).lastModified = "2019-01-05T10:00:00";
		// Finds Red Lentil 61 by owner and name, because the objects returned by add inside the
		// loop are not kept.
		SERVER.recipes.all.values().stream().filter(r -> r.owner.equals(email) && r.name.equals("Red Lentil 61")).findFirst().get().picture = png(29, 19);
		MainFragmentActivity main = loginToMain(email);
		click(main, R.id.linearLayoutMYRECIPES);
		FragmentMyRecipes screen = (FragmentMyRecipes) current(main);
		AdapterView<?> list = main.findViewById(R.id.listView_title);
		waitUntil(() -> rows(list, R.id.tv_name).size() == 50);
		assertEquals(Arrays.asList("Banana Bread", "Apple Pie", "Carrot Cake"), rows(list, R.id.tv_name).subList(0, 3));
		// 2020-01-05T10:00:00 shows as "05 JAN 2020": two-digit day, upper-case month, then year.
		assertEquals("05 JAN 2020", rows(list, R.id.tv_date).get(0));
		screen.btnLoadMore.performClick();
		// Load more adds the remaining 55 - 50 = 5, and the button then hides.
		waitUntil(() -> rows(list, R.id.tv_name).size() == 55);
		assertEquals(View.GONE, screen.btnLoadMore.getVisibility());

		click(main, R.id.tv_name_header);
		// The first name-header click puts "Red Lentil 61", the largest name, on top; the second
		// reverses the order to Apple Pie, Banana Bread, Carrot Cake.
		waitUntil(() -> rows(list, R.id.tv_name).get(0).equals("Red Lentil 61"));
		click(main, R.id.tv_name_header);
		waitUntil(() -> rows(list, R.id.tv_name).subList(0, 3).equals(Arrays.asList("Apple Pie", "Banana Bread", "Carrot Cake")));
		click(main, R.id.tv_date_header);
		// The first date-header click brings a 2019 Red Lentil to the top; the second gives Apple
		// Pie, Carrot Cake, Banana Bread.
		waitUntil(() -> rows(list, R.id.tv_name).get(0).startsWith("Red Lentil"));
		click(main, R.id.tv_date_header);
		waitUntil(() -> rows(list, R.id.tv_name).subList(0, 3).equals(Arrays.asList("Apple Pie", "Carrot Cake", "Banana Bread")));

		click(main, R.id.pictureTitleTv);
		AdapterView<?> grid = main.findViewById(R.id.cookbookgridview);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals("Apple Pie", rows(grid, R.id.imagetextTv).get(0));
		// The tile view is built from the grid's adapter, and the wait checks that its bitmap is
		// the 37-pixel-wide Apple Pie picture.
		ImageView picture = grid.getAdapter().getView(0, null, grid).findViewById(R.id.image);
		waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 37);
		click(main, R.id.pictureTitleTv);

		type(main, R.id.searchEditText, "zzz");
		click(main, R.id.searchButton);
		waitForToast("No Recipes found.");
		type(main, R.id.searchEditText, "red lentil");
		click(main, R.id.searchButton);
		// The search ignores case, so "red lentil" matches all 52 Red Lentil names: 50 are shown,
		// then 52 after load more.
		waitUntil(() -> rows(list, R.id.tv_name).size() == 50);
		screen.btnLoadMore.performClick();
		waitUntil(() -> rows(list, R.id.tv_name).size() == 52);
		type(main, R.id.searchEditText, "an");
		click(main, R.id.searchButton);
		// "an" matches only Banana Bread among the 55 names.
		waitUntil(() -> rows(list, R.id.tv_name).equals(Arrays.asList("Banana Bread")));
		type(main, R.id.searchEditText, "");
		click(main, R.id.searchButton);
		waitForToast("Please enter recipe text.");
		// An empty search only raises a toast and leaves the previous result showing.
		assertEquals(Arrays.asList("Banana Bread"), rows(list, R.id.tv_name));

		click(main, R.id.filterbutton);
		click(main, R.id.searchButton2);
		waitForToast("Please enter at leaset one criteria.");
		assertEquals(Arrays.asList("Banana Bread"), rows(list, R.id.tv_name));
		click(main, R.id.cookbookDropdownButton);
		AdapterView<?> names = main.findViewById(R.id.cuisinelist);
		waitUntil(() -> rows(names, android.R.id.text1).equals(Arrays.asList("Please Select", "Family", "Other")));
		// Position 1 is Family, after "Please Select" at 0.
		names.performItemClick(null, 1, 1);
		type(main, R.id.searchEditText2, "a");
		click(main, R.id.searchButton2);
		// Family with text "a" keeps Banana Bread and Apple Pie; adding the Desserts category
		// below narrows this to Apple Pie.
		waitUntil(() -> rows(list, R.id.tv_name).equals(Arrays.asList("Banana Bread", "Apple Pie")));
		click(main, R.id.categoriesDropdownButton);
		waitUntil(() -> rows(names, android.R.id.text1).contains("Desserts"));
		names.performItemClick(null, rows(names, android.R.id.text1).indexOf("Desserts"), 0);
		click(main, R.id.searchButton2);
		waitUntil(() -> rows(list, R.id.tv_name).equals(Arrays.asList("Apple Pie")));
		row(list, R.id.tv_name, "Apple Pie").performClick();
		waitUntil(() -> main.findViewById(R.id.btn_share) != null);
		click(main, R.id.btn_back);
		// Back from the detail returns to the filtered list rather than the full one; the view is
		// looked up again.
		waitUntil(() -> rows(main.findViewById(R.id.listView_title), R.id.tv_name).equals(Arrays.asList("Apple Pie")));

		// A cookbook's second page in picture view: one tile, with its picture, for each recipe.
		click(main, R.id.btn_back);
		click(main, R.id.linearLayoutCOOKBOOKS);
		waitUntil(() -> rows(main.findViewById(R.id.listView_title), R.id.tv_name).contains("Other"));
		row(main.findViewById(R.id.listView_title), R.id.tv_name, "Other").performClick();
		FragmentMyRecipes cookbook = (FragmentMyRecipes) current(main);
		waitUntil(() -> rows(main.findViewById(R.id.listView_title), R.id.tv_name).size() == 50);
		cookbook.btnLoadMore.performClick();
		// Other holds Carrot Cake and 52 lentil recipes: 50 rows, then 53, so tile index 52 is the
		// last one, Red Lentil 61, with its 29-pixel picture.
		waitUntil(() -> rows(main.findViewById(R.id.listView_title), R.id.tv_name).size() == 53);
		click(main, R.id.pictureTitleTv);
		AdapterView<?> tiles = main.findViewById(R.id.cookbookgridview);
		assertEquals("Red Lentil 61", rows(tiles, R.id.imagetextTv).get(52));
		ImageView last = tiles.getAdapter().getView(52, null, tiles).findViewById(R.id.image);
		waitUntil(() -> last.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) last.getDrawable()).getBitmap().getWidth() == 29);

		// Made again by the system, the screen lists the recipes.
		MainFragmentActivity again = restore(main);
		// The recreated activity lists the first 50 recipes again.
		waitUntil(() -> rows(again.findViewById(R.id.listView_title), R.id.tv_name).size() == 50);
	}
}
