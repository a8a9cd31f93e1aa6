/*
 * Runs the third step of recipe creation, where the user builds an ordered list of instruction
 * lines and then saves them. Each added line gets an editable row view in a container, and the
 * static arrayList mirrors the rows' order and text. Listeners on each row keep the list in step
 * when that row's text is edited, or when the row is removed or moved. When the list is non-empty,
 * the save icon and the next button send it to the server through SaveRecipeLongTask if the device
 * is online, or write it to the local DBHelper tables if not. Either path then replaces this
 * fragment with the detail screen or the next step. After a successful save from the icon,
 * AccountDetailTask refreshes the stored recipe counts in preferences.
 */
package com.torlaza.raltaria;

import com.torlaza.raltaria.other.AppConstants;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltaria.database.DBHelper;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ValidFragment is suppressed because the fragment gets its context and recipe through a
 * constructor with arguments, not through an argument bundle.
 */
@SuppressLint("ValidFragment")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FragmentCreateRecipe3 extends Fragment {
	/**
	 * Static, so every instance shares one list, and the save task reads it by class name.
	 * onCreateView clears it, so each new view starts empty. Position i holds instruction line
	 * i+1.
	 */
	public static ArrayList<String> arrayList = new ArrayList<String>();
	SharedPreferences preferences;
	String auth, user_email;
	int storedRecipes;
	Context mContext;
	ActionBar actionBar;
	ImageView header_save_icon;
	Button nextbutton, backButton;
	/**
	 * Holds "save" or "next", set by whichever control started the save. SaveRecipeLongTask reads
	 * it to choose the screen to open after a successful upload.
	 */
	String savetag;
	String type;
	int recipe_id;
	String recipe_name;
	LinearLayout container;
	ListView listView;
	DBHelper dbHelper;
	RelativeLayout header_more_icon_LinearLayout;
	/**
	 * Position in arrayList of the row being edited. It is set in beforeTextChanged and consumed
	 * in afterTextChanged.
	 */
	int index = 0;

	public FragmentCreateRecipe3(Context mContext, int recipe_id,
			String recipe_name) {
		this.mContext = mContext;
		this.recipe_id = recipe_id;
		this.recipe_name = recipe_name;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_create_recipe3,
				container, false);
		// Keeps this fragment instance across configuration changes, so its constructor fields
		// survive.
		setRetainInstance(true);
		dbHelper = new DBHelper(mContext);
		arrayList.clear();

		final Button btn = (Button) rootView.findViewById(R.id.addtextbtn);
		final EditText textIn = (EditText) rootView
				.findViewById(R.id.addedittext);
		listView = (ListView) rootView.findViewById(R.id.recipe2_listview);
		backButton = (Button) rootView.findViewById(R.id.btn_back);
		nextbutton = (Button) rootView.findViewById(R.id.btn_next);
		// auth is sent as the Authorization header on each request, and user_email keys the rows
		// written offline.
		preferences = mContext.getSharedPreferences("raltaria",
				Context.MODE_PRIVATE);
		auth = preferences.getString("auth", "");
		user_email = preferences.getString("user_email", "");
		storedRecipes = preferences.getInt("storedRecipes", 0);

		this.container = (LinearLayout) rootView
				.findViewById(R.id.addedittextLayout);

		// The custom action bar view supplies the header icon that the code below turns into the
		// save control.
		actionBar = getActivity().getActionBar();
		actionBar.setCustomView(R.layout.custom_view_for_others);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		header_save_icon = (ImageView) getActivity().findViewById(
				R.id.header_more_icon);
		header_more_icon_LinearLayout = (RelativeLayout) getActivity()
				.findViewById(R.id.header_more_icon_LinearLayout);
		header_save_icon.setBackgroundResource(R.drawable.header_save_icon);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final LayoutInflater vi = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View addView = vi.inflate(R.layout.row, null);

				final EditText textOut = (EditText) addView
						.findViewById(R.id.textout);
				// The text is copied before the watcher is attached, so this first setText does
				// not run the list update below.
				textOut.setText(textIn.getText().toString());

				Button buttonRemove = (Button) addView
						.findViewById(R.id.remove);
				TextView UprowTv = (TextView) addView.findViewById(R.id.UprowTv);
				TextView downrowTv = (TextView) addView.findViewById(R.id.downrowTv);
				
				textOut.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						// Finds the row's entry by its current text, before the edit lands. With
						// duplicate lines, indexOf returns the first match, so that is the entry
						// rewritten.
						index = arrayList
								.indexOf(textOut.getText().toString());
						Log.d("RaltaRia", "index inside beforeTextChanged() = "
								+ index);
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Swaps the edited text into the position captured just before the change,
						// so the line keeps its place in the order.
						String t = textOut.getText().toString();
						arrayList.remove(index);
						Log.d("RaltaRia", "arrayList before removing element = "
								+ arrayList);
						arrayList.add(index, t);
						Log.d("RaltaRia", "arrayList after removing element = "
								+ arrayList);

					}

				});
				
				buttonRemove.setOnClickListener(new View.OnClickListener() {

					// remove btn
					@Override
					public void onClick(View v) {
						// Removes the first entry equal to the row's text, then detaches the row
						// view itself.
						arrayList.remove(textOut.getText().toString());
						((LinearLayout) addView.getParent()).removeView(addView);
					}
				});
				
				UprowTv.setOnClickListener(new View.OnClickListener() {
					
					// up row btn
					@Override
					public void onClick(View v) {
						// Row views sit at child index = list position + 2, so only rows past
						// child 2 can move up. For example, a row at child 4 is entry 2: the entry
						// is removed and reinserted at 1, and the view goes back in at child 3.
						int index = ((LinearLayout) addView.getParent()).indexOfChild(addView);
						if(index > 2){
							LinearLayout ll = ((LinearLayout) addView.getParent());
							String line = arrayList.get(index-2);
							arrayList.remove(index-2);
							ll.removeViewAt(index);
							arrayList.add((index-3), line);
							ll.addView(addView, index-1);
						}
					}
				});
				
				downrowTv.setOnClickListener(new View.OnClickListener() {
					
					// down row btn
					@Override
					public void onClick(View v) {
						// A row can move down unless it is the container's last child. For
						// example, a row at child 3 (entry 1) is removed, so the old entry 2
						// shifts to 1. Reinserting at 2 then places the line after it, and the
						// view is re-added at child 4.
						int index = ((LinearLayout) addView.getParent()).indexOfChild(addView);
						if(index < FragmentCreateRecipe3.this.container.getChildCount()-1){
							LinearLayout ll = ((LinearLayout) addView.getParent());
							String line = arrayList.get(index-2);
							arrayList.remove(index-2);
							ll.removeViewAt(index);
							arrayList.add((index-1), line);
							ll.addView(addView, index+1);
						}
					}
				});
				

				// The row view is built above in every case, but it is attached and recorded only
				// when the input has non-blank text. Blank input only shows a toast.
				if (textIn.getText().toString().trim().length() < 1) {
					Toast.makeText(getActivity(), "please enter text", Toast.LENGTH_LONG)
							.show();
				} else {
					// The list append and the view append happen together, so list order matches
					// row order.
					arrayList.add(textIn.getText().toString());
					textIn.setText("");
					FragmentCreateRecipe3.this.container.addView(addView);

				}
			}
		});

		// Returns to the previous step for the same recipe without writing the lines anywhere.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentEditRecipe2 fragobj = new FragmentEditRecipe2(mContext,
						recipe_id, recipe_name);
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction()
						.replace(R.id.frame_container, fragobj).commit();

			}
		});

		header_more_icon_LinearLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Gives brief press feedback: the header gets a highlight background that
						// is cleared after 200 ms. setBackground exists only from Jelly Bean
						// onward, so older versions use setBackgroundDrawable.
						header_more_icon_LinearLayout
								.setBackgroundResource(R.drawable.header_other_layout);
						final Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@SuppressLint("NewApi")
							@Override
							public void run() {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
									header_more_icon_LinearLayout
											.setBackground(null);
								else
									header_more_icon_LinearLayout
											.setBackgroundDrawable(null);
							}
						}, 200);

						savetag = "save";
						// With an empty list, pending text becomes the only line and the field is
						// cleared, so the append in the next block is skipped. These checks
						// compare against "" without trimming, unlike the add button, so
						// whitespace-only input is saved.
						if (FragmentCreateRecipe3.arrayList.size() == 0
								&& !textIn.getText().toString().equals("")) {
							FragmentCreateRecipe3.arrayList.add(textIn
									.getText().toString());
							textIn.setText("");
						}
						if (FragmentCreateRecipe3.arrayList.size() > 0) {
							// If the list already has lines, pending text that was typed but not
							// added is appended before saving, and the field is cleared.
							if (!textIn.getText().toString().equals("")) {
								FragmentCreateRecipe3.arrayList.add(textIn
										.getText().toString());
								textIn.setText("");
							}
							// Online, navigation is left to SaveRecipeLongTask.onPostExecute,
							// which runs after the upload. Offline, the local rows are replaced
							// and the detail screen opens at once.
							if (Utils.isInternetAvailable(mContext)) {
								new SaveRecipeLongTask().execute();
							} else {
								// Deletes the recipe's stored lines first, so the loop writes the
								// whole current list fresh. Line numbers are 1-based strings; for
								// example, the third entry is stored as "3".
								dbHelper.deleteRecipe3Instruction(user_email, recipe_id);
								for (int i = 0; i < arrayList.size(); i++) {
									String no = Integer.toString(i + 1);
									dbHelper.insertInRecipe3Table(recipe_id,
											user_email, arrayList.get(i)
													.toString(), no, "a");
								}
								FragmentDetailRecipe fragobj = new FragmentDetailRecipe(
										mContext, recipe_id, recipe_name);

								FragmentManager fragmentManager = getFragmentManager();
								fragmentManager
										.beginTransaction()
										.replace(R.id.frame_container, fragobj)
										.commit();
							}
						} else {

							// With no lines to save, goes straight to the detail screen without
							// touching the server or the database.
							FragmentDetailRecipe fragobj = new FragmentDetailRecipe(
									mContext, recipe_id, recipe_name);

							FragmentManager fragmentManager = getFragmentManager();
							fragmentManager
									.beginTransaction()
									.replace(R.id.frame_container, fragobj)
									.commit();
						}
					}
				});

		// Follows the same save flow as the header icon, but "next" sends the user to nextStep()
		// instead of the detail screen.
		nextbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				savetag = "next";
				if (FragmentCreateRecipe3.arrayList.size() == 0
						&& !textIn.getText().toString().equals("")) {
					FragmentCreateRecipe3.arrayList.add(textIn.getText()
							.toString());

					textIn.setText("");
				}
				if (FragmentCreateRecipe3.arrayList.size() > 0) {
					if (!textIn.getText().toString().equals("")) {
						FragmentCreateRecipe3.arrayList.add(textIn.getText()
								.toString());
						textIn.setText("");
					}

					if (Utils.isInternetAvailable(mContext)) {
						new SaveRecipeLongTask().execute();
					} else {
						dbHelper.deleteRecipe3Instruction(user_email, recipe_id);
						for (int i = 0; i < arrayList.size(); i++) {
							String no = Integer.toString(i + 1);
							dbHelper.insertInRecipe3Table(recipe_id,
									user_email,
									FragmentCreateRecipe3.arrayList.get(i)
											.toString(), no, "a");
						}
						Fragment fragobj = nextStep();

						FragmentManager fragmentManager = getFragmentManager();
						fragmentManager
								.beginTransaction()
								.replace(R.id.frame_container, fragobj)
								.commit();
					}
				} else {
					Fragment fragobj = nextStep();

					FragmentManager fragmentManager = getFragmentManager();
					fragmentManager.beginTransaction()
							.replace(R.id.frame_container, fragobj).commit();
				}

			}
		});
		return rootView;
	}

	/** The step after this one; the edit twin goes on to FragmentEditRecipe4. */
	Fragment nextStep() {
		return new FragmentCreateRecipe4(mContext, recipe_id, recipe_name);
	}

	/**
	 * Fetches the account with a GET to the account endpoint. On ApiResultStatus 0, it stores
	 * AllowedRecipes and StoredRecipes from the nested Result into preferences.
	 */
	class AccountDetailTask extends AsyncTask<String, String, String> {
		private String Error = null;
		Dialog dialog;
		String respStr;
		int statusCode = -1;
		String code, msg;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {

			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					System.getProperty("http.agent"));
			String url = AppConstants.API_SERVER_URL + "account";
			HttpGet httpget = new HttpGet(url);
			httpget.setHeader("Authorization", auth);

			try {
				HttpResponse resp = httpClient.execute(httpget);
				statusCode = resp.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(resp.getEntity());
			} catch (Exception ex) {
				Error = ex.getMessage();
				try {
					dialog.cancel();
				} catch (Exception e) {
				}

			}
			// respStr stays null when the request throws.
			return respStr;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				// A 401 clears the stored token and starts the login screen in a fresh task.
				// Parsing of the response still runs afterwards.
				if (statusCode == 401) {
					preferences.edit().putString("auth", "").commit();
					Intent in = new Intent(mContext, LoginActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().startActivity(in);
				}
				JSONObject obj = new JSONObject(result);
				int ApiResultStatus = obj.getInt("ApiResultStatus");

				if (ApiResultStatus == 0) {

					String Result = obj.getString("Result");

					// Result holds a JSON string, so it is parsed a second time to reach the
					// counts.
					final JSONObject obj1 = new JSONObject(Result);
					int allowedRecipe = obj1.getInt("AllowedRecipes");
					int storedRecipe = obj1.getInt("StoredRecipes");
					preferences.edit().putInt("allowedRecipes", allowedRecipe)
							.commit();
					preferences.edit().putInt("storedRecipes", storedRecipe)
							.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class SaveRecipeLongTask extends AsyncTask<String, String, String> {
		private String Error = null;
		Dialog dialog;
		String respStr;
		int statusCode = -1;
		String code, msg;
		/**
		 * The URL is fixed when the task is constructed, using the current recipe_id.
		 */
		String url = AppConstants.API_SERVER_URL + "recipe/" + recipe_id
				+ "/instruction";

		@Override
		protected void onPreExecute() {
			// The non-cancelable progress dialog blocks input until onPostExecute cancels it.
			dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					System.getProperty("http.agent"));
			HttpPut httpPost = new HttpPut(url);
			httpPost.setHeader("Authorization", auth);
			httpPost.setHeader("Content-Type", "application/json");
			try {
				JSONArray jsArray = new JSONArray();

				// The body is a JSON array in list order, and each PUT sends the whole list. For
				// example, lines "Boil" and "Serve" become
				// [{"LineNumber":1,"Text":"Boil"},{"LineNumber":2,"Text":"Serve"}].
				for (int i = 0; i < FragmentCreateRecipe3.arrayList.size(); i++) {
					JSONObject jsobj = new JSONObject();
					jsobj.put("LineNumber", i + 1);
					jsobj.put("Text",
							FragmentCreateRecipe3.arrayList.get(i).toString());
					jsArray.put(jsobj);
				}
				StringEntity se = new StringEntity(jsArray.toString(), "UTF-8");
				httpPost.setEntity(se);

				HttpResponse resp = httpClient.execute(httpPost);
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
		protected void onPostExecute(String result) {
			// The dialog is closed before anything else, so every outcome, including failure, ends
			// the blocking state.
			dialog.cancel();
			// The same 401 handling as in AccountDetailTask. The response is still parsed after
			// the login screen starts.
			if (statusCode == 401) {
				preferences.edit().putString("auth", "").commit();
				Intent in = new Intent(mContext, LoginActivity.class);
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(in);
			}

			try {
				JSONObject obj = new JSONObject(result);
				int ApiResultStatus = obj.getInt("ApiResultStatus");
				// The app navigates only when ApiResultStatus is 0. On any other result, or a
				// parse failure (told to the user), the user stays on this screen.
				if (ApiResultStatus == 0) {
					// After a save from the header icon, refreshes the account counts in the
					// background and opens the detail screen. After next, moves on to nextStep().
					if (savetag.equals("save")) {
						new AccountDetailTask().execute();
						FragmentDetailRecipe fragobj = new FragmentDetailRecipe(
								mContext, recipe_id, recipe_name);

						FragmentManager fragmentManager = getFragmentManager();
						fragmentManager
								.beginTransaction()
								.replace(R.id.frame_container, fragobj)
								.commit();
					} else {
						Fragment fragobj = nextStep();

						FragmentManager fragmentManager = getFragmentManager();
						fragmentManager
								.beginTransaction()
								.replace(R.id.frame_container, fragobj)
								.commit();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, "Please check your internet connection.", Toast.LENGTH_LONG).show();
			}
		}
	}

}
