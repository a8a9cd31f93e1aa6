package com.torlaza.raltaria;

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

/**
 * Recipe list screen. The constructors restore the title or picture view mode
 * after returning from the recipe detail screen and store the supplied arguments.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class FragmentMyRecipes extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	// These are static, so every instance shares them; each constructor overwrites cat_recipe_id
	// and the last one built wins.
	public static int index = -1, PAGESIZE=0, cat_recipe_id, recipie_id_frm, recipe_id;
	static Context context;
	public static ArrayList<Data> country = new ArrayList();
	public static String cat_recipe_name = "";
	static String pic_or_title = "";
	public static String recipe_name, from = "", recipe_name_from = "";

	public static int id_recipie = 0;

	public static boolean toplayout;
	static String picOrTitleCookBook = "";
	static boolean visitedFragmentMyRecipes;
	ArrayList allDataList = new ArrayList();
	String[] imagethumburl;
	ArrayList image_url = new ArrayList();
	ArrayList image_offline = new ArrayList();
	ArrayList arrayListId1 = new ArrayList();
	ArrayList<String> arrayListcbname1 = new ArrayList<String>();
	ArrayList arrayListId = new ArrayList();
	ArrayList<String> arrayListcbname = new ArrayList<String>();
	ArrayList<String> arrayListDate = new ArrayList<String>();
	ArrayList<Integer> arrayListtype = new ArrayList<Integer>();
	ArrayList<String> description = new ArrayList<String>();
	Animation animation;
	RelativeLayout recipeLayout;
	LinearLayout LinearLayoutEdit, LinearLayoutDelete, listLayout,
			linearLayout_title, linearLayoutTop;
	boolean order_flag, order_flag_date;
	RecipeLazyImageLoadAdapter picadapter;
	Button button_more, btn_back, btnLoadMore, btn_pic, btn_title, filterButton, hideButton;
	MyRecipeAdapter adapter;
	EditText searchEditText;
	EditText searchEditText2;
	EditText cookbookEditText;
	ImageView titleNameImgVw;
	ImageView offlineImageView;
	ImageView offlineImageViewTop;
	ImageView menu_pic_title_imgview;
	TextView menu_pic_title_Tv;
	TextView tvheader;
	ScrollView scrollView_pic;
	ListView listView, listView_title;
	GridView picgridView;
	Fragment fragment;
	RelativeLayout relativeLayout;
	CountDownTimer waitTimer;
	EditText categoriesEditText;
	private String categoriesToBeSearched;
	ImageView header_more_icon;
	RelativeLayout header_more_icon_LinearLayout;
	private String recipeToBeSearched;
	private String cookbookToBeSearched;
	RelativeLayout uperFooterLayout;
	ActionBar actionBar;
	DBHelper dbHelper;
	SharedPreferences preferences;
	String auth;
	private String tag;
	int filtercategoryid, filtercookbookid;
	int clickInLoadMore = 0;
	String type = "";
	String cookbookTypeId = "";
	int typeId = 0;
	int current_page = 1;
	int sizeMin = 1;
	int sizeMax = 50;
	int click = 1;
	int backFromDetailWithImageOrPicture = 0;

	public FragmentMyRecipes(Context context) {
		this.context = context;
		cat_recipe_id = 0;
		// Consumes the one-shot flag from the detail screen: clearing visitedFragmentDetailRecipe
		// and picOrTitle here means only the first fragment built after returning restores its
		// mode; later ones fall back to title view.
		if (FragmentDetailRecipe.visitedFragmentDetailRecipe && FragmentDetailRecipe.picOrTitle.equalsIgnoreCase("title")) {
			FragmentDetailRecipe.visitedFragmentDetailRecipe = false;
			FragmentDetailRecipe.picOrTitle = "";
			pic_or_title = "title";
			// 1 marks a return from detail in title mode, 2 in picture mode; it stays 0 when no
			// return was detected.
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
			// Without a pending return from the detail screen the list always opens in title mode.
			pic_or_title = "title";
		}
	}

	String readonly = "";

	public FragmentMyRecipes(Context context, int id_photo, String name,String from, String badFrom,
			String readOnly) {
		// Same return-from-detail check as the other constructors, run before the arguments are
		// stored so that the view mode is settled first.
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
		if(!badFrom.equalsIgnoreCase("true")){
			// context and from are static, so assigning them through this still changes the value
			// seen by every instance.
			this.context = context;
			cat_recipe_id = id_photo;
			cat_recipe_name = name;
			this.from = from;
			recipe_name_from = name;
			this.readonly = readOnly; 
			ActivityBack = from;
		}else{

			this.readonly = readOnly;
		}

		// This constructor starts the range at 0 instead of the field default of 1, and clears any
		// earlier search text.
		sizeMin = 0;
		recipeToBeSearched = "";
	}

	String ActivityBack = "";
	int storedRecipes, allowedRecipes;
	String user_email;
	String searchflag = "normal";

	public FragmentMyRecipes(Context context, int typeId) {
		this.context = context;
		cat_recipe_id = 0;
		cookbookTypeId = "";
		this.typeId = typeId;

		// A typeId of 0 means no type filter and leaves cookbookTypeId empty; otherwise it becomes
		// a query fragment, e.g. typeId 3 gives "&cookbookTypeId=3".
		if (typeId != 0) {
			cookbookTypeId = "&cookbookTypeId=" + typeId;
		}

		Log.e("typd id_photo", "" + typeId);

		// Runs after typeId is stored; the mode check does not depend on the type filter.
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

		// Only this constructor and the four-argument-plus one set from; the others leave the
		// shared static value as it was.
		this.from = from;
	}

}
