package com.torlaza.raltaria;

import com.torlaza.raltaria.other.AppConstants;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call of the API behind the progress dialog, for the screens this project adds: the recipe
 * wizard's steps and the cookbook form. A 401 goes back to login; an answer with ApiResultStatus 0
 * hands its Result to loaded().
 */
abstract class ApiTask extends AsyncTask<String, String, String> {
	Fragment fragment;
	HttpRequestBase request;
	SharedPreferences preferences;
	Dialog dialog;
	String data, respStr;
	/**
	 * Stays -1 when no answer arrives, so only a real 401 from the server sends the user back to
	 * login.
	 */
	int statusCode = -1;

	ApiTask(Fragment fragment, HttpRequestBase request) {
		this.fragment = fragment;
		this.request = request;
		// The activity is read here, so the task must be made while the fragment is attached.
		preferences = fragment.getActivity().getSharedPreferences("raltaria",
				Context.MODE_PRIVATE);
	}

	/** Loads the recipe an edit step shows: GET /api/recipe/{id}. */
	ApiTask(Fragment fragment, int recipe_id) {
		this(fragment, new HttpGet(AppConstants.API_SERVER_URL + "recipe/" + recipe_id));
	}

	/** The JSON the call sends, made on the main thread; null for none. */
	Object body() throws JSONException {
		return null;
	}

	abstract void loaded(Object result) throws JSONException;

	/** A text of the answer, "" where the server sends null. */
	static String text(JSONObject object, String key) throws JSONException {
		// isNull is true both for a missing key and for a JSON null.
		return object.isNull(key) ? "" : object.getString(key);
	}

	@Override
	protected void onPreExecute() {
		dialog = new Dialog(fragment.getActivity(), R.style.CustomDialogTheme);
		dialog.setContentView(R.layout.progress);
		// The dialog cannot be dismissed by the user, so it stays until onPostExecute cancels it.
		dialog.setCancelable(false);
		dialog.show();
		try {
			// body() runs here on the main thread because it may read the fragment's views. If it
			// throws, data stays null and the request goes without a body.
			Object body = body();
			if (body != null)
				data = body.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.useragent",
				System.getProperty("http.agent"));
		// Sends "" when no token is stored.
		request.setHeader("Authorization", preferences.getString("auth", ""));
		try {
			// Only POST and PUT requests may have a body. For a GET with data the cast throws, and
			// the request is never sent.
			if (data != null) {
				request.setHeader("Content-Type", "application/json");
				((HttpEntityEnclosingRequestBase) request).setEntity(new StringEntity(data, "UTF-8"));
			}
			HttpResponse resp = httpClient.execute(request);
			statusCode = resp.getStatusLine().getStatusCode();
			// On any failure respStr stays null, and onPostExecute gets null.
			respStr = EntityUtils.toString(resp.getEntity());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return respStr;
	}

	@Override
	protected void onPostExecute(String result) {
		dialog.cancel();
		if (statusCode == 401) {
			// commit writes the cleared token at once, before login starts.
			preferences.edit().putString("auth", "").commit();
			Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
			// CLEAR_TASK together with NEW_TASK empties the back stack, so Back cannot return to
			// the screens behind login.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			fragment.getActivity().startActivity(intent);
		}
		try {
			JSONObject object = new JSONObject(result);
			// loaded() is reached only with an answer that parses and has ApiResultStatus 0.
			// Anything else ends in the catch, with the dialog already gone.
			if (object.getInt("ApiResultStatus") == 0)
				loaded(object.get("Result"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
