/*
 * Shows one recipe in detail and lets the user scale, share, delete or edit it, or send its
 * ingredients to a shopping list. onCreateView binds the views and click handlers, then fills the
 * shared FragmentCreateRecipe5.detailList from the server through LoadRecipeTask, or from the
 * local database through getOfflineData. Both routes end in getDetail, which splits that
 * seven-slot list into this fragment's fields and renders them. Scaling takes two steps: the
 * submit button builds scaled copies with scaleYieldAmount and scaleIngredient, which pass data
 * through shared fields rather than parameters, and the save icon then commits those copies to
 * memory and to the server or the local database. The AsyncTask inner classes do the HTTP work,
 * and most of them send the stored auth token and send a 401 reply to LoginActivity.
 */
package com.torlaza.raltaria;

import com.torlaza.raltaria.other.AppConstants;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaza.raltaria.other.DetailIngredientAdapter;
import com.torlaza.raltaria.other.DetailListAdapter;
import com.raltaria.database.DBHelper;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in package-private fields shared by the click handlers, the async tasks and the
 * scaling helpers, so a method's inputs and outputs are often fields rather than parameters; the
 * order in which those fields are set matters throughout.
 */
public class NewDetailFragment extends Fragment  {
	TextView recipeTitleTv, headerTv;
	TextView unitTv;
	TextView  ingredient_amountunitTv;
	Button backButton;
	Button btn1by2, btn2x, submitbtn;
	TextView servingTv, yieldTv, descriptionTv, cookbookTv, cuisineTv, amountTv,
	preparation_noteTv, preparation_sourceIdeaTv, preparation_prepTimeTv,
	preparation_cookTimeTv, preparation_totalTimeTv, preparation_sourceTv,
	preparation_copyrightTv, preparation_authorTv;
	// LinerLayout
	LinearLayout preplayout1, preplayout2, preplayout3, preplayout4,
	preplayout5, preplayout6, preplayout7, preplayout8;
	/**
	 * Scaled yield text built by scaleYieldAmount, such as "4 1/2" or "18"; the save icon copies
	 * it into firstList slot 3, and both save paths send it as the yield.
	 */
	String yield_Amount_For_Scaling = "";
	LinearLayout LinearLayoutscaleTo, LinearLayoutscaleMenu, LinearLayoutDelete;
	RelativeLayout header_more_icon_LinearLayout;
	EditText servingEditText, scaletoEditText;
	/**
	 * Raw "Scale to" text captured at submit; the save icon later writes it into firstList slot 5
	 * and tests its length, so it must still hold the submitted value when save is pressed.
	 */
	String scaleto = "";
	/**
	 * serv is the original servings that the scaling helpers divide by and scal is the target they
	 * multiply by; the submit handler sets both before any helper runs and forces serv to at least
	 * 1.
	 */
	double scal = 0, serv = 0, yield_Amount_double_For_Scaling = 0;
	ListView ingredientListview, instrationListview, categoryListview;
	SocialAuthAdapter adapter;
	ImageView header_more_icon, save_icon;
	LinearLayout linearLayoutTop, linearLayoutAddtolList;
	/**
	 * True while the header overflow menu (linearLayoutTop) is open; the header icon click toggles
	 * it, and showAddToListDialog resets it to false.
	 */
	boolean toplayout;
	/**
	 * The server's ReadOnly text for this recipe, or "false" for an offline copy; the scale,
	 * delete and five edit handlers act only when it is "false" in any case, or empty.
	 */
	String readonly = "";
	ActionBar actionBar;
	SharedPreferences preferences;
	int recipe_id;
	String recipe_name;
	/**
	 * Whole-number part of the last submitted scale-to value; getOfflineData multiplies decimal
	 * amounts by it only while checkButton is true.
	 */
	public int amount = 1;
	public boolean checkButton = false;
	DBHelper dbHelper;
	ImageView recipe_ImageView, hightlightEditImgView, ingredientsEditBtn,
	intructionsEditBtn, preparationTimeEditBtn, categoriesEditBtn;
	Context mContext;
	LinearLayout linearLayoutForDetails;
	public boolean submitButtonClicked = false;
	/**
	 * Scaled ingredient maps built by the submit handler and shown before saving; each submit
	 * clears it, and the save icon copies its maps into ingredientList.
	 */
	ArrayList newIngredientListOnSubmit = new ArrayList();
	int storedRecipes;
	String offLine = "";
	/**
	 * Fractions allowed in scaled amounts; when a scaled remainder's fraction text is not in this
	 * list, the helpers keep a decimal instead.
	 */
	List<String> commonFractionArrayList = new ArrayList<String>();
	ArrayList firstList, instructionsList, RecipeImagesList, CategoriesList,
	CookbooksList, CuisineList;
	String user_email, ing_amount_no_String;
	/**
	 * Static, so it is shared across instances and read by other code; holds the ingredient maps
	 * (ing_id, ing_text, ing_code, ing_amount as a Double, ing_frac_amount, ing_Unit, preparation)
	 * of the recipe now shown.
	 */
	public static ArrayList ingredientList;
	ArrayList scaleIngredientList;
	/**
	 * yield_Amount and yield_Unit hold the displayed yield set by getDetail; fracAmount is the
	 * fraction text that scaleIngredient reads and rewrites for the row being scaled.
	 */
	String fracAmount, yield_Unit, yield_Amount;
	/**
	 * ing_amount_no is the decimal amount scaleIngredient reads and rewrites for the current row;
	 * remByd1 is the part below one whole found while reducing a fraction result.
	 */
	double remByd1, ing_amount_no;
	/**
	 * Fraction text of the remainder from the last scaling step; each branch sets it and then
	 * tests it against commonFractionArrayList.
	 */
	String fractionForRemByD1;
	/**
	 * Whole part of the last scaled value, taken from the text before its decimal point; 0 when
	 * the value is below one.
	 */
	int wholeNumber;
	/**
	 * Authorization header value read from preferences in onCreateView; each API task sends it,
	 * and a 401 reply clears the stored copy.
	 */
	String auth;
	/**
	 * Static, so the flag outlives this instance; the back button sets it before replacing this
	 * screen.
	 */
	static boolean visitedFragmentDetailRecipe;
	EditText edt_Item;
	/**
	 * Static copy of FragmentMyRecipes.pic_or_title, taken by the back button before leaving.
	 */
	static String picOrTitle = "";
	int rowIdOfSelectedItem;
	// The cookbook type (a collection or the blog cookbook) whose list opened the recipe; 0 for none.
	int typeId;
	/**
	 * Keeps the given context, recipe id and name, which onCreateView and every task use to build
	 * URLs, database queries and the header title.
	 */
	public NewDetailFragment(Context cont, int recipeId, String reciptName) {
		
		mContext = cont;
		recipe_id = recipeId;
		this.recipe_name = reciptName;

		// Listed in ascending order; only membership is tested, so order does not affect results.
		Collections.addAll(commonFractionArrayList, new String[]{"1/16",
			"1/8", "1/6", "1/4", "1/3", "3/8", "1/2", "5/8",
			"2/3", "3/4", "7/8"});
	}

	/**
	 * Builds the screen: binds views, sets up the action-bar menu and sharing, starts loading the
	 * recipe, and installs every click handler. The handlers then share state through this
	 * fragment's fields.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.my_item, container, false);
		// A retained fragment is not recreated on configuration changes, so the loaded lists and
		// the pending scaled list survive a rotation.
		setRetainInstance(true);
		// A retained screen outlives its activity: use the one it is shown in now.
		mContext = getActivity();
		// The auth token, email and stored-recipe count come from this private preferences file;
		// the email keys every local database query below.
		preferences = mContext.getSharedPreferences("raltaria",
				Context.MODE_PRIVATE);
		auth = preferences.getString("auth", "");
		user_email = preferences.getString("user_email", "");
		storedRecipes = preferences.getInt("storedRecipes", 0);
		dbHelper = new DBHelper(mContext);
		linearLayoutForDetails = (LinearLayout) rootView
				.findViewById(R.id.linearLayoutForDetails11);
		hightlightEditImgView = (ImageView) rootView
				.findViewById(R.id.hightlightEditBtn);
		ingredientsEditBtn = (ImageView) rootView
				.findViewById(R.id.ingredientsEditBtn);
		intructionsEditBtn = (ImageView) rootView
				.findViewById(R.id.intructionsEditBtn);
		preparationTimeEditBtn = (ImageView) rootView
				.findViewById(R.id.preparationTimeEditBtn);
		categoriesEditBtn = (ImageView) rootView
				.findViewById(R.id.categoriesEditBtn);
		instrationListview = (ListView) rootView
				.findViewById(R.id.intractionListview);
		categoryListview = (ListView) rootView
				.findViewById(R.id.categoriesListview);
		ingredientListview = (ListView) rootView
				.findViewById(R.id.ingredientListview);
		backButton = (Button) rootView.findViewById(R.id.btn_back);
		recipe_ImageView = (ImageView) rootView.findViewById(R.id.ImageView);
		descriptionTv = (TextView) rootView.findViewById(R.id.descriptionTv);
		servingTv = (TextView) rootView.findViewById(R.id.servingTv);
		yieldTv = (TextView) rootView.findViewById(R.id.yieldTv);
		cookbookTv = (TextView) rootView.findViewById(R.id.cookbookTv);
		cuisineTv = (TextView) rootView.findViewById(R.id.cuisineTv);
		headerTv = (TextView) rootView.findViewById(R.id.recite_HeaderTv);
		LinearLayoutscaleTo = (LinearLayout) rootView.findViewById(R.id.scaleLinearLayout);
		servingEditText = (EditText) rootView.findViewById(R.id.servingEditText);
		scaletoEditText = (EditText) rootView.findViewById(R.id.scaletoEditText);
		btn2x = (Button) rootView.findViewById(R.id.btn2x);
		btn1by2 = (Button) rootView.findViewById(R.id.btn1by2);
		submitbtn = (Button) rootView.findViewById(R.id.submitbtn);
		// Preperation Section
		preparation_noteTv = (TextView) rootView.findViewById(R.id.preparation_noteTv);
		preparation_sourceIdeaTv = (TextView) rootView.findViewById(R.id.preparation_sourceIdeaTv);
		preparation_prepTimeTv = (TextView) rootView.findViewById(R.id.preparation_prepTimeTv);
		preparation_cookTimeTv = (TextView) rootView.findViewById(R.id.preparation_cookTimeTv);
		preparation_totalTimeTv = (TextView) rootView.findViewById(R.id.preparation_totalTimeTv);
		preparation_sourceTv = (TextView) rootView.findViewById(R.id.preparation_sourceTv);
		preparation_copyrightTv = (TextView) rootView.findViewById(R.id.preparation_copyrightTv);
		preparation_authorTv = (TextView) rootView.findViewById(R.id.preparation_authorTv);

		preplayout1 = (LinearLayout) rootView.findViewById(R.id.prelinearLayout1);
		preplayout2 = (LinearLayout) rootView.findViewById(R.id.prelinearLayout2);
		preplayout3 = (LinearLayout) rootView.findViewById(R.id.prelinearLayout3);
		preplayout4 = (LinearLayout) rootView.findViewById(R.id.preplinearLayout4);
		preplayout5 = (LinearLayout) rootView.findViewById(R.id.preplinearLayout5);
		preplayout6 = (LinearLayout) rootView.findViewById(R.id.preplinearLayout6);
		preplayout7 = (LinearLayout) rootView.findViewById(R.id.preplinearLayout7);
		preplayout8 = (LinearLayout) rootView.findViewById(R.id.preplinearLayout8);
		// setCustomView has to run before the activity lookups below, because the header icons
		// live in the inflated custom view and not in rootView.
		actionBar = getActivity().getActionBar();
		actionBar.setCustomView(R.layout.custom_view_for_others);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		// Looked up on the activity rather than on rootView, since these views belong to the
		// action bar's custom view.
		header_more_icon = (ImageView) getActivity().findViewById(R.id.header_more_icon);
		save_icon = (ImageView) getActivity().findViewById(R.id.imageSave);
		linearLayoutTop = (LinearLayout) rootView.findViewById(R.id.linearLayoutTop);
		// The field named LinearLayoutDelete is bound to view LinearLayoutEdit, and
		// LinearLayoutscaleMenu to view LinearLayoutDelete; the handlers below follow the fields.
		LinearLayoutDelete = (LinearLayout) rootView.findViewById(R.id.LinearLayoutEdit);
		linearLayoutAddtolList = (LinearLayout) rootView.findViewById(R.id.LinearLayoutAddtoShoping);
		LinearLayoutscaleMenu = (LinearLayout) rootView.findViewById(R.id.LinearLayoutDelete);
		header_more_icon_LinearLayout = (RelativeLayout) getActivity()
				.findViewById(R.id.header_more_icon_LinearLayout);

		// The title is upper-cased from the name passed to the constructor, so it shows before any
		// data loads.
		headerTv.setText(recipe_name.toUpperCase());
		Button shareButton = (Button) rootView.findViewById(R.id.btn_share);
		// The adapter attaches a provider picker to the share button; the chosen provider's result
		// reaches ResponseListener.onComplete.
		adapter = new SocialAuthAdapter(new ResponseListener());
		adapter.addProvider(SocialAuthAdapter.Provider.FACEBOOK, R.drawable.facebook);
		adapter.addProvider(SocialAuthAdapter.Provider.TWITTER, R.drawable.twitter);
		adapter.addProvider(SocialAuthAdapter.Provider.EMAIL, R.drawable.email);
		adapter.enable(shareButton);
		// Working on header More Icon menu
		header_more_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// First tap shows the menu on a highlighted background; second tap clears the
				// background and hides the menu. The icon image is the same in both states.
				if (toplayout == false) {
					header_more_icon_LinearLayout
					.setBackgroundResource(R.drawable.header_other_layout);
					header_more_icon
					.setImageResource(R.drawable.header_more_icon);
					linearLayoutTop.setVisibility(View.VISIBLE);
					toplayout = true;
				} else {
					// setBackground exists only from API 16; older releases need the deprecated
					// setBackgroundDrawable, and null removes the highlight either way.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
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

		// execute the task

		if (!Utils.isInternetAvailable(mContext)) {
			// With no connection the recipe comes straight from the local database; otherwise
			// LoadRecipeTask fetches it. Both routes call getDetail to fill the views.
			getOfflineData();
		} else {
			new LoadRecipeTask().execute();
		}

		// Working with scale menu clicked
		LinearLayoutscaleMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Scaling is allowed only for editable recipes; readonly is compared without
					// case, so "False" also passes.
					if (readonly.equalsIgnoreCase("false")
							|| readonly.equalsIgnoreCase("")) {
						// Only a non-null but empty list gets the no-ingredients alert; a null
						// list falls through to opening the scale panel.
						if (ingredientList != null
								&& ingredientList.size() == 0) {

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
								header_more_icon_LinearLayout
								.setBackground(null);
							else
								header_more_icon_LinearLayout
								.setBackgroundDrawable(null);
							header_more_icon
							.setImageResource(R.drawable.header_more_icon);
							linearLayoutTop.setVisibility(View.GONE);
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									getActivity());
							// set title
							alertDialogBuilder.setTitle("Alert!");

							// set dialog message
							alertDialogBuilder
							.setMessage(
									"There are no ingredients to scale. Please add an ingredient first.")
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

							// create alert dialog
							AlertDialog alertDialog = alertDialogBuilder
									.create();

							// show it
							alertDialog.show();

						} else {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
								header_more_icon_LinearLayout
								.setBackground(null);
							else
								header_more_icon_LinearLayout
								.setBackgroundDrawable(null);
							header_more_icon
							.setImageResource(R.drawable.header_more_icon);
							linearLayoutTop.setVisibility(View.GONE);
							// Opens the scale panel and prefills the original servings from
							// firstList slot 5; "null", "0" or empty shows 1, as the servings
							// label does.
							LinearLayoutscaleTo.setVisibility(View.VISIBLE);
							if (firstList.get(5).toString().equals("null")
									|| firstList.get(5).toString().equals("0")
									|| firstList.get(5).toString()
									.equals(""))
								servingEditText.setText("1");
							else
								servingEditText.setText(firstList.get(5)
										.toString());
						}
					} else {

						// Read-only recipes get this alert, and the panel stays closed.
						String msg = "You Don't have permission to scale this recipe";
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								getActivity());

						// set title
						alertDialogBuilder.setTitle("Alert!");

						// set dialog message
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

						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder
								.create();
						// show alert
						alertDialog.show();
					}
				} catch (Exception e) {

				}
			}
		});
		// On clicking Add to shoping List
		linearLayoutAddtolList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAddToListDialog();
			}
		});
		// Working with delete menu clicked
		LinearLayoutDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting needs a connection, because it only happens through the server's DELETE
				// call; offline users get the alert at the bottom instead.
				if (Utils.isInternetAvailable(getActivity())) {
					try {
						if (readonly.equalsIgnoreCase("false")
								|| readonly.equalsIgnoreCase("")) {
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									getActivity());
							alertDialogBuilder.setTitle("Are you sure?");
							// set dialog message
							alertDialogBuilder
							.setMessage(
									"Click 'Yes' to Delete '"
											+ recipe_name + "'!")
											.setCancelable(false)
											.setPositiveButton(
													"Yes",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {

															dialog.dismiss();
															linearLayoutTop
															.setVisibility(View.GONE);
															// Connectivity is checked again here because it can
															// drop while the confirmation dialog is open.
															if (Utils
																	.isInternetAvailable(mContext)) {
																new LongTaskRecipeDelete()
																.execute();
															} else {
																Toast.makeText(
																		mContext,
																		"Please connect internet.",
																		Toast.LENGTH_LONG)
																		.show();
															}

														}
													})
													.setNegativeButton(
															"No",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int id) {

																	// Declining closes the menu and clears the header
																	// highlight, but toplayout is left as it was.
																	dialog.cancel();
																	linearLayoutTop
																	.setVisibility(View.GONE);
																	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
																		header_more_icon_LinearLayout
																		.setBackground(null);
																	else
																		header_more_icon_LinearLayout
																		.setBackgroundDrawable(null);

																}
															});

							// create alert dialog
							AlertDialog alertDialog = alertDialogBuilder
									.create();

							// show it
							alertDialog.show();
						} else {
							String msg = "You Don't have permission to edit this recipe";
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									getActivity());

							// set title
							alertDialogBuilder.setTitle("Alert!");

							// set dialog message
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

							// create alert dialog
							AlertDialog alertDialog = alertDialogBuilder
									.create();
							// show alert
							alertDialog.show();
						}
					} catch (Exception e) {
					}
				} else {
					// Shown when there is no connection at all, before any permission check.
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							getActivity());

					// set title
					alertDialogBuilder.setTitle("Alert!");

					// set dialog message
					alertDialogBuilder
					.setMessage(
							"You are currently offline. Recipes can only be deleted in online mode.")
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
					// show alert
					alertDialog.show();

				}
			}
		});
		// Doubles the original servings into the Scale to box: "4" becomes "8.0". If the box does
		// not parse, the exception is caught and nothing changes.
		btn2x.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String serving_copy = servingEditText.getText().toString();
					double scale = Double.parseDouble(serving_copy);
					scale = scale * 2;

					serving_copy = Double.toString(scale);
					scaletoEditText.setText(serving_copy);
				} catch (Exception e) {

				}
			}
		});
		// Halves the original servings: "3" fills "1.5", while "1" gives 0.5, which is below the
		// one-serving floor, so an alert shows and the box keeps its text.
		btn1by2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String serving = servingEditText.getText().toString();
					double serv = Double.parseDouble(serving);
					serv = serv / 2;
					if (serv < 1) {
						String msg = "You cannot scale below 1 serving.";
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								getActivity());
						alertDialogBuilder.setTitle("Alert!");
						alertDialogBuilder.setMessage(msg).setCancelable(false)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0,
									int arg1) {

								arg0.dismiss();
							}
						});

						AlertDialog alertDialog = alertDialogBuilder.create();
						// show alert
						alertDialog.show();

					} else {
						String serving1 = Double.toString(serv);
						scaletoEditText.setText(serving1);
					}

				} catch (Exception e) {

				}
			}
		});
		submitbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submitting only computes and shows scaled values; nothing is stored until the
				// save icon is pressed.
				scaleto = scaletoEditText.getText().toString();
				// An empty target gets the alert and leaves the panel open; non-numeric text
				// reaches parseDouble in the else branch and lands in its catch.
				if (scaleto.equals("")) {
					String msg = "Please enter some value in \"Scale to\" box.";
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							getActivity());

					// set title
					alertDialogBuilder.setTitle("Alert!");

					// set dialog message
					alertDialogBuilder
					.setMessage(msg)
					.setCancelable(false)

					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {

							dialog.dismiss();

						}
					});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder
							.create();
					// show alert
					alertDialog.show();
				} else {
					try {
						// Every submit scales from the unsaved ingredientList and yield_Amount, so
						// repeated submits do not compound: 4 servings scaled to 8 and then to 2
						// gives amounts for 2.
						newIngredientListOnSubmit.clear();

						LinearLayoutscaleTo.setVisibility(View.GONE);
						// The save icon appears as soon as scaling starts; the catch below hides
						// it again if any step throws.
						save_icon.setVisibility(View.VISIBLE);
						// amount keeps the whole part of the target, for example 2 for 2.5, and is
						// read by getOfflineData when checkButton is set.
						serv = Double.parseDouble(scaleto);
						Double d = new Double(serv);
						int i = d.intValue();
						amount = i;

						// A target of 6.0 shows "6", 2.5 shows "2.5", and any target under 1, such
						// as 0.5, shows "1".
						if (i != 0) {
							if (Double.toString(d).endsWith(".0")) {
								servingTv.setText(Double.toString(d)
										.substring(
												0,
												Double.toString(d)
												.indexOf('.')));
							} else {
								servingTv.setText(Double.toString(d));
							}

						} else {
							servingTv.setText("1");
						}

						scaletoEditText.setText("");
						// The original servings are read back from the panel and cut at the point,
						// so "4.5" divides as 4; zero becomes 1, so the helpers never divide by
						// zero.
						String serving = servingEditText.getText().toString();
						if (serving.contains(".")) {
							serving = serving.substring(0,
									serving.indexOf('.'));
						}
						serv = Integer.parseInt(serving);
						if (serv == 0)
							serv = 1;
						// scal keeps the fractional target, so a target of 2.5 scales exactly even
						// though amount was cut to 2.
						scal = Double.parseDouble(scaleto);
						// Scale Yield Amount
						if (yield_Amount.equals(""))
							yield_Amount_For_Scaling = "";
						else
							yield_Amount_For_Scaling = yield_Amount;

						// The yield is scaled only when an amount and a unit are both present; a
						// blank unit skips it even if an amount exists.
						if ((yield_Amount_For_Scaling + " " + yield_Unit)
								.trim().equals("null")
								|| (yield_Amount_For_Scaling + " " + yield_Unit)
								.trim().equals("")
								|| yield_Unit.trim().equals("")) {

						} else {

							// A fractional yield such as "1 1/2" cannot be parsed as a double, so
							// the decimal field is left as it is and scaleYieldAmount takes its
							// fraction branch.
							if (yield_Amount_For_Scaling.contains("/")) {

							} else {
								yield_Amount_double_For_Scaling = Double
										.valueOf(yield_Amount_For_Scaling);
							}
							// codeBlock must be 0 before each helper call; a 1 left from an
							// earlier call would make the helper skip its fraction branch.
							codeBlock = 0;

							scaleYieldAmount();
						}

						// Reads each original row, lets scaleIngredient rewrite the amount fields,
						// and stores the result in a new map, so ingredientList itself stays
						// untouched until save.
						for (int k = 0; k < ingredientList.size(); k++) {
							codeBlock = 0;
							HashMap<String, Object> map = (HashMap<String, Object>) ingredientList
									.get(k);
							ing_amount_no = (Double) map.get("ing_amount");
							fracAmount = (String) map.get("ing_frac_amount");
							String ing_Unit = (String) map.get("ing_Unit");
							String ing_text = (String) map.get("ing_text");
							String ing_code = (String) map.get("ing_code");
							String preparation = (String) map.get("preparation");

							ing_amount_no_String = "";

							// scaleIngredient reads and rewrites the fields ing_amount_no and
							// fracAmount in place, so they must be loaded from this row just
							// before the call.
							scaleIngredient();
							// The scaled copy carries six keys; ing_id and any line_no from the
							// original row are not carried over.
							HashMap<String, Object> map1 = new HashMap<String, Object>();
							map1.put("ing_amount", ing_amount_no);
							map1.put("ing_frac_amount", fracAmount);
							map1.put("ing_Unit", ing_Unit);
							map1.put("ing_text", ing_text);
							map1.put("ing_code", ing_code);
							map1.put("preparation", preparation);

							newIngredientListOnSubmit.add(map1);

							System.out.println("Current Scaling == "
									+ map1.toString());
							

						}
						

						System.out.println("Current Scaling == "
								+ ingredientList.toString());

						System.out.println("Current Scaling == "
								+ newIngredientListOnSubmit.toString());


						// Shows the scaled rows in place of the originals; the list height is then
						// recomputed because the row count or row heights may differ.
						DetailIngredientAdapter newIngredientAdapterOnSubmit = 
							new DetailIngredientAdapter(
									mContext, 
									newIngredientListOnSubmit);
						ingredientListview.setAdapter(newIngredientAdapterOnSubmit);
						setListViewHeightBasedOnChildren(ingredientListview);

					} catch (Exception e) {
						// The list was cleared above: a save now would store no ingredients.
						save_icon.setVisibility(View.GONE);
						e.printStackTrace();
					}
				}

			}
		});
		// Commits the pending scale: updates the in-memory recipe, then stores it through the
		// server tasks when online, or straight into the local tables when offline.
		save_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Slot 5 gets the scale-to text and slot 3 the scaled yield; a remove followed by
				// an add at the same index keeps the other slots in place.
				firstList.remove(5);
				firstList.add(5, scaleto);
				firstList.remove(3);
				firstList.add(3, yield_Amount_For_Scaling);
				yield_Amount = yield_Amount_For_Scaling;

				// Clearing and refilling keeps the same list object that getDetail took from slot
				// 1 of FragmentCreateRecipe5.detailList, so that list also sees the scaled rows.
				// Each map is a shallow clone.
				ingredientList.clear();
				for (int i = 0; i < newIngredientListOnSubmit.size(); i++) {
					ingredientList.add(((HashMap<String, Object>) newIngredientListOnSubmit
							.get(i)).clone());

				}

				save_icon.setVisibility(View.GONE);

				String servings = servingTv.getText().toString();

				// Offline, the recipe row's servings and yield are written first with a UTC
				// timestamp and an "e" create type; the branch further down writes them again with
				// the row's own create type.
				if (!Utils.isInternetAvailable(mContext)) {
					SimpleDateFormat sdf1 = new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss");
					sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
					String createdate = sdf1.format(new Date());
					dbHelper.editRecipe1ServingFromLocalid(recipe_id, servings,
							createdate, yield_Amount_For_Scaling, user_email, "e");
				}

				// scaleto still holds the last submitted text, so an empty value skips the adapter
				// refresh and every storage step below.
				if (scaleto.length() > 0) {

					// scaleIngredientList refers to the same list as newIngredientListOnSubmit,
					// not a copy, so a later submit clears it too.
					scaleIngredientList = newIngredientListOnSubmit;

					DetailIngredientAdapter ingredientAdapter = 
						new DetailIngredientAdapter(
								mContext,
								scaleIngredientList);
					ingredientListview.setAdapter(ingredientAdapter);
					setListViewHeightBasedOnChildren(ingredientListview);

					// Core fields and ingredient lines go to the server as two separate PUT
					// requests, each with its own progress dialog.
					if (Utils.isInternetAvailable(mContext)) {

						String serving = servingTv.getText().toString();
						new SaveRecipe1LongTask().execute(serving);

						new SaveRecipe2LongTask()
						.execute(scaleIngredientList);

					} else {
						// This formatter has no time zone set, so the timestamp uses the device's
						// default zone.
						String serving = servingTv.getText().toString();
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd'T'HH:mm:ss");
						String modifydate = sdf.format(new Date());
						// A recipe row whose create type is "a" keeps it; any other type, or no
						// row at all, is stored as "e".
						Cursor c = dbHelper
								.getcreatetypeRecipe1FromLocalid(user_email, recipe_id);
						String ctype = "e";
						if (c.moveToFirst()) {
							ctype = c.getString(0);
						}
						if (c != null && !c.isClosed()) {
							c.close();
						}
						if (ctype.equals("a")) {
							ctype = "a";
						} else {

							ctype = "e";
						}
						dbHelper.editRecipe1ServingFromLocalid(recipe_id, serving,
								modifydate, yield_Amount_For_Scaling, user_email, ctype);

						// The create type for the ingredient rows is read from column 8 of the
						// first existing row and follows the same keep-"a" rule.
						c = dbHelper.getIngredientDataFromlocalId(user_email, recipe_id);
						if (c.moveToFirst()) {
							ctype = c.getString(8);
						}
						if (c != null && !c.isClosed()) {
							c.close();
						}
						if (ctype.equals("a")) {

							ctype = "a";
						} else {

							ctype = "e";
						}
						// All ingredient rows are deleted and written again in list order, with
						// line numbers starting at 1.
						dbHelper.deleteRecipe2Ingredient(user_email,recipe_id);
						for (int k1 = 0; k1 < scaleIngredientList.size(); k1++) {
							String lineNo = Integer.toString(k1 + 1);
							HashMap<String, Object> map = (HashMap<String, Object>) scaleIngredientList
									.get(k1);
							String type = map.get("ing_code").toString();
							String amount;
							// The decimal text is stored unless it is "0.0", "0" or empty; then
							// the fraction text is stored instead, so a row scaled to "1 1/2" is
							// written as that text.
							if (type.equals("INGREDIENT")) {

								amount = map.get("ing_amount").toString();

								if (amount.equals("0.0")
										|| amount.equals("0")
										|| amount.length() == 0)
									amount = map.get("ing_frac_amount")
									.toString();
								String unit = map.get("ing_Unit").toString();
								String ingredient = map.get("ing_text")
										.toString();
								String prepertion = map.get("preparation")
										.toString();

								dbHelper.insertInRecipe2Table(recipe_id,
										user_email, ingredient, prepertion,
										amount, unit, lineNo, type, ctype);
							}
							// Recipe-reference rows fall back to the fraction text only for "0.0"
							// or empty, not for "0".
							if (type.equals("RECIPE")) {
								amount = map.get("ing_amount").toString();
								if (amount.equals("0.0") || amount.length() == 0)
									amount = map.get("ing_frac_amount").toString();
								String unit = map.get("ing_Unit").toString();
								String ingredient = map.get("ing_text")
										.toString();
								String prepertion = map.get("preparation")
										.toString();
								dbHelper.insertInRecipe2Table(recipe_id,
										user_email, ingredient, prepertion,
										amount, unit, lineNo, type, ctype);

							}
							// Subtitle and text rows carry only their text, with empty
							// preparation, amount and unit.
							if (type.equals("SUBTITLE")) {
								String subtitle = map.get("ing_text")
										.toString();
								dbHelper.insertInRecipe2Table(recipe_id,user_email,
										subtitle, "", "", "", lineNo, type,
										ctype);
							}
							if (type.equals("TEXT")) {
								String text = map.get("ing_text").toString();
								dbHelper.insertInRecipe2Table(recipe_id,user_email,
										text, "", "", "", lineNo, type, ctype);
							}

						}

					}

				}

			}
		});
		// Returns to the list that opened this recipe, rebuilding it through one of the
		// FragmentMyRecipes constructors.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A cookbook list is rebuilt with this recipe's id, name and readonly value.
				if (FragmentMyRecipes.from.equalsIgnoreCase("cookbook")) {
					visitedFragmentDetailRecipe = true;
					picOrTitle = FragmentMyRecipes.pic_or_title;
					android.app.Fragment fragment = 
						new FragmentMyRecipes(
								mContext, 
								recipe_id, 
								recipe_name, 
								"cookbook", "true",
								readonly);
					FragmentManager fragmentManager = getActivity()
							.getFragmentManager();
					fragmentManager.beginTransaction()
					.replace(R.id.frame_container, fragment).commit();

				} else {
					visitedFragmentDetailRecipe = true;
					picOrTitle = FragmentMyRecipes.pic_or_title;
					// A nonzero typeId reopens that cookbook type's list; 0 opens the plain recipe
					// list.
					android.app.Fragment fragment = typeId != 0 ? new FragmentMyRecipes(mContext, typeId) :
						new FragmentMyRecipes(
								mContext);
					FragmentManager fragmentManager = getActivity()
							.getFragmentManager();
					fragmentManager.beginTransaction()
					.replace(R.id.frame_container, fragment).commit();

				}

			}
		});
		// Hightlight Edit button
		hightlightEditImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Each edit button opens one FragmentEditRecipe screen with this recipe's id
					// and name, replacing this fragment in frame_container; read-only recipes get
					// the alert instead.
					if (readonly.equalsIgnoreCase("false")
							|| readonly.equalsIgnoreCase("")) {
						// Create new fragment and transaction
						android.app.Fragment fragment = new FragmentEditRecipe1(
								mContext, recipe_id, recipe_name);
						FragmentManager fragmentManager = getActivity()
								.getFragmentManager();
						fragmentManager.beginTransaction()
						.replace(R.id.frame_container, fragment)
						.commit();
					} else {
						String msg = "You Don't have permission to edit this recipe";
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								getActivity());

						// set title
						alertDialogBuilder.setTitle("Alert!");

						// set dialog message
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

						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder
								.create();
						// show alert
						alertDialog.show();
					}

				} catch (Exception e) {

				}
			}
		});
		// Ingredients Edit button
		ingredientsEditBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					// Same gate as above; this button opens FragmentEditRecipe2.
					if (readonly.equalsIgnoreCase("false")
							|| readonly.equalsIgnoreCase("")) {
						// Create new fragment and transaction
						android.app.Fragment fragment = new FragmentEditRecipe2(
								mContext, recipe_id, recipe_name);
						FragmentManager fragmentManager = getActivity()
								.getFragmentManager();
						fragmentManager.beginTransaction()
						.replace(R.id.frame_container, fragment)
						.commit();
					} else {
						String msg = "You Don't have permission to edit this recipe";
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								getActivity());

						// set title
						alertDialogBuilder.setTitle("Alert!");

						// set dialog message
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

						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder
								.create();
						// show alert
						alertDialog.show();
					}
				} catch (Exception e) {

				}

			}
		});
		// Instructions Edit button
		intructionsEditBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					// Same gate; this button opens FragmentEditRecipe3.
					if (readonly.equalsIgnoreCase("false")
							|| readonly.equalsIgnoreCase("")) {
						// Create new fragment and transaction
						android.app.Fragment fragment = new FragmentEditRecipe3(
								mContext, recipe_id, recipe_name);
						FragmentManager fragmentManager = getActivity()
								.getFragmentManager();
						fragmentManager.beginTransaction()
						.replace(R.id.frame_container, fragment)
						.commit();
					} else {
						String msg = "You Don't have permission to edit this recipe";
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								getActivity());

						// set title
						alertDialogBuilder.setTitle("Alert!");

						// set dialog message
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

						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder
								.create();
						// show alert
						alertDialog.show();
					}

				} catch (Exception e) {

				}

			}
		});
		// Preparation Time Edit button
		preparationTimeEditBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					// Same gate; this button opens FragmentEditRecipe4.
					if (readonly.equalsIgnoreCase("false")
							|| readonly.equalsIgnoreCase("")) {
						// Create new fragment and transaction
						android.app.Fragment fragment = new FragmentEditRecipe4(
								mContext, recipe_id, recipe_name);
						FragmentManager fragmentManager = getActivity()
								.getFragmentManager();
						fragmentManager.beginTransaction()
						.replace(R.id.frame_container, fragment)
						.commit();
					} else {

						String msg = "You Don't have permission to edit this recipe";
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								getActivity());

						// set title
						alertDialogBuilder.setTitle("Alert!");

						// set dialog message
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

						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder
								.create();
						// show alert
						alertDialog.show();
					}
				} catch (Exception e) {

				}

			}
		});
		// Categories Edit button
		categoriesEditBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					// Same gate; this button opens FragmentEditRecipe5.
					if (readonly.equalsIgnoreCase("false")
							|| readonly.equalsIgnoreCase("")) {
						// Create new fragment and transaction
						android.app.Fragment fragment = new FragmentEditRecipe5(
								mContext, recipe_id, recipe_name);
						FragmentManager fragmentManager = getActivity()
								.getFragmentManager();
						fragmentManager.beginTransaction()
						.replace(R.id.frame_container, fragment)
						.commit();
					} else {

						String msg = "You Don't have permission to edit this recipe";
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								getActivity());

						// set title
						alertDialogBuilder.setTitle("Alert!");

						// set dialog message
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

						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder
								.create();
						// show alert
						alertDialog.show();
					}
				} catch (Exception e) {

				}
			}
		});

		return rootView;
	}

	/**
	 * Scales one row in place, using ing_amount_no, fracAmount, serv and scal. A decimal amount is
	 * scaled directly; a zero amount with fraction text such as "1 1/2" or "3/4" is scaled through
	 * a Rational reduction. The result is a listed fraction when one fits, otherwise a decimal.
	 * Any exception leaves whatever the fields hold at that point.
	 */
	private void scaleIngredient() {

		try {

			// A nonzero decimal means the row uses the decimal form; a zero sends it to the
			// fraction text branch below.
			if (ing_amount_no != 0) {

				// Per-serving amount times target: 1 cup for 4 servings scaled to 6 gives (1 / 4)
				// * 6 = 1.5.
				ing_amount_no = (ing_amount_no / serv) * scal;

				wholeNumber = 0;

				// The text before the point decides the split: 2.25 gives "2", so wholeNumber is 2
				// and only 0.25 goes to floatToFraction; 0.75 gives "0", so the whole value goes.
				if (String.valueOf(ing_amount_no)
						.substring(
								0,
								String.valueOf(ing_amount_no).indexOf('.'))
								.equals("0")) {

					fractionForRemByD1 = com.torlaza.raltaria.other.Utils
							.floatToFraction(ing_amount_no, 1000);

				} else {

					wholeNumber = Integer
							.parseInt(
									String.valueOf(ing_amount_no)
									.substring(
											0,
											String
											.valueOf(
													ing_amount_no)
													.indexOf(
															'.')));

					fractionForRemByD1 = com.torlaza.raltaria.other.Utils.floatToFraction(ing_amount_no
							- wholeNumber, 1000);

				}

				// If floatToFraction renders 0.5 as "1/2", which is listed, 1.5 becomes fracAmount
				// "1 1/2" and the decimal is zeroed, so the row shows as a fraction.
				if (commonFractionArrayList
						.contains(fractionForRemByD1)) {

					// codeBlock 1 stops the fraction branch below from scaling this row a second
					// time, because the fraction text just built would otherwise qualify for it.
					codeBlock = 1;
					ing_amount_no = 0;

					if (wholeNumber != 0)
						fracAmount = String.valueOf(wholeNumber)
						+ " " + fractionForRemByD1;
					else
						fracAmount = fractionForRemByD1;

				} else {
					// An unlisted remainder keeps the decimal result and empties the fraction
					// text.
					codeBlock = 1;
					fracAmount = "";

				}

			}

			// Fractional Amount Scaling and Converting to whole number or
			// fractional

			if (!fracAmount.equals("null") && codeBlock != 1) {

				// Reached only for rows whose decimal was zero. A space marks a mixed number such
				// as "1 1/2"; otherwise the text is a plain number or a simple fraction.
				if (fracAmount.contains(" ")) {

					// "1 1/2" splits into "1" and "1/2"; the value is rebuilt as 1 + 1/2 = 1.5
					// before scaling.
					String[] amountarr = fracAmount.split(" ");

					String numeratorArr[] = amountarr[1].split("/");

					double numerator = Double.parseDouble(numeratorArr[0]);

					double denominator = Double
							.parseDouble(numeratorArr[1]);

					if (denominator != 0) {
						double fraction = numerator / denominator;

						int completevalue = Integer
								.parseInt(amountarr[0]);

						fraction = fraction + completevalue;

						// With serv 2 and scal 3, 1.5 becomes 2.25.
						fraction = fraction * (scal / serv);

						DecimalFormat df2 = new DecimalFormat(
								"#,###,###,##0.000000");

						// Formatting to six decimals and parsing back rounds the value, which
						// keeps the digit count, and so the Rational denominator, small.
						fraction = df2.parse(df2.format(fraction)).doubleValue();

						// Rational turns 2.25 into "225/100" by decimal digits, without reducing
						// it.
						Rational r = new Rational(fraction);

						fracAmount = r.toString();

						String[] arr3 = fracAmount.split("/");

						int n1 = Integer.parseInt(arr3[0]);

						double d1 = Integer.parseInt(arr3[1]);

						// completeValue is the whole part and rem the leftover numerator: 225/100
						// gives 2 and 25.
						int completeValue = (int) (n1 / d1);

						double rem = n1 % d1;

						// The gcd reduces the leftover: 25/100 over gcd 25 becomes 1/4, so remByd1
						// is 0.25 and, if floatToFraction returns "1/4", the row reads "2 1/4".
						if (rem != 0) {

							BigInteger b1 = new BigInteger(
									""
											+ ((int) rem));

							BigInteger b2 = new BigInteger(
									""
											+ ((int) d1));
							int commonfactor = b1.gcd(b2).intValue();

							rem = rem / commonfactor;
							d1 = d1 / commonfactor;
							remByd1 = rem / d1;

							fractionForRemByD1 = com.torlaza.raltaria.other.Utils.floatToFraction(
									remByd1, 1000);

							if (completeValue != 0) {
								if (commonFractionArrayList
										.contains(fractionForRemByD1)) {
									fracAmount = completeValue
											+ " " + fractionForRemByD1;
								} else {
									// An unlisted remainder falls back to a decimal: 2 plus 0.2
									// becomes ing_amount_no 2.2 with empty fraction text, and
									// codeBlock records the fallback as 2.
									codeBlock = 2;
									fracAmount = Double.toString(completeValue
											+ remByd1);
									ing_amount_no = Double
											.parseDouble(fracAmount);
									fracAmount = "";
								}
							} else {
								if (commonFractionArrayList
										.contains(fractionForRemByD1)) {
									fracAmount = fractionForRemByD1;

								} else {
									codeBlock = 2;
									fracAmount = new Double(remByd1)
									.toString();
									ing_amount_no = Double
											.parseDouble(fracAmount);
									fracAmount = "";
								}
							}
						} else {
							// A whole result such as 30/10 becomes ing_amount_no 3.0 and empties
							// the fraction text, so the row switches to the decimal form.
							fracAmount = new Integer(completeValue)
							.toString();
							ing_amount_no = Double.parseDouble(fracAmount);
							fracAmount = "";
						}

					}
				} else {

					// Fraction text without a slash is parsed as a number; an empty string fails
					// here and the outer catch leaves the row unchanged, which is what keeps
					// subtitle and text rows as they are.
					if (!fracAmount.contains("/")) {
						double fracAmount_no = Double
								.parseDouble(fracAmount);

						// Same per-serving formula as the decimal branch: "3" for 2 servings
						// scaled to 3 gives 4.5.
						fracAmount_no = (fracAmount_no / serv) * scal;

						wholeNumber = 0;

						if (String
								.valueOf(fracAmount_no)
								.substring(
										0,
										String.valueOf(
												fracAmount_no)
												.indexOf('.'))
												.equals("0")) {

							fractionForRemByD1 = com.torlaza.raltaria.other.Utils
									.floatToFraction(
											fracAmount_no, 1000);

						} else {

							wholeNumber = Integer
									.parseInt(
											String
											.valueOf(
													fracAmount_no)
													.substring(
															0,
															String
															.valueOf(
																	fracAmount_no)
																	.indexOf(
																			'.')));

							fractionForRemByD1 = com.torlaza.raltaria.other.Utils
									.floatToFraction(
											fracAmount_no
											- wholeNumber,
											1000);

						}

						if (commonFractionArrayList
								.contains(fractionForRemByD1)) {

							ing_amount_no = 0;
							if (wholeNumber != 0)
								fracAmount = String
								.valueOf(wholeNumber)
								+ " "
								+ fractionForRemByD1;
							else
								fracAmount = fractionForRemByD1;
						} else {
							ing_amount_no = fracAmount_no;
							fracAmount = "";
						}

					} else {

						// A simple fraction such as "3/4" is divided out to 0.75 first.
						String[] numeratorArr1 = fracAmount.split("/");

						double numerator = Double
								.parseDouble(numeratorArr1[0]);

						double denominator = Double
								.parseDouble(numeratorArr1[1]);
						if (denominator != 0) {
							double fraction = numerator / denominator;

							// With serv 2 and scal 4, 0.75 becomes 1.5, which Rational writes as
							// "15/10": whole part 1, leftover 5/10.
							fraction = (fraction * scal) / serv;

							DecimalFormat df2 = new DecimalFormat(
									"#,###,###,##0.000000");

							fraction = df2.parse(df2.format(fraction)).doubleValue();

							Rational r = new Rational(fraction);

							fracAmount = r.toString();

							String[] arr3 = fracAmount.split("/");

							int n1 = Integer.parseInt(arr3[0]);

							double d1 = Integer.parseInt(arr3[1]);

							int completeValue = (int) (n1 / d1);

							double rem = n1 % d1;

							// remByd1 is taken from the unreduced leftover, so 5/10 gives 0.5; the
							// gcd step below does not change the value tested.
							remByd1 = rem / d1;

							fractionForRemByD1 = com.torlaza.raltaria.other.Utils.floatToFraction(
									remByd1, 1000);

							if (rem != 0) {
								BigInteger b1 = new BigInteger(
										""
												+ ((int) rem));

								BigInteger b2 = new BigInteger(
										""
												+ ((int) d1));
								int commonfactor = b1.gcd(b2)
										.intValue();

								rem = rem / commonfactor;
								d1 = d1 / commonfactor;

								if (completeValue != 0) {
									if (commonFractionArrayList
											.contains(fractionForRemByD1)) {
										fracAmount = completeValue
												+ " " + fractionForRemByD1;
									} else {
										codeBlock = 2;
										fracAmount = Double.toString(completeValue
												+ remByd1);
										ing_amount_no = Double
												.parseDouble(fracAmount);
										fracAmount = "";
									}
								} else {
									if (commonFractionArrayList
											.contains(fractionForRemByD1)) {
										fracAmount = fractionForRemByD1;

									} else {
										codeBlock = 2;
										fracAmount = new Double(
												remByd1)
										.toString();
										ing_amount_no = Double
												.parseDouble(fracAmount);
										fracAmount = "";
									}
								}
							} else {
								fracAmount = new Integer(
										completeValue)
								.toString();
								ing_amount_no = Double
										.parseDouble(fracAmount);
								fracAmount = "";
							}

						}

					}
				}

			}

		} catch (Exception e) {

		}

	}

	/**
	 * Closes the header menu and offers two ways to send the ingredients to a shopping list: an
	 * existing list through AddListActivity, or a new one through showNewListDialog.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showAddToListDialog() {

		// Clears the menu highlight and state first, so the header is back to normal whichever
		// choice is made.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			header_more_icon_LinearLayout.setBackground(null);
		else
			header_more_icon_LinearLayout.setBackgroundDrawable(null);
		header_more_icon.setImageResource(R.drawable.header_more_icon);
		linearLayoutTop.setVisibility(View.GONE);
		toplayout = false;

		// A title-less, non-cancelable dialog, so it can only be closed through one of its three
		// buttons.
		final Dialog dialog = new Dialog(getActivity());

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.coustom_layout_for_addlist);
		dialog.setCancelable(false);
		Button dialogButtonCancel = (Button) dialog
				.findViewById(R.id.dialogButtonCancel);
		TextView tv_existing_list = (TextView) dialog
				.findViewById(R.id.tv_existing_list);
		TextView tv_new_list = (TextView) dialog
				.findViewById(R.id.tv_new_list);
		tv_existing_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both choices need at least one row in FragmentDetailRecipe.ingredientList; an
				// empty list shows a toast and closes the dialog.
				if (FragmentDetailRecipe.ingredientList.size() == 0) {
					Toast.makeText(mContext,
							"Please add ingredient", Toast.LENGTH_SHORT)
							.show();
					dialog.dismiss();
				} else {
					dialog.dismiss();
					// The auth token is passed in the intent extras.
					Intent intent = new Intent(mContext,
							AddListActivity.class);
					intent.putExtra("auth", auth);
					startActivity(intent);
				}
			}
		});
		tv_new_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FragmentDetailRecipe.ingredientList.size() == 0) {
					Toast.makeText(mContext,
							"Please add ingredient", Toast.LENGTH_SHORT)
							.show();
					dialog.dismiss();
				} else {
					dialog.dismiss();
					showNewListDialog();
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

	/**
	 * Asks for a new list name and creates the list on the server or, offline, in the local
	 * database, then adds the ingredients to it.
	 */
	private void showNewListDialog() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.coustom_layout);
		dialog.setCancelable(false);
		TextView textViewTitle = (TextView) dialog.findViewById(R.id.txt_title);
		textViewTitle.setText("NAME YOUR NEW SHOPPING LIST");
		Button dialogButton = (Button) dialog.findViewById(R.id.btn_add);
		Button dialogButtonCancel = (Button) dialog
				.findViewById(R.id.dialogButtonCancel);
		edt_Item = (EditText) dialog.findViewById(R.id.edt_Item);
		final CheckBox checkbox_offline = (CheckBox) dialog
				.findViewById(R.id.chechBox);
		LinearLayout chechBoxlinearLayout = (LinearLayout) dialog
				.findViewById(R.id.chechBoxlinearLayout);

		// The keep-offline checkbox is only offered online; INVISIBLE keeps its space, so the
		// dialog layout does not shift.
		if (Utils.isInternetAvailable(mContext)) {
			chechBoxlinearLayout.setVisibility(View.VISIBLE);
		} else {
			chechBoxlinearLayout.setVisibility(View.INVISIBLE);
		}

		// if button is clicked, close the custom dialog
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before validation, so an empty name shows the toast with the
				// dialog already gone.
				dialog.dismiss();
				// Please enter Item Title
				if (edt_Item.getText().toString().length() > 0) {
					if (Utils.isInternetAvailable(mContext)) {
						// The checkbox state goes into the field offLine, which
						// LongTaskCreateShopping reads after the server replies.
						if (checkbox_offline.isChecked()) {
							offLine = "OffLine";
						} else {
							offLine = "";
						}
						new LongTaskCreateShopping().execute();
					} else {
						// Offline, 0 selects the local-only path in insertInoffline.
						insertInoffline(0);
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

	/**
	 * With servid 0, creates the list and its items locally with create type "c"; with a server
	 * id, records only the list row, marked "s", without items.
	 */
	protected void insertInoffline(int servid) {

		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String modifydate = sdf.format(new Date());
		// Timestamps are UTC, and the same value is used for both date columns.
		if (servid == 0) {
			dbHelper.insertCreateShopingListTable(user_email,
					edt_Item.getText().toString().trim(), modifydate,
					modifydate, false, "c");
			int shopingid = 0;
			// The new list's local id is found by its trimmed name, taking the first match; if no
			// row is found the items are stored under id 0.
			Cursor c = dbHelper.getShopingListLocalIdFromName(edt_Item
					.getText().toString().trim());
			if (c.moveToFirst()) {
				shopingid = c.getInt(0);
			}
			for (int i = 0; i < FragmentDetailRecipe.ingredientList
					.size(); i++) {
				HashMap<String, Object> map = (HashMap<String, Object>) FragmentDetailRecipe.ingredientList
						.get(i);
				double ing_amount_no = (Double) map.get("ing_amount");
				String amount;
				// A zero decimal means the row uses fraction text; otherwise the decimal is
				// printed, so 2 prints as "2.0".
				if (ing_amount_no == 0)
					amount = (String) map.get("ing_frac_amount");
				else
					amount = Double.toString(ing_amount_no);
				String ing_Unit = (String) map.get("ing_Unit");
				String ing_text = (String) map.get("ing_text");
				if (amount.equals("null"))
					amount = "";
				if (ing_Unit.equals("null"))
					ing_Unit = "";
				// Each item is one line of text: amount 2.0, unit "cup" and text "flour" give "2.0
				// cup flour"; a "null" amount or unit becomes empty, leaving extra spaces.
				ing_text = amount + " " + ing_Unit + " " + ing_text;
				dbHelper.insertCreateShopingItemTable(user_email, shopingid,
						ing_text, "", "", "", "", "", "", false, "c");

			}
			Toast.makeText(getActivity(),
					"Your shopping list and items added successfully",
					Toast.LENGTH_LONG).show();
		} else {
			// The server id ties the local list to the one just created online.
			dbHelper.insertOnlineShopingListTable(servid, user_email, edt_Item
					.getText().toString().trim(), modifydate, modifydate,
					false, "s");
		}

	}

	/**
	 * POSTs a new shopping list named from edt_Item, then starts one LongTaskCreateShoppingItem
	 * per ingredient with the returned list id.
	 */
	class LongTaskCreateShopping extends AsyncTask<String, String, String> {

		private String Error = null;
		int statusCode = -1;
		String respStr;
		String code, msg;
		Dialog dialog;

		protected void onPreExecute() {
			// NOTE: You can call UI Element here.
			dialog = new Dialog(mContext, R.style.CustomDialogTheme);

			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();

		}

		/**
		 * On a network failure respStr stays null; the JSONObject constructor in onPostExecute
		 * then throws and its catch ends the task without a message.
		 */
		protected String doInBackground(String... arg0) {

			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.useragent",
					System.getProperty("http.agent"));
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
				try {
					dialog.cancel();
				} catch (Exception e) {
				}
			}

			return respStr;
		}

		/**
		 * The reply is read as JSON: ApiResultStatus 0 counts as success, and Result holds the
		 * created list with its Id.
		 */
		protected void onPostExecute(String result) {
			dialog.cancel();

			try {
				JSONObject jsonObjectPro = new JSONObject(result);
				int ApiResultStatus = jsonObjectPro.getInt("ApiResultStatus");
				if (ApiResultStatus == 0) {
					Toast.makeText(getActivity(),
							"Shopping List added successfully",
							Toast.LENGTH_SHORT).show();

					String string = jsonObjectPro.getString("Result");
					JSONObject jsonObject = new JSONObject(string);
					int shopingid = jsonObject.getInt("Id");
					// When the user ticked the checkbox, the server list is also recorded locally
					// under its server id.
					if (offLine.equals("OffLine")) {
						insertInoffline(shopingid);
					}
					for (int i = 0; i < ingredientList.size(); i++) {
						HashMap<String, Object> map = (HashMap<String, Object>) ingredientList
								.get(i);
						double ing_amount_no = (Double) map.get("ing_amount");
						String amount;
						if (ing_amount_no == 0)
							amount = (String) map.get("ing_frac_amount");
						else
							amount = Double.toString(ing_amount_no);
						String ing_Unit = (String) map.get("ing_Unit");
						String ing_text = (String) map.get("ing_text");
						if (amount.equals("null"))
							amount = "";
						if (ing_Unit.equals("null"))
							ing_Unit = "";
						ing_text = amount + " " + ing_Unit + " " + ing_text;

						// Items are posted as separate tasks, one per ingredient, each with its
						// own progress dialog and its own navigation on success.
						new LongTaskCreateShoppingItem().execute(shopingid
								+ "", ing_text);

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * POSTs one ingredient line as a shopping item; on HTTP 200 it switches to the shopping list
	 * screen.
	 */
	class LongTaskCreateShoppingItem
	extends
	AsyncTask<String, String, String> {

		private String Error = null;
		int statusCode = -1;
		String respStr;
		String code, msg;
		Dialog dialog;

		protected void onPreExecute() {
			// NOTE: You can call UI Element here.
			dialog = new Dialog(mContext,
					R.style.CustomDialogTheme);

			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();

		}

		protected String doInBackground(String... args) {

			String shopingid = args[0];
			String ingText = args[1];
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.useragent",
					System.getProperty("http.agent"));
			// fromText=true goes with a free-text Item body such as "2.0 cup flour" rather than
			// structured fields.
			String url = AppConstants.API_SERVER_URL + "shopping/"
					+ shopingid
					+ "/shoppingitem?fromText=true";

			HttpPost post = new HttpPost(url);
			post.setHeader("Authorization", auth);
			post.setHeader("content-type", "application/json");

			try {

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Item", ingText);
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
				try {
					dialog.cancel();
				} catch (Exception e) {
				}
			}

			return respStr;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		protected void onPostExecute(String result) {
			dialog.cancel();

			try {
				JSONObject jsonObjectPro = new JSONObject(result);
				// getInt throws when the key is missing, which skips the navigation; otherwise
				// only the HTTP status decides success.
				jsonObjectPro.getInt("ApiResultStatus");
				if (statusCode == HttpStatus.SC_OK) {
					Toast.makeText(getActivity(),
							"Item add successfully", Toast.LENGTH_SHORT)
							.show();
					// Each successful item replaces the screen again, so a list with several
					// ingredients performs several replace transactions.
					android.app.Fragment fragment = new FragmentShopingList(
							mContext);

					FragmentManager fragmentManager = getActivity()
							.getFragmentManager();

					fragmentManager.beginTransaction()
					.replace(R.id.frame_container, fragment)
					.commit();

				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * GETs the full recipe, rebuilds FragmentCreateRecipe5.detailList in its seven-slot order
	 * (core, ingredients, instructions, images, categories, cookbooks, cuisine) and calls
	 * getDetail.
	 */
	class LoadRecipeTask extends AsyncTask<String, String, String> {

		private String Error = null;
		int statusCode = -1;
		String respStr;
		String code, msg;
		Dialog dialog;

		@SuppressLint("NewApi")
		protected void onPreExecute() {
			// NOTE: You can call UI Element here.
			dialog = new Dialog(getActivity(),
					R.style.CustomDialogTheme);

			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();

		}

		/**
		 * A connection failure leaves respStr null, so parsing in onPostExecute fails into its
		 * catch, and the finally block still closes the dialog.
		 */
		protected String doInBackground(String... arg0) {

			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.useragent",
					System.getProperty("http.agent"));
			String url = AppConstants.API_SERVER_URL + "recipe/"
					+ recipe_id;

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

			return respStr;
		}

		protected void onPostExecute(String result) {
			try {
				// A 401 clears the stored token and restarts at login in a fresh task; parsing
				// below still runs and fails or finds a non-zero status.
				if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
					preferences.edit().putString("auth", "").commit();
					Intent i = new Intent(mContext, LoginActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					mContext.startActivity(i);

				}
				JSONObject jsonObjectPro = new JSONObject(result);
				int ApiResultStatus = jsonObjectPro.getInt("ApiResultStatus");
				if (ApiResultStatus == 0) {

					// The shared list is cleared first, because getDetail reads slots 0 to 6 by
					// position.
					FragmentCreateRecipe5.detailList.clear();

					String Result = jsonObjectPro.getString("Result");
					JSONObject Result1 = new JSONObject(Result);

					// Rcipe Infromation
					ArrayList arrayList1 = new ArrayList();
					int id = Result1.getInt("Id");
					String Name = Result1.getString("Name");
					String Description = Result1.getString("Description");
					if (Description.equalsIgnoreCase("null"))
						Description = "";
					String Yield = Result1.getString("Yield");
					String YieldUnit = Result1.getString("YieldUnit");
					if (YieldUnit.equalsIgnoreCase("null"))
						YieldUnit = "";
					String Servings = Result1.getString("Servings");
					String PrepTime = Result1.getString("PrepTime");
					String TotalTime = Result1.getString("TotalTime");
					String CookTime = Result1.getString("CookTime");
					String Author = Result1.getString("Author");
					String Source = Result1.getString("Source");
					String Copyright = Result1.getString("Copyright");
					String Notes = Result1.getString("Notes");
					String ServingIdeas = Result1.getString("ServingIdeas");
					// readonly comes from the server only here; getOfflineData sets it to "false".
					readonly = Result1.getString("ReadOnly");

					// The order of these adds fixes the firstList indexes used in getDetail and in
					// both save paths.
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
					// ********Ingredients
					String ingredients = Result1.getString("Ingredients");
					JSONArray ingredientsArray = new JSONArray(ingredients);
					ArrayList mList = new ArrayList();
					for (int i = 0; i < ingredientsArray.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonObj1 = ingredientsArray.getJSONObject(i);
						int ing_id = jsonObj1.getInt("Id");
						String ing_text = jsonObj1.getString("IngredientText");
						// Rows whose text is JSON null come back as the string "null" and are left
						// out of the list.
						if (ing_text.equals("null")) {

						} else {
							String ing_code = jsonObj1.getString("Code");
							double ing_amount = jsonObj1
									.getDouble("DecimalAmount");

							String frac_amount = "";
							// FractionAmount is read only when DecimalAmount is 0, so a row
							// carries either a decimal or fraction text, not both.
							if (ing_amount == 0)
								frac_amount = jsonObj1
								.getString("FractionAmount");
							String ing_Unit = jsonObj1.getString("Unit");
							String preparation = jsonObj1
									.getString("Preparation");
							map.put("ing_id", ing_id);
							map.put("ing_text", ing_text);
							map.put("ing_code", ing_code);
							map.put("ing_amount", ing_amount);
							map.put("ing_frac_amount", frac_amount);
							map.put("ing_Unit", ing_Unit);
							map.put("preparation", preparation);
							mList.add(map);
						}
					}
					FragmentCreateRecipe5.detailList.add(mList);

					// ********Instructions
					String Instructions = Result1.getString("Instructions");
					JSONArray instructionsArray = new JSONArray(Instructions);

					ArrayList mList1 = new ArrayList();

					for (int i = 0; i < instructionsArray.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonObj1 = instructionsArray
								.getJSONObject(i);
						int ing_id = jsonObj1.getInt("Id");
						String ins_text = jsonObj1.getString("Text");
						if (ins_text.equals("null")) {

						} else {
							map.put("ing_id", ing_id);
							map.put("ins_text", ins_text);
							mList1.add(map);
						}
					}
					FragmentCreateRecipe5.detailList.add(mList1);
					// Recipe Images
					String RecipeImages = Result1.getString("RecipeImages");
					JSONArray RecipeImagesArray = new JSONArray(RecipeImages);

					ArrayList mList2 = new ArrayList();

					for (int i = 0; i < RecipeImagesArray.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonObj1 = RecipeImagesArray
								.getJSONObject(i);
						// Each image entry nests its URLs in an AttachedImage object, which is
						// parsed as its own JSON.
						String AttachedImage = jsonObj1
								.getString("AttachedImage");
						JSONObject jsonObj2 = new JSONObject(AttachedImage);
						String imageurl = jsonObj2.getString("ImageUrl");
						String ThumbnailUrl = jsonObj2
								.getString("ThumbnailUrl");

						map.put("ThumbnailUrl", ThumbnailUrl);
						map.put("imageurl", imageurl);
						mList2.add(map);

					}
					FragmentCreateRecipe5.detailList.add(mList2);
					// ********Categories

					String Categories = Result1.getString("Categories");
					JSONArray CategoriesArray = new JSONArray(Categories);

					ArrayList mList3 = new ArrayList();

					for (int i = 0; i < CategoriesArray.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonObj1 = CategoriesArray.getJSONObject(i);
						int cat_id = jsonObj1.getInt("Id");
						String cat_name = jsonObj1.getString("Name");
						map.put("cat_id", cat_id);
						// Category names use the ins_text key, as instruction rows do; both lists
						// are handed to DetailListAdapter.
						map.put("ins_text", cat_name);
						mList3.add(map);

					}
					FragmentCreateRecipe5.detailList.add(mList3);
					// *******************Cookbooks

					String Cookbooks = Result1.getString("Cookbooks");
					JSONArray CookbooksArray = new JSONArray(Cookbooks);
					ArrayList mList4 = new ArrayList();
					for (int i = 0; i < CookbooksArray.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonObj1 = CookbooksArray.getJSONObject(i);
						int cook_id = jsonObj1.getInt("Id");
						String cook_name = jsonObj1.getString("Name");

						map.put("cook_id", cook_id);
						map.put("cook_name", cook_name);
						mList4.add(map);
					}
					FragmentCreateRecipe5.detailList.add(mList4);
					// ********Cuisine******************************
					String Cuisine = Result1.getString("Cuisine");

					ArrayList mList5 = new ArrayList();
					// A JSON null cuisine comes back as the text "null" and leaves slot 6 empty;
					// getDetail's inner catch then skips the cuisine label.
					if (!Cuisine.equals("null")) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonObj1 = new JSONObject(Cuisine);
						int cuisine_id = jsonObj1.getInt("Id");
						String cuisine_name = jsonObj1.getString("Name");
						map.put("cuisine_id", cuisine_id);
						map.put("cuisine_name", cuisine_name);
						mList5.add(map);
					}
					FragmentCreateRecipe5.detailList.add(mList5);
					getDetail();

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The progress dialog is closed whatever happened, including when parsing throws.
				dialog.cancel();
			}
		}
	}

	/**
	 * Refreshes the stored recipe limits: GETs the account and writes AllowedRecipes and
	 * StoredRecipes into preferences, with no dialog.
	 */
	class AccountDetailTask extends AsyncTask<String, String, String> {

		private String Error = null;
		int statusCode = -1;
		String respStr;
		String code, msg;
		Dialog dialog;

		protected void onPreExecute() {
		}

		/**
		 * This task shows no dialog, so the dialog field is never set here.
		 */
		protected String doInBackground(String... arg0) {

			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.useragent",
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

			return respStr;
		}

		protected void onPostExecute(String result) {
			try {
				if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
					preferences.edit().putString("auth", "").commit();
					Intent i = new Intent(mContext, LoginActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					getActivity().startActivity(i);

				}
				JSONObject jsonObjectPro = new JSONObject(result);
				int ApiResultStatus = jsonObjectPro.getInt("ApiResultStatus");
				if (ApiResultStatus == 0) {
					String string = jsonObjectPro.getString("Result");
					JSONObject jsonObject = new JSONObject(string);
					// These counts replace the ones read into storedRecipes in onCreateView only
					// on the next screen creation, since this task writes preferences alone.
					int allowedRecipes = jsonObject.getInt("AllowedRecipes");
					int storedRecipes = jsonObject.getInt("StoredRecipes");
					preferences.edit().putInt("allowedRecipes", allowedRecipes)
							.commit();
					preferences.edit().putInt("storedRecipes", storedRecipes)
							.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends DELETE for this recipe; on HTTP 200 it refreshes the account counts and returns to the
	 * list that opened the recipe.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	class LongTaskRecipeDelete extends AsyncTask<String, String, String> {

		private String Error = null;
		int statusCode = -1;
		String respStr;
		String code, msg;
		Dialog dialog;

		protected void onPreExecute() {
			// NOTE: You can call UI Element here.
			dialog = new Dialog(getActivity(),
					R.style.CustomDialogTheme);

			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();

		}

		protected String doInBackground(String... arg0) {

			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.useragent",
					System.getProperty("http.agent"));
			String url = AppConstants.API_SERVER_URL + "recipe/"
					+ recipe_id;

			HttpDelete httpDelete = new HttpDelete(url);
			httpDelete.setHeader("Authorization", auth);
			try {
				HttpResponse resp = httpClient.execute(httpDelete);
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

		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		protected void onPostExecute(String result) {
			dialog.cancel();
			if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
				preferences.edit().putString("auth", "").commit();
				Intent i = new Intent(mContext, LoginActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				getActivity().startActivity(i);

			}
			// The account task starts at once and runs while this screen is replaced.
			if (statusCode == HttpStatus.SC_OK) {
				new AccountDetailTask().execute();
				if (FragmentMyRecipes.from.equalsIgnoreCase("cookbook")) {
					android.app.Fragment fragment = 
						new FragmentMyRecipes(
								mContext, 
								recipe_id, 
								recipe_name, 
								"cookbook", "true",
								readonly);
					FragmentManager fragmentManager = getActivity()
							.getFragmentManager();
					fragmentManager.beginTransaction()
					.replace(R.id.frame_container, fragment).commit();
				} else {
					android.app.Fragment fragment = 
						new FragmentMyRecipes(
								mContext);
					FragmentManager fragmentManager = getActivity()
							.getFragmentManager();
					fragmentManager.beginTransaction()
					.replace(R.id.frame_container, fragment).commit();
				}
			}
		}
	}

	/**
	 * Sizes a ListView to the sum of its rows so it shows every row at once, without scrolling. It
	 * measures each row at the list's width, adds one divider per row and 20 pixels: three
	 * 60-pixel rows with 2-pixel dividers give 180 + 6 + 20 = 206.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			// AT_MOST the list's current width lets rows wrap text as they would on screen; the
			// height spec 0 is UNSPECIFIED, so each row takes its full height.
			int desiredWidth = View.MeasureSpec.makeMeasureSpec(
					listView.getWidth(), View.MeasureSpec.AT_MOST);
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View view = listAdapter.getView(i, null, listView);
				if (view != null) {
					// Fresh rows from getView have no layout params, and measure needs them, so
					// wrap-content params are set first.
					view.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT));
					view.measure(desiredWidth, 0);
					totalHeight += view.getMeasuredHeight();
				}

			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount()))
					+ 20;
			listView.setLayoutParams(params);
			listView.requestLayout();
		}
	}

	// Offile Data
	private void getOfflineData() {
		// Offline copies are always treated as editable.
		readonly = "false";
		// Builds the same seven-slot structure as LoadRecipeTask from local tables, so getDetail
		// renders it the same way.
		FragmentCreateRecipe5.detailList.clear();
		// Recipe Data Selecting
		String name, description, yield_unit;
		String serving, yield, cuisine_name, cookbook_name, image;
		int cuisineId, cookbookId;

		ArrayList arrayList1;
		arrayList1 = new ArrayList();
		image = "";
		cookbook_name = "";
		cuisine_name = "";
		cookbookId = 0;
		cuisineId = 0;
		// Column positions are fixed: 2 name, 3 description, 4 servings, 5 yield, 6 unit, 7
		// cookbook name, 8 cookbook id, 9 cuisine name, 10 cuisine id, 13 image.
		Cursor c = dbHelper.getRecipeFromLocalId(user_email, recipe_id);
		if (c.moveToFirst()) {

			name = c.getString(2);
			description = c.getString(3);
			if (description.equals("null")) {
				description = "";
			}
			serving = c.getString(4);

			// Stored servings like "4.0" are cut to "4" so the label and the scale panel show
			// whole numbers.
			if (serving.endsWith(".0")) {
				serving = serving
						.substring(0, serving.indexOf('.'));
			}
			yield = c.getString(5);
			yield_unit = c.getString(6);
			if (yield_unit.equals("null")) {
				yield_unit = "";
			}
			cookbook_name = c.getString(7);
			cookbookId = c.getInt(8);
			cuisine_name = c.getString(9);
			cuisineId = c.getInt(10);
			image = c.getString(13);

			arrayList1.add(recipe_id);

			arrayList1.add(name);

			arrayList1.add(description);
			arrayList1.add(yield);
			arrayList1.add(yield_unit);
			arrayList1.add(serving);
		}
		c = dbHelper.getAllRecipe4Data(user_email,recipe_id);

		// Rcipe Infromation

		String TotalTime, PrepTime, CookTime, Author, Source, Copyright, Notes, ServingIdeas;

		if (c.moveToFirst()) {
			Notes = c.getString(2);
			ServingIdeas = c.getString(3);
			PrepTime = c.getString(4);
			CookTime = c.getString(5);
			TotalTime = c.getString(6);
			Source = c.getString(7);
			Copyright = c.getString(8);
			Author = c.getString(9);

			arrayList1.add(PrepTime);
			arrayList1.add(TotalTime);
			arrayList1.add(CookTime);
			arrayList1.add(Author);
			arrayList1.add(Source);
			arrayList1.add(Copyright);
			arrayList1.add(Notes);
			arrayList1.add(ServingIdeas);
		} else {

			// With no timing row, eight "null" texts fill slots 6 to 13, which getDetail treats as
			// absent and hides.
			arrayList1.add("null");

			arrayList1.add("null");

			arrayList1.add("null");

			arrayList1.add("null");

			arrayList1.add("null");

			arrayList1.add("null");

			arrayList1.add("null");

			arrayList1.add("null");
		}
		FragmentCreateRecipe5.detailList.add(arrayList1);

		// Recipe Data ingredients
		ArrayList ingredientList = new ArrayList();
		int ing_id;
		String lineNo;
		ing_id = 0;
		String ing_text, ing_code, ing_Unit, preparation;
		preparation = "";
		String frac_amount, amout;
		double ing_amount;

		c = dbHelper.getIngredientDataFromlocalId(user_email,recipe_id);

		if (c.moveToFirst()) {

			do {
				ing_id = c.getInt(0);
				ing_text = c.getString(2);
				if (!ing_text.equals("null")) {
					preparation = c.getString(3);
					amout = c.getString(4);
					// An empty amount is read as 0.0, so the row falls to fraction text, which is
					// empty here.
					if (amout.equals(""))
						amout = "0.0";
					frac_amount = "";
					ing_amount = 0;

					// Amount text with a slash, such as "1 1/2", is kept as fraction text with a
					// zero decimal, matching the server rows' shape.
					if (!amout.contains("/")) {
						ing_amount = Double.parseDouble(amout);
					} else {
						frac_amount = amout;
						ing_amount = 0;
					}
					ing_Unit = c.getString(5);
					lineNo = c.getString(6);
					ing_code = c.getString(7);

					HashMap<String, Object> map = new HashMap<String, Object>();
					// When checkButton is set, decimal amounts are multiplied by the last scale-to
					// whole number; fraction amounts are not.
					if (checkButton)
						ing_amount = amount * ing_amount;
					map.put("ing_id", ing_id);
					map.put("ing_text", ing_text);
					map.put("ing_code", ing_code);
					map.put("ing_amount", ing_amount);
					map.put("ing_frac_amount", frac_amount);
					map.put("ing_Unit", ing_Unit);
					map.put("line_no", lineNo);
					map.put("preparation", preparation);
					ingredientList.add(map);
				}

			} while (c.moveToNext());
		}

		FragmentCreateRecipe5.detailList.add(ingredientList);

		// Recipe Data Instruction

		ArrayList instructionList = new ArrayList();
		ing_id = 0;
		String ins_text = "";
		c = dbHelper.getInstructionRecipe3FromLocalid(user_email,recipe_id);
		if (c.moveToFirst()) {

			do {
				ing_id = c.getInt(0);
				ins_text = c.getString(2);
				if (!ins_text.equals("null")) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ing_id", ing_id);
					map.put("ins_text", ins_text);
					instructionList.add(map);
				}

			} while (c.moveToNext());
		}

		FragmentCreateRecipe5.detailList.add(instructionList);

		// Recipe Images
		ArrayList imageList = new ArrayList();
		// The stored image string fills both URL keys; getDetail decodes it as Base64 when
		// offline.
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("ThumbnailUrl", image);
		map2.put("imageurl", image);
		imageList.add(map2);

		FragmentCreateRecipe5.detailList.add(imageList);
		// *******************Categories
		int cat_id;
		String cat_name = "";
		c = dbHelper.getRecipe5CategoryDataFromLocalid(user_email,recipe_id);
		c.getCount();
		ArrayList catList = new ArrayList();

		if (c.moveToFirst()) {
			do {
				cat_id = c.getInt(0);
				cat_name = c.getString(2);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("cat_id", cat_id);
				map.put("ins_text", cat_name);
				catList.add(map);

			} while (c.moveToNext());
		}
		FragmentCreateRecipe5.detailList.add(catList);
		// ******************Cookbook*********************

		ArrayList cookList = new ArrayList();
		// Cookbook and cuisine always get one entry here, even when the recipe row was missing and
		// the defaults are 0 and empty.
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("cook_id", cookbookId);
		map3.put("cook_name", cookbook_name);
		cookList.add(map3);
		FragmentCreateRecipe5.detailList.add(cookList);
		// Cuisine

		ArrayList cuisineList = new ArrayList();
		HashMap<String, Object> map31 = new HashMap<String, Object>();
		map31.put("cuisine_id", cuisineId);
		map31.put("cuisine_name", cuisine_name);
		cuisineList.add(map31);
		FragmentCreateRecipe5.detailList.add(cuisineList);

		// Only the last cursor is closed here; the earlier cursors were replaced in c without a
		// close call.
		getDetail();
		if (c != null && !c.isClosed()) {
			c.close();
		}
	}

	// Bitmap get from url
	public Bitmap getBitmapFromURL(String src) {
		// Downloads and decodes an image on the calling thread and returns null on an IOException;
		// network access like this must not run on the main thread.
		Bitmap myBitmap;
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			myBitmap = BitmapFactory.decodeStream(input);
			return myBitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Splits FragmentCreateRecipe5.detailList into this fragment's lists and fills every label,
	 * list and the image. A missing value is shown as empty or its row is hidden, and an exception
	 * anywhere stops the rendering at that point.
	 */
	public void getDetail() {

		try {
			// Slots are read by position, so both loaders must add them in the same order.
			firstList = (ArrayList) FragmentCreateRecipe5.detailList.get(0);
			ingredientList = (ArrayList) FragmentCreateRecipe5.detailList
					.get(1);
			instructionsList = (ArrayList) FragmentCreateRecipe5.detailList
					.get(2);
			RecipeImagesList = (ArrayList) FragmentCreateRecipe5.detailList
					.get(3);
			CategoriesList = (ArrayList) FragmentCreateRecipe5.detailList
					.get(4);
			CookbooksList = (ArrayList) FragmentCreateRecipe5.detailList
					.get(5);
			CuisineList = (ArrayList) FragmentCreateRecipe5.detailList
					.get(6);

			// An empty description also drops the label's padding, so it takes no visible space.
			if (!firstList.get(2).toString().equals("")) {
				descriptionTv.setText((firstList.get(2).toString()));
			} else {
				descriptionTv.setPadding(0, 0, 0, 0);
			}
			// A servings value of "null", "0", "0.0" or empty shows as 1, matching the prefill in
			// the scale panel.
			if (firstList.get(5).toString().equals("null")
					|| firstList.get(5).toString().equals("0")
					|| firstList.get(5).toString().equals("0.0")) {
				servingTv.setText("1");
			} else {
				servingTv.setText(firstList.get(5).toString());
				if (firstList.get(5).toString().length() == 0)
					servingTv.setText("1");
			}

			// yield_Amount and yield_Unit set here are what the submit handler scales from.
			yield_Amount = firstList.get(3).toString();
			yield_Unit = firstList.get(4).toString();
			// A JSON null yield with no unit reads "null" here; either way yield_Amount becomes
			// empty and the label shows only the trimmed unit, which is empty in these cases.
			if ((yield_Amount + " " + yield_Unit).trim().equals("null")
					|| (yield_Amount + " " + yield_Unit).trim().equals("")) {

				if ((yield_Amount + " " + yield_Unit).trim().equals("")) {
					yield_Amount = "";
					yieldTv.setText((yield_Amount + " " + yield_Unit).trim());
				} else {
					yield_Amount = "";
					yieldTv.setText((yield_Amount + " " + yield_Unit).trim());
				}
			} else {
				yieldTv.setText(yield_Amount + " " + yield_Unit);
			}

			// Each preparation value that is "null" clears its label and hides its whole row,
			// preplayout1 to preplayout8.
			if (firstList.size() > 0) {
				if (!firstList.get(12).toString().equals("null"))
					preparation_noteTv.setText(firstList.get(12).toString());
				else {
					preparation_noteTv.setText("");
					preplayout1.setVisibility(View.GONE);
				}
				if (!firstList.get(13).toString().equals("null"))
					preparation_sourceIdeaTv.setText(firstList.get(13)
							.toString());
				else {
					preparation_sourceIdeaTv.setText("");
					preplayout2.setVisibility(View.GONE);
				}

				if (!firstList.get(6).toString().equals("null")) {
					String prepTime = firstList.get(6).toString();
					// A time stored as "0:0" is shown as "00:00".
					if (prepTime.equals("0:0")) {
						prepTime = "00:00";
					}
					preparation_prepTimeTv.setText(prepTime);
				} else {
					preparation_prepTimeTv.setText("");
					preplayout3.setVisibility(View.GONE);
				}
				if (!firstList.get(8).toString().equals("null")) {
					String cookTime = firstList.get(8).toString();
					if (cookTime.equals("0:0")) {
						cookTime = "00:00";
					}
					preparation_cookTimeTv.setText(cookTime);
				} else {
					preparation_cookTimeTv.setText("");
					preplayout4.setVisibility(View.GONE);
				}

				if (!firstList.get(7).toString().equals("null")) {
					String totalTime = firstList.get(7).toString();
					if (totalTime.equals("0:0")) {
						totalTime = "00:00";
					}
					preparation_totalTimeTv.setText(totalTime);
				} else {
					preparation_totalTimeTv.setText("");
					preplayout5.setVisibility(View.GONE);
				}

				if (!firstList.get(10).toString().equals("null"))
					preparation_sourceTv
					.setText(firstList.get(10).toString());
				else {
					preparation_sourceTv.setText("");
					preplayout6.setVisibility(View.GONE);
				}
				if (!firstList.get(11).toString().equals("null"))
					preparation_copyrightTv.setText(firstList.get(11)
							.toString());
				else {
					preparation_copyrightTv.setText("");
					preplayout7.setVisibility(View.GONE);
				}
				if (!firstList.get(9).toString().equals("null"))
					preparation_authorTv
					.setText(firstList.get(9).toString());
				else {
					preparation_authorTv.setText("");
					preplayout8.setVisibility(View.GONE);
				}
			}
			try {
				// Cookbook and cuisine are filled in their own try, so a missing entry leaves
				// those labels but lets the lists and the image below still load.
				HashMap<String, Object> map4 = (HashMap<String, Object>) CookbooksList
						.get(0);
				String cookbook_name1 = (String) map4.get("cook_name");
				cookbookTv.setText(cookbook_name1);
				HashMap<String, Object> map5 = (HashMap<String, Object>) CuisineList
						.get(0);
				String cuisine_name = (String) map5.get("cuisine_name");
				// The placeholder "Please Select" is shown as an empty cuisine.
				if (!cuisine_name.equalsIgnoreCase("Please Select"))
					cuisineTv.setText(cuisine_name);
				else
					cuisineTv.setText("");
			} catch (Exception e) {
			}

			// The lists are shown here without resizing; only the scale and save paths call
			// setListViewHeightBasedOnChildren.
			DetailIngredientAdapter ingredientAdapter = 
				new DetailIngredientAdapter(
						mContext, 
						ingredientList);
			ingredientListview.setAdapter(ingredientAdapter);

			// Instraction set data OnSubmit
			DetailListAdapter adapter1 = new DetailListAdapter(
					mContext, instructionsList);
			instrationListview.setAdapter(adapter1);
			// category set data OnSubmit
			DetailListAdapter adapter2 = new DetailListAdapter(
					mContext, CategoriesList);
			categoryListview.setAdapter(adapter2);
			// ******************Image View*********************
			try {
				HashMap<String, Object> map = (HashMap<String, Object>) RecipeImagesList
						.get(0);
				String urlTocall = (String) map.get("imageurl");
				// Online, the image entry holds a server-relative path that is downloaded; offline
				// it holds the picture itself as Base64 text.
				if (Utils.isInternetAvailable(mContext)) {
					urlTocall = AppConstants.SERVER_URL + urlTocall;
					String[] params = {urlTocall};
					new ImageDownloader().execute(params);

				} else {
					// Base64 text is decoded into bytes and then into a bitmap.
					if (!urlTocall.equals("")) {
						byte[] decodedString = Base64.decode(urlTocall,
								Base64.DEFAULT);
						Bitmap decodedByte = BitmapFactory.decodeByteArray(
								decodedString, 0, decodedString.length);
						recipe_ImageView.setImageBitmap(decodedByte);
					} else {
						// With no image, the picture is removed and the details block takes a
						// weight of 2 to fill its space.
						recipe_ImageView.setVisibility(View.GONE);
						if (linearLayoutForDetails != null) {
							linearLayoutForDetails
							.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT,
									2.0f));
						}
					}
				}

			} catch (Exception e) {
				// Reached when there is no image entry at all, for example when the server sent no
				// images and get(0) threw.
				recipe_ImageView.setVisibility(View.GONE);
				if (linearLayoutForDetails != null) {
					linearLayoutForDetails
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT,
							2.0f));
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * PUTs the recipe's core info with the scaled servings and yield; on ApiResultStatus 0 it also
	 * writes the servings to the local recipe row, marked "s".
	 */
	class SaveRecipe1LongTask extends AsyncTask<String, String, String> {

		Dialog dialog;
		/**
		 * Built when the task object is created, so it uses recipe_id as it was at that moment.
		 */
		String url = AppConstants.API_SERVER_URL + "recipe/"
				+ recipe_id + "/coreinfo";
		private String Error = null;
		int statusCode = -1;
		String respStr, code, msg, serving, title, desc, yeild, unit, cookbook,
		cuisine, modifydate;
		int cookbookid, cuisineid;

		protected void onPreExecute() {
			// NOTE: You can call UI Element here.
			cuisine = "";
			// Cuisine defaults to empty and 0 so that, without a cuisine entry, the Cuisine object
			// is left out of the body.
			cuisineid = 0;
			dialog = new Dialog(getActivity(),
					R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			serving = params[0];
			// Name, description and unit come from firstList; the yield comes from
			// yield_Amount_For_Scaling, which the save icon has just made current.
			if (firstList != null) {

				title = (String) firstList.get(1);
				desc = (String) firstList.get(2);
				yeild = yield_Amount_For_Scaling;
				unit = (String) firstList.get(4);
			}
			// Only the first cookbook and the first cuisine entry are sent.
			if (CookbooksList != null && CookbooksList.size() > 0) {
				HashMap<String, Object> map6 = (HashMap<String, Object>) CookbooksList
						.get(0);
				cookbookid = (Integer) map6.get("cook_id");
				cookbook = (String) map6.get("cook_name");
			}
			if (CuisineList != null && CuisineList.size() > 0) {
				HashMap<String, Object> map7 = (HashMap<String, Object>) CuisineList
						.get(0);

				cuisineid = (Integer) map7.get("cuisine_id");
				cuisine = (String) map7.get("cuisine_name");
			}
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.useragent",
					System.getProperty("http.agent"));
			HttpPut httpPut = new HttpPut(url);
			httpPut.setHeader("Authorization", auth);
			httpPut.setHeader("Content-Type", "application/json");

			try {
				JSONObject jsonObject = new JSONObject();

				SimpleDateFormat sdf1 = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss");

				// The formatter has no zone set, so LastModified is in the device's default zone;
				// the same text is then written to the local row.
				modifydate = sdf1.format(new Date());

				// **************Recipe Information***************
				jsonObject.put("Name", title);
				jsonObject.put("Description", desc);
				jsonObject.put("Yield", yeild);
				jsonObject.put("YieldUnit", unit);
				jsonObject.put("Servings", serving);
				jsonObject.put("LastModified", modifydate);
				JSONObject jsonObject7 = new JSONObject();
				// *****************Cuisine************************
				if (!cuisine.equals("")) {
					jsonObject7.put("Id", cuisineid);
					jsonObject7.put("Name", cuisine);
					jsonObject.put("Cuisine", jsonObject7);
				}
				// The cookbook object is built in any case but added to the array only when a name
				// was read; otherwise an empty array is sent.
				JSONObject jsonObject8 = new JSONObject();
				jsonObject8.put("Id", cookbookid);
				jsonObject8.put("Name", cookbook);
				JSONArray jsonarray = new JSONArray();
				if (cookbook != null)
					jsonarray.put(jsonObject8);
				jsonObject.put("Cookbooks", jsonarray);
				String dato = jsonObject.toString();
				StringEntity entity = new StringEntity(dato, "UTF-8");
				httpPut.setEntity(entity);
				HttpResponse resp = httpClient.execute(httpPut);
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

		protected void onPostExecute(String result) {
			dialog.cancel();
			if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
				preferences.edit().putString("auth", "").commit();
				Intent i = new Intent(mContext, LoginActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				getActivity().startActivity(i);

			}
			try {
				JSONObject jsonObjectPro = new JSONObject(result);
				int ApiResultStatus = jsonObjectPro.getInt("ApiResultStatus");
				if (ApiResultStatus == 0) {

					String Result = jsonObjectPro.getString("Result");
					JSONObject Result1 = new JSONObject(Result);

					int id = Result1.getInt("Id");
					String Name = Result1.getString("Name");
					// The local copy is updated only after the server accepts the change.
					dbHelper.editRecipe1ServingFromServerId(recipe_id, serving,
							modifydate, user_email, "s");

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces the recipe's ingredient lines on the server with one PUT of a JSON array built from
	 * the given list of maps.
	 */
	class SaveRecipe2LongTask extends AsyncTask<ArrayList, String, String> {

		Dialog dialog;
		String url = AppConstants.API_SERVER_URL + "recipe/"
				+ recipe_id + "/ingredient";
		private String Error = null;
		int statusCode = -1;
		String respStr, code, msg;

		ArrayList arrayList;

		protected void onPreExecute() {
			// NOTE: You can call UI Element here.
			dialog = new Dialog(getActivity(),
					R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(ArrayList... params) {

			arrayList = params[0];
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.useragent",
					System.getProperty("http.agent"));
			HttpPut httpPut = new HttpPut(url);
			httpPut.setHeader("Authorization", auth);
			httpPut.setHeader("Content-Type", "application/json");
			try {
				JSONArray jsonArray = new JSONArray();
				for (int k1 = 0; k1 < arrayList.size(); k1++) {
					// Server line numbers start at 0, while the offline save path numbers rows
					// from 1.
					String lineNo = Integer.toString(k1);
					HashMap<String, Object> map = (HashMap<String, Object>) arrayList
							.get(k1);

					String type = map.get("ing_code").toString();

					JSONObject jsonObject = new JSONObject();

					// Rows are matched on the codes "I", "R", "S", and "T" or "TEXT"; a row with
					// any other code is sent as an empty JSON object.
					if (type.equals("I")) {
						String amount = map.get("ing_amount").toString();

						String frac_amount = map.get("ing_frac_amount")
								.toString();

						// A nonzero decimal or any fraction text other than "null" passes. An
						// amount of 2.0 with empty fraction text sends DecimalAmount "2.0"; 0.0
						// with "1 1/2" sends FractionAmount. A zero decimal with empty fraction
						// text passes but matches no inner branch, so it is sent without an
						// amount.
						if (!amount.equals("0.0") && amount.length() != 0
								|| !frac_amount.equals("null")) {
							if (!amount.equals("0.0")
									&& amount.length() != 0
									&& frac_amount.equals("")) {
								jsonObject.put("DecimalAmount", amount);
							} else if (!amount.equals("0.0")
									&& !frac_amount.contains("/")) {
								jsonObject.put("DecimalAmount", amount);
							} else if (amount.equals("0.0")
									&& frac_amount.contains("/")) {
								jsonObject.put("FractionAmount",
										frac_amount);
							}
						} else {
							// Only a zero decimal with fraction text "null" gets an explicit 0.0.
							amount = "0.0";
							jsonObject.put("DecimalAmount", amount);
						}
						String unit = map.get("ing_Unit").toString();
						String ingredient = map.get("ing_text").toString();
						String preparation = map.get("preparation").toString();
						jsonObject.put("LineNumber", lineNo);
						jsonObject.put("Code", "I");
						jsonObject.put("Unit", unit);
						jsonObject.put("IngredientText", ingredient);
						jsonObject.put("preparation", preparation);

					}

					// Recipe-reference rows pick one amount text and then decide by the slash:
					// "1/2" goes as FractionAmount, and anything else as DecimalAmount, with empty
					// text sent as "0".
					if (type.equals("R")) {
						String amount = map.get("ing_amount").toString();
						if (amount.equals("0.0") || amount.length() == 0) {
							amount = map.get("ing_frac_amount").toString();
						}
						String unit = map.get("ing_Unit").toString();
						String ingredient = map.get("ing_text").toString();
						String preparation = map.get("preparation").toString();

						jsonObject.put("LineNumber", lineNo);
						jsonObject.put("Code", "R");

						if (amount.contains("/")) {
							jsonObject.put("FractionAmount", amount);
						} else {
							if (amount.equals(""))
								amount = "0";

							jsonObject.put("DecimalAmount", amount);

						}

						jsonObject.put("Unit", unit);
						jsonObject.put("IngredientText", ingredient);
						jsonObject.put("preparation", preparation);

					}
					if (type.equals("S")) {
						String subtitle = map.get("ing_text").toString();
						jsonObject.put("LineNumber", lineNo);
						jsonObject.put("Code", "S");
						jsonObject.put("IngredientText", subtitle);

					}
					// Both code spellings are sent as "T".
					if (type.equals("TEXT") || type.equals("T")) {
						String text = map.get("ing_text").toString();
						jsonObject.put("LineNumber", lineNo);
						jsonObject.put("Code", "T");
						jsonObject.put("IngredientText", text);

					}

					// Every row adds one array element, even when no code matched.
					jsonArray.put(jsonObject);

				}
				String dato = jsonArray.toString();
				StringEntity entity = new StringEntity(dato, "UTF-8");
				httpPut.setEntity(entity);
				HttpResponse resp = httpClient.execute(httpPut);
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

		protected void onPostExecute(String result) {
			dialog.cancel();
			if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
				preferences.edit().putString("auth", "").commit();
				Intent i = new Intent(mContext, LoginActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				getActivity().startActivity(i);

			}
			try {
				JSONObject jsonObjectPro = new JSONObject(result);
				int ApiResultStatus = jsonObjectPro.getInt("ApiResultStatus");
				if (ApiResultStatus == 0) {

					String Result = jsonObjectPro.getString("Result");

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shared flag between the submit loop and the scaling helpers: reset to 0 before each call,
	 * set to 1 once a decimal amount has been handled so the fraction branch is skipped, and set
	 * to 2 when a fraction result fell back to a decimal.
	 */
	int codeBlock = 0;

	/**
	 * Scales yield_Amount_For_Scaling in place, by the same rules as scaleIngredient: a decimal
	 * yield goes through its double value, and fraction text goes through a Rational reduction.
	 * Each branch updates yieldTv, and exceptions are printed and leave the text as it was at that
	 * point.
	 */
	private void scaleYieldAmount() {

		try {

			// The decimal route needs a parsed, nonzero value in yield_Amount_double_For_Scaling;
			// the submit handler sets it only for yields without a slash.
			if (!yield_Amount_For_Scaling.equals("")
					&& yield_Amount_double_For_Scaling != 0) {

				// A slash means the text is fraction text, which is left to the second block
				// below.
				if (yield_Amount_For_Scaling.contains("/")) {

				} else {
					codeBlock = 1;
					// Yield 3 for 2 servings scaled to 3 gives (3 / 2) * 3 = 4.5.
					yield_Amount_double_For_Scaling = (yield_Amount_double_For_Scaling / serv)
							* scal;

					wholeNumber = 0;
					// Creation of Decimal value

					DecimalFormat df2 = new DecimalFormat("#,###,###,##0.00000");
					// Rounded to five decimals here, one fewer than the fraction branches use.
					yield_Amount_double_For_Scaling = df2.parse(df2.format(yield_Amount_double_For_Scaling)).doubleValue();
					if (String
							.valueOf(yield_Amount_double_For_Scaling)
							.substring(
									0,
									String.valueOf(
											yield_Amount_double_For_Scaling)
											.indexOf('.')).equals("0")) {

						fractionForRemByD1 = com.torlaza.raltaria.other.Utils
								.floatToFraction(
										yield_Amount_double_For_Scaling, 1000);

					} else {

						wholeNumber = Integer
								.parseInt(
										String
										.valueOf(
												yield_Amount_double_For_Scaling)
												.substring(
														0,
														String
														.valueOf(
																yield_Amount_double_For_Scaling)
																.indexOf(
																		'.')));

						fractionForRemByD1 = com.torlaza.raltaria.other.Utils
								.floatToFraction(
										yield_Amount_double_For_Scaling
										- wholeNumber, 1000);

					}

					// If floatToFraction returns "1/2" for 0.5, a yield of 4.5 reads "4 1/2"; an
					// unlisted remainder keeps the decimal text.
					if (commonFractionArrayList
							.contains(fractionForRemByD1)) {

						if (wholeNumber != 0)
							yield_Amount_For_Scaling = String
							.valueOf(wholeNumber)
							+ " "
							+ fractionForRemByD1;
						else
							yield_Amount_For_Scaling = fractionForRemByD1;

					} else {
						// Whole results lose their ".0": 18.0 is shown as "18".
						yield_Amount_For_Scaling = new Double(
								yield_Amount_double_For_Scaling).toString();
						if (yield_Amount_For_Scaling.endsWith(".0")) {
							yield_Amount_For_Scaling = yield_Amount_For_Scaling.substring(0,yield_Amount_For_Scaling.indexOf(".0"));
						}
					}
					yieldTv.setText(yield_Amount_For_Scaling + " " + yield_Unit);

				}

			}

			// codeBlock 1 from the decimal block matters here: its result may itself be fraction
			// text such as "4 1/2", and without the flag this block would scale it a second time.
			if (!yield_Amount_For_Scaling.equals("null")
					&& yield_Amount_For_Scaling.contains("/") && codeBlock != 1) {

				if (yield_Amount_For_Scaling.contains(" ")) {

					String[] amountarr = yield_Amount_For_Scaling.split(" ");

					String numeratorArr[] = amountarr[1].split("/");

					double numerator = Double.parseDouble(numeratorArr[0]);

					double denominator = Double.parseDouble(numeratorArr[1]);

					if (denominator != 0) {
						double fraction = numerator / denominator;

						int completevalue = Integer.parseInt(amountarr[0]);

						fraction = fraction + completevalue;

						// "1 1/2" rebuilt as 1.5 and scaled from 2 to 4 servings gives 3.0, which
						// Rational writes as "30/10" and the whole-number branch shows as "3".
						fraction = fraction * (scal / serv);

						DecimalFormat df2 = new DecimalFormat(
								"#,###,###,##0.000000");

						fraction = df2.parse(df2.format(fraction)).doubleValue();

						Rational r = new Rational(fraction);

						yield_Amount_For_Scaling = r.toString();

						String[] arr3 = yield_Amount_For_Scaling.split("/");

						int n1 = Integer.parseInt(arr3[0]);

						double d1 = Integer.parseInt(arr3[1]);

						int completeValue = (int) (n1 / d1);

						double rem = n1 % d1;

						// A nonzero leftover is reduced by the gcd and shown as a listed fraction
						// or, if none fits, as a decimal; codeBlock 2 marks the decimal case.
						if (rem != 0) {

							BigInteger b1 = new BigInteger("" + ((int) rem));

							BigInteger b2 = new BigInteger("" + ((int) d1));
							int commonfactor = b1.gcd(b2).intValue();

							rem = rem / commonfactor;
							d1 = d1 / commonfactor;
							remByd1 = rem / d1;

							fractionForRemByD1 = com.torlaza.raltaria.other.Utils.floatToFraction(remByd1,
									1000);

							if (completeValue != 0) {
								if (commonFractionArrayList
										.contains(fractionForRemByD1)) {
									yield_Amount_For_Scaling = completeValue
											+ " " + fractionForRemByD1;
								} else {
									codeBlock = 2;
									yield_Amount_For_Scaling = Double.toString(completeValue
											+ remByd1);

								}
							} else {
								if (commonFractionArrayList
										.contains(fractionForRemByD1)) {
									yield_Amount_For_Scaling = fractionForRemByD1;

								} else {
									codeBlock = 2;
									yield_Amount_For_Scaling = new Double(
											remByd1).toString();

								}
							}
							yieldTv.setText(yield_Amount_For_Scaling + " "
									+ yield_Unit);

						} else {
							// A zero leftover means a whole result, shown without any fraction or
							// decimal part.
							yield_Amount_For_Scaling = new Integer(completeValue).toString();

							yieldTv.setText(yield_Amount_For_Scaling + " "
									+ yield_Unit);

						}

					}
				} else {

					// Simple fraction yields such as "3/4" are divided out, scaled, and then
					// reduced the same way as mixed ones.
					String[] numeratorArr1 = yield_Amount_For_Scaling
							.split("/");

					double numerator = Double.parseDouble(numeratorArr1[0]);

					double denominator = Double.parseDouble(numeratorArr1[1]);

					if (denominator != 0) {
						double fraction = numerator / denominator;

						// With serv 2 and scal 4, 3/4 becomes 1.5 and is shown as "1 1/2" if
						// floatToFraction returns "1/2".
						fraction = (fraction * scal) / serv;

						DecimalFormat df2 = new DecimalFormat(
								"#,###,###,##0.000000");

						fraction = df2.parse(df2.format(fraction)).doubleValue();

						Rational r = new Rational(fraction);

						yield_Amount_For_Scaling = r.toString();

						String[] arr3 = yield_Amount_For_Scaling.split("/");

						int n1 = Integer.parseInt(arr3[0]);

						double d1 = Integer.parseInt(arr3[1]);

						int completeValue = (int) (n1 / d1);

						double rem = n1 % d1;

						if (rem != 0) {
							BigInteger b1 = new BigInteger("" + ((int) rem));

							BigInteger b2 = new BigInteger("" + ((int) d1));
							int commonfactor = b1.gcd(b2).intValue();

							rem = rem / commonfactor;
							d1 = d1 / commonfactor;
							remByd1 = rem / d1;
							fractionForRemByD1 = com.torlaza.raltaria.other.Utils.floatToFraction(remByd1,
									1000);

							if (completeValue != 0) {
								if (commonFractionArrayList
										.contains(fractionForRemByD1)) {
									yield_Amount_For_Scaling = completeValue
											+ " " + fractionForRemByD1;
								} else {
									codeBlock = 2;
									yield_Amount_For_Scaling = Double.toString(completeValue
											+ remByd1);

								}
							} else {
								if (commonFractionArrayList
										.contains(fractionForRemByD1))
									yield_Amount_For_Scaling = fractionForRemByD1;
								else {
									codeBlock = 2;
									yield_Amount_For_Scaling = new Double(
											remByd1).toString();
								}
							}

							yieldTv.setText(yield_Amount_For_Scaling + " "
									+ yield_Unit);

						} else {
							yield_Amount_For_Scaling = new Integer(completeValue).toString();

							yieldTv.setText(yield_Amount_For_Scaling + " "
									+ yield_Unit);

						}

					}

				}

			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Holds a numerator and denominator only to print them as "n/d"; the scaling code splits that
	 * text back into two integers.
	 */
	public class Rational {

		private int num;
		private int denom;

		/**
		 * Builds the fraction from the decimal digits of the value: 2.25 has two digits after the
		 * point, so it becomes 225/100, unreduced.
		 */
		public Rational(double fraction) {
			String digits = String.valueOf(fraction);
			// Counts the characters after the point in the printed double; the six-decimal
			// rounding before each call keeps this short, so 0.333333 gives 333333/1000000.
			int digitsDec = digits.length() - 1 - digits.indexOf('.');
			int denom = 1;
			for (int i = 0; i < digitsDec; i++) {
				fraction *= 10;
				denom *= 10;
			}
			// Rounding absorbs the binary error from repeated multiplication by 10, so 2.25 gives
			// exactly 225.
			int num = (int) Math.round(fraction);
			this.num = num;
			this.denom = denom;
		}

		/**
		 * Stores the given numerator and denominator as they are.
		 */
		public Rational(int n, int d) {
			this.num = n;
			this.denom = d;
		}

		/**
		 * Prints without reducing: 3.0 gives "30/10".
		 */
		public String toString() {
			return String.valueOf(num) + "/" + String.valueOf(denom);
		}
	}

	/**
	 * Downloads the recipe image from an absolute URL behind a progress dialog and puts it into
	 * recipe_ImageView.
	 */
	private class ImageDownloader extends AsyncTask<String, String, Bitmap> {
		Dialog dialog;

		@Override
		protected Bitmap doInBackground(String... param) {
			return downloadBitmap(param[0]);
		}

		@Override
		protected void onPreExecute() {
			Log.i("Async-Example", "onPreExecute Called");
			dialog = new Dialog(getActivity(),
					R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			Log.i("Async-Example", "onPostExecute Called");
			// A failed download hides the image with INVISIBLE, which keeps its space, unlike the
			// GONE used in getDetail.
			if (result != null)
				recipe_ImageView.setImageBitmap(result);
			else
				recipe_ImageView.setVisibility(View.INVISIBLE);

			dialog.cancel();

		}

		/**
		 * Returns null for any non-200 status or exception, so onPostExecute has a single failure
		 * case to handle.
		 */
		private Bitmap downloadBitmap(String url) {
			final DefaultHttpClient client = new DefaultHttpClient();
			final HttpGet getRequest = new HttpGet(url);

			try {
				HttpResponse response = client.execute(getRequest);
				final int statusCode = response.getStatusLine().getStatusCode();

				if (statusCode != HttpStatus.SC_OK) {
					Log.w("ImageDownloader", "Error " + statusCode
							+ " while retrieving bitmap from " + url);
					return null;
				}

				final HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream inputStream = null;
					try {
						inputStream = entity.getContent();

						final Bitmap bitmap = BitmapFactory
								.decodeStream(inputStream);
						return bitmap;
					} finally {
						// The stream is closed and the entity consumed even when decoding throws,
						// so the connection is released.
						if (inputStream != null) {
							inputStream.close();
						}
						entity.consumeContent();
					}
				}
			} catch (Exception e) {
				// Aborting the request releases the connection after a failure part way through.
				getRequest.abort();
				Log.e("ImageDownloader", "Something went wrong while"
						+ " retrieving bitmap from " + url + e.toString());
			}
			return null;
		}
	}

	/**
	 * Receives SocialAuth results for the status update and the image upload; both callbacks do
	 * nothing.
	 */
	private final class MessageListener implements
	SocialAuthListener<Integer> {
		public void onError(SocialAuthError error) {
		}

		@Override
		public void onExecute(String arg0, Integer arg1) {
		}
	}

	/**
	 * Receives the share button's provider choice; only onComplete acts, and the other callbacks
	 * do nothing.
	 */
	private final class ResponseListener implements DialogListener {
		public void onCancel() {
	}

		public void onBack() {
		}

		/**
		 * Branches on the provider name in the result bundle: one provider gets a status update,
		 * another an image upload of the launcher icon, and any other provider, such as email,
		 * gets a send chooser.
		 */
		public void onComplete(Bundle values) {
			String title = "Raltaria";
			String provider_name = values.getString("provider");
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			try {
				// Posts a fixed text, not recipe details.
				if (provider_name.equalsIgnoreCase("twitter")) {

					adapter.updateStatus("Raltaria", new MessageListener(),
							true);
				} else {
					// Uploads the launcher icon bitmap decoded above with a fixed caption.
					if (provider_name.equalsIgnoreCase("facebook")) {

						adapter.uploadImageAsync(
								"Raltaria",
								mContext.getResources()
								.getString(R.drawable.ic_launcher), bm, 1,
								new MessageListener());
					} else {

						Log.d("here", "reachable block");
						// Any other provider opens the system send chooser with the fixed title as
						// text and a fixed file URI as the attached stream.
						Intent email = new Intent(
								android.content.Intent.ACTION_SEND);
						email.setType("application/image");
						email.putExtra(android.content.Intent.EXTRA_TEXT, title);

						email.putExtra(
								android.content.Intent.EXTRA_STREAM,
								Uri.parse("file:///mnt/sdcard/Myimage.png"));
						startActivity(Intent
								.createChooser(email, "Send mail..."));

					}
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public void onError(SocialAuthError arg0) {

		}
	}
}
