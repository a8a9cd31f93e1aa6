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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the recipe an edit step shows (GET /api/recipe/{id}) behind the progress dialog and hands
 * its Result to loaded(): FragmentEditRecipe1, 2 and 3 fill their step with it when online.
 */
abstract class RecipeLoadTask extends AsyncTask<String, String, String> {
	Fragment fragment;
	int recipe_id;
	SharedPreferences preferences;
	Dialog dialog;
	String respStr;
	int statusCode = -1;

	RecipeLoadTask(Fragment fragment, int recipe_id) {
		this.fragment = fragment;
		this.recipe_id = recipe_id;
		preferences = fragment.getActivity().getSharedPreferences("raltaria",
				Context.MODE_PRIVATE);
	}

	abstract void loaded(JSONObject recipe) throws JSONException;

	/** A text of the recipe, "" where the server sends null. */
	static String text(JSONObject object, String key) throws JSONException {
		return object.isNull(key) ? "" : object.getString(key);
	}

	@Override
	protected void onPreExecute() {
		dialog = new Dialog(fragment.getActivity(), R.style.CustomDialogTheme);
		dialog.setContentView(R.layout.progress);
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.useragent",
				System.getProperty("http.agent"));
		HttpGet httpget = new HttpGet(AppConstants.API_SERVER_URL + "recipe/" + recipe_id);
		httpget.setHeader("Authorization", preferences.getString("auth", ""));
		try {
			HttpResponse resp = httpClient.execute(httpget);
			statusCode = resp.getStatusLine().getStatusCode();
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
			preferences.edit().putString("auth", "").commit();
			Intent in = new Intent(fragment.getActivity(), LoginActivity.class);
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			fragment.getActivity().startActivity(in);
		}
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.getInt("ApiResultStatus") == 0)
				loaded(obj.getJSONObject("Result"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
