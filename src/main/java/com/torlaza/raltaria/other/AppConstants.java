package com.torlaza.raltaria.other;

/**
 * Properties that doesn't change at runtime and are available across app
 */
public interface AppConstants {
	
	/**
	 * The backend's address; the system property raltaria.server points it elsewhere
	 * (the replacement server in stubs/).
	 */
	public static final String SERVER_URL = System.getProperty("raltaria.server", "https://api.recipebox.example");
	/**
	 * Ends with a slash, so endpoint paths are appended without a leading one.
	 */
	public static final String API_SERVER_URL = SERVER_URL+"/api/";

}
