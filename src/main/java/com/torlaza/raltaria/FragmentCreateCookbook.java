package com.torlaza.raltaria;

import com.torlaza.raltaria.other.AppConstants;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raltaria.database.DBHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes a cookbook: its name, description and cover picture (from the system's picture chooser).
 * Online it is created on the server; offline it goes into the local cookbook table as added
 * ('a') for the next sync. Back and a save return to the cookbook list. FragmentEditCookbook
 * shows the same form for an existing cookbook.
 */
@SuppressLint("ValidFragment")
public class FragmentCreateCookbook extends Fragment {
	static final int PICK_IMAGE = 1;
	Context mContext;
	SharedPreferences preferences;
	String auth, user_email;
	DBHelper dbHelper;
	EditText nameEditText, descriptionEditText;
	ImageView coverImageView;
	LinearLayout shareLayout;
	// The chosen cover picture as Base64, or "" while none has been chosen.
	String coverBase64 = "";

	public FragmentCreateCookbook(Context context) {
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_create_cookbook,
				container, false);
		setRetainInstance(true);
		dbHelper = new DBHelper(mContext);
		preferences = mContext.getSharedPreferences("raltaria",
				Context.MODE_PRIVATE);
		auth = preferences.getString("auth", "");
		user_email = preferences.getString("user_email", "");
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setCustomView(R.layout.custom_view);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		nameEditText = (EditText) rootView.findViewById(R.id.cookbookname);
		descriptionEditText = (EditText) rootView
				.findViewById(R.id.cookbookdescription);
		coverImageView = (ImageView) rootView.findViewById(R.id.coverimage);
		shareLayout = (LinearLayout) rootView.findViewById(R.id.sharelayout);
		Button backButton = (Button) rootView.findViewById(R.id.btn_back);
		Button saveButton = (Button) rootView.findViewById(R.id.btn_save);

		coverImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_IMAGE);
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToCookbooks();
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nameEditText.getText().toString().trim().length() == 0) {
					Toast.makeText(mContext, "Please enter cookbook name.",
							Toast.LENGTH_LONG).show();
				} else if (Utils.isInternetAvailable(mContext)) {
					new SaveCookbookTask().execute();
				} else {
					saveOffline();
					backToCookbooks();
				}
			}
		});
		return rootView;
	}

	// The picked picture is kept as its own bytes (Base64), as the local table and the server
	// take it.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK
				&& data != null) {
			try {
				InputStream in = mContext.getContentResolver().openInputStream(
						data.getData());
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				byte[] picture = out.toByteArray();
				coverImageView.setImageBitmap(BitmapFactory.decodeByteArray(
						picture, 0, picture.length));
				coverBase64 = Base64.encodeToString(picture, Base64.NO_WRAP);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	void backToCookbooks() {
		getFragmentManager().beginTransaction()
				.replace(R.id.frame_container, new FragmentCookBooks(mContext))
				.commit();
	}

	// The local tables keep UTC times in this form, as the cookbook list reads them.
	static String now() {
		SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return isoFormat.format(new Date());
	}

	void saveOffline() {
		String date = now();
		dbHelper.insertInCookbookTable(nameEditText.getText().toString().trim(),
				descriptionEditText.getText().toString(), coverBase64, date, date,
				2, user_email, 1, "a");
	}

	HttpEntityEnclosingRequestBase request() {
		return new HttpPost(AppConstants.API_SERVER_URL + "cookbook");
	}

	JSONObject body() throws JSONException {
		return body(nameEditText.getText().toString().trim(),
				descriptionEditText.getText().toString(), coverBase64);
	}

	// The cookbook as POST and PUT /api/cookbook take it; the sync sends stored rows with it.
	static JSONObject body(String name, String description, String cover) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("Name", name);
		jsonObject.put("Description", description);
		if (cover.length() > 0) {
			jsonObject.put("CoverImage",
					new JSONObject().put("ImageBase64", cover));
		}
		return jsonObject;
	}

	/**
	 * Sends the cookbook to the server and, once it is stored, returns to the list.
	 */
	class SaveCookbookTask extends AsyncTask<String, String, String> {
		Dialog dialog;
		String respStr;
		int statusCode = -1;
		HttpEntityEnclosingRequestBase request;
		String data;

		@Override
		protected void onPreExecute() {
			dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();
			try {
				request = request();
				data = body().toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.useragent",
					System.getProperty("http.agent"));
			request.setHeader("Authorization", auth);
			request.setHeader("Content-Type", "application/json");
			try {
				request.setEntity(new StringEntity(data, "UTF-8"));
				HttpResponse resp = httpClient.execute(request);
				statusCode = resp.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(resp.getEntity());
				Log.i("***************", respStr);
			} catch (Exception ex) {
				try {
					dialog.cancel();
				} catch (Exception e) {
				}
			}
			return respStr;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();
			if (statusCode == 401) {
				preferences.edit().putString("auth", "").commit();
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				getActivity().startActivity(intent);
			}
			try {
				JSONObject object = new JSONObject(result);
				if (object.getInt("ApiResultStatus") == 0) {
					Toast.makeText(mContext, "Your cookbook saved successfully.",
							Toast.LENGTH_LONG).show();
					backToCookbooks();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
