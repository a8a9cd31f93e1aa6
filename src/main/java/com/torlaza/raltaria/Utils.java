package com.torlaza.raltaria;

import android.content.Context;

/**
 * The connectivity check that the screens make before every server call.
 */
public class Utils {

	/**
	 * Gives the same answer as FragmentMyRecipes.isInternetAvailableForUpdate for the given
	 * context.
	 */
	public static boolean isInternetAvailable(Context context) {
		return FragmentMyRecipes.isInternetAvailableForUpdate(context);
	}
}
