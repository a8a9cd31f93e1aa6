/*
 * Binds parallel lists of images, titles and recipe ids to list rows, showing each image through
 * ImageLoader2 when it is a server URL or empty and otherwise decoding it as Base64. Long-pressing
 * a row shows the top action bar, records the row in the static FragmentMyRecipes.toplayout and
 * index, greys the row and passes its title to the registered CallbackListener2. Tapping a row
 * stores its id and name in recipe_id and recipe_name and replaces frame_container with a
 * FragmentDetailRecipe. LoadRecipeTask reads those two fields, fetches that recipe, flattens the
 * JSON into the static FragmentCreateRecipe5.detailList and then opens the detail fragment.
 */
package com.torlaza.raltaria;

import com.torlaza.raltaria.other.AppConstants;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaza.raltaria.other.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecipeLazyImageLoadAdapter extends BaseAdapter implements View.OnClickListener {

	private Activity activity;
	/**
	 * Each entry is a server URL, an empty string or Base64 image data; its size is the row count,
	 * so titlelist and idArrayList must be at least as long.
	 */
	ArrayList<String> image_all;
	/**
	 * Static, so every new adapter overwrites it with the inflater of its own activity.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader2 imageLoader;
	ArrayList<String> titlelist;
	ArrayList idArrayList;
	LinearLayout linearLayoutTop;
	/**
	 * The row most recently built or recycled by getView; LoadImageAsyncTask reads its image view
	 * when it finishes.
	 */
	View vi;
	RelativeLayout headerRelativeLayout;
	Context context;
	/**
	 * recipe_id and recipe_name are set by the row tap handler and later read by LoadRecipeTask
	 * for the request URL and the fragment.
	 */
	int recipe_id;
	String recipe_name, auth;
	SharedPreferences preferences;

	CallbackListener2 callbackListener = null;
	private static final String LOG = "";
	/**
	 * Passed unchanged to FragmentDetailRecipe when a row is tapped.
	 */
	int cookbooktypeid = 0;

	public RecipeLazyImageLoadAdapter(Activity a, ArrayList<String> images,
			ArrayList idlist, ArrayList<String> titlelist2,
			LinearLayout linearLayoutTop, RelativeLayout headerRelativeLayout,
			int cookbookTypeId) {
		context = a;

		activity = a;
		// The lists are stored by reference, so changes the caller makes show up after
		// notifyDataSetChanged.
		image_all = images;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		titlelist = titlelist2;
		idArrayList = idlist;
		this.linearLayoutTop = linearLayoutTop;
		this.headerRelativeLayout = headerRelativeLayout;
		this.cookbooktypeid = cookbookTypeId;
		imageLoader = new ImageLoader2(activity.getApplicationContext());

	}

	public int getCount() {
		return image_all.size();
	}

	/**
	 * Returns the position itself rather than the row's data.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A null convertView means a fresh row is inflated and its child views are cached in a
		// ViewHolder tag; a recycled row reuses that tag instead of looking the views up again.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.list_item, null);
			holder = new ViewHolder();

			holder.text = (TextView) vi.findViewById(R.id.imagetextTv);
			holder.image = (ImageView) vi.findViewById(R.id.image);
			holder.outerLayout = (RelativeLayout) vi
					.findViewById(R.id.outerlayout);

			vi.setTag(holder);
		} else {
			vi = convertView;
			holder = (ViewHolder) vi.getTag();
		}

		// Outside the try, so a titlelist shorter than image_all throws IndexOutOfBoundsException
		// here.
		holder.text.setText(titlelist.get(position));
		ImageView image = (ImageView) vi.findViewById(R.id.image);
		try {
			// Server URLs and empty entries go through the loader; anything else is Base64 image data
			if (image_all.get(position).contains(
					AppConstants.SERVER_URL) == true
					|| image_all.get(position).equals("")) {
				imageLoader.DisplayImage(image_all.get(position), image);
			} else {
				// Base64.decode throws IllegalArgumentException on malformed input, which the
				// catch below turns into the placeholder; bytes that are not an image make
				// decodeByteArray return null, which clears the image without an exception.
				byte[] decodedString = Base64.decode(
						image_all.get(position).toString(), Base64.DEFAULT);
				Bitmap decodedByte = BitmapFactory.decodeByteArray(
						decodedString, 0, decodedString.length);
				holder.image.setImageBitmap(decodedByte);
			}
		} catch (Exception e) {
			// The placeholder is set as the background, not the image.
			holder.image.setBackgroundResource(R.drawable.addimageicon);

		}

		vi.setOnClickListener(new OnItemClickListener(position));

		// Reset on every bind so a recycled row does not keep the grey left by a long press on
		// another position.
		holder.outerLayout.setBackgroundColor(Color.WHITE);
		final ViewHolder finalHolder = holder;
		vi.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The long press switches the screen into selection mode: it shows the top bar,
				// swaps the header background and publishes the selected index for
				// FragmentMyRecipes.
				linearLayoutTop.setVisibility(View.VISIBLE);
				headerRelativeLayout
						.setBackgroundResource(R.drawable.header_other_layout);
				FragmentMyRecipes.toplayout = true;
				FragmentMyRecipes.index = position;
				finalHolder.outerLayout.setBackgroundColor(Color.GRAY);
				finalHolder.outerLayout.setSelected(true);
				String value = finalHolder.text.getText().toString();
				notifyItemSelected(value);

				// Returning true consumes the long press so the click handler does not also fire.
				return true;
			}
		});
		vi.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				System.out.println();
				String recipeid;
				// The id list must hold Strings that parse as integers; a ClassCastException or
				// NumberFormatException here is not caught.
				recipeid = (String) idArrayList.get(position);
				recipe_id = Integer.parseInt(recipeid);
				recipe_name = titlelist.get(position);
				FragmentDetailRecipe fragment = new FragmentDetailRecipe(
						context, recipe_id, recipe_name,
						cookbooktypeid);
				// The adapter's context must be an Activity, since it is cast to reach the
				// FragmentManager.
				android.app.FragmentManager fragmentManager = ((Activity) context)
						.getFragmentManager();

				fragmentManager.beginTransaction()
						.replace(R.id.frame_container, fragment).commit();
			}
		});

		return vi;
	}

	public void onClick(View v) {
		// Logs with an empty tag and an empty message.
		Log.i(LOG, LOG);
	}

	/**
	 * Notifies the callback with an empty title when its row is clicked.
	 */
	private class OnItemClickListener implements View.OnClickListener {
		private int mPosition;

		OnItemClickListener(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View arg0) {

			MainFragmentActivity sca = (MainFragmentActivity) activity;
			notifyItemSelected("");

		}
	}

	/**
	 * Receives the row title on a long press, or an empty string from OnItemClickListener.
	 */
	public interface CallbackListener2 {

		public void onItemSelected(String title);

	}

	public void setCallbackListener(CallbackListener2 listener) {
		this.callbackListener = listener;
	}

	/**
	 * Does nothing when no listener has been set.
	 */
	private void notifyItemSelected(String title) {
		if (callbackListener != null) {
			callbackListener.onItemSelected(title);
		}
	}

	/**
	 * Caches a row's three child views so rebinding needs no findViewById for them.
	 */
	public static class ViewHolder {
		public TextView text;
		public ImageView image;
		public RelativeLayout outerLayout;
	}

	/**
	 * Passes a bitmap through the background thread unchanged, then sets it on the image of vi on
	 * the UI thread.
	 */
	private class LoadImageAsyncTask extends AsyncTask<Bitmap, ImageView, Bitmap> {
		Bitmap decodedByte;

		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			return params[0];
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			ImageView image1 = (ImageView) vi.findViewById(R.id.image);
			image1.setImageBitmap(result);
		}

		@Override
		protected void onPreExecute() {
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	class LoadRecipeTask extends AsyncTask<String, String, String> {

		private String Error = null;
		Dialog dialog;
		String code, msg;
		String respStr;
		/**
		 * Stays -1 when the request throws, so the 401 check below cannot match in that case.
		 */
		int statusCode = -1;

		@Override
		protected void onPreExecute() {
			// Start Progress Dialog (Message)
			dialog = new Dialog(activity, R.style.CustomDialogTheme);
			// Not cancelable, so the dialog blocks input until onPostExecute cancels it.
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			// Kept in the adapter field so onPostExecute can clear the token on a 401.
			preferences = context.getSharedPreferences("raltaria",
					Context.MODE_PRIVATE);
			auth = preferences.getString("auth", "");
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					System.getProperty("http.agent"));
			// For recipe_id 42 the URL is API_SERVER_URL followed by "recipe/42"; the saved auth
			// token is sent unchanged as the Authorization header.
			String url = AppConstants.API_SERVER_URL + "recipe/" + recipe_id;

			HttpGet httpget = new HttpGet(url);
			httpget.setHeader("Authorization", auth);
			try {
				HttpResponse resp = httpClient.execute(httpget);
				statusCode = resp.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(resp.getEntity());
				System.out.println("OKAY!");
				Log.i("***************", respStr);
			} catch (Exception ex) {
				// On failure respStr stays null and is still returned; cancelling the dialog from
				// the worker thread is attempted and any error from that is ignored.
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
		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();
			try {
				// A 401 clears the saved token and starts LoginActivity in a cleared task; parsing
				// below still runs afterwards.
				if (statusCode == 401) {
					preferences.edit().putString("auth", "").commit();
					Intent loginIntent = new Intent(context,
							LoginActivity.class);
					loginIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					activity.startActivity(loginIntent);
				}

				// The body must be an object with ApiResultStatus and Result; only status 0 fills
				// the lists and opens the detail screen.
				JSONObject obj = new JSONObject(result);
				int ApiResultStatus = obj.getInt("ApiResultStatus");
				if (ApiResultStatus == 0) {
					// detailList is rebuilt in a fixed order that readers index by position: 0
					// scalar fields, 1 ingredients, 2 instructions, 3 images, 4 categories, 5
					// cookbooks, 6 cuisine.
					FragmentCreateRecipe5.detailList.clear();

					String Result = obj.getString("Result");
					// getString returns the text of a nested object, so Result parses whether the
					// server sends an object or a JSON string.
					JSONObject resultobj = new JSONObject(Result);

					// Recipe detail arraylist
					ArrayList<Object> detail = new ArrayList<Object>();
					int id = resultobj.getInt("Id");
					String Name = resultobj.getString("Name");
					String Description = resultobj.getString("Description");
					String Yield = resultobj.getString("Yield");
					String YieldUnit = resultobj.getString("YieldUnit");
					String Servings = resultobj.getString("Servings");
					String PrepTime = resultobj.getString("PrepTime");
					String TotalTime = resultobj.getString("TotalTime");
					String CookTime = resultobj.getString("CookTime");
					String Author = resultobj.getString("Author");
					String Source = resultobj.getString("Source");
					String Copyright = resultobj.getString("Copyright");
					String Notes = resultobj.getString("Notes");
					String ServingIdeas = resultobj.getString("ServingIdeas");
					// Fourteen entries in fixed order, starting with the int Id and ending with
					// ServingIdeas.
					detail.add(id);
					detail.add(Name);
					detail.add(Description);
					detail.add(Yield);
					detail.add(YieldUnit);
					detail.add(Servings);
					detail.add(PrepTime);
					detail.add(TotalTime);
					detail.add(CookTime);
					detail.add(Author);
					detail.add(Source);
					detail.add(Copyright);
					detail.add(Notes);
					detail.add(ServingIdeas);

					FragmentCreateRecipe5.detailList.add(detail);

					// ingredient
					String ingredients = resultobj.getString("Ingredients");
					JSONArray ingobj = new JSONArray(ingredients);

					ArrayList mList = new ArrayList();

					// One map per ingredient, keyed ing_id, ing_text, ing_code, ing_amount (a
					// double) and ing_Unit.
					for (int i = 0; i < ingobj.length(); i++) {
						HashMap<String, Object> ing_Map = new HashMap<String, Object>();
						JSONObject ing_innerObj = ingobj.getJSONObject(i);
						int ing_id = ing_innerObj.getInt("Id");
						String ing_text = ing_innerObj
								.getString("IngredientText");
						String ing_code = ing_innerObj.getString("Code");
						double ing_amount = ing_innerObj
								.getDouble("DecimalAmount");
						String ing_Unit = ing_innerObj.getString("Unit");
						ing_Map.put("ing_id", ing_id);
						ing_Map.put("ing_text", ing_text);
						ing_Map.put("ing_code", ing_code);
						ing_Map.put("ing_amount", ing_amount);
						ing_Map.put("ing_Unit", ing_Unit);
						mList.add(ing_Map);
					}
					FragmentCreateRecipe5.detailList.add(mList);

					String Instructions = resultobj.getString("Instructions");
					JSONArray insobj = new JSONArray(Instructions);
					ArrayList mList1 = new ArrayList();

					for (int i = 0; i < insobj.length(); i++) {
						HashMap<String, Object> ins_Map = new HashMap<String, Object>();
						JSONObject ins_innerObj = insobj.getJSONObject(i);
						int ing_id = ins_innerObj.getInt("Id");
						String ins_text = ins_innerObj.getString("Text");

						// The instruction id is stored under the key ing_id, the text under
						// ins_text.
						ins_Map.put("ing_id", ing_id);
						ins_Map.put("ins_text", ins_text);

						mList1.add(ins_Map);
					}
					FragmentCreateRecipe5.detailList.add(mList1);

					String RecipeImages = resultobj.getString("RecipeImages");
					JSONArray imagesobj = new JSONArray(RecipeImages);
					ArrayList mList2 = new ArrayList();

					for (int i = 0; i < imagesobj.length(); i++) {
						HashMap<String, Object> image_Map = new HashMap<String, Object>();
						JSONObject object3 = imagesobj.getJSONObject(i);
						String AttachedImage = object3
								.getString("AttachedImage");

						// Each image entry wraps an AttachedImage object from which the full and
						// thumbnail URLs are taken.
						JSONObject object4 = new JSONObject(AttachedImage);
						String imageurl = object4.getString("ImageUrl");
						String ThumbnailUrl = object4.getString("ThumbnailUrl");
						image_Map.put("ThumbnailUrl", ThumbnailUrl);
						image_Map.put("imageurl", imageurl);

						mList2.add(image_Map);
					}
					FragmentCreateRecipe5.detailList.add(mList2);

					String Categories = resultobj.getString("Categories");
					JSONArray categoriesobj = new JSONArray(Categories);
					ArrayList mList3 = new ArrayList();

					for (int i = 0; i < categoriesobj.length(); i++) {
						HashMap<String, Object> cat_Map = new HashMap<String, Object>();
						JSONObject object5 = categoriesobj.getJSONObject(i);
						int cat_id = object5.getInt("Id");

						String cat_name = object5.getString("Name");

						cat_Map.put("cat_id", cat_id);
						// The category name is stored under the key ins_text, next to cat_id.
						cat_Map.put("ins_text", cat_name);

						mList3.add(cat_Map);
					}
					FragmentCreateRecipe5.detailList.add(mList3);

					String Cookbooks = resultobj.getString("Cookbooks");
					JSONArray cookobj = new JSONArray(Cookbooks);
					ArrayList mList4 = new ArrayList();

					for (int i = 0; i < cookobj.length(); i++) {
						HashMap<String, Object> cook_Map = new HashMap<String, Object>();
						JSONObject object6 = cookobj.getJSONObject(i);
						int cook_id = object6.getInt("Id");

						String cook_name = object6.getString("Name");

						cook_Map.put("cook_id", cook_id);
						cook_Map.put("cook_name", cook_name);

						mList4.add(cook_Map);
					}
					FragmentCreateRecipe5.detailList.add(mList4);

					String Cuisine = resultobj.getString("Cuisine");
					ArrayList mList5 = new ArrayList();
					HashMap<String, Object> cuisine_Map = new HashMap<String, Object>();
					// Cuisine is a single object, wrapped in a one-element list to match the shape
					// of the other sections.
					JSONObject cuisineobj = new JSONObject(Cuisine);
					int cuisine_id = cuisineobj.getInt("Id");

					String cuisine_name = cuisineobj.getString("Name");

					cuisine_Map.put("cuisine_id", cuisine_id);
					cuisine_Map.put("cuisine_name", cuisine_name);

					mList5.add(cuisine_Map);
					FragmentCreateRecipe5.detailList.add(mList5);

					// Creating fragment object
					FragmentDetailRecipe fragment = new FragmentDetailRecipe(
							activity, recipe_id, recipe_name);

					// Getting reference to the FragmentManager
					FragmentManager fragmentManager = activity
							.getFragmentManager();

					// Creating a fragment transaction
					FragmentTransaction ft = fragmentManager
							.beginTransaction();

					// Adding a fragment to the fragment transaction
					ft.replace(R.id.frame_container, fragment);
					// Replacing frame_container swaps out the current list fragment for the detail
					// view.
					ft.commit();

				}

			} catch (Exception e) {
				// A missing key or malformed value stops parsing partway, leaving detailList
				// partly filled and opening no fragment; the error is only printed.
				e.printStackTrace();
			}

		}

	}

}
