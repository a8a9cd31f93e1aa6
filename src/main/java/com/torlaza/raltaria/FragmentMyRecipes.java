/*
 * Shows the user's recipes, or the recipes of one cookbook, as a title list and a picture grid.
 * Online it loads pages of fifty from the server; offline it reads the local database.
 * onCreateView wires every control and then starts one load: a saved search from preferences, a
 * full or cookbook listing through an AsyncTask, or a walk over a local cursor. Each loader fills
 * a set of parallel lists (ids, names, dates, types, selection flags, image paths and
 * allDataList's maps) that both adapters read by position, and then rebuilds both adapters. Paging
 * state sits in sizeMin, sizeMax and click, which the load-more buttons advance and the sort and
 * search handlers reset. A long-press sets the static index through the adapter callback, and edit
 * and delete read it; a CountDownTimer polls connectivity every five seconds until onDestroyView
 * cancels it.
 */
package com.torlaza.raltaria;

import com.torlaza.raltaria.other.AppConstants;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.torlaza.raltaria.other.Data;
import com.torlaza.raltaria.other.MyRecipeAdapter;
import com.raltaria.database.DBHelper;
import java.util.ArrayList;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;
import com.torlaza.raltaria.other.CreateRecipeListAdapter;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.animation.AnimationUtils;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import java.util.List;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.params.CoreProtocolPNames;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Recipe list screen. The constructors restore the title or picture view mode
 * after returning from the recipe detail screen and store the supplied arguments.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class FragmentMyRecipes extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	// index is the position of the long-pressed row, or -1 when no row is chosen; being static, it
	// outlives a single instance of this screen. cat_recipe_id is the cookbook whose recipes are
	// listed, 0 for all recipes. LoadRecipeTask builds its request path from recipe_id, and
	// PAGESIZE takes the number of names after each offline row.
	public static int index = -1, PAGESIZE=0, cat_recipe_id, recipie_id_frm, recipe_id;
	// One context shared by every instance and by the static connectivity check. Each constructor
	// that sets it replaces the shared value, and onCreateView falls back to the activity when it
	// is still null.
	static Context context;
	// Holds one Data entry per loaded recipe, in the order the rows were added. MyRecipeAdapter
	// gets this list and marks the long-pressed row in it, and every callback scans it to set
	// index. Being static, it is shared across instances.
	public static ArrayList<Data> rowSelection = new ArrayList();
	// Name of the cookbook being shown. When empty, the all-recipes loaders run and the header
	// reads MY RECIPES; otherwise the cookbook loaders run and the upper-cased name becomes the
	// header.
	public static String cat_recipe_name = "";
	// Current view mode, 'title' for the list or 'picture' for the grid. Edit and delete use it to
	// decide whether index refers to arrayListcbname or to allDataList.
	static String pic_or_title = "";
	// from records which screen opened this one. An empty value clears cat_recipe_name in
	// onCreateView, and the values 'cookbook' and 'menu' decide which saved search terms are
	// restored.
	public static String recipe_name, from = "", recipe_name_from = "";

	public static int id_recipie = 0;

	// True while the edit/delete bar is shown. The header menu icon toggles it, and a long-press
	// callback sets it to true.
	public static boolean toplayout;
	// Set by the back button just before FragmentCookBooks is shown again, carrying that screen's
	// pic_or_title_cookbook value.
	static String picOrTitleCookBook = "";
	static boolean visitedFragmentMyRecipes;
	// One HashMap per recipe with the keys id, name, type, date and dateForOffline; rows read from
	// the local database also carry rowid. The title adapter and the offline comparators read
	// these keys.
	ArrayList allDataList = new ArrayList();
	// Thumbnail URLs of the latest response only, reallocated to that response's length for each
	// page.
	String[] imagethumburl;
	// Online thumbnail URLs, one per loaded recipe in arrayListId order; the online loaders pass
	// this list to the picture grid.
	ArrayList image_url = new ArrayList();
	// Images read from column 13 of local recipe rows. The offline loaders pass this list to the
	// picture grid in place of image_url.
	ArrayList image_offline = new ArrayList();
	// Choices for the cookbook or category dropdown as parallel ids and names. Entry 0 is the
	// 'Please Select' placeholder with id 0, and the real choices start at position 1.
	ArrayList arrayListId1 = new ArrayList();
	ArrayList<String> arrayListcbname1 = new ArrayList<String>();
	// Recipe ids (server ids online, local row ids offline) and names. Entry i of each list
	// matches entry i of arrayListtype, arrayListDate and rowSelection.
	ArrayList arrayListId = new ArrayList();
	ArrayList<String> arrayListcbname = new ArrayList<String>();
	// Local date part, before the 'T', of each recipe's last-modified time.
	ArrayList<String> arrayListDate = new ArrayList<String>();
	// Each loader adds a 0 here for every recipe, keeping the list the same length as the ids.
	ArrayList<Integer> arrayListtype = new ArrayList<Integer>();
	// Recipe notes. Only the offline loaders fill this list, but every loader clears it.
	ArrayList<String> description = new ArrayList<String>();
	Animation animation;
	RelativeLayout recipeLayout;
	// LinearLayoutEdit and LinearLayoutDelete are the two actions inside linearLayoutTop, the bar
	// shown after a long-press or from the header menu.
	LinearLayout LinearLayoutEdit, LinearLayoutDelete, listLayout,
			linearLayout_title, linearLayoutTop;
	// Sort direction toggles for the name and date headers. Each header click flips one flag and
	// from it picks the itemSort code for the server, or the comparator used offline.
	boolean order_flag, order_flag_date;
	// Built again on every load over the id, name and image lists. It receives linearLayoutTop and
	// the header container so it can work with the edit bar itself.
	RecipeLazyImageLoadAdapter picadapter;
	// btnLoadMore is the footer button of the title list and button_more the grid's load button;
	// both request the next page.
	Button button_more, btn_back, btnLoadMore, btn_pic, btn_title, filterButton, hideButton;
	// Rebuilt after each load or sort, each time with a new selection callback.
	MyRecipeAdapter adapter;
	// Quick search box; its Done action and the first search button search by recipe text only.
	EditText searchEditText;
	// Recipe text field of the advanced search, read together with the cookbook and category
	// fields.
	EditText searchEditText2;
	// Shows the chosen cookbook name. Its trimmed text decides whether a cookbook filter applies,
	// while the id sent comes from filtercookbookid.
	EditText cookbookEditText;
	ImageView titleNameImgVw;
	// Online/offline status icon. The timer updates it every five seconds, and onResume updates it
	// when the screen returns.
	ImageView offlineImageView;
	// Status icon used instead of offlineImageView when a long cookbook name fills the header.
	ImageView offlineImageViewTop;
	// The view-mode toggle. Its text names the mode it switches to, and the image beside it
	// matches that text.
	ImageView menu_pic_title_imgview;
	TextView menu_pic_title_Tv;
	TextView tvheader;
	ScrollView scrollView_pic;
	// listView is the shared dropdown for cookbook and category choices; listView_title is the
	// recipe title list with the load-more footer.
	ListView listView, listView_title;
	// Picture grid; it is visible only in picture mode.
	GridView picgridView;
	Fragment fragment;
	// relativeLayout is the search panel that the filter button slides in, and hide slides it out.
	RelativeLayout relativeLayout;
	// Started in onCreateView and cancelled in onDestroyView, so each view has its own poller.
	CountDownTimer waitTimer;
	// Shows the chosen category name. The offline search checks this field's raw length, not the
	// trimmed categoriesToBeSearched.
	EditText categoriesEditText;
	// The three search terms. Each search handler writes them and saves them to preferences as
	// search_rec, search_cook and search_cat, and onCreateView reads them back to repeat a search.
	private String categoriesToBeSearched;
	ImageView header_more_icon;
	RelativeLayout header_more_icon_LinearLayout;
	private String recipeToBeSearched;
	private String cookbookToBeSearched;
	// Footer bar that is hidden while the search panel is open and shown again after the hide
	// animation.
	RelativeLayout uperFooterLayout;
	ActionBar actionBar;
	// Local database access for offline listing, searches, delete marks and the pending-change
	// checks of the timer.
	DBHelper dbHelper;
	// The 'raltaria' private preferences, which hold the token, the user email, the recipe quota
	// and the saved search terms.
	SharedPreferences preferences;
	// Authorization header value read from preferences. Every request sends it, and a 401 response
	// clears it and opens the login screen.
	String auth;
	// Which list the shared dropdown is showing, 'cookbook' or 'category'; its item click writes
	// the matching filter id.
	private String tag;
	// Ids chosen in the dropdowns, 0 for none. The online search sends them as cookbookId and
	// categoryId, and the offline search passes them to the local queries.
	int filtercategoryid, filtercookbookid;
	// Counts footer load-more clicks since this view was created. When it is non-zero, a search
	// result scrolls the list toward its middle.
	int clickInLoadMore = 0;
	// itemSort code sent with online listings: '0' and '1' come from the name header, '2' and '3'
	// from the date header. Empty sends no sort.
	String type = "";
	// Query suffix '&cookbookTypeId=N' appended to every listing and search URL, or empty when
	// typeId is 0.
	String cookbookTypeId = "";
	// Kind of collection shown. The values 3, 4 and 5 hide the add and delete controls, and 3 and
	// 4 also set their own header text.
	int typeId = 0;
	int current_page = 1;
	// Paging state. click counts pages requested, sizeMax is click * 50 and tells whether another
	// page may exist, and sizeMin is the skip of the next request. The listing tasks turn the
	// first value into 50 after building the URL.
	int sizeMin = 1;
	int sizeMax = 50;
	int click = 1;
	// 1 when the screen returns from the detail screen in title mode, 2 in picture mode, 0
	// otherwise. onCreateView uses it to label the toggle with the other mode.
	int backFromDetailWithImageOrPicture = 0;

	// Lists all recipes: cat_recipe_id is reset to 0, and the static from keeps whatever value it
	// had before.
	public FragmentMyRecipes(Context context) {
		this.context = context;
		cat_recipe_id = 0;
		// Clearing visitedFragmentDetailRecipe and picOrTitle makes this restore happen once: only
		// the first screen built after the detail screen takes over its mode.
		if (FragmentDetailRecipe.visitedFragmentDetailRecipe && FragmentDetailRecipe.picOrTitle.equalsIgnoreCase("title")) {
			FragmentDetailRecipe.visitedFragmentDetailRecipe = false;
			FragmentDetailRecipe.picOrTitle = "";
			pic_or_title = "title";
			backFromDetailWithImageOrPicture = 1;
			Log.e("testy", "true1");
		} else if (FragmentDetailRecipe.visitedFragmentDetailRecipe && FragmentDetailRecipe.picOrTitle.equalsIgnoreCase("picture")) {
			FragmentDetailRecipe.visitedFragmentDetailRecipe = false;
			FragmentDetailRecipe.picOrTitle = "";
			Log.e("testy", "true2");
			pic_or_title = "picture";
			backFromDetailWithImageOrPicture = 2;
		} else {
			Log.e("testy", "true3");
			pic_or_title = "title";
		}
	}

	// Permission flag for the cookbook being shown. 'false' or an empty value allows edit, delete
	// and add; any other value shows a permission alert instead.
	String readonly = "";

	// Lists one cookbook's recipes. The fields it sets are static, so on a return (backFrom
	// 'true') cat_recipe_id, cat_recipe_name and from keep the cookbook of the earlier visit, and
	// ActivityBack keeps this instance's empty default.
	public FragmentMyRecipes(Context context, int cookbookId, String name,String from, String backFrom,
			String readOnly) {
		if (FragmentDetailRecipe.visitedFragmentDetailRecipe
				&& FragmentDetailRecipe.picOrTitle.equalsIgnoreCase("title")) {
			FragmentDetailRecipe.visitedFragmentDetailRecipe = false;
			FragmentDetailRecipe.picOrTitle = "";
			pic_or_title = "title";
			backFromDetailWithImageOrPicture = 1;
		} else if (FragmentDetailRecipe.visitedFragmentDetailRecipe
				&& FragmentDetailRecipe.picOrTitle.equalsIgnoreCase("picture")) {
			FragmentDetailRecipe.visitedFragmentDetailRecipe = false;
			FragmentDetailRecipe.picOrTitle = "";
			pic_or_title = "picture";
			backFromDetailWithImageOrPicture = 2;
		} else {

			pic_or_title = "title";
		}

		// When coming back, only the read-only flag is taken over
		if(!backFrom.equalsIgnoreCase("true")){
			this.context = context;
			cat_recipe_id = cookbookId;
			cat_recipe_name = name;
			this.from = from;
			recipe_name_from = name;
			this.readonly = readOnly; 
			// With ActivityBack at 'cookbook', each search sets cookbookToBeSearched and
			// filtercookbookid to this cookbook, so the results stay inside it.
			ActivityBack = from;
		}else{

			this.readonly = readOnly;
		}

		// The first listing task builds its URL with skip 0 and then turns this 0 into 50, the
		// skip of the second page.
		sizeMin = 0;
		recipeToBeSearched = "";
	}

	// Source screen of the last non-return visit. Only the value 'cookbook' is checked, and it
	// forces searches into cat_recipe_id.
	String ActivityBack = "";
	// Recipe quota loaded from preferences in onCreateView. AccountDetailTask refreshes the stored
	// values; the add button reads storedRecipes again from preferences, but compares against this
	// allowedRecipes field.
	int storedRecipes, allowedRecipes;
	String user_email;
	// 'normal' until any search runs, then 'search', so later load-more clicks page through
	// LongTaskRecipesOnSearch instead of the plain listings.
	String searchflag = "normal";

	// Lists all recipes of one collection type; a typeId of 0 adds no type filter to the URLs.
	public FragmentMyRecipes(Context context, int typeId) {
		this.context = context;
		cat_recipe_id = 0;
		cookbookTypeId = "";
		this.typeId = typeId;

		if (typeId != 0) {
			// For example, a typeId of 3 gives the suffix '&cookbookTypeId=3'.
			cookbookTypeId = "&cookbookTypeId=" + typeId;
		}

		Log.e("typd id_photo", "" + typeId);

		if (FragmentDetailRecipe.visitedFragmentDetailRecipe
				&& FragmentDetailRecipe.picOrTitle.equalsIgnoreCase("title")) {
			FragmentDetailRecipe.visitedFragmentDetailRecipe = false;
			FragmentDetailRecipe.picOrTitle = "";
			pic_or_title = "title";
			backFromDetailWithImageOrPicture = 1;
		} else if (FragmentDetailRecipe.visitedFragmentDetailRecipe
				&& FragmentDetailRecipe.picOrTitle.equalsIgnoreCase("picture")) {
			FragmentDetailRecipe.visitedFragmentDetailRecipe = false;
			FragmentDetailRecipe.picOrTitle = "";
			pic_or_title = "picture";
			backFromDetailWithImageOrPicture = 2;
		} else {
			pic_or_title = "title";
		}
	}

	// Lists all recipes and records the source screen in the static from, which then decides which
	// saved search terms onCreateView restores.
	public FragmentMyRecipes(Context context, String from) {
		this.context = context;
		cat_recipe_id = 0;

		if (FragmentDetailRecipe.visitedFragmentDetailRecipe && FragmentDetailRecipe.picOrTitle.equalsIgnoreCase("title")) {
			FragmentDetailRecipe.visitedFragmentDetailRecipe = false;
			FragmentDetailRecipe.picOrTitle = "";
			pic_or_title = "title";
			backFromDetailWithImageOrPicture = 1;
		} else if (FragmentDetailRecipe.visitedFragmentDetailRecipe && FragmentDetailRecipe.picOrTitle.equalsIgnoreCase("picture")) {
			FragmentDetailRecipe.visitedFragmentDetailRecipe = false;
			FragmentDetailRecipe.picOrTitle = "";
			pic_or_title = "picture";
			backFromDetailWithImageOrPicture = 2;
		} else {
			pic_or_title = "title";
		}

		// Assigns the static field, so the value also holds for later instances built by other
		// constructors.
		this.from = from;
	}

	// The system makes the screen again through this one when it restores it after the app's
	// process ended; onCreateView then takes the activity as the context.
	public FragmentMyRecipes() {
		this((Context) null);
	}



	// Builds the view, wires every handler and then starts the first load. If any saved search
	// term applies, the search runs again: online through LongTaskRecipesOnSearch, offline through
	// local queries. Otherwise it loads the account quota and the first page online, or reads
	// local rows offline.
	@SuppressLint("ResourceAsColor")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_my_recipes, container, false);
		// The instance, with its lists and paging fields, is kept across configuration changes
		// while the view is built again.
		setRetainInstance(true);
		if (context == null)
			context = getActivity();
		// Goes through the shared static context, so this works whichever constructor ran.
		preferences = FragmentMyRecipes.context.getSharedPreferences("raltaria", Context.MODE_PRIVATE);
		auth = preferences.getString("auth", "");
		user_email = preferences.getString("user_email", "");
		allowedRecipes = preferences.getInt("allowedRecipes", 0);
		storedRecipes = preferences.getInt("storedRecipes", 0);
		dbHelper = new DBHelper(context);
		
		// Swaps the action bar to the custom header layout; the menu icon and its container are
		// found in it below.
		actionBar = getActivity().getActionBar();
		actionBar.setCustomView(R.layout.custom_view_for_others);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);



		recipeLayout = (RelativeLayout) rootView.findViewById(R.id.recipelayout);
		listLayout = (LinearLayout) rootView.findViewById(R.id.cuisineLayout);
		listView = (ListView) rootView.findViewById(R.id.cuisinelist);
		// The header icon and its container belong to the activity's custom action bar view, so
		// they are looked up in the activity and not in rootView.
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
		
		// The toggle offers the other mode: after a return in title mode it reads PICTURE, and
		// after picture mode it reads TITLE.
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


		// A fresh view starts with no footer load-more clicks, so search results do not scroll on
		// their own.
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
						// uploadFlag, shared with HomeFragment, limits the sync prompt to one per
						// online period: it is set when the alert shows and cleared only when a
						// tick finds no connection.
						if (HomeFragment.uploadFlag == false) {
							// Each query below returns one kind of pending offline change for this
							// user. Any row sets refreshflag, and each cursor is closed before c
							// points at the next one.
							boolean refreshflag = false;
							Cursor c = dbHelper.getCreatedShopingListData(user_email);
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
								HomeFragment.uploadFlag = true;
								// The alert is built on MainFragmentActivity.dcontext rather than
								// on this fragment's activity.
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
						HomeFragment.uploadFlag = false;
					}
				} catch (Exception e) {
				}
			}

			public void onFinish() {
			}
		}.start();

		// Name header: resets paging to the first page and flips order_flag. Online it reloads
		// with itemSort '0' when the flag was true, and '1' otherwise. Offline it sorts the loaded
		// rows in memory.
		titleNameTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				sizeMin = 1;
				sizeMax = 50;
				click = 1;
				if (Utils.isInternetAvailable(getActivity())) {

					if (order_flag == true) {
						order_flag = false;
						type = "0";
						titleNameImgVw.setBackgroundResource(R.drawable.up_arrow);
						// An empty cookbook name selects the all-recipes request; otherwise the
						// request is limited to cat_recipe_id.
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
					
					// Offline sorting needs at least two rows; with 0 or 1 rows the click changes
					// nothing, not even the arrow or the flag.
					if(allDataList.size()>1){
						
						if (order_flag == true) {
							order_flag = false;
							titleNameImgVw.setBackgroundResource(R.drawable.up_arrow);
							// Only allDataList is reordered. A new adapter is set so the list
							// redraws in the new order.
							Collections.sort(allDataList,new MyComparatorOfflineAsc());
						} else {
							order_flag = true;
							titleNameImgVw.setBackgroundResource(R.drawable.arrow_icon);
							Collections.sort(allDataList,new MyComparatorOfflineDesc());
						}
						
						adapter = new MyRecipeAdapter(getActivity(),
								allDataList,
								arrayListId,arrayListcbname,
								arrayListtype, arrayListDate,listView_title,getActivity(),rowSelection,typeId);
						listView_title.setAdapter(adapter);
						adapter.setCallbackListener(new MyRecipeAdapter.CallbackListener() {
							@Override
							public void onItemSelected(String value) {
								linearLayoutTop.setVisibility(View.VISIBLE);
								header_more_icon_LinearLayout.setBackgroundResource(R.drawable.header_other_layout);
								
								toplayout = true;
								// The adapter has marked the long-pressed row in rowSelection, so
								// index is that row's position, also among equal names.
								for (int i = 0; i < arrayListcbname.size(); i++) {
									if (rowSelection.get(i).isSelected()) {
										index = i;
									} 
								}
							}
						});
					}
				}

			}
		});
		// Date header: mirrors the name header, with itemSort '3' for the first click and '2' for
		// the next online, and the date comparators offline.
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
						
						
						// Offline it also sets type, so a later online reload from the load
						// buttons keeps this date order.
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
								arrayListId,arrayListcbname,arrayListtype,arrayListDate,listView_title,getActivity(),rowSelection,typeId);
						listView_title.setAdapter(adapter);
						adapter.setCallbackListener(new MyRecipeAdapter.CallbackListener() {
							@Override
							public void onItemSelected(String value) {
								linearLayoutTop.setVisibility(View.VISIBLE);
								header_more_icon_LinearLayout.setBackgroundResource(R.drawable.header_other_layout);
								toplayout = true;
								for (int i = 0; i < arrayListcbname.size(); i++) {
									if (rowSelection.get(i).isSelected()) {
										index = i;
									} 

								}
							}
						});
					}
				}
			}
			
		});

		
		// With no source screen the screen lists all recipes, even if an earlier cookbook visit
		// left a name in the static field.
		if(from.equalsIgnoreCase("")){
			cat_recipe_name = "";
		}
		
		if(!cat_recipe_name.equals(""))
		{
			// A name longer than 16 characters moves the status icon to its top variant, so it
			// does not share the header row with the name.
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
			
			Log.e("typeID", "" + typeId);
			
			// Collection types 3 and 4 have fixed titles from resources; other types keep MY
			// RECIPES.
			if(typeId==3){
				tvheader.setText(getString(R.string.recipe_collection));
			}else if(typeId==4){
				tvheader.setText(getString(R.string.blog_cookbook));
			}
		}

		// Toggles the edit/delete bar. toplayout records whether it is open, and the header
		// container gets a background only while it is open.
		header_more_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(toplayout == false){
					
					header_more_icon_LinearLayout.setBackgroundResource(R.drawable.header_other_layout);
					header_more_icon.setImageResource(R.drawable.header_more_icon);
				
						linearLayoutTop.setVisibility(View.VISIBLE);
					toplayout = true;

				} else{
					
					// setBackground exists only from API 16 (JELLY_BEAN); older versions fall back
					// to the deprecated setBackgroundDrawable with the same null.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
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

		// Edit: with permission and at least one loaded recipe, asks for confirmation naming the
		// selected recipe. Yes replaces this screen with FragmentCreateRecipe1 built from the
		// context alone.
		LinearLayoutEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The permission test used by edit, delete and add: only 'false' or an empty
					// readonly passes.
					if (readonly.equalsIgnoreCase("false") || readonly.equalsIgnoreCase(""))
					{
						if (arrayListcbname.size() > 0) {
							String name;
							
								// index must already point at a shown row: a tile's name in picture
								// view, a row of allDataList in title view, as the delete reads it.
								// When it is -1 the get throws, and the surrounding catch suppresses it.
								name = String.valueOf(pic_or_title.equals("picture") ? arrayListcbname.get(index) : ((HashMap) allDataList.get(index)).get("name"));

							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									getActivity());
							// set title
							alertDialogBuilder.setTitle("Are you sure?");
							// set dialog message
							alertDialogBuilder.setMessage("Click 'Yes' to Edit '" + name + "'!")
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
										// No closes the bar and clears the header background, but
										// leaves toplayout true, so the next tap on the menu icon
										// takes its closing branch.
										public void onClick(DialogInterface dialog, int id) {
											linearLayoutTop.setVisibility(View.GONE);
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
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
						
						// A read-only cookbook shows an alert in place of the editor.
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

		// Delete works only online. With a row chosen, it confirms and then runs
		// LongTaskRecipeDelete, which reads index again to build the request.
		LinearLayoutDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (readonly.equalsIgnoreCase("false") || readonly.equalsIgnoreCase("")) {
						if (Utils.isInternetAvailable(getActivity())) {
							// index stays -1 until a long-press marks a row, so the else branch
							// explains how to select one.
							if (index > -1) {
								if (arrayListcbname.size() > 0) {
									// Picture mode reads the name list and title mode the map
									// list, because the two can be in different orders after a
									// sort.
									String name = String.valueOf(pic_or_title.equals("picture") ? arrayListcbname.get(index) : ((HashMap) allDataList.get(index)).get("name"));
									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
									// set title
									alertDialogBuilder.setTitle("Are you sure?");
									// set dialog message
									alertDialogBuilder
											.setMessage("Click 'Yes' to Delete '" + name + "'!").setCancelable(false)
											.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													dialog.dismiss();
													linearLayoutTop.setVisibility(View.GONE);
													// Connectivity is checked again when Yes is tapped,
													// since it may have dropped while the dialog was
													// open. Offline, the row is marked 'd' in the local
													// table and the list is reloaded from the database.
													if (Utils.isInternetAvailable(context)) {
														new LongTaskRecipeDelete().execute();
													} else {
														try {
															// Only maps built from local rows carry 'rowid'. For
															// a row loaded online the unboxing throws, and the
															// catch leaves the list unchanged.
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
													if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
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
								// The wording follows the view mode, but both messages ask for a
								// touch and hold.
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
							// Shown when the first connectivity check fails; no confirmation
							// dialog appears then.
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

		// Views of the search panel, the footers and the title list.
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
		// The load-more button sits in a footer view added to the title list, so it appears after
		// the last row.
		RelativeLayout listFooterView = (RelativeLayout) inflater.inflate(
				R.layout.recfooterlayout, null);
		btnLoadMore = (Button) listFooterView.findViewById(R.id.btnmore);
		listView_title.addFooterView(listFooterView);
		
		// Paging needs the server, so offline the footer button starts hidden.
		if (!isInternetAvailableForUpdate(context)) {
			btnLoadMore.setVisibility(View.GONE);
			
		}else{
			btnLoadMore.setVisibility(View.VISIBLE);
		}

		
		picgridView = (GridView)rootView.findViewById(R.id.cookbookgridview);

		// Shows the grid or the list from the mode restored by the constructor; the default is
		// title.
		if (pic_or_title.equalsIgnoreCase("title")) {
			picgridView.setVisibility(View.GONE);
			linearLayout_title.setVisibility(View.VISIBLE);

		}
		
		else if (pic_or_title.equalsIgnoreCase("picture")) {
			picgridView.setVisibility(View.VISIBLE);
			linearLayout_title.setVisibility(View.GONE);

		}
		
		// The mode buttons start with title white and picture in default_select, whichever mode
		// was restored.
		btn_title.setBackgroundColor(Color.WHITE);
		btn_pic.setBackgroundColor(getResources().getColor(R.color.default_select));

		button_more = (Button) rootView.findViewById(R.id.button_more);
	
		Button btn_add = (Button) rootView.findViewById(R.id.btn_add);

		btn_add.setOnClickListener(this);
		
		// Collection types 3, 4 and 5 hide add and delete. The add button becomes invisible but
		// still takes space, so its width is cut to 20 px.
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
		 
		 
		 // Cookbook dropdown: online it fetches the cookbooks from the server; offline it reads
		 // them from the local table, with column 0 as the id and column 2 as the name.
		 cookbookDropdownButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Utils.isInternetAvailable(context)){
					new LongTaskCookBookForSearch().execute();
				}else{
					arrayListId1.clear();
					arrayListcbname1.clear();
					
					Cursor c = dbHelper.getAllcookbook(user_email);
					// The placeholder is added only when the cursor has rows, so with no local
					// cookbooks the list stays empty and the toast shows.
					if (c.moveToFirst())
					 {
						 arrayListId1.add(0);
						 arrayListcbname1.add("Please Select");
						 
					    do {
					    	
					    	
					    	 arrayListId1.add(c.getInt(0));
							 
							 arrayListcbname1.add(c.getString(2));
							
					    } while (c.moveToNext());
					    
					   arrayListId1.size();
					   
					}
					 
					 if (c != null && !c.isClosed()) {
							c.close();
						}
					
					// tag tells the dropdown's item click to set the cookbook filter.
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
		 
		 // Category dropdown: the same as the cookbook one, but offline the name comes from column
		 // 1 of the local category table.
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
		 
		 
		// Quick search on the keyboard's Done action or Enter key: searches by recipe text only
		// and saves the three terms, two of them empty, so a later visit repeats this search.
		searchEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// event is null for actions from the soft keyboard, so the null check comes before
				// the key code is read.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					sizeMin = 0;
					sizeMax = 50;
					click = 1;
					searchflag = "search";
					
					recipeToBeSearched = searchEditText.getText().toString().trim();
					cookbookToBeSearched = "";
					categoriesToBeSearched = "";

					// commit writes each term at once, before the search runs, so the saved terms
					// match the search even if the screen closes.
					preferences.edit().putString("search_rec", recipeToBeSearched).commit();
					preferences.edit().putString("search_cook", cookbookToBeSearched).commit();
					preferences.edit().putString("search_cat", categoriesToBeSearched).commit();
					if (recipeToBeSearched.length() == 0) {
						Toast.makeText(getActivity(), "Please enter recipe text.", Toast.LENGTH_LONG).show();
					} else {
						
						// Online it runs the search task; offline it rebuilds the lists from the
						// local search query.
						if(isInternetAvailableForUpdate(context))
						{
							new LongTaskRecipesOnSearch().execute();
						}
						else
						{
							// Offline results come in one piece, so the footer load-more button is
							// hidden.
							btnLoadMore.setVisibility(View.GONE);
							allDataList.clear();
							arrayListId.clear();
							
							arrayListcbname.clear();
							arrayListDate.clear();
							arrayListtype.clear();
							
							description.clear();
							rowSelection.clear();
							image_offline.clear();
							
							
							Cursor c = dbHelper.getSeachedRecipe(user_email,recipeToBeSearched);
							
							String[] imagebase64array = new String[c.getCount()];
							int i = 0;  
							 if (c.moveToFirst())
							 {
							    do {
							    	
							    	// Column 0 is the local row id, used both as the list id and
							    	// as 'rowid' for the offline delete; column 2 is the title and
							    	// column 3 the description.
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
									 // The stored time is converted to local time before the split
									 // at 'T', so a value like yyyy-MM-ddTHH:mm:ss keeps only the
									 // yyyy-MM-dd part.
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
									 
									 
									 // The full local time is kept under its own key for the
									 // offline date comparators.
									 allData.put(
												"dateForOffline",
												modifydate
											);
									 
									 
									 
									 allData.put(
												"rowid",
												rowid
											);
									 
									
									 // Adds the map unsorted; the sort further down reorders
									 // allDataList after each row.
									 allDataList.add(allData);
									 // Every row gets a matching Data entry, so rowSelection stays the
									 // same length as allDataList.
									 rowSelection.add(new Data("NOT SELECT", false, false));
									 
									 String image = c.getString(13);
									 
									 imagebase64array[i] = image;
									 
									 image_offline.add(image);
									
									 i++;
									 
										// Runs after each row, so the grid's names, ids and images
										// are in sorted order after every step; both adapters are
										// built again for each row, and the last build shows the
										// full result.
										sortOfflinePictures();
										
										
										picadapter = new RecipeLazyImageLoadAdapter(getActivity(), image_offline, arrayListId, arrayListcbname, linearLayoutTop, header_more_icon_LinearLayout,typeId);
										picadapter.setCallbackListener(new RecipeLazyImageLoadAdapter.CallbackListener2() {
											@Override
											public void onItemSelected(String value) {

											}
										});
										
										
										// PAGESIZE follows the number of names after each row.
										PAGESIZE = arrayListcbname.size();
										picgridView.setAdapter(picadapter);
									 
									 Collections.sort(allDataList,new MyComparatorOfflineAsc());
										 adapter = new MyRecipeAdapter(getActivity(),allDataList,
													arrayListId,arrayListcbname,arrayListtype,arrayListDate,listView_title,getActivity(),rowSelection,typeId);
									
										 listView_title.setAdapter(adapter);
											adapter.setCallbackListener(new MyRecipeAdapter.CallbackListener() {
												@Override
												public void onItemSelected(String value) {
													linearLayoutTop.setVisibility(View.VISIBLE);
													header_more_icon_LinearLayout.setBackgroundResource(R.drawable.header_other_layout);
													toplayout = true;
													for (int i = 0; i < arrayListcbname.size(); i++) {
														// The long-pressed row is the one marked in rowSelection,
														// so index refers to the order of the list as
														// shown.
														if (rowSelection.get(i).isSelected()) {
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
				// Returning false reports the action as not consumed, so the keyboard's default
				// handling also runs.
				return false;
			}

		});

		// Quick search from the button: the same as the Done action, but inside a cookbook reached
		// from the cookbook screen the search is limited to that cookbook.
		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				sizeMin = 0;
				sizeMax = 50;
				click = 1;
				searchflag = "search";
				
				recipeToBeSearched = searchEditText.getText().toString().trim();
				cookbookToBeSearched = "";
				categoriesToBeSearched = "";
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
					// The lists are cleared before either branch, so a failed online request
					// leaves the screen empty rather than showing the previous results.
					allDataList.clear();
					arrayListId.clear();
				
					arrayListcbname.clear();
					arrayListDate.clear();
					arrayListtype.clear();
				
					description.clear();
					rowSelection.clear();
					image_offline.clear();
				
					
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
						rowSelection.clear();
						image_offline.clear();
						
						Cursor c;
						
						// With no cookbook term it searches all local recipes; otherwise the id
						// that was written from cat_recipe_id is parsed back to an int for the
						// cookbook query.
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
								 rowSelection.add(new Data("NOT SELECT", false, false));
								 
								 String image = c.getString(13);
								 
								 imagebase64array[i] = image;
								 
								 image_offline.add(image);
								
								 i++;
								 
									sortOfflinePictures();
									
									
									picadapter = new RecipeLazyImageLoadAdapter(getActivity(), image_offline, arrayListId, arrayListcbname, linearLayoutTop, header_more_icon_LinearLayout,typeId);
									picadapter.setCallbackListener(new RecipeLazyImageLoadAdapter.CallbackListener2() {
										@Override
										public void onItemSelected(String value) {

										}
									});
									
									
									PAGESIZE = arrayListcbname.size();
									picgridView.setAdapter(picadapter);
								 
								 Collections.sort(allDataList,new MyComparatorOfflineAsc());
									 adapter = new MyRecipeAdapter(getActivity(),allDataList,
												arrayListId,arrayListcbname,arrayListtype,arrayListDate,listView_title,getActivity(),rowSelection,typeId);
								
									 listView_title.setAdapter(adapter);
										adapter.setCallbackListener(new MyRecipeAdapter.CallbackListener() {
											@Override
											public void onItemSelected(String value) {
												linearLayoutTop.setVisibility(View.VISIBLE);
												header_more_icon_LinearLayout.setBackgroundResource(R.drawable.header_other_layout);
												toplayout = true;
												for (int i = 0; i < arrayListcbname.size(); i++) {
													if (rowSelection.get(i).isSelected()) {
														index = i;
													} 

												}
											}
										});
						    	
						    } while (c.moveToNext());
						    
						    // A result of sizeMax (50) or more rows shows the load buttons, and
						    // fewer rows hide them.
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

		
		// Advanced search on Next or Enter: combines recipe text, cookbook and category. Its
		// sizeMin of 1 becomes skip 0 in LongTaskRecipesOnSearch, the same as the 0 set by the
		// button.
		searchEditText2.setOnEditorActionListener(new EditText.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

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
					// The category id is saved as well, because the restored search in
					// onCreateView sends it without opening the dropdown.
					preferences.edit().putInt("search_cat_id", filtercategoryid).commit();
					// Any one non-empty term is enough to search.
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
							rowSelection.clear();
							image_offline.clear();
							
							
							Cursor c;
							// The four branches cover each combination that has a term: text only,
							// cookbook only, text with cookbook, and any category text, which wins
							// over the other two.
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
								
								// Lists the recipes linked to the chosen category. When there are
								// none the cursor is empty, and the lists cleared above stay
								// empty.
								c = dbHelper.getRecipeFromCatid(user_email,filtercategoryid);
								
								 if (c.moveToFirst())
								 {
								    // Each recipe of the category is one cursor; together they make one list.
								    ArrayList<Cursor> found = new ArrayList<Cursor>();
								    do {
								    	int recid = c.getInt(0);
								    	
								    	Cursor cursor = dbHelper.getSearchedRecipeFromLocalId(user_email,recid,recipeToBeSearched,filtercookbookid);
								    	
								    	found.add(cursor);
								    	
								    } while (c.moveToNext());
								    // populateSearchedOfflineData closes the MergeCursor, and
								    // closing a MergeCursor also closes each cursor it wraps.
								    populateSearchedOfflineData(new MergeCursor(found.toArray(new Cursor[0])));
								 }
								
							}
							
						
						}
					}
				}
				return false;
			}

		});

		
		// Advanced search from the button: the same as the Next action, but it clears the lists
		// before choosing online or offline, and on the online branch it also clears image_url.
		searchButton2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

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
				preferences.edit().putInt("search_cat_id", filtercategoryid).commit();
				if (recipeToBeSearched.length() == 0 && cookbookToBeSearched.length() == 0 && categoriesToBeSearched.length() == 0) {
					Toast.makeText(getActivity(), "Please enter at leaset one criteria.", Toast.LENGTH_LONG).show();
				} else {
					allDataList.clear();
					arrayListId.clear();
				
					arrayListcbname.clear();
					arrayListDate.clear();
					arrayListtype.clear();
				
					description.clear();
					rowSelection.clear();
					image_offline.clear();
				
					if(isInternetAvailableForUpdate(context))
					{
						allDataList.clear();
						 arrayListId.clear();
						 
						 arrayListcbname.clear();
						 arrayListDate.clear();
						 arrayListtype.clear();
						 
						 description.clear();
						rowSelection.clear();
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
						rowSelection.clear();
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
							    // Each recipe of the category is one cursor; together they make one list.
							    ArrayList<Cursor> found = new ArrayList<Cursor>();
							    do {
							    	int recid = c.getInt(0);
							    	
							    	Cursor cursor = dbHelper.getSearchedRecipeFromLocalId(user_email,recid,recipeToBeSearched,filtercookbookid);
							    	
							    	found.add(cursor);
							    	
							    } while (c.moveToNext());
							    populateSearchedOfflineData(new MergeCursor(found.toArray(new Cursor[0])));
							 }
							
						}
				
					}
				}

			}
		});

		// Handles a choice in the shared dropdown. Position 0 is the placeholder and clears the
		// filter; for example position 2 takes the id at arrayListId1[2], the second real entry.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				String selectedName = arrayListcbname1.get(position);
				// tag, set when the dropdown was filled, decides whether the cookbook or the
				// category filter changes.
				if(tag.equals("cookbook"))
				{
					if(position==0)
					 {
						filtercookbookid = 0;
						cookbookEditText.setText("");
					 }
					else
					{
						filtercookbookid = (Integer) arrayListId1.get(position);
						cookbookEditText.setText(selectedName);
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
						categoriesEditText.setText(selectedName);
					}
				}
				// Closes the dropdown after any choice.
				listView.setVisibility(View.GONE);
				listLayout.setVisibility(View.GONE);
			}
		});

		filterButton.setOnClickListener(this);
		hideButton.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_pic.setOnClickListener(this);
		btn_title.setOnClickListener(this);
		// A view holds one click listener, so the listener set on button_more further down
		// replaces this one.
		button_more.setOnClickListener(this);
		
		// Footer load-more: from page 1 a click gives sizeMin 50, click 2 and sizeMax 100, so the
		// request skips 50 rows. Offline it does nothing.
		btnLoadMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(isInternetAvailableForUpdate(context))
				{
					sizeMin = (click) * 50;
					click = click + 1;
					sizeMax = (click) * 50;
					clickInLoadMore++;
					
					// After any search, further pages come from the search task with the same
					// terms, not from the plain listing.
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
		
		// Grid load-more: the same paging as the footer button, but it leaves clickInLoadMore
		// unchanged, so search results do not scroll the list.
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

		
	
		 // Restores saved terms: the recipe text only when the screen was opened with no source;
		 // the cookbook term only when it was opened from the cookbook screen; the category text
		 // and id in every case.
		 if(!from.equals("")){ recipeToBeSearched = "";	} else { recipeToBeSearched = preferences.getString("search_rec", ""); }
		 if(from.equals("menu")){ recipeToBeSearched = ""; }
		 
		 if(from.equals("cookbook")){ cookbookToBeSearched = preferences.getString("search_cook", ""); }
		 else { cookbookToBeSearched = ""; }
		 
		 categoriesToBeSearched = preferences.getString("search_cat", "");
		 filtercategoryid = preferences.getInt("search_cat_id", 0);
		 

		if (recipeToBeSearched.length() > 0 || cookbookToBeSearched.length() > 0 || categoriesToBeSearched.length() > 0) {

			if (recipeToBeSearched.length() == 0 && cookbookToBeSearched.length() == 0 && categoriesToBeSearched.length() == 0) {
				Toast.makeText(getActivity(), "Please enter at leaset one criteria.", Toast.LENGTH_LONG).show();
			} else {
				
				// Online the search task sends the restored terms; offline the same branch order
				// as the advanced search picks a local query.
				if(isInternetAvailableForUpdate(context))
				{
					new LongTaskRecipesOnSearch().execute();
				}
				else
				{
					// Offline the cookbook id is taken from cat_recipe_id only when the screen
					// came from the cookbook screen; otherwise filtercookbookid keeps its field
					// value.
					if(ActivityBack.equals("cookbook"))
					{
						cookbookToBeSearched = ""+cat_recipe_id;
						filtercookbookid = cat_recipe_id;
					}
					
					Cursor c;
					if(recipeToBeSearched.length()>0 && cookbookToBeSearched.length()==0 && categoriesToBeSearched.length()==0 )
					{
						 c = dbHelper.getSeachedRecipe(user_email,recipeToBeSearched);
						 populateSearchedOfflineData(c);
					}
					else if(recipeToBeSearched.length()==0 && cookbookToBeSearched.length()>0 && categoriesToBeSearched.length()==0 )
					{
						
						 c = dbHelper.getCookbookRecipe(user_email,filtercookbookid);
						 populateSearchedOfflineData(c);
					}
					else if(recipeToBeSearched.length()>0 && cookbookToBeSearched.length()>0 && categoriesToBeSearched.length()==0 )
					{
						
						 c= dbHelper.getsearchRecipeWithRecCookbookId(user_email,filtercookbookid,recipeToBeSearched);
						 populateSearchedOfflineData(c);
					}
					else if(categoriesToBeSearched.length()>0)
					{
						
						 c =dbHelper.getRecipeFromCatid(user_email,filtercategoryid);
							
						 if (c.moveToFirst())
						 {
						    // Each recipe of the category is one cursor; together they make one list.
						    ArrayList<Cursor> found = new ArrayList<Cursor>();
						    do {
						    	int recid = c.getInt(0);
						    	
						    	Cursor cursor = dbHelper.getSearchedRecipeFromLocalId(user_email,recid,recipeToBeSearched,filtercookbookid);
						    	
						    	found.add(cursor);
						    	
						    } while (c.moveToNext());
						    populateSearchedOfflineData(new MergeCursor(found.toArray(new Cursor[0])));
						 }
						
					}
				}
					
				
			}
		}
		else {
		
		

		// No saved search applies: online it refreshes the quota and loads the first page; offline
		// it reads all local recipes or those of this cookbook.
		if (Utils.isInternetAvailable(FragmentMyRecipes.context)) {
				// Runs beside the listing task and only writes the quota to preferences.
				new AccountDetailTask().execute();
				
				if (cat_recipe_name.equals("")) {
					new LongTaskRecipes().execute();
				} else {
					new LongTaskRecipesFromCatId().execute();
				}
		}
		else
		{
			if (cat_recipe_name.equals("")) {
				
					getDataInOfflineMode();
					
				
			}else{
				
				
					// Offline cookbook listing: the lists are cleared before the cookbook's rows
					// are added, as in the search loaders.
					allDataList.clear();
					arrayListId.clear();
					
					arrayListcbname.clear();
					arrayListDate.clear();
					arrayListtype.clear();
					
					description.clear();
					rowSelection.clear();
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
						 rowSelection.add(new Data("NOT SELECT", false, false));
						 
						 String image = c.getString(13);
						 
						 imagebase64array[i] = image;
						 
						 image_offline.add(image);
						
						 i++;
						 
							sortOfflinePictures();
							
							Log.e("IMAGE OOFLINE", ""+image_offline.size());
							
							Log.e("LIST ID", ""+arrayListId.size());
							Log.e("LIST NAME", ""+arrayListcbname.size());
							Log.e("LIST NAME", ""+arrayListcbname.size());
							
							picadapter = new RecipeLazyImageLoadAdapter(getActivity(), image_offline, arrayListId, arrayListcbname, linearLayoutTop, header_more_icon_LinearLayout,typeId);
							picadapter.setCallbackListener(new RecipeLazyImageLoadAdapter.CallbackListener2() {
								@Override
								public void onItemSelected(String value) {

								}
							});
							
							
							PAGESIZE = arrayListcbname.size();
							picgridView.setAdapter(picadapter);
						 
						 Collections.sort(allDataList,new MyComparatorOfflineAsc());
							 adapter = new MyRecipeAdapter(getActivity(),allDataList,
										arrayListId,arrayListcbname,arrayListtype,arrayListDate,listView_title,getActivity(),rowSelection,typeId);
						
							 listView_title.setAdapter(adapter);
								adapter.setCallbackListener(new MyRecipeAdapter.CallbackListener() {
									@Override
									public void onItemSelected(String value) {
										linearLayoutTop.setVisibility(View.VISIBLE);
										header_more_icon_LinearLayout.setBackgroundResource(R.drawable.header_other_layout);
										toplayout = true;
										for (int i = 0; i < arrayListcbname.size(); i++) {
											if (rowSelection.get(i).isSelected()) {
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
		// The returned view holds all the wiring; the loads started above fill it when they
		// finish.
		return rootView;
	}


	// Replaces the contents of every parallel list with the rows of c, rebuilds both adapters
	// after each row and then closes c. It expects the local recipe columns: 0 row id, 2 title, 3
	// note, 12 modified time in UTC, 13 image. An empty cursor clears the lists and does not
	// rebuild the adapters.
	public void populateSearchedOfflineData(Cursor c) {
		allDataList.clear();
		arrayListId.clear();
		arrayListcbname.clear();
		arrayListDate.clear();
		arrayListtype.clear();
		description.clear();
		rowSelection.clear();
		image_offline.clear();
		// The array is sized from the cursor count and filled as the rows are read.
		int cnt = c.getCount();
		String[] imagebase64array = new String[cnt];
		if (c.moveToFirst()) {
			int p = 0;
			do {
				int rowid = c.getInt(0);
				int recipe_cb_id = c.getInt(1);
				arrayListId.add(rowid + "");
				String title = c.getString(2);
				arrayListcbname.add(title);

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
				// Converted to local time first, so the date kept is the local day.
				modifydate = com.torlaza.raltaria.other.Utils.convertToLocalTimeFromUTC(modifydate);
				String[] arrTemp = modifydate.split("T");
				String strDate = arrTemp[0];
				arrayListDate.add(strDate);

				HashMap map = new HashMap();
				map.put("id", rowid + "");
				map.put("name", title);
				map.put("type", 0);
				map.put("date", com.torlaza.raltaria.other.Utils.convertDateFormat(strDate));
				map.put("dateForOffline", modifydate);
				map.put("rowid", rowid);
				allDataList.add(map);
				rowSelection.add(new Data("NOT SELECT", false, false));
				String image = c.getString(13);
				imagebase64array[p] = image;
				image_offline.add(image);
				p++;

				// The names are sorted with their ids and images, so the three lists that go to the
				// picture adapter line up by index.
				sortOfflinePictures();
				Log.e("IMAGE OOFLINE", image_offline.size() + "");
				Log.e("LIST ID", arrayListId.size() + "");
				Log.e("LIST NAME", arrayListcbname.size() + "");

				Log.e("LIST NAME", arrayListcbname.size() + "");
				picadapter = new RecipeLazyImageLoadAdapter(getActivity(),
						image_offline, arrayListId, arrayListcbname,
						linearLayoutTop, header_more_icon_LinearLayout,typeId);
				
				picadapter
						.setCallbackListener(new RecipeLazyImageLoadAdapter.CallbackListener2() {
							@Override
							public void onItemSelected(String value) {

							}
						});
				
				// PAGESIZE, a static field, holds the number of local rows loaded so far.
				PAGESIZE = (arrayListcbname.size());

				picgridView.setAdapter(picadapter);

				// The map list is sorted on its own by the same name order, so a position in
				// allDataList matches arrayListId and arrayListcbname but need not match
				// arrayListDate.
				Collections.sort(allDataList, new MyComparatorOfflineAsc());
				adapter = new MyRecipeAdapter(getActivity(), allDataList,
						arrayListId, arrayListcbname, arrayListtype,
						arrayListDate, listView_title, getActivity(), rowSelection,typeId);
				listView_title.setAdapter(adapter);
				adapter.setCallbackListener(new MyRecipeAdapter.CallbackListener() {
					@Override
					public void onItemSelected(String value) {

						linearLayoutTop.setVisibility(View.VISIBLE);

						header_more_icon_LinearLayout
								.setBackgroundResource(R.drawable.header_other_layout);
						toplayout = true;

						for (int i = 0; i < arrayListcbname.size(); i++) {
							// The long-pressed row is the one the adapter marked in rowSelection, so
							// equal names still give the chosen row. The loop is bounded by the
							// names list, which always has the same size as rowSelection here.
							if (rowSelection.get(i).isSelected()) {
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


	// Sorts the picture grid's names as MyComparatorOfflinePicAsc orders them, and moves each
	// recipe's id and image along with its name.
	private void sortOfflinePictures() {
		// Copies are taken first, because the three lists are cleared and refilled from them
		// below; arrayListId and image_offline need at least as many entries as arrayListcbname.
		final ArrayList<String> names = new ArrayList<String>(arrayListcbname);
		ArrayList ids = new ArrayList(arrayListId), images = new ArrayList(image_offline);
		// Positions are sorted rather than names, so each name stays tied to its id and image: if
		// the comparator puts position 1 first, then 0, then 2, the order is [1, 0, 2] and the
		// entries at 1 move to the front together.
		ArrayList<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < names.size(); i++)
			order.add(i);
		Collections.sort(order, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return new MyComparatorOfflinePicAsc().compare(names.get(a), names.get(b));
			}
		});
		// Refilling in sorted order leaves the three lists parallel again, with their sizes
		// unchanged.
		arrayListId.clear();
		arrayListcbname.clear();
		image_offline.clear();
		for (int i : order) {
			arrayListId.add(ids.get(i));
			arrayListcbname.add(names.get(i));
			image_offline.add(images.get(i));
		}
	}


	// Reloads every local recipe of the user into the parallel lists and rebuilds both adapters
	// after each row. Unlike the search loaders it does not call sortOfflinePictures, so the grid
	// keeps cursor order while the map list is sorted. It also hides the footer load-more button,
	// since local results come in one piece.
	private void getDataInOfflineMode() {
		allDataList.clear();
		arrayListId.clear();
		arrayListcbname.clear();
		arrayListDate.clear();
		arrayListtype.clear();
		description.clear();
		rowSelection.clear();
		image_offline.clear();

		btnLoadMore.setVisibility(View.GONE);

		// A user with no local recipes gets an empty cursor, so the lists stay cleared and the
		// adapters are not rebuilt.
		Cursor c = dbHelper.getAllRecipe(user_email);
		int cnt = c.getCount();
		if (c.moveToFirst()) {
			int p = 0;
			do {
				int rowid = c.getInt(0);
				int recipe_cb_id = c.getInt(1);
				arrayListId.add(rowid + "");
				String title = c.getString(2);
				arrayListcbname.add(title);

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
				map.put("name", title);
				map.put("type", 0);
				map.put("date", com.torlaza.raltaria.other.Utils.convertDateFormat(strDate));
				map.put("dateForOffline", modifydate);
				map.put("rowid", rowid);
				allDataList.add(map);
				// Each row gets an unselected entry, so rowSelection keeps the same length as
				// allDataList.
				rowSelection.add(new Data("NOT SELECT", false, false));
				String image = c.getString(13);
				
				image_offline.add(image);
				p++;
				
				picadapter = new RecipeLazyImageLoadAdapter(getActivity(),
						image_offline, arrayListId, arrayListcbname,
						linearLayoutTop, header_more_icon_LinearLayout,typeId);
				picadapter
						.setCallbackListener(new RecipeLazyImageLoadAdapter.CallbackListener2() {
							@Override
							public void onItemSelected(String value) {

							}
						});
				picgridView.setAdapter(picadapter);

				// Sorting after each row keeps the title list sorted at every step; the last
				// adapter built shows all rows.
				Collections.sort(allDataList, new MyComparatorOfflineAsc());
				adapter = new MyRecipeAdapter(getActivity(), allDataList,
						arrayListId, arrayListcbname, arrayListtype,
						arrayListDate, listView_title, getActivity(), rowSelection,typeId);
				listView_title.setAdapter(adapter);
				adapter.setCallbackListener(new MyRecipeAdapter.CallbackListener() {
					@Override
					public void onItemSelected(String value) {

						linearLayoutTop.setVisibility(View.VISIBLE);

						header_more_icon_LinearLayout
								.setBackgroundResource(R.drawable.header_other_layout);
						toplayout = true;

						for (int i = 0; i < arrayListcbname.size(); i++) {
							if (rowSelection.get(i).isSelected()) {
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


	// Handles the clicks routed to this fragment: back, closing the dropdown, switching the view
	// mode, opening and hiding the search panel, and add.
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			// From a cookbook it returns to FragmentCookBooks and first records that this screen
			// was visited and the cookbook screen's view mode; otherwise it returns to
			// HomeFragment.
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
			
		// Tapping the screen background closes the dropdown.
		case R.id.recipelayout:
			listLayout.setVisibility(View.GONE);

			listView.setVisibility(View.GONE);

			break;

		// Switches to the grid. The picture button's background is cleared and the title button
		// gets default_select.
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

		// Switches to the list, with the button colours reversed.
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

		// The toggle shows the mode it leads to. Switching to title shows the footer button only
		// when at least sizeMax rows are loaded, and switching to picture does the same for
		// button_more; both close the edit bar.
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

		// Hide slides the search panel out over 1000 ms, starts the footer's animation at 500 ms
		// and shows the footer at 1200 ms, and only then lets the list take clicks again.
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

		// Opens the search panel with an empty quick-search box and blocks clicks on the list
		// until hide runs.
		case R.id.filterbutton:
			searchEditText.setText("");
			listView_title.setClickable(false);
			relativeLayout.setVisibility(View.VISIBLE);
			uperFooterLayout.setVisibility(View.GONE);

			animation = AnimationUtils
					.loadAnimation(context, R.anim.translate);
			animation.setDuration(1000);
			relativeLayout.startAnimation(animation);

			break;
			
		// Add is allowed only when readonly passes and the server's stored count plus the local
		// rows stays below allowedRecipes.
		case R.id.btn_add:
			try{
				AlertDialog alertDialog;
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
					// For example, a stored count of 8 and 2 local rows against 10 allowed gives
					// 10, which is not below 10, so the limit alert shows.
					int totalRecipes = preferences.getInt("storedRecipes", 0) + offlineRecipeCount;
	
					if(totalRecipes < allowedRecipes){
						// The new recipe form gets the current cookbook id and name, 0 and empty
						// when all recipes are listed.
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

	
	// True only when an active network exists and reports itself connected; no active network
	// counts as offline.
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

	
	// A click on a title row only tints that row with default_select.
	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int position,
			long id) {
		arg1.setBackgroundColor(getResources().getColor(R.color.default_select));
	}

	
	// The status timer started in onCreateView ends with its view; the next view starts its own.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		waitTimer.cancel();
	}

	
	// Sets both status icons as soon as the screen resumes, rather than waiting up to five seconds
	// for the first timer tick.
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

	
	// Counts this user's rows in the local recipe1 table with a bound parameter. count(*) returns
	// one row even for 0, so moveToFirst finds a value.
	private int getNumOfOfflineRecipes(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor mCount = db.rawQuery("select count(*) from recipe1 where email=?",
				new String[] { String.valueOf(user_email) });
		mCount.moveToFirst();
		int count = mCount.getInt(0);
		mCount.close();
		return count;
	}


	// Used only to test whether a string parses as a double. A null string, as a stored recipe's
	// empty column gives, is not numeric.
	private static boolean isNumeric(String str) {
		if (str == null)
			return false;
		try {
			double d = Double.parseDouble(str);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}


	// Fetches the categories from the server, sorts them with JsonComparator and fills the
	// category dropdown after the placeholder. A non-cancelable progress dialog covers the screen
	// while it runs.
	class CategoryTask extends AsyncTask<String, String, String> {
		private String Error = null;

		String msg, code, respStr;
		int statusCode = -1;
		Dialog dialog;

		@Override
		protected void onPreExecute() {

			dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.useragent",
					System.getProperty("http.agent")); // get http.agent

			String url = AppConstants.API_SERVER_URL + "category";

			HttpGet httpget = new HttpGet(url);
			httpget.setHeader("Authorization", auth);

			try {
				HttpResponse resp = httpClient.execute(httpget);
				statusCode = resp.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(resp.getEntity());

				System.out.println("OKAY!");
				Log.i("CategoryTask", respStr);

			} catch (Exception ex) {
				// On a network failure respStr stays null, so the parse in onPostExecute throws
				// and its catch only prints the trace.
				Error = ex.getMessage();
				try {
					dialog.cancel();
				} catch (Exception e2) {
				}
			}

			return respStr;

		}

		@Override
		protected void onPostExecute(String result) {

			dialog.cancel();

			try {
				// On 401 the stored token is cleared and login opens as a new task that replaces
				// the back stack; the parse below still runs on the response.
				if (statusCode == 401) {
					preferences.edit().putString("auth", "").commit();
					Intent intent = new Intent(context, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					getActivity().startActivity(intent);
				}

				JSONObject object = new JSONObject(result);
				int ApiResultStatus = object.getInt("ApiResultStatus");
				// ApiResultStatus 0 marks success; any other value leaves the dropdown unchanged.
				if (ApiResultStatus == 0) {
					arrayListId1.clear();
					arrayListcbname1.clear();

					JSONArray jsonArray = object.getJSONArray("Result");
					List<JSONObject> jsonValues = new ArrayList<JSONObject>();
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonValues.add(jsonArray.getJSONObject(i));
					}

					Collections.sort(jsonValues, new JsonComparator());
					JSONArray jsonArray1 = new JSONArray(jsonValues);
					arrayListId1.add(0);
					arrayListcbname1.add("Please Select");

					// Real categories start at position 1, after the placeholder.
					for (int i = 0; i < jsonArray1.length(); i++) {
						JSONObject object1 = jsonArray1.getJSONObject(i);
						arrayListId1.add(object1.getInt("Id"));
						arrayListcbname1.add(object1.getString("Name"));
					}

					if (arrayListcbname1.size() > 0) {
						tag = "category";
						listLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.VISIBLE);
						CreateRecipeListAdapter adapter = new CreateRecipeListAdapter(
								context, arrayListcbname1);
						listView.setAdapter(adapter);

					} else {
						Toast.makeText(context,
								"Please Create category first.", Toast.LENGTH_LONG)
								.show();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


	// Requests the next page of the current cookbook, appends it to the parallel lists and
	// rebuilds both adapters, trying to keep the list near its scroll position.
	class LongTaskRecipesFromCatIdMore extends AsyncTask<String, String, String> {
		private String Error = null;

		String msg, code, respStr;
		int statusCode = -1;
		Dialog dialog;

		@Override
		protected void onPreExecute() {

			dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.useragent",
					System.getProperty("http.agent")); // get http.agent

			// For example, sizeMin 50, cat_recipe_id 7, type '1' and typeId 0 give
			// recipe?skip=50&take=50&cookbookid=7&itemSort=1.
			String url = "";
			if (type.length() != 0) {
				url = AppConstants.API_SERVER_URL + "recipe?skip="
						+ sizeMin + "&take=50&cookbookid="
						+ cat_recipe_id + "&itemSort="
						+ type + cookbookTypeId;
			}else
			{
				url = AppConstants.API_SERVER_URL + "recipe?skip="
						+ sizeMin + "&take=50&cookbookid="
						+ cat_recipe_id + cookbookTypeId;
			}
			// Only the URL built above uses sizeMin; the next load-more click computes it again
			// from click.
			if (sizeMin == 0)
				sizeMin++;

			sizeMin = sizeMin * 50;

			
			HttpGet httpget = new HttpGet(url);
			httpget.setHeader("Authorization", auth);

			try {
				HttpResponse resp = httpClient
						.execute(httpget);
				statusCode = resp.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(resp.getEntity());

				System.out.println("OKAY!");
				Log.i("RecipesFromCatIdMore", respStr);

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

			dialog.cancel();

			try {
				if (statusCode == 401) {
					preferences.edit().putString("auth", "").commit();
					Intent intent = new Intent(context, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					getActivity().startActivity(intent);
				}

				JSONObject object = new JSONObject(result);
				int ApiResultStatus = object.getInt("ApiResultStatus");
				if (ApiResultStatus == 0) {

					Cursor c = dbHelper.getcookbookWithServerid(user_email,cat_recipe_id);
					if (c.moveToFirst()) {
						c.getInt(0);
					}
					if (c != null && !c.isClosed()) {
						c.close();
					}

					JSONArray jsonArray = object.getJSONArray("Result");
					// An empty page shows the toast, but the adapters are still rebuilt over the
					// existing rows.
					if (jsonArray.length() == 0)
						Toast.makeText(getActivity(), "No Recipes found.",
								Toast.LENGTH_LONG).show();
					imagethumburl = new String[jsonArray.length()];

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject currentItem = jsonArray.getJSONObject(i);

						currentItem.optString("Name");
						arrayListId.add(currentItem.optString("Id"));
						arrayListcbname.add(currentItem.optString("Name"));
						arrayListtype.add(0);
						// A thumbnail from the recipe's own ThumbnailUrl is added first, so a
						// recipe without attached images still has one entry.
						image_url.add(AppConstants.SERVER_URL
								+ currentItem.optString("ThumbnailUrl"));
						rowSelection.add(new Data("NOT SELECT", false, false));
						String sdate = currentItem.optString("LastModified");
						if (sdate.length() > 0) {
							sdate = com.torlaza.raltaria.other.Utils.convertToLocalTimeFromUTC(sdate);
						}
						String str_date = sdate.split("T")[0];
						arrayListDate.add(str_date);

						HashMap mapValues = new HashMap();
						mapValues.put("id", currentItem.optString("Id"));
						mapValues.put("name", currentItem.optString("Name"));
						mapValues.put("type", 0);
						mapValues.put("date",
								com.torlaza.raltaria.other.Utils.convertDateFormat(str_date));
						mapValues.put("dateForOffline", sdate);

						allDataList.add(mapValues);

						String imagetag = "";
						try {

							// The first attached image is used. When AttachedImage is the text
							// 'null', imagetag stays empty and the entry becomes SERVER_URL alone.
							JSONArray imageArray = currentItem
									.getJSONArray("RecipeImages");
							if (imageArray.length() > 0) {
								String attachString = imageArray.getJSONObject(
										0).optString("AttachedImage");
								if (!attachString.equals("null")) {
									JSONObject object2 = new JSONObject(
											attachString);
									imagetag = object2
											.optString("ThumbnailUrl");
								}
								// The attached picture replaces this recipe's entry, so
								// image_url keeps one entry per recipe.
								if (imagetag != null) {
									imagethumburl[i] = AppConstants.SERVER_URL
											+ imagetag;
									image_url
											.set(image_url.size() - 1, AppConstants.SERVER_URL
													+ imagetag);
								} else
									imagethumburl[i] = "";

							}
						} catch (Exception e) {
							imagethumburl[i] = "";
						}

						// url of image
						if (imagetag != null) {
							String url = AppConstants.SERVER_URL + imagetag;

							String[] value = new String[] {
									url, currentItem.optString("Id") };
						}

					}

					int currentPosition_image = picgridView
							.getFirstVisiblePosition();
					picadapter = new RecipeLazyImageLoadAdapter(getActivity(),
							image_url, arrayListId, arrayListcbname,
							linearLayoutTop, header_more_icon_LinearLayout,
							typeId);
					picgridView.setAdapter(picadapter);
					listView_title.setSelectionFromTop(currentPosition_image+1, 0);

					picadapter
							.setCallbackListener(new RecipeLazyImageLoadAdapter.CallbackListener2() {

								@Override
								public void onItemSelected(String value) {

								}

							});

					// The first visible row is read before the adapter is replaced, so the list
					// can return to about the same place; the +1 moves one row further.
					int currentPosition = listView_title
							.getFirstVisiblePosition();
					adapter = new MyRecipeAdapter(getActivity(), allDataList,
							arrayListId, arrayListcbname, arrayListtype,
							arrayListDate, listView_title, getActivity(),
							rowSelection, typeId);
					listView_title.setAdapter(adapter);
					listView_title.setSelectionFromTop(currentPosition+1, 0);

					// With click 2 and sizeMax 100, the buttons stay only when 100 or more rows
					// are now loaded, that is, when the last page was full.
					if (allDataList.size() >= sizeMax) {
						if (pic_or_title.equalsIgnoreCase("picture")) {
							button_more.setVisibility(View.VISIBLE);
						}
						btnLoadMore.setVisibility(View.VISIBLE);
					} else {
						btnLoadMore.setVisibility(View.GONE);
						button_more.setVisibility(View.GONE);
					}

					// An empty result resets the name sort to its first state.
					if (allDataList.size() == 0) {
						order_flag = false;
						titleNameImgVw
								.setBackgroundResource(R.drawable.arrow_icon);
					}

					adapter.setCallbackListener(new MyRecipeAdapter.CallbackListener() {

						@Override
						public void onItemSelected(String value) {

							linearLayoutTop.setVisibility(View.VISIBLE);
							header_more_icon_LinearLayout
									.setBackgroundResource(R.drawable.header_other_layout);
							toplayout = true;
							for (int i = 0; i < arrayListcbname.size(); i++) {
								if (rowSelection.get(i).isSelected()) {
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
			}
		}
	}


	// Loads the next page of recipes and rebuilds the picture and title lists.
	class LongTaskRecipesMore extends AsyncTask<String, String, String> {

		String respStr;

		String code, msg;

		Dialog dialog;

		private String Error = null;

		int statusCode = -1;
		@Override
		protected void onPreExecute() {

			dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			
			dialog.show();

		}

		@Override
		protected String doInBackground(String... arg0) {

			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.useragent",
					System.getProperty("http.agent"));

			String url = "";

			// Unlike the cookbook tasks, this one leaves sizeMin as the load-more click set it.
			if (type.length() != 0) {

				url = AppConstants.API_SERVER_URL + "recipe" + "?skip=" + sizeMin
						+ "&take=50" + "&itemSort=" + type + cookbookTypeId;

			} else {

				url = AppConstants.API_SERVER_URL + "recipe" + "?skip=" + sizeMin
						+ "&take=50" + cookbookTypeId;

			}

			HttpGet httpget = new HttpGet(url);
			httpget.setHeader("Authorization", auth);

			HttpResponse resp;

			try {

				resp = httpClient.execute(httpget);
				statusCode = resp.getStatusLine().getStatusCode();

				respStr = (EntityUtils.toString(resp.getEntity()));

				System.out.println("OKAY!");

				Log.i("LongTaskRecipesMore", respStr);

			} catch (Exception ex) {

				Error = ex.getMessage();
				try {
					dialog.cancel();
				} catch (Exception ex1) {

				}
			}

			return respStr;

		}

		@Override
		protected void onPostExecute(String result) {

			dialog.cancel();

			try {

				// Session expired: clear the stored token and return to login
				if (statusCode == 401) {

					preferences.edit().putString("auth", "").commit();
					Intent intent = new Intent(context, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);

					getActivity().startActivity(intent);

				}

				JSONObject object = new JSONObject(result);

				int ApiResultStatus = object.getInt("ApiResultStatus");

				if (ApiResultStatus == 0) {

					JSONArray jsonArray = object.getJSONArray("Result");

					if (jsonArray.length() == 0) {

						Toast.makeText(getActivity(), "No Recipes found.",
								Toast.LENGTH_LONG).show();

					}

					imagethumburl = new String[jsonArray.length()];

					for (int i = 0; i < jsonArray.length(); i++) {

						object = jsonArray.getJSONObject(i);

						// getString throws for a missing key; the outer catch then ends the loop,
						// and the recipes read before it stay appended.
						arrayListId.add(object.getString("Id"));
						arrayListcbname.add(object.getString("Name"));

						arrayListtype.add(0);

						rowSelection.add(new Data("NOT SELECT", false, false));
						// The last-modified time is converted to local time before the day is
						// split off at 'T'.
						String sdate = com.torlaza.raltaria.other.Utils.convertToLocalTimeFromUTC(
								object.getString("LastModified"));
						String[] splitStr = sdate.split("T");

						String str_date = splitStr[0];

						arrayListDate.add(str_date);

						HashMap<String, Object> map = new HashMap<String, Object>();

						map.put("id", object.getString("Id"));
						map.put("name", object.getString("Name"));
						map.put("type", 0);
						map.put("date", com.torlaza.raltaria.other.Utils.convertDateFormat(str_date));
						map.put("dateForOffline", sdate);

						allDataList.add(map);
						try {

							String imagetag = object.getString("ThumbnailUrl");

							if (imagetag != null) {
								imagethumburl[i] = AppConstants.SERVER_URL
										+ imagetag;

								image_url
										.add(AppConstants.SERVER_URL + imagetag);

							} else {

								imagethumburl[i] = "";

							}

						} catch (Exception e) {

							imagethumburl[i] = "";
							// An empty entry keeps image_url in line with the ids and names.
							image_url.add("");

						}

					}

					picadapter = new RecipeLazyImageLoadAdapter(
							getActivity(), image_url, arrayListId,
							arrayListcbname, linearLayoutTop,
							header_more_icon_LinearLayout,typeId);
					picadapter.setCallbackListener(new RecipeLazyImageLoadAdapter.CallbackListener2() {

						@Override
						public void onItemSelected(String value) {

						}
						
						
					});
					picgridView.setAdapter(picadapter);
					picgridView.setAdapter(picadapter);
					
					// The first visible row is read before the new adapter resets the list, so the
					// +1 below moves one row past it.
					int currentPosition=listView_title.getFirstVisiblePosition();
					
					adapter = new MyRecipeAdapter(
							getActivity(),
							allDataList, arrayListId,
							arrayListcbname, arrayListtype, arrayListDate,listView_title,
							getActivity(), rowSelection,typeId);

					listView_title.setAdapter(adapter);
					listView_title.setSelectionFromTop(currentPosition + 1, 0);
					

					// The buttons stay only when the last page was full, so at least sizeMax rows
					// are loaded.
					if (allDataList.size() >= sizeMax) {

						if (pic_or_title.equalsIgnoreCase("picture")) {

							button_more.setVisibility(View.VISIBLE);

						}

						btnLoadMore.setVisibility(View.VISIBLE);

					} else {

						btnLoadMore.setVisibility(View.GONE);
						button_more.setVisibility(View.GONE);

					}

					if (allDataList.size() == 0) {

						order_flag = false;

						titleNameImgVw
								.setBackgroundResource(R.drawable.arrow_icon);

					}

					adapter.setCallbackListener(new MyRecipeAdapter.CallbackListener() {

						@Override
						public void onItemSelected(String value) {

							linearLayoutTop.setVisibility(View.VISIBLE);
							header_more_icon_LinearLayout
									.setBackgroundResource(R.drawable.header_other_layout);
							toplayout = true;

							for (int i = 0; i < arrayListcbname.size(); i++) {

								if (rowSelection.get(i).isSelected()) {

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
			}
		}

	}


	// Loads the selected recipe's details and opens the detail screen.
	class LoadRecipeTask extends AsyncTask<String, String, String> {

		String respStr;

		String code, msg;

		Dialog dialog;

		private String Error = null;

		int statusCode = -1;

		@Override
		protected void onPreExecute() {

			dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			
			dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.useragent",
					System.getProperty("http.agent"));
			// recipe_id is a static field; it must hold the server id of the recipe to open before
			// this task runs.
			String url = AppConstants.API_SERVER_URL + "recipe" + "/" + recipe_id;

			HttpGet httpget = new HttpGet(url);

			httpget.setHeader("Authorization", auth);

			HttpResponse resp;
			try {

				resp = httpClient.execute(httpget);
				statusCode = resp.getStatusLine().getStatusCode();

				respStr = (EntityUtils.toString(resp.getEntity()));

				System.out.println("OKAY!");

				Log.i("LoadRecipeTask", respStr);

			} catch (Exception ex) {

				Error = ex.getMessage();
				try {
					dialog.cancel();
				} catch (Exception ex1) {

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
					Intent intent = new Intent(context, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);

					getActivity().startActivity(intent);

				}

				JSONObject object = new JSONObject(result);

				int ApiResultStatus = object.getInt("ApiResultStatus");

				if (ApiResultStatus == 0) {

					// detailList, shared with FragmentCreateRecipe5, is cleared and refilled in a
					// fixed order: 0 the recipe fields, 1 ingredients, 2 instructions, 3 images, 4
					// categories, 5 cookbooks, 6 cuisine.
					FragmentCreateRecipe5.detailList.clear();

					String Result = object.getString("Result");
					JSONObject object1 = new JSONObject(Result);
					
					
					// Fourteen values in a fixed order, with the id at 0 and ServingIdeas at 13.
					ArrayList arrayList1 = new ArrayList();
					
					int id = object1.getInt("Id");
					String Name = object1.getString("Name");
					String Description = object1.getString("Description");
					String Yield = object1.getString("Yield");
					String YieldUnit = object1.getString("YieldUnit");
					String Servings = object1.getString("Servings");
					String PrepTime = object1.getString("PrepTime");
					String TotalTime = object1.getString("TotalTime");
					String CookTime = object1.getString("CookTime");
					String Author = object1.getString("Author");
					String Source = object1.getString("Source");
					String Copyright = object1.getString("Copyright");
					String Notes = object1.getString("Notes");
					String ServingIdeas = object1.getString("ServingIdeas");
					
					arrayList1.add(id);
					arrayList1.add(Name);
					arrayList1.add(Description);
					arrayList1.add(Yield);
					arrayList1.add(YieldUnit);
					arrayList1.add(Servings);
					arrayList1.add(PrepTime);
					arrayList1.add(TotalTime);
					arrayList1.add(CookTime);
					arrayList1.add(Author);
					arrayList1.add(Source);
					arrayList1.add(Copyright);
					arrayList1.add(Notes);
					arrayList1.add(ServingIdeas);
					
		 
					FragmentCreateRecipe5.detailList.add(arrayList1);
					
                     // Each ingredient becomes a map with the keys ing_id, ing_text, ing_code,
                     // ing_amount (a double) and ing_Unit.
                     String ingredients = object1.getString("Ingredients");
                     JSONArray jsonArray=new JSONArray(ingredients);
                     
                    ArrayList  mList = new ArrayList(); 
                	for (int i = 0; i < jsonArray.length(); i++) {
                		HashMap<String, Object> map = new HashMap<String, Object>();
                		JSONObject jsonObject=jsonArray.getJSONObject(i);
                		int ing_id=jsonObject.getInt("Id");
                		String ing_text=jsonObject.getString("IngredientText");
                		String ing_code=jsonObject.getString("Code");
                		double ing_amount=jsonObject.getDouble("DecimalAmount");
                		String ing_Unit=jsonObject.getString("Unit");
                		
                		
                		map.put("ing_id", ing_id);
                		map.put("ing_text", ing_text);
                		map.put("ing_code", ing_code);
                		map.put("ing_amount", ing_amount);
                		map.put("ing_Unit", ing_Unit);
                		mList.add(map);
					}	
                	FragmentCreateRecipe5.detailList.add(mList);
                	
                	
						
					// Each instruction map stores its id under 'ing_id' and its text under
					// 'ins_text'.
					String Instructions = object1.getString("Instructions");
				    JSONArray jsonArray1=new JSONArray(Instructions);
                     
                   ArrayList  mList1 = new ArrayList(); 
               	for (int i = 0; i < jsonArray1.length(); i++) {
               		
               	HashMap<String, Object> map = new HashMap<String, Object>();
               	JSONObject jsonObject=jsonArray1.getJSONObject(i);
        		int ing_id=jsonObject.getInt("Id");
        		String ins_text=jsonObject.getString("Text");
        		map.put("ing_id", ing_id);
        		map.put("ins_text", ins_text);
        		mList1.add(map);
				}	
               	FragmentCreateRecipe5.detailList.add(mList1);
               		
					
				// Each image's AttachedImage is parsed as a JSON object, and only its ThumbnailUrl
				// is kept.
				String RecipeImages = object1.getString("RecipeImages");
				JSONArray jsonArray2=new JSONArray(RecipeImages);
                     
                   ArrayList  mList2 = new ArrayList(); 
               	for (int i = 0; i < jsonArray2.length(); i++) {
               		HashMap<String, Object> map = new HashMap<String, Object>();
               		JSONObject jsonObject=jsonArray2.getJSONObject(i);
               		
                    String AttachedImage = jsonObject.getString("AttachedImage");
                    JSONObject object2 = new JSONObject(AttachedImage);
                     
                    String ThumbnailUrl=object2.getString("ThumbnailUrl");
                    map.put("ThumbnailUrl", ThumbnailUrl);
               		
               		mList2.add(map);
					
				}
               	
               	FragmentCreateRecipe5.detailList.add(mList2);
               	
                     
                 // Each category map holds cat_id and the name under the key 'ins_text'.
                 String Categories = object1.getString("Categories");
                 JSONArray jsonArray3=new JSONArray(Categories);
                     
                 ArrayList  mList3 = new ArrayList(); 
               	 for (int i = 0; i < jsonArray3.length(); i++) {
               		HashMap<String, Object> map = new HashMap<String, Object>();
               		JSONObject jsonObject=jsonArray3.getJSONObject(i);
               		int cat_id=jsonObject.getInt("Id");
            		String cat_name=jsonObject.getString("Name");
            		
            		map.put("cat_id", cat_id);
            		map.put("ins_text", cat_name);
               		mList3.add(map);
					
				}
              FragmentCreateRecipe5.detailList.add(mList3);
                     
              // Each cookbook map holds cook_id and cook_name.
              String Cookbooks = object1.getString("Cookbooks");
              JSONArray jsonArray4=new JSONArray(Cookbooks);
              
              ArrayList  mList4 = new ArrayList(); 
            	for (int i = 0; i < jsonArray4.length(); i++) {
            		HashMap<String, Object> map = new HashMap<String, Object>();
            		
            		JSONObject jsonObject=jsonArray4.getJSONObject(i);
            		
            		int cook_id=jsonObject.getInt("Id");
            		String cook_name=jsonObject.getString("Name");
            		map.put("cook_id", cook_id);
            		map.put("cook_name", cook_name);
            		mList4.add(map);
            		
				}
            	
            	FragmentCreateRecipe5.detailList.add(mList4);
            	
            	
                     
              String Cuisine = object1.getString("Cuisine");
            
              ArrayList  mList5 = new ArrayList();
              HashMap<String, Object> map = new HashMap<String, Object>();
          		
          		// A recipe without a cuisine has it as JSON null; its list then stays empty.
          		if (!Cuisine.equals("null")) {
          		JSONObject jsonObject = new JSONObject(Cuisine);

          		int cuisine_id = jsonObject.getInt("Id");
          		String cuisine_name = jsonObject.getString("Name");
          		map.put("cuisine_id", cuisine_id);
          		map.put("cuisine_name", cuisine_name);
          		mList5.add(map);
          		}

				
            	FragmentCreateRecipe5.detailList.add(mList5);
           
            	Fragment fragment;
           	 // Opens the detail screen only after all seven parts are in detailList.
           	 fragment = new FragmentDetailRecipe(context,recipe_id,recipe_name);
				getFragmentManager().beginTransaction()
						.replace(R.id.frame_container, fragment).commit();
            	
            	
			}
                     
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	
	// Loads the user's cookbooks and shows them in the selection list.
	class LongTaskCookBookForSearch extends
	AsyncTask<String, String, String> {

String respStr;

String code, msg;

Dialog dialog;

private String Error = null;

int statusCode = -1;

@Override
protected void onPreExecute() {

dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
dialog.setContentView(R.layout.progress);
dialog.setCancelable(false);
dialog.show();

}

@Override
protected String doInBackground(String... arg0) {

HttpClient httpClient = new DefaultHttpClient();
httpClient.getParams().setParameter("http.useragent",
	System.getProperty("http.agent"));

// Lists the user's cookbooks; unlike the offline path, the placeholder is added even when the
// server returns none.
String url = AppConstants.API_SERVER_URL + "cookbook";

HttpGet httpget = new HttpGet(url);

httpget.setHeader("Authorization", auth);

HttpResponse resp;

try {

	resp = httpClient.execute(httpget);
	statusCode = resp.getStatusLine().getStatusCode();

	respStr = (EntityUtils.toString(resp.getEntity()));

	System.out.println("OKAY!");

	Log.i("***************", respStr);

} catch (Exception ex) {

	Error = ex.getMessage();
	try {
		dialog.cancel();
	} catch (Exception ex1) {

	}
}

return respStr;

}

@Override
protected void onPostExecute(String result) {

dialog.cancel();

try {

	// The parse below still runs on the response after the login screen is started.
	if (statusCode == 401) {

		preferences.edit().putString("auth", "").commit();
		Intent intent = new Intent(context, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);

		getActivity().startActivity(intent);

	}

	JSONObject object = new JSONObject(result);

	int ApiResultStatus = object.getInt("ApiResultStatus");

	if (ApiResultStatus == 0) {
		
		arrayListId1.clear();
		arrayListcbname1.clear();
		arrayListId1.add(0);
		arrayListcbname1.add("Please Select");
		

		JSONArray jsonArray = object.getJSONArray("Result");

		// Real cookbooks start at position 1, after the placeholder.
		for (int i = 0; i < jsonArray.length(); i++) {

			object = jsonArray.getJSONObject(i);

			arrayListId1.add(object.getInt("Id"));
			arrayListcbname1.add(object.getString("Name"));

		}
		
		if (arrayListcbname1.size() > 0) {

			tag="cookbook";
			listLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);

			CreateRecipeListAdapter adapter = new CreateRecipeListAdapter(
					context, arrayListcbname1);
			listView.setAdapter(adapter);

		} else {
			Toast.makeText(
					context,
					"Please Create cookbook first.",
					Toast.LENGTH_LONG)
					.show();
		}
	} 

} catch (JSONException e) {
	e.printStackTrace();
} catch (Exception e) {
	e.printStackTrace();
}
}

}

	
	// Fetches the account's recipe quota and stores AllowedRecipes and StoredRecipes in
	// preferences. It shows no dialog and does not change the screen.
	class AccountDetailTask extends AsyncTask<String, String, String> {
		private String Error = null;
	    String msg,respStr;    
	    int statusCode = -1;
		Dialog dialog;
		String code;
		protected void onPreExecute() {
		  
		  }
		     
		  @Override
		  protected String doInBackground(String... arg0) 
		  {
		    HttpClient httpClient = new DefaultHttpClient();
		    httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
		    
		    String url= AppConstants.API_SERVER_URL + "account";
		    HttpGet httpget=new HttpGet(url);
		    httpget.setHeader("Authorization", auth);
		            
		    try
		    {
		      HttpResponse resp=httpClient.execute(httpget);
		      statusCode = resp.getStatusLine().getStatusCode();
		      respStr=EntityUtils.toString(resp.getEntity());
		      
		    } catch (Exception e) {
		      Error = e.getMessage();
		      try{
					dialog.cancel();
				}
				catch(Exception e1){}
		    }

		     return respStr;
		  }

		@Override
		protected void onPostExecute(final String res) {
			try{
			    if (statusCode ==401) {
			    	preferences.edit().putString("auth","").commit();
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |	Intent.FLAG_ACTIVITY_CLEAR_TASK);
					getActivity().startActivity(intent);
				}
				JSONObject obj = new JSONObject(res);
				int ApiResultStatus = obj.getInt("ApiResultStatus");
				if (ApiResultStatus ==0) {
					String responseBody = obj.getString("Result");
					JSONObject jsonobj1 = new JSONObject(responseBody);
					// The locals shadow the fragment fields, so only the preferences change here;
					// the allowedRecipes field keeps its value until onCreateView runs again.
					int allowedRecipes = jsonobj1.getInt("AllowedRecipes");
					int storedRecipes = jsonobj1.getInt("StoredRecipes");
					preferences.edit().putInt("allowedRecipes",allowedRecipes).commit();
				    preferences.edit().putInt("storedRecipes",storedRecipes).commit();
				}
			} catch (Exception e1) {
					e1.printStackTrace();
			        }				
			 }
		}

	
	// Loads the first page (skip 0) of the current cookbook and replaces the contents of all
	// parallel lists with it.
	class LongTaskRecipesFromCatId extends AsyncTask<String, String, String> 
	{
		private String Error = null;
		String msg,respStr;
		
		int statusCode = -1;
		
		Dialog dialog;
		String code;
		
		protected void onPreExecute() 
		{
			dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();
			
			
		}
		     
		@Override
		protected String doInBackground(String... arg0) 
		{
			 
			 HttpClient httpClient = new DefaultHttpClient();
			 httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
			
			 String url=null;
			 
			 Log.e("cookbookTypeId1",cookbookTypeId+"");
			 Log.e("RecipesFromCatId_type",type.length()+"");
			 
			 if(type.length()!=0)
			{
				 Log.e("notequal0",type.length()+"");
				 Log.e("cookbookTypeId",cookbookTypeId+"");
				// For example, cat_recipe_id 7 with type '3' gives
				// recipe?skip=0&take=50&cookbookid=7&itemSort=3, plus any typeId suffix.
				url= AppConstants.API_SERVER_URL + "recipe?skip=0&take=50&cookbookid="+cat_recipe_id+"&itemSort="+type+cookbookTypeId+"";
			}
			else
			{
				Log.e("equal0",type.length()+"");
				Log.e("cookbookTypeId",cookbookTypeId+"");
				url= AppConstants.API_SERVER_URL + "recipe?skip=0&take=50&cookbookid="+cat_recipe_id+""+cookbookTypeId+"";
			}
			
			 
			 // Turns the 0 or 1 left by a reset into 50, the skip of the second page, after the
			 // URL is built.
			 if(sizeMin==0)
	    			sizeMin++;
	    		
			 sizeMin=sizeMin*(50);
			 
			 
			 HttpGet httpget=new HttpGet(url);
			httpget.setHeader("Authorization", auth);
            
			try
			{
				HttpResponse resp=httpClient.execute(httpget);
				 
				statusCode = resp.getStatusLine().getStatusCode();
				 
				respStr=EntityUtils.toString(resp.getEntity());
				 
				System.out.println("OKAY!");
				Log.i("RecipesFromCatId", respStr);
				
			}
			catch(Exception e) 
			{
				Error = e.getMessage();
				 
				try{
					dialog.cancel();
				}
				catch(Exception e1){}
				
				 
			}
			
			return respStr;
		}

		@Override
		protected void onPostExecute(final String result)
		{
			 dialog.cancel();
			  
			 
			 try
			 {
			    // The parse below still runs on the response after the login screen is started.
			    if (statusCode ==401) 
			    {
					preferences.edit().putString("auth","").commit();
					
					Intent intent = new Intent(context, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
					
					getActivity().startActivity(intent);
				}
			    
				JSONObject  jsonobj = new JSONObject(result);  
			    
				if (jsonobj.getInt("ApiResultStatus") == 0) 
			    {						
					
					Cursor c = dbHelper.getcookbookWithServerid(user_email, cat_recipe_id);
			    	if (c.moveToFirst())
					{
						c.getInt(0);
						 
					}
					
					if (c != null && !c.isClosed()) 
						c.close();
					
					
					// All parallel lists are cleared together. Entry i of each list, including
					// rowSelection and image_url, must describe the same recipe, because the adapters
					// and index rely on shared positions.
					allDataList.clear();
					arrayListId.clear();
					arrayListcbname.clear();
					arrayListDate.clear();
					arrayListtype.clear();
					description.clear();
					rowSelection.clear();
					image_url.clear();
					
					JSONArray jArry = jsonobj.getJSONArray("Result");
					
					if( jArry.length() == 0) {
						Toast.makeText(getActivity(), "No Recipes found.", Toast.LENGTH_LONG).show();
			    	}
					
					imagethumburl=new String[jArry.length()];
					
			    	for (int i = 0; i < jArry.length(); i++) 
			        {
			    		jsonobj=jArry.getJSONObject(i);
			    		 
			    		jsonobj.optString("Name");
			    		
			    		
			    		arrayListId.add(jsonobj.optString("Id"));
			    		arrayListcbname.add(jsonobj.optString("Name"));
			    		arrayListtype.add(0);
			    		// optString gives an empty string for a missing ThumbnailUrl, so such a
			    		// recipe gets SERVER_URL alone and the lists stay the same length.
			    		image_url.add(AppConstants.SERVER_URL+jsonobj.optString("ThumbnailUrl"));
			    		rowSelection.add(new Data("NOT SELECT",false,false));
			    		
			    		//Set date
			    		String uiSDate = jsonobj.optString("LastModified");
			    		// A missing LastModified gives an empty string; the conversion is skipped
			    		// and the date stays empty.
			    		if(uiSDate.length() > 0)
			    			uiSDate = com.torlaza.raltaria.other.Utils.convertToLocalTimeFromUTC(uiSDate);								
			    		String str_date = uiSDate.split("T")[0];
			    		arrayListDate.add(str_date);
			    		
			    		HashMap<String, Object> recipe = new HashMap<String, Object>();						
			    		recipe.put("id", jsonobj.optString("Id"));		
			    		recipe.put("name", jsonobj.optString("Name"));
			    		recipe.put("type", 0);
			    		recipe.put("date", com.torlaza.raltaria.other.Utils.convertDateFormat(str_date));	
			    		// The offline date sort reads the full local time, also of rows loaded online.
			    		recipe.put("dateForOffline", uiSDate);
			    	    		
			    		allDataList.add(recipe);
						
						String imagetag = "";
						
						if (imagetag != null) 
						{
							String imgUrl = AppConstants.SERVER_URL+imagetag;
							
							String values[]={imgUrl, jsonobj.optString("Id")};
						}
			        }			    	
			    	
			    	picadapter=new RecipeLazyImageLoadAdapter(getActivity(), image_url,arrayListId, arrayListcbname, linearLayoutTop, header_more_icon_LinearLayout,typeId);
			    	
			    	picadapter.setCallbackListener(new RecipeLazyImageLoadAdapter.CallbackListener2() 
					{							
						@Override
						public void onItemSelected(String recipeTitle) 
						{
							 
						}
					});
			    	
			    	picgridView.setAdapter(picadapter);
			    	
			    	picgridView.setAdapter(picadapter);
			    	
			    	int currentPosition = listView_title.getFirstVisiblePosition();
			    	adapter = new MyRecipeAdapter(getActivity(), allDataList,arrayListId,arrayListcbname,arrayListtype,arrayListDate,listView_title,getActivity(),rowSelection,typeId);
			        
			    	listView_title.setAdapter(adapter); 
			        listView_title.setSelectionFromTop(currentPosition + 1, 0);
			        
			        // Only a full first page shows the load buttons.
			        if(allDataList.size()>=sizeMax)
			    	{
			    		if(pic_or_title.equalsIgnoreCase("picture"))
			    			button_more.setVisibility(View.VISIBLE);
			    		
			    		btnLoadMore.setVisibility(View.VISIBLE);
			    	}
			    	else
			    	{
			    		btnLoadMore.setVisibility(View.GONE);
			    		button_more.setVisibility(View.GONE);
			    	}
			        //Return list to up and set the order down
			        if(allDataList.size()==0)
			        {
			        	order_flag=false;
			        	titleNameImgVw.setBackgroundResource(R.drawable.arrow_icon);
			        	
			        }
			    	
			    	adapter.setCallbackListener(new MyRecipeAdapter.CallbackListener() 
					{							
						@Override
						public void onItemSelected(String recipeTitle) 
						{
							linearLayoutTop.setVisibility(View.VISIBLE);
							header_more_icon_LinearLayout.setBackgroundResource(R.drawable.header_other_layout);
							toplayout=true;
							
							// The long-pressed row is the one the adapter marked in rowSelection, so
							// duplicate titles still give the chosen row.
							for (int i =0; i <arrayListcbname.size(); i++)
							{
								if (rowSelection.get(i).isSelected())
								{
									index=i;
								}
							}						 
						}
					});
			    	
			    	 
			    	
			    }   			    	
		     
			   } 
			 	catch (JSONException e) 
			   	{
					e.printStackTrace();
				}
				catch (Exception e) 
				{							
					e.printStackTrace();			
				}	
			
		}
	}

	
	// Deletes the selected recipe on the server, then removes its local rows and reloads the list.
	// The id comes from arrayListId in picture mode or from allDataList's 'id' in title mode, both
	// at index.
	class LongTaskRecipeDelete extends AsyncTask<String, String, String> 
	{
		private String Error = null;
		String msg,respStr;
		
		int statusCode = -1;
		
		Dialog dialog;
		String code;
		
		protected void onPreExecute() 
		{
			dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();
			
			
		}
		     
		@Override
		protected String doInBackground(String... arg0) 
		{
			 HttpClient httpClient = new DefaultHttpClient();
			 httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
			
			 String url=null;
			 
			 // index must still point at the row that was confirmed; the lists must not be
			 // reloaded between the confirmation and this read.
			 if(pic_or_title.equals("picture"))
			 {
				 url= AppConstants.API_SERVER_URL + "recipe/"+arrayListId.get(index);
			 }
			 else
			{
				HashMap<String, Object> mapData=(HashMap<String, Object>) allDataList.get(index);
				
				
				url= AppConstants.API_SERVER_URL + "recipe/"+mapData.get("id");
			}
			 
			 HttpDelete httpdelete=new HttpDelete(url);
			 httpdelete.setHeader("Authorization", auth);
            
			 try
			 {
				HttpResponse resp=httpClient.execute(httpdelete);
				 
				statusCode = resp.getStatusLine().getStatusCode();
				 
				respStr=EntityUtils.toString(resp.getEntity());
				 
				System.out.println("OKAY!");
				Log.i("CookBookDelete", respStr);
				 
			 }
		  	 catch(Exception e) 
			 {
				Error = e.getMessage();
				 
				try
				{
					dialog.cancel();
				}
				catch(Exception e1){}
				
				 
			 }
			
			 return respStr;
		}

		@Override
		protected void onPostExecute(final String result)
		{
			 dialog.cancel();
			 
			 // Only 401, 404 and 200 are handled; any other status only closes the dialog.
			 if (statusCode ==401) 
			 {
				preferences.edit().putString("auth","").commit();
				
				Intent intent = new Intent(context, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
				
				getActivity().startActivity(intent);
			 }
			 else if (statusCode ==404) 
			 {
				 // 404 is reported as missing permission, and the list reloads so it shows the
				 // server's current state.
				 Toast.makeText(getActivity(), "You don't have permission's to delete this recipe.", Toast.LENGTH_LONG).show();
				 	
				 if(cat_recipe_id==0)
				 {					 					 
					new LongTaskRecipes().execute();					
				 }
				 else if(cat_recipe_id!=0)
				 {					 	
					 	new LongTaskRecipesFromCatId().execute();
				 }
				
			 }
			 else if (statusCode ==200) 
			 {											
				 	// The reload starts again from the first page.
				 	sizeMin=1;
				 	sizeMax=50;
				 	click=1;
				 	
				 	String rec_id;
				 	
				 	if(pic_or_title.equals("picture"))
					 {
						rec_id=(String) arrayListId.get(index);
					 }
					 else
					 {
							HashMap<String, Object> mapData=(HashMap<String, Object>) allDataList.get(index);
							 
							rec_id=(String) mapData.get("id");
					 }
				 	
				 	// Parses the server id as text; a value that is not a number throws here,
				 	// after the server delete has already succeeded.
				 	int recipeServerId=Integer.parseInt(rec_id);
				 	
				 	try{
				 
						
					 	 // The last matching row's id is kept; with no matching row local_id stays
					 	 // 0.
					 	 Cursor c = dbHelper.getReceipeLocalId(recipeServerId);	
						 int local_id=0;
						 if (c.moveToFirst())
						 {						
							 	do {	
							 		local_id=c.getInt(0);
							 		
							 	} while(c.moveToNext());
						 }			

				 	
					 	 // The recipe's child rows are removed by local id before the recipe row
					 	 // itself is removed by server id.
					 	 dbHelper.deleteRecipe2Ingredient(user_email, local_id);
					 	 dbHelper.deleteRecipe3Instruction(user_email, local_id);
					 	 dbHelper.deleteRecipe4MoreInfo(user_email, local_id);
					 	 dbHelper.deleteCategoryData(user_email, local_id);					 					 	 	
					 	 dbHelper.deleteRecipeFromServerid(user_email, recipeServerId);


						 
				 	}
				 	catch (Exception e) {
						e.printStackTrace();
					 	}
				 
				 	// After a delete the quota is refreshed as well, so the next add sees the
				 	// lower stored count.
				 	if(cat_recipe_id==0)
					 {
						new AccountDetailTask().execute();
						
						new LongTaskRecipes().execute();
						
						Toast.makeText(getActivity(), "Your recipe deleted", Toast.LENGTH_LONG).show();						
					 }
					 else if(cat_recipe_id!=0)
					 {
						 new AccountDetailTask().execute();
						  new LongTaskRecipesFromCatId().execute();
					      Toast.makeText(getActivity(), "Your recipe deleted", Toast.LENGTH_LONG).show();						
					 }
			
				}
			}
		}


	/*****************************************************************************
	 * CLASS THAT MAKES A GET REQUEST TO SEARCH RECIPES ON SEARCH BOX
	 ******************************************************************************/

	class LongTaskRecipesOnSearch extends AsyncTask<String,String,String> {

		String respStr;
		private String Error = null;
		String code,msg;
		Dialog dialog;
		int statusCode=-1;

		@Override
		protected void onPreExecute() {
			dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();   

		}

		@Override
		protected String doInBackground(String... args) {

			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
			String url = "";
			
			//if request comes from cookbook section then filtercookbookid is equal to cat_recipe_id
			if(ActivityBack.equals("cookbook"))
			{
				cookbookToBeSearched = "" + cat_recipe_id;
				filtercookbookid  = cat_recipe_id;
			}
			
			// The advanced search's 1 and the reset's 0 both mean the first page, skip 0.
			if(sizeMin == 1)
				sizeMin = 0;
			
			// The encoded text goes into a local value, so each page encodes the typed text once.
			String filterText = recipeToBeSearched;
			try {
				if(!recipeToBeSearched.equals(""))
					filterText = URLEncoder.encode(recipeToBeSearched, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Seven branches, one for each non-empty combination of text, cookbook and category;
			// with all three empty url stays empty.
			if(!recipeToBeSearched.equals("") && !cookbookToBeSearched.equals("") && !categoriesToBeSearched.equals("")){
				url=AppConstants.API_SERVER_URL + "recipe?skip=" + sizeMin + "&take=50&filterText="+filterText+"&cookbookId="+filtercookbookid+"&categoryId="+filtercategoryid+cookbookTypeId;
			}	
			else if(!recipeToBeSearched.equals("") && cookbookToBeSearched.equals("") && categoriesToBeSearched.equals("")){
				url=AppConstants.API_SERVER_URL + "recipe?skip=" + sizeMin + "&take=50&filterText="+filterText+cookbookTypeId;
			}
			else if(recipeToBeSearched.equals("") && !cookbookToBeSearched.equals("") && categoriesToBeSearched.equals("")){	
				url=AppConstants.API_SERVER_URL + "recipe?skip=" + sizeMin + "&take=50"+"&cookbookId="+filtercookbookid+cookbookTypeId;
			}
			else if(recipeToBeSearched.equals("") && cookbookToBeSearched.equals("") && !categoriesToBeSearched.equals("")){
				url=AppConstants.API_SERVER_URL + "recipe?skip=" + sizeMin + "&take=50"+"&categoryId="+filtercategoryid+cookbookTypeId;
			}	
			else if(!recipeToBeSearched.equals("") && !cookbookToBeSearched.equals("") && categoriesToBeSearched.equals("")){
				url=AppConstants.API_SERVER_URL + "recipe?skip=" + sizeMin + "&take=50&filterText="+filterText+"&cookbookId="+filtercookbookid+cookbookTypeId;
			}
			else if(!recipeToBeSearched.equals("") && cookbookToBeSearched.equals("") && !categoriesToBeSearched.equals("")){
				url=AppConstants.API_SERVER_URL + "recipe?skip=" + sizeMin + "&take=50&filterText="+filterText+"&categoryId="+filtercategoryid+cookbookTypeId;
			}	
			else if(recipeToBeSearched.equals("") && !cookbookToBeSearched.equals("") && !categoriesToBeSearched.equals("")){
				url=AppConstants.API_SERVER_URL + "recipe?skip=" + sizeMin + "&take=50"+"&cookbookId="+filtercookbookid+"&categoryId="+filtercategoryid+cookbookTypeId;
			}	

			// After the URL is built, a first page leaves sizeMin at 50; a page reached through
			// load-more starts at 50 or more and leaves 2500 or more.
			if(sizeMin == 0)
				sizeMin++;
			sizeMin = sizeMin * 50;
			Log.e("URL", url);
			HttpGet httpget = new HttpGet(url);
			httpget.setHeader("Authorization",auth);
			try {			
				HttpResponse response = httpClient.execute(httpget);			
				statusCode=response.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(response.getEntity());
				System.out.println("OKAY!");
				Log.i("RecipesOnSearch",respStr);
			} catch(Exception e) {
				this.Error = e.getMessage();
				try{dialog.cancel();}catch(Exception e2){}
			}	
			return respStr;
		}

		@Override
		protected void onPostExecute(String response) { 
			try {	
				if(statusCode == 401) {
					preferences.edit().putString("auth", "").commit();
					Intent intent = new Intent(context, LoginActivity.class);	    	
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
							Intent.FLAG_ACTIVITY_CLEAR_TASK);
					getActivity().startActivity(intent);
					}
				
				JSONObject object = new JSONObject(response);

				// status 0 means success
				if(object.getInt("ApiResultStatus") == 0) {

					Log.e("tamaño minimo", sizeMin + "");
					// sizeMin is 50 only after a first-page request, so only then are the lists
					// cleared; later pages are appended.
					if(sizeMin <= 50){
						allDataList.clear();
						arrayListId.clear();
						arrayListcbname.clear();
						arrayListDate.clear();
						arrayListtype.clear();
						description.clear();
						rowSelection.clear();
						image_url.clear();
					}					
					JSONArray result =object.getJSONArray("Result");// get jsonarray of array 
					if(result.length()==0){
						Toast.makeText(getActivity(), "No Recipes found.", Toast.LENGTH_LONG).show();
					}	

					// Thumbnail URLs of this page only, indexed by the position in the response.
					imagethumburl = new  String[result.length()];
					for(int i = 0; i < result.length(); i++) {
						object = result.getJSONObject(i);
						arrayListId.add(object.getString("Id")); 

						arrayListcbname.add(object.getString("Name")); 
						arrayListtype.add(0);   
						rowSelection.add(new Data("NOT SELECT", false, false));


						String sdate=object.getString("LastModified");
						String local_sdate=com.torlaza.raltaria.other.Utils.convertToLocalTimeFromUTC(sdate);
						String[] arrLocalDateTime=local_sdate.split("T");
						String str_date=arrLocalDateTime[0];
						arrayListDate.add(str_date);

						HashMap map = new HashMap();	        
						map.put("id",object.getString("Id"));
						map.put("name",object.getString("Name"));
						map.put("type",0);
						map.put("date",com.torlaza.raltaria.other.Utils.convertDateFormat(str_date));
						map.put("dateForOffline",local_sdate);
						allDataList.add(map);


						try {
							String imagetag=object.getString("ThumbnailUrl");
							// A record without a thumbnail adds an empty entry, so image_url
							// stays in line with arrayListId.
							if(imagetag!=null) {
								imagethumburl[i] = AppConstants.SERVER_URL+imagetag;			
								image_url.add(AppConstants.SERVER_URL+imagetag);

							}
							else {
								imagethumburl[i] = "";
							}
						}
						catch(Exception e) {
							imagethumburl[i] = "";
							image_url.add("");
						}	

					}

					picadapter=new RecipeLazyImageLoadAdapter(getActivity(), image_url,arrayListId,arrayListcbname,linearLayoutTop,header_more_icon_LinearLayout,typeId);
					picgridView.setAdapter(picadapter);
					picadapter.setCallbackListener(new RecipeLazyImageLoadAdapter.CallbackListener2(){
						@Override
						public void onItemSelected(String value) {

						}
					});

					adapter=new MyRecipeAdapter(getActivity(),allDataList, arrayListId,arrayListcbname,arrayListtype,arrayListDate, listView_title, getActivity(),rowSelection,typeId);
					listView_title.setAdapter(adapter);
					// Runs 500 ms later, after the list has laid out. Once the footer button has
					// been used, it scrolls toward the middle: with 100 names it scrolls to
					// position 60.
					listView_title.postDelayed(new Runnable() {
						public void run() { 
							if(clickInLoadMore!=0){
								listView_title.smoothScrollToPosition(arrayListcbname.size()/2+10);
							}
						}
					}, 500);

					
					
				// The buttons stay only while every page so far was full.
				if(allDataList.size() >= sizeMax) 
					{
						
						if(pic_or_title.equalsIgnoreCase("picture")){
							button_more.setVisibility(Button.VISIBLE);
						}
						

						btnLoadMore.setVisibility(Button.VISIBLE);
					}
					else
					{
						btnLoadMore.setVisibility(Button.GONE);
						button_more.setVisibility(Button.GONE);
					}
					if(allDataList.size()==0)
					{
						order_flag=false;
						titleNameImgVw.setBackgroundResource(R.drawable.arrow_icon);
					}
					adapter.setCallbackListener(new MyRecipeAdapter.CallbackListener(){ 
						@Override
						public void onItemSelected(String value) {
							linearLayoutTop.setVisibility(View.VISIBLE); 

							header_more_icon_LinearLayout.setBackgroundResource(R.drawable.header_other_layout);
							toplayout=true;
							// Finds the long-pressed row, which the adapter marked in rowSelection, so
							// duplicate names still give the chosen one.
							for (int i=0;i<arrayListcbname.size();i++) {
								if(rowSelection.get(i).isSelected()){
									index=i; 
								}
							}
						}});
				}
			} catch (JSONException e) { e.printStackTrace(); }
			catch(Exception e){e.printStackTrace();} 
			finally {
				// The dialog is closed in finally, so it also closes when parsing fails.
				dialog.cancel();
			}
		}
	}

	
	// Loads the first page (skip 0) of all the user's recipes, with the sort code and type suffix,
	// and replaces the contents of all parallel lists.
	class LongTaskRecipes extends AsyncTask<String, String, String> 
	{
		String respStr;
		private String  Error = null;
		int statusCode = -1;
		String code,msg;
		Dialog dialog;

		protected void onPreExecute() 
		{
			dialog = new Dialog(getActivity(),R.style.CustomDialogTheme);
	    	dialog.setContentView(R.layout.progress);
	    	dialog.setCancelable(false);
	    	dialog.show();
		}

		protected String doInBackground(String... urls) 
		{
			// Create connection
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					System.getProperty("http.agent"));
		
			String url = null;
			Log.e("type", type.length() + "");
			// For example, type '1' with typeId 3 gives
			// recipe?skip=0&take=50&itemSort=1&cookbookTypeId=3.
			if (type.length() != 0) {
				Log.e("type", type + "");
				url = AppConstants.API_SERVER_URL + "recipe?skip=0&take=50&itemSort=" + type
						+ cookbookTypeId;
			} else {
				Log.e("type", type + "");
				url = AppConstants.API_SERVER_URL + "recipe?skip=0&take=50" + cookbookTypeId;
			}
			// Turns the 0 or 1 left by a reset into 50, the skip of the second page.
			if (sizeMin == 0) {
				sizeMin++;
			}
			sizeMin = sizeMin * 50;
			HttpGet httpget = new HttpGet(url);
			
				   httpget.setHeader("Authorization",auth);
				   try 
				   {
				   HttpResponse resp = httpClient.execute(httpget);
				   statusCode = resp.getStatusLine().getStatusCode();
				  			   
				   respStr = EntityUtils.toString(resp.getEntity());
				   System.out.println("OKAY!");
				   Log.i("LongTaskRecipes",respStr);
		
			   } catch (Exception ex) 
			   {
				   Error = ex.getMessage();
				   try{dialog.cancel();}catch(Exception ex2){}
			   }

			return respStr;
		}

		protected void onPostExecute(String result) 
		{
			try 
			{
				// The parse below still runs on the response after the login screen is started.
				if(statusCode == 401)
				{
					preferences
					.edit()
					.putString(
							"auth",
							"").commit();
			Intent login = new Intent(
					context, LoginActivity.class);
			login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(login);
				}

				JSONObject jsonObj = new JSONObject(result);
				int ApiResultStatus = jsonObj.getInt("ApiResultStatus");

				if (ApiResultStatus == 0) 
				{
					// The lists are cleared only after a successful status, so a failed request
					// keeps the previous rows.
					allDataList.clear();
					arrayListId.clear();
					arrayListcbname.clear();
					arrayListDate.clear();
					arrayListtype.clear();
					description.clear();
					rowSelection.clear();
					image_url.clear();

					JSONArray recipelist = jsonObj.getJSONArray("Result");

					if (recipelist.length() == 0) 
					{
						Toast.makeText(getActivity(),
								"No Recipes found.", Toast.LENGTH_LONG)
								.show();
					}

					imagethumburl = new String[recipelist.length()];

					for (int i = 0; i < recipelist.length(); i++) 
					{
						JSONObject recipeobj = recipelist
								.getJSONObject(i);

						arrayListId.add(recipeobj
								.getString("Id"));
						arrayListcbname.add(recipeobj
								.getString("Name"));
						arrayListtype.add(0);
						rowSelection.add(new Data("NOT SELECT",false,false));
							
								String sdate = com.torlaza.raltaria.other.Utils
										.convertToLocalTimeFromUTC(recipeobj
												.getString("LastModified"));
								String str_date = sdate.split("T")[0];
								arrayListDate.add(str_date);
								HashMap map = new HashMap();
								map.put("id", recipeobj
										.getString("Id"));
								map.put("name",recipeobj.getString("Name"));
								map.put("type", 0);
								map.put("date",
										com.torlaza.raltaria.other.Utils
												.convertDateFormat(str_date));
								map.put("dateForOffline", sdate);
								allDataList.add(map);

						try 
						{
							String imagetag = recipeobj
									.getString("ThumbnailUrl");
							if(imagetag!=null)
							{
							imagethumburl[i] = AppConstants.SERVER_URL
									+ imagetag;
							image_url.add(AppConstants.SERVER_URL
									+ imagetag);
							}
							else
							{
								imagethumburl[i] = "";
							}
						} catch (Exception ex) 
						{
							imagethumburl[i] = "";
							// An empty entry keeps image_url in line with the ids and names.
							image_url.add("");
						}
					}

					picadapter = new RecipeLazyImageLoadAdapter(
							getActivity(), image_url, arrayListId,
							arrayListcbname,linearLayoutTop,header_more_icon_LinearLayout,typeId);
					picgridView.setAdapter(picadapter);
					picadapter.setCallbackListener(new RecipeLazyImageLoadAdapter.CallbackListener2() 
							{
                              @Override
                           	 public void onItemSelected(String value)
                            {	
                           	 
                            }
                            });

					adapter = new MyRecipeAdapter(
							getActivity(), allDataList, arrayListId,
							arrayListcbname, arrayListtype, arrayListDate,
							listView_title, getActivity(), rowSelection,typeId);
					listView_title.setAdapter(adapter);

					// Only a full first page of 50 shows the load buttons.
					if (allDataList.size() >= sizeMax) 
					{
						if (pic_or_title.equalsIgnoreCase("picture")) {
							button_more.setVisibility(View.VISIBLE);
						}
						btnLoadMore.setVisibility(View.VISIBLE);
					} else
					{
						btnLoadMore.setVisibility(View.GONE);
						button_more.setVisibility(View.GONE);
					}
					// An empty result resets the name sort to its first state.
					if (allDataList.size() == 0) 
					{
						order_flag = false;
						titleNameImgVw.setBackgroundResource(R.drawable.arrow_icon);
					}
					adapter.setCallbackListener(new MyRecipeAdapter.CallbackListener()
					{

						@Override
						public void onItemSelected(String value) 
						{
							linearLayoutTop.setVisibility(View.VISIBLE);
							header_more_icon_LinearLayout.setBackgroundResource(R.drawable.header_other_layout);
							toplayout=true;
							for(int i = 0;i<arrayListcbname.size();i++) 
							{
								if(rowSelection.get(i).isSelected()) 
								{
									index = i;
									}
							}
						}
						 
	                });
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
			catch (Exception ex) 
			{
				ex.printStackTrace();
			}
			finally
			{
			dialog.cancel();
			}
		}
	}
}
