/*
 * Shows the signed-in user's cuisines in a list and lets them sort, add, rename and delete entries
 * through a remote JSON API, falling back to a local database copy when there is no connection.
 * onCreateView wires the header, sort, add, edit and delete controls and then loads rows either
 * with CuisinesTask or from DBHelper. cuisineList holds one map per row and selectedlist holds one
 * Data per row; every load path, the adapter and the selection callback read these two lists. Each
 * network change runs in an AsyncTask that shows a blocking progress dialog, sends the request
 * with the stored auth header, and on success rebuilds the adapter from the updated list. A 401
 * reply from any task clears the stored auth and opens LoginActivity.
 */
package com.torlaza.raltaria;

import com.torlaza.raltaria.other.AppConstants;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaza.raltaria.other.Data;
import com.torlaza.raltaria.other.ManageCategoryAdapter;
import com.raltaria.database.DBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint({ "NewApi", "ValidFragment" })
public class FragmentManageCuisines extends Fragment {
	Context mContext;
	ListView listView_title;

	ImageView header_more_icon;
	// Static, so every instance of this screen shares it; it is true while the top bar with Edit
	// and Delete is showing, and the header icon reads it to decide whether a tap opens that bar
	// or closes it and reloads.
	public static boolean toplayout;
	LinearLayout linearLayoutTop;
	LinearLayout LinearLayoutEdit;
	LinearLayout LinearLayoutDelete;
	RelativeLayout header_more_icon_LinearLayout;

	Button backbtn;
	Button addbtn;
	TextView headername;
	TextView headercount;

	ImageView namesortimgView;
	ImageView countSortImageView;
	EditText edt_Item2;
	// Sort direction toggles: while false, the next tap on the name header sorts with
	// MyComparatorAscForCategory; while true, it sorts with MyComparatorDescForCategory.
	// order_flag_count does the same for the count header.
	boolean order_flag;
	boolean order_flag_count;

	String auth, user_email;
	SharedPreferences preferences;

	// Inputs for AddLongTask and EditLongTask: the click handler sets them on the UI thread before
	// calling execute, and doInBackground reads them, so they must be set before the task starts.
	String adddate;
	String cuisine_name;

	// Server id of the row confirmed for deletion; DeleteLongTask appends it to its URL.
	int deleteid;
	// Position in cuisineList of the row chosen for Edit or Delete. It stays at -1 until a long
	// press, goes back to -1 when that row is deleted or the list is loaded again, and Edit and
	// Delete refuse to act while it is -1.
	int index = -1;
	// Server id and stored LastModified text of the row being renamed; EditLongTask sends both in
	// its PUT body.
	int id;
	String lastmodifydate;

	ActionBar actionBar;
	// Each row map has the keys "id" (Integer), "name" (String), "Recipes" (String), "mod_date"
	// (String) and "system" (Boolean). Every load path fills all five, which is what lets the
	// delete and edit handlers cast "system" to Boolean.
	ArrayList<HashMap> cuisineList = new ArrayList<HashMap>();
	// Static and shared with ManageCategoryAdapter. Each load path adds one Data per row of
	// cuisineList, and delete removes the entry at the same position, so the two lists keep the
	// same length.
	public static ArrayList<Data> selectedlist = new ArrayList<Data>();

	DBHelper dbHelper;

	// Keeps the given context for the DBHelper, shared preferences and adapters; onCreateView uses
	// the activity when none was given.
	public FragmentManageCuisines(Context context) {
		mContext = context;
	}

	// The system makes the screen again through this one when it restores it after the app's
	// process ended; onCreateView then takes the activity as the context.
	public FragmentManageCuisines() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.managecuisines, container,
				false);
		// A null here means the no-argument constructor was used; the activity then serves as the
		// context. setRetainInstance below keeps this instance, and with it cuisineList and index,
		// across configuration changes while the view is rebuilt.
		if (mContext == null)
			mContext = getActivity();
		// Save the fragment's state here
		setRetainInstance(true);

		dbHelper = new DBHelper(mContext);

		listView_title = (ListView) rootView.findViewById(R.id.listView_title);

		// The custom action bar view must be set before the two lookups below, because
		// header_more_icon and its layout come from the activity's views rather than from
		// rootView.
		actionBar = getActivity().getActionBar();
		actionBar.setCustomView(R.layout.custom_view_for_others);

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		header_more_icon = (ImageView) getActivity().findViewById(
				R.id.header_more_icon);
		linearLayoutTop = (LinearLayout) rootView
				.findViewById(R.id.linearLayoutTop);
		LinearLayoutEdit = (LinearLayout) rootView
				.findViewById(R.id.LinearLayoutEdit);
		LinearLayoutDelete = (LinearLayout) rootView
				.findViewById(R.id.LinearLayoutDelete);
		header_more_icon_LinearLayout = (RelativeLayout) getActivity()
				.findViewById(R.id.header_more_icon_LinearLayout);

		backbtn = (Button) rootView.findViewById(R.id.btn_back);
		addbtn = (Button) rootView.findViewById(R.id.btn_add);
		namesortimgView = (ImageView) rootView
				.findViewById(R.id.namesortimgview);
		headername = (TextView) rootView.findViewById(R.id.tv_name);
		headercount = (TextView) rootView.findViewById(R.id.tv_count);
		countSortImageView = (ImageView) rootView
				.findViewById(R.id.datesortimageview);

		// Tapping the name header sorts the list in place and toggles order_flag; with zero or one
		// row nothing happens.
		headername.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cuisineList.size() > 1) {
					if (!order_flag) {
						order_flag = true;
						namesortimgView
								.setBackgroundResource(R.drawable.up_arrow);
						Collections.sort(cuisineList,
								new MyComparatorAscForCategory());
						// A new adapter is built and set after each sort so the list shows the new
						// order. The callback has to be attached again, since it belongs to the
						// adapter being replaced.
						final ManageCategoryAdapter adapter = new ManageCategoryAdapter(
								mContext, cuisineList, listView_title,
								getActivity(), selectedlist);
						listView_title.setAdapter(adapter);
						// On a long-pressed row the adapter reports its name. The loop finds that
						// name in cuisineList ignoring case and keeps the last match, so with rows
						// "Thai" and "thai" index becomes 1 whichever was pressed. The callback
						// also opens the top bar.
						adapter.setCallbackListener(new ManageCategoryAdapter.CallbackListener() {
							@Override
							public void onItemSelected(String value) {
								linearLayoutTop.setVisibility(View.VISIBLE);
								header_more_icon_LinearLayout
										.setBackgroundResource(R.drawable.header_other_layout);
								toplayout = true;
								for (int i = 0; i < cuisineList.size(); i++) {
									if (value.equalsIgnoreCase(cuisineList
											.get(i).get("name").toString())) {
										index = i;
									}
								}
							}
						});
					} else {
						order_flag = false;
						namesortimgView
								.setBackgroundResource(R.drawable.arrow_icon);
						Collections.sort(cuisineList,
								new MyComparatorDescForCategory());
						final ManageCategoryAdapter adapter = new ManageCategoryAdapter(
								mContext, cuisineList, listView_title,
								getActivity(), selectedlist);
						listView_title.setAdapter(adapter);
						adapter.setCallbackListener(new ManageCategoryAdapter.CallbackListener() {
							@Override
							public void onItemSelected(String value) {
								linearLayoutTop.setVisibility(View.VISIBLE);
								header_more_icon_LinearLayout
										.setBackgroundResource(R.drawable.header_other_layout);
								toplayout = true;
								for (int i = 0; i < cuisineList.size(); i++) {
									if (value.equalsIgnoreCase(cuisineList
											.get(i).get("name").toString())) {
										index = i;
									}
								}
							}
						});
					}
				}
			}
		});

		// Same toggle as the name header, using CountComparatorAsc and CountComparatorDsc and the
		// count header's arrow.
		headercount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cuisineList.size() > 1) {
					if (!order_flag_count) {
						order_flag_count = true;
						countSortImageView
								.setBackgroundResource(R.drawable.up_arrow);
						Collections.sort(cuisineList, new CountComparatorAsc());
						final ManageCategoryAdapter adapter = new ManageCategoryAdapter(
								mContext, cuisineList, listView_title,
								getActivity(), selectedlist);
						listView_title.setAdapter(adapter);
						adapter.setCallbackListener(new ManageCategoryAdapter.CallbackListener() {
							@Override
							public void onItemSelected(String value) {
								linearLayoutTop.setVisibility(View.VISIBLE);
								header_more_icon_LinearLayout
										.setBackgroundResource(R.drawable.header_other_layout);
								toplayout = true;
								for (int i = 0; i < cuisineList.size(); i++) {
									if (value.equalsIgnoreCase(cuisineList
											.get(i).get("name").toString())) {
										index = i;
									}
								}
							}
						});
					} else {
						order_flag_count = false;
						countSortImageView
								.setBackgroundResource(R.drawable.arrow_icon);
						Collections.sort(cuisineList, new CountComparatorDsc());
						final ManageCategoryAdapter adapter = new ManageCategoryAdapter(
								mContext, cuisineList, listView_title,
								getActivity(), selectedlist);
						listView_title.setAdapter(adapter);
						adapter.setCallbackListener(new ManageCategoryAdapter.CallbackListener() {
							@Override
							public void onItemSelected(String value) {
								linearLayoutTop.setVisibility(View.VISIBLE);
								header_more_icon_LinearLayout
										.setBackgroundResource(R.drawable.header_other_layout);
								toplayout = true;
								for (int i = 0; i < cuisineList.size(); i++) {
									if (value.equalsIgnoreCase(cuisineList
											.get(i).get("name").toString())) {
										index = i;
									}
								}
							}
						});
					}
				}
			}
		});

		// Replaces this screen with FragmentSetting in frame_container.
		backbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Fragment fragment = new FragmentSetting(mContext);
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction()
						.replace(R.id.frame_container, fragment).commit();
			}
		});

		// Opens a non-cancelable dialog to name a new cuisine; only Add or Cancel can close it.
		addbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.coustom_layout_for_edit);
				dialog.setCancelable(false);

				TextView txt_title = (TextView) dialog
						.findViewById(R.id.txt_title);
				txt_title.setText("NAME YOUR NEW CUISINE");

				Button dialogButton = (Button) dialog
						.findViewById(R.id.btn_save);
				dialogButton.setText("Add");
				Button dialogButtonCancel = (Button) dialog
						.findViewById(R.id.dialogButtonCancel);
				edt_Item2 = (EditText) dialog.findViewById(R.id.edt_Item);
				edt_Item2.setHint("Create cuisine");

				dialogButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty name keeps the dialog open and shows a toast; any non-empty
						// text, even only spaces, goes on to the request.
						if (edt_Item2.getText().toString().length() > 0) {
							dialog.dismiss();

							// The creation time is formatted in UTC to the second, with a literal
							// T and no zone suffix, and sent as LastModified.
							SimpleDateFormat isoFormat = new SimpleDateFormat(
									"yyyy-MM-dd'T'HH:mm:ss");
							isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
							adddate = isoFormat.format(new Date());
							cuisine_name = edt_Item2.getText().toString();

							// Adding needs the network; when offline the dialog is already
							// dismissed, so the typed name is lost.
							if (Utils.isInternetAvailable(mContext)) {
								new AddLongTask().execute();
							} else {
								Toast.makeText(getActivity(),
										"Please check your internet connection.",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getActivity(), "Please enter Item",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

				dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});

		header_more_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap opens the top bar. A tap while it is open closes it and reloads
				// the whole list from the server, which also drops the current sort order and the
				// selection.
				if (!toplayout) {
					header_more_icon_LinearLayout
							.setBackgroundResource(R.drawable.header_other_layout);
					header_more_icon.setImageResource(R.drawable.header_more_icon);
					linearLayoutTop.setVisibility(View.VISIBLE);
					toplayout = true;
				} else {
					new CuisinesTask().execute();

					if (Build.VERSION.SDK_INT >= 16)
						header_more_icon_LinearLayout.setBackground(null);
					else
						header_more_icon_LinearLayout
								.setBackgroundDrawable(null);

					header_more_icon.setImageResource(R.drawable.header_more_icon);
					linearLayoutTop.setVisibility(View.GONE);
					toplayout = false;
				}
			}
		});

		LinearLayoutEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Edit needs at least one row and a long-pressed row; otherwise an alert explains
				// how to select one.
				if (cuisineList.size() > 0 && index > -1) {
					showEditDialog();
					linearLayoutTop.setVisibility(View.GONE);
				} else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							getActivity());

					// set title
					alertDialogBuilder.setTitle("Alert!");

					// set dialog message
					alertDialogBuilder
							.setMessage(
									"A row must be selected. To select a row, touch and hold the row for 1-2 seconds.")
							.setCancelable(false)
							.setPositiveButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											dialog.dismiss();
										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
					// show it
					alertDialog.show();
				}
			}
		});

		LinearLayoutDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Connectivity is checked before the selection, so when offline the offline alert
				// shows even if no row is selected.
				if (Utils.isInternetAvailable(getActivity())) {
					if (cuisineList.size() > 0 && index > -1) {
						// String.valueOf gives the text "null" rather than throwing if the row has
						// no name.
						String selectedName = String.valueOf(cuisineList.get(index)
								.get("name"));

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								getActivity());

						// set title
						alertDialogBuilder.setTitle("Are you sure?");

						// set dialog message
						alertDialogBuilder
								.setMessage(
										"Click 'Yes' to Delete '" + selectedName
												+ "'!")
								.setCancelable(false)
								.setPositiveButton(
										"Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog, int id) {
												dialog.dismiss();
												linearLayoutTop
														.setVisibility(View.GONE);

												// The row is read again from index when Yes is
												// pressed, and its "id" is parsed from text, so a
												// non-numeric id would throw here.
												HashMap map = cuisineList
														.get(index);
												deleteid = Integer
														.parseInt(map.get("id")
																.toString());
												// Rows whose system flag is true are never sent for
												// deletion; a toast is shown instead.
												boolean system = (Boolean) map
														.get("system");
												if (!system) {
													new DeleteLongTask()
															.execute();
												} else {
													Toast.makeText(
															mContext,
															"Can't delete this cuisine.",
															Toast.LENGTH_LONG).show();
												}
											}
										})
								.setNegativeButton(
										"No",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog, int id) {
												dialog.cancel();
												// Declining closes the top bar and clears the header
												// background, but leaves toplayout and index as they
												// were.
												linearLayoutTop
														.setVisibility(View.GONE);
												if (Build.VERSION.SDK_INT >= 16)
													header_more_icon_LinearLayout
															.setBackground(null);
												else
													header_more_icon_LinearLayout
															.setBackgroundDrawable(null);
											}
										});

						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();

						// show it
						alertDialog.show();
					} else {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								getActivity());

						// set title
						alertDialogBuilder.setTitle("Alert!");

						// set dialog message
						alertDialogBuilder
								.setMessage(
										"A row must be selected. To select a row, touch and hold the row for 1-2 seconds.")
								.setCancelable(false)
								.setPositiveButton("Cancel",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog, int id) {
												dialog.dismiss();
											}
										});

						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();
						// show it
						alertDialog.show();
					}
				} else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							getActivity());

					// set title
					alertDialogBuilder.setTitle("Alert!");

					// set dialog message
					alertDialogBuilder
							.setMessage(
									"You are currently offline. Cuisines can only be deleted in online mode.")
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();
				}
			}
		});

		// auth and user_email must be read before the load below: CuisinesTask sends auth as its
		// header, and the offline query filters by user_email. A missing key yields an empty
		// string.
		preferences = mContext.getSharedPreferences("raltaria",
				Context.MODE_PRIVATE);
		auth = preferences.getString("auth", "");
		user_email = preferences.getString("user_email", "");

		// Online, the server list replaces everything. Offline, rows come from the local cuisine
		// table, which this screen fills only with System entries.
		if (Utils.isInternetAvailable(mContext)) {
			new CuisinesTask().execute();
		} else {
			// When the cursor has no rows, the lists are left as they were and no adapter is set,
			// so the list stays empty on a first load.
			Cursor c = dbHelper.getAllCuisineData(user_email);

			if (c.moveToFirst()) {
				cuisineList.clear();
				selectedlist.clear();
				do {
					// Column order assumed: 0 id, 1 name, 2 recipes, 3 modified date, 4 system
					// flag stored as 1 for true; any other value reads as false.
					int id = c.getInt(0);
					String name = c.getString(1);
					String recipe = c.getString(2);
					String mod_date = c.getString(3);
					int sys = c.getInt(4);
					boolean system = false;

					if (sys == 1) {
						system = true;
					}
					// One Data per row, added in step with cuisineList.
					selectedlist.add(new Data("NOT SELECT", false, false));

					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("id", id);
					map.put("name", name);
					map.put("Recipes", recipe);
					map.put("mod_date", mod_date);
					map.put("system", system);
					cuisineList.add(map);

				} while (c.moveToNext());

				// Same adapter and selection callback as the sort handlers, built only after every
				// cursor row is in the list.
				final ManageCategoryAdapter adapter = new ManageCategoryAdapter(
						mContext, cuisineList, listView_title, getActivity(),
						selectedlist);
				listView_title.setAdapter(adapter);
				adapter.setCallbackListener(new ManageCategoryAdapter.CallbackListener() {
					@Override
					public void onItemSelected(String value) {
						linearLayoutTop.setVisibility(View.VISIBLE);
						header_more_icon_LinearLayout
								.setBackgroundResource(R.drawable.header_other_layout);
						toplayout = true;
						for (int i = 0; i < cuisineList.size(); i++) {
							if (value.equalsIgnoreCase(cuisineList.get(i)
									.get("name").toString())) {
								index = i;
							}
						}
					}
				});
			}
			// The cursor is closed whether or not it had rows.
			if (c != null && !c.isClosed())
				c.close();
		}

		listView_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				view.setSelected(true);
			}
		});

		listView_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.i("", "");
			}
		});

		return rootView;
	}

	// Opens the rename dialog for the row at index; callers must make sure index is above -1,
	// because get(index) would throw for -1.
	private void showEditDialog() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.coustom_layout_for_edit);
		dialog.setCancelable(false);

		TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
		txt_title.setText("NAME YOUR NEW CUISINES");

		Button dialogButton = (Button) dialog.findViewById(R.id.btn_save);
		dialogButton.setText("Edit");
		Button dialogButtonCancel = (Button) dialog
				.findViewById(R.id.dialogButtonCancel);
		edt_Item2 = (EditText) dialog.findViewById(R.id.edt_Item);

		// The field starts with the current name, and the cursor is placed at its end.
		HashMap map = cuisineList.get(index);
		edt_Item2.setText(map.get("name").toString());
		edt_Item2.setSelection(edt_Item2.getText().length());

		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (edt_Item2.getText().toString().length() > 0) {
					dialog.dismiss();

					// The row is read again at save time, so the id and date come from whatever
					// row index points to then.
					HashMap map = cuisineList.get(index);
					id = Integer.parseInt(map.get("id").toString());
					cuisine_name = edt_Item2.getText().toString();
					// The row's stored modified date is sent unchanged, not a new timestamp, so
					// the server receives the value it last returned for this row.
					lastmodifydate = map.get("mod_date").toString();

					boolean system = (Boolean) map.get("system");
					if (!system) {
						new EditLongTask().execute();
					} else {
						Toast.makeText(mContext,
								"Sorry! You can't edit system cuisine.", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(getActivity(), "Please enter Item",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	// Sends an HTTP DELETE for deleteid. On a 200 reply it removes the row and its Data and
	// rebuilds the adapter; any other status leaves the list untouched.
	class DeleteLongTask extends AsyncTask<String, String, String> {
		private String Error = null;
		int statusCode = -1;

		Dialog dialog;
		/**
		 * Per-instance URL; doInBackground appends the id once, which is enough because an
		 * AsyncTask instance can run only one time. With id 42 it becomes API_SERVER_URL +
		 * "cuisine/42".
		 */
		String url = AppConstants.API_SERVER_URL + "cuisine/";
		String respStr;
		String code, msg;

		@Override
		protected void onPreExecute() {
			dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {
			url = url + deleteid;
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.useragent",
					System.getProperty("http.agent"));
			HttpDelete request = new HttpDelete(url);
			// The stored auth string is sent as the Authorization header exactly as saved.
			request.setHeader("Authorization", auth);

			try {
				HttpResponse resp = httpClient.execute(request);
				statusCode = resp.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(resp.getEntity());
				System.out.println("OKAY!");
				Log.i("***************", respStr);
			} catch (Exception ex) {
				// When the request throws, statusCode stays -1 and respStr stays null, so
				// onPostExecute matches neither branch.
				Error = ex.getMessage();
				try {
					dialog.cancel();
				} catch (Exception ex2) {
				}
			}
			return respStr;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();

			// 401 clears the saved auth and starts LoginActivity with NEW_TASK and CLEAR_TASK,
			// which removes the existing activity stack.
			if (statusCode == 401) {
				preferences.edit().putString("auth", "").commit();
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				getActivity().startActivity(intent);
			}

			if (statusCode == 200) {
				// The row removed is the one at index when the reply arrives, which is the row
				// that was confirmed in the dialog. Its selection goes with it.
				cuisineList.remove(index);
				selectedlist.remove(index);
				index = -1;
				final ManageCategoryAdapter adapter = new ManageCategoryAdapter(
						mContext, cuisineList, listView_title, getActivity(),
						selectedlist);
				listView_title.setAdapter(adapter);
				adapter.setCallbackListener(new ManageCategoryAdapter.CallbackListener() {
					@Override
					public void onItemSelected(String value) {
						linearLayoutTop.setVisibility(View.VISIBLE);
						header_more_icon_LinearLayout
								.setBackgroundResource(R.drawable.header_other_layout);
						toplayout = true;
						for (int i = 0; i < cuisineList.size(); i++) {
							if (value.equalsIgnoreCase(cuisineList.get(i)
									.get("name").toString())) {
								index = i;
							}
						}
					}
				});
			}
		}
	}

	// Sends an HTTP PUT with the new name for the row with the given id, then replaces that row
	// with the server's copy.
	class EditLongTask extends AsyncTask<String, String, String> {
		private String Error = null;
		int statusCode = -1;

		Dialog dialog;
		String url = AppConstants.API_SERVER_URL + "cuisine/";
		String respStr;
		String code, msg;

		@Override
		protected void onPreExecute() {
			dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {
			url = url + id;
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.useragent",
					System.getProperty("http.agent"));

			HttpPut request = new HttpPut(url);
			request.setHeader("Authorization", auth);

			request.setHeader("Content-Type", "application/json");

			try {
				JSONObject jsonObject = new JSONObject();
				// Body example: {"Id":7,"Name":"Thai","LastModified":<stored mod_date>}.
				jsonObject.put("Id", id);
				jsonObject.put("Name", cuisine_name);
				jsonObject.put("LastModified", lastmodifydate);

				String dato = jsonObject.toString();
				StringEntity entity = new StringEntity(dato, "UTF-8");
				request.setEntity(entity);

				HttpResponse resp = httpClient.execute(request);
				statusCode = resp.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(resp.getEntity());
				System.out.println("OKAY!");
				Log.i("***************", respStr);
			} catch (Exception ex) {
				Error = ex.getMessage();
				try {
					dialog.cancel();
				} catch (Exception ex2) {
				}
			}
			return respStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.cancel();

			try {
				if (statusCode == 401) {
					preferences.edit().putString("auth", "").commit();
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					getActivity().startActivity(intent);
				}

				// When the request failed, result is null and this parse throws. The outer catch
				// swallows it, so the list and index stay unchanged. The same happens with a body
				// that is not JSON, including after a 401.
				JSONObject jsonObject = new JSONObject(result);
				int ApiResultStatus = jsonObject.getInt("ApiResultStatus");

				if (ApiResultStatus == 0) {
					// ApiResultStatus 0 marks success. getString turns the Result object back into
					// text, which is then parsed again as an object.
					String data = jsonObject.getString("Result");
					JSONObject jsonobj = new JSONObject(data);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("id", jsonobj.getInt("Id"));
					map.put("name", jsonobj.getString("Name"));
					map.put("system", jsonobj.getBoolean("System"));
					try {
						// A JSON null reads back as the text "null" and is stored as an empty
						// string; a missing key throws, and the catch stores an empty string too.
						String recipy = jsonobj.getString("Recipes");
						if (!recipy.equals("null"))
							map.put("Recipes", recipy);
						else
							map.put("Recipes", "");
					} catch (Exception e) {
						map.put("Recipes", "");
					}
					map.put("mod_date", jsonobj.getString("LastModified"));

					// The updated row goes back at the same position, so selectedlist keeps its
					// length; the list is then sorted with MyComparatorAscForCusines.
					cuisineList.remove(index);
					cuisineList.add(index, map);
					Collections.sort(cuisineList, new MyComparatorAscForCusines());

					final ManageCategoryAdapter adapter = new ManageCategoryAdapter(
							mContext, cuisineList, listView_title, getActivity(),
							selectedlist);
					listView_title.setAdapter(adapter);
					adapter.setCallbackListener(new ManageCategoryAdapter.CallbackListener() {
						@Override
						public void onItemSelected(String value) {
							linearLayoutTop.setVisibility(View.VISIBLE);
							header_more_icon_LinearLayout
									.setBackgroundResource(R.drawable.header_other_layout);
							toplayout = true;
							for (int i = 0; i < cuisineList.size(); i++) {
								if (value.equalsIgnoreCase(cuisineList.get(i)
										.get("name").toString())) {
									index = i;
								}
							}
						}
					});
				}
			} catch (Exception e) {
			}
		}
	}

	// Sends an HTTP POST with the new name and UTC timestamp; on success it appends the server's
	// row and one Data, sorts and rebuilds the adapter.
	class AddLongTask extends AsyncTask<String, String, String> {

		private String Error = null;
		int statusCode = -1;

		Dialog dialog;
		String url = AppConstants.API_SERVER_URL + "cuisine/";
		String respStr;
		String code, msg;

		@Override
		protected void onPreExecute() {
			dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.useragent",
					System.getProperty("http.agent"));

			HttpPost request = new HttpPost(url);
			request.setHeader("Authorization", auth);

			request.setHeader("Content-Type", "application/json");

			try {
				JSONObject jsonObject = new JSONObject();
				// Body example: {"Name":"Thai","LastModified":adddate}, with no Id, which the
				// server returns in Result.
				jsonObject.put("Name", cuisine_name);
				jsonObject.put("LastModified", adddate);

				String dato = jsonObject.toString();
				StringEntity entity = new StringEntity(dato, "UTF-8");
				request.setEntity(entity);

				HttpResponse resp = httpClient.execute(request);
				statusCode = resp.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(resp.getEntity());
				System.out.println("OKAY!");
				Log.i("***************", respStr);
			} catch (Exception ex) {
				Error = ex.getMessage();
				try {
					dialog.cancel();
				} catch (Exception ex2) {
				}
			}
			return respStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.cancel();

			try {
				if (statusCode == 401) {
					preferences.edit().putString("auth", "").commit();
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					getActivity().startActivity(intent);
				}

				JSONObject jsonObject = new JSONObject(result);
				int ApiResultStatus = jsonObject.getInt("ApiResultStatus");

				if (ApiResultStatus == 0) {
					String data = jsonObject.getString("Result");
					JSONObject jsonobj = new JSONObject(data);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("id", jsonobj.getInt("Id"));
					map.put("name", jsonobj.getString("Name"));
					map.put("system", jsonobj.getBoolean("System"));
					try {
						String recipy = jsonobj.getString("Recipes");
						if (!recipy.equals("null"))
							map.put("Recipes", recipy);
						else
							map.put("Recipes", "");
					} catch (Exception e) {
						map.put("Recipes", "");
					}
					map.put("mod_date", jsonobj.getString("LastModified"));

					// The new row and its Data are both appended at the end before sorting, so the
					// two lists grow together.
					cuisineList.add(map);
					selectedlist.add(new Data("NOT SELECT", false, false));

					Collections.sort(cuisineList, new MyComparatorAscForCusines());

					final ManageCategoryAdapter adapter = new ManageCategoryAdapter(
							mContext, cuisineList, listView_title, getActivity(),
							selectedlist);
					listView_title.setAdapter(adapter);
					adapter.setCallbackListener(new ManageCategoryAdapter.CallbackListener() {
						@Override
						public void onItemSelected(String value) {
							linearLayoutTop.setVisibility(View.VISIBLE);
							header_more_icon_LinearLayout
									.setBackgroundResource(R.drawable.header_other_layout);
							toplayout = true;
							for (int i = 0; i < cuisineList.size(); i++) {
								if (value.equalsIgnoreCase(cuisineList.get(i)
										.get("name").toString())) {
									index = i;
								}
							}
						}
					});
				}
			} catch (Exception e) {
			}
		}
	}

	// Fetches the full cuisine list with an HTTP GET, rebuilds cuisineList and selectedlist from
	// it, and writes System entries to the local table for offline use.
	class CuisinesTask extends AsyncTask<String, String, String> {
		private String Error = null;
		int statusCode = -1;

		Dialog dialog;
		/**
		 * This URL has no trailing slash, unlike the add, edit and delete URLs.
		 */
		String url = AppConstants.API_SERVER_URL + "cuisine";
		String respStr;
		String code, msg;

		@Override
		protected void onPreExecute() {
			dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.useragent",
					System.getProperty("http.agent"));
			HttpGet request = new HttpGet(url);
			request.setHeader("Authorization", auth);

			try {
				HttpResponse resp = httpClient.execute(request);
				statusCode = resp.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(resp.getEntity());
				System.out.println("OKAY!");
				Log.i("***************", respStr);
			} catch (Exception ex) {
				Error = ex.getMessage();
				try {
					dialog.cancel();
				} catch (Exception ex2) {
				}
			}
			return respStr;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();

			try {
				if (statusCode == 401) {
					preferences.edit().putString("auth", "").commit();
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					getActivity().startActivity(intent);
				}

				JSONObject jsonObject = new JSONObject(result);
				int ApiResultStatus = jsonObject.getInt("ApiResultStatus");

				// Both lists are cleared only after a successful status, so a failed reload keeps
				// the rows already shown.
				if (ApiResultStatus == 0) {
					cuisineList.clear();
					selectedlist.clear();
					// Positions change after a reload, so the old selection is dropped and Edit
					// and Delete ask for a new long press.
					index = -1;
					JSONArray array = jsonObject.getJSONArray("Result");

					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonobj = array.getJSONObject(i);

						selectedlist.add(new Data("NOT SELECT", false, false));

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("id", jsonobj.getInt("Id"));
						map.put("name", jsonobj.getString("Name"));
						map.put("system", jsonobj.getBoolean("System"));
						// The local table stores the flag as an int: 1 for System, 0 otherwise,
						// matching the offline read that maps 1 to true.
						int sys = 0;
						if (jsonobj.getBoolean("System")) {
							sys = 1;
						}
						// Starts empty and is set back to empty when the server sends null, so the
						// local table never stores the text "null"; if reading Recipes throws, the
						// catch leaves it at "".
						String recipy = "";
						try {
							recipy = jsonobj.getString("Recipes");
							if (!recipy.equals("null"))
								map.put("Recipes", recipy);
							else {
								map.put("Recipes", "");
								recipy = "";
							}
						} catch (Exception e) {
							map.put("Recipes", "");
						}
						map.put("mod_date", jsonobj.getString("LastModified"));

						// only system cuisines are cached locally
						if (jsonobj.getBoolean("System"))
							dbHelper.insertInCuisineTable(user_email,
									jsonobj.getInt("Id"),
									jsonobj.getString("Name"), recipy,
									jsonobj.getString("LastModified"), sys);

						cuisineList.add(map);
					}

					// Rows are sorted once after the loop; selectedlist is not reordered, and
					// every entry in it is the same initial Data.
					Collections.sort(cuisineList, new MyComparatorAscForCusines());

					final ManageCategoryAdapter adapter = new ManageCategoryAdapter(
							mContext, cuisineList, listView_title, getActivity(),
							selectedlist);
					listView_title.setAdapter(adapter);
					adapter.setCallbackListener(new ManageCategoryAdapter.CallbackListener() {
						@Override
						public void onItemSelected(String value) {
							linearLayoutTop.setVisibility(View.VISIBLE);
							header_more_icon_LinearLayout
									.setBackgroundResource(R.drawable.header_other_layout);
							toplayout = true;
							for (int i = 0; i < cuisineList.size(); i++) {
								if (value.equalsIgnoreCase(cuisineList.get(i)
										.get("name").toString())) {
									index = i;
								}
							}
						}
					});
				}
			} catch (Exception e) {
				// Parse failures, including a null result after a failed request, are only
				// printed; the list keeps its previous contents.
				e.printStackTrace();
			}
		}
	}
}
