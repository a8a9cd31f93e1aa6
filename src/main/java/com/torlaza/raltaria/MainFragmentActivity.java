package com.torlaza.raltaria;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The screen that every page after login is shown in: pages are fragments that replace each
 * other in R.id.frame_container, Home first. Its main menu holds Sync, Notifications and Trending.
 */
public class MainFragmentActivity extends FragmentActivity {
	/** The running screen, which the pages build their sync prompt on. */
	public static Context dcontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_fragment);
		// This is set on every creation, so after a rotation it names the new instance.
		dcontext = this;
		// On re-creation the fragment manager brings back the page that was showing, so Home is
		// only added the first time.
		if (savedInstanceState == null) {
			// Pages are android.app.Fragment, so they use the platform fragment manager rather
			// than the support one.
			getFragmentManager().beginTransaction()
					.replace(R.id.frame_container, new HomeFragment(this)).commit();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_sync:
			if (Utils.isInternetAvailable(this)) {
				// SyncTask shows its own progress dialog and result message.
				new SyncTask(this).execute();
			} else {
				// The alert cannot be cancelled; only OK closes it.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle("Alert!");
				alertDialogBuilder
				.setMessage("You are currently offline. Sync can only be done in online mode.")
				.setCancelable(false)
				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.dismiss();
					}
				});
				alertDialogBuilder.create().show();
			}
			return true;
		case R.id.action_notifications:
			startActivity(new Intent(this, NotificationsActivity.class));
			return true;
		case R.id.action_trending:
			// Trending replaces the current page without a back-stack entry.
			getFragmentManager().beginTransaction()
					.replace(R.id.frame_container, new FragmentTrending(this)).commit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
