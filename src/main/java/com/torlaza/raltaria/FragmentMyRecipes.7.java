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
import com.torlaza.raltaria.other.Data;
import com.torlaza.raltaria.other.MyRecipeAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ValidFragment" })
public class FragmentMyRecipes extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {

	GridView picgridView;
	static Context context;
	SharedPreferences preferences;
	ArrayList allDataList = new ArrayList();
	MyRecipeAdapter adapter;
	RecipeLazyImageLoadAdapter picadapter;
	String auth;
	Button button_more,btnLoadMore;
	LinearLayout linearLayoutTop;
	RelativeLayout header_more_icon_LinearLayout;
	public static int index=-1;
	public static ArrayList<Data> country= new  ArrayList<Data>();

	private String recipeToBeSearched;
	private String cookbookToBeSearched;
	private String categoriesToBeSearched;
	int filtercookbookid ,filtercategoryid;   
	public static boolean toplayout;
	ListView listView_title;
	boolean order_flag=false;

	ArrayList image_url= new ArrayList();
	ArrayList arrayListId= new ArrayList();
	ArrayList<String> arrayListcbname= new ArrayList<String>();
	ArrayList<String> arrayListDate= new ArrayList<String>();
	ArrayList<Integer> arrayListtype= new ArrayList<Integer>();
	ArrayList<String> description= new ArrayList<String>();
	int clickInLoadMore=0;
	String ActivityBack="";
	String cookbookTypeId = "";
	public static int cat_recipe_id;
	String[] imagethumburl;
	int typeId = 0;
	ImageView titleNameImgVw;
  	int sizeMin = 1;// initial value 1
  	int sizeMax = 50;
	static String pic_or_title = "";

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
			// The dialog cannot be cancelled, which blocks input until onPostExecute closes it.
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
			
			// A value of 1 stands for the first page, so it becomes skip=0 for the request; once
			// paging starts, sizeMin already holds the next skip offset.
			if(sizeMin == 1)
				sizeMin = 0;
			
			try {
				// Only the search text is URL-encoded; the ids are numbers and cookbookTypeId is
				// appended unencoded as a ready-made query suffix.
				if(!recipeToBeSearched.equals(""))
					recipeToBeSearched = URLEncoder.encode(recipeToBeSearched, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// The seven branches cover every mix of text, cookbook and category filters except all
			// three empty. In that case url stays "" and the request is made to an empty address.
			if(!recipeToBeSearched.equals("") && !cookbookToBeSearched.equals("") && !categoriesToBeSearched.equals("")){
				url="https://api.raltaria.com/api/recipe?skip=" + sizeMin + "&take=50&filterText="+recipeToBeSearched+"&cookbookId="+filtercookbookid+"&categoryId="+filtercategoryid+cookbookTypeId;
			}	
			else if(!recipeToBeSearched.equals("") && cookbookToBeSearched.equals("") && categoriesToBeSearched.equals("")){
				url="https://api.raltaria.com/api/recipe?skip=" + sizeMin + "&take=50&filterText="+recipeToBeSearched+cookbookTypeId;
			}
			else if(recipeToBeSearched.equals("") && !cookbookToBeSearched.equals("") && categoriesToBeSearched.equals("")){	
				url="https://api.raltaria.com/api/recipe?skip=" + sizeMin + "&take=50"+"&cookbookId="+filtercookbookid+cookbookTypeId;
			}
			else if(recipeToBeSearched.equals("") && cookbookToBeSearched.equals("") && !categoriesToBeSearched.equals("")){
				url="https://api.raltaria.com/api/recipe?skip=" + sizeMin + "&take=50"+"&categoryId="+filtercategoryid+cookbookTypeId;
			}	
			else if(!recipeToBeSearched.equals("") && !cookbookToBeSearched.equals("") && categoriesToBeSearched.equals("")){
				url="https://api.raltaria.com/api/recipe?skip=" + sizeMin + "&take=50&filterText="+recipeToBeSearched+"&cookbookId="+filtercookbookid+cookbookTypeId;
			}
			else if(!recipeToBeSearched.equals("") && cookbookToBeSearched.equals("") && !categoriesToBeSearched.equals("")){
				url="https://api.raltaria.com/api/recipe?skip=" + sizeMin + "&take=50&filterText="+recipeToBeSearched+"&categoryId="+filtercategoryid+cookbookTypeId;
			}	
			else if(recipeToBeSearched.equals("") && !cookbookToBeSearched.equals("") && !categoriesToBeSearched.equals("")){
				url="https://api.raltaria.com/api/recipe?skip=" + sizeMin + "&take=50"+"&cookbookId="+filtercookbookid+"&categoryId="+filtercategoryid+cookbookTypeId;
			}	

			// After the request, sizeMin moves to the skip for the next page: 0 becomes 1, then
			// 1*50 = 50. A later call with sizeMin 50 sends skip=50 and leaves it at 2500, not
			// 100.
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
				// A 401 clears the saved auth token and restarts at login with a fresh task stack.
				// Parsing below still runs on the body of that response.
				if(statusCode == 401) {
					preferences.edit().putString("auth", "").commit();
					Intent intent = new Intent(context, LoginActivity.class);	    	
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
							Intent.FLAG_ACTIVITY_CLEAR_TASK);
					getActivity().startActivity(intent);
					}
				
				// If the request threw, response is null; the JSONObject constructor then throws,
				// and the catch and finally still close the dialog.
				JSONObject object = new JSONObject(response);

				// status 0 means success
				if(object.getInt("ApiResultStatus") == 0) {

					Log.e("tamaño minimo", sizeMin + "");
					// On the first page sizeMin is 50 after the multiply, so all lists are cleared
					// and replaced; later pages, with sizeMin above 50, append to the lists
					// instead.
					if(sizeMin <= 50){
						allDataList.clear();
						arrayListId.clear();
						arrayListcbname.clear();
						arrayListDate.clear();
						arrayListtype.clear();
						description.clear();
						country.clear();
						image_url.clear();
					}					
					JSONArray result =object.getJSONArray("Result");// get jsonarray of array 
					if(result.length()==0){
						Toast.makeText(getActivity(), "No Recipes found.", Toast.LENGTH_LONG).show();
					}	

					// This array is sized to the current page and indexed by position within it,
					// while image_url holds entries for every page loaded so far.
					imagethumburl = new  String[result.length()];
					for(int i = 0; i < result.length(); i++) {
						object = result.getJSONObject(i);
						arrayListId.add(object.getString("Id")); 

						arrayListcbname.add(object.getString("Name")); 
						arrayListtype.add(0);   
						country.add(new Data("NOT SELECT", false, false));


						String sdate=object.getString("LastModified");
						String local_sdate=com.torlaza.raltaria.other.Utils.convertToLocalTimeFromUTC(sdate);
						// Only the date part before "T" of the local timestamp is kept, e.g.
						// "2020-05-01T10:00:00" gives "2020-05-01".
						String[] arrLocalDateTime=local_sdate.split("T");
						String str_date=arrLocalDateTime[0];
						arrayListDate.add(str_date);

						HashMap map = new HashMap();	        
						map.put("id",object.getString("Id"));
						map.put("name",object.getString("Name"));
						map.put("type",0);
						map.put("date",com.torlaza.raltaria.other.Utils.convertDateFormat(str_date));
						allDataList.add(map);


						try {
							String imagetag=object.getString("ThumbnailUrl");
							// Only records with a thumbnail add to image_url, so image_url can be
							// shorter than arrayListId and its positions may not line up with it.
							if(imagetag!=null) {
								imagethumburl[i] = "http://api.raltaria.com"+imagetag;			
								image_url.add("http://api.raltaria.com"+imagetag);

							}
							else {
								imagethumburl[i] = "";
							}
						}
						catch(Exception e) {
							imagethumburl[i] = "";
						}	

					}

					// Both adapters are rebuilt on every page with the full combined lists, not
					// just the new page.
					picadapter=new RecipeLazyImageLoadAdapter(getActivity(), image_url,arrayListId,arrayListcbname,linearLayoutTop,header_more_icon_LinearLayout,typeId);
					picgridView.setAdapter(picadapter);
					picadapter.setCallbackListener(new RecipeLazyImageLoadAdapter.CallbackListener2(){
						@Override
						public void onAdStarted(String value) {

						}
					});

					adapter=new MyRecipeAdapter(getActivity(),allDataList, arrayListId,arrayListcbname,arrayListtype,arrayListDate, listView_title, getActivity(),country,typeId);
					listView_title.setAdapter(adapter);
					// After a load-more the list scrolls near the middle of the combined list; the
					// 500 ms delay gives the new adapter time to lay out first.
					listView_title.postDelayed(new Runnable() {
						public void run() { 
							if(clickInLoadMore!=0){
								listView_title.smoothScrollToPosition(arrayListcbname.size()/2+10);
							}
						}
					}, 500);

					
					
				// A full page of 50 or more rows means more may exist, so the load-more buttons
				// are shown; button_more only in picture view.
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
						public void onAdStarted(String value) {
							linearLayoutTop.setVisibility(View.VISIBLE); 

							header_more_icon_LinearLayout.setBackgroundResource(R.drawable.header_other_layout);
							toplayout=true;
							// Finds the last row whose name matches the tapped value, ignoring
							// case; with duplicate names, index ends on the later one.
							for (int i=0;i<arrayListcbname.size();i++) {
								if(value.equalsIgnoreCase(((HashMap) allDataList.get(i)).get("name").toString())){
									index=i; 
								}
							}
						}});
				}
			} catch (JSONException e) { e.printStackTrace(); }
			catch(Exception e){e.printStackTrace();} 
			finally {
				// The dialog is closed on every path, including a failed request or JSON error.
				dialog.cancel();
			}
		}
	}
  
}
