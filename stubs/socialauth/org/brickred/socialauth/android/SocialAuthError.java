/*
 * Stand-in for the SocialAuth Android library's SocialAuthError (the library is a sign-in
 * service that no registry serves).
 */
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {
	public SocialAuthError(String message) {
		super(message);
	}
}
