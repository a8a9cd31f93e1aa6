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

@SuppressLint({"NewApi","ValidFragment"})
public class FragmentMyRecipes extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
	Button button_more;
	ListView listView_title;
	RecipeLazyImageLoadAdapter picadapter;
	MyRecipeAdapter adapter;
	ArrayList allDataList = new ArrayList();
	ArrayList image_url = new ArrayList();
	public static int index = -1;
	public static boolean toplayout = false;
	ImageView titleNameImgVw;
	static Context context;
	RelativeLayout header_more_icon_LinearLayout;
	static String pic_or_title = "";
	String[] imagethumburl;
	LinearLayout linearLayoutTop;
	ArrayList arrayListId = new ArrayList();
	public static ArrayList<Data> country = new ArrayList<Data>();
	ArrayList<String> arrayListcbname = new ArrayList<String>();
	ArrayList<String> arrayListDate = new ArrayList<String>();
	ArrayList<Integer> arrayListtype = new ArrayList<Integer>();
	ArrayList<String> description = new ArrayList<String>();
	SharedPreferences preferences;
	String auth, type = "";
	GridView picgridView;
	String cookbookTypeId = "";
	int typeId = 0;
	Button btnLoadMore;
	boolean order_flag;
	int sizeMin = 1;
	int sizeMax = 50;
	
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
			if (type.length() != 0) {
				Log.e("type", type + "");
				url = "http://api.recipes.example/api/recipe?skip=0&take=50&itemSort=" + type
						+ cookbookTypeId;
			} else {
				Log.e("type", type + "");
				url = "http://api.recipes.example/api/recipe?skip=0&take=50" + cookbookTypeId;
			}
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
					allDataList.clear();
					arrayListId.clear();
					arrayListcbname.clear();
					arrayListDate.clear();
					arrayListtype.clear();
					description.clear();
					country.clear();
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
						country.add(new Data("NOT SELECT",false,false));
							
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
								allDataList.add(map);

						try 
						{
							String imagetag = recipeobj
									.getString("ThumbnailUrl");
							if(imagetag!=null)
							{
							imagethumburl[i] = "http://api.recipes.example"
									+ imagetag;
							image_url.add("http://api.recipes.example"
									+ imagetag);
							}
							else
							{
								imagethumburl[i] = "";
							}
						} catch (Exception ex) 
						{
							imagethumburl[i] = "";
						}
					}

					picadapter = new RecipeLazyImageLoadAdapter(
							getActivity(), image_url, arrayListId,
							arrayListcbname,linearLayoutTop,header_more_icon_LinearLayout,typeId);
					picgridView.setAdapter(picadapter);
					picadapter.setCallbackListener(new RecipeLazyImageLoadAdapter.CallbackListener2() 
							{
                              @Override
                           	 public void onAdStarted(String value)
                            {	
                           	 
                            }
                            });

					adapter = new MyRecipeAdapter(
							getActivity(), allDataList, arrayListId,
							arrayListcbname, arrayListtype, arrayListDate,
							listView_title, getActivity(), country,typeId);
					listView_title.setAdapter(adapter);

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
					if (allDataList.size() == 0) 
					{
						order_flag = false;
						titleNameImgVw.setBackgroundResource(R.drawable.arrow_icon);
					}
					adapter.setCallbackListener(new MyRecipeAdapter.CallbackListener()
					{

						@Override
						public void onAdStarted(String value) 
						{
							linearLayoutTop.setVisibility(0);
							header_more_icon_LinearLayout.setBackgroundResource(R.drawable.header_other_layout);
							toplayout=true;
							for(int i = 0;i<arrayListcbname.size();i++) 
							{
								if(value.equalsIgnoreCase(((HashMap) allDataList.get(i)).get("name").toString())) 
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
