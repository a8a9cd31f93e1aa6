/*
 * Shows the user's cookbooks as a title list or a picture grid, with sorting, edit and delete.
 * When a connection exists the list comes from the server through LongTaskCookBook, which also
 * prunes and refreshes the local copies; otherwise getCookbookOfflineData reads the local
 * database. Every load clears and refills a set of parallel lists and allDataList (one map per
 * cookbook) together. Edit, Delete and the long-press callbacks read them by position through the
 * static index. LongTaskCookBookDelete removes one cookbook and then reruns the account and list
 * tasks, while a CountDownTimer polls connectivity and pending offline changes for as long as the
 * view exists.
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
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaza.raltaria.other.Data;
import com.torlaza.raltaria.other.LazyImageLoadAdapter;
import com.torlaza.raltaria.other.MyCookBookAdapter;
import com.raltaria.database.DBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces, so its own onClick handles the footer buttons and the view
 * toggle. The sort headers, the more icon, Edit and Delete use inline listeners set in
 * onCreateView.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class FragmentCookBooks extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	// linearLayoutTop is the bar holding Edit and Delete. The more icon and the long-press
	// callbacks open it; Edit, Delete and the view toggle close it again.
	LinearLayout linearLayoutTop, LinearLayoutEdit, LinearLayoutDelete;
	// The server's ReadOnly value for each cookbook, as text and parallel to arrayListcbname. Edit
	// and Delete go ahead only when it is "false" or empty; an offline load stores "false" for
	// every row.
	static public ArrayList<String> readonly = new ArrayList<String>();
	// Holds the server "Permission" value per cookbook. Edit requires "2". An offline load takes
	// the value stored with the local row.
	public static ArrayList<String> permissionArrayList = new ArrayList<String>();
	// Static and true while the Edit/Delete bar is open. The more icon reads it to decide whether
	// to open or close the bar, and the long-press callbacks set it.
	public static boolean toplayout;
	ImageView header_more_icon;
	Fragment fragment;
	GridView picgridView;
	ScrollView scrollView_pic;
	// One HashMap per cookbook, with the keys "id", "name", "type", "description", "date",
	// "email", "image", "localid", "Permission" and "dateForOffline". Online rows also carry
	// "permission", a list holding the group-share permission, which is empty when the cookbook is
	// not shared. Title-mode Edit and Delete and the offline sorts work on this list.
	ArrayList allDataList = new ArrayList();
	// Cookbook ids by position. After an online load they are server ids; after orderOfflineLists
	// they are the local row ids from "localid". LongTaskCookBook also fills it briefly with
	// server ids to decide which local rows to prune, and then clears it.
	ArrayList<String> arrayListId = new ArrayList<String>();
	ArrayList<String> arrayListcbname = new ArrayList<String>();
	ArrayList<String> arrayListDate = new ArrayList<String>();
	// Cookbook type codes as the server or the local column gives them, parallel to
	// arrayListcbname.
	ArrayList<Integer> arrayListtype = new ArrayList<Integer>();
	ArrayList<String> description = new ArrayList<String>();
	// Local row ids of an offline load, in cursor order. Each onCreateView and each offline load
	// clears it, and sorting does not reorder it.
	public static ArrayList<String> listOfflineCookbookId = new ArrayList<String>();
	// Position of the long-pressed cookbook, or -1 when nothing is selected; each load of the
	// list resets it. The callbacks set it to the last index whose name matches
	// case-insensitively, so with duplicate names the later entry wins.
	public static int index = -1;
	TextView menu_pic_title_Tv;
	ImageView menu_pic_title_imgview;
	// "picture" or "title". In this class only btn_pic and btn_title set it. Edit and Delete use
	// it to choose between the parallel lists and allDataList, and any other value, including the
	// starting "", takes the title branch.
	static String pic_or_title = "";
	// The view that is actually shown. The constructor and the pictureTitleTv toggle set it, and
	// onCreateView uses it to show either the grid or the list.
	static String pic_or_title_cookbook = "";
	ActionBar actionBar;
	Button filterButton, hideButton;
	Button btn_title, btn_pic, btn_back;
	RelativeLayout relativeLayout, uperFooterLayout;
	Animation animation;
	ListView listView_title;
	LinearLayout linearLayout_title;
	String auth;
	// One Data("NOT SELECT", false, false) per cookbook, handed to MyCookBookAdapter. Loads and
	// Edit rebuild it with exactly one entry per row, so no row starts out selected.
	public static ArrayList<Data> rowSelection = new ArrayList<Data>();
	DBHelper dbCookbook;
	SharedPreferences preferences;
	String user_email;
	// Cover image URL by position, made anew at each load with the row count as its length. Online
	// each entry is AppConstants.SERVER_URL plus the ImageUrl, or "" when there is none.
	String[] imagethumburl;
	// HTTP status of the last delete request, or -1 until one has completed.
	int statusCodeGlobal = -1;
	// Sort code sent as the itemSort query parameter. The name header sends "0" or "1", the date
	// header "3" or "2" and the type header "4"; an empty value adds no parameter.
	String itemSort = "";
	// For each cookbook, the list of group member emails, which is empty when the cookbook is not
	// shared. Picture-mode Edit reads it by index.
	ArrayList emailList = new ArrayList();
	static boolean visitedFragmentMyRecipes;
	// 0 when no return flag was found, 1 when returning to title view and 2 when returning to
	// picture view; onCreateView sets the toggle's label and icon from it.
	int returnedViewMode = 0;
	ImageView offlineImageView;
	CountDownTimer waitTimer;
	ImageView titleNameImgVw;
	ImageView arrow_Type;
	// Direction of the name sort; each tap on the name header flips it. An online load that
	// returns no cookbooks resets it to false.
	boolean order_flag;
	boolean order_flag_type;
	// Direction of the date sort; each tap on the date header flips it.
	boolean order_flag_date;
	// Set by the constructor, or by onCreateView from the activity when the empty constructor was
	// used.
	Context context;
	RelativeLayout header_more_icon_LinearLayout;

	// Consumes the return flags left by FragmentMyRecipes or FragmentEditCookbook. The first
	// branch that matches resets that screen's flag and mode, so a later creation does not reuse
	// them, and restores the view mode it recorded. For example, returning from
	// FragmentEditCookbook with "picture" gives pic_or_title_cookbook "picture" and
	// returnedViewMode 2. With no flag set, the title view is chosen and returnedViewMode stays 0.
	// FragmentMyRecipes is checked first, so when both flags are set only its flag is cleared.
	public FragmentCookBooks(Context ctx) {
		this.context = ctx;
		if (FragmentMyRecipes.visitedFragmentMyRecipes
				&& FragmentMyRecipes.picOrTitleCookBook
						.equalsIgnoreCase("title")) {
			FragmentMyRecipes.visitedFragmentMyRecipes = false;
			FragmentMyRecipes.picOrTitleCookBook = "";
			pic_or_title_cookbook = "title";
			returnedViewMode = 1;

		} else if (FragmentMyRecipes.visitedFragmentMyRecipes
				&& FragmentMyRecipes.picOrTitleCookBook
						.equalsIgnoreCase("picture")) {
			FragmentMyRecipes.visitedFragmentMyRecipes = false;
			FragmentMyRecipes.picOrTitleCookBook = "";
			pic_or_title_cookbook = "picture";
			returnedViewMode = 2;
		}

		else if (FragmentEditCookbook.visitedFragmentEditCookbook
				&& FragmentEditCookbook.picOrTitleCookBook
						.equalsIgnoreCase("title")) {
			FragmentEditCookbook.visitedFragmentEditCookbook = false;
			FragmentEditCookbook.picOrTitleCookBook = "";
			pic_or_title_cookbook = "title";
			returnedViewMode = 1;

		} else if (FragmentEditCookbook.visitedFragmentEditCookbook
				&& FragmentEditCookbook.picOrTitleCookBook
						.equalsIgnoreCase("picture")) {
			FragmentEditCookbook.visitedFragmentEditCookbook = false;
			FragmentEditCookbook.picOrTitleCookBook = "";
			pic_or_title_cookbook = "picture";
			returnedViewMode = 2;
		} else {
			pic_or_title_cookbook = "title";
		}

	}

	// The system makes the screen again through this one when it restores it after the app's
	// process ended; onCreateView then takes the activity as the context.
	public FragmentCookBooks() {
	}

	// Builds the screen. It takes auth and the email from the "raltaria" preferences, sets the
	// custom action bar, wires the sort headers, the more icon, Edit and Delete, and starts the
	// connectivity timer. Last, it loads cookbooks online through LongTaskCookBook or offline from
	// the database.
	@SuppressLint("ResourceAsColor")
	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_mycookbooks,
				container, false);
		if (context == null)
			context = getActivity();
		// Keeps this instance, and with it the parallel lists, across configuration changes
		// instead of rebuilding them.
		setRetainInstance(true);
		dbCookbook = new DBHelper(this.context);
		preferences = this.context.getSharedPreferences("raltaria",
				Context.MODE_PRIVATE);
		// Sent unchanged as the Authorization header on every request; a 401 reply empties it.
		auth = preferences.getString("auth", "");
		user_email = preferences.getString("user_email", "");
		// The more icon and its layout belong to the action bar's custom view, so they are looked
		// up on the activity and not on rootView.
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

		offlineImageView = (ImageView) rootView
				.findViewById(R.id.oflineimgeview);

		menu_pic_title_Tv = (TextView) rootView
				.findViewById(R.id.pictureTitleTv);
		menu_pic_title_imgview = (ImageView) rootView
				.findViewById(R.id.pic_title_imgview);
		// The label names the view a tap will switch to: in title mode (1) it offers "PICTURE", in
		// picture mode (2) "TITLE". With mode 0 the layout's own text and icon stay.
		if (returnedViewMode == 1) {
			menu_pic_title_Tv.setText("PICTURE");
			menu_pic_title_imgview.setBackgroundResource(R.drawable.pictureview);
		} else if (returnedViewMode == 2) {
			menu_pic_title_Tv.setText("TITLE");
			menu_pic_title_imgview.setBackgroundResource(R.drawable.titleview);
		}
		menu_pic_title_Tv.setOnClickListener(this);

		// -----------------title-------------------------
		TextView titleNameTv = (TextView) rootView
				.findViewById(R.id.tv_name_header);
		titleNameImgVw = (ImageView) rootView.findViewById(R.id.arrow_name);

		TextView tv_Type = (TextView) rootView.findViewById(R.id.tv_Type);
		arrow_Type = (ImageView) rootView.findViewById(R.id.arrow_Type);

		TextView titleDateTv = (TextView) rootView
				.findViewById(R.id.tv_date_header);
		final ImageView titleDateImgVw = (ImageView) rootView
				.findViewById(R.id.arrow_date);

		// Runs for 24 hours, ticking every 5 seconds (86,400,000 ms / 5,000 ms = 17,280 ticks).
		// onFinish does nothing, so checking stops after a day on this screen. onDestroyView
		// cancels it, and the next view starts its own.
		waitTimer = new CountDownTimer(24 * 60 * 60 * 1000, 5000) {

			public void onTick(long millisUntilFinished) {
				try {
					// called every 5 seconds: updates the online indicator
					// and asks for a sync when offline changes are pending
					if (Utils.isInternetAvailable(context)) {
						offlineImageView
								.setBackgroundResource(R.drawable.online_icon);
					} else {
						offlineImageView
								.setBackgroundResource(R.drawable.offline_icon);
					}

					if (Utils.isInternetAvailable(context)) {
						// uploadFlag is shared with HomeFragment. Once a tick sets it, later ticks
						// skip the queries and the alert until a tick finds no connection and
						// clears it, so the alert appears at most once per stretch of being
						// online.
						if (!HomeFragment.uploadFlag) {
							Cursor c;
							boolean refreshflag = false;

							// Each of the thirteen queries below counts this user's pending
							// offline rows of one kind, and any non-empty result sets refreshflag.
							// Each cursor is closed right after its count is read.
							c = dbCookbook.getCreatedShopingListData(
									user_email);
							if (c.getCount() > 0) {
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}

							c = dbCookbook.getCreatedcookbook(user_email);
							if (c.getCount() > 0) {
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}

							c = dbCookbook.getCreatedRecipe1(user_email);
							if (c.getCount() > 0) {
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}

							c = dbCookbook.getDeleteShopingListData(user_email);
							if (c.getCount() > 0) {
								refreshflag = true;
							}

							if (c != null && !c.isClosed()) {
								c.close();
							}

							c = dbCookbook.getDeletecookbook(user_email);
							if (c.getCount() > 0) {
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}

							c = dbCookbook.getDeletedRecipe1(user_email);
							if (c.getCount() > 0) {
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}

							c = dbCookbook.getEditcookbook(user_email);
							if (c.getCount() > 0) {
								refreshflag = true;
							}

							if (c != null && !c.isClosed()) {
								c.close();
							}

							c = dbCookbook.getEditShopingItemData(user_email);
							if (c.getCount() > 0) {
								refreshflag = true;
							}

							if (c != null && !c.isClosed()) {
								c.close();
							}

							c = dbCookbook.getEditedRecipe1(user_email);
							if (c.getCount() > 0) {
								refreshflag = true;
							}

							if (c != null && !c.isClosed()) {
								c.close();
							}

							c = dbCookbook.getEditedIngredientRecipe2(
									user_email);
							if (c.getCount() > 0) {
								refreshflag = true;
							}

							if (c != null && !c.isClosed()) {
								c.close();
							}

							c = dbCookbook.getEditedRecipe3Instruction(
									user_email);
							if (c.getCount() > 0) {
								refreshflag = true;
							}

							if (c != null && !c.isClosed()) {
								c.close();
							}

							c = dbCookbook.getEditedRecipe4(user_email);
							if (c.getCount() > 0) {
								refreshflag = true;
							}

							if (c != null && !c.isClosed()) {
								c.close();
							}

							c = dbCookbook.getEditedRecipe5CategoryData(
									user_email);
							if (c.getCount() > 0) {
								refreshflag = true;
							}

							if (c != null && !c.isClosed()) {
								c.close();
							}

							if (refreshflag) {
								HomeFragment.uploadFlag = true;
								// The dialog is built on MainFragmentActivity.dcontext and not on
								// this fragment's context. It is not cancelable, so it closes only
								// through OK.
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
										MainFragmentActivity.dcontext);
								alertDialogBuilder.setTitle("Alert!");
								alertDialogBuilder
										.setMessage(
												"Please click on the Sync button to sync your offline contents.")

										.setCancelable(false)
										.setPositiveButton(
												"OK",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {

														dialog.dismiss();

													}
												});
								final AlertDialog alertDialog = alertDialogBuilder
										.create();
								alertDialog.show();

							}

						}
					} else {
						HomeFragment.uploadFlag = false;
					}

				} catch (Exception e) {

				}
			}

			public void onFinish() {

			}
		}.start();

		// Online, each tap flips order_flag and asks the server again, sending "0" when order_flag
		// was true and "1" when it was false; the arrow shows the new direction. Offline, the rows
		// already loaded are sorted in place instead.
		titleNameTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isInternetAvailable(getActivity())) {

					if (order_flag) {

						order_flag = false;
						itemSort = "0";
						titleNameImgVw
								.setBackgroundResource(R.drawable.up_arrow);
						new LongTaskCookBook().execute();
					} else {

						order_flag = true;
						itemSort = "1";
						titleNameImgVw
								.setBackgroundResource(R.drawable.arrow_icon);
						new LongTaskCookBook().execute();
					}
				} else {// Offline
					// Sorting needs at least two rows. orderOfflineLists then puts the lists that
					// Edit and Delete read by position in the new order.
					if (allDataList.size() > 1) {
						if (order_flag) {
							order_flag = false;
							titleNameImgVw
									.setBackgroundResource(R.drawable.up_arrow);
							Collections.sort(allDataList,
									new MyComparatorOfflineAsc());
						} else {
							order_flag = true;
							titleNameImgVw
									.setBackgroundResource(R.drawable.arrow_icon);
							Collections.sort(allDataList,
									new MyComparatorOfflineDesc());
						}
						orderOfflineLists();

						// A new adapter is built so the list shows the reordered rows. The
						// long-press callback belongs to that adapter, so it has to be set again
						// here.
						adapter = new MyCookBookAdapter(getActivity(),
								allDataList, arrayListId, arrayListcbname,
								arrayListtype, arrayListDate, listView_title,
								getActivity(), rowSelection);
						listView_title.setAdapter(adapter);
						adapter.setCallbackListener(new MyCookBookAdapter.CallbackListener() {

							// Receives the long-pressed cookbook's name, opens the Edit/Delete bar
							// and records that row's position in index.
							@Override
							public void onItemSelected(String value) {

								linearLayoutTop.setVisibility(View.VISIBLE);
								header_more_icon_LinearLayout
										.setBackgroundResource(R.drawable.header_other_layout);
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
				}
			}
		});

		// Works only online, and only while order_flag_type is false; it then asks the server for
		// itemSort "4". Offline the tap does nothing, and onCreateView hides this header in that
		// case.
		tv_Type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isInternetAvailable(getActivity())) {
					if (!order_flag_type) {
						itemSort = "4";
						arrow_Type.setBackgroundResource(R.drawable.up_arrow);

						new LongTaskCookBook().execute();
					}
				}
			}
		});

		// Online, the first tap sends "3" with the up arrow, and later taps alternate between "2"
		// and "3". Offline, the same flag picks the ascending or the descending date comparator.
		titleDateTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isInternetAvailable(getActivity())) {
					if (!order_flag_date) {
						order_flag_date = true;
						itemSort = "3";
						titleDateImgVw
								.setBackgroundResource(R.drawable.up_arrow);
						new LongTaskCookBook().execute();
					} else {
						order_flag_date = false;
						itemSort = "2";
						titleDateImgVw
								.setBackgroundResource(R.drawable.arrow_icon);
						new LongTaskCookBook().execute();
					}

				} else {// Offline
					if (allDataList.size() > 1) {
						if (!order_flag_date) {
							order_flag_date = true;
							titleDateImgVw
									.setBackgroundResource(R.drawable.up_arrow);
							Collections.sort(allDataList,
									new MyComparatorOfflineDateAsc());
						} else {
							order_flag_date = false;
							titleDateImgVw
									.setBackgroundResource(R.drawable.arrow_icon);

							Collections.sort(allDataList,
									new MyComparatorOfflineDateDesc());
						}
						orderOfflineLists();

						adapter = new MyCookBookAdapter(getActivity(),
								allDataList, arrayListId, arrayListcbname,
								arrayListtype, arrayListDate, listView_title,
								getActivity(), rowSelection);
						listView_title.setAdapter(adapter);
						adapter.setCallbackListener(new MyCookBookAdapter.CallbackListener() {

							@Override
							public void onItemSelected(String value) {

								linearLayoutTop.setVisibility(View.VISIBLE);
								header_more_icon_LinearLayout
										.setBackgroundResource(R.drawable.header_other_layout);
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
				}
			}
		});

		// -----------------title end------------------------

		// bottom header functionality
		header_more_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles the Edit/Delete bar. Opening it gives the header layout its highlighted
				// background; closing it removes the background.
				if (toplayout != true) {
					header_more_icon_LinearLayout
							.setBackgroundResource(R.drawable.header_other_layout);
					header_more_icon
							.setImageResource(R.drawable.header_more_icon);
					linearLayoutTop.setVisibility(View.VISIBLE);

					toplayout = true;
				} else {
					// setBackground exists from Jelly Bean on; older versions use the deprecated
					// setBackgroundDrawable for the same effect.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						header_more_icon_LinearLayout.setBackground(null);
					} else {
						header_more_icon_LinearLayout.setBackgroundDrawable(null);
					}
					header_more_icon
							.setImageResource(R.drawable.header_more_icon);
					linearLayoutTop.setVisibility(View.GONE);
					toplayout = false;
				}
			}
		});
		// Closes the bar, then checks in turn that a row is selected (index > -1), that its
		// Permission is "2", that rows exist and that ReadOnly is "false" or empty. Each failing
		// check except the row count shows its own alert. Passing all of them opens
		// FragmentEditCookbook for that row.
		LinearLayoutEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					header_more_icon_LinearLayout.setBackground(null);
				} else {
					header_more_icon_LinearLayout.setBackgroundDrawable(null);
				}
				header_more_icon.setImageResource(R.drawable.header_more_icon);
				linearLayoutTop.setVisibility(View.GONE);
				if (index > -1) {
					if (permissionArrayList.get(index).equals("2")) {
						if (arrayListcbname.size() > 0) {
							if (readonly.get(index).equalsIgnoreCase("false")
									|| readonly.get(index).equalsIgnoreCase("")) {

								// Clears every row's selection and rebuilds both adapters before
								// this screen is replaced, so no row is still highlighted when the
								// list is shown again.
								rowSelection.clear();
								for (int i = 0; i < arrayListcbname.size(); i++) {
									rowSelection.add(new Data("NOT SELECT", false,
											false));
								}

								LazyImageLoadAdapter picadapter = new LazyImageLoadAdapter(
										getActivity(), allDataList,
										imagethumburl, arrayListId,
										arrayListcbname, linearLayoutTop,
										header_more_icon_LinearLayout);
								picadapter
										.setCallbackListener(new LazyImageLoadAdapter.CallbackListener2() {

											@Override
											public void onItemSelected(
													String value) {

											}
										});
								picgridView.setAdapter(picadapter);

								adapter = new MyCookBookAdapter(getActivity(),
										allDataList, arrayListId,
										arrayListcbname, arrayListtype,
										arrayListDate, listView_title,
										getActivity(), rowSelection);
								listView_title.setAdapter(adapter);
								adapter.setCallbackListener(new MyCookBookAdapter.CallbackListener() {

									@Override
									public void onItemSelected(String value) {

										linearLayoutTop
												.setVisibility(View.VISIBLE);
										header_more_icon_LinearLayout
												.setBackgroundResource(R.drawable.header_other_layout);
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

								// Picture mode takes the name, description, type and emails from
								// the parallel lists by index. Title mode takes them from the
								// allDataList map instead.
								if (pic_or_title.equals("picture")) {
									// The permission is the first element of the map's
									// "permission" list, or 0. Offline maps have no "permission"
									// key, so calling size on null throws, the catch swallows it,
									// and permission stays 0.
									int permission = 0;
									String id = "";
									try {
										id = String.valueOf(arrayListId
												.get(index));

										HashMap map = (HashMap) allDataList
												.get(index);
										ArrayList permissionList = (ArrayList) map
												.get("permission");
										if (permissionList.size() > 0) {
											permission = (Integer) permissionList
													.get(0);
										}

									} catch (Exception e) {
									}
									String intIndex = String.valueOf(index);
									header_more_icon_LinearLayout
											.setVisibility(View.INVISIBLE);
									// FragmentEditCookbook receives the cookbook's data, its
									// position as text and its cover URL. Replacing
									// frame_container swaps this screen out.
									Fragment fragment = new FragmentEditCookbook(context,
											permission,
											arrayListcbname.get(index),
											description.get(index),
											arrayListtype.get(index),
											(ArrayList<String>) emailList
													.get(index), id, intIndex,
											imagethumburl[index]);
									FragmentManager fragmentManager = getFragmentManager();
									fragmentManager
											.beginTransaction()
											.replace(R.id.frame_container,
													fragment).commit();
								} else {
									// In title mode the name, description, type and emails come
									// from the row's map. An offline map has an empty email list
									// and no "permission" list; the null then throws inside the
									// try, and permissionInt stays 0.
									HashMap map = (HashMap) allDataList
											.get(index);
									ArrayList permissionList = (ArrayList) map
											.get("permission");
									int permissionInt = 0;
									try {
										if (permissionList.size() > 0) {
											permissionInt = (Integer) permissionList
													.get(0);
										}
									} catch (Exception e) {
									}
									String id = String.valueOf(arrayListId.get(index));

									String intIndex = String.valueOf(index);
									header_more_icon_LinearLayout
											.setVisibility(View.INVISIBLE);
									Fragment fragment = new FragmentEditCookbook(context,
											permissionInt, map.get("name")
													.toString(), map.get(
													"description").toString(),
											(Integer) map.get("type"),
											(ArrayList<String>) map.get("email"),
											id, intIndex,
											imagethumburl[index]);
									FragmentManager fragmentManager = getFragmentManager();
									fragmentManager
											.beginTransaction()
											.replace(R.id.frame_container,
													fragment).commit();
								}

								linearLayoutTop.setVisibility(View.GONE);

							} else {
								// Reached when the permission is "2" but the server marks the
								// cookbook ReadOnly.
								String msg = "You do not have permission to edit.";
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
										getActivity());
								alertDialogBuilder.setTitle("Alert!");
								alertDialogBuilder
										.setMessage(msg)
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
								AlertDialog alertDialog = alertDialogBuilder.create();
								alertDialog.show();
							}
						}

					} else {
						String msg = "You don't have permission to edit this cookbook.";
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								getActivity());
						alertDialogBuilder.setTitle("Alert!");
						alertDialogBuilder
								.setMessage(msg)
								.setCancelable(false)
								.setPositiveButton(
										"Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {

												dialog.dismiss();
											}
										});
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}
				} else {
					// The message wording depends on pic_or_title; "title" gets the row wording
					// and any other value gets the item wording.
					String msg;
					if (pic_or_title.equals("title")) {
						msg = "A row must be selected. To select a row, touch and hold the row for 1-2 seconds.";
					} else {
						msg = "A item must be selected. To select a row, touch and hold the row for 1-2 seconds.";
					}

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							getActivity());
					alertDialogBuilder.setTitle("Alert!");
					alertDialogBuilder
							.setMessage(msg)
							.setCancelable(false)
							.setPositiveButton(
									"Cancel",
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

		// Closes the bar, then requires ReadOnly "false" or empty, a connection, a selected row
		// and at least one row. If all pass, it asks for confirmation, naming the cookbook taken
		// from arrayListcbname in picture mode or from the row's map otherwise.
		LinearLayoutDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					header_more_icon_LinearLayout.setBackground(null);
				} else {
					header_more_icon_LinearLayout.setBackgroundDrawable(null);
				}

				header_more_icon.setImageResource(R.drawable.header_more_icon);
				linearLayoutTop.setVisibility(View.GONE);
				try {
					if (readonly.get(index).equalsIgnoreCase("false")
							|| readonly.get(index).equalsIgnoreCase("")) {
						if (Utils.isInternetAvailable(getActivity())) {
							if (index > -1) {
								String message = null;

								if (arrayListcbname.size() > 0) {
									String name = null;
									if (pic_or_title.equals("picture")) {
										name = String.valueOf(arrayListcbname
												.get(index));
										message = "Are you sure you want to delete the cookbook "
												+ ("'" + name + "'")
												+ "? This will permanently delete all recipes associated with this cookbook.";
									} else {

										HashMap map = (HashMap) allDataList
												.get(index);
										name = String.valueOf(map.get("name"));
										message = "Are you sure you want to delete the cookbook "
												+ ("'" + name + "'")
												+ "? This will permanently delete all recipes associated with this cookbook.";
									}

									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
											getActivity());
									alertDialogBuilder
											.setTitle("Are you sure?");
									alertDialogBuilder
											.setMessage(message)
											.setCancelable(false)
											.setPositiveButton(
													"Yes",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {

															dialog.dismiss();
															// CALL WEBSERVICE
															// FOR DELETE
															// COOKBOOK
															linearLayoutTop
																	.setVisibility(View.GONE);
															// The dialog is reached only online, so the offline
															// branch runs only if the connection dropped while
															// the dialog was open. It then marks the row with
															// status "d" through updateCookbookstatus and
															// reloads the list from the database.
															if (Utils.isInternetAvailable(context)) {
																new LongTaskCookBookDelete()
																		.execute();
															} else {
																String servid = arrayListId
																		.get(index);
																int sid = Integer
																		.parseInt(servid);
																dbCookbook
																		.updateCookbookstatus(
																				user_email,
																				sid,
																				"d");
																getCookbookOfflineData();
															}
														}
													})
											.setNegativeButton(
													"No",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {

															// Declining closes the bar and clears the header
															// background, so the screen looks as it did before
															// the more icon was tapped.
															dialog.cancel();
															linearLayoutTop
																	.setVisibility(View.GONE);
															if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
																header_more_icon_LinearLayout
																		.setBackground(null);
															} else {
																header_more_icon_LinearLayout
																		.setBackgroundDrawable(null);
															}
														}
													});
									AlertDialog alertDialog = alertDialogBuilder
											.create();
									alertDialog.show();
								}

							} else {

								String msg;
								if (pic_or_title.equals("title")) {
									msg = "A row must be selected. To select a row, touch and hold the row for 1-2 seconds.";
								} else {
									msg = "A item must be selected. To select a row, touch and hold the row for 1-2 seconds.";
								}

								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
										getActivity());
								alertDialogBuilder.setTitle("Alert!");
								alertDialogBuilder
										.setMessage(msg)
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
						} else {
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									getActivity());
							alertDialogBuilder.setTitle("Alert!");
							alertDialogBuilder
									.setMessage(
											"You are currently offline. Cookbooks can only be deleted in online mode.")
									.setCancelable(false)
									.setPositiveButton(
											"OK",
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

					} else {
						String msg = "You Don't have permission to delete this cookbook";
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								getActivity());
						alertDialogBuilder.setTitle("Alert!");
						alertDialogBuilder
								.setMessage(msg)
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
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();

					}
				} catch (Exception e) {
				}
			}
		});

		filterButton = (Button) rootView.findViewById(R.id.filterbutton);
		hideButton = (Button) rootView.findViewById(R.id.portraithidebutton);
		relativeLayout = (RelativeLayout) rootView
				.findViewById(R.id.footerSearchlayout);
		uperFooterLayout = (RelativeLayout) rootView
				.findViewById(R.id.uperfooterlayout);
		btn_back = (Button) rootView.findViewById(R.id.btn_back);
		btn_pic = (Button) rootView.findViewById(R.id.btn_pic);
		btn_title = (Button) rootView.findViewById(R.id.btn_title);
		listView_title = (ListView) rootView.findViewById(R.id.listView_title);
		listView_title.setOnItemClickListener(this);

		linearLayout_title = (LinearLayout) rootView
				.findViewById(R.id.linearLayout_title);
		picgridView = (GridView) rootView.findViewById(R.id.cookbookgridview);

		// Shows either the grid or the list, according to the mode chosen in the constructor.
		if (pic_or_title_cookbook.equalsIgnoreCase("title")) {
			picgridView.setVisibility(View.GONE);
			linearLayout_title.setVisibility(View.VISIBLE);
		} else if (pic_or_title_cookbook.equalsIgnoreCase("picture")) {
			picgridView.setVisibility(View.VISIBLE);
			linearLayout_title.setVisibility(View.GONE);
		}

		btn_title.setBackgroundColor(Color.WHITE);
		btn_pic.setBackgroundColor(getResources().getColor(
				R.color.default_select));

		Button btn_add = (Button) rootView.findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		filterButton.setOnClickListener(this);
		hideButton.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_pic.setOnClickListener(this);
		btn_title.setOnClickListener(this);
		// Cleared before every load, so only ids from an offline load made by this view remain in
		// it.
		listOfflineCookbookId.clear();
		if (Utils.isInternetAvailable(this.context)) {
			new LongTaskCookBook().execute();

		} else {
			// The type header is hidden offline because its click does nothing without a
			// connection.
			tv_Type.setVisibility(View.INVISIBLE);
			arrow_Type.setVisibility(View.INVISIBLE);
			getCookbookOfflineData();
		}

		// For Selected Color
		listView_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				arg1.setSelected(true);

			}
		});
		listView_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> AdapterView, View view, int position, long l) {
				Log.i("", "");
			}
		});
		return rootView;
	}

	// Adapter of the title list, replaced on every load and every offline sort.
	MyCookBookAdapter adapter;

	// Loads this user's cookbooks from the local database. It reads cursor columns by position: 0
	// local row id, 1 server id, 2 name, 3 description, 4 modified time in UTC, 5 image, 6
	// permission, 7 type. It then builds the grid, sorts allDataList with the ascending comparator
	// and reorders the parallel lists to match before building the list adapter.
	private void getCookbookOfflineData() {
		// A new load invalidates any earlier selection, since positions may change.
		index = -1;
		allDataList.clear();
		arrayListId.clear();
		arrayListcbname.clear();
		arrayListDate.clear();
		arrayListtype.clear();
		description.clear();
		rowSelection.clear();
		listOfflineCookbookId.clear();
		readonly.clear();
		Cursor c = dbCookbook.getAllcookbook(user_email);

		int count = c.getCount();

		// Sized to the row count. An empty cursor gives a zero-length array and takes the else
		// branch below.
		imagethumburl = new String[count];
		if (c.moveToFirst()) {
			int i = 0;
			do {
				int localid = c.getInt(0);
				int serv_id = c.getInt(1);
				String title = c.getString(2);
				String desc = c.getString(3);
				String modifydate = c.getString(4);
				String image = c.getString(5);
				int type = c.getInt(7);

				arrayListId.add(Integer.toString(localid));
				listOfflineCookbookId.add(Integer.toString(localid));
				arrayListcbname.add(title);
				arrayListtype.add(type);
				description.add(desc);
				rowSelection.add(new Data("NOT SELECT", false, false));
				// Every offline row counts as not read-only, so offline Edit depends only on the
				// permission stored in column 6.
				readonly.add("false");
				modifydate = com.torlaza.raltaria.other.Utils
						.convertToLocalTimeFromUTC(modifydate);
				// Keeps the text before the first "T", so a "yyyy-MM-ddTHH:mm:ss" value becomes
				// its "yyyy-MM-dd" part. The full local timestamp is kept under "dateForOffline"
				// for the date sorts.
				String strDate = modifydate.split("T")[0];
				arrayListDate.add(strDate);
				// Member emails are not stored locally, so each offline row gets an empty list.
				ArrayList EmailList = new ArrayList();
				HashMap map = new HashMap();
				map.put("localid", Integer.toString(localid));
				map.put("id", Integer.toString(serv_id));
				map.put("name", title);
				map.put("type", type);
				map.put("description", desc);
				map.put("date",
						com.torlaza.raltaria.other.Utils
								.convertDateFormat(strDate));
				map.put("dateForOffline", modifydate);
				map.put("email", EmailList);
				map.put("image", image);
				map.put("Permission", c.getString(6));
				allDataList.add(map);
				emailList.add(EmailList);
				imagethumburl[i] = image;
				i++;
			} while (c.moveToNext());
			if (c != null && !c.isClosed()) {
				c.close();
			}
			// Sorts the name list used by the picture grid. orderOfflineLists below puts the ids,
			// images and the other lists in the same order.
			Collections.sort(arrayListcbname, new MyComparatorOfflinePicAsc());
			/*************picture****************/

			LazyImageLoadAdapter picadapter = new LazyImageLoadAdapter(getActivity(), allDataList, imagethumburl, arrayListId,
					arrayListcbname, linearLayoutTop, header_more_icon_LinearLayout);
			picadapter.setCallbackListener(new LazyImageLoadAdapter.CallbackListener2() {

				@Override
				public void onItemSelected(String value) {

				}
			});
			picgridView.setAdapter(picadapter);

			/*************title****************/
			Collections.sort(allDataList, new MyComparatorOfflineAsc());
			orderOfflineLists();
			adapter = new MyCookBookAdapter(getActivity(), allDataList, arrayListId, arrayListcbname, arrayListtype, arrayListDate,
					listView_title, getActivity(), rowSelection);
			listView_title.setAdapter(adapter);
			adapter.setCallbackListener(new MyCookBookAdapter.CallbackListener() {

				@Override
				public void onItemSelected(String value) {
					linearLayoutTop.setVisibility(View.VISIBLE);
					header_more_icon_LinearLayout
							.setBackgroundResource(R.drawable.header_other_layout);
					toplayout = true;
					for (int i = 0; i < arrayListcbname.size(); i++) {
						if (value.equalsIgnoreCase(arrayListcbname.get(i))) {
							index = i;
						}
					}
				}
			});

		} else {
			// No local Data
			adapter = new MyCookBookAdapter(getActivity(), allDataList, arrayListId, arrayListcbname, arrayListtype, arrayListDate,
					listView_title, getActivity(), rowSelection);
			listView_title.setAdapter(adapter);
		}

	}

	// Offline, puts the lists that Edit and Delete read by position in the order of the sorted
	// allDataList, whose rows the list and the grid show. The image array is refilled in place,
	// since the grid's adapter holds it.
	private void orderOfflineLists() {
		// Requires imagethumburl to be at least as long as allDataList. Both come from the same
		// load, so their lengths match.
		arrayListId.clear();
		arrayListcbname.clear();
		arrayListtype.clear();
		description.clear();
		emailList.clear();
		permissionArrayList.clear();
		for (int i = 0; i < allDataList.size(); i++) {
			HashMap map = (HashMap) allDataList.get(i);
			arrayListId.add((String) map.get("localid"));
			arrayListcbname.add((String) map.get("name"));
			arrayListtype.add((Integer) map.get("type"));
			description.add((String) map.get("description"));
			emailList.add(map.get("email"));
			// Online maps carry "Permission" too, so this also works after an online load, once
			// the connection has dropped.
			permissionArrayList.add((String) map.get("Permission"));
			imagethumburl[i] = (String) map.get("image");
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Replaces this screen with FragmentCreateCookbook in frame_container.
			case R.id.btn_add:
				Fragment createFragment = new FragmentCreateCookbook(context);
				if (createFragment != null) {
					FragmentManager fragmentManager = getFragmentManager();
					fragmentManager.beginTransaction()
							.replace(R.id.frame_container, createFragment).commit();
					break;
				}
				Log.e("MainActivity", "Error in creating fragment");
				break;
			// Starts MainFragmentActivity anew and finishes the current activity, leaving this
			// screen.
			case R.id.btn_back:
				Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
				startActivity(intent);
				getActivity().finish();
				break;
			// Shows the search footer with the translate animation over 1000 ms, and hides the
			// upper footer.
			case R.id.filterbutton:
				relativeLayout.setVisibility(View.VISIBLE);
				uperFooterLayout.setVisibility(View.GONE);
				animation = AnimationUtils.loadAnimation(context, R.anim.translate);
				animation.setDuration(1000);
				relativeLayout.startAnimation(animation);
				break;
			// Sets the mode that Edit and Delete read and shows the grid. The picture button loses
			// its background while the title button takes the default selection color.
			case R.id.btn_pic:
				pic_or_title = "picture";
				btn_title.setBackgroundColor(getResources().getColor(
						R.color.default_select));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					btn_pic.setBackground(null);
				} else {
					btn_pic.setBackgroundDrawable(null);
				}

				picgridView.setVisibility(View.VISIBLE);
				linearLayout_title.setVisibility(View.GONE);
				break;
			case R.id.btn_title:
				pic_or_title = "title";
				btn_pic.setBackgroundColor(getResources().getColor(
						R.color.default_select));

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					btn_title.setBackground(null);
				} else {
					btn_title.setBackgroundDrawable(null);
				}

				picgridView.setVisibility(View.GONE);
				linearLayout_title.setVisibility(View.VISIBLE);
				break;
			// Reads the label to decide the direction: "TITLE" switches to the list and relabels
			// the toggle "PICTURE", any other label switches to the grid. The Edit/Delete bar is
			// closed either way.
			case R.id.pictureTitleTv:


				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					header_more_icon_LinearLayout.setBackground(null);
				} else {
					header_more_icon_LinearLayout.setBackgroundDrawable(null);
				}

				header_more_icon
						.setImageResource(R.drawable.header_more_icon);
				toplayout = false;
				if (menu_pic_title_Tv.getText().toString()
						.equalsIgnoreCase("TITLE")) {
					pic_or_title_cookbook = "title";
					picgridView.setVisibility(View.GONE);
					linearLayout_title.setVisibility(View.VISIBLE);
					menu_pic_title_Tv.setText("PICTURE");
					menu_pic_title_imgview
							.setBackgroundResource(R.drawable.pictureview);
				} else {
					pic_or_title_cookbook = "picture";
					picgridView.setVisibility(View.VISIBLE);
					linearLayout_title.setVisibility(View.GONE);
					menu_pic_title_Tv.setText("TITLE");
					menu_pic_title_imgview
							.setBackgroundResource(R.drawable.titleview);
				}
				linearLayoutTop.setVisibility(View.GONE);
				break;
			// The search footer slides out at once. At 500 ms the upper footer starts an 800 ms
			// hold animation, and at 1200 ms it becomes visible.
			case R.id.portraithidebutton:
				animation = AnimationUtils.loadAnimation(context, R.anim.translate2);
				animation.setDuration(1000);
				relativeLayout.startAnimation(animation);
				relativeLayout.setVisibility(View.GONE);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						animation = AnimationUtils.loadAnimation(context, R.anim.hold);
						animation.setDuration(800);
						uperFooterLayout.startAnimation(animation);
					}
				}, 500);

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						uperFooterLayout.setVisibility(View.VISIBLE);
					}
				}, 1200);
				break;
			default:
				break;
		}
		if (fragment != null) {
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.frame_container, fragment).commit();

		} else {
			Log.e("MainActivity", "Error in creating fragment");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		arg1.setBackgroundResource(getResources()
				.getColor(R.color.default_select));
	}




	// Fetches the account with a GET on "account". A 401 empties the stored auth and starts
	// LoginActivity in a new task that clears the old one. With ApiResultStatus 0, AllowedRecipes
	// and StoredRecipes are stored in the preferences, where other screens can read them.
	class AccountDetailTask extends AsyncTask<String, String, String> {
		int statusCode = -1;
		String respStr;
		Dialog dialog;
		private String Error = null;
		String code, msg;

		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			// The user agent is the system's http.agent property, the same for all three tasks.
			httpClient.getParams().setParameter("http.useragent",
					System.getProperty("http.agent"));
			String url = AppConstants.API_SERVER_URL + "account";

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
			// A failed request leaves respStr null. That cannot be parsed as JSON, so the
			// exception goes to the catch in onPostExecute.
			return respStr;
		}

		@Override
		protected void onPostExecute(String result) {
			try {

				if (statusCode == 401) {
					preferences.edit().putString("auth", "").commit();
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);

					getActivity().startActivity(intent);
				}

				JSONObject object = new JSONObject(result);
				int ApiResultStatus = object.getInt("ApiResultStatus");

				if (ApiResultStatus == 0) {
					String string = object.getString("Result");
					// getString on a nested object returns its JSON text, which is parsed again
					// here to reach the counters.
					JSONObject object1 = new JSONObject(string);
					int allowedRecipes = object1.getInt("AllowedRecipes");
					int storedRecipes = object1.getInt("StoredRecipes");
					preferences.edit()
							.putInt("allowedRecipes", allowedRecipes).commit();
					preferences.edit()
							.putInt("storedRecipes", storedRecipes).commit();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Sends a DELETE for the selected cookbook, with a progress dialog the user cannot dismiss. A
	// 200 reply removes the local copy and its recipes and reloads; 401 and 404 are handled
	// separately.
	class LongTaskCookBookDelete extends AsyncTask<String, String, String> {
		int statusCode = -1;
		String respStr;
		Dialog dialog;
		private String Error = null;
		String code, msg;

		protected void onPreExecute() {

			dialog = new Dialog(getActivity(),
					R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... arg0) {

			String url = "";
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.useragent",
					System.getProperty("http.agent"));
			// Picture mode takes the id from arrayListId and title mode takes it from the row's
			// map; after an online load both hold the server id.
			if (pic_or_title.equals("picture")) {
				url = AppConstants.API_SERVER_URL + "cookbook/" + arrayListId.get(index);
			} else {
				HashMap map = (HashMap) allDataList.get(index);
				url = AppConstants.API_SERVER_URL + "cookbook/" + map.get("id");
			}
			HttpDelete httpDelete = new HttpDelete(url);
			httpDelete.setHeader("Authorization", auth);

			try {
				HttpResponse resp = httpClient.execute(httpDelete);
				statusCode = resp.getStatusLine().getStatusCode();
				statusCodeGlobal = statusCode;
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
			// Closes the progress dialog whatever the outcome.
			dialog.cancel();
			if (statusCode == 401) {
				preferences.edit().putString("auth", "").commit();
				Intent intent = new Intent(context,
						LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);

				getActivity().startActivity(intent);
			} else if (statusCode == 404) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
				alertDialogBuilder.setTitle("Alert!");
				alertDialogBuilder
						.setMessage("You don't have permission to perform this action.")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {

										dialog.dismiss();
									}
								});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

			}
			// On success, the row is looked up by its server id. Recipes are deleted first by the
			// local row id, then the cookbook by its server id. The account counts and the list
			// are then reloaded, since the stored recipe count and the rows have changed.
			if (statusCode == 200) {
				String servid = arrayListId.get(index);
				int sid = Integer.parseInt(servid);
				Cursor c = dbCookbook.getcookbookWithServerid(user_email,sid);
				if(c.moveToFirst()){
					int cbRowId = c.getInt(0);
					dbCookbook.deleteRecipeFromCookBookId(user_email,cbRowId );  // Delete all recipes under this cookbook
				}
				if (c != null && !c.isClosed()) {
					c.close();
				}
				dbCookbook.deleteCookbook(user_email, sid);
				new AccountDetailTask().execute();
				new LongTaskCookBook().execute();

				Toast.makeText(getActivity(),
						"Your cookbook deleted successfully.",
						Toast.LENGTH_LONG).show();

			}

		}
	}

	// Fetches the cookbook list with a GET, adding itemSort when it is set. onPostExecute first
	// deletes local rows whose server id is missing from the reply. It then rebuilds every list
	// from the JSON, rewrites local copies the server has a newer version of, and builds both
	// adapters.
	class LongTaskCookBook extends AsyncTask<String, String, String> {
		int statusCode = -1;
		String respStr;
		Dialog dialog;
		private String Error = null;
		String code, msg;

		protected void onPreExecute() {

			dialog = new Dialog(getActivity(),
					R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... arg0) {

			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.useragent",
					System.getProperty("http.agent"));

			Log.e("typecookbook", itemSort);
			String url = AppConstants.API_SERVER_URL + "cookbook";
			// An empty itemSort requests the server's default order. Only the constructor path leaves
			// itemSort empty.
			if (itemSort.length() != 0) {
				Log.e("typecookbook1", itemSort);
				url = url + "?itemSort=" + itemSort;
			} else {
				Log.e("typecookbook2", itemSort);
				url = AppConstants.API_SERVER_URL + "cookbook";
			}

			HttpGet httpget = new HttpGet(url);
			httpget.setHeader("Authorization", auth);

			try {
				HttpResponse resp = httpClient.execute(httpget);
				statusCode = resp.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(resp.getEntity());
				System.out.println("OKAY!");
				Log.i("CookBookGet", respStr);
			} catch (Exception ex) {
				Error = ex.getMessage();
				try {
					dialog.cancel();
				} catch (Exception e) {
				}

			}
			return respStr;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		protected void onPostExecute(String result) {
			try {

				// After the 401 redirect, parsing continues on the reply body; a body without the
				// expected keys throws, and the catch below handles it.
				if (statusCode == 401) {
					preferences.edit().putString("auth", "").commit();
					Intent intent = new Intent(context,
							LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);

					getActivity().startActivity(intent);
				}

				ArrayList cookbookServerId = new ArrayList();

				JSONObject object = new JSONObject(result);
				// Collects the server id (column 1) of every local cookbook for the pruning step
				// below.
				Cursor c0 = dbCookbook.getAllcookbook(user_email);
				Log.e("getcookbooklenght", c0.getCount() + "");
				if (c0.moveToFirst()) {

					do {
						cookbookServerId.add(c0.getInt(1));

					} while (c0.moveToNext());
				}
				if (c0 != null && !c0.isClosed()) {
					c0.close();
				}

				// remove local cookbooks that no longer exist on the server
				JSONArray jsonArray0 = object.getJSONArray("Result");
				// Appends the server's ids to arrayListId so the contains check below can find
				// them; the list is cleared once ApiResultStatus is 0.
				for (int i = 0; i < jsonArray0.length(); i++) {
					object = jsonArray0.getJSONObject(i);

					arrayListId.add(object.getString("Id"));

				}
				// Local rows whose server id is 0 are kept; any other local row whose id is not in
				// the reply is deleted. For example, local server ids 0, 12 and 15 against a reply
				// with only 12 delete 15 and keep the other two.
				for (int i = 0; i < cookbookServerId.size(); i++) {
					if (Integer.parseInt(cookbookServerId.get(i) + "") != 0) {
						if (arrayListId.contains(String.valueOf(cookbookServerId.get(i))) == false) {
							dbCookbook.deleteCookbook(user_email, (Integer) cookbookServerId.get(i));

						}
					}
				}

				// Parsed again because object now points at the last array element.
				JSONObject object1 = new JSONObject(result);
				int ApiResultStatus = object1.getInt("ApiResultStatus");

				// Only a reply with ApiResultStatus 0 rebuilds the lists and adapters; any other
				// status leaves the screen showing its earlier rows.
				if (ApiResultStatus == 0) {

					allDataList.clear();
					arrayListId.clear();
					arrayListcbname.clear();
					arrayListDate.clear();
					arrayListtype.clear();
					description.clear();
					rowSelection.clear();
					emailList.clear();
					readonly.clear();
					permissionArrayList.clear();
					index = -1;

					final ArrayList tableList = new ArrayList();
					// One entry per local row, holding its stored timestamp, server id and row id,
					// used below to match server rows to their local copies.
					Cursor c = dbCookbook.getAllcookbook(user_email);
					// Check if there is any result
					if (c.moveToFirst()) {

						do {
							HashMap map = new HashMap();
							int serv_id = c.getInt(1);
							String title = c.getString(2);
							String desc = c.getString(3);
							String modifydate = c.getString(4);
							String image = c.getString(5);
							int type = c.getInt(7);
							map.put("date", modifydate);
							map.put("serv_id", serv_id);
							map.put("rowid", c.getInt(0));
							tableList.add(map);

						} while (c.moveToNext());
					}

					if (c != null && !c.isClosed()) {
						c.close();
					}

					JSONArray jsonArray = object1.getJSONArray("Result");
					// An empty result shows a toast. The adapters are still rebuilt, which leaves
					// the grid and the list empty.
					if (jsonArray.length() == 0) {
						Toast.makeText(getActivity(), "No cookbook found.",
								Toast.LENGTH_LONG).show();
					}
					imagethumburl = new String[jsonArray.length()];
					for (int i = 0; i < jsonArray.length(); i++) {
						object1 = jsonArray.getJSONObject(i);
						arrayListId.add(object1.getString("Id"));

						arrayListcbname.add(object1.getString("Name"));
						arrayListtype.add(object1.getInt("Type"));
						description.add(object1.getString("Description"));
						readonly.add(object1.getString("ReadOnly"));
						permissionArrayList.add(object1.getString("Permission"));
						rowSelection.add(new Data("NOT SELECT", false, false));

						// LastModified is converted to local time and split at "T" in the same way
						// as in the offline load.
						String sdate = object1.getString("LastModified");
						sdate = com.torlaza.raltaria.other.Utils
								.convertToLocalTimeFromUTC(sdate);
						String strDate = sdate.split("T")[0];
						arrayListDate.add(strDate);
						ArrayList<String> EmailList = new ArrayList<String>();
						ArrayList permissionList = new ArrayList();
						String groupShare = object1.getString("GroupShare");
						// getString turns a JSON null into the text "null", which marks a cookbook
						// that is not shared.
						if(!groupShare.equals("null")){
							JSONObject groupShareObject = new JSONObject(groupShare);
							// The permission is stored first. If GroupMembers is missing or
							// malformed, the catch keeps that permission and leaves the email list
							// empty.
							permissionList.add(groupShareObject.getInt("Permission"));
							try {
								JSONArray groupMemberArray = groupShareObject.getJSONArray("GroupMembers");
								for (int k = 0; k < groupMemberArray.length(); k++){
									groupShareObject = groupMemberArray.getJSONObject(k);
									String email = groupShareObject.getString("Email");
									EmailList.add(email);
								}
							}catch (Exception e){

							}

						}
						// One entry per cookbook, empty when it is not shared, so picture mode's
						// emailList.get(index) stays in step with the other lists.
						emailList.add(EmailList);
						HashMap map = new HashMap();
						map.put("id", object1.getString("Id"));
						map.put("name", object1.getString("Name"));
						map.put("type", object1.getInt("Type"));
						map.put("description", object1.getString("Description"));
						map.put("date",
								com.torlaza.raltaria.other.Utils
										.convertDateFormat(strDate));
						map.put("email", EmailList);
						map.put("permission",
								permissionList);
						// The keys of offline rows, for an offline sort after the connection
						// drops: the local copy's row id (-1 when there is none), the permission
						// and the full local timestamp. The image is added below.
						map.put("localid", "-1");
						map.put("Permission", object1.getString("Permission"));
						map.put("dateForOffline", sdate);

						allDataList.add(map);
						// update the local copy when the server version is newer
						int serv_cookbookid = Integer.parseInt(object1.getString("Id"));
						// Matches the local copy by server id, records its row id as "localid" and
						// compares both timestamps with the same pattern. Only a strictly later
						// server time rewrites the local name, description and time, with status
						// "s"; equal times leave the row untouched. A timestamp that does not fit
						// the pattern throws ParseException, which ends onPostExecute in the outer
						// catch before the adapters are built.
						for (int j = 0; j < tableList.size(); j++) {
							HashMap localRow = (HashMap) tableList.get(j);
							int tableid = (Integer) localRow.get("serv_id");
							if (serv_cookbookid == tableid) {
								map.put("localid", String.valueOf(localRow.get("rowid")));

								 SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

								String tabdate = (String) localRow.get("date");
								Date localDate = isoFormat.parse(tabdate);
								Date serverDate = isoFormat.parse(sdate);
								if (serverDate.after(localDate)) {
									dbCookbook.editCookbook(user_email,serv_cookbookid,
											object1.getString("Name"),
											object1.getString("Description"),
											sdate,"s");
								}
							}
						}

						try {
							String imagetag = object1.getString("CoverImage");

							// A missing CoverImage throws in getString, and a JSON null comes back
							// as "null", which new JSONObject rejects; both cases end in the catch
							// and give "".
							if (imagetag != null) {

								JSONObject imagejsonJsonObject = new JSONObject(
										imagetag);
								String thumb = imagejsonJsonObject
										.getString("ImageUrl");
								imagethumburl[i] = AppConstants.SERVER_URL
										+ thumb;
							} else {
								imagethumburl[i] = "";
							}
						} catch (Exception e2) {
							imagethumburl[i] = "";
						}
						map.put("image", imagethumburl[i]);
					}

					/******************************************************************/

					LazyImageLoadAdapter picadapter = new LazyImageLoadAdapter(
							getActivity(), allDataList, imagethumburl,
							arrayListId, arrayListcbname, linearLayoutTop,
							header_more_icon_LinearLayout);
					// With no cookbooks the name-sort arrow and order_flag go back to their
					// starting state.
					if (allDataList.size() == 0) {
						order_flag = false;
						titleNameImgVw
								.setBackgroundResource(R.drawable.arrow_icon);
					}
					picadapter
							.setCallbackListener(new LazyImageLoadAdapter.CallbackListener2() {

								@Override
								public void onItemSelected(String value) {

								}
							});
					picgridView.setAdapter(picadapter);

					/****************************************************************/

					adapter = new MyCookBookAdapter(getActivity(), allDataList,
							arrayListId, arrayListcbname, arrayListtype,
							arrayListDate, listView_title, getActivity(),
							rowSelection);
					listView_title.setAdapter(adapter);
					adapter.setCallbackListener(new MyCookBookAdapter.CallbackListener() {

						@Override
						public void onItemSelected(String value) {

							linearLayoutTop.setVisibility(View.VISIBLE);
							header_more_icon_LinearLayout
									.setBackgroundResource(R.drawable.header_other_layout);
							toplayout = true;
							for (int i = 0; i < arrayListcbname.size(); i++) {
								if (value.equalsIgnoreCase(arrayListcbname
										.get(i))) {
									index = i;
								}
							}
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, including parse failures, so the progress dialog from
				// onPreExecute is always closed.
				dialog.cancel();

			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// Stops the ticks before the views and the database helper they use are released; the next
		// onCreateView starts a new timer.
		waitTimer.cancel();
		super.onDestroyView();
	}
}
