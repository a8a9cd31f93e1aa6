/*
 * Signs a user in: onClick checks the connection and the email and password fields, clears the
 * default preferences, and starts LoginTask. LoginTask sends a form-encoded PUT to the auth
 * endpoint off the UI thread behind a progress dialog. On HTTP 200 it passes the "Result" token to
 * GetSubscriptionIdAsyncTask. Only a non-empty answer from that task stores email, token and
 * subscription level in the "raltaria" preferences and opens MainFragmentActivity. The email and
 * password fields are the state shared between onClick and the task, so they must be set before
 * execute.
 */
package com.torlaza.raltaria;

import com.torlaza.raltaria.other.AppConstants;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaza.raltaria.other.AlertDialogManager;
import com.torlaza.raltaria.other.ConnectionDetector;
import com.torlaza.raltaria.other.GetSubscriptionIdAsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

public class LoginActivity extends Activity implements View.OnClickListener {
	EditText emailEditText, passEditText;
	/**
	 * Filled by onClick just before LoginTask starts; doInBackground encodes them and the
	 * subscription listener stores email, so both are read after the UI thread wrote them.
	 */
	String email, password;
	/**
	 * The "raltaria" store is separate from the default preferences that onClick clears, so
	 * session values saved here are not wiped by a new login attempt.
	 */
	SharedPreferences preferences;
	/**
	 * Two footers for the two orientations; onConfigurationChanged shows exactly one of them.
	 */
	LinearLayout footerLayout, footerLayoutFloat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);

		emailEditText = (EditText) findViewById(R.id.emailtxt);
		passEditText = (EditText) findViewById(R.id.passwordtxt);

		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(this);
		// A missing key yields "", which skips the registration dialog.
		String status = sharedPref.getString("status", "");

		// Clearing the default preferences in onClick removes "status", so this dialog is not
		// shown again after a validated login attempt.
		if (status.equalsIgnoreCase("registered")) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);

			alertDialogBuilder
					.setTitle("Alert!");

			alertDialogBuilder
					.setMessage("User is registered successfully")
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();

								}
							});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();

		}

		// Mode 0 is MODE_PRIVATE.
		preferences = getSharedPreferences("raltaria", 0);

		TextView txt_forgot = (TextView) findViewById(R.id.txt_forgot);
		TextView txt_register = (TextView) findViewById(R.id.txt_register);
		Button btnlogin = (Button) findViewById(R.id.btnLogin);

		txt_forgot.setOnClickListener(this);
		txt_register.setOnClickListener(this);
		btnlogin.setOnClickListener(this);

		footerLayout = (LinearLayout) findViewById(R.id.footer);
		footerLayoutFloat = (LinearLayout) findViewById(R.id.footerFloat);

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only portrait and landscape change visibility; any other orientation value leaves both
		// footers as they were.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			footerLayout.setVisibility(View.VISIBLE);
			footerLayoutFloat.setVisibility(View.GONE);

		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			footerLayout.setVisibility(View.GONE);
			footerLayoutFloat.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			
			AlertDialogManager alert = new AlertDialogManager();

			ConnectionDetector cd = new ConnectionDetector(
					getApplicationContext());

			// Check for internet connection
			Boolean isInternetPresent = false;

			isInternetPresent = cd.isConnectingToInternet();

			// Returns before the fields are read, so no validation toast appears while offline.
			if (!isInternetPresent) {
				alert.showAlertDialog(this,
						"Internet Connection Error",
						"Please connect to working internet connection", false);
				return;
			}

			email = emailEditText.getText().toString();
			password = passEditText.getText().toString();
			String validationMessage = "";
			boolean emailPatternMatches = email.matches(Patterns.EMAIL_ADDRESS
					.pattern());

			// The email is checked first, so with both fields empty only the email message is
			// shown.
			if ((email.length() == 0) || !emailPatternMatches) {
				
				validationMessage = " Please enter the correct email ";
			} else if (password.length() == 0) {
				
				validationMessage = "Please enter password";
			}

			// An empty message means both checks passed.
			if (validationMessage.equals("")) {
				SharedPreferences myPreferences = PreferenceManager
						.getDefaultSharedPreferences(this);
				SharedPreferences.Editor myEditor = myPreferences.edit();
				// Wipes every default preference, including "status", before the request is sent.
				myEditor.clear();
				myEditor.commit();
				new LoginTask().execute();

			} else

			{
				Toast.makeText(this, validationMessage, Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.txt_forgot:
			Intent i = new Intent(this, ForgotActivity.class);
			startActivity(i);
			break;
		case R.id.txt_register:

			Intent i1 = new Intent(this, RegisterActivity.class);
			startActivity(i1);
			break;
		}

	}

	// --------class login task-----------//
	class LoginTask extends AsyncTask<String, String, String> {
		/**
		 * Error keeps the exception message; statusCode stays -1 and respStr stays null when the
		 * request throws.
		 */
		private String Error = null;
		int statusCode = -1;
		String respStr, msg, code;
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			// Not cancelable, so the user cannot leave the screen until onPostExecute or the
			// failure path cancels it.
			dialog = new Dialog(LoginActivity.this, R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			
			dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			// Create a new HttpClient and Put request
			HttpClient httpClient = new DefaultHttpClient();

			// Sends the platform's http.agent system property as the User-Agent.
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					System.getProperty("http.agent"));

			HttpPut putMethod = new HttpPut(AppConstants.API_SERVER_URL + "auth");

			putMethod.setHeader("content-type", "application/x-www-form-urlencoded");
			try {
				String dato = "Email=" + URLEncoder.encode(email, "UTF-8")
						+ "&Password=" + URLEncoder.encode(password, "UTF-8");

				StringEntity stringEntity = new StringEntity(dato);
				putMethod.setEntity(stringEntity);

				HttpResponse response = httpClient.execute(putMethod);

				// The status and the body are both kept for any code, so onPostExecute can parse
				// error bodies as well as successes.
				statusCode = response.getStatusLine().getStatusCode();

				respStr = EntityUtils.toString(response.getEntity());

				System.out.println("OKAY!");
				Log.i("LoginTask", "status " + statusCode);

			} catch (Exception ex) {
				Error = ex.getMessage();
				try {
					dialog.cancel();
				} catch (Exception ex1) {

				}

			}

			// Hands back the raw body, or null if the request failed.
			return respStr;
		}

		protected void onPostExecute(String result) {
			// The dialog is closed before parsing so that no branch below leaves it showing.
			dialog.cancel();
			
			try {
				JSONObject object = new JSONObject(result);
				// Only exactly 200 counts as success; every other code, server errors included,
				// gets the wrong-credentials toast.
				if (statusCode == 200) {
					// The token in "Result" is both the argument to the subscription lookup and
					// the value saved as "auth".
					final String auth = object.getString("Result");
					
					// new get account information to get its subscription id
					GetSubscriptionIdAsyncTask getAccountInfo;
					getAccountInfo = new GetSubscriptionIdAsyncTask(
							new GetSubscriptionIdAsyncTask.TaskListener() {
								@Override
								public void onFinished(final String result) {
									Log.e("results", result);
									// An empty result from the subscription lookup is treated as
									// failure, and nothing is stored.
									if (result.equals("")) {
										Toast.makeText(LoginActivity.this, "Error getting your data, try again.", Toast.LENGTH_LONG).show();
									} else {
										// Three separate commits; all three keys are written
										// before MainFragmentActivity starts.
										preferences.edit()
												.putString("user_email", email)
												.commit();
										preferences.edit()
												.putString("auth", auth)
												.commit();
										preferences
												.edit()
												.putString(
														"subscriptionLevelId",
														result).commit();

										Intent i = new Intent(LoginActivity.this,
												MainFragmentActivity.class);
										startActivity(i);
										i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
										// Closes the login screen so that back from the main
										// screen does not return here.
										finish();
									}


								}
							});
					getAccountInfo.execute(auth);
				} else {
					Toast.makeText(LoginActivity.this, "The username or password is incorrect.", Toast.LENGTH_LONG).show();
					// On failure "Result" is parsed as a nested JSON object; if it is not one, the
					// JSONException below only logs, after the toast has already appeared.
					String resultstr = object.getString("Result");
					JSONObject object1 = new JSONObject(resultstr);
					Log.e("error", object1.toString());

				}

			}

			catch (JSONException e) {
				e.printStackTrace();
				// JSON errors are only logged, while any other exception shows the network toast.
				Log.e("json exception", e.getMessage());
			} catch (Exception e) {
				Toast.makeText(LoginActivity.this, "please connect working network or server not responding ", Toast.LENGTH_LONG).show();
			}

		}

	}

}
