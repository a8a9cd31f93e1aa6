/*
 * Shows the items of one shopping list in an expandable list and lets the user add, edit, delete,
 * tick and sort them. With a connection it reads and writes the server's REST endpoints through
 * AsyncTasks; without one it uses the local DBHelper tables. Every load, online or offline, clears
 * and refills allDataList with one row map per item behind a blank placeholder at position 0, and
 * refills rowSelection and checkedList in step, so a position means the same row in all three. A
 * long-press stores the chosen position in index, which the edit, delete and purchase options on
 * the top bar then read; a checkbox change stores its position in index2 for
 * LongTaskShoppingItemEdit. Successful server creates, deletes and dialog edits mirror the change
 * into local rows and then rerun LongTaskShoppingItems to rebuild the list.
 */
package com.torlaza.raltaria;

import com.torlaza.raltaria.other.AppConstants;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaza.raltaria.ExpandableListAdapter.CallbackListener;
import com.torlaza.raltaria.other.Data;
import com.raltaria.database.DBHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment holding the item list of one shopping list, identified by the server id string ID.
 * Its row state lives in fields that the view callbacks, the dialogs and the inner AsyncTask
 * classes read and replace in turn. The tasks' doInBackground methods also read allDataList, index
 * and the dialog's EditText fields directly.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class MyShoppingListItem extends Fragment implements OnClickListener {

	SharedPreferences preferences;

	// Both come from the private "raltaria" preferences and default to empty strings. auth goes
	// out as the Authorization header of every request, and user_email is the first argument of
	// the DBHelper calls that read or write items.
	String user_email, auth;

	// Row maps (HashMap<String, Object>) with the keys id, name, amount, unit, store, Cost,
	// Recipe, Coupon and rowid, plus status on rows built from the database. Whenever any item is
	// loaded, position 0 holds a placeholder with empty strings and rowid -1, and the items follow
	// from position 1. Cost is a Double on item rows but an empty string on the placeholder.
	ArrayList allDataList = new ArrayList();
	// These four lists hold one entry per item and no placeholder, so entry i matches allDataList
	// position i + 1, and the onItemSelected callbacks that search arrayListcbname add that 1
	// back. Sorting reorders allDataList only and leaves these in load order.
	ArrayList<String> arrayListId = new ArrayList<String>();
	ArrayList<String> arrayListcbname = new ArrayList<String>();
	ArrayList<String> arrayListAmount = new ArrayList<String>();
	ArrayList<String> arrayListUnit = new ArrayList<String>();
	// One Data per allDataList position. isSelected is the purchased tick the adapter draws and
	// the value sent as Have; isSelected2 marks the row picked by a long-press. Being static, the
	// list outlives the fragment instance, so each load clears and refills it.
	public static ArrayList<Data> rowSelection = new ArrayList<Data>();
	// Parallel to allDataList, like rowSelection.
	public static ArrayList<Data> checkedList = new ArrayList<Data>();
	// Selected row in allDataList, or -1 when nothing has been long-pressed since the screen opened
	// or the server's rows last loaded. Edit, delete and purchase all refuse to act while it is -1.
	int index = -1;
	// Position in allDataList of the row whose checkbox last changed, as passed to onCheckChanged.
	// LongTaskShoppingItemEdit uses it instead of index whenever the edit dialog's item field is
	// empty or released.
	int index2 = -1;

	// Each flag sets the direction of one sort option for its next tap. While false, the next tap
	// sorts ascending and sets the flag; while true, it sorts descending and clears it. order_flag
	// belongs to orderByName, order_flag_amount to orderByAdded and order_flag_unit to
	// orderBystore, and all start false, so a first tap sorts ascending.
	boolean order_flag, order_flag_amount, order_flag_unit;
	DBHelper dbHelper;
	// Set to true by every long-press and reset to false each time the view is created.
	public static boolean flagCheck = false;
	// The tick last chosen through the purchase option, reset to false when the view is created.
	// Offline checkbox edits, offline inserts and the local copy of a server-created item pass
	// this value to DBHelper as the tick.
	public static boolean checkBox = false;
	ImageView header_more_icon;
	EditText edt_Item, edt_Item2, edt_amout, edt_unit, edt_cost, edt_recipe,
			edt_coupon, amountEditText, unitEditText, edt_store;
	ExpandableListView listView_title;
	LinearLayout linearLayoutTop, LinearLayoutEdit, LinearLayoutDelete,
			LinearLayoutpurchage;
	RelativeLayout header_more_icon_LinearLayout;
	// ID is the shopping list's server id as a decimal string, parsed with Integer.parseInt and
	// placed in every endpoint path. Name is shown upper-cased as the screen title.
	String ID, Name;

	Context context;
	// Local key of the list for DBHelper item queries. It starts as the server id parsed from ID
	// and is replaced by the local row id from getLocalRowId while LongTaskShoppingItems loads
	// items.
	int loc_id;

	// Used when the system re-creates the fragment; ID and Name then stay null until onCreateView
	// reads them from the arguments.
	public MyShoppingListItem() {

	}

	// constructor
	public MyShoppingListItem(Context context, String shoping_id,
			String shoping_name) {
		// This context only serves until the view is created, where it is replaced by
		// getActivity().
		this.context = context;
		ID = shoping_id;
		Name = shoping_name;
		// The arguments must be set before the fragment is attached, which doing it in the
		// constructor ensures.
		Bundle args = new Bundle();
		args.putString("ID", shoping_id);
		args.putString("Name", shoping_name);
		setArguments(args);
	}

	// True while the top option bar with edit, delete and purchase is showing. The header icon
	// toggles it and a long-press selection sets it.
	boolean toplayout;

	// Builds the screen in a fixed order. It restores ID and Name, resets the shared flags and
	// selection, reads the credentials and sets up the action bar. It then wires the sort, header
	// and option handlers and loads the items from the server or the database. The handlers read
	// listView_title and allDataList only when clicked, after this method has assigned them.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_shoping_item,
				container, false);

		// The retained instance keeps ID and Name across configuration changes; the context is
		// the activity now showing it. When the system re-creates the fragment through the
		// no-argument constructor, ID and Name come from its arguments.
		setRetainInstance(true);
		context = getActivity();
		if (ID == null) {
			ID = getArguments().getString("ID");
			Name = getArguments().getString("Name");
		}

		// Cleared on every view creation, so no earlier long-press or purchase tick carries into
		// this view.
		flagCheck = false;
		checkBox = false;
		index = -1;
		index2 = -1;

		preferences = getActivity().getSharedPreferences(
				"raltaria", Context.MODE_PRIVATE);
		auth = preferences.getString("auth", "");
		user_email = preferences.getString("user_email", "");

		// Integer.parseInt throws NumberFormatException if ID is not a whole number, and the view
		// is then not created.
		int shoping_id = Integer.parseInt(ID);
		dbHelper = new DBHelper(context);
		dbHelper.getLocalRowId(user_email, shoping_id);

		loc_id = shoping_id;

		// The header icon and its background layout below are looked up in the activity's views,
		// not in rootView, after the custom action bar view has been set.
		ActionBar mActionBar = getActivity().getActionBar();
		mActionBar.setCustomView(R.layout.custom_view_for_others);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);

		header_more_icon = (ImageView) getActivity().findViewById(
				R.id.header_more_icon);
		linearLayoutTop = (LinearLayout) rootView
				.findViewById(R.id.linearLayoutTop);
		LinearLayoutEdit = (LinearLayout) rootView
				.findViewById(R.id.LinearLayoutEdit);
		LinearLayoutDelete = (LinearLayout) rootView
				.findViewById(R.id.LinearLayoutDelete);
		LinearLayoutpurchage = (LinearLayout) rootView
				.findViewById(R.id.LinearLayoutPurchage);

		header_more_icon_LinearLayout = (RelativeLayout) getActivity()
				.findViewById(R.id.header_more_icon_LinearLayout);

		final TextView orderbyTv = (TextView) rootView
				.findViewById(R.id.orderbyTv);
		final TextView orderByAdded = (TextView) rootView
				.findViewById(R.id.orderByAdded);
		final TextView orderByName = (TextView) rootView.findViewById(R.id.orderByName);
		final TextView orderBystore = (TextView) rootView
				.findViewById(R.id.orderByStore);
		
		final LinearLayout orderbyLayout = (LinearLayout) rootView.findViewById(R.id.selectOrderByLayout);
		
		// Toggles the sort options panel; orderbyFlag records whether this label last showed it.
		orderbyTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!orderbyFlag){
					orderbyLayout.setVisibility(View.VISIBLE);
					orderbyFlag = true;
				}else{
					orderbyLayout.setVisibility(View.GONE);
					orderbyFlag = false;
				}
				
			}
		});
		
		

		// Sorts with the orderByAdded option, alternating AmountComparatorAsc and
		// AmountComparatorDsc on each tap, then rebuilds the adapter so the list shows the new
		// order.
		orderByAdded.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				orderbyTv.setText(orderByAdded.getText());
				orderbyLayout.setVisibility(View.GONE);
				
				// The copy must be taken before sorting, because orderTicks looks up each row's
				// old position in it.
				ArrayList before = new ArrayList(allDataList);
				if (!order_flag_amount) {
					order_flag_amount = true;
					Collections.sort(allDataList, new AmountComparatorAsc());
				} else {
					order_flag_amount = false;
					// The descending branch moves the last element to index 0 after sorting, so a
					// single leading row is kept ahead of the items. An empty list has no row to
					// move.
					Collections.sort(allDataList, new AmountComparatorDsc());

					if (allDataList.size() > 0) {
						HashMap<String, Object> lastRow = (HashMap<String, Object>) allDataList
								.get(allDataList.size() - 1);
						allDataList.remove(allDataList.size() - 1);
						allDataList.add(0, lastRow);
					}
				}
				// Ticks must be realigned before the new adapter is built; otherwise each row
				// would show the tick of whatever row sat at its position before the sort.
				orderTicks(before);

				// create expandable list view
				final ExpandableListAdapter adapter = new ExpandableListAdapter(
						getActivity(), allDataList, listView_title, rowSelection);
				// The adapter is new, so its callbacks have to be registered again; they behave
				// like the ones set at load time.
				listView_title.setAdapter(adapter);
				adapter.setCallbackListener(new CallbackListener() {

					// id is an allDataList position. Online, LongTaskShoppingItemEdit sends the
					// row, taking its checkbox branch because edt_Item2 is null unless the edit
					// dialog is open or its online save is still running. Offline, the row is
					// written straight to the database with type e and the shared checkBox value.
					@Override
					public void onCheckChanged(int id) {
						System.out.println();
						index2 = id;

						if (Utils.isInternetAvailable(context)) {
							new LongTaskShoppingItemEdit().execute();
						} else {
							HashMap<String, Object> mapShopItem = (HashMap<String, Object>) allDataList
									.get(index2);

							// The cast unboxes the Integer stored under rowid; for a server row
							// with no offline copy it is -1.
							int rowId = (int) (mapShopItem.get("rowid"));

							dbHelper.editShopingItem(user_email, rowId,
									mapShopItem.get("name").toString(),
									mapShopItem.get("amount").toString(),
									mapShopItem.get("unit").toString(),
									mapShopItem.get("Recipe").toString(),
									mapShopItem.get("Coupon").toString(),
									mapShopItem.get("store").toString(),
									mapShopItem.get("Cost").toString(), "e",
									checkBox);
						}

					}

					// Shows the option bar and finds the row by a case-insensitive name match over
					// allDataList. With duplicate names the last match wins: rows "Milk" at 2 and
					// "milk" at 5 give index 5.
					@Override
					public void onItemSelected(String title) {
						linearLayoutTop.setVisibility(View.VISIBLE);
						header_more_icon_LinearLayout
								.setBackgroundResource(R.drawable.header_other_layout);
						toplayout = true;

						// get selected item index
						for (int i = 0; i < allDataList.size(); i++) {

							if (title.equalsIgnoreCase(((HashMap<String, Object>) allDataList
									.get(i)).get("name").toString())) {
								index = i;
							}
						}

					}

				});

			}
		});
		
		
		// Same scheme as the orderByAdded option, using order_flag with MyComparator and
		// MyComparatorDisending.
		orderByName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				orderbyTv.setText(orderByName.getText());
				orderbyLayout.setVisibility(View.GONE);
				
				ArrayList before = new ArrayList(allDataList);
				if (!order_flag) {
					order_flag = true;
					Collections.sort(allDataList, new MyComparator());
				} else {
					order_flag = false;
					Collections.sort(allDataList,
							new MyComparatorDisending());

					if (allDataList.size() > 0) {
						HashMap<String, Object> lastRow = (HashMap<String, Object>) allDataList
								.get(allDataList.size() - 1);
						allDataList.remove(allDataList.size() - 1);
						allDataList.add(0, lastRow);
					}
				}
				// Realigns the ticks with the new order before the adapter reads them.
				orderTicks(before);

				// create expandable list view
				final ExpandableListAdapter adapter = new ExpandableListAdapter(
						getActivity(), allDataList, listView_title, rowSelection);
				listView_title.setAdapter(adapter);
				adapter.setCallbackListener(new CallbackListener() {

					@Override
					public void onCheckChanged(int id) {
						System.out.println();
						// Stored before the task starts, because the task reads index2 on its
						// background thread.
						index2 = id;

						if (Utils.isInternetAvailable(context)) {
							new LongTaskShoppingItemEdit().execute();
						} else {
							HashMap<String, Object> mapShopItem = (HashMap<String, Object>) allDataList
									.get(index2);

							int rowId = (int) (mapShopItem.get("rowid"));

							dbHelper.editShopingItem(user_email, rowId,
									mapShopItem.get("name").toString(),
									mapShopItem.get("amount").toString(),
									mapShopItem.get("unit").toString(),
									mapShopItem.get("Recipe").toString(),
									mapShopItem.get("Coupon").toString(),
									mapShopItem.get("store").toString(),
									mapShopItem.get("Cost").toString(), "e",
									checkBox);
						}

					}

					@Override
					public void onItemSelected(String title) {
						linearLayoutTop.setVisibility(View.VISIBLE);
						header_more_icon_LinearLayout
								.setBackgroundResource(R.drawable.header_other_layout);
						toplayout = true;

						// get selected item index
						for (int i = 0; i < allDataList.size(); i++) {

							// Matches names in allDataList directly, so the position needs no
							// offset, unlike the arrayListcbname searches that add 1.
							if (title.equalsIgnoreCase(((HashMap<String, Object>) allDataList
									.get(i)).get("name").toString())) {
								index = i;
							}
						}

					}

				});

			}
		});

		// Same scheme again, with order_flag_unit and the Unit comparators.
		orderBystore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				orderbyTv.setText(orderBystore.getText());
				orderbyLayout.setVisibility(View.GONE);
				
				ArrayList before = new ArrayList(allDataList);
				if (!order_flag_unit) {
					order_flag_unit = true;
					Collections.sort(allDataList, new UnitComparatorAsc());
				} else {
					order_flag_unit = false;
					Collections.sort(allDataList, new UnitComparatorDsc());

					if (allDataList.size() > 0) {
						HashMap<String, Object> lastRow = (HashMap<String, Object>) allDataList
								.get(allDataList.size() - 1);
						// If the sort yields [x, y, z], removing the last row and inserting it at
						// 0 gives [z, x, y]; orderTicks then looks each row up in before.
						allDataList.remove(allDataList.size() - 1);
						allDataList.add(0, lastRow);
					}
				}
				orderTicks(before);

				// create expandable list view
				final ExpandableListAdapter adapter = new ExpandableListAdapter(
						getActivity(), allDataList, listView_title, rowSelection);
				listView_title.setAdapter(adapter);
				adapter.setCallbackListener(new CallbackListener() {

					@Override
					public void onCheckChanged(int id) {
						System.out.println();
						index2 = id;

						// Connectivity is checked on each change, so one session can mix server
						// updates and local database edits.
						if (Utils.isInternetAvailable(context)) {
							new LongTaskShoppingItemEdit().execute();
						} else {
							HashMap<String, Object> mapShopItem = (HashMap<String, Object>) allDataList
									.get(index2);

							int rowId = (int) (mapShopItem.get("rowid"));

							dbHelper.editShopingItem(user_email, rowId,
									mapShopItem.get("name").toString(),
									mapShopItem.get("amount").toString(),
									mapShopItem.get("unit").toString(),
									mapShopItem.get("Recipe").toString(),
									mapShopItem.get("Coupon").toString(),
									mapShopItem.get("store").toString(),
									mapShopItem.get("Cost").toString(), "e",
									checkBox);
						}

					}

					@Override
					public void onItemSelected(String title) {
						linearLayoutTop.setVisibility(View.VISIBLE);
						header_more_icon_LinearLayout
								.setBackgroundResource(R.drawable.header_other_layout);
						toplayout = true;

						// get selected item index
						for (int i = 0; i < allDataList.size(); i++) {

							if (title.equalsIgnoreCase(((HashMap<String, Object>) allDataList
									.get(i)).get("name").toString())) {
								index = i;
							}
						}

					}

				});

			}
		});

		// expander list option
		header_more_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The first tap shows the option bar and the highlighted header background, and
				// the next tap hides both. The icon image is set to the same resource in both
				// branches.
				if (toplayout == false) {
					header_more_icon_LinearLayout
							.setBackgroundResource(R.drawable.header_other_layout);
					header_more_icon
							.setImageResource(R.drawable.header_more_icon);
					linearLayoutTop.setVisibility(View.VISIBLE);
					toplayout = true;

				} else {
					// View.setBackground exists from API level 16; older versions need
					// setBackgroundDrawable to clear the background.
					if (Build.VERSION.SDK_INT >= 16)
						header_more_icon_LinearLayout.setBackground(null);
					else
						header_more_icon_LinearLayout
								.setBackgroundDrawable(null);
					header_more_icon
							.setImageResource(R.drawable.header_more_icon);
					linearLayoutTop.setVisibility(View.GONE);
					toplayout = false;
				}

			}
		});

		// expander list option
		LinearLayoutEdit.setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View v) {
				// Any exception in here is caught and ignored, leaving the screen unchanged. With
				// no items loaded the click does nothing, not even hiding the option bar.
				try{
					if(arrayListcbname.size() > 0){
						
						// index is -1 until a long-press picks a row, and it returns to -1
						// whenever the server list reloads.
						if (index > -1) {
							showEditItemDialog();
						} else {
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									getActivity());
							alertDialogBuilder.setTitle("Alert!");
							alertDialogBuilder
									.setMessage(
											"A row must be selected. To select a row, touch and hold the row for 1-2 seconds.")
									.setCancelable(false)
									.setPositiveButton(
											"Cancel",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.dismiss();
												}
											});
							AlertDialog alertDialog = alertDialogBuilder
									.create();
							alertDialog.show();
						}
						// The bar is hidden whether the dialog or the alert was shown.
						linearLayoutTop.setVisibility(View.GONE);
						
					}
				}catch(Exception e){
					
				}
				

			}
		});
		

		// expander list option
		LinearLayoutpurchage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bar and header highlight are cleared before the check, so they close even
				// when no row is selected.
				linearLayoutTop.setVisibility(View.GONE);

				if (Build.VERSION.SDK_INT >= 16)
					header_more_icon_LinearLayout.setBackground(null);
				else
					header_more_icon_LinearLayout.setBackgroundDrawable(null);

				// A non-empty arrayListcbname means items are loaded; index > -1 means a row was
				// long-pressed.
				if (arrayListcbname.size() > 0 && index > -1) {

					// Flips the purchased mark, the tick the adapter shows, on the selected entry.
					// Every rowSelection entry is then unhighlighted and keeps its tick, and the new
					// tick is saved as a checkbox change is.
					Data data = rowSelection.get(index);
					if (data.isSelected()) {
						data.setSelected(false);
					} else {
						data.setSelected(true);
					}
					// checkBox carries the new tick into the offline database write that the
					// check-change callback makes.
					checkBox = data.isSelected();

					// Loops over allDataList's size while indexing rowSelection, which relies on
					// the two lists having the same length.
					for (int i = 0; i < allDataList.size(); i++) {
						rowSelection.get(i).setSelected2(false);
					}

					// create expandable list view
					final ExpandableListAdapter adapter = new ExpandableListAdapter(
							getActivity(), allDataList, listView_title, rowSelection);
					listView_title.setAdapter(adapter);

					// Must be registered before the notifyCheckChanged call below, since the save
					// of the new tick goes through onCheckChanged.
					adapter.setCallbackListener(new CallbackListener() {

						@Override
						public void onCheckChanged(int id) {
							System.out.println();
							index2 = id;

							if (Utils.isInternetAvailable(context)) {
								new LongTaskShoppingItemEdit().execute();
							} else {
								HashMap<String, Object> mapShopItem = (HashMap<String, Object>) allDataList
										.get(index2);

								int rowId = (int) (mapShopItem.get("rowid"));

								dbHelper.editShopingItem(user_email, rowId,
										mapShopItem.get("name").toString(),
										mapShopItem.get("amount").toString(),
										mapShopItem.get("unit").toString(),
										mapShopItem.get("Recipe").toString(),
										mapShopItem.get("Coupon").toString(),
										mapShopItem.get("store").toString(),
										mapShopItem.get("Cost").toString(), "e",
										checkBox);
							}

						}

						@Override
						public void onItemSelected(String title) {
							linearLayoutTop.setVisibility(View.VISIBLE);
							header_more_icon_LinearLayout
									.setBackgroundResource(R.drawable.header_other_layout);
							toplayout = true;

							// get selected item index
							for (int i = 0; i < allDataList.size(); i++) {

								if (title
										.equalsIgnoreCase(((HashMap<String, Object>) allDataList
												.get(i)).get("name").toString())) {
									index = i;
								}
							}
						}

					});
					// Reports row index to the new adapter as a checkbox change.
					adapter.notifyCheckChanged(index);

				} else {
					Toast.makeText(
							context,
							"A row must be selected. To select a row, touch and hold the row for 1-2 seconds.",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// expander list option
		LinearLayoutDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Deletion needs a connection; offline the user only sees an alert.
				if (Utils.isInternetAvailable(getActivity())) {

					if (arrayListcbname.size() > 0 && index > -1) {
						
						// String.valueOf turns a missing name into the text "null" instead of
						// throwing.
						String itemName = String
								.valueOf((((HashMap<String, Object>) allDataList
										.get(index)).get("name")));
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								getActivity());
						alertDialogBuilder.setTitle("Are you sure?");
						alertDialogBuilder
								.setMessage(
										"Click 'Yes' to Delete '" + itemName + "'!")
								.setCancelable(false)
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog, int id) {
												dialog.dismiss();

												linearLayoutTop
														.setVisibility(View.GONE);

												// Connectivity is checked again because it may have
												// dropped while the dialog was open. In that case
												// the row is only marked with status d in the
												// database, keyed by its rowid.
												if (Utils
														.isInternetAvailable(context)) {
													new LongTaskShoppingItemDelete()
															.execute();

												} else {

													// For a server row without an offline copy, rowid is
													// -1.
													int rowId = (int) ((HashMap<String, Object>) allDataList
															.get(index))
															.get("rowid");
													dbHelper.updateShopingItemStatus(
															user_email, rowId,
															"d");

												}

											}
										})
								.setNegativeButton("No",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog, int id) {
												// No closes the dialog and clears the bar and header
												// highlight, keeping the selection in index.
												dialog.cancel();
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

						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					} else {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								getActivity());
						alertDialogBuilder.setTitle("Alert!");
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
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}

				} else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							getActivity());
					alertDialogBuilder.setTitle("Alert!");
					alertDialogBuilder
							.setMessage(
									"You are currently offline. Shopping list item can only be deleted in online mode.")
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			}
		});

		TextView shopping_item = (TextView) rootView
				.findViewById(R.id.shopping_item);

		Button btn_back = (Button) rootView.findViewById(R.id.btn_back);
		Button btn_add = (Button) rootView.findViewById(R.id.btn_add);
		// Assigned after the handlers above are created; they only read it when clicked.
		listView_title = (ExpandableListView) rootView
				.findViewById(R.id.listView_title);

		btn_back.setOnClickListener(this);
		btn_add.setOnClickListener(this);

		// toUpperCase uses the device's default locale.
		String uname = Name.toUpperCase();
		shopping_item.setText(uname);

		// Online, LongTaskShoppingItems fetches and builds the list in the background; offline,
		// the same structures are built from the local database right away.
		if (Utils.isInternetAvailable(context)) {
			new LongTaskShoppingItems().execute();
		} else {

			// All seven lists are cleared together so their positions stay aligned after the
			// refill.
			allDataList.clear();
			arrayListId.clear();
			arrayListcbname.clear();
			arrayListUnit.clear();
			arrayListAmount.clear();
			rowSelection.clear();
			checkedList.clear();

			// Columns used below: 0 local row id, 1 server id, 2 name, 3 amount, 4 unit, 5 recipe,
			// 6 coupon, 7 store, 8 cost and 9 status, where status "1" means ticked.
			final Cursor cursor = dbHelper.getAllShopingItemData(user_email,
					loc_id);
			cursor.getCount();

			// With no rows nothing more happens: no placeholder, adapter or listeners are set up.
			if (cursor.moveToFirst()) {
				// This placeholder row keeps allDataList, rowSelection and checkedList aligned at index
				// 0 with the adapter's leading row.
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("id", "");
				map.put("name", "");
				map.put("amount", "");
				map.put("unit", "");
				map.put("store", "");
				map.put("Cost", "");
				map.put("Recipe", "");
				map.put("Coupon", "");
				map.put("status", "");
				// This local shadows the field loc_id and only sets the placeholder's rowid to -1.
				int loc_id = -1;
				map.put("rowid", loc_id);

				rowSelection.add(new Data("NOT SELECT", false, false));
				checkedList.add(new Data("NOT SELECT", false, false));
				allDataList.add(map);

				do {

					// The server id becomes the id string (42 becomes "42"), so ids are strings
					// here as on the server path.
					int server_id = cursor.getInt(1);
					String id = Integer.toString(server_id);

					arrayListId.add(id);
					arrayListcbname.add(cursor.getString(2));
					arrayListAmount.add(cursor.getString(3));
					arrayListUnit.add(cursor.getString(4));

					HashMap<String, Object> map1 = new HashMap<String, Object>();
					map1.put("id", id);
					map1.put("name", cursor.getString(2));
					map1.put("amount", cursor.getString(3));
					map1.put("unit", cursor.getString(4));
					map1.put("Recipe", cursor.getString(5));
					map1.put("Coupon", cursor.getString(6));
					map1.put("store", cursor.getString(7));
					map1.put("status", cursor.getString(9));
					String costtt = (cursor.getString(8));

					// Status "1" gives a ticked entry and anything else an unticked one;
					// checkedList always gets an unticked entry.
					if (cursor.getString(9).equals("1")) {
						rowSelection.add(new Data("NOT SELECT", true, false));
					} else {
						rowSelection.add(new Data("NOT SELECT", false, false));
					}
					checkedList.add(new Data("NOT SELECT", false, false));
					// Empty cost text becomes 0.0 and other text is parsed, so "3.5" gives 3.5.
					// Text that is not a number throws and stops this load.
					double dcost = 0.0;
					if (costtt.length() > 0) {
						dcost = Double.parseDouble(costtt);
					}

					map1.put("Cost", dcost);
					// rowid is the local row id, which offline edits, ticks and deletes use as
					// their key.
					map1.put("rowid", cursor.getInt(0));
					allDataList.add(map1);

				} while (cursor.moveToNext());

				// create expandable list view
				final ExpandableListAdapter adapter = new ExpandableListAdapter(
						getActivity(), allDataList, listView_title, rowSelection);
				listView_title.setAdapter(adapter);

				// select check box value and set selected
				listView_title
						.setOnItemLongClickListener(new OnItemLongClickListener() {

							// Clears every highlight, clamps a position equal to the size to the
							// last row, highlights that row, tells the adapter, then sets index
							// from a name match. With a placeholder and three items the size is 4,
							// so position 4 becomes 3. Returning false leaves the long-press
							// unconsumed.
							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									int position, long id) {
								for (int i = 0; i < rowSelection.size(); i++) {
									Data data = rowSelection.get(i);
									data.setSelected2(false);
								}

								if (position == rowSelection.size()) {
									position = rowSelection.size() - 1;
								}

								flagCheck = true;
								Data data = rowSelection.get(position);
								data.setSelected2(true);

								String title = ((HashMap<String, Object>) allDataList
										.get(position)).get("name").toString();

								// notifyItemSelected hands the title to the adapter; index is then
								// also set here from allDataList.
								adapter.notifyItemSelected(title);
								adapter.notifyDataSetChanged();

								for (int i = 0; i < allDataList.size(); i++) {

									if (title
											.equalsIgnoreCase(((HashMap<String, Object>) allDataList
													.get(i)).get("name")
													.toString())) {
										index = i;
									}
								}
								return false;
							}
						});

				adapter.setCallbackListener(new CallbackListener() {

					@Override
					public void onCheckChanged(int id) {
						System.out.println();
						index2 = id;

						if (Utils.isInternetAvailable(context)) {
							new LongTaskShoppingItemEdit().execute();
						} else {
							HashMap<String, Object> mapShopItem = (HashMap<String, Object>) allDataList
									.get(index2);

							int rowId = (int) (mapShopItem.get("rowid"));

							dbHelper.editShopingItem(user_email, rowId,
									mapShopItem.get("name").toString(),
									mapShopItem.get("amount").toString(),
									mapShopItem.get("unit").toString(),
									mapShopItem.get("Recipe").toString(),
									mapShopItem.get("Coupon").toString(),
									mapShopItem.get("store").toString(),
									mapShopItem.get("Cost").toString(), "e",
									checkBox);
						}

					}

					@Override
					public void onItemSelected(String title) {
						linearLayoutTop.setVisibility(View.VISIBLE);
						header_more_icon_LinearLayout
								.setBackgroundResource(R.drawable.header_other_layout);
						toplayout = true;

						// get selected item index
						for (int i = 0; i < arrayListcbname.size(); i++) {
							// With arrayListcbname ["Eggs", "Milk"] and title "milk", the match is
							// at i = 1, so index is 2, Milk's position in allDataList behind the
							// placeholder.
							if (title
									.equalsIgnoreCase(arrayListcbname
											.get(i))) {
								index = i + 1;
							}
						}

					}

				});
			}

			// The cursor is closed whether or not it had rows.
			if (cursor != null && !cursor.isClosed()) {

				cursor.close();
			}

		}

		return rootView;
	}

	// True while the sort options panel is shown through the label's toggle.
	boolean orderbyFlag = false;

	// Puts the ticks in the order of the sorted allDataList, which the adapter pairs them with by
	// position; before holds the rows in their order before the sort.
	void orderTicks(ArrayList before) {
		// The copy keeps the old ticks while rowSelection is overwritten in place. If before is
		// [P, a, b, c] and the sort gives [P, c, a, b], position 1 holds c, found at 3 in before,
		// so it gets old tick 3. indexOf compares maps by content, so rows equal in every key all
		// take the first one's tick.
		ArrayList<Data> ticks = new ArrayList<Data>(rowSelection);
		for (int i = 0; i < allDataList.size(); i++)
			rowSelection.set(i, ticks.get(before.indexOf(allDataList.get(i))));
	}


	// create new dialog for edit shoping item
	private void showEditItemDialog() {

		// Opens the edit dialog for allDataList row index, which callers must have set above -1,
		// with each field prefilled from that row. The dialog's EditTexts are kept in fields
		// because LongTaskShoppingItemEdit reads them after the dialog is dismissed.
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_shoping_item_edit);
		dialog.setCancelable(false);

		TextView dialogTitle = (TextView) dialog.findViewById(R.id.txt_title);
		dialogTitle.setText("EDIT YOUR SHOPPING ITEMS");

		final Button dialogButton = (Button) dialog.findViewById(R.id.btn_save);

		Button dialogButtonCancel = (Button) dialog
				.findViewById(R.id.dialogButtonCancel);

		// Position 0 is the placeholder, whose values are all empty, so selecting it would show a
		// blank form.
		HashMap<String, Object> mapShopItem = (HashMap<String, Object>) allDataList
				.get(index);

		edt_Item2 = (EditText) dialog.findViewById(R.id.edit_edt_item);
		edt_amout = (EditText) dialog.findViewById(R.id.edt_amount);
		// A value whose text is "null" or "0.0" is shown empty. The second case matters for Cost,
		// which is stored as a Double: 0.0 becomes blank while 2.5 shows "2.5".
		if (!mapShopItem.get("name").toString().equals("null")
				&& !mapShopItem.get("name").toString().equals("0.0")) {
			edt_Item2.setText(mapShopItem.get("name").toString());
		} else {
			edt_Item2.setText("");
		}
		if (!mapShopItem.get("amount").toString().equals("null")
				&& !mapShopItem.get("amount").toString().equals("0.0")) {
			
			// Trims the decimal part for display. "2.0" splits into "2" and "0"; the second parses
			// as zero, so the text is "2". "2.50" loses one trailing zero and shows "2.5", and
			// "2.5" is unchanged.
			String edt_amount = mapShopItem.get("amount").toString();
			if(edt_amount.contains(".")){
				String[] tokens = edt_amount.split("[\\.]+");
				if(Integer.parseInt(tokens[1]) == 0){
					edt_amount = tokens[0];
				}else{
					if(edt_amount.endsWith("0")){
						edt_amount =  edt_amount.substring(0, edt_amount.length()-1);
					}
				}
			}
			
			edt_amout.setText(edt_amount);
		} else {
			edt_amout.setText("");
		}

		edt_unit = (EditText) dialog.findViewById(R.id.edt_unit);
		if (!mapShopItem.get("unit").toString().equals("null")
				&& !mapShopItem.get("unit").toString().equals("0.0")) {
			edt_unit.setText(mapShopItem.get("unit").toString());
		} else {
			edt_unit.setText("");
		}
		edt_cost = (EditText) dialog.findViewById(R.id.edt_cost);
		if (!mapShopItem.get("Cost").toString().equals("null")
				&& !mapShopItem.get("Cost").toString().equals("0.0")) {
			edt_cost.setText(mapShopItem.get("Cost").toString());
		} else {
			edt_cost.setText("");
		}

		edt_store = (EditText) dialog.findViewById(R.id.edt_store);
		if (!mapShopItem.get("store").toString().equals("null")
				&& !mapShopItem.get("store").toString().equals("0.0")) {
			edt_store.setText(mapShopItem.get("store").toString());
		} else {
			edt_store.setText("");
		}

		edt_recipe = (EditText) dialog.findViewById(R.id.edt_recipe);
		if (!mapShopItem.get("Recipe").toString().equals("null")
				&& !mapShopItem.get("Recipe").toString().equals("0.0")) {
			edt_recipe.setText(mapShopItem.get("Recipe").toString());
		} else {
			edt_recipe.setText("");
		}

		edt_coupon = (EditText) dialog.findViewById(R.id.edt_coupon);
		if (!mapShopItem.get("Coupon").toString().equals("null")
				&& !mapShopItem.get("Coupon").toString().equals("0.0")) {
			edt_coupon.setText(mapShopItem.get("Coupon").toString());
		} else {
			edt_coupon.setText("");
		}

		edt_amout.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// if button is clicked, close the custom dialog
		dialogButton.setOnClickListener(new OnClickListener() {

			// An empty item name keeps the dialog open with a prompt. Otherwise the dialog closes
			// and the edit goes to the server or, offline, straight to the database, followed by a
			// full reload from it.
			@Override
			public void onClick(View v) {

				String strItem = edt_Item2.getText().toString();
				String strAmount = edt_amout.getText().toString();
				String strUnit = edt_unit.getText().toString();
				String recipe = edt_recipe.getText().toString();
				String cost = edt_cost.getText().toString();
				String coupon = edt_coupon.getText().toString();
				String store = edt_store.getText().toString();
				if (strItem.length() == 0) {
					Toast.makeText(getActivity(), "Please enter Item",
							Toast.LENGTH_SHORT).show();
				} else {
					try {

						dialog.dismiss();

						// Online, the fields stay assigned until LongTaskShoppingItemEdit
						// finishes, because its background half reads them.
						if (Utils.isInternetAvailable(context)) {
							new LongTaskShoppingItemEdit().execute();
						}else{
							// Saved here, so the field is let go as after a sent edit.
							edt_Item2 = null;
							
							HashMap<String, Object> mapShopItem = (HashMap<String, Object>) allDataList
									.get(index);

							int rowId = (int) (mapShopItem.get("rowid"));
							
							// The row's created type is looked up first. A row still marked c
							// keeps c; any other row, or no row at all, is saved as e.
							Cursor cursor1 = dbHelper
									.getCreatedTypeShopingItemDataFromRowid(user_email,
											rowId);

							String ctype = "e";
							if (cursor1.moveToFirst()) {
								String type = cursor1.getString(0);
								if (type.equals("c")) {
									ctype = "c";
								} else {
									ctype = "e";
								}
							}
							
							// The tick saved is the row's own entry in rowSelection.
							dbHelper.editShopingItem(user_email, rowId, strItem,
									strAmount, strUnit, recipe, coupon, store,
									cost, ctype, rowSelection.get(index).isSelected());
							
							// The reload below repeats the one in onCreateView, so rows and ticks
							// reflect the saved values.
							allDataList.clear();
							arrayListId.clear();
							arrayListcbname.clear();
							arrayListUnit.clear();
							arrayListAmount.clear();
							rowSelection.clear();
							checkedList.clear();
							
							final Cursor cursor = dbHelper.getAllShopingItemData(user_email,
									loc_id);
							cursor.getCount();
							
							if (cursor.moveToFirst()) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("id", "");
								map.put("name", "");
								map.put("amount", "");
								map.put("unit", "");
								map.put("store", "");
								map.put("Cost", "");
								map.put("Recipe", "");
								map.put("Coupon", "");
								map.put("status", "");
								int loc_id = -1;
								map.put("rowid", loc_id);
								
								rowSelection.add(new Data("NOT SELECT", false, false));
								checkedList.add(new Data("NOT SELECT", false, false));
								allDataList.add(map);
								
								do {

									int server_id = cursor.getInt(1);
									String id = Integer.toString(server_id);

									arrayListId.add(id);
									arrayListcbname.add(cursor.getString(2));
									arrayListAmount.add(cursor.getString(3));
									arrayListUnit.add(cursor.getString(4));

									HashMap<String, Object> map1 = new HashMap<String, Object>();
									map1.put("id", id);
									map1.put("name", cursor.getString(2));
									map1.put("amount", cursor.getString(3));
									map1.put("unit", cursor.getString(4));
									map1.put("Recipe", cursor.getString(5));
									map1.put("Coupon", cursor.getString(6));
									map1.put("store", cursor.getString(7));
									map1.put("status", cursor.getString(9));
									String costtt = (cursor.getString(8));

									if (cursor.getString(9).equals("1")) {
										rowSelection.add(new Data("NOT SELECT", true, false));
									} else {
										rowSelection.add(new Data("NOT SELECT", false, false));
									}
									checkedList.add(new Data("NOT SELECT", false, false));
									double dcost = 0.0;
									if (costtt.length() > 0) {
										dcost = Double.parseDouble(costtt);
									}

									map1.put("Cost", dcost);
									map1.put("rowid", cursor.getInt(0));
									allDataList.add(map1);

								} while (cursor.moveToNext());

								// create expandable list view
								final ExpandableListAdapter adapter = new ExpandableListAdapter(
										getActivity(), allDataList, listView_title, rowSelection);
								listView_title.setAdapter(adapter);

								// select check box value and set selected
								listView_title
										.setOnItemLongClickListener(new OnItemLongClickListener() {

											// Same long-press handling as at load time, bound to
											// this new adapter.
											@Override
											public boolean onItemLongClick(
													AdapterView<?> parent, View view,
													int position, long id) {
												for (int i = 0; i < rowSelection.size(); i++) {
													Data data = rowSelection.get(i);
													data.setSelected2(false);
												}

												if (position == rowSelection.size()) {
													position = rowSelection.size() - 1;
												}

												flagCheck = true;
												Data data = rowSelection.get(position);
												data.setSelected2(true);

												String title = ((HashMap<String, Object>) allDataList
														.get(position)).get("name").toString();

												adapter.notifyItemSelected(title);
												adapter.notifyDataSetChanged();

												for (int i = 0; i < allDataList.size(); i++) {

													if (title
															.equalsIgnoreCase(((HashMap<String, Object>) allDataList
																	.get(i)).get("name")
																	.toString())) {
														index = i;
													}
												}
												return false;
											}
										});

								// Callbacks as registered in onCreateView's offline path,
								// including the plus-one offset for arrayListcbname matches.
								adapter.setCallbackListener(new CallbackListener() {

									@Override
									public void onCheckChanged(int id) {
										System.out.println();
										index2 = id;

										if (Utils.isInternetAvailable(context)) {
											new LongTaskShoppingItemEdit().execute();
										} else {
											HashMap<String, Object> mapShopItem = (HashMap<String, Object>) allDataList
													.get(index2);

											int rowId = (int) (mapShopItem.get("rowid"));

											dbHelper.editShopingItem(user_email, rowId,
													mapShopItem.get("name").toString(),
													mapShopItem.get("amount").toString(),
													mapShopItem.get("unit").toString(),
													mapShopItem.get("Recipe").toString(),
													mapShopItem.get("Coupon").toString(),
													mapShopItem.get("store").toString(),
													mapShopItem.get("Cost").toString(), "e",
													checkBox);
										}

									}

									@Override
									public void onItemSelected(String title) {
										linearLayoutTop.setVisibility(View.VISIBLE);
										header_more_icon_LinearLayout
												.setBackgroundResource(R.drawable.header_other_layout);
										toplayout = true;

										// get selected item index
										for (int i = 0; i < arrayListcbname.size(); i++) {
											if (title
													.equalsIgnoreCase(arrayListcbname
															.get(i))) {
												index = i + 1;
											}
										}

									}

								});
							}
							
							if (cursor != null && !cursor.isClosed()) {

								cursor.close();
							}
						}
					} catch (Exception e) {
						// Any failure, including a number that does not parse, ends here with the
						// amount message; the dialog is already closed by then.
						e.printStackTrace();
						Toast.makeText(getActivity(), "Please enter currect Amount",
								Toast.LENGTH_SHORT).show();
					}

				}

			}
		});
		dialogButtonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				edt_Item2 = null;
			}
		});
		dialog.show();
	}

	// Handles the add and back buttons, the two views that use this fragment as their click
	// listener.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_add:

			final Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.coustom_layout2);

			Button dialogButton = (Button) dialog.findViewById(R.id.btn_add);
			Button dialogButtonCancel = (Button) dialog
					.findViewById(R.id.dialogButtonCancel);

			edt_Item = (EditText) dialog.findViewById(R.id.edt_Item);
			
			LinearLayout amountunitLayout = (LinearLayout)dialog.findViewById(R.id.amountUnitlinearLayout);
			amountEditText = (EditText) dialog.findViewById(R.id.edt_amount);
			unitEditText = (EditText) dialog.findViewById(R.id.edt_unit);
			// Amount and unit fields are shown only offline, because the online create sends just
			// the item text.
			if(Utils.isInternetAvailable(context)){
				amountunitLayout.setVisibility(View.GONE);
			}else{
				amountunitLayout.setVisibility(View.VISIBLE);
			}
			
			// if button is clicked, close the custom dialog
			dialogButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// A blank item keeps the dialog open.
					if (edt_Item.getText().toString().length() == 0) {
						Toast.makeText(getActivity(), "Please enter Item",
								Toast.LENGTH_SHORT).show();
					} else {
						try {

							dialog.dismiss();

							// Before posting, the list's local row id is looked up so
							// LongTaskCreateShoppingItem can store the new item locally under it;
							// -1 means the list has no local row.
							if (Utils.isInternetAvailable(context)) {
								int shoping_id = Integer.parseInt(ID);
								Cursor c = dbHelper.getLocalRowId(user_email,
										shoping_id);
								shoppingListLocalId = -1;
								if (c.moveToFirst()) {
									shoppingListLocalId = c.getInt(0);
								}

								new LongTaskCreateShoppingItem().execute();
							} else {
								String strItem = edt_Item.getText().toString();
								String strAmount = amountEditText.getText().toString();
								String strUnit = unitEditText.getText().toString();
								// Offline, the item is inserted with type c and empty recipe,
								// coupon, store and cost, and the list is then rebuilt from the
								// database as in onCreateView.
								dbHelper.insertCreateShopingItemTable(user_email,
										loc_id, strItem, strAmount, strUnit,"",
										"", "", "", checkBox,"c");
								
								allDataList.clear();
								arrayListId.clear();
								arrayListcbname.clear();
								arrayListUnit.clear();
								arrayListAmount.clear();
								rowSelection.clear();
								checkedList.clear();
								
								final Cursor cursor = dbHelper.getAllShopingItemData(user_email,
										loc_id);
								cursor.getCount();
								
								if (cursor.moveToFirst()) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("id", "");
									map.put("name", "");
									map.put("amount", "");
									map.put("unit", "");
									map.put("store", "");
									map.put("Cost", "");
									map.put("Recipe", "");
									map.put("Coupon", "");
									map.put("status", "");
									int loc_id = -1;
									map.put("rowid", loc_id);
									
									rowSelection.add(new Data("NOT SELECT", false, false));
									checkedList.add(new Data("NOT SELECT", false, false));
									allDataList.add(map);
									
									do {

										int server_id = cursor.getInt(1);
										String id = Integer.toString(server_id);

										arrayListId.add(id);
										arrayListcbname.add(cursor.getString(2));
										arrayListAmount.add(cursor.getString(3));
										arrayListUnit.add(cursor.getString(4));

										HashMap<String, Object> map1 = new HashMap<String, Object>();
										map1.put("id", id);
										map1.put("name", cursor.getString(2));
										map1.put("amount", cursor.getString(3));
										map1.put("unit", cursor.getString(4));
										map1.put("Recipe", cursor.getString(5));
										map1.put("Coupon", cursor.getString(6));
										map1.put("store", cursor.getString(7));
										map1.put("status", cursor.getString(9));
										String costtt = (cursor.getString(8));

										if (cursor.getString(9).equals("1")) {
											rowSelection.add(new Data("NOT SELECT", true, false));
										} else {
											rowSelection.add(new Data("NOT SELECT", false, false));
										}
										checkedList.add(new Data("NOT SELECT", false, false));
										double dcost = 0.0;
										if (costtt.length() > 0) {
											dcost = Double.parseDouble(costtt);
										}

										map1.put("Cost", dcost);
										map1.put("rowid", cursor.getInt(0));
										allDataList.add(map1);

									} while (cursor.moveToNext());

									// create expandable list view
									final ExpandableListAdapter adapter = new ExpandableListAdapter(
											getActivity(), allDataList, listView_title, rowSelection);
									listView_title.setAdapter(adapter);

									// select check box value and set selected
									listView_title
											.setOnItemLongClickListener(new OnItemLongClickListener() {

												@Override
												public boolean onItemLongClick(
														AdapterView<?> parent, View view,
														int position, long id) {
													for (int i = 0; i < rowSelection.size(); i++) {
														Data data = rowSelection.get(i);
														data.setSelected2(false);
													}

													// Same clamp as the other long-press handlers: a
													// position equal to the size moves to the last row.
													if (position == rowSelection.size()) {
														position = rowSelection.size() - 1;
													}

													flagCheck = true;
													Data data = rowSelection.get(position);
													data.setSelected2(true);

													String title = ((HashMap<String, Object>) allDataList
															.get(position)).get("name").toString();

													adapter.notifyItemSelected(title);
													adapter.notifyDataSetChanged();

													for (int i = 0; i < allDataList.size(); i++) {

														if (title
																.equalsIgnoreCase(((HashMap<String, Object>) allDataList
																		.get(i)).get("name")
																		.toString())) {
															index = i;
														}
													}
													return false;
												}
											});

									adapter.setCallbackListener(new CallbackListener() {

										@Override
										public void onCheckChanged(int id) {
											System.out.println();
											index2 = id;

											if (Utils.isInternetAvailable(context)) {
												new LongTaskShoppingItemEdit().execute();
											} else {
												HashMap<String, Object> mapShopItem = (HashMap<String, Object>) allDataList
														.get(index2);

												int rowId = (int) (mapShopItem.get("rowid"));

												dbHelper.editShopingItem(user_email, rowId,
														mapShopItem.get("name").toString(),
														mapShopItem.get("amount").toString(),
														mapShopItem.get("unit").toString(),
														mapShopItem.get("Recipe").toString(),
														mapShopItem.get("Coupon").toString(),
														mapShopItem.get("store").toString(),
														mapShopItem.get("Cost").toString(), "e",
														checkBox);
											}

										}

										@Override
										public void onItemSelected(String title) {
											linearLayoutTop.setVisibility(View.VISIBLE);
											header_more_icon_LinearLayout
													.setBackgroundResource(R.drawable.header_other_layout);
											toplayout = true;

											// get selected item index
											for (int i = 0; i < arrayListcbname.size(); i++) {
												if (title
														.equalsIgnoreCase(arrayListcbname
																.get(i))) {
													index = i + 1;
												}
											}

										}

									});
								}
								
								if (cursor != null && !cursor.isClosed()) {

									cursor.close();
								}
				
							}
						} catch (Exception e) {
							// Failures from the offline insert or reload show the amount message;
							// the dialog is already closed.
							Toast.makeText(getActivity(),
									"Please enter currect Amount",
									Toast.LENGTH_SHORT).show();
						}

					}

				}
			});
			dialogButtonCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();

			break;

		case R.id.btn_back:

			// Back replaces this fragment in frame_container with the shopping list screen; the
			// transaction is not added to the back stack.
			Fragment fragment = new FragmentShopingList(context);
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.frame_container, fragment).commit();

			break;

		}

	}

	// Local row id of this list, set just before LongTaskCreateShoppingItem starts and read in its
	// onPostExecute.
	int shoppingListLocalId;

	// Fetches the list's items with GET shopping/{ID}/shoppingitem. On ApiResultStatus 0 it
	// rebuilds all row state and a fresh adapter with its listeners, and resolves loc_id and each
	// row's local rowid from the database.
	class LongTaskShoppingItems extends AsyncTask<String, String, String> {
		private String Error = null;
		String respStr;
		Dialog dialog;
		int statusCode = -1;
		String msg, code;

		@Override
		protected void onPreExecute() {

			// This progress dialog can be cancelled by the user, unlike the ones in the other
			// tasks.
			dialog = new Dialog(context, R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(true);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... per) {
			// Each request sends the platform's http.agent property as its User-Agent.
			DefaultHttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					System.getProperty("http.agent"));

			String links = AppConstants.API_SERVER_URL + "shopping/" + ID
					+ "/shoppingitem";
			HttpGet httpget = new HttpGet(links);
			httpget.setHeader("Authorization", auth);

			try {
				// On any exception respStr stays null; the JSONObject constructor in onPostExecute
				// then throws and the list is left as it was.
				HttpResponse resp = httpclient.execute(httpget);
				statusCode = resp.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(resp.getEntity());

				System.out.println("OKAY!");
				Log.i("***************", respStr);

			} catch (Exception ex) {
				Error = ex.getMessage();
				try {

					dialog.cancel();
				} catch (Exception es) {

				}
			}

			return respStr;

		}

		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();

			try {
				JSONObject jsonObj = new JSONObject(result);

				int status = jsonObj.getInt("ApiResultStatus");
				// Any ApiResultStatus other than 0 leaves the lists as they were.
				if (status == 0) {

					// The rows are rebuilt, so an earlier selection no longer points at its row.
					index = -1;
					allDataList.clear();
					arrayListId.clear();
					arrayListcbname.clear();
					arrayListUnit.clear();
					arrayListAmount.clear();
					rowSelection.clear();
					checkedList.clear();

					JSONObject j = jsonObj.getJSONObject("Result");

					JSONArray jArrayResult = j.getJSONArray("ShoppingItems");

					List<String> parentList = new ArrayList<String>();
					HashMap<String, List<String>> childMap = new HashMap<String, List<String>>();

					// The placeholder is added only when items came back, so an empty result
					// leaves every list empty.
					if (jArrayResult.length() > 0) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("id", "");
						map.put("name", "");
						map.put("amount", "");
						map.put("unit", "");
						map.put("store", "");
						map.put("Cost", "");
						map.put("Recipe", "");
						map.put("Coupon", "");
						int loc_id = -1;
						map.put("rowid", loc_id);

						rowSelection.add(new Data("NOT SELECT", false, false));
						checkedList.add(new Data("NOT SELECT", false, false));
						allDataList.add(map);
					}

					for (int i = 0; i < jArrayResult.length(); i++) {
						ArrayList<String> clist = new ArrayList<String>();
						JSONObject explrObject = jArrayResult.getJSONObject(i);
						arrayListId.add(explrObject.getString("Id"));
						arrayListcbname.add(explrObject.getString("Item"));

						arrayListAmount.add(explrObject.getString("Amount"));
						arrayListUnit.add(explrObject.getString("Unit"));

						// Have is compared case-insensitively with "false"; any other text counts
						// as ticked.
						if (explrObject.getString("Have")
								.equalsIgnoreCase("false")) {
							rowSelection.add(new Data("NOT SELECT", false, false));
						} else {
							rowSelection.add(new Data("NOT SELECT", true, false));
						}

						checkedList.add(new Data("NOT SELECT", false, false));

						parentList.add(explrObject.getString("Item"));

						// Amounts containing "." are rounded to two places, e.g. "2.456" becomes
						// 2.46 and is shown as "2.46". The US symbols and no grouping keep the
						// text readable as a double in any locale and for 1,000 or more.
						if (explrObject.getString("Amount").contains(".")) {

							DecimalFormat df2 = new DecimalFormat(
									"#,###,###,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
							df2.setGroupingUsed(false);
							double dd = Double.parseDouble(explrObject
									.getString("Amount"));
							// Double.toString drops trailing zeros, so "2.50" formats to "2.50"
							// and is stored as "2.5". An amount such as "3" has no dot and is kept
							// as sent.
							String amt = Double.toString(new Double(df2
									.format(dd)));
							clist.add(amt);
						} else {
							clist.add(explrObject.getString("Amount"));
						}

						clist.add(explrObject.getString("Unit"));
						clist.add(explrObject.getString("StoreLocation"));

						childMap.put(explrObject.getString("Item"), clist);

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("id", explrObject.getString("Id"));
						map.put("name", explrObject.getString("Item"));
						map.put("amount", explrObject.getString("Amount"));
						map.put("unit", explrObject.getString("Unit"));
						map.put("store", explrObject.getString("StoreLocation"));
						// getDouble throws if Cost is missing or not numeric. That ends the loop
						// with the rows built so far, and no new adapter is set.
						map.put("Cost", explrObject.getDouble("Cost"));
						map.put("Recipe", explrObject.getString("Recipe"));
						map.put("Coupon", explrObject.getString("Coupon"));
						// Server rows have no local row id (-1) unless the list is kept offline;
						// then the row id of the item's offline copy is set below.
						map.put("rowid", -1);

						allDataList.add(map);
						Integer.parseInt(explrObject.getString("Id"));
						// The list's local row is looked up for every item; loc_id keeps its
						// previous value when none is found.
						int shoping_id = Integer.parseInt(ID);
						Cursor c = dbHelper.getLocalRowId(user_email, shoping_id);
						if (c.moveToFirst()) {
							loc_id = c.getInt(0);
						}
						if (c != null && !c.isClosed()) {

							c.close();
						}
						// The offline edit, check-off and delete paths write to this row.
						Cursor kept = dbHelper.getAllShopingItemData(user_email, loc_id);
						// Starting before the first row, moveToNext visits every local item of the
						// list. Each one whose server id matches sets the rowid, so the last match
						// wins.
						while (kept.moveToNext()) {
							if (kept.getInt(1) == Integer.parseInt(explrObject.getString("Id")))
								map.put("rowid", kept.getInt(0));
						}
						kept.close();
					}

					// create expandable list view
					final ExpandableListAdapter adapter = new ExpandableListAdapter(
							getActivity(), allDataList, listView_title, rowSelection);
					listView_title.setAdapter(adapter);

					listView_title
							.setOnGroupExpandListener(new OnGroupExpandListener() {

								@Override
								public void onGroupExpand(int groupPosition) {

								}

							});

					// select check box value and set selected
					listView_title
							.setOnItemLongClickListener(new OnItemLongClickListener() {

								// Same selection logic as the offline list; index ends at the last
								// row whose name matches.
								@Override
								public boolean onItemLongClick(
										AdapterView<?> parent, View view,
										int position, long id) {
									for (int i = 0; i < rowSelection.size(); i++) {
										Data data = rowSelection.get(i);
										data.setSelected2(false);
									}

									if (position == rowSelection.size()) {
										position = rowSelection.size() - 1;
									}

									flagCheck = true;
									Data data = rowSelection.get(position);
									data.setSelected2(true);

									String title = ((HashMap<String, Object>) allDataList
											.get(position)).get("name")
											.toString();

									adapter.notifyItemSelected(title);
									adapter.notifyDataSetChanged();

									for (int i = 0; i < allDataList.size(); i++) {

										if (title
												.equalsIgnoreCase(((HashMap<String, Object>) allDataList
														.get(i)).get("name")
														.toString())) {
											index = i;
										}
									}
									return false;
								}
							});

					adapter.setCallbackListener(new CallbackListener() {

						@Override
						public void onCheckChanged(int id) {
							index2 = id;

							if (Utils.isInternetAvailable(context)) {
								new LongTaskShoppingItemEdit().execute();
							} else {
								HashMap<String, Object> mapShopItem = (HashMap<String, Object>) allDataList
										.get(index2);

								int rowId = (int) (mapShopItem.get("rowid"));
								mapShopItem.get("id").toString();

								dbHelper.editShopingItem(user_email, rowId,
										mapShopItem.get("name").toString(),
										mapShopItem.get("amount").toString(),
										mapShopItem.get("unit").toString(),
										mapShopItem.get("Recipe").toString(),
										mapShopItem.get("Coupon").toString(),
										mapShopItem.get("store").toString(),
										mapShopItem.get("Cost").toString(),
										"e", checkBox);
							}
						}

						@Override
						public void onItemSelected(String title) {
							linearLayoutTop.setVisibility(View.VISIBLE);
							header_more_icon_LinearLayout
									.setBackgroundResource(R.drawable.header_other_layout);
							toplayout = true;

							// get selected item index
							for (int i = 0; i < arrayListcbname.size(); i++) {
								if (title
										.equalsIgnoreCase(arrayListcbname
												.get(i))) {
									index = i + 1;
								}
							}

						}
					});

				}

			} catch (JSONException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	// Creates an item with POST shopping/{ID}/shoppingitem?fromText=true, sending the add dialog's
	// item text with Have false. On HTTP 200 it stores the new item locally when the list is kept
	// offline, then reloads the list.
	class LongTaskCreateShoppingItem extends AsyncTask<String, String, String> {
		private String Error = null;
		String respStr;
		Dialog dialog;
		int statusCode = -1;
		String msg, code;

		@Override
		protected void onPreExecute() {

			dialog = new Dialog(context, R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... per) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					System.getProperty("http.agent"));

			String links = AppConstants.API_SERVER_URL + "shopping/" + ID
					+ "/shoppingitem?" + "fromText=true";
			HttpPost httppost = new HttpPost(links);
			httppost.setHeader("Authorization", auth);
			httppost.setHeader("content-type", "application/json");

			try {

				edt_Item.getText().toString().split(" ", 3);

				JSONObject json = new JSONObject();
				// edt_Item is read on the background thread; it still points at the add dialog's
				// field after the dialog is dismissed.
				json.put("Item", edt_Item.getText().toString());
				json.put("Have", false);

				String ss = json.toString();
				StringEntity se = new StringEntity(ss, "UTF-8");

				httppost.setEntity(se);
				HttpResponse resp = httpclient.execute(httppost);
				statusCode = resp.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(resp.getEntity());

				System.out.println("OKAY!");
				Log.i("***************", respStr);

			} catch (Exception ex) {
				Error = ex.getMessage();
				try {

					dialog.cancel();
				} catch (Exception es) {

				}
			}

			return respStr;

		}

		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();

			try {
				JSONObject jsonObj = new JSONObject(result);

				jsonObj.getInt("ApiResultStatus");
				JSONObject j = jsonObj.getJSONObject("Result");
				// The server's id for the new item, which the local copy keeps so later edits and
				// deletes can find it by server id.
				int serverIdOfItem = j.getInt("Id");

				// Success is judged by the HTTP status alone.
				if (statusCode == 200) {
					Toast.makeText(getActivity(), "Item added successfully",
							Toast.LENGTH_SHORT).show();
					// Only a list kept offline gets the local copy, stored with type s under
					// shoppingListLocalId and with the shared checkBox tick.
					boolean isShopListPresent = dbHelper.checkOfflineShoppingList(ID);
					if (isShopListPresent) {
						dbHelper.insertShopingItemFromServer(user_email,
								shoppingListLocalId, serverIdOfItem,
								edt_Item.getText().toString(), "", "", "", "", "", "", checkBox,"s");
					}
					// Reloading resets index to -1 and shows the new item as the server returns
					// it.
					new LongTaskShoppingItems().execute();
				}

			} catch (JSONException e) {
				e.printStackTrace();

			} catch (Exception e) {

			}

		}
	}

	// Deletes the selected row with DELETE shopping/{ID}/shoppingitem/{id}, where id is the row's
	// server id. On HTTP 200 it removes the local copy by that id and reloads the list.
	class LongTaskShoppingItemDelete extends AsyncTask<String, String, String> {
		private String Error = null;
		String respStr;
		Dialog dialog;
		int statusCode = -1;
		String msg, code;

		@Override
		protected void onPreExecute() {

			dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... per) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					System.getProperty("http.agent"));

			// allDataList and index are read on the background thread when the task runs.
			HashMap<String, Object> mapShopItem = (HashMap<String, Object>) allDataList
					.get(index);

			String links = AppConstants.API_SERVER_URL + "shopping/" + ID
					+ "/shoppingitem/" + mapShopItem.get("id");
			HttpDelete httpget = new HttpDelete(links);
			httpget.setHeader("Authorization", auth);

			try {
				HttpResponse resp = httpclient.execute(httpget);
				statusCode = resp.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(resp.getEntity());

				System.out.println("OKAY!");
				Log.i("***************", respStr);

			} catch (Exception ex) {
				Error = ex.getMessage();
				try {

					dialog.cancel();
				} catch (Exception es) {

				}
			}

			return respStr;

		}

		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();

			// On any other status, including a failed request that leaves statusCode at -1,
			// nothing changes and no message is shown.
			if (statusCode == 200) {
				String item_id = (String) (((HashMap<String, Object>) allDataList
						.get(index)).get("id"));
				// Both load paths store the id as a string, so the cast and parse hold for item
				// rows.
				int s_id = Integer.parseInt(item_id);
				dbHelper.deleteShopingItemWithServerId(user_email, s_id);

				new LongTaskShoppingItems().execute();
				Toast.makeText(getActivity(), "Your item deleted",
						Toast.LENGTH_LONG).show();
			}

		}
	}

	// Sends one row with PUT shopping/{ID}/shoppingitem/{id}. If the edit dialog's item field has
	// text, it sends the dialog's values for row index; otherwise it sends the stored values of
	// row index2, as after a checkbox change. On HTTP 200 the same values are written to the local
	// copy by server id.
	class LongTaskShoppingItemEdit extends AsyncTask<String, String, String> {
		private String Error = null;
		String respStr;
		Dialog dialog;
		int statusCode = -1;
		String msg, code;

		/**
		 * Captured in doInBackground and reused in onPostExecute for the local write.
		 */
		String strItemCeck = "", Id = "", strItem = "", strAmount = "",
				strUnit = "", strCost = "", strStore = "", strRecipe = "",
				strCoupon = "";
		double cost = 0.0;
		boolean have;

		@Override
		protected void onPreExecute() {

			dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... per) {
			try {
				// A null edt_Item2 throws here and leaves strItemCeck empty, which selects the
				// checkbox branch.
				strItemCeck = edt_Item2.getText().toString();
			} catch (Exception e1) {
				strItemCeck = "";
			}
			try {

				Log.e("TEST", "IN BACKGORUND CALL, strItemCeck: " + strItemCeck);

				HttpClient httpclient;
				HttpPut httpput;
				// A non-empty edit field means the dialog path, which uses index. The field is let
				// go once the dialog is cancelled or its edit sent, so checkbox edits take the
				// other branch.
				if (strItemCeck.length() > 0) {
					httpclient = new DefaultHttpClient();
					HashMap<String, Object> mapShopItem = (HashMap<String, Object>) allDataList
							.get(index);

					String links = AppConstants.API_SERVER_URL + "shopping/"
							+ ID + "/shoppingitem/" + mapShopItem.get("id");

					httpput = new HttpPut(links);

					httpput.setHeader("Authorization", auth);
					httpput.setHeader("content-type", "application/json");
					
					Id = mapShopItem.get("id").toString();
					strItem = edt_Item2.getText().toString();
					strAmount = edt_amout.getText().toString();
					// Same zero test as the dialog prefill, but only a zero decimal part is
					// dropped: "3.0" becomes "3", while "3.50" is sent as typed.
					if (strAmount.contains(".")) {
						String[] tokens = strAmount.split("[\\.]+");
						if (Integer.parseInt(tokens[1]) == 0) {
							strAmount = tokens[0];
						}
					}
					strUnit = edt_unit.getText().toString();
					strCost = edt_cost.getText().toString();
					strStore = edt_store.getText().toString();
					strRecipe = edt_recipe.getText().toString();
					strCoupon = edt_coupon.getText().toString();
					// An empty cost is sent as 0.0; text that is not a number throws, and the
					// request is not made.
					if (strCost.length() > 0) {
						cost = Double.parseDouble(strCost);
					} else {
						cost = 0.00;
					}
				} else {
					httpclient = new DefaultHttpClient();
					HashMap<String, Object> mapShopItem = (HashMap<String, Object>) allDataList
							.get(index2);
					
					
					String links = AppConstants.API_SERVER_URL + "shopping/"
							+ ID + "/shoppingitem/" + mapShopItem.get("id");

					httpput = new HttpPut(links);

					httpput.setHeader("Authorization", auth);
					httpput.setHeader("content-type", "application/json");

					Id = mapShopItem.get("id").toString();
					strItem = mapShopItem.get("name").toString();
					
					strAmount = mapShopItem.get("amount").toString();
					strUnit = mapShopItem.get("unit").toString();

					// The Cost value is always a Double for loaded rows, so its toString parses
					// back, and the same text is saved locally afterward.
					cost = Double.parseDouble(mapShopItem.get("Cost")
							.toString());
					strCost = mapShopItem.get("Cost").toString();

					strStore = mapShopItem.get("store").toString();
					strRecipe = mapShopItem.get("Recipe").toString();

					// An empty coupon is sent as the text "null".
					if(mapShopItem.get("Coupon").toString().equals("")){
						strCoupon = "null";
					}else{
						strCoupon = mapShopItem.get("Coupon").toString();
					}

				}

				// The body always carries every field, so the server receives the whole row, not
				// only the changed value.
				JSONObject json = new JSONObject();
				json.put("Id", Id);
				json.put("Amount", strAmount);
				json.put("Unit", strUnit);
				json.put("Item", strItem);
				// Have is the tick of the row that is edited or checked off.
				have = rowSelection.get(strItemCeck.length() > 0 ? index : index2).isSelected();
				json.put("Have", have);
				json.put("StoreLocation", strStore);
				json.put("Recipe", strRecipe);
				json.put("Coupon", strCoupon);
				json.put("Cost", cost);

				String ss = json.toString();
				StringEntity se = new StringEntity(ss, "UTF-8");

				httpput.setEntity(se);
				HttpResponse resp = httpclient.execute(httpput);
				statusCode = resp.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(resp.getEntity());
				Log.e("RESPONSE OF THE SERVER", respStr);
				Log.e("RESPONSE OF THE SERVER", "" + statusCode);
				System.out.println("OKAY!");
				Log.i("***************", respStr);

			} catch (Exception ex) {
				Error = ex.getMessage();
				try {

					dialog.cancel();
				} catch (Exception es) {
					Log.e("Error posting", es.getMessage());
				}
			}

			return respStr;

		}

		@Override
		protected void onPostExecute(String result) {
			// Clearing edt_Item2 after every run makes the next checkbox change take the index2
			// branch.
			dialog.cancel();
			edt_Item2 = null;

			try {
				// A null or non-JSON response throws here, so no local write or message follows.
				JSONObject jsonObj = new JSONObject(result);

				jsonObj.getInt("ApiResultStatus");
				if (statusCode == 200) {

					// The local copy is found by server id and marked s, with the tick that was
					// sent as Have.
					dbHelper.editShopingItemWithServerId(user_email, Integer.parseInt(Id),
							strItem, strAmount, strUnit, strRecipe, strCoupon,
							strStore, strCost, "s", have);

					Toast.makeText(getActivity(),
							"Shopping item updated successfully",
							Toast.LENGTH_LONG).show();
					// An edit from the dialog reloads the items, so the row shows the new text.
					if (strItemCeck.length() > 0)
						new LongTaskShoppingItems().execute();
				}

			} catch (JSONException e1) {
				e1.printStackTrace();

			} catch (Exception e2) {
				e2.printStackTrace();
			}

		}
	}

}
