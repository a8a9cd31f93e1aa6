/*
 * Stand-in for the SocialAuth Android library's SocialAuthAdapter, a sign-in and posting service
 * for social networks that no registry serves and that is not rebuilt here. The share button
 * offers the added providers; picking one reports it to the listener at once, with no sign-in,
 * and a post is only written to the log (tag "SocialAuthAdapter") and reported as done.
 */
package org.brickred.socialauth.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class SocialAuthAdapter {
	public enum Provider {
		FACEBOOK, TWITTER, EMAIL
	}

	private final DialogListener listener;
	private final ArrayList<Provider> providers = new ArrayList<Provider>();
	private Provider current;

	public SocialAuthAdapter(DialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Icon ignored here; SocialAuth shows it in the share dialog.
	 */
	public void addProvider(Provider provider, int iconResource) {
		providers.add(provider);
	}

	public void enable(final View button) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] names = new String[providers.size()];
				for (int i = 0; i < names.length; i++)
					names[i] = providers.get(i).name().toLowerCase();
				new AlertDialog.Builder(button.getContext()).setTitle("Share")
						.setItems(names, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								current = providers.get(which);
								Bundle values = new Bundle();
								values.putString("provider", current.name().toLowerCase());
								listener.onComplete(values);
							}
						}).show();
			}
		});
	}

	public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean shareOption) {
		post(message, listener);
	}

	/**
	 * Only the file name is logged; SocialAuth uploads the image.
	 */
	public void uploadImageAsync(String message, String fileName, Bitmap bitmap, int quality,
			SocialAuthListener<Integer> listener) {
		post(message + " [" + fileName + "]", listener);
	}

	private void post(String message, SocialAuthListener<Integer> listener) {
		String provider = current.name().toLowerCase();
		Log.i("SocialAuthAdapter", provider + ": " + message);
		listener.onExecute(provider, 200);
	}
}
