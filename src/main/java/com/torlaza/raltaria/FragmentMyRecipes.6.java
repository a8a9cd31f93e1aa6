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
import com.torlaza.raltaria.other.Data;
import com.torlaza.raltaria.other.MyRecipeAdapter;
import com.raltaria.database.DBHelper;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's recipes as a title list or a picture grid and deletes recipes, both on the
 * server and in the local database. Network calls run in the AsyncTasks below, and their results
 * are applied on the UI thread.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class FragmentMyRecipes extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener
{	
	static Context context;
	
	MyRecipeAdapter adapter;
	
	ArrayList allDataList=new ArrayList();
	RecipeLazyImageLoadAdapter picadapter;
	ArrayList image_url=new ArrayList();
	ArrayList arrayListId=new ArrayList();
	ArrayList<String> arrayListcbname=new ArrayList<String>();
	ArrayList<String> arrayListDate=new ArrayList<String>();
	ArrayList<Integer> arrayListtype=new ArrayList<Integer>();
	ArrayList<String> description=new ArrayList<String>();
	
	String[] imagethumburl;
	
	// Position of the recipe last picked through the adapter callback. The delete task reads the
	// recipe id at this position, so it must point into the current lists.
	public static int index=-1;
	// One selection entry per loaded recipe, kept at the same positions as the recipe lists.
	public static ArrayList<Data> country=new ArrayList<Data>();
	
	String type="";
	String cookbookTypeId="";
	 int typeId=0;
	// Paging counters. sizeMax matches the take=50 in the request URL and decides whether "load
	// more" is shown.
	int sizeMin=1;
	int sizeMax=50;
	
	
	public static boolean toplayout=false;
	public static int cat_recipe_id=0;
	
	
	ListView listView_title;
	GridView picgridView;	
	Button button_more;
	static String pic_or_title="";
	ImageView titleNameImgVw;
	RelativeLayout header_more_icon_LinearLayout;
	LinearLayout linearLayoutTop;
	
	SharedPreferences preferences;
	String auth;
	
	int allowedRecipes;
	int storedRecipes;
	
	String user_email;
	DBHelper dbHelper;
	boolean order_flag;
	
	Button btnLoadMore;
	int click=1;
	
	// Fetches the account's allowed and stored recipe counts and caches them in preferences.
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
		    
		    String url= "https://api.service.example/api/account";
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

		     // Stays null if the request threw. The JSONObject constructor then throws in
		     // onPostExecute, and the catch there absorbs it.
		     return respStr;
		  }

		@Override
		protected void onPostExecute(final String res) {
			try{
			    // A 401 clears the stored token and restarts at login with the task stack cleared.
			    // Parsing still runs afterwards and fails quietly on the error body.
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
					// These locals shadow the fragment fields of the same names, so only
					// preferences receive the values.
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
	
	// Loads the first 50 recipes of cookbook cat_recipe_id and rebuilds both the list and grid
	// adapters.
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
				// The sort key and cookbookTypeId are appended directly to the query as they
				// stand. cookbookTypeId must therefore already carry its own separator if it is
				// not empty.
				url= "https://api.service.example/api/recipe?skip=0&take=50&cookbookid="+cat_recipe_id+"&itemSort="+type+cookbookTypeId+"";
			}
			else
			{
				Log.e("equal0",type.length()+"");
				Log.e("cookbookTypeId",cookbookTypeId+"");
				url= "https://api.service.example/api/recipe?skip=0&take=50&cookbookid="+cat_recipe_id+""+cookbookTypeId+"";
			}
			
			 
			 // A zero is raised to 1 so that the multiplication below yields a nonzero page size.
			 // For example, 1 becomes 50.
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
			 // The dialog may already have been cancelled in doInBackground if the request failed.
			 // Cancelling again is harmless.
			 dialog.cancel();
			  
			 
			 try
			 {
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
					
					// The cursor is closed here whether or not a row was found.
					if (c != null && !c.isClosed()) 
						c.close();
					
					
					// All parallel lists are cleared together. Entry i of each list, including
					// country and image_url, must describe the same recipe, because the adapters
					// and index rely on shared positions.
					allDataList.clear();
					arrayListId.clear();
					arrayListcbname.clear();
					arrayListDate.clear();
					arrayListtype.clear();
					description.clear();
					country.clear();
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
			    		// The thumbnail path from the server is relative, so the host is prefixed.
			    		image_url.add("http://api.service.example"+jsonobj.optString("ThumbnailUrl"));
			    		country.add(new Data("NOT SELECT",false,false));
			    		
			    		//Set date
			    		String uiSDate = jsonobj.optString("LastModified");
			    		// An empty LastModified skips conversion, and the split then gives an
			    		// empty date. Otherwise the split keeps the part before "T", for example
			    		// "2020-01-05T10:00" becomes "2020-01-05".
			    		if(uiSDate.length() > 0)
			    			uiSDate = com.torlaza.raltaria.other.Utils.convertToLocalTimeFromUTC(uiSDate);								
			    		String str_date = uiSDate.split("T")[0];
			    		arrayListDate.add(str_date);
			    		
			    		HashMap<String, Object> recipe = new HashMap<String, Object>();						
			    		recipe.put("id", jsonobj.optString("Id"));		
			    		recipe.put("name", jsonobj.optString("Name"));
			    		recipe.put("type", 0);
			    		recipe.put("date", com.torlaza.raltaria.other.Utils.convertDateFormat(str_date));	
			    	    		
			    		allDataList.add(recipe);
						
						String imagetag = "";
						
						if (imagetag != null) 
						{
							String imgUrl = "http://api.service.example"+imagetag;
							
							String values[]={imgUrl, jsonobj.optString("Id")};
						}
			        }			    	
			    	
			    	picadapter=new RecipeLazyImageLoadAdapter(getActivity(), image_url,arrayListId, arrayListcbname, linearLayoutTop, header_more_icon_LinearLayout,typeId);
			    	
			    	picadapter.setCallbackListener(new RecipeLazyImageLoadAdapter.CallbackListener2() 
					{							
						@Override
						public void onAdStarted(String recipeTitle) 
						{
							 
						}
					});
			    	
			    	picgridView.setAdapter(picadapter);
			    	
			    	picgridView.setAdapter(picadapter);
			    	
			    	// The scroll position is read before the adapter is replaced so the list can
			    	// be restored close to where it was.
			    	int currentPosition = listView_title.getFirstVisiblePosition();
			    	adapter = new MyRecipeAdapter(getActivity(), allDataList,arrayListId,arrayListcbname,arrayListtype,arrayListDate,listView_title,getActivity(),country,typeId);
			        
			    	listView_title.setAdapter(adapter); 
			        listView_title.setSelectionFromTop(currentPosition + 1, 0);
			        
			        // A full page (at least sizeMax items) suggests more may exist, so the more
			        // buttons are shown. button_more is only shown in picture mode.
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
						public void onAdStarted(String recipeTitle) 
						{
							// 0 is View.VISIBLE.
							linearLayoutTop.setVisibility(0);
							header_more_icon_LinearLayout.setBackgroundResource(R.drawable.header_other_layout);
							toplayout=true;
							
							// The comparison ignores case and the loop does not stop early. With
							// duplicate titles, index ends at the last match.
							for (int ik =0; ik <arrayListcbname.size(); ik++)
							{
								if (recipeTitle.equalsIgnoreCase(arrayListcbname.get(ik)))
								{
									index=ik;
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
	
	// Deletes the recipe at index on the server. On success it also removes the recipe's local
	// rows and reloads the list.
	class LongTaskCookBookDelete extends AsyncTask<String, String, String> 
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
			 
			 // Picture mode reads the id from arrayListId, and list mode reads it from the map in
			 // allDataList. Both are filled at the same positions.
			 if(pic_or_title.equals("picture"))
			 {
				 url= "https://api.service.example/api/recipe/"+arrayListId.get(index);
			 }
			 else
			{
				HashMap<String, Object> mapData=(HashMap<String, Object>) allDataList.get(index);
				
				
				url= "https://api.service.example/api/recipe/"+mapData.get("id");
			}
			 
			 HttpDelete httpget=new HttpDelete(url);
			 httpget.setHeader("Authorization", auth);
            
			 try
			 {
				HttpResponse resp=httpClient.execute(httpget);
				 
				statusCode = resp.getStatusLine().getStatusCode();
				 
				respStr=EntityUtils.toString(resp.getEntity());
				 
				System.out.println("OKAY!");
				final String msgstr = respStr;
				Log.i("CookBookDelete", msgstr);
				 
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
			 
			 if (statusCode ==401) 
			 {
				preferences.edit().putString("auth","").commit();
				
				Intent intent = new Intent(context, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
				
				getActivity().startActivity(intent);
			 }
			 else if (statusCode ==404) 
			 {
				 Toast.makeText(getActivity(), "You don't have permission's to delete this recipe.", Toast.LENGTH_LONG).show();
				 	
				 // On 404 the current list is reloaded from its source: all recipes when no
				 // cookbook is selected, otherwise the selected cookbook.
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
				 	// After a delete, paging restarts from the first page.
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
				 	
				 	// Server ids are expected to be numeric strings.
				 	int racid=Integer.parseInt(rec_id);
				 	
				 	try{
				 
						
					 	 Cursor c = dbHelper.getReceipeLocalId(racid);	
						 // If several local rows match, the last one's id is used. If none match,
						 // local_id stays 0.
						 int local_id=0;
						 if (c.moveToFirst())
						 {						
							 	do {	
							 		local_id=c.getInt(0);
							 		
							 	} while(c.moveToNext());
						 }			

				 	
					 	 // Child rows (ingredients, instructions, extra info and categories) are
					 	 // removed before the recipe row itself, which is looked up by its server
					 	 // id.
					 	 dbHelper.deleteRecipe2Ingredient(user_email, local_id);
					 	 dbHelper.deleteRecipe3Instruction(user_email, local_id);
					 	 dbHelper.deleteRecipe4MoreInfo(user_email, local_id);
					 	 dbHelper.deleteCategoryData(user_email, local_id);					 					 	 	
					 	 dbHelper.deleteRecipeFromServerid(user_email, racid);


						 
				 	}
				 	catch (Exception e) {
						e.printStackTrace();
					 	}
				 
				 	if(cat_recipe_id==0)
					 {
						// The account counts are refreshed because the stored recipe count has
						// changed.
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
	
}
