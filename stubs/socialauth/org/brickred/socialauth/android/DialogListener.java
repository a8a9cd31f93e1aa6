/*
 * Stand-in for the SocialAuth Android library's DialogListener (the library is a sign-in
 * service that no registry serves); only what the app calls.
 */
package org.brickred.socialauth.android;

import android.os.Bundle;

public interface DialogListener {
	void onComplete(Bundle values);

	void onError(SocialAuthError error);

	void onCancel();

	void onBack();
}
