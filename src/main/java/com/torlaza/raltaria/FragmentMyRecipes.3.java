package com.torlaza.raltaria;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.torlaza.raltaria.other.Data;
import com.torlaza.raltaria.other.MyRecipeAdapter;
import com.raltaria.database.DBHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

@SuppressLint({ "NewApi", "ValidFragment" })
public class FragmentMyRecipes extends Fragment implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener {
	
	Animation animation;
	Button btn_back;
	EditText searchEditText;
	RelativeLayout relativeLayout;
	LinearLayout linearLayout_title;
	ListView listView_title;
	GridView picgridView;
	Fragment fragment;
	public static boolean toplayout=false;
	LinearLayout listLayout;
	ListView listView;
	MyRecipeAdapter adapter;
	RecipeLazyImageLoadAdapter picadapter;
	public static int index = -1;
	public static int PAGESIZE=0;
	static Context context;
	ArrayList allDataList = new ArrayList();
	ArrayList image_offline = new ArrayList();
	public static ArrayList<Data> country = new ArrayList<Data>();
	LinearLayout linearLayoutTop;
	ArrayList arrayListId = new ArrayList();
	ArrayList<String> arrayListcbname = new ArrayList<String>();
	ArrayList<String> arrayListDate = new ArrayList<String>();
	ArrayList<Integer> arrayListtype = new ArrayList<Integer>();
	ArrayList<String> description = new ArrayList<String>();
	RelativeLayout header_more_icon_LinearLayout;
	ImageView menu_pic_title_imgview, offlineImageView, offlineImageViewTop;
	public static int cat_recipe_id;
	public static String cat_recipe_name = "";
	static String pic_or_title = "";
	static String picOrTitleCookBook = "";

	RelativeLayout uperFooterLayout;
	Button btn_pic, btn_title, btnLoadMore;

	TextView menu_pic_title_Tv;
	Button button_more;
	static boolean visitedFragmentMyRecipes = false;
	
	String readonly = "";
	int allowedRecipes;
	int typeId = 0, sizeMax=50;
	DBHelper dbHelper;
	SharedPreferences preferences;
	String user_email;

	// Rebuilds every list from the cursor's rows, replacing any earlier contents, then closes the
	// cursor. Columns are read by position, 0 to 13, so the query that made the cursor must return
	// them in that order. An empty cursor clears all lists and leaves the previous adapters on the
	// views.
	public void populateSearchedOfflineData(Cursor c) {
		allDataList.clear();
		arrayListId.clear();
		arrayListcbname.clear();
		arrayListDate.clear();
		arrayListtype.clear();
		description.clear();
		country.clear();
		image_offline.clear();
		int cnt = c.getCount();
		String[] imagebase64array = new String[cnt];
		if (c.moveToFirst()) {
			int p = 0;
			do {
				int rowid = c.getInt(0);
				int recipe_cb_id = c.getInt(1);
				arrayListId.add(rowid + "");
				String cbname = c.getString(2);
				arrayListcbname.add(cbname);

				String note = c.getString(3);
				description.add(note);

				arrayListtype.add(0);

				String serving = c.getString(4);
				String calories = c.getString(5);

				// This branch reads the same column again, so calories keeps the same value
				// whether or not it parses.
				if (isNumeric(calories)) {
					calories = c.getString(5);
				}
				String prepare_time = c.getString(6);
				String cook_time = c.getString(7);
				int is_public_recipe = c.getInt(8);
				String like_integer = c.getString(9);
				int type = c.getInt(10);
				String offline_filename = c.getString(11);
				String modifydate = c.getString(12);
				modifydate = com.torlaza.raltaria.other.Utils.convertToLocalTimeFromUTC(modifydate);
				// Only the part before "T" is kept as the list date, e.g. "2020-05-01T10:00:00"
				// gives "2020-05-01". The full local time is still stored under dateForOffline.
				String[] arrTemp = modifydate.split("T");
				String strDate = arrTemp[0];
				arrayListDate.add(strDate);

				HashMap map = new HashMap();
				map.put("id", rowid + "");
				map.put("name", cbname);
				map.put("type", 0);
				map.put("date", com.torlaza.raltaria.other.Utils.convertDateFormat(strDate));
				map.put("dateForOffline", modifydate);
				map.put("rowid", rowid);
				allDataList.add(map);
				country.add(new Data("NOT SELECT", false, false));
				String image = c.getString(13);
				imagebase64array[p] = image;
				image_offline.add(image);
				p++;

				// Only the names list is re-sorted here, while the ids and images stay in row
				// order. After sorting, the three lists that go to the picture adapter no longer
				// line up by index when names arrive unsorted.
				Collections.sort(arrayListcbname, new MyComparatorOfflinePicAsc());
				Log.e("IMAGE OOFLINE", image_offline.size() + "");
				Log.e("LIST ID", arrayListId.size() + "");
				Log.e("LIST NAME", arrayListcbname.size() + "");

				Log.e("LIST NAME", arrayListcbname.size() + "");
				// The adapters are rebuilt and reattached once per row inside the loop. With n
				// rows that makes n adapters, and only the last one, built after every row, stays
				// on the view.
				picadapter = new RecipeLazyImageLoadAdapter(getActivity(),
						image_offline, arrayListId, arrayListcbname,
						linearLayoutTop, header_more_icon_LinearLayout,typeId);
				
				picadapter
						.setCallbackListener(new RecipeLazyImageLoadAdapter.CallbackListener2() {
							@Override
							public void onAdStarted(String value) {

							}
						});
				
				// PAGESIZE ends up as the total number of rows read, because it is overwritten on
				// every pass.
				PAGESIZE = (arrayListcbname.size());

				picgridView.setAdapter(picadapter);

				// The map list is sorted on its own, so a position in allDataList need not match
				// the same position in arrayListId, arrayListcbname or arrayListDate.
				Collections.sort(allDataList, new MyComparatorOfflineAsc());
				adapter = new MyRecipeAdapter(getActivity(), allDataList,
						arrayListId, arrayListcbname, arrayListtype,
						arrayListDate, listView_title, getActivity(), country,typeId);
				listView_title.setAdapter(adapter);
				adapter.setCallbackListener(new MyRecipeAdapter.CallbackListener() {
					@Override
					public void onAdStarted(String value) {

						linearLayoutTop.setVisibility(View.VISIBLE);

						header_more_icon_LinearLayout
								.setBackgroundResource(R.drawable.header_other_layout);
						toplayout = true;

						for (int i = 0; i < arrayListcbname.size(); i++) {
							// This matches by name ignoring case and keeps the last match, so with
							// duplicate names index points at the later entry. The loop is bounded
							// by the names list but reads allDataList, which always has the same
							// size here.
							if (value.equalsIgnoreCase(((HashMap) allDataList.get(i))
									.get("name").toString())) {
								index = i;
							}
						}
					}
				});
			} while (c.moveToNext());
		}

		if (c != null && !c.isClosed()) {
			c.close(); // Closing result set
		}
	}

	// Loads every stored recipe for user_email and hides the load-more button, since offline data
	// is never paged. The row handling mirrors populateSearchedOfflineData except that the names
	// list is not sorted.
	private void getDataInOfflineMode() {
		allDataList.clear();
		arrayListId.clear();
		arrayListcbname.clear();
		arrayListDate.clear();
		arrayListtype.clear();
		description.clear();
		country.clear();
		image_offline.clear();

		btnLoadMore.setVisibility(View.GONE);

		Cursor c = dbHelper.getAllRecipe(user_email);
		int cnt = c.getCount();
		if (c.moveToFirst()) {
			int p = 0;
			do {
				int rowid = c.getInt(0);
				int recipe_cb_id = c.getInt(1);
				arrayListId.add(rowid + "");
				String cbname = c.getString(2);
				arrayListcbname.add(cbname);

				String note = c.getString(3);
				description.add(note);

				arrayListtype.add(0);

				String serving = c.getString(4);
				String calories = c.getString(5);

				if (isNumeric(calories)) {
					calories = c.getString(5);
				}
				String prepare_time = c.getString(6);
				String cook_time = c.getString(7);
				int is_public_recipe = c.getInt(8);
				String like_integer = c.getString(9);
				int type = c.getInt(10);
				String offline_filename = c.getString(11);
				String modifydate = c.getString(12);
				modifydate = com.torlaza.raltaria.other.Utils.convertToLocalTimeFromUTC(modifydate);
				String[] arrTemp = modifydate.split("T");
				String strDate = arrTemp[0];
				arrayListDate.add(strDate);
				HashMap map = new HashMap();
				map.put("id", rowid + "");
				map.put("name", cbname);
				map.put("type", 0);
				map.put("date", com.torlaza.raltaria.other.Utils.convertDateFormat(strDate));
				map.put("dateForOffline", modifydate);
				map.put("rowid", rowid);
				allDataList.add(map);
				country.add(new Data("NOT SELECT", false, false));
				String image = c.getString(13);
				
				image_offline.add(image);
				p++;
				
				picadapter = new RecipeLazyImageLoadAdapter(getActivity(),
						image_offline, arrayListId, arrayListcbname,
						linearLayoutTop, header_more_icon_LinearLayout,typeId);
				picadapter
						.setCallbackListener(new RecipeLazyImageLoadAdapter.CallbackListener2() {
							@Override
							public void onAdStarted(String value) {

							}
						});
				picgridView.setAdapter(picadapter);

				Collections.sort(allDataList, new MyComparatorOfflineAsc());
				adapter = new MyRecipeAdapter(getActivity(), allDataList,
						arrayListId, arrayListcbname, arrayListtype,
						arrayListDate, listView_title, getActivity(), country,typeId);
				listView_title.setAdapter(adapter);
				adapter.setCallbackListener(new MyRecipeAdapter.CallbackListener() {
					@Override
					public void onAdStarted(String value) {

						linearLayoutTop.setVisibility(View.VISIBLE);

						header_more_icon_LinearLayout
								.setBackgroundResource(R.drawable.header_other_layout);
						toplayout = true;

						for (int i = 0; i < arrayListcbname.size(); i++) {
							if (value.equalsIgnoreCase(((HashMap) allDataList.get(i))
									.get("name").toString())) {
								index = i;
							}
						}

					}

				});

			} while (c.moveToNext());
		}
		
		if (c != null && !c.isClosed()) {
			c.close(); // Closing result set
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			// An empty cat_recipe_name means the screen was not opened from a cookbook, so back
			// goes home. Otherwise the flag and picture/title mode are kept so the cookbook screen
			// can restore its state.
			if (!cat_recipe_name.equals("")) {
				visitedFragmentMyRecipes = true;
				picOrTitleCookBook = FragmentCookBooks.pic_or_title_cookbook;
				Fragment fragment = new FragmentCookBooks(context);
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction()
						.replace(R.id.frame_container, fragment).commit();

			} else {
				Fragment fragment = new HomeFragment(context);
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction()
						.replace(R.id.frame_container, fragment).commit();
			}
			break;
			
		case R.id.recipelayout:
			listLayout.setVisibility(View.GONE);

			listView.setVisibility(View.GONE);

			break;

		case R.id.btn_pic:
			pic_or_title = "picture";
			btn_title.setBackgroundColor(getResources().getColor(
					R.color.default_select));
			if (Build.VERSION.SDK_INT >= 16) {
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
			if (Build.VERSION.SDK_INT >= 16) {
				btn_title.setBackground(null);
			} else {
				btn_title.setBackgroundDrawable(null);
			}

			picgridView.setVisibility(View.GONE);
			linearLayout_title.setVisibility(View.VISIBLE);

			break;

		case R.id.pictureTitleTv:

			if (menu_pic_title_Tv.getText().toString()
					.equalsIgnoreCase("TITLE")) {

				pic_or_title = "title";
				picgridView.setVisibility(View.GONE);
				linearLayout_title.setVisibility(View.VISIBLE);
				menu_pic_title_Tv.setText("PICTURE");
				menu_pic_title_imgview
						.setBackgroundResource(R.drawable.pictureview);
				button_more.setVisibility(View.GONE);
				// The load-more control is shown only when the list holds at least sizeMax (50)
				// entries, i.e. a full page may have more behind it.
				if(allDataList.size()>=sizeMax){
					btnLoadMore.setVisibility(View.VISIBLE);
				}
				else
					btnLoadMore.setVisibility(View.GONE);

			} else {

				pic_or_title = "picture";
				picgridView.setVisibility(View.VISIBLE);
				linearLayout_title.setVisibility(View.GONE);
				menu_pic_title_Tv.setText("TITLE");
				menu_pic_title_imgview
						.setBackgroundResource(R.drawable.titleview);
				
				if(allDataList.size()>=sizeMax){
					button_more.setVisibility(View.VISIBLE);
				}
				else
					button_more.setVisibility(View.GONE);

			}

			linearLayoutTop.setVisibility(View.GONE);

			break;

		// The filter panel slides out first. At 500 ms the footer starts its hold animation, and
		// at 1200 ms it is shown and the title list becomes clickable again. The later delay waits
		// for the 1000 ms slide to finish.
		case R.id.portraithidebutton:

			animation = AnimationUtils.loadAnimation(context, R.anim.translate2);
			animation.setDuration(1000);
			relativeLayout.startAnimation(animation);
			relativeLayout.setVisibility(View.GONE);

			final Handler handler3 = new Handler();
			handler3.postDelayed(new Runnable() {
				@Override
				public void run() {
					animation = AnimationUtils.loadAnimation(context,
							R.anim.hold);
					animation.setDuration(800);
					uperFooterLayout.startAnimation(animation);
				}
			}, 500);

			final Handler handler2 = new Handler();
			handler2.postDelayed(new Runnable() {
				@Override
				public void run() {
					uperFooterLayout.setVisibility(View.VISIBLE);
					listView_title.setClickable(true);
				}
			}, 1200);

			break;

		case R.id.filterbutton:
			searchEditText.setText("");
			// Taps on the list are blocked while the filter panel is open and are re-enabled only
			// by the hide path.
			listView_title.setClickable(false);
			relativeLayout.setVisibility(View.VISIBLE);
			uperFooterLayout.setVisibility(View.GONE);

			animation = AnimationUtils
					.loadAnimation(context, R.anim.translate);
			animation.setDuration(1000);
			relativeLayout.startAnimation(animation);

			break;
			
		case R.id.btn_add:
			try{
				AlertDialog alertDialog;
				// Any readonly value other than "false" or empty, compared ignoring case, blocks
				// recipe creation.
				if(!readonly.equalsIgnoreCase("false") && !readonly.equalsIgnoreCase("")){
					String msg = "You Don't have permission to create recipe in this cookbook";
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
					alertDialogBuilder.setTitle("Alert!");
					alertDialogBuilder.setMessage(msg).setCancelable(false).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {
							dialog.dismiss();
						}
					});
					alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}else{	
					int offlineRecipeCount = getNumOfOfflineRecipes();
					// The count combines the synced recipes stored in preferences with this user's
					// local rows. Creation is allowed only while the total is strictly below
					// allowedRecipes, e.g. 9 + 1 = 10 against a limit of 10 is refused.
					int totalRecipes = preferences.getInt("storedRecipes", 0) + offlineRecipeCount;
	
					if(totalRecipes < allowedRecipes){
						Fragment createFragment = new FragmentCreateRecipe1(context, cat_recipe_id, cat_recipe_name);
						if (createFragment != null) {
							FragmentManager fragmentManager = getFragmentManager();
							fragmentManager.beginTransaction()
									.replace(R.id.frame_container, createFragment).commit();
						} else {
							Log.e("MainActivity", "Error in creating fragment");
						}
	
					}else{
						String msg = "You have reached the maximum allowed recipes. Please upgrade your account to create more recipes.";
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
						alertDialogBuilder.setTitle("Alert!");
						alertDialogBuilder.setMessage(msg).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int id) {
								dialog.dismiss();
							}
						});
						alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}			
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			break;		
		}
		// shows the fragment held in the field, if one is set
		if (this.fragment != null) {
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.frame_container, this.fragment).commit();
		} else {
			// error in creating fragment
			Log.e("MainActivity", "Error in creating fragment");
		}
	}
	
	// Returns true only when an active network exists and reports itself connected.
	public static boolean isInternetAvailableForUpdate(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null) {
			if (activeNetwork.isConnected()) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int position,
			long id) {
		arg1.setBackgroundColor(getResources().getColor(R.color.default_select));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(Utils.isInternetAvailable(context)){
			offlineImageViewTop.setBackgroundResource(R.drawable.online_icon);
			offlineImageView.setBackgroundResource(R.drawable.online_icon);
		}
		else{
			offlineImageViewTop.setBackgroundResource(R.drawable.offline_icon);
			offlineImageView.setBackgroundResource(R.drawable.offline_icon);
		}		
	}
	
	// Counts the rows in recipe1 that belong to user_email. String.valueOf turns a null email into
	// the text "null", so the query then matches that literal value.
	private int getNumOfOfflineRecipes(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor mCount = db.rawQuery("select count(*) from recipe1 where email=?",
				new String[] { String.valueOf(user_email) });
		mCount.moveToFirst();
		int count = mCount.getInt(0);
		mCount.close();
		return count;
	}

	// Used only to test whether a string parses as a double. A null string makes parseDouble throw
	// NullPointerException, which is not caught here.
	private static boolean isNumeric(String str) {
		try {
			double d = Double.parseDouble(str);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}
	
}
