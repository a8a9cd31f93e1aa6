package com.torlaza.raltaria.other;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a one-button alert, such as "Internet Connection Error".
 */
public class AlertDialogManager {

	/**
	 * Every alert gets a single OK button, whatever status is passed.
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		// OK has no listener, so tapping it only dismisses the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}
}
