/*
 * Lets the user pick one of their cookbooks and import the recipe page passed in the "url" extra
 * into it. onCreate reads the saved auth token and the page address, then LongTaskCookBook fetches
 * the cookbook list and fills two parallel lists that back the ListView. Tapping a row stores that
 * cookbook's id in cook_id and starts ShareCookbookTask, which posts the import request. On
 * success the activity returns the new recipe's id and name through setResult and finishes. In
 * both tasks, a 401 clears the stored token and restarts at LoginActivity.
 */
package com.torlaza.raltaria;

import com.torlaza.raltaria.other.AppConstants;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.torlaza.raltaria.other.ShareCookbookAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareCookbookActivity extends Activity {
	ListView listView_title;
	/**
	 * Parallel to arrayListcbname: index i of both lists comes from the same JSON element, so a
	 * list position picks the matching id.
	 */
	ArrayList<String> arrayListId = new ArrayList<String>();
	ArrayList<String> arrayListcbname = new ArrayList<String>();
	SharedPreferences preferences;
	String auth;
	String user_email;
	/**
	 * Empty until a row is tapped; the click handler sets it just before ShareCookbookTask reads
	 * it on its background thread.
	 */
	String cook_id="";
	/**
	 * Read once in onCreate; if the extra is absent, String.valueOf in the import request turns it
	 * into the text null.
	 */
	String weburl="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sharecookbook);
		listView_title=(ListView) findViewById(R.id.listView_title_share);
		preferences=getSharedPreferences("raltaria", Context.MODE_PRIVATE);
		// Falls back to an empty string when no token is saved; the value is sent unchanged as the
		// Authorization header.
		auth= preferences.getString("auth", "");
		user_email= preferences.getString("user_email", "");
		weburl=getIntent().getStringExtra("url");

		// The list is fetched only when Utils.isInternetAvailable reports a connection; otherwise
		// it stays empty and nothing is shown here.
		if (Utils.isInternetAvailable(ShareCookbookActivity.this)) {
			new LongTaskCookBook().execute();
		}
		listView_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes arrayListId because the adapter was built from
				// arrayListcbname in the same order.
				cook_id =arrayListId.get(position);
				if (Utils.isInternetAvailable(ShareCookbookActivity.this)) {
					new ShareCookbookTask().execute();
				}
			}
		});
	}
	class ShareCookbookTask extends AsyncTask<String, String, String> {
		private String Error = null;
		Dialog dialog;
		String respStr;
		/**
		 * Stays -1 when the request throws, so neither the 401 nor the 500 branch runs.
		 */
		int statusCode = -1;
		String code,msg;
		@Override
		protected void onPreExecute() {
			// A modal, non-cancelable progress dialog covers the request; the finally block in
			// onPostExecute always dismisses it.
			dialog = new Dialog(ShareCookbookActivity.this,
					R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... aurl) {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
						System.getProperty("http.agent"));

				// the shared page address is passed as a query parameter, so it is encoded
				String url = AppConstants.API_SERVER_URL + "recipe/import?cookbookId="
						+ cook_id + "&url=" + URLEncoder.encode(String.valueOf(weburl), "UTF-8");
				// Everything travels in the query string, so the POST carries no body; for cook_id
				// 12 the query begins cookbookId=12.
				HttpPost httpPost = new HttpPost(url);

				httpPost.setHeader("Authorization", auth);
				httpPost.setHeader("Content-Type", "application/json");
				
				HttpResponse resp = httpClient.execute(httpPost);


				statusCode = resp.getStatusLine().getStatusCode();
				// The body is read for every status code, so error responses are logged and parsed
				// like successes.
				respStr = EntityUtils.toString(resp.getEntity());
				System.out.println("OKAY!");
				Log.i("***************", respStr);

			} catch (Exception ex) {
				// respStr stays null, so onPostExecute shows the connection toast and no result
				// can be parsed.
				Error = ex.getMessage();
				try {
					dialog.cancel();
				} catch (Exception e) {

				}
			}
			return respStr;
		}

		@Override
		protected void onPostExecute(String result) {
			if (Error != null) {
				Toast.makeText(ShareCookbookActivity.this, "Please check your internet connection.", Toast.LENGTH_LONG).show();
			}
			try {
				// After clearing the token, the new login task replaces this one, but parsing
				// below still runs on the same response.
				if (statusCode == 401) {
					preferences.edit().putString("auth", "").commit();
					Intent intent = new Intent(ShareCookbookActivity.this,
							LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				}
				// A 500 shows an alert whose OK button closes this activity without setting a
				// result.
				if (statusCode == 500) {


					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							ShareCookbookActivity.this);

					alertDialogBuilder.setTitle("Alert!");

					alertDialogBuilder
					.setMessage(
							"The recipe could not be imported. Please try again with a different website.")
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									finish();

								}
							});
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show alert
					alertDialog.show();

				}
				JSONObject rootObj = new JSONObject(result);
				JSONObject jsObject = new JSONObject(result);
				int ApiResultStatus;
				ApiResultStatus = jsObject.getInt("ApiResultStatus");
				// Only status 0 counts as success; any other value falls through without a
				// message.
				if (ApiResultStatus == 0) {
					rootObj = jsObject.getJSONObject("Result");
					// Declared final so the OK listener below can capture them.
					final int rec_id=rootObj.getInt("Id");
					final String name=rootObj.getString("Name");
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							ShareCookbookActivity.this);

					alertDialogBuilder.setTitle("Alert!");

					alertDialogBuilder
					.setMessage(
							"This recipe was imported into your selected cookbook.")
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Intent intent = new Intent();
									intent.putExtra("rec_id", rec_id);
									intent.putExtra("rec_name", name);
									// Hands the imported recipe's id and name back to the activity
									// that started this one.
									setResult(RESULT_OK, intent);
									dialog.dismiss();
									finish();

								}
							});
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show alert
					alertDialog.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			finally {
				// Runs on every path, including JSON failures, so the progress dialog never stays
				// up.
				dialog.cancel();
			}
		}

	}
	/**
	 * Loads the user's cookbooks with an authorized GET to the cookbook endpoint and rebuilds the
	 * two parallel lists and the adapter.
	 */
	class LongTaskCookBook extends AsyncTask<String, String, String> {
		private String Error = null;
		Dialog dialog;
		String respStr;
		int statusCode = -1;
		String code,msg;
		@Override
		protected void onPreExecute() {
			dialog = new Dialog(ShareCookbookActivity.this,
					R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... aurl) {

			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreProtocolPNames.USER_AGENT,
					System.getProperty("http.agent"));
			String url = AppConstants.API_SERVER_URL + "cookbook";
			HttpGet httpget = new HttpGet(url);
			httpget.setHeader("Authorization", auth);
			try {

				HttpResponse resp = httpClient.execute(httpget);

				statusCode = resp.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(resp.getEntity());
				System.out.println("OKAY!");
				Log.i("***************", respStr);

			} catch (Exception ex) {
				Error = ex.getMessage();
				try {
					dialog.cancel();
				} catch (Exception e) {

				}
			}
			return respStr;
		}

		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		protected void onPostExecute(String result) {
			if (Error != null) {
				Toast.makeText(ShareCookbookActivity.this, "Please check your internet connection.", Toast.LENGTH_LONG).show();
			}
			try {
				if (statusCode == 401) {
					preferences.edit().putString("auth", "").commit();
					Intent intent = new Intent(ShareCookbookActivity.this,
							LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				}
				JSONObject rootObj = new JSONObject(result);
				JSONObject jsObject = new JSONObject(result);
				int ApiResultStatus;
				ApiResultStatus = jsObject.getInt("ApiResultStatus");
				if (ApiResultStatus == 0) {
					// Both lists are cleared before refilling so that a repeat load cannot
					// duplicate rows.
					arrayListId.clear();
					arrayListcbname.clear();
					listView_title.setAdapter(null);
					JSONArray jsonArray = jsObject.getJSONArray("Result");
					// An empty array still reaches the adapter below, which then shows an empty
					// list after the toast.
					if (jsonArray.length() == 0) {
						Toast.makeText(ShareCookbookActivity.this,
								"No cookbook found.", Toast.LENGTH_LONG).show();
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						rootObj = jsonArray.getJSONObject(i);
						// getString also accepts a numeric Id and returns it as text, which
						// cook_id later carries into the import URL.
						arrayListId.add(rootObj.getString("Id"));
						arrayListcbname.add(rootObj.getString("Name"));
					
					}

				}

				// The adapter is set even when ApiResultStatus is not 0, showing whatever the
				// lists hold, which on a first load is nothing.
				ShareCookbookAdapter adapter=new ShareCookbookAdapter(ShareCookbookActivity.this,arrayListcbname);
				listView_title.setAdapter(adapter);
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			finally {
				dialog.cancel();
			}
		}

	}
}
