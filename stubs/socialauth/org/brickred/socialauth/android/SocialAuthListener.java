/*
 * Stand-in for the SocialAuth Android library's SocialAuthListener (the library is a sign-in
 * service that no registry serves); only what the app calls.
 */
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {
	void onExecute(String provider, T t);

	void onError(SocialAuthError error);
}
