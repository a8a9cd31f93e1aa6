package com.torlaza.raltaria.other;

import android.content.Context;

/**
 * Tells the login and register screens whether a network is connected.
 */
public class ConnectionDetector {
	private Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	/**
	 * Same answer as Utils.isInternetAvailable, for the context given when this was made.
	 */
	public boolean isConnectingToInternet() {
		return com.torlaza.raltaria.Utils.isInternetAvailable(context);
	}
}
