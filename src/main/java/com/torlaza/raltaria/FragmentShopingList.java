/*
 * Shows the user's shopping lists and lets them add, rename, delete and sort them, against a REST
 * service when the device is online and against a local database table when it is not. Every load
 * path fills the same parallel state, allDataList of row maps plus the name, id and date lists and
 * the static rowSelection, and then builds a new MyShopingListAdapter. That adapter's long-press
 * callback sets index, which the edit and delete actions read. Online actions run as AsyncTasks
 * that show a progress dialog, call the server, bring the local table up to date from the reply
 * and then start LongTaskShoppingList to reload. A countdown timer started in onCreateView watches
 * connectivity and pending offline changes until onDestroyView cancels it.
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
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaza.raltaria.other.Data;
import com.torlaza.raltaria.other.MyShopingListAdapter;
import com.torlaza.raltaria.other.MyShopingListAdapter.CallbackListener;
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
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NewApi", "ValidFragment"})
public class FragmentShopingList extends Fragment implements OnClickListener {

	ListView listView_title;
	LinearLayout LinearLayoutEdit, LinearLayoutDelete;
	RelativeLayout header_more_icon_LinearLayout;
	ImageView header_more_icon;
	String auth,user_email;
	SharedPreferences preferences;
	// True while linearLayoutTop, the bar holding edit and delete, is shown. The header icon
	// toggles it, and any row selection sets it true.
	boolean toplayout;
	// Position in allDataList and arrayListcbname of the long-pressed row, or -1 for none. It is
	// found by a case-insensitive name match with no early exit, so when two lists share a name
	// the last matching position wins.
	int index = -1;
	LinearLayout linearLayoutTop;
	// Sort direction of the name and date headers. Both start false, and the name flag is also
	// reset to false when a server load returns no rows.
	boolean order_flag, order_flag_date;
	// Raw list of HashMap rows with the keys id, name, date and rowid, plus dateForOffline on
	// offline loads. Actions that take the selected row read the map at index.
	ArrayList allDataList = new ArrayList();
	ArrayList<String> arrayListcbname = new ArrayList<String>();
	ArrayList<String> arrayListDate = new ArrayList<String>();
	ArrayList<String> arrayListId = new ArrayList<String>();
	MyShopingListAdapter adapter;
	ImageView titleNameImgVw;
	EditText edt_Item, edt_Item2;
	// Holds "OffLine" when the keep-offline box was ticked at creation. LongTaskCreateShopping
	// reads it after the server answers to decide whether to store a local copy.
	String offLine = "";
	// Sort code sent as the itemSort query parameter, or no parameter while it is empty. The name
	// header sets "0" or "1" and the date header "3" or "2". It is never cleared, so later reloads
	// keep the last chosen order.
	String type="";
	// One Data entry per row, cleared and refilled on every load. Because it is static, all
	// instances of this screen share it.
	public static ArrayList<Data> rowSelection = new ArrayList<Data>();
	DBHelper dbHelper;
	CheckBox checkbox_offline;
	Context context; 
	CountDownTimer waitTimer;
	ImageView offlineImageView;

	@SuppressLint("ValidFragment")
	public FragmentShopingList(Context context){
		// The context passed here is used for the database helper, preferences and connectivity
		// checks; it is stored as given, and only a screen restored by the system takes getActivity().
		this.context = context;
	}

	// The system makes the screen again through this one when it restores it after the app's
	// process ended; onCreateView then takes the activity as the context.
	public FragmentShopingList() {
	}
	// Inflates the layout, wires every listener, starts the timer and makes the first load: from
	// the server when online, otherwise from the local table.
	@Override
	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_shopping_list,
				container, false);
		// Keeps this instance, and with it the lists and flags, when the activity is recreated,
		// for example on rotation. onCreateView still runs again and rebuilds the views.
		setRetainInstance(true);
		if (context == null)
			context = getActivity();
		dbHelper = new DBHelper(context);
		// The action bar switches to a custom view. header_more_icon and its layout are looked up
		// through the activity rather than rootView, so they are found among the activity's views
		// and not in this fragment's layout.
		ActionBar mActionBar=getActivity().getActionBar();
		mActionBar.setCustomView(R.layout.custom_view_for_others);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		header_more_icon= (ImageView) getActivity().findViewById(R.id.header_more_icon);
		linearLayoutTop = (LinearLayout) rootView
				.findViewById(R.id.linearLayoutTop);
		LinearLayoutEdit = (LinearLayout) rootView
				.findViewById(R.id.LinearLayoutEdit);
		LinearLayoutDelete = (LinearLayout) rootView
				.findViewById(R.id.LinearLayoutDelete);
		header_more_icon_LinearLayout= (RelativeLayout) getActivity().findViewById(R.id.header_more_icon_LinearLayout);
		offlineImageView = (ImageView) rootView.findViewById(R.id.oflineimgeview);
		listView_title = (ListView) rootView.findViewById(R.id.listView_title);
		Button btn_back = (Button) rootView.findViewById(R.id.btn_back);
		Button btn_add = (Button) rootView.findViewById(R.id.btn_add);
		btn_back.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		// The auth value goes into the Authorization header of every request, and user_email
		// scopes every database call.
		preferences = context.getSharedPreferences("raltaria",
				context.MODE_PRIVATE);
		auth = preferences.getString("auth", "");
		user_email = preferences.getString("user_email", "");
		TextView titleNameTv = (TextView) rootView
				.findViewById(R.id.tv_name_header);
		titleNameImgVw = (ImageView) rootView
				.findViewById(R.id.arrow_name);
		TextView titleDateTv = (TextView) rootView
				.findViewById(R.id.tv_date_header);
		final ImageView titleDateImgVw = (ImageView) rootView
				.findViewById(R.id.arrow_date);
		// Every 5 seconds: refresh the online indicator and, when online, prompt a sync if offline changes are pending
		waitTimer = new CountDownTimer(86400000, 5000) {
			public void onTick(long millisUntilFinished) {
				try{
					if (Utils.isInternetAvailable(context)){
						offlineImageView.setBackgroundResource(R.drawable.online_icon);
					}else{
						offlineImageView.setBackgroundResource(R.drawable.offline_icon);
					}    
					// HomeFragment.uploadFlag keeps the prompt to one showing. Once the alert
					// appears it is set true so later ticks stay quiet, and going offline sets it
					// false so the next return online can prompt again.
					if (Utils.isInternetAvailable(context)){	
						if(HomeFragment.uploadFlag==false){
							boolean refreshflag = false;
							// Each query's cursor is only counted and then closed. A row from any
							// one of them sets refreshflag.
							Cursor c = dbHelper.getCreatedShopingListData(user_email);
							if(c.getCount() >0){
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}
							c = dbHelper.getDeleteShopingListData(user_email);
							if(c.getCount() >0){
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}
							c = dbHelper.getCreatedcookbook(user_email);
							if(c.getCount() >0){
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}
							c = dbHelper.getCreatedRecipe1(user_email);
							if(c.getCount() >0){
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}
							c =  dbHelper.getDeleteShopingListData(user_email);
							if(c.getCount() >0){
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}
							c = dbHelper.getDeletecookbook(user_email);
							if(c.getCount() >0){
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}
							c = dbHelper.getDeletedRecipe1(user_email);
							if(c.getCount() >0){
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}
							c = dbHelper.getEditcookbook(user_email);
							if(c.getCount() >0){
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}
							c =  dbHelper.getEditShopingItemData(user_email);
							if(c.getCount() >0){
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}
							c = dbHelper.getEditedRecipe1(user_email);
							if(c.getCount() >0){
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}
							c = dbHelper.getEditedIngredientRecipe2(user_email);
							if(c.getCount() >0){
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}
							c = dbHelper.getEditedRecipe3Instruction(user_email);
							if(c.getCount() >0){
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}
							c = dbHelper.getEditedRecipe4(user_email);
							if(c.getCount() >0){
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}
							c = dbHelper.getEditedRecipe5CategoryData(user_email);
							if(c.getCount() >0){
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}
							if(refreshflag){
								HomeFragment.uploadFlag = true;
								// The alert is built on the static MainFragmentActivity.dcontext
								// rather than this fragment's activity.
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainFragmentActivity.dcontext);
								alertDialogBuilder.setTitle("Alert!");
								alertDialogBuilder
								.setMessage("Please click on the Sync button to sync your offline contents.")
								.setCancelable(false)
								.setPositiveButton("OK",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										dialog.dismiss();
									}
								});
								AlertDialog alertDialog = alertDialogBuilder.create();
								alertDialog.show();
							}
						}
					}else{
						HomeFragment.uploadFlag = false;    
					}	
				}catch(Exception e){}
			}
			public void onFinish() {
			}
		}.start();
		titleNameTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {	
				
				// Online, the server does the sorting: a tap flips order_flag, picks type and
				// reloads. Since order_flag starts false, the first tap sends "1" with arrow_icon
				// and the second sends "0" with up_arrow.
				if (Utils.isInternetAvailable(getActivity())){
					if (order_flag) {
						order_flag = false;
						type = "0";
					titleNameImgVw.setBackgroundResource(R.drawable.up_arrow);
					new LongTaskShoppingList().execute();
				} else {
					order_flag = true;
					type = "1";
					titleNameImgVw.setBackgroundResource(R.drawable.arrow_icon);
					new LongTaskShoppingList().execute();
				}
				}else{
					try{
						// With zero or one row nothing is sorted, but the adapter is still rebuilt
						// below.
						if (allDataList.size() > 1) {
							if (order_flag == true) {
								order_flag = false;
								titleNameImgVw.setBackgroundResource(R.drawable.up_arrow);
								// Only allDataList is sorted here. orderOfflineLists then rebuilds
								// the name and id lists from it so that they match by position.
								Collections.sort(allDataList,new MyComparatorOfflineAsc());
							} else {
								order_flag = true;
								titleNameImgVw.setBackgroundResource(R.drawable.arrow_icon);
								Collections.sort(allDataList,new MyComparatorOfflineDesc());
							}
							orderOfflineLists();
						}
						// Each sort makes a new adapter and attaches the same selection callback
						// used by every load path.
						adapter = new MyShopingListAdapter(allDataList,arrayListcbname,arrayListDate,listView_title, getActivity(),rowSelection, arrayListId);
						listView_title.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						adapter.setCallbackListener(new CallbackListener() {
							@Override
							public void onItemSelected(String value) {
								linearLayoutTop.setVisibility(View.VISIBLE);
								header_more_icon_LinearLayout.setBackgroundResource(R.drawable.header_other_layout);
								toplayout = true;
								for (int i = 0; i < arrayListcbname.size(); i++) {
									if (value.equalsIgnoreCase(arrayListcbname.get(i))) {
										index = i;
									}
								}
								
							}
						});
					}catch(Exception e){}
				}

			}
		});

		titleDateTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				// The date flag starts false, so the first online tap sends "3" with up_arrow.
				// Offline, the first tap takes the else branch, sorts with
				// MyComparatorOfflineDateDesc and shows arrow_icon.
				if (Utils.isInternetAvailable(getActivity())){
					if (!order_flag_date) {
						order_flag_date = true;
						type = "3";
					titleDateImgVw.setBackgroundResource(R.drawable.up_arrow);
					new LongTaskShoppingList().execute();
				} else {
					order_flag_date = false;
					type = "2";
					titleDateImgVw.setBackgroundResource(R.drawable.arrow_icon);
					new LongTaskShoppingList().execute();
				}
				}else{
					try{
						if (allDataList.size() > 1) {
							if (order_flag_date == true) {
								order_flag_date = false;
								titleDateImgVw.setBackgroundResource(R.drawable.up_arrow);
								Collections.sort(allDataList,new MyComparatorOfflineDateAsc());
							} else {
								order_flag_date = true;
								titleDateImgVw.setBackgroundResource(R.drawable.arrow_icon);
								Collections.sort(allDataList,new MyComparatorOfflineDateDesc());
							}
							orderOfflineLists();
						}
						adapter = new MyShopingListAdapter(allDataList,arrayListcbname,arrayListDate,listView_title, getActivity(),rowSelection, arrayListId);
						listView_title.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						adapter.setCallbackListener(new CallbackListener() {
							@Override
							public void onItemSelected(String value) {
								linearLayoutTop.setVisibility(View.VISIBLE);
								header_more_icon_LinearLayout.setBackgroundResource(R.drawable.header_other_layout);
								toplayout = true;
								for (int i = 0; i < arrayListcbname.size(); i++) {
									if (value.equalsIgnoreCase(arrayListcbname.get(i))) {
										index = i;
									}
								}
								
							}
						});
					}catch(Exception e){}
				}

			}
		});

		header_more_icon.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The icon image is set to the same resource in both branches. Only the layout
				// background and the bar's visibility change.
				if (toplayout == false) {
					header_more_icon_LinearLayout.setBackgroundResource(R.drawable.header_other_layout);
					header_more_icon.setImageResource(R.drawable.header_more_icon);
					linearLayoutTop.setVisibility(View.VISIBLE);
					toplayout = true;
				} else {
					// View.setBackground exists only from API 16 (Jelly Bean), so older devices
					// use the deprecated setBackgroundDrawable.
					if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN){
						header_more_icon_LinearLayout.setBackground(null);
					}else{
						header_more_icon_LinearLayout.setBackgroundDrawable(null);
					}
					header_more_icon.setImageResource(R.drawable.header_more_icon);
					linearLayoutTop.setVisibility(View.GONE);
					toplayout = false;

				}
			}
		});
		LinearLayoutEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Index stays -1 until a row has been long-pressed, which fires onItemSelected in the
				// adapter. A reload from the server or the local table sets it back to -1.
				if (index > -1) {
					if (arrayListcbname.size() > 0) {
						showRenameDialog();
						linearLayoutTop.setVisibility(View.GONE);
					}
				} else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
					alertDialogBuilder.setTitle("Alert!");
					alertDialogBuilder
					.setMessage("A row must be selected. To select a row, touch and hold the row for 1-2 seconds.")
					.setCancelable(false)
					.setPositiveButton("Cancel",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.dismiss();
						}
					});

					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			}
		});
		LinearLayoutDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion is offered only when online at click time. The Yes handler checks
				// again, because the connection can drop while the dialog is open.
				if (Utils.isInternetAvailable(getActivity())){

					if (index > -1) {
						if(arrayListcbname.size()>0){
							// The name comes from allDataList at index, so it follows the current
							// display order.
							String listName = String.valueOf(((HashMap<String, Object>) allDataList.get(index)).get("name"));
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
							alertDialogBuilder.setTitle("Are you sure?");
							alertDialogBuilder
							.setMessage("Click 'Yes' to Delete '"+listName+"'!")
							.setCancelable(false)
							.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									dialog.dismiss();
									linearLayoutTop.setVisibility(View.GONE);
									if (Utils.isInternetAvailable(context)) {
										new LongTaskShoppingListDelete().execute();
									}else{
										// Offline, the row is only marked "d" in the local table.
										// getofflineData then reloads and sets index back to -1.
										int rowid = (Integer) ((HashMap<String, Object>) allDataList.get(index)).get("rowid");
										dbHelper.updateShopingListStatus(user_email, rowid, "d");
										getofflineData();
									}
								}
							}).setNegativeButton("No",
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									dialog.cancel();
									linearLayoutTop.setVisibility(View.GONE);
									if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN){
										header_more_icon_LinearLayout.setBackground(null);
									}else{
										header_more_icon_LinearLayout.setBackgroundDrawable(null);
									}
									

								}
							});
							AlertDialog alertDialog = alertDialogBuilder.create();
							alertDialog.show();
						}
					} else {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
						alertDialogBuilder.setTitle("Alert!");
						alertDialogBuilder
						.setMessage("A row must be selected. To select a row, touch and hold the row for 1-2 seconds.")
						.setCancelable(false)
						.setPositiveButton("Cancel",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.dismiss();
							}
						});

						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}
				}else{
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
					alertDialogBuilder.setTitle("Alert!");
					alertDialogBuilder
					.setMessage("You are currently offline. Shopping list can only be deleted in online mode.")
					.setCancelable(false)
					.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.dismiss();
						}
					});

					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			}
		});
		
		// First load. When offline the screen shows only lists held in the local table.
		if (Utils.isInternetAvailable(context)) {
			new LongTaskShoppingList().execute();
		}else{
			getofflineData();
		}
		return rootView;
	}

	// Expects index to point at a valid row. The field is pre-filled with that row's name and the
	// cursor is placed at the end of the text.
	private void showRenameDialog() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.coustom_layout_for_edit);
		dialog.setCancelable(false);
		TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
		txt_title.setText("RENAME YOUR SHOPPING LIST");
		Button dialogButton = (Button) dialog.findViewById(R.id.btn_save);
		Button dialogButtonCancel = (Button) dialog
				.findViewById(R.id.dialogButtonCancel);
		edt_Item2 = (EditText) dialog.findViewById(R.id.edt_Item);
		edt_Item2.setText(arrayListcbname.get(index));
		edt_Item2.setSelection(edt_Item2.getText().length());
		dialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty name is rejected with a toast and the dialog stays open.
				if (edt_Item2.getText().toString().length() > 0) {
					dialog.dismiss();
					// Online, LongTaskShoppingItemEdit reads the new name from edt_Item2 and the
					// row from index, both of which are fields.
					if(Utils.isInternetAvailable(context)){
						new LongTaskShoppingItemEdit().execute();
					}else{
						int rowid = (Integer) ((HashMap<String, Object>) allDataList.get(index)).get("rowid");
						// Column 1 holds the row's status. A row still marked "c" keeps "c" with
						// its new name. Any other status becomes "e".
						Cursor c= dbHelper.getShopingListCreateType(user_email, rowid);
						if(c.moveToFirst()){
							if(c.getString(1).equals("c")){
								dbHelper.updateShopingListName(user_email, rowid, edt_Item2.getText().toString(), "c");
							}else{
								dbHelper.updateShopingListName(user_email, rowid, edt_Item2.getText().toString(), "e");
							}
						}
						// Rebuilds from the table in table order. Unlike getofflineData, this path
						// does not sort, leaves index as it was and puts column 1 into
						// arrayListId.
						c = dbHelper.getAllShopingListData(user_email);
						allDataList.clear();
						arrayListcbname.clear();
						arrayListId.clear();
						rowSelection.clear();
						if (c.moveToFirst()) {
							do {
								HashMap<String, Object> map = new HashMap<String, Object>();
								rowid = c.getInt(0);
								map.put("id", Integer.toString(c.getInt(1)));
								map.put("name", c.getString(2));
								// The stored date is ISO text such as yyyy-MM-ddTHH:mm:ss.
								// Splitting on "T" keeps yyyy-MM-dd for formatting.
								String strDate = c.getString(3).split("T")[0];
								map.put("date", com.torlaza.raltaria.other.Utils.convertDateFormat(strDate));
								map.put("rowid", rowid);
								arrayListcbname.add(c.getString(2));
								arrayListId.add(Integer.toString(c.getInt(1)));
								allDataList.add(map);
								rowSelection.add(new Data("NOT SELECT", false, false));
							} while (c.moveToNext());
							adapter = new MyShopingListAdapter(allDataList,
									arrayListcbname, arrayListDate,
									listView_title, getActivity(), rowSelection,
									arrayListId);
							listView_title.setAdapter(adapter);
							adapter.setCallbackListener(new CallbackListener() {

								@Override
								public void onItemSelected(String value) {
									linearLayoutTop
									.setVisibility(View.VISIBLE);
									header_more_icon_LinearLayout.setBackgroundResource(R.drawable.header_other_layout);
									toplayout = true;
									for (int i = 0; i < arrayListcbname
											.size(); i++) {
										if (value
												.equalsIgnoreCase(arrayListcbname
														.get(i))) {
											index = i;
										}
									}
									
								}
							});
						}
						if (c != null && !c.isClosed()) {
							c.close();
						}
					}
				} else {
					Toast.makeText(getActivity(), "Please enter name", Toast.LENGTH_SHORT).show();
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
	}

	// Handles the add and back buttons registered in onCreateView.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			final Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.coustom_layout);
			dialog.setCancelable(false);
			TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
			txt_title.setText("NAME YOUR NEW SHOPPING LIST");
			Button dialogButton = (Button) dialog.findViewById(R.id.btn_add);
			Button dialogButtonCancel = (Button) dialog
					.findViewById(R.id.dialogButtonCancel);
			edt_Item = (EditText) dialog.findViewById(R.id.edt_Item);
			checkbox_offline = (CheckBox) dialog.findViewById(R.id.chechBox);
			LinearLayout chechBoxlinearLayout = (LinearLayout) dialog.findViewById(R.id.chechBoxlinearLayout);
			// The keep-offline box is shown only when online, since a list created offline goes
			// straight into the local table through insertInoffline(0). INVISIBLE rather than GONE
			// keeps the dialog's layout the same size.
			if(Utils.isInternetAvailable(context)){
				chechBoxlinearLayout.setVisibility(View.VISIBLE);
			}else{
				chechBoxlinearLayout.setVisibility(View.INVISIBLE);
			}
			checkbox_offline.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(checkbox_offline.isChecked()){
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
						alertDialogBuilder.setTitle("Alert!");
						alertDialogBuilder
						.setMessage("Tip: Press the Sync button in the main menu to download changes for offline use")
						.setCancelable(false)
						.setPositiveButton("OK",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.dismiss();
							}
						});

						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}
				}
			});
			dialogButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (edt_Item.getText().toString().length() > 0) {
						dialog.dismiss();
						if(Utils.isInternetAvailable(context)){
							// offLine is set before the task starts, because onPostExecute reads
							// it only after the server replies.
							if(checkbox_offline.isChecked()){
								offLine="OffLine";
							}else{
								offLine = "";
							}
							new LongTaskCreateShopping().execute();
						}else{
							// Offline creation stores the row with server id 0 and status "c".
							insertInoffline(0);
						}
					} else {
						Toast.makeText(getActivity(), "Please enter Item", Toast.LENGTH_SHORT).show();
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
			// Back replaces the container with a new HomeFragment without adding a back-stack
			// entry.
			Fragment fragment = new HomeFragment(context);
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
			break;

		}
	}
	
	// A servid of 0 means there is no server id yet, and the row is stored with status "c". A real
	// id stores it with that id and status "s". Both timestamps are UTC in yyyy-MM-dd'T'HH:mm:ss,
	// the same pattern LongTaskShoppingList parses when it compares dates.
	protected void insertInoffline(int servid) {
		SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String modifydate = isoFormat.format(new Date());
		if(servid==0){
			dbHelper.insertCreateShopingListTable(user_email, edt_Item.getText().toString(),modifydate, modifydate, false, "c");
		}else{
			dbHelper.insertOnlineShopingListTable(servid, user_email, edt_Item.getText().toString(),modifydate, modifydate, false, "s");
		}
		// Reloads every local row for the user in table order, without sorting and without
		// resetting index.
		Cursor c = dbHelper.getAllShopingListData(user_email);
		allDataList.clear();
		arrayListId.clear();
		arrayListcbname.clear();
		rowSelection.clear();
		if (c.moveToFirst()) {
			do {
				HashMap<String, Object> map = new HashMap<String, Object>();
				int rowid = c.getInt(0);
				map.put("id", Integer.toString(c.getInt(1)));
				map.put("name", c.getString(2));
				String sdate = c.getString(3);
				String strDate = sdate.split("T")[0];
				map.put("date", com.torlaza.raltaria.other.Utils.convertDateFormat(strDate));
				map.put("rowid", rowid);
				arrayListcbname.add(c.getString(2));
				allDataList.add(map);
				// Here, as in getofflineData, arrayListId receives column 0, the local row id.
				arrayListId.add(Integer.toString(c.getInt(0)));
				arrayListOfflineId.add(Integer.toString(c.getInt(0)));
				rowSelection.add(new Data("NOT SELECT", false, false));
			} while (c.moveToNext());
				adapter = new MyShopingListAdapter(allDataList,arrayListcbname, arrayListDate,listView_title, getActivity(),rowSelection, arrayListId);
				listView_title.setAdapter(adapter);
				adapter.setCallbackListener(new CallbackListener() {
					@Override
					public void onItemSelected(String value) {
						linearLayoutTop.setVisibility(View.VISIBLE);
						header_more_icon_LinearLayout.setBackgroundResource(R.drawable.header_other_layout);
						toplayout = true;
						for (int i = 0; i < arrayListcbname.size(); i++) {
							if (value.equalsIgnoreCase(arrayListcbname.get(i))) {
								index = i;
							}
						}
						
					}
				});
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
	}
	@Override
	public void onResume(){
		super.onResume();
		// Sets the online icon at once instead of waiting up to 5 seconds for the next timer tick.
		if (Utils.isInternetAvailable(context)){
			offlineImageView.setBackgroundResource(R.drawable.online_icon);
		}else{
			offlineImageView.setBackgroundResource(R.drawable.offline_icon);
		}
	}

	// The sync-check timer ends with its view; the next view starts its own.
	@Override
	public void onDestroyView() {
		waitTimer.cancel();
		super.onDestroyView();
	}
	
	// Puts the names and local ids in the order of the sorted allDataList, which the adapter pairs
	// them with by position.
	void orderOfflineLists() {
		arrayListcbname.clear();
		arrayListId.clear();
		for (Object row : allDataList) {
			HashMap map = (HashMap) row;
			arrayListcbname.add(map.get("name").toString());
			arrayListId.add(map.get("rowid").toString());
		}
	}

	// Builds the list from the local table only. It resets index to -1, converts each stored UTC
	// timestamp to local time, keeps the full local value under dateForOffline, and then sorts by
	// MyComparatorOfflineAsc.
	void getofflineData() {
		Cursor c = dbHelper.getAllShopingListData(user_email);
		index = -1;
		allDataList.clear();
		arrayListcbname.clear();
		arrayListId.clear();
		rowSelection.clear();
		if (c.moveToFirst()) {
			do {
				HashMap<String, Object> map = new HashMap<String, Object>();
				int rowid = c.getInt(0);
				map.put("id", Integer.toString(c.getInt(1)));
				map.put("name", c.getString(2));
				String sdate = c.getString(3);
				// Conversion comes before the split so the shown day is the local one. A UTC time
				// late in the day can fall on the next day locally.
				sdate = com.torlaza.raltaria.other.Utils.convertToLocalTimeFromUTC(sdate); 
				String[] tokens = sdate.split("T");
			     String strDate = tokens[0];
				map.put("date", com.torlaza.raltaria.other.Utils.convertDateFormat(strDate));
				map.put("dateForOffline", sdate);
				map.put("rowid", rowid);
				arrayListcbname.add(c.getString(2));
				arrayListId.add(Integer.toString(c.getInt(0)));
				arrayListOfflineId.add(Integer.toString(c.getInt(0)));
				allDataList.add(map);
				rowSelection.add(new Data("NOT SELECT", false, false));
				arrayListDate.add(com.torlaza.raltaria.other.Utils.convertDateFormat(strDate));
			} while (c.moveToNext());
				// The sort reorders allDataList, and orderOfflineLists rebuilds the name and id
				// lists from it.
				Collections.sort(allDataList, new MyComparatorOfflineAsc());
				orderOfflineLists();
				adapter = new MyShopingListAdapter(allDataList, arrayListcbname,arrayListDate, listView_title, getActivity(), rowSelection,
						arrayListId);
				listView_title.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				adapter.setCallbackListener(new CallbackListener() {
					@Override
					public void onItemSelected(String value) {
						linearLayoutTop.setVisibility(View.VISIBLE);
						header_more_icon_LinearLayout.setBackgroundResource(R.drawable.header_other_layout);
						toplayout = true;
						for (int i = 0; i < arrayListcbname.size(); i++) {
							if (value
									.equalsIgnoreCase(arrayListcbname
											.get(i))) {
								index = i;
							}
						}
						
					}
				});
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
	}
	
	
	// Renames the selected list on the server with a PUT to the shopping endpoint, then updates
	// any local copy and reloads.
	class LongTaskShoppingItemEdit extends AsyncTask<String, String, String> {
		Dialog dialog;
		String respStr, code, msg;
		private String Error = null;
		int statusCode = -1;
		@Override
		protected void onPreExecute() {
			dialog = new Dialog(getActivity(),R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
			String url = AppConstants.API_SERVER_URL + "shopping";
			HttpPut post = new HttpPut(url);
			post.setHeader("Authorization", auth);
			post.setHeader("content-type", "application/json");
			try {
				// The server timestamps carry milliseconds and a Z suffix in UTC. DateCreated and
				// LastUpdated are both set to now.
				SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
				isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				String modifydate = isoFormat.format(new Date());
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Name", edt_Item2.getText().toString());
				// Id is the server id string from the selected row's map.
				jsonObject.put("Id", ((HashMap<String, Object>) allDataList.get(index)).get("id"));
				jsonObject.put("DateCreated", modifydate);
				jsonObject.put("LastUpdated", modifydate);
				String s = jsonObject.toString();
				StringEntity entity = new StringEntity(s, "UTF-8");
				post.setEntity(entity);
				HttpResponse resp = httpClient.execute(post);
				statusCode = resp.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(resp.getEntity());
				System.out.println("OKAY!");
				Log.i("***************", respStr);
			} catch (Exception ex) {
				Error = ex.getMessage();
				try {dialog.cancel();} catch (Exception e) {}
			}
			return respStr;
		}
		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();
			try {
				JSONObject object = new JSONObject(result);
				// ApiResultStatus 0 is treated as success. Any other value leaves the screen as it
				// was.
				int ApiResultStatus = object.getInt("ApiResultStatus");
				if (ApiResultStatus == 0) {
					String string = object.getString("Result");
					// Result holds a JSON object inside a string, so it is parsed a second time.
					JSONObject object2 = new JSONObject(string);
					int shopingid = object2.getInt("Id");
					Toast.makeText(getActivity(),"Shopping list updated successfully", Toast.LENGTH_LONG).show();
					// When the list is also kept locally, its row is found by server id and
					// renamed with status "s", since the server already has the new name.
					Cursor c = dbHelper.getLocalRowId(user_email, shopingid);
					if (c.moveToFirst()) {
						int rowid = c.getInt(0);
						dbHelper.updateShopingListName(user_email, rowid, edt_Item2.getText().toString(), "s");
					}
					if (c != null && !c.isClosed()) {
						c.close();
					}
					new LongTaskShoppingList().execute();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}catch(Exception e){}
		}
	}


	// Deletes the selected list on the server with a DELETE to shopping/{id}, then removes the
	// local copy and its items and reloads.
	class LongTaskShoppingListDelete extends AsyncTask<String, String, String> {
		Dialog dialog;
		String respStr, code, msg;
		private String Error = null;
		int statusCode = -1;
		@Override
		protected void onPreExecute() {
			dialog = new Dialog(getActivity(),R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();
		}
		@Override
		protected String doInBackground(String... arg0) {
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
			// The row is read from allDataList at index on the background thread, so index must
			// still point at the confirmed row.
			HashMap<String, Object> map = (HashMap<String, Object>) allDataList.get(index);
			String url = AppConstants.API_SERVER_URL + "shopping/"+map.get("id");
			HttpDelete httpget = new HttpDelete(url);
			httpget.setHeader("Authorization", auth);
			try {
				HttpResponse resp = httpClient.execute(httpget);
				statusCode = resp.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(resp.getEntity());
				System.out.println("OKAY!");
				Log.i("***************", respStr);
			} catch (Exception ex) {
				Error = ex.getMessage();
				try {dialog.cancel();} catch (Exception e) {}
			}
			return respStr;
		}
		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();
			// Success is judged by HTTP 200 alone. The other tasks parse ApiResultStatus instead.
			if (statusCode == 200) {
				String shopingId = ((HashMap<String, Object>) allDataList.get(index)).get("id").toString();
				int id = Integer.parseInt(shopingId);
				try{
					// Column 0 of the last matching row becomes local_id. It stays 0 when the list
					// has no local copy.
					Cursor cr = dbHelper.getShopingListLocalId(id);
					int local_id = 0;
					if (cr.moveToFirst()) {
						do {
							local_id = cr.getInt(0);
						} while (cr.moveToNext());
					}
					// Items are removed by the local id first, then the list row by its server id.
					dbHelper.deleteShopingItem(user_email, local_id);
					dbHelper.deleteShopingList(user_email, id);
				}catch(Exception e){
					e.printStackTrace();
				}
				new LongTaskShoppingList().execute();
				Toast.makeText(getActivity(),"Your shopping list deleted successfully.", Toast.LENGTH_LONG).show();
			}
		}

	}

	// Creates a list on the server with a POST carrying only Name.
	class LongTaskCreateShopping extends AsyncTask<String, String, String> {
		Dialog dialog;
		String respStr, code, msg;
		private String Error = null;
		int statusCode = -1;

		@Override
		protected void onPreExecute() {
			dialog = new Dialog(getActivity(),R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
			String url = AppConstants.API_SERVER_URL + "shopping";
			HttpPost post = new HttpPost(url);
			post.setHeader("Authorization", auth);
			post.setHeader("content-type", "application/json");
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Name", edt_Item.getText().toString());
				String s = jsonObject.toString();
				StringEntity entity = new StringEntity(s, "UTF-8");
				post.setEntity(entity);
				HttpResponse resp = httpClient.execute(post);
				statusCode = resp.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(resp.getEntity());
				System.out.println("OKAY!");
				Log.i("***************", respStr);
			} catch (Exception ex) {
				Error = ex.getMessage();
				try {dialog.cancel();} catch (Exception e) {}
			}
			return respStr;
		}
		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();
			try {
				JSONObject object = new JSONObject(result);
				int ApiResultStatus = object.getInt("ApiResultStatus");
				if (ApiResultStatus == 0) {
					String string = object.getString("Result");
					JSONObject object2 = new JSONObject(string);
					// The returned Id becomes the servid, so a kept-offline copy is stored with
					// that id and status "s" rather than as a pending creation.
					int shopingid = object2.getInt("Id");
					if(offLine.equals("OffLine")){
						insertInoffline(shopingid);
					}
					Toast.makeText(getActivity(), "Shopping List added successfully", Toast.LENGTH_SHORT).show();
					edt_Item.setText("");
					new LongTaskShoppingList().execute();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}catch(Exception e){}
		}
	}

	// Fetches all lists from the server, optionally sorted, and reconciles them with the local
	// table: newer server rows overwrite local ones, and local rows missing from the reply are
	// removed.
	class LongTaskShoppingList extends AsyncTask<String, String, String> {
		Dialog dialog;
		String respStr, code, msg;
		private String Error = null;
		int statusCode = -1;

		@Override
		protected void onPreExecute() {
			dialog = new Dialog(getActivity(),R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			// Unlike the other tasks, this progress dialog can be dismissed with back.
			dialog.setCancelable(true);
			dialog.show();
		}
		@Override
		protected String doInBackground(String... arg0) {
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
			String url = "";
			if(type.length() != 0){
				url = AppConstants.API_SERVER_URL + "shopping?itemSort="+type;
			}else{
				url = AppConstants.API_SERVER_URL + "shopping";
			}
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
				try {dialog.cancel();} catch (Exception e) {}
			}
			return respStr;
		}
		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();
			try {
				JSONObject object = new JSONObject(result);
				int ApiResultStatus = object.getInt("ApiResultStatus");
				if (ApiResultStatus == 0) {
					// Every list, including the static ones, is cleared before rebuilding, so the
					// server result replaces whatever the offline or create paths showed, and the
					// selection is let go.
					index = -1;
					allDataList.clear();
					arrayListId.clear();
					arrayListcbname.clear();
					arrayListDate.clear();
					rowSelection.clear();
					arrayListOfflineId.clear();
					// Snapshot of the local rows, keeping the raw stored date, used both to match
					// server rows and to find local rows to remove.
					ArrayList tableList = new ArrayList();
					Cursor c = dbHelper.getAllShopingListData(user_email);
					if (c.moveToFirst()) {
						do {
							HashMap<String, Object> map = new HashMap<String, Object>();
							int rowid = c.getInt(0);
							map.put("id", Integer.toString(c.getInt(1)));
							map.put("name", c.getString(2));
							String sdate = c.getString(3);
							// The raw ISO text is kept here because it is parsed below with the
							// same pattern insertInoffline writes.
							map.put("date", sdate);
							map.put("rowid", rowid);
							tableList.add(map);
						} while (c.moveToNext());
					}
					if (c != null && !c.isClosed()) {
						c.close();
					}
					JSONArray jsonArray = object.getJSONArray("Result");
					// An empty Result still runs the removal loop below, so every local row with a
					// nonzero id is deleted.
					if(jsonArray.length()==0){
						Toast.makeText(getActivity(), "No Shopping List found.", Toast.LENGTH_LONG).show();
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object2 = jsonArray.getJSONObject(i);
						
						arrayListId.add(object2.getString("Id"));
						arrayListcbname.add(object2.getString("Name"));
						rowSelection.add(new Data("NOT SELECT", false, false));
						object2.getString("DateCreated");
						String sdate = object2.getString("LastUpdated");
						// The server Id is parsed to an int to compare with the id column of each
						// local row.
						int resId = Integer.parseInt(object2.getString("Id"));
						int rowid = -1;
						for(int j=0; j < tableList.size(); j++){
							HashMap<String, Object> map = (HashMap<String, Object>) tableList.get(j);
							int tabidNo = Integer.parseInt((String)map.get("id"));
							if(tabidNo==resId){
								rowid = (Integer) map.get("rowid");
								SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
								isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
								String tabdate = (String)map.get("date");
								Date date1 = isoFormat.parse(tabdate);
								Date date2 = isoFormat.parse(sdate);
								// The server wins only when its LastUpdated is strictly later. For
								// example, a local T10:00:00 against a server T10:05:00 overwrites
								// the name and date with status "s", while an equal time keeps
								// local edits. parse(String) ignores trailing text such as the
								// server's milliseconds.
								if(date2.after(date1)){
									dbHelper.UpdateShopingListTableFromServer(user_email, object2.getString("Id"), object2.getString("Name"), sdate, "s");
								}
							}
						}
											
						// The shown date comes from LastUpdated in local time. arrayListDate gets
						// the raw yyyy-MM-dd, while the map gets the formatted date.
						String localDate =com.torlaza.raltaria.other.Utils.convertToLocalTimeFromUTC(sdate);
						 String[] tokens = localDate.split("T");
						 String strDate = tokens[0];
						
						arrayListDate.add(strDate);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("id", object2.getString("Id"));
						map.put("name", object2.getString("Name"));
						map.put("date", com.torlaza.raltaria.other.Utils.convertDateFormat(strDate));
						// Rows loaded from the server carry the local row id of their offline
						// copy, or -1 when the list is not kept offline, for the offline delete
						// and rename paths.
						map.put("rowid", rowid);
						allDataList.add(map);
					}
					// Local lists whose server id is missing from the response are deleted
					// together with their items. Lists created offline (id 0) wait for the sync.
					for(int j=0; j<tableList.size(); j++){
						boolean flag = false;
						HashMap<String, Object> map = (HashMap<String, Object>) tableList.get(j);
						int tabidNo = Integer.parseInt((String)map.get("id"));
						for(int k = 0; k < arrayListId.size(); k++){
							int serv_id = Integer.parseInt(arrayListId.get(k));
							if(tabidNo==serv_id){
								flag = true;
							}
						}
						if(flag==false && tabidNo != 0){
							dbHelper.deleteShopingList(user_email, tabidNo);
							int rowid = (Integer)map.get("rowid");
							dbHelper.deleteShopingItemUsingLocalId(user_email, rowid);
						}
					}
					adapter = new MyShopingListAdapter(allDataList, arrayListcbname,arrayListDate, listView_title, getActivity(), rowSelection,
							arrayListId);
					listView_title.setAdapter(adapter);
					// With no rows the name arrow and flag go back to their starting state, so the
					// next name tap sends "1" again.
					if(allDataList.size()==0){
						order_flag = false;
						titleNameImgVw.setBackgroundResource(R.drawable.arrow_icon);
					}
					adapter.setCallbackListener(new CallbackListener() {
						@Override
						public void onItemSelected(String value) {
							linearLayoutTop.setVisibility(View.VISIBLE);
							header_more_icon_LinearLayout.setBackgroundResource(R.drawable.header_other_layout);
							toplayout = true;
							for (int i = 0; i < arrayListcbname.size(); i++) {
								if (value.equalsIgnoreCase(arrayListcbname.get(i))) {
									index = i;
								}
							}
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}


	// getofflineData and insertInoffline append local row ids here, and only a successful server
	// load empties it. It is static, so it outlives any one instance.
	public static ArrayList<String> arrayListOfflineId = new ArrayList<String>();
}
