/*
 * Shows the user's recipes as list rows and opens a recipe's detail screen when a row is tapped.
 * getView reads each row's name, date and type from the HashMap at that position in allDataList,
 * and highlights the row whose Data flag in datas is set. A long press moves that flag to a single
 * row and passes the row's name to the registered CallbackListener. The tap handler stores the
 * recipe's id and name in adapter fields. LoadRecipeTask reads those fields, so it can only
 * request a recipe after a tap has set them. It fetches that recipe with the stored auth token,
 * fills FragmentCreateRecipe5.detailList in a fixed order, then shows FragmentDetailRecipe.
 */
package com.torlaza.raltaria.other;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaza.raltaria.FragmentCreateRecipe5;
import com.torlaza.raltaria.FragmentDetailRecipe;
import com.torlaza.raltaria.LoginActivity;
import com.torlaza.raltaria.R;
import com.raltaria.database.DBHelper;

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

public class MyRecipeAdapter extends BaseAdapter {
	SharedPreferences preferences;
	Context context;
	ArrayList allDataList;
	ArrayList<String> arrayListid;
	ListView listView_title;
	View convertVW;
	LinearLayout linearLayout;
	ArrayList<Data> datas;
	CallbackListener callbackListener = null;
	ArrayList<String> arrayList;
	ArrayList<String> arrayListDate;
	ArrayList<Integer> arraylistType;
	Activity activity;
	DBHelper dbHelper;
	/**
	 * Read once in the constructor from the "raltaria" preferences, so a later change to the
	 * stored value is not seen by an existing adapter.
	 */
	String user_email;
	String recipe_id, recipe_name;
	int rec_id;
	/**
	 * Authorization header value for LoadRecipeTask, read once at construction; an empty string
	 * when nothing is stored.
	 */
	String auth;
	Fragment fragment;
	/**
	 * Passed to every FragmentDetailRecipe this adapter creates; stays 0 when the nine-argument
	 * constructor is used.
	 */
	int cookBookTypeId = 0;

	public MyRecipeAdapter() {

	}

	public MyRecipeAdapter(Context context, ArrayList allList,
			ArrayList<String> arrayListId, ArrayList<String> arrayList,
			ArrayList<Integer> arrayListType, ArrayList<String> arrayListDate,
			ListView listView_title, Activity activity, ArrayList<Data> rowSelection) {
		super();
		this.context = context;
		this.allDataList = allList;
		this.arrayListid = arrayListId;
		this.arrayList = arrayList;
		this.listView_title = listView_title;
		this.arraylistType = arrayListType;
		this.arrayListDate = arrayListDate;
		this.activity = activity;
		this.datas = rowSelection;
		dbHelper = new DBHelper(context);
		this.preferences = context.getSharedPreferences("raltaria",
				Context.MODE_PRIVATE);
		this.auth = preferences.getString("auth", "");
		this.user_email = preferences.getString("user_email", "");
	}

	public MyRecipeAdapter(Context context, ArrayList allList,
			ArrayList<String> arrayListId, ArrayList<String> arrayList,
			ArrayList<Integer> arrayListType, ArrayList<String> arrayListDate,
			ListView listView_title, Activity activity, ArrayList<Data> rowSelection,int cookBookTypeId) {
		super();
		this.context = context;
		this.allDataList = allList;
		this.arrayListid = arrayListId;
		this.arrayList = arrayList;
		this.listView_title = listView_title;
		this.arraylistType = arrayListType;
		this.arrayListDate = arrayListDate;
		this.activity = activity;
		this.datas = rowSelection;
		dbHelper = new DBHelper(context);
		this.preferences = context.getSharedPreferences("raltaria",
				Context.MODE_PRIVATE);
		this.auth = preferences.getString("auth", "");
		this.user_email = preferences.getString("user_email", "");
		this.cookBookTypeId = cookBookTypeId;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public int getCount() {
		// Row count comes from arrayList, but getView indexes allDataList and datas by the same
		// position, so both must hold at least this many entries.
		int count = arrayList.size();
		return count;
	}

	@Override
	public StateListItem getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		int count = arrayList.size();
		return count;
	}

	@SuppressWarnings({ "static-access", "rawtypes", "unchecked" })
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused as is, so every field and listener below is set again on
		// each call.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_adapter, null);
			convertVW = convertView;
		}
		linearLayout = (LinearLayout) convertView
				.findViewById(R.id.linearLayout1);
		final TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		ImageView typeimageview = (ImageView) convertView.findViewById(R.id.type_image);
		// Each row map must hold "name", "date" and "type"; the (int) cast needs an Integer under
		// "type", and a missing key throws NullPointerException.
		HashMap map = (HashMap) allDataList.get(position);
		tv_name.setText(map.get("name").toString());
		tv_date.setText(map.get("date").toString());
		// Type 2 rows show the type icon; INVISIBLE rather than GONE keeps the row layout the same
		// width for every type.
		if ((int)map.get("type") == 2) {
			typeimageview.setVisibility(convertView.VISIBLE);
		} else {
			typeimageview.setVisibility(convertView.INVISIBLE);
		}

		// Set on the whole ListView on every getView call, each time replacing the previous
		// listener.
		listView_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				view.setSelected(true);
			}
		});

		// The tap handler reads the map again at tap time and writes recipe_id, rec_id and
		// recipe_name into adapter fields, where LoadRecipeTask finds them.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println();
				HashMap map = (HashMap) allDataList.get(position);
				recipe_id = map.get("id").toString();
				// The "id" value must be numeric text; for example "42" gives rec_id 42, while a
				// non-numeric value throws NumberFormatException.
				rec_id = Integer.parseInt(recipe_id);
				recipe_name = map.get("name").toString();
				if (com.torlaza.raltaria.Utils.isInternetAvailable(context)) {
					Fragment fragment = new FragmentDetailRecipe(context,
							rec_id, recipe_name,cookBookTypeId);
					// The cast requires the adapter's context to be an Activity hosting a
					// frame_container view.
					FragmentManager fragmentManager = ((Activity) context)
							.getFragmentManager();
					fragmentManager
							.beginTransaction()
							.replace(R.id.frame_container,
									fragment)
							.commit();

				} else {
					Fragment fragment = new FragmentDetailRecipe(context,
							rec_id, recipe_name,cookBookTypeId);
					FragmentManager fragmentManager = ((Activity) context)
							.getFragmentManager();
					fragmentManager
							.beginTransaction()
							.replace(R.id.frame_container,
									fragment)
							.commit();

				}
			}
		});

		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				String value = tv_name.getText().toString();

				// only the long-pressed row stays selected; the listener is told after, so it
				// can find the chosen row in datas
				for (int i = 0; i < datas.size(); i++) {
					datas.get(i).setSelected(false);
				}
				datas.get(position).setSelected(true);
				notifyItemSelected(value);
				notifyDataSetChanged();
				v.setSelected(true);
				return true;
			}
		});

		// Both branches are needed because a recycled view may still carry the highlight from the
		// row it showed before.
		if (datas.get(position).isSelected()) {

			linearLayout.setBackgroundResource(R.drawable.selecthover);

		} else {

			// setBackground exists from API 16; older devices use the older setBackgroundDrawable
			// for the same result.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				linearLayout.setBackground(null);
			} else {
				linearLayout.setBackgroundDrawable(null);
			}

		}

		return convertView;

	}

	/**
	 * Only one listener is held; a new call replaces it, and null turns notifications off.
	 */
	public void setCallbackListener(CallbackListener mCallbackListener) {
		this.callbackListener = mCallbackListener;
	}

	private void notifyItemSelected(String name) {
		if (callbackListener != null) {
			callbackListener.onItemSelected(name);
		}
	}

	public interface CallbackListener {
		public void onItemSelected(String name);
	};
	
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	class LoadRecipeTask extends AsyncTask<String, String, String> {
		/**
		 * Holds the exception message when the request fails; the response body is then left null.
		 */
		private String Error = null;
		String respStr;
		Dialog dialog;
		/**
		 * Stays -1 when the request throws before a response arrives, so only a real HTTP status
		 * can trigger the 401 branch.
		 */
		int statusCode = -1;
		String code, msg;

		@Override
		protected void onPreExecute() {
			dialog = new Dialog(context, R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);

			// The dialog cannot be dismissed by the user, so onPostExecute must cancel it.
			dialog.setCancelable(false);

			dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					System.getProperty("http.agent"));
			// The URL ends with the recipe_id last stored by a row tap; the request uses GET with
			// the saved auth token as the Authorization header.
			String url = AppConstants.API_SERVER_URL + "recipe/"
					+ recipe_id;
			HttpGet httpget = new HttpGet(url);
			httpget.setHeader("Authorization", auth);

			try {
				HttpResponse resp = httpClient.execute(httpget);
				this.statusCode = resp.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(resp.getEntity());
				System.out.println("OKAY!");
				Log.i("***************", respStr);

			} catch (Exception e) {
				this.Error = e.getMessage();
				try {
					dialog.cancel();
				} catch (Exception e2) {
				}
			}

			// Null when the request threw, since respStr is only assigned after a successful read.
			return this.respStr;
		}

		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		protected void onPostExecute(String result) {
			// Cancelled first so the dialog closes on every outcome, including a parse failure
			// below.
			dialog.cancel();
			try {
				// unauthorized: clear the stored token and send the user to login
				if(this.statusCode==401){
					preferences.edit().putString("auth", "").commit();
					Intent intent = new Intent(context, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(intent);
				}
				// Parsing still runs after a 401 redirect; a null or non-JSON body throws here,
				// and the catch at the end means no fragment opens.
				JSONObject object = new JSONObject(result);
				int ApiResultStatus = object.getInt("ApiResultStatus");
				 // Any status other than 0 leaves detailList as it was, because it is only cleared
				 // inside this branch.
				 if(ApiResultStatus == 0){
					 // Cleared first because readers find each part by position: 0 scalar fields,
					 // 1 ingredients, 2 instructions, 3 images, 4 categories, 5 cookbooks, 6
					 // cuisine.
					 FragmentCreateRecipe5.detailList.clear();
					 
					 // getString on a nested object returns its JSON text, which is parsed again
					 // into object1; the lists below are read the same way.
					 String Result = object.getString("Result");
					 JSONObject object1 = new JSONObject(Result);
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
					 
					 // Shadows the adapter's arrayList field. The 14 values go in a fixed order:
					 // index 0 is Id, 1 Name, through to 13 ServingIdeas.
					 ArrayList arrayList = new ArrayList();
					 arrayList.add(id);
					 arrayList.add(Name); 
					 arrayList.add(Description);
					 arrayList.add(Yield);
					 arrayList.add(YieldUnit);
					 arrayList.add(Servings);
					 arrayList.add(PrepTime);
					 arrayList.add(TotalTime);
					 arrayList.add(CookTime);
					 arrayList.add(Author);
					 arrayList.add(Source);
					 arrayList.add(Copyright);
					 arrayList.add(Notes);
					 arrayList.add(ServingIdeas);
					 FragmentCreateRecipe5.detailList.add(arrayList);
					 
					 String Ingredients = object1.getString("Ingredients");
					 JSONArray json1 = new JSONArray(Ingredients);
					 // One map per ingredient, with DecimalAmount kept as a double under
					 // "ing_amount".
					 ArrayList mList=new ArrayList();
					 for (int i = 0; i < json1.length(); i++) {
					 HashMap map=new HashMap();
					 JSONObject object2 = json1.getJSONObject(i);
					 int ing_id = object2.getInt("Id");
					 String ing_text = object2.getString("IngredientText"); 
					 String ing_code = object2.getString("Code");
					 double ing_amount = object2.getDouble("DecimalAmount");
					 String ing_Unit = object2.getString("Unit");
					 map.put("ing_id", ing_id);
					 map.put("ing_text", ing_text); 
					 map.put("ing_code", ing_code);
					 map.put("ing_amount", ing_amount);
					 map.put("ing_Unit", ing_Unit);
					 mList.add(map);
					 }
					 FragmentCreateRecipe5.detailList.add(mList);
					
					 
					 String Instructions = object1.getString("Instructions");
					 JSONArray json2 = new JSONArray(Instructions);
					 // Each step's id goes under "ing_id" and its text under "ins_text".
					 ArrayList mList1=new ArrayList();
					 for (int i = 0; i < json2.length(); i++) {
					 HashMap map=new HashMap();
					 
					 JSONObject object2 = json2.getJSONObject(i);
					 int ing_id = object2.getInt("Id");
					 String ins_text = object2.getString("Text");
					 map.put("ing_id", ing_id);
					 map.put("ins_text", ins_text);
					 mList1.add(map);
					 }
					 FragmentCreateRecipe5.detailList.add(mList1);
					 
					 
					 String RecipeImages = object1.getString("RecipeImages");
					 JSONArray json3 = new JSONArray(RecipeImages);
					 ArrayList mList2=new ArrayList();
					 for (int i = 0; i < json3.length(); i++) {
					 HashMap map=new HashMap();
					 
					 JSONObject object2 = json3.getJSONObject(i); 
					 String AttachedImage = object2.getString("AttachedImage");
					 // Each image entry holds its URLs inside a nested AttachedImage object, which
					 // is parsed again to read the full and thumbnail URLs.
					 JSONObject object3 = new JSONObject(AttachedImage);
					 String imageurl = object3.getString("ImageUrl");
					 String ThumbnailUrl = object3.getString("ThumbnailUrl");
					 map.put("ThumbnailUrl", ThumbnailUrl);
					 map.put("imageurl", imageurl);
					 mList2.add(map);
					 }
					 FragmentCreateRecipe5.detailList.add(mList2);
					 
					 
					 String Categories = object1.getString("Categories");
					 JSONArray json4 = new JSONArray(Categories);
					 // Each map holds the category id under "cat_id" and its name under
					 // "ins_text".
					 ArrayList mList3=new ArrayList();
					 for (int i = 0; i < json4.length(); i++) {
					 HashMap map=new HashMap();
					 
					 JSONObject object2 = json4.getJSONObject(i); 
					 int cat_id = object2.getInt("Id");
					 String cat_name = object2.getString("Name");
					 map.put("cat_id", cat_id);
					 map.put("ins_text", cat_name);
					 mList3.add(map);
					 }
					 FragmentCreateRecipe5.detailList.add(mList3);
					 
					 
					 String Cookbooks = object1.getString("Cookbooks");
					 JSONArray json5 = new JSONArray(Cookbooks);
					 ArrayList mList4=new ArrayList();
					 for (int i = 0; i < json5.length(); i++) {
					 HashMap map=new HashMap();
					 
					 JSONObject object2 = json5.getJSONObject(i); 
					 int cook_id = object2.getInt("Id");
					 String cook_name = object2.getString("Name"); 
					 map.put("cook_id", cook_id);
					 map.put("cook_name", cook_name);
					 mList4.add(map);
					 }
					 FragmentCreateRecipe5.detailList.add(mList4);
					 
					 
					 String Cuisine = object1.getString("Cuisine");
					 ArrayList mList5=new ArrayList();
					 // A JSON null cuisine comes back from getString as the text "null"; the list
					 // then stays empty but is still added, so index 6 always exists.
					 if(!(Cuisine.equals("null"))){
					 HashMap map=new HashMap();
					 
					 JSONObject object2 = new JSONObject(Cuisine);
					 int cuisine_id = object2.getInt("Id");
					 String cuisine_name = object2.getString("Name"); 
					 map.put("cuisine_id", cuisine_id);
					 map.put("cuisine_name", cuisine_name);
					 mList5.add(map);
					 }
					 FragmentCreateRecipe5.detailList.add(mList5);
					 
					 // Opens the detail screen with the id, name and cookbook type stored by the
					 // last row tap.
					 Fragment fragment = new FragmentDetailRecipe(context, rec_id, recipe_name,cookBookTypeId);
						FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
						fragmentManager
								.beginTransaction()
								.replace(R.id.frame_container, fragment)
								.commit();
				  }
				} catch (Exception e) {
				// Because detailList was cleared before parsing, an exception part-way through
				// leaves it only partly filled.
				e.printStackTrace();
			}

		}

	}

}
