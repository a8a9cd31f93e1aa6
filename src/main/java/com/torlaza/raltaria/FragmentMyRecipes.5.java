package com.torlaza.raltaria;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ValidFragment" })
public class FragmentMyRecipes extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	ListView listView;
	ListView listView_title;
	
	GridView picgridView;
	static Context context;
	 
	MyRecipeAdapter adapter;
	RecipeLazyImageLoadAdapter picadapter;
	LinearLayout listLayout;
	Button button_more;
	Button btnLoadMore;
	LinearLayout linearLayoutTop;
	RelativeLayout header_more_icon_LinearLayout;
	Fragment fragment;
	public static String recipe_name;
	public static int recipe_id;
	public static int index = -1;
	public static boolean toplayout;
	public static ArrayList<Data> country = new ArrayList<Data>();

	boolean order_flag;

	ArrayList allDataList =  new ArrayList<Object>();
	ArrayList image_url = new ArrayList<Object>();
	ArrayList arrayListId1 = new ArrayList<Object>();
	ArrayList<String> arrayListcbname1 = new ArrayList<String>();
	ArrayList arrayListId = new ArrayList<Object>();
	ArrayList<String> arrayListcbname = new ArrayList<String>();
	ArrayList<String> arrayListDate = new ArrayList<String>();
	ArrayList<Integer> arrayListtype = new ArrayList<Integer>();
	String auth;

	String[] imagethumburl;
	String type = "";
	String cookbookTypeId = "";
	int typeId = 0;
	
	int sizeMin = 1;
	int sizeMax = 50;

	ImageView titleNameImgVw;
	static String pic_or_title="";
	SharedPreferences preferences;
	private String tag;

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

			if (type.length() != 0) {

				url = "http://api.kitchen.example/api/recipe" + "?skip=" + sizeMin
						+ "&take=50" + "&itemSort=" + type + cookbookTypeId;

			} else {

				url = "http://api.kitchen.example/api/recipe" + "?skip=" + sizeMin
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

						arrayListId.add(object.getString("Id"));
						arrayListcbname.add(object.getString("Name"));

						arrayListtype.add(0);

						country.add(new Data("NOT SELECT", false, false));
						String sdate = Utils.convertToLocalTimeFromUTC(
								object.getString("LastModified"));
						String[] splitStr = sdate.split("T");

						String str_date = splitStr[0];

						arrayListDate.add(str_date);

						HashMap<String, Object> map = new HashMap<String, Object>();

						map.put("id", object.getString("Id"));
						map.put("name", object.getString("Name"));
						map.put("type", 0);
						map.put("date", Utils.convertDateFormat(str_date));

						allDataList.add(map);
						try {

							String imagetag = object.getString("ThumbnailUrl");

							if (imagetag != null) {
								imagethumburl[i] = "http://api.kitchen.example"
										+ imagetag;

								image_url
										.add("http://api.kitchen.example" + imagetag);

							} else {

								imagethumburl[i] = "";

							}

						} catch (Exception e) {

							imagethumburl[i] = "";

						}

					}

					picadapter = new RecipeLazyImageLoadAdapter(
							getActivity(), image_url, arrayListId,
							arrayListcbname, linearLayoutTop,
							header_more_icon_LinearLayout,typeId);
					picadapter.setCallbackListener(new RecipeLazyImageLoadAdapter.CallbackListener2() {

						@Override
						public void onAdStarted(String value) {

						}
						
						
					});
					picgridView.setAdapter(picadapter);
					picgridView.setAdapter(picadapter);
					
					int currentPosition=listView_title.getFirstVisiblePosition();
					
					adapter = new MyRecipeAdapter(
							getActivity(),
							allDataList, arrayListId,
							arrayListcbname, arrayListtype, arrayListDate,listView_title,
							getActivity(), country,typeId);

					listView_title.setAdapter(adapter);
					listView_title.setSelectionFromTop(currentPosition + 1, 0);
					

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

								HashMap<String, Object> map = (HashMap<String, Object>) allDataList
										.get(i);

								if (value.equalsIgnoreCase(map.get("name")
										.toString())) {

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
	class SaveFinalTask extends AsyncTask<String, String, String> {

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
			String url = "http://api.kitchen.example/api/recipe" + "/" + recipe_id;

			HttpGet httpget = new HttpGet(url);

			httpget.setHeader("Authorization", auth);

			HttpResponse resp;
			try {

				resp = httpClient.execute(httpget);
				statusCode = resp.getStatusLine().getStatusCode();

				respStr = (EntityUtils.toString(resp.getEntity()));

				System.out.println("OKAY!");

				Log.i("SaveFinalTask", respStr);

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

					FragmentCreateRecipe5.detailList.clear();

					String Result = object.getString("Result");
					JSONObject object1 = new JSONObject(Result);
					
					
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
          		

          		JSONObject jsonObject = new JSONObject(Cuisine);

          		int cuisine_id = jsonObject.getInt("Id");
          		String cuisine_name = jsonObject.getString("Name");
          		map.put("cuisine_id", cuisine_id);
          		map.put("cuisine_name", cuisine_name);
          		mList5.add(map);

				
            	FragmentCreateRecipe5.detailList.add(mList5);
           
            	Fragment fragment;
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

String url = "http://api.kitchen.example/api/cookbook";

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



}
