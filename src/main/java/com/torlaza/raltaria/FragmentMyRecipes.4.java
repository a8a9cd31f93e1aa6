package com.torlaza.raltaria;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torlaza.raltaria.other.CreateRecipeListAdapter;
import com.torlaza.raltaria.other.Data;
import com.torlaza.raltaria.other.MyRecipeAdapter;
import com.torlaza.raltaria.other.Utils;
import com.raltaria.database.DBHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ValidFragment" }) public class FragmentMyRecipes extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	RelativeLayout header_more_icon_LinearLayout;
	LinearLayout linearLayoutTop, listLayout;
	public static int cat_recipe_id = 0;
	public static boolean toplayout = false;
	static Context context;
	public static int index = -1;
	String[] imagethumburl;
	ListView listView, listView_title;
	String user_email, auth;
	public static ArrayList<Data> country = new ArrayList<Data>();
	static String pic_or_title = "";
	private String tag;
	RecipeLazyImageLoadAdapter picadapter;
	MyRecipeAdapter adapter;
	SharedPreferences preferences;
	ArrayList allDataList = new ArrayList();
	Button btnLoadMore, button_more;
	boolean order_flag;
	GridView picgridView;
	DBHelper dbHelper;
	ArrayList image_url = new ArrayList();
	ImageView titleNameImgVw;

	String type = "", cookbookTypeId = "";
	int typeId = 0;
	int sizeMin = 1, sizeMax = 50;
	ArrayList arrayListId1 = new ArrayList();
	ArrayList<String> arrayListcbname1 = new ArrayList<String>();

	ArrayList arrayListId = new ArrayList();
	ArrayList<String> arrayListcbname = new ArrayList<String>();
	ArrayList<String> arrayListDate = new ArrayList<String>();
	ArrayList<Integer> arrayListtype = new ArrayList<Integer>();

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

			String url = "http://api.raltaria.com/api/category";

			HttpGet httpget = new HttpGet(url);
			httpget.setHeader("Authorization", auth);

			try {
				HttpResponse resp = httpClient.execute(httpget);
				statusCode = resp.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(resp.getEntity());

				System.out.println("OKAY!");
				Log.i("CategoryTask", respStr);

			} catch (Exception ex) {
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

					JSONArray jsonArray = object.getJSONArray("Result");
					List<JSONObject> jsonValues = new ArrayList<JSONObject>();
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonValues.add(jsonArray.getJSONObject(i));
					}

					Collections.sort(jsonValues, new JsonComparator());
					JSONArray jsonArray1 = new JSONArray(jsonValues);
					arrayListId1.add(0);
					arrayListcbname1.add("Please Select");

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

			String url = "";
			if (type.length() != 0) {
				url = "http://api.raltaria.com/api/recipe?skip="
						+ sizeMin + "&take=50&cookbookid="
						+ cat_recipe_id + "&itemSort="
						+ type + cookbookTypeId;
			}else
			{
				url = "http://api.raltaria.com/api/recipe?skip="
						+ sizeMin + "&take=50&cookbookid="
						+ cat_recipe_id + cookbookTypeId;
			}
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
					if (jsonArray.length() == 0)
						Toast.makeText(getActivity(), "No Recipes found.",
								Toast.LENGTH_LONG).show();
					imagethumburl = new String[jsonArray.length()];

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object1 = jsonArray.getJSONObject(i);
						JSONObject currentItem = object1;

						currentItem.optString("Name");
						arrayListId.add(currentItem.optString("Id"));
						arrayListcbname.add(currentItem.optString("Name"));
						arrayListtype.add(0);
						image_url.add("http://api.raltaria.com"
								+ currentItem.optString("ThumbnailUrl"));
						country.add(new Data("NOT SELECT", false, false));
						String sdate = currentItem.optString("LastModified");
						if (sdate.length() > 0) {
							sdate = Utils.convertToLocalTimeFromUTC(sdate);
						}
						String str_date = sdate.split("T")[0];
						arrayListDate.add(str_date);

						HashMap mapValues = new HashMap();
						mapValues.put("id", currentItem.optString("Id"));
						mapValues.put("name", currentItem.optString("Name"));
						mapValues.put("type", 0);
						mapValues.put("date",
								Utils.convertDateFormat(str_date));

						allDataList.add(mapValues);

						String imagetag = "";
						try {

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
								if (imagetag != null) {
									imagethumburl[i] = "http://api.raltaria.com"
											+ imagetag;
									image_url
											.add("http://api.raltaria.com"
													+ imagetag);
								} else
									imagethumburl[i] = "";

							}
						} catch (Exception e) {
							imagethumburl[i] = "";
						}

						// url of image
						if (imagetag != null) {
							String url = "http://api.raltaria.com" + imagetag;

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
								public void onAdStarted(String value) {

								}

							});

					int currentPosition = listView_title
							.getFirstVisiblePosition();
					adapter = new MyRecipeAdapter(getActivity(), allDataList,
							arrayListId, arrayListcbname, arrayListtype,
							arrayListDate, listView_title, getActivity(),
							country, typeId);
					listView_title.setAdapter(adapter);
					listView_title.setSelectionFromTop(currentPosition+1, 0);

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
						public void onAdStarted(String value) {

							linearLayoutTop.setVisibility(View.VISIBLE);
							header_more_icon_LinearLayout
									.setBackgroundResource(R.drawable.header_other_layout);
							toplayout = true;
							for (int i = 0; i < arrayListcbname.size(); i++) {
								if (value
										.equalsIgnoreCase(arrayListcbname.get(i))) {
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

	

}
