package com.torlaza.raltaria;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaza.raltaria.other.CreateRecipeListAdapter;
import com.torlaza.raltaria.other.Data;
import com.torlaza.raltaria.other.MyRecipeAdapter;
import com.raltaria.database.DBHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

@SuppressLint({"NewApi", "ValidFragment"})
public class FragmentMyRecipes extends Fragment implements OnClickListener,OnItemClickListener {

	Fragment fragment;

	ListView listView_title;
	public static int index = -1;
	public static boolean toplayout;
	static Context context;
	CountDownTimer waitTimer;

	public static int cat_recipe_id;
	public static String cat_recipe_name = "",from="";
	static String pic_or_title = "";
	
	ImageView menu_pic_title_imgview;
	TextView menu_pic_title_Tv;
	public static int PAGESIZE = 0;
	int filtercookbookid,filtercategoryid;
	public static ArrayList<Data> country = new ArrayList<>();

	ImageView header_more_icon, titleNameImgVw;
	LinearLayout LinearLayoutDelete, listLayout, LinearLayoutEdit;
	TextView tvheader;
	RelativeLayout header_more_icon_LinearLayout, recipeLayout,uperFooterLayout,relativeLayout;
	LinearLayout linearLayout_title,linearLayoutTop;
	SharedPreferences preferences;
	String auth, user_email;
	int allowedRecipes, storedRecipes;
	ImageView offlineImageView,offlineImageViewTop;
	EditText searchEditText, searchEditText2, cookbookEditText, categoriesEditText;


	String searchflag = "normal";
	ActionBar actionBar;
	
	RecipeLazyImageLoadAdapter picadapter;
	MyRecipeAdapter adapter;

	ArrayList allDataList = new ArrayList();
	DBHelper dbHelper;
	
	ArrayList image_url = new ArrayList();
	ArrayList image_offline = new ArrayList();
	
	
	Button hideButton, btn_title, btn_pic, btn_back,button_more,filterButton,btnLoadMore;
	ListView listView;
	ArrayList arrayListId1 = new ArrayList(),arrayListId = new ArrayList();
	ArrayList<String> arrayListcbname1 = new ArrayList<String>(),arrayListcbname = new ArrayList<String>();
	
	
	ArrayList<String> arrayListDate = new ArrayList<String>();
	ArrayList<Integer> arrayListtype = new ArrayList<Integer>();
	ArrayList<String> description = new ArrayList<String>();
	
	int clickInLoadMore = 0;
	private String tag;
	boolean order_flag,order_flag_date;
	String type = "", readonly = "", ActivityBack = "";
	int typeId = 0;
	int sizeMin = 1, sizeMax = 50, click = 1;
	GridView picgridView;
	int backFromDetailWithImageOrPicture=0;
	private String recipeToBeSearched, cookbookToBeSearched,categoriesToBeSearched;

	@SuppressLint("ResourceAsColor")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_my_recipes, container, false);
		// Retaining the instance keeps fields such as backFromDetailWithImageOrPicture, the sort
		// flags and the paging counters when the activity is recreated.
		setRetainInstance(true);
		preferences = FragmentMyRecipes.context.getSharedPreferences("raltaria", Context.MODE_PRIVATE);
		auth = preferences.getString("auth", "");
		user_email = preferences.getString("user_email", "");
		allowedRecipes = preferences.getInt("allowedRecipes", 0);
		storedRecipes = preferences.getInt("storedRecipes", 0);
		dbHelper = new DBHelper(context);
		
		actionBar = getActivity().getActionBar();
		actionBar.setCustomView(R.layout.custom_view_for_others);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);



		recipeLayout = (RelativeLayout) rootView.findViewById(R.id.recipelayout);
		listLayout = (LinearLayout) rootView.findViewById(R.id.cuisineLayout);
		listView = (ListView) rootView.findViewById(R.id.cuisinelist);
		header_more_icon = (ImageView) getActivity().findViewById(R.id.header_more_icon);
		linearLayoutTop = (LinearLayout) rootView.findViewById(R.id.linearLayoutTop);
		LinearLayoutEdit = (LinearLayout) rootView.findViewById(R.id.LinearLayoutEdit);
		LinearLayoutDelete = (LinearLayout) rootView.findViewById(R.id.LinearLayoutDelete);
		header_more_icon_LinearLayout = (RelativeLayout) getActivity().findViewById(R.id.header_more_icon_LinearLayout);

		offlineImageViewTop = (ImageView) rootView.findViewById(R.id.oflineimgeviewTop);
		offlineImageView = (ImageView) rootView.findViewById(R.id.oflineimgeview);
		tvheader = (TextView) rootView.findViewById(R.id.tvheader);
		menu_pic_title_Tv = (TextView) rootView.findViewById(R.id.pictureTitleTv);
		menu_pic_title_imgview = (ImageView) rootView.findViewById(R.id.pic_title_imgview);
		
		// 1 restores the PICTURE label and 2 restores the TITLE label. Any other value leaves the
		// layout's default.
		if(backFromDetailWithImageOrPicture == 1){
		   menu_pic_title_Tv.setText("PICTURE");
		   menu_pic_title_imgview.setBackgroundResource(R.drawable.pictureview);
	  	} else if(backFromDetailWithImageOrPicture == 2){
	  	   menu_pic_title_Tv.setText("TITLE");
		   menu_pic_title_imgview.setBackgroundResource(R.drawable.titleview);
	  	}
		
		recipeLayout.setOnClickListener(this);
		
		listLayout.setAlpha((float) 0.9);
		menu_pic_title_Tv.setOnClickListener(this);
		TextView titleNameTv = (TextView) rootView.findViewById(R.id.tv_name_header);
		titleNameImgVw = (ImageView) rootView.findViewById(R.id.arrow_name);
		TextView titleDateTv = (TextView) rootView.findViewById(R.id.tv_date_header);
		final ImageView titleDateImgVw = (ImageView) rootView.findViewById(R.id.arrow_date);


		clickInLoadMore = 0;
		// Every 5 seconds: update the online/offline icon and, once online, ask the user to sync pending offline changes
		waitTimer = new CountDownTimer(86400000, 5000) {
			public void onTick(long millisUntilFinished) {
				try {
					if (isInternetAvailableForUpdate(context)) {
						offlineImageView.setBackgroundResource(R.drawable.online_icon);
					} else {
						offlineImageView.setBackgroundResource(R.drawable.offline_icon);
					}
					
					if (isInternetAvailableForUpdate(context)) {
						// uploadFlag stops the sync prompt from reappearing on every tick once it
						// has been shown.
						if (HomeFragment.uploadFlag == false) {
							boolean refreshflag = false;
							Cursor c = dbHelper.getCreatedShopingListData(user_email);
							// Each cursor is only counted and then closed before the next query
							// reuses c, so no cursor stays open across the chain.
							if (c.getCount() > 0) {
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}
							c = dbHelper.getDeleteShopingListData(user_email);
							if (c.getCount() > 0) {
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}

							c = dbHelper.getCreatedcookbook(user_email);
							if (c.getCount() > 0) {
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}

							c = dbHelper.getCreatedRecipe1(user_email);
							if (c.getCount() > 0) {
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}

							c = dbHelper.getDeleteShopingListData(user_email);
							if (c.getCount() > 0) {
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}

							c = dbHelper.getDeletecookbook(user_email);
							if (c.getCount() > 0) {
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}

							c = dbHelper.getDeletedRecipe1(user_email);
							if (c.getCount() > 0) {
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}

							c = dbHelper.getEditcookbook(user_email);
							if (c.getCount() > 0) {
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}

							c = dbHelper.getEditShopingItemData(user_email);
							if (c.getCount() > 0) {
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}

							c = dbHelper.getEditedRecipe1(user_email);
							if (c.getCount() > 0) {
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}
							c = dbHelper.getEditedIngredientRecipe2(user_email);
							if (c.getCount() > 0) {
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}
							c = dbHelper.getEditedRecipe3Instruction(user_email);
							if (c.getCount() > 0) {
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}
							c = dbHelper.getEditedRecipe4(user_email);
							if (c.getCount() > 0) {
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}
							c = dbHelper.getEditedRecipe5CategoryData(user_email);
							if (c.getCount() > 0) {
								refreshflag = true;
							}
							if (c != null && !c.isClosed()) {
								c.close();
							}

							if (refreshflag){
								// The flag is set before the dialog is shown so the next tick, 5
								// seconds later, does not stack a second dialog.
								HomeFragment.uploadFlag = true;
								// This uses the activity context held by MainFragmentActivity
								// rather than getActivity(), so the dialog does not depend on this
								// fragment being attached when the tick fires.
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainFragmentActivity.dcontext);
								alertDialogBuilder.setTitle("Alert!");
								alertDialogBuilder.setMessage("Please click on the Sync button to sync your offline contents.").setCancelable(false).
										setPositiveButton("OK", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.dismiss();
											}
										});
								AlertDialog alertDialog = alertDialogBuilder.create();
								alertDialog.show();
							}
						}
					} else {
						// Clearing the flag while offline means the prompt appears again the next
						// time the device comes back online.
						HomeFragment.uploadFlag = false;
					}
				} catch (Exception e) {
				}
			}

			public void onFinish() {
			}
		}.start();

		titleNameTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// A new sort order restarts paging at the first block of 50.
				sizeMin = 1;
				sizeMax = 50;
				click = 1;
				if (Utils.isInternetAvailable(getActivity())) {

					// The type codes passed to the tasks are "0" and "1" for name order and "3"
					// and "2" for date order. The arrow drawable follows the chosen direction.
					if (order_flag == true) {
						order_flag = false;
						type = "0";
						titleNameImgVw.setBackgroundResource(R.drawable.up_arrow);
						if (cat_recipe_name.equals("")) {
							new LongTaskRecipes().execute();
						} else {
							new LongTaskRecipesFromCatId().execute();
						}
					} else {
						order_flag = true;
						type = "1";
						titleNameImgVw.setBackgroundResource(R.drawable.arrow_icon);
						if (cat_recipe_name.equals("")) {
							new LongTaskRecipes().execute();
						} else {
							new LongTaskRecipesFromCatId().execute();
						}
					}

				} else {
					
					// The sort only runs when there are at least two rows to reorder.
					if(allDataList.size()>1){
						
						if (order_flag == true) {
							order_flag = false;
							titleNameImgVw.setBackgroundResource(R.drawable.up_arrow);
							Collections.sort(allDataList,new MyComparatorOfflineAsc());
						} else {
							order_flag = true;
							titleNameImgVw.setBackgroundResource(R.drawable.arrow_icon);
							Collections.sort(allDataList,new MyComparatorOfflineDesc());
						}
						
						// The adapter is rebuilt instead of being notified, so the newly sorted
						// allDataList is read from scratch.
						adapter = new MyRecipeAdapter(getActivity(),
								allDataList,
								arrayListId,arrayListcbname,
								arrayListtype, arrayListDate,listView_title,getActivity(),country,typeId);
						listView_title.setAdapter(adapter);
						adapter.setCallbackListener(new MyRecipeAdapter.CallbackListener() {
							@Override
							public void onAdStarted(String value) {
								linearLayoutTop.setVisibility(View.VISIBLE);
								header_more_icon_LinearLayout.setBackgroundResource(R.drawable.header_other_layout);
								
								toplayout = true;
								// If several names match, index ends at the last one, because the
								// loop does not stop at the first match.
								for (int i = 0; i < arrayListcbname.size(); i++) {
									if (value.equalsIgnoreCase(arrayListcbname.get(i))) {
										index = i;
									} 
								}
							}
						});
					}
				}

			}
		});
		titleDateTv.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				sizeMin = 1;
				sizeMax = 50;
				click = 1;
				if (Utils.isInternetAvailable(getActivity())) {
					if (order_flag_date == false) {
						order_flag_date = true;
						type = "3";
						titleDateImgVw.setBackgroundResource(R.drawable.up_arrow);
						if (cat_recipe_name.equals("")) {
							new LongTaskRecipes().execute();
						} else {
							new LongTaskRecipesFromCatId().execute();
						}
					} else {
						order_flag_date = false;
						type = "2";
						titleDateImgVw.setBackgroundResource(R.drawable.arrow_icon);
						if (cat_recipe_name.equals("")) {
							new LongTaskRecipes().execute();
						} else {
							new LongTaskRecipesFromCatId().execute();
						}
					}

				} else {
					
					if(allDataList.size()>1){
						
						
						if (order_flag_date == false) {
							order_flag_date = true;
							type = "3";
							titleDateImgVw.setBackgroundResource(R.drawable.up_arrow);
							Collections.sort(allDataList,new MyComparatorOfflineDateAsc());
							
						} else {
							order_flag_date = false;
							type = "2";
							titleDateImgVw.setBackgroundResource(R.drawable.arrow_icon);
							Collections.sort(allDataList,new MyComparatorOfflineDateDesc());
						}
						adapter = new MyRecipeAdapter(getActivity(),allDataList,
								arrayListId,arrayListcbname,arrayListtype,arrayListDate,listView_title,getActivity(),country,typeId);
						listView_title.setAdapter(adapter);
						adapter.setCallbackListener(new MyRecipeAdapter.CallbackListener() {
							@Override
							public void onAdStarted(String value) {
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
				}
			}
			
		});

		
		// An empty from means the screen was not opened for a specific cookbook or category, so
		// any leftover name is cleared and all recipes are shown.
		if(from.equalsIgnoreCase("")){
			cat_recipe_name = "";
		}
		
		if(!cat_recipe_name.equals(""))
		{
			// Names longer than 16 characters move the online/offline icon to the top row,
			// presumably to leave room for the longer header.
			if (cat_recipe_name.length()>16) {
				offlineImageViewTop.setVisibility(View.VISIBLE);
				offlineImageView.setVisibility(View.GONE);
			}
			String header = cat_recipe_name.toUpperCase();
			tvheader.setText(header);

		}
		if(cat_recipe_name.equals(""))
		{
			tvheader.setText("MY RECIPES");
			tvheader = (TextView) rootView.findViewById(R.id.tvheader);
			
			// typeId 3 and 4 replace the default header text. Other values keep "MY RECIPES".
			Log.e("typeID", "" + typeId);
			
			if(typeId==3){
				tvheader.setText(getString(R.string.recipe_collection));
			}else if(typeId==4){
				tvheader.setText(getString(R.string.blog_cookbook));
			}
		}

		header_more_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// toplayout tracks whether the edit/delete bar is open. This button toggles it,
				// and the adapter callbacks set it to true.
				if(toplayout == false){
					
					header_more_icon_LinearLayout.setBackgroundResource(R.drawable.header_other_layout);
					header_more_icon.setImageResource(R.drawable.header_more_icon);
				
						linearLayoutTop.setVisibility(View.VISIBLE);
					toplayout = true;

				} else{
					
					// setBackground exists only from API 16. Older versions use the deprecated
					// setBackgroundDrawable.
					if (Build.VERSION.SDK_INT >= 16) {
						header_more_icon_LinearLayout.setBackground(null);
					} else {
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
				try {
					// An empty readonly value is treated the same as "false", so editing is
					// allowed.
					if (readonly.equalsIgnoreCase("false") || readonly.equalsIgnoreCase(""))
					{
						if (arrayListcbname.size() > 0) {
							String string;
							
								// index must already point into arrayListcbname. When it is -1 the
								// get throws, and the surrounding catch suppresses it.
								string = String.valueOf(arrayListcbname.get(index));

							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									getActivity());
							// set title
							alertDialogBuilder.setTitle("Are you sure?");
							// set dialog message
							alertDialogBuilder.setMessage("Click 'Yes' to Edit '" + string + "'!")
									.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {

											dialog.dismiss();
											Fragment fragment = new FragmentCreateRecipe1(context);
											FragmentManager fragmentManager = getFragmentManager();
											fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
											linearLayoutTop.setVisibility(View.GONE);
										}
									})
									.setNegativeButton("No", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											linearLayoutTop.setVisibility(View.GONE);
											if (Build.VERSION.SDK_INT >= 16) {
												header_more_icon_LinearLayout.setBackground(null);
											} else {
												header_more_icon_LinearLayout.setBackgroundDrawable(null);
											}
											dialog.cancel();
										}
									});
							// create alert dialog
							AlertDialog alertDialog = alertDialogBuilder.create();

							// show it
							alertDialog.show();
						}
					}else{
						
						String msg = "You Don't have permission to edit this cookbook";
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
						alertDialogBuilder.setTitle("Alert!");
						alertDialogBuilder.setMessage(msg)
								.setCancelable(false)
								.setPositiveButton("Cancel",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.dismiss();
											}
										});

						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();

						// show it
						alertDialog.show();
					}
				} catch (Exception e) {
				}
			}
		});

		LinearLayoutDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (readonly.equalsIgnoreCase("false") || readonly.equalsIgnoreCase("")) {
						if (Utils.isInternetAvailable(getActivity())) {
							// index -1 means no row has been long-pressed yet, so the user is
							// asked to select one.
							if (index > -1) {
								if (arrayListcbname.size() > 0) {
									String string = String.valueOf(arrayListcbname.get(index));
									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
									// set title
									alertDialogBuilder.setTitle("Are you sure?");
									// set dialog message
									alertDialogBuilder
											.setMessage("Click 'Yes' to Delete '" + string + "'!").setCancelable(false)
											.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													dialog.dismiss();
													linearLayoutTop.setVisibility(View.GONE);
													if (Utils.isInternetAvailable(context)) {
														new LongTaskCookBookDelete().execute();
													} else {
														try {
															// The offline path marks the row with status "d" for
															// a later sync and then reloads the offline list.
															HashMap<String, Object> map = (HashMap<String, Object>) allDataList.get(index);
															int rowid = (Integer) map.get("rowid");
															dbHelper.updateRecipe1StatusWith_id(user_email, rowid, "d");
															getDataInOfflineMode();
														} catch (Exception e) {
														}
													}
												}
											}).setNegativeButton("No", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													dialog.cancel();
													linearLayoutTop.setVisibility(View.GONE);
													if (Build.VERSION.SDK_INT >= 16) {
														header_more_icon_LinearLayout.setBackground(null);
													} else {
														header_more_icon_LinearLayout.setBackgroundDrawable(null);
													}
												}
											});

									// create alert dialog
									AlertDialog alertDialog = alertDialogBuilder.create();

									// show it
									alertDialog.show();
								}
							} else {
								String msg = "";
								if (pic_or_title.equals("title")) {
									msg = "A row must be selected. To select a row, touch and hold the row for 1-2 seconds.";
								} else {
									msg = "A item must be selected. To select a row, touch and hold the row for 1-2 seconds.";
								}
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
								alertDialogBuilder.setTitle("Alert!");
								alertDialogBuilder.setMessage(msg).setCancelable(false)
										.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {

												dialog.dismiss();
											}
										});

								// create alert dialog
								AlertDialog alertDialog = alertDialogBuilder.create();

								// show it
								alertDialog.show();
							}
						} else {
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
							alertDialogBuilder.setTitle("Alert!");
							alertDialogBuilder.setMessage(
									"You are currently offline. Recipes can only be deleted in online mode.")
									.setCancelable(false)
									.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});

							// create alert dialog
							AlertDialog alertDialog = alertDialogBuilder.create();

							// show it
							alertDialog.show();
						}
					} else {

						String msg = "You Don't have permission to delete this recipe";

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
						alertDialogBuilder.setTitle("Alert!");
						alertDialogBuilder.setMessage(msg).setCancelable(false).setPositiveButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {

										dialog.dismiss();
									}
								});

						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();

						// show it
						alertDialog.show();
					}
				} catch (Exception e) {
				}
			}
		});

		filterButton = (Button) rootView.findViewById(R.id.filterbutton);
		hideButton = (Button) rootView.findViewById(R.id.portraithidebutton);
		relativeLayout = (RelativeLayout) rootView.findViewById(R.id.footerSearchlayout);
		uperFooterLayout = (RelativeLayout) rootView.findViewById(R.id.uperfooterlayout);
		btn_back = (Button) rootView.findViewById(R.id.btn_back);
		btn_pic = (Button) rootView.findViewById(R.id.btn_pic);
		btn_title = (Button) rootView.findViewById(R.id.btn_title);
		listView_title = (ListView) rootView.findViewById(R.id.listView_title);
		listView_title.setOnItemClickListener(this);
		linearLayout_title = (LinearLayout) rootView.findViewById(R.id.linearLayout_title);
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		RelativeLayout listFooterView = (RelativeLayout) inflater.inflate(
				R.layout.recfooterlayout, null);
		btnLoadMore = (Button) listFooterView.findViewById(R.id.btnmore);
		// The footer is added before any adapter is set on listView_title, which older Android
		// versions require.
		listView_title.addFooterView(listFooterView);
		
		// Load more is only offered online, because offline lists are loaded in full.
		if (!isInternetAvailableForUpdate(context)) {
			btnLoadMore.setVisibility(View.GONE);
			
		}else{
			btnLoadMore.setVisibility(View.VISIBLE);
		}

		
		picgridView = (GridView)rootView.findViewById(R.id.cookbookgridview);

		if (pic_or_title.equalsIgnoreCase("title")) {
			picgridView.setVisibility(View.GONE);
			linearLayout_title.setVisibility(View.VISIBLE);

		}
		
		else if (pic_or_title.equalsIgnoreCase("picture")) {
			picgridView.setVisibility(View.VISIBLE);
			linearLayout_title.setVisibility(View.GONE);

		}
		
		// Both buttons get fixed colours here no matter which view, picture or title, is restored
		// above.
		btn_title.setBackgroundColor(Color.WHITE);
		btn_pic.setBackgroundColor(getResources().getColor(R.color.default_select));

		button_more = (Button) rootView.findViewById(R.id.button_more);
	
		Button btn_add = (Button) rootView.findViewById(R.id.btn_add);

		btn_add.setOnClickListener(this);
		
		// typeId 3, 4 and 5 hide creating and deleting. The add button keeps a width of 20 so the
		// header spacing stays in place.
		if(typeId==3 || typeId==4 || typeId==5)
		{
			btn_add.setVisibility(View.INVISIBLE);
			ViewGroup.LayoutParams params = btn_add.getLayoutParams();
			params.width = 20;
			btn_add.setLayoutParams(params);
			LinearLayoutDelete.setVisibility(View.GONE);

		}

		/****** search operation ****************/

		searchEditText = (EditText) rootView.findViewById(R.id.searchEditText);
		Button searchButton = (Button) rootView.findViewById(R.id.searchButton);
		
		searchEditText2 = (EditText) rootView.findViewById(R.id.searchEditText2);
		Button searchButton2 = (Button) rootView.findViewById(R.id.searchButton2);
		
		cookbookEditText = (EditText) rootView.findViewById(R.id.cookbookEditText);
		Button cookbookDropdownButton = (Button) rootView.findViewById(R.id.cookbookDropdownButton);
		
		categoriesEditText = (EditText) rootView.findViewById(R.id.categoriesEditText);
		 Button categoriesDropdownButton = (Button) rootView.findViewById(R.id.categoriesDropdownButton);
		 
		 
		 cookbookDropdownButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Utils.isInternetAvailable(context)){
					new LongTaskCookBookForSearch().execute();
				}else{
					arrayListId1.clear();
					arrayListcbname1.clear();
					
					Cursor c = dbHelper.getAllcookbook(user_email);
					// The "Please Select" entry with id 0 is added only when the cursor has rows.
					// An empty table therefore leaves the list empty and shows the toast.
					if (c.moveToFirst())
					 {
						 arrayListId1.add(0);
						 arrayListcbname1.add("Please Select");
						 
					    do {
					    	
					    	
					    	 arrayListId1.add(c.getInt(0));
							 
							 // The cookbook name is read from column 2, while the category query
							 // below reads its name from column 1.
							 arrayListcbname1.add(c.getString(2));
							
					    } while (c.moveToNext());
					    
					   arrayListId1.size();
					   
					}
					 
					 if (c != null && !c.isClosed()) {
							c.close();
						}
					
					tag = "cookbook";
					if (arrayListcbname1.size() > 0) {
						listLayout.setVisibility(View.VISIBLE);

						listView.setVisibility(View.VISIBLE);

						CreateRecipeListAdapter adapter = new CreateRecipeListAdapter(context, arrayListcbname1);
						listView.setAdapter(adapter);
					} 
					else {
						Toast.makeText(context, "Please Create cookbook first.", Toast.LENGTH_LONG).show();

					}
				}
			}
		});
		 
		 categoriesDropdownButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isInternetAvailableForUpdate(context)){
					new CategoryTask().execute();
				}else{
					arrayListId1.clear();
					arrayListcbname1.clear();
					
					Cursor c = dbHelper.getAllCategoryData(user_email);
					if (c.moveToFirst())
					 {
						 arrayListId1.add(0);
						 arrayListcbname1.add("Please Select");
						 
					    do {
					    	
					    	
					    	 arrayListId1.add(c.getInt(0));
							 
							 arrayListcbname1.add(c.getString(1));
							
					    } while (c.moveToNext());
					   
					}
					 
					 if (c != null && !c.isClosed()) {
							c.close();
						}
					
					tag = "category";
					if (arrayListcbname1.size() > 0) {
						listLayout.setVisibility(View.VISIBLE);

						listView.setVisibility(View.VISIBLE);

						CreateRecipeListAdapter adapter = new CreateRecipeListAdapter(context, arrayListcbname1);
						listView.setAdapter(adapter);
					} 
					else {
						Toast.makeText(context, "Please Create cookbook first.", Toast.LENGTH_LONG).show();

					}
				}
			}
		});
		 
		 
		searchEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// event is null for IME actions, so it is checked before use. Either the Enter key
				// or the Done action starts the search.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					sizeMin = 0;
					sizeMax = 50;
					click = 1;
					searchflag = "search";
					
					recipeToBeSearched = searchEditText.getText().toString().trim();
					cookbookToBeSearched = "";
					categoriesToBeSearched = "";

					// The criteria are saved so the search can be restored when the fragment is
					// created again (see the block near the end of this method).
					preferences.edit().putString("search_rec", recipeToBeSearched).commit();
					preferences.edit().putString("search_cook", cookbookToBeSearched).commit();
					preferences.edit().putString("search_cat", categoriesToBeSearched).commit();
					// An empty query only shows a toast. The saved criteria have already been
					// overwritten with empty values.
					if (recipeToBeSearched.length() == 0) {
						Toast.makeText(getActivity(), "Please enter recipe text.", Toast.LENGTH_LONG).show();
					} else {
						
						if(isInternetAvailableForUpdate(context))
						{
							new LongTaskRecipesOnSearch().execute();
						}
						else
						{
							btnLoadMore.setVisibility(View.GONE);
							allDataList.clear();
							arrayListId.clear();
							
							arrayListcbname.clear();
							arrayListDate.clear();
							arrayListtype.clear();
							
							description.clear();
							country.clear();
							image_offline.clear();
							
							
							Cursor c = dbHelper.getSeachedRecipe(user_email,recipeToBeSearched);
							
							String[] imagebase64array = new String[c.getCount()];
							int i = 0;  
							 if (c.moveToFirst())
							 {
							    do {
							    	
							    	int rowid =c.getInt(0);
							    	c.getInt(1);
							    	
							    	
									
									String title = c.getString(2);

							    	
							    	arrayListId.add(rowid +"");
							    	
							    	arrayListcbname.add(title);
							    	
							    	
							    	  String desc = c.getString(3);
									  description.add(desc);
									  arrayListtype.add(0);
							    	
							    	c.getString(4);
							    	String time = c.getString(5);
									 if (isNumeric(time)) {
										 c.getString(5);
									 } 
									 
									 c.getString(6);
									 c.getString(7);
									 
									 c.getInt(8);
									 
									 c.getString(9);
									 
									 c.getInt(10);
									 
									 c.getString(11);
									 
									 
									 String modifydate = c.getString(12);
									 modifydate = com.torlaza.raltaria.other.Utils.convertToLocalTimeFromUTC(modifydate);
									 // Only the date part before 'T' of the local timestamp is
									 // kept for display. The full value is stored as
									 // dateForOffline for date sorting.
									 String strDate = modifydate.split("T")[0];
									 
									 
									 arrayListDate.add(strDate);
									
									 HashMap<String, Object>allData = new HashMap<String, Object>();
									 
									 
									 allData.put(
												"id",
												rowid+""
											); 
									 
									
									 allData.put(
												"name",
												title
											);
									 
									 allData.put(
												"type",
												0
											);
									 
									 allData.put(
												"date",
												com.torlaza.raltaria.other.Utils.convertDateFormat(strDate)
											);
									 
									 
									 allData.put(
												"dateForOffline",
												modifydate
											);
									 
									 
									 
									 allData.put(
												"rowid",
												rowid
											);
									 
									
									 allDataList.add(allData);
									 // Every row gets a matching Data entry, so country stays the
									 // same length as allDataList.
									 country.add(new Data("NOT SELECT", false, false));
									 
									 String image = c.getString(13);
									 
									 imagebase64array[i] = image;
									 
									 image_offline.add(image);
									
									 i++;
									 
										Collections.sort(arrayListcbname,new MyComparatorOfflinePicAsc());
										
										
										picadapter = new RecipeLazyImageLoadAdapter(getActivity(), image_offline, arrayListId, arrayListcbname, linearLayoutTop, header_more_icon_LinearLayout,typeId);
										picadapter.setCallbackListener(new RecipeLazyImageLoadAdapter.CallbackListener2() {
											@Override
											public void onAdStarted(String value) {

											}
										});
										
										
										PAGESIZE = arrayListcbname.size();
										picgridView.setAdapter(picadapter);
									 
									 // Offline results are shown in ascending name order.
									 Collections.sort(allDataList,new MyComparatorOfflineAsc());
										 adapter = new MyRecipeAdapter(getActivity(),allDataList,
													arrayListId,arrayListcbname,arrayListtype,arrayListDate,listView_title,getActivity(),country,typeId);
									
										 listView_title.setAdapter(adapter);
											adapter.setCallbackListener(new MyRecipeAdapter.CallbackListener() {
												@Override
												public void onAdStarted(String value) {
													linearLayoutTop.setVisibility(View.VISIBLE);
													header_more_icon_LinearLayout.setBackgroundResource(R.drawable.header_other_layout);
													toplayout = true;
													for (int i = 0; i < arrayListcbname.size(); i++) {
														// Here the match is looked up in allDataList, which
														// has been sorted by name, so index refers to the
														// order of the list as shown.
														if (value.equalsIgnoreCase(((HashMap) allDataList.get(i)).get("name").toString())) {
															index = i;
														} 

													}
												}
											});

									 
									 
							    } while (c.moveToNext());
							}
							 if (c != null && !c.isClosed()) {
									c.close();
								}
							
						
							
						}
					}
				}
				// Returning false lets the keyboard carry out its default handling of the action
				// as well.
				return false;
			}

		});

		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				allDataList.clear();
				arrayListId.clear();
				
				arrayListcbname.clear();
				arrayListDate.clear();
				arrayListtype.clear();
				
				description.clear();
				country.clear();
				image_offline.clear();
				
				sizeMin = 0;
				sizeMax = 50;
				click = 1;
				searchflag = "search";
				
				recipeToBeSearched = searchEditText.getText().toString().trim();
				cookbookToBeSearched = "";
				categoriesToBeSearched = "";
				// Inside a cookbook, the search is limited to that cookbook's id.
				if(ActivityBack.equals("cookbook"))
				{
					cookbookToBeSearched = ""+cat_recipe_id;
					filtercookbookid = cat_recipe_id;
				}
				preferences.edit().putString("search_rec", recipeToBeSearched).commit();
				preferences.edit().putString("search_cook", cookbookToBeSearched).commit();
				preferences.edit().putString("search_cat", categoriesToBeSearched).commit();
				if (recipeToBeSearched.length() == 0) {
					Toast.makeText(getActivity(), "Please enter recipe text.", Toast.LENGTH_LONG).show();
				} else {
					
					if(isInternetAvailableForUpdate(context))
					{
						new LongTaskRecipesOnSearch().execute();
					}
					else
					{
						btnLoadMore.setVisibility(View.GONE);
						if(ActivityBack.equals("cookbook"))
						{
							cookbookToBeSearched = ""+cat_recipe_id;
							filtercookbookid = cat_recipe_id;
						}
						allDataList.clear();
						arrayListId.clear();
						
						arrayListcbname.clear();
						arrayListDate.clear();
						arrayListtype.clear();
						
						description.clear();
						country.clear();
						image_offline.clear();
						
						Cursor c;
						
						// With no cookbook id, all of the user's recipes are searched. Otherwise
						// only the selected cookbook is searched.
						if(cookbookToBeSearched.length()==0)
						{
							c= dbHelper.getSeachedRecipe(user_email,recipeToBeSearched);
						}
						else
						{
							 c= dbHelper.getsearchRecipeWithRecCookbookId(user_email,Integer.parseInt(cookbookToBeSearched),recipeToBeSearched);
						}
						
						
						String[] imagebase64array = new String[c.getCount()];
						int i = 0;  
						 if (c.moveToFirst())
						 {
						    do {
						    	
						    	int rowid =c.getInt(0);
						    	c.getInt(1);
						    	
						    	
								
								String title = c.getString(2);

						    	
						    	arrayListId.add(rowid +"");
						    	
						    	arrayListcbname.add(title);
						    	
						    	
						    	  String desc = c.getString(3);
								  description.add(desc);
								  arrayListtype.add(0);
						    	
						    	c.getString(4);
						    	String time = c.getString(5);
								 if (isNumeric(time)) {
									 c.getString(5);
								 } 
								 
								 c.getString(6);
								 c.getString(7);
								 
								 c.getInt(8);
								 
								 c.getString(9);
								 
								 c.getInt(10);
								 
								 c.getString(11);
								 
								 
								 String modifydate = c.getString(12);
								 modifydate = com.torlaza.raltaria.other.Utils.convertToLocalTimeFromUTC(modifydate);
								 String strDate = modifydate.split("T")[0];
								 
								 
								 arrayListDate.add(strDate);
								
								 HashMap<String, Object>allData = new HashMap<String, Object>();
								 
								 
								 allData.put(
											"id",
											rowid+""
										); 
								 
								
								 allData.put(
											"name",
											title
										);
								 
								 allData.put(
											"type",
											0
										);
								 
								 allData.put(
											"date",
											com.torlaza.raltaria.other.Utils.convertDateFormat(strDate)
										);
								 
								 
								 allData.put(
											"dateForOffline",
											modifydate
										);
								 
								 
								 
								 allData.put(
											"rowid",
											rowid
										);
								 
								
								 allDataList.add(allData);
								 country.add(new Data("NOT SELECT", false, false));
								 
								 String image = c.getString(13);
								 
								 imagebase64array[i] = image;
								 
								 image_offline.add(image);
								
								 i++;
								 
									Collections.sort(arrayListcbname,new MyComparatorOfflinePicAsc());
									
									
									picadapter = new RecipeLazyImageLoadAdapter(getActivity(), image_offline, arrayListId, arrayListcbname, linearLayoutTop, header_more_icon_LinearLayout,typeId);
									picadapter.setCallbackListener(new RecipeLazyImageLoadAdapter.CallbackListener2() {
										@Override
										public void onAdStarted(String value) {

										}
									});
									
									
									PAGESIZE = arrayListcbname.size();
									picgridView.setAdapter(picadapter);
								 
								 Collections.sort(allDataList,new MyComparatorOfflineAsc());
									 adapter = new MyRecipeAdapter(getActivity(),allDataList,
												arrayListId,arrayListcbname,arrayListtype,arrayListDate,listView_title,getActivity(),country,typeId);
								
									 listView_title.setAdapter(adapter);
										adapter.setCallbackListener(new MyRecipeAdapter.CallbackListener() {
											@Override
											public void onAdStarted(String value) {
												linearLayoutTop.setVisibility(View.VISIBLE);
												header_more_icon_LinearLayout.setBackgroundResource(R.drawable.header_other_layout);
												toplayout = true;
												for (int i = 0; i < arrayListcbname.size(); i++) {
													if (value.equalsIgnoreCase(((HashMap) allDataList.get(i)).get("name").toString())) {
														index = i;
													} 

												}
											}
										});
						    	
						    } while (c.moveToNext());
						    
						    // A full block of sizeMax rows suggests there may be more, so the
						    // load-more controls are shown. button_more is shown only in picture
						    // view.
						    if (allDataList.size() >= sizeMax) {
								if(pic_or_title.equalsIgnoreCase("picture")){
									button_more.setVisibility(View.VISIBLE);
								}
								
								btnLoadMore.setVisibility(View.VISIBLE);
								

							} else {
								btnLoadMore.setVisibility(View.GONE);
								button_more.setVisibility(View.GONE);
								

							}
						}
						if (c != null && !c.isClosed()) {
							 c.close();
							}
						
					}
				}
			
			}

		});

		
		searchEditText2.setOnEditorActionListener(new EditText.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// This field searches on the Next action instead of Done.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_NEXT)) {
					sizeMin = 1;
					sizeMax = 50;
					click = 1;					
					searchflag = "search";
					recipeToBeSearched =searchEditText2.getText().toString().trim();
					cookbookToBeSearched = cookbookEditText.getText().toString().trim();
					categoriesToBeSearched = categoriesEditText.getText().toString().trim();
					
					if(ActivityBack.equals("cookbook"))
					{
						cookbookToBeSearched = ""+cat_recipe_id;
						filtercookbookid = cat_recipe_id;
					}
					preferences.edit().putString("search_rec", recipeToBeSearched).commit();
					preferences.edit().putString("search_cook", cookbookToBeSearched).commit();
					preferences.edit().putString("search_cat", categoriesToBeSearched).commit();
					if (recipeToBeSearched.length() == 0 && cookbookToBeSearched.length() == 0 && categoriesToBeSearched.length() == 0) {
						Toast.makeText(getActivity(), "Please enter at leaset one criteria.", Toast.LENGTH_LONG).show();
					} else {
						
						if(isInternetAvailableForUpdate(context))
						{
							new LongTaskRecipesOnSearch().execute();
						}
						else
						{
							btnLoadMore.setVisibility(View.GONE);
							
							allDataList.clear();
							arrayListId.clear();
							
							arrayListcbname.clear();
							arrayListDate.clear();
							arrayListtype.clear();
							
							description.clear();
							country.clear();
							image_offline.clear();
							
							
							Cursor c;
							// These branches use the text length of the categories field, not
							// categoriesToBeSearched. Any category text takes precedence over the
							// recipe and cookbook criteria.
							if(recipeToBeSearched.length()>0 && cookbookToBeSearched.length()==0 && categoriesEditText.length()==0 )
							{
								 c = dbHelper.getSeachedRecipe(user_email,recipeToBeSearched);
								 populateSearchedOfflineData(c);
							}
							else if(recipeToBeSearched.length()==0 && cookbookToBeSearched.length()>0 && categoriesEditText.length()==0 )
							{
								
								 c = dbHelper.getCookbookRecipe(user_email,filtercookbookid);
								 populateSearchedOfflineData(c);
							}
							else if(recipeToBeSearched.length()>0 && cookbookToBeSearched.length()>0 && categoriesEditText.length()==0 )
							{
								
								 c= dbHelper.getsearchRecipeWithRecCookbookId(user_email,filtercookbookid,recipeToBeSearched);
								 populateSearchedOfflineData(c);
							}
							else if(categoriesEditText.length()>0)
							{
								
								// For a category search, each recipe id in the category is looked
								// up again with the recipe text and cookbook filters, and each
								// result is added through populateSearchedOfflineData.
								c = dbHelper.getRecipeFromCatid(user_email,filtercategoryid);
								
								 if (c.moveToFirst())
								 {
								    do {
								    	int recid = c.getInt(0);
								    	
								    	Cursor cursor = dbHelper.getSearchedRecipeFromLocalId(user_email,recid,recipeToBeSearched,filtercookbookid);
								    	
								    	populateSearchedOfflineData(cursor);
								    	
								    } while (c.moveToNext());
								 }
								
							}
							
						
						}
					}
				}
				return false;
			}

		});

		
		searchButton2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				allDataList.clear();
				arrayListId.clear();
				
				arrayListcbname.clear();
				arrayListDate.clear();
				arrayListtype.clear();
				
				description.clear();
				country.clear();
				image_offline.clear();
				
				sizeMin = 0;
				sizeMax = 50;
				click = 1;					
				searchflag = "search";
				recipeToBeSearched =searchEditText2.getText().toString().trim();
				cookbookToBeSearched = cookbookEditText.getText().toString().trim();
				categoriesToBeSearched = categoriesEditText.getText().toString().trim();
				
				if(ActivityBack.equals("cookbook"))
				{
					cookbookToBeSearched = ""+cat_recipe_id;
					filtercookbookid = cat_recipe_id;
				}
				preferences.edit().putString("search_rec", recipeToBeSearched).commit();
				preferences.edit().putString("search_cook", cookbookToBeSearched).commit();
				preferences.edit().putString("search_cat", categoriesToBeSearched).commit();
				if (recipeToBeSearched.length() == 0 && cookbookToBeSearched.length() == 0 && categoriesToBeSearched.length() == 0) {
					Toast.makeText(getActivity(), "Please enter at leaset one criteria.", Toast.LENGTH_LONG).show();
				} else {
					if(isInternetAvailableForUpdate(context))
					{
						// The lists are cleared before the task starts so the results of the new
						// search replace the old rows.
						allDataList.clear();
						 arrayListId.clear();
						 
						 arrayListcbname.clear();
						 arrayListDate.clear();
						 arrayListtype.clear();
						 
						 description.clear();
						country.clear();
						image_url.clear();
							
						new LongTaskRecipesOnSearch().execute();
						
						
					}
					else
					{
						btnLoadMore.setVisibility(View.GONE);
						
						allDataList.clear();
						arrayListId.clear();
						
						arrayListcbname.clear();
						arrayListDate.clear();
						arrayListtype.clear();
						
						description.clear();
						country.clear();
						image_offline.clear();
						
						
						Cursor c;
						if(recipeToBeSearched.length()>0 && cookbookToBeSearched.length()==0 && categoriesEditText.length()==0 )
						{
							 c = dbHelper.getSeachedRecipe(user_email,recipeToBeSearched);
							 populateSearchedOfflineData(c);
						}
						else if(recipeToBeSearched.length()==0 && cookbookToBeSearched.length()>0 && categoriesEditText.length()==0 )
						{
							
							 c = dbHelper.getCookbookRecipe(user_email,filtercookbookid);
							 populateSearchedOfflineData(c);
						}
						else if(recipeToBeSearched.length()>0 && cookbookToBeSearched.length()>0 && categoriesEditText.length()==0 )
						{
							
							 c= dbHelper.getsearchRecipeWithRecCookbookId(user_email,filtercookbookid,recipeToBeSearched);
							 populateSearchedOfflineData(c);
						}
						else if(categoriesEditText.length()>0)
						{
							 
							 c =dbHelper.getRecipeFromCatid(user_email,filtercategoryid);
								
							 if (c.moveToFirst())
							 {
							    do {
							    	int recid = c.getInt(0);
							    	
							    	Cursor cursor = dbHelper.getSearchedRecipeFromLocalId(user_email,recid,recipeToBeSearched,filtercookbookid);
							    	
							    	populateSearchedOfflineData(cursor);
							    	
							    } while (c.moveToNext());
							 }
							
						}
				
					}
				}

			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				String select_cookbook = arrayListcbname1.get(position);
				// Position 0 is the "Please Select" entry. Choosing it resets the filter id to 0
				// and clears the field.
				if(tag.equals("cookbook"))
				{
					if(position==0)
					 {
						filtercookbookid = 0;
						cookbookEditText.setText("");
					 }
					else
					{
						// arrayListId1 stays index-aligned with arrayListcbname1, so the same
						// position gives the id of the shown name.
						filtercookbookid = (Integer) arrayListId1.get(position);
						cookbookEditText.setText(select_cookbook);
					}
				}
				else
				{
					if(position==0)
					 {
						
						filtercategoryid = 0;
						categoriesEditText.setText("");
					 }
					else
					{
						filtercategoryid = (Integer) arrayListId1.get(position);
						categoriesEditText.setText(select_cookbook);
					}
				}
				listView.setVisibility(View.GONE);
				listLayout.setVisibility(View.GONE);
			}
		});

		filterButton.setOnClickListener(this);
		hideButton.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_pic.setOnClickListener(this);
		btn_title.setOnClickListener(this);
		button_more.setOnClickListener(this);
		
		btnLoadMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// While offline the press does nothing, because offline results are loaded in full
				// from the local database.
				if(isInternetAvailableForUpdate(context))
				{
					// Paging works in blocks of 50. For example, on the first press click is 1, so
					// sizeMin becomes 50, click becomes 2 and sizeMax becomes 100. On the next
					// press the range becomes 100 to 150.
					sizeMin = (click) * 50;
					click = click + 1;
					sizeMax = (click) * 50;
					clickInLoadMore++;
					
					// searchflag decides whether the next page continues the plain listing or the
					// last search.
					if(searchflag.equals("normal"))
					{
						if (cat_recipe_name.equals("")) {
							new LongTaskRecipesMore().execute();
						} else {
							new LongTaskRecipesFromCatIdMore().execute();
						}
					}
					else
					{
						new LongTaskRecipesOnSearch().execute();
					}
					
				}
			}
		});
		
		button_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if(isInternetAvailableForUpdate(context))
				{
					sizeMin = (click) * 50;
					click = click + 1;
					sizeMax = (click) * 50;
					

					if(searchflag.equals("normal"))
					{
						if (cat_recipe_name.equals("")) {
							new LongTaskRecipesMore().execute();
						} else {
							new LongTaskRecipesFromCatIdMore().execute();
						}
					}
					else
					{
						new LongTaskRecipesOnSearch().execute();
					}
				}
				
			} 

		});

		
	
		 // Saved recipe text is restored only when from is empty. Opening from the menu always
		 // starts without it.
		 if(!from.equals("")){ recipeToBeSearched = "";	} else { recipeToBeSearched = preferences.getString("search_rec", ""); }
		 if(from.equals("menu")){ recipeToBeSearched = ""; }
		 
		 // The saved cookbook filter applies only when the screen was opened from a cookbook.
		 if(from.equals("cookbook")){ cookbookToBeSearched = preferences.getString("search_cook", ""); }
		 else { cookbookToBeSearched = ""; }
		 
		 categoriesToBeSearched = preferences.getString("search_cat", "");
		 

		// Any restored criterion repeats the last search instead of loading the plain listing.
		if (recipeToBeSearched.length() > 0 || cookbookToBeSearched.length() > 0 || categoriesToBeSearched.length() > 0) {

			if (recipeToBeSearched.length() == 0 && cookbookToBeSearched.length() == 0 && categoriesToBeSearched.length() == 0) {
				Toast.makeText(getActivity(), "Please enter at leaset one criteria.", Toast.LENGTH_LONG).show();
			} else {
				
				if(isInternetAvailableForUpdate(context))
				{
					new LongTaskRecipesOnSearch().execute();
				}
				else
				{
					if(ActivityBack.equals("cookbook"))
					{
						cookbookToBeSearched = ""+cat_recipe_id;
						filtercookbookid = cat_recipe_id;
					}
					
					Cursor c;
					if(recipeToBeSearched.length()>0 && cookbookToBeSearched.length()==0 && categoriesEditText.length()==0 )
					{
						 c = dbHelper.getSeachedRecipe(user_email,recipeToBeSearched);
						 populateSearchedOfflineData(c);
					}
					else if(recipeToBeSearched.length()==0 && cookbookToBeSearched.length()>0 && categoriesEditText.length()==0 )
					{
						
						 c = dbHelper.getCookbookRecipe(user_email,filtercookbookid);
						 populateSearchedOfflineData(c);
					}
					else if(recipeToBeSearched.length()>0 && cookbookToBeSearched.length()>0 && categoriesEditText.length()==0 )
					{
						
						 c= dbHelper.getsearchRecipeWithRecCookbookId(user_email,filtercookbookid,recipeToBeSearched);
						 populateSearchedOfflineData(c);
					}
					else if(categoriesEditText.length()>0)
					{
						
						 c =dbHelper.getRecipeFromCatid(user_email,filtercategoryid);
							
						 if (c.moveToFirst())
						 {
						    do {
						    	int recid = c.getInt(0);
						    	
						    	Cursor cursor = dbHelper.getSearchedRecipeFromLocalId(user_email,recid,recipeToBeSearched,filtercookbookid);
						    	
						    	populateSearchedOfflineData(cursor);
						    	
						    } while (c.moveToNext());
						 }
						
					}
				}
					
				
			}
		}
		else {
		
		

		// When online, the account details are fetched alongside the first page of recipes.
		if (Utils.isInternetAvailable(FragmentMyRecipes.context)) {
				new AccountDetailTask().execute();
				
				if (cat_recipe_name.equals("")) {
					new LongTaskRecipes().execute();
				} else {
					new LongTaskRecipesFromCatId().execute();
				}
		}
		else
		{
			// Offline with no cookbook name, the full local list is loaded. With a name, only that
			// cookbook's recipes are loaded.
			if (cat_recipe_name.equals("")) {
				
					getDataInOfflineMode();
					
				
			}else{
				
				
					allDataList.clear();
					arrayListId.clear();
					
					arrayListcbname.clear();
					arrayListDate.clear();
					arrayListtype.clear();
					
					description.clear();
					country.clear();
					image_offline.clear();
				
				Cursor c = dbHelper.getCookbookRecipe(user_email,cat_recipe_id);
				
				String[] imagebase64array = new String[c.getCount()];
				int i = 0;  
				 if (c.moveToFirst())
				 {
				    do {
				    	
				    	int rowid =c.getInt(0);
				    	c.getInt(1);
				    	
				    	
						
						String title = c.getString(2);

				    	
				    	arrayListId.add(rowid +"");
				    	
				    	arrayListcbname.add(title);
				    	
				    	
				    	  String desc = c.getString(3);
						  description.add(desc);
						  arrayListtype.add(0);
				    	
				    	c.getString(4);
				    	String time = c.getString(5);
						 if (isNumeric(time)) {
							 c.getString(5);
						 } 
						 
						 c.getString(6);
						 c.getString(7);
						 
						 c.getInt(8);
						 
						 c.getString(9);
						 
						 c.getInt(10);
						 
						 c.getString(11);
						 
						 
						 String modifydate = c.getString(12);
						 modifydate = com.torlaza.raltaria.other.Utils.convertToLocalTimeFromUTC(modifydate);
						 String strDate = modifydate.split("T")[0];
						 
						 
						 arrayListDate.add(strDate);
						
						 HashMap<String, Object>allData = new HashMap<String, Object>();
						 
						 
						 allData.put(
									"id",
									rowid+""
								); 
						 
						
						 allData.put(
									"name",
									title
								);
						 
						 allData.put(
									"type",
									0
								);
						 
						 allData.put(
									"date",
									com.torlaza.raltaria.other.Utils.convertDateFormat(strDate)
								);
						 
						 
						 allData.put(
									"dateForOffline",
									modifydate
								);
						 
						 
						 
						 allData.put(
									"rowid",
									rowid
								);
						 
						
						 allDataList.add(allData);
						 country.add(new Data("NOT SELECT", false, false));
						 
						 String image = c.getString(13);
						 
						 imagebase64array[i] = image;
						 
						 image_offline.add(image);
						
						 i++;
						 
							Collections.sort(arrayListcbname,new MyComparatorOfflinePicAsc());
							
							Log.e("IMAGE OOFLINE", ""+image_offline.size());
							
							Log.e("LIST ID", ""+arrayListId.size());
							Log.e("LIST NAME", ""+arrayListcbname.size());
							Log.e("LIST NAME", ""+arrayListcbname.size());
							
							picadapter = new RecipeLazyImageLoadAdapter(getActivity(), image_offline, arrayListId, arrayListcbname, linearLayoutTop, header_more_icon_LinearLayout,typeId);
							picadapter.setCallbackListener(new RecipeLazyImageLoadAdapter.CallbackListener2() {
								@Override
								public void onAdStarted(String value) {

								}
							});
							
							
							PAGESIZE = arrayListcbname.size();
							picgridView.setAdapter(picadapter);
						 
						 Collections.sort(allDataList,new MyComparatorOfflineAsc());
							 adapter = new MyRecipeAdapter(getActivity(),allDataList,
										arrayListId,arrayListcbname,arrayListtype,arrayListDate,listView_title,getActivity(),country,typeId);
						
							 listView_title.setAdapter(adapter);
								adapter.setCallbackListener(new MyRecipeAdapter.CallbackListener() {
									@Override
									public void onAdStarted(String value) {
										linearLayoutTop.setVisibility(View.VISIBLE);
										header_more_icon_LinearLayout.setBackgroundResource(R.drawable.header_other_layout);
										toplayout = true;
										for (int i = 0; i < arrayListcbname.size(); i++) {
											if (value.equalsIgnoreCase(((HashMap) allDataList.get(i)).get("name").toString())) {
												index = i;
											} 

										}
									}
								});
				    	
				    } while (c.moveToNext());
				}
				 if (c != null && !c.isClosed()) {
						c.close();
					}
			}

		}

		}
		return rootView;
	}

}
