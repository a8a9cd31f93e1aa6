package com.torlaza.raltaria;

import com.torlaza.raltaria.other.AppConstants;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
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

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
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
	/**
	 * The request code that onActivityResult matches.
	 */
	static final int PICK_IMAGE = 1;
	Context mContext;
	SharedPreferences preferences;
	String user_email;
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
		// Retained, so the fields (coverBase64 among them) outlive a configuration change.
		setRetainInstance(true);
		dbHelper = new DBHelper(mContext);
		preferences = mContext.getSharedPreferences("raltaria",
				Context.MODE_PRIVATE);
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
				// A name of only spaces counts as empty. The name is stored trimmed, the
				// description as typed.
				if (nameEditText.getText().toString().trim().length() == 0) {
					Toast.makeText(mContext, "Please enter cookbook name.",
							Toast.LENGTH_LONG).show();
				} else if (Utils.isInternetAvailable(mContext)) {
					send();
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
				// read() returns -1 at the end of the stream, and the loop also stops on 0.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				byte[] picture = out.toByteArray();
				coverImageView.setImageBitmap(BitmapFactory.decodeByteArray(
						picture, 0, picture.length));
				// NO_WRAP gives one line of text with no line breaks.
				coverBase64 = Base64.encodeToString(picture, Base64.NO_WRAP);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	void backToCookbooks() {
		// Not added to the back stack, so the Back key does not return to this form.
		getFragmentManager().beginTransaction()
				.replace(R.id.frame_container, new FragmentCookBooks(mContext))
				.commit();
	}

	// The local tables keep UTC times in this form, as the cookbook list reads them.
	static String now() {
		// Seconds precision and no zone suffix. A time of 14:05:09 UTC ends in "T14:05:09".
		SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return isoFormat.format(new Date());
	}

	void saveOffline() {
		String date = now();
		// Created and modified get the same time. "a" marks a row added offline.
		dbHelper.insertInCookbookTable(nameEditText.getText().toString().trim(),
				descriptionEditText.getText().toString(), coverBase64, date, date,
				2, user_email, 1, "a");
	}

	HttpEntityEnclosingRequestBase request() {
		return new HttpPost(AppConstants.API_SERVER_URL + "cookbook");
	}

	JSONObject body() throws JSONException {
		// Trimmed as in saveOffline, so both paths store the same name.
		return body(nameEditText.getText().toString().trim(),
				descriptionEditText.getText().toString(), coverBase64);
	}

	// The cookbook as POST and PUT /api/cookbook take it; the sync sends stored rows with it.
	static JSONObject body(String name, String description, String cover) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("Name", name);
		jsonObject.put("Description", description);
		// With no picture chosen, CoverImage is left out rather than sent empty.
		if (cover.length() > 0) {
			jsonObject.put("CoverImage",
					new JSONObject().put("ImageBase64", cover));
		}
		return jsonObject;
	}

	/**
	 * Sends the cookbook to the server and, once it is stored, returns to the list.
	 */
	void send() {
		// request() is built here on the main thread. Subclasses choose POST or PUT through it.
		new ApiTask(this, request()) {
			@Override
			Object body() throws JSONException {
				// The qualifier is needed. Inside this anonymous ApiTask a plain body() would call
				// the task's own body() again.
				return FragmentCreateCookbook.this.body();
			}

			@Override
			void loaded(Object result) {
				Toast.makeText(mContext, "Your cookbook saved successfully.",
						Toast.LENGTH_LONG).show();
				// On any other answer the form stays as it is.
				backToCookbooks();
			}
		}.execute();
	}
}
