package com.torlaza.raltaria.other;

/**
 * Properties that doesn't change at runtime and are available across app
 */
public interface AppConstants {
	
	public static final String SERVER_URL = "https://api.recipebox.example";
	/**
	 * Ends with a slash, so endpoint paths are appended without a leading one.
	 */
	public static final String API_SERVER_URL = SERVER_URL+"/api/";

}
