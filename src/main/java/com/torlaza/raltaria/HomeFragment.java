/*
 * Builds the home screen from one layout that holds a portrait and a landscape copy of every menu
 * tile, panel and tab, and switches between them by changing visibility rather than inflating
 * again. onCreateView wires every view to the one onClick handler. That handler either swaps
 * another fragment into frame_container or flips between the two panels, recording the choice in
 * panel_selected for onConfigurationChanged. A CountDownTimer polls connectivity and DBHelper's
 * pending offline changes for this user every five seconds, and uses the static uploadFlag so the
 * sync prompt appears once per return to connectivity. When online at creation, three AsyncTasks
 * fetch cuisines, categories and account limits with the stored auth token, store the results in
 * the database or preferences, and send the user to LoginActivity on HTTP 401.
 */
package com.torlaza.raltaria;

import com.torlaza.raltaria.other.AppConstants;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.raltaria.database.DBHelper;

import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen with portrait and landscape layouts held in one view tree; only one scroll view is
 * visible at a time, and panel_selected records whether the RaltaRia or Lcb panel is shown in
 * both orientations.
 */
@SuppressLint("ValidFragment")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HomeFragment extends Fragment implements View.OnClickListener{
	/**
	 * Kept so the MANAGE tiles can hand the same action bar to FragmentMyAccount.
	 */
	ActionBar actionBar;
	Context mContext;
	/**
	 * The two connectivity indicators. The timer updates both; the landscape one is also set on
	 * creation and on rotation.
	 */
	ImageView offlineImageView, offlineImageViewLandscape;	
	/**
	 * Keeps the caller's context for preference, database, connectivity and fragment-construction
	 * calls; onCreateView falls back to the activity only when this is null.
	 */
	@SuppressLint("ValidFragment")
	public HomeFragment(Context context){
		mContext = context;
	}
	// The system makes the screen again through this one when it restores it after the app's
	// process ended; onCreateView then takes the activity as the context.
	public HomeFragment(){
	}
	/**
	 * Read from the "raltaria" preferences in each onCreateView, before the timer and tasks start.
	 * auth goes as is into every request's Authorization header, and user_email keys every
	 * DBHelper query and insert.
	 */
	String auth, user_email;
	private ScrollView scrollViewPortrait,scrollViewLandscape;
	/**
	 * Created in onCreateView and cancelled in onDestroyView; each new view replaces this
	 * reference with a fresh timer.
	 */
	CountDownTimer waitTimer;
	/**
	 * Static, so it is shared by every HomeFragment instance and outlives any single view. True
	 * means the sync prompt has already been shown during the current online stretch; a tick that
	 * finds no connection resets it to false.
	 */
	public static boolean uploadFlag = false;
	/**
	 * Created anew in each onCreateView with mContext; the timer and all three tasks read and
	 * write through it.
	 */
	DBHelper dbHelper;
	ImageView raltariaTab, leBleuTab, raltariaTab_landscape, leBleuTab_landscape;
	/**
	 * Each panel exists once per orientation, and onClick and onConfigurationChanged pick the
	 * visible one. footerTabs holds the portrait tab strip and is hidden in landscape.
	 */
	LinearLayout lcbPanel, lcbPanel_landscape, raltaRiaPanel, raltaRiaPanel_landscape, footerTabs;
	/**
	 * Shared with the tasks, which clear "auth" on a 401 and, for the account task, write the
	 * recipe limits.
	 */
	SharedPreferences preferences;
	/**
	 * Holds either "RaltaRia" or "Lcb"; onConfigurationChanged reads it to redraw the tabs of
	 * the orientation being entered.
	 */
	String panel_selected = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Both orientation trees live in this single layout, so a rotation only changes visibility
		// and never needs a second inflation.
		View rootView = inflater.inflate(R.layout.main, container, false);
		// Falls back to the activity when the no-argument constructor was used, because every
		// later call here needs a non-null context.
		if(mContext == null)
			mContext = getActivity();
		
		// The fragment instance is kept across configuration changes, so its fields carry over.
		// The timer is not among them: onDestroyView cancels it and each view starts its own.
		setRetainInstance(true);  
		
		// Replaces the title with custom_view on the activity's action bar.
		actionBar = getActivity().getActionBar();
		actionBar.setCustomView(R.layout.custom_view);
	    actionBar.setDisplayShowTitleEnabled(false);
	    actionBar.setDisplayShowCustomEnabled(true);
		
		scrollViewPortrait = (ScrollView) rootView.findViewById(R.id.scrollview_portrait);
		scrollViewLandscape = (ScrollView) rootView.findViewById(R.id.scrollview_landscape);
		
		RelativeLayout
			linearLayoutSETTING,
			linearLayoutMYRECIPES,
			linearLayoutCOOKBOOKS,
			linearLayoutSHOPPING,
			linearLayoutMANAGE,
			linearLayoutSUPPORT;
		
		RelativeLayout
			linearLayoutSETTINGLandScape,
			linearLayoutMYRECIPESLandScape,
			linearLayoutCOOKBOOKSLandScape,
			linearLayoutSHOPPINGLandScape,
			linearLayoutMANAGELandScape,
			linearLayoutSUPPORTLandScape;		
		
		linearLayoutSETTING = (RelativeLayout)rootView.findViewById(R.id.linearLayoutSETING);
		linearLayoutMYRECIPES = (RelativeLayout)rootView.findViewById(R.id.linearLayoutMYRECIPES);
		linearLayoutCOOKBOOKS = (RelativeLayout)rootView.findViewById(R.id.linearLayoutCOOKBOOKS);
		linearLayoutSHOPPING = (RelativeLayout)rootView.findViewById(R.id.linearLayoutSHOPPING);
		linearLayoutMANAGE = (RelativeLayout)rootView.findViewById(R.id.linearLayoutMANAGE);
		linearLayoutSUPPORT = (RelativeLayout)rootView.findViewById(R.id.linearLayoutSUPPORT);
		
		linearLayoutSETTINGLandScape = (RelativeLayout)rootView.findViewById(R.id.linearLayoutSETINGLandScape);
		linearLayoutMYRECIPESLandScape = (RelativeLayout)rootView.findViewById(R.id.linearLayoutMYRECIPESLandScape);
		linearLayoutCOOKBOOKSLandScape = (RelativeLayout)rootView.findViewById(R.id.linearLayoutCOOKBOOKSLandScape);
		linearLayoutSHOPPINGLandScape = (RelativeLayout)rootView.findViewById(R.id.linearLayoutSHOPPINGLandScape);
		linearLayoutMANAGELandScape = (RelativeLayout)rootView.findViewById(R.id.linearLayoutMANAGELandScape);
		linearLayoutSUPPORTLandScape = (RelativeLayout)rootView.findViewById(R.id.linearLayoutSUPPORTLandScape);
		footerTabs = (LinearLayout)rootView.findViewById(R.id.footerTabs);
		
		offlineImageView = (ImageView)rootView.findViewById(R.id.oflineimgeview);
		offlineImageViewLandscape = (ImageView)rootView.findViewById(R.id.oflineimgeviewLandscape);
		
		// Picks the visible tree from the orientation at creation; onConfigurationChanged makes
		// the same choice later. Only the landscape indicator is set here; the portrait one is
		// first set by the timer.
		if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			scrollViewPortrait.setVisibility(View.GONE);
			scrollViewLandscape.setVisibility(View.VISIBLE);
			footerTabs.setVisibility(View.GONE);
			
			if(Utils.isInternetAvailable(mContext)){
				offlineImageViewLandscape.setBackgroundResource(R.drawable.online_icon);
			}else{
				offlineImageViewLandscape.setBackgroundResource(R.drawable.offline_icon);
			}
			
		}else{
			scrollViewPortrait.setVisibility(View.VISIBLE);
			scrollViewLandscape.setVisibility(View.GONE);
			footerTabs.setVisibility(View.VISIBLE);
		}
		
		// Both values default to empty strings when nothing was stored, and are used that way by
		// the timer and tasks.
		preferences = mContext.getSharedPreferences("raltaria", mContext.MODE_PRIVATE);
        auth = preferences.getString("auth", "");
        user_email = preferences.getString("user_email", "");
        
        // Resets the three saved search strings to empty each time the home view is built. commit
        // writes synchronously on the main thread.
        preferences.edit().putString("search_rec", "").commit();
		preferences.edit().putString("search_cook", "").commit();
		preferences.edit().putString("search_cat", "").commit();
        dbHelper = new DBHelper(mContext);
        
        // Every 5 seconds: refresh the online indicator and, once back online, ask the user to sync pending offline changes
        waitTimer = new CountDownTimer(86400000,5000) {   
            // The 86,400,000 ms span is 86,400 s, or 24 hours, at one tick per 5,000 ms: about
            // 17,280 ticks, after which onFinish does nothing and polling on this view stops.
            // Ticks run on the main thread, so every query below runs there too.
            public void onTick(long millisUntilFinished) {
                // The catch at the end swallows every exception. A failing query or a dialog that
                // cannot be shown skips the rest of that tick but does not stop the timer.
                try
                {
                	// Both indicators are updated although only one tree is visible, so the hidden
                	// one is already current when the orientation changes.
                	if(Utils.isInternetAvailable(mContext)){
                		offlineImageView.setBackgroundResource(R.drawable.online_icon);
                		offlineImageViewLandscape.setBackgroundResource(R.drawable.online_icon);
                	}else{
                		offlineImageView.setBackgroundResource(R.drawable.offline_icon);
                		offlineImageViewLandscape.setBackgroundResource(R.drawable.offline_icon);
                	}
                	
                	// Connectivity is checked again for the sync logic; the local tables are
                	// queried only while online and before the prompt has been shown.
                	if(Utils.isInternetAvailable(mContext)){
                		if(uploadFlag == false){
                			// Becomes true if any query below returns at least one row. For
                			// example, a single row from getCreatedcookbook is enough, even if
                			// every other query is empty.
                			boolean refreshflag = false;
                			
                			// Each cursor is only counted, then closed before the variable is
                			// reused for the next query.
                			Cursor c = dbHelper.getCreatedShopingListData(user_email);
                	      	if(c.getCount() > 0){
                	      		refreshflag = true;
                	      	}
                	      	if (c != null && !c.isClosed()) {
                	      		c.close();
                	      	}
                	      	
                	      c = dbHelper.getDeleteShopingListData(user_email);
           	      		if(c.getCount() > 0){
           	      			refreshflag = true;
           	      		}
           	      		if (c != null && !c.isClosed()) {
           	      			c.close();
           	      		}
                	      	
                	      	c = dbHelper.getCreatedcookbook(user_email);
                	      	if(c.getCount() > 0){
                	      		refreshflag = true;
                	      	}
                	      	if (c != null && !c.isClosed()) {
                	      		c.close();
                	      	}
                	      	
                	      c = dbHelper.getCreatedRecipe1(user_email);
                	      	if(c.getCount() > 0){
                	      		refreshflag = true;
                	      	}
                	      	if (c != null && !c.isClosed()) {
                	      		c.close();
                	      	}
                	      	
                	      	c = dbHelper.getDeleteShopingListData(user_email);
		            	      	if(c.getCount() > 0){
		            	      		refreshflag = true;
		            	      	}
		            	      	if (c != null && !c.isClosed()) {
		            	      		c.close();
		            	      	}
                	      	
                	      c = dbHelper.getDeletecookbook(user_email);
           	      		if(c.getCount() > 0){
           	      			refreshflag = true;
           	      		}
           	      		if (c != null && !c.isClosed()) {
           	      			c.close();
           	      		}
                	       
                	      c = dbHelper.getDeletedRecipe1(user_email);
           	      		if(c.getCount() > 0){
           	      			refreshflag = true;
           	      		}
           	      		if (c != null && !c.isClosed()) {
           	      			c.close();
           	      		}
                	       	
                	      c = dbHelper.getEditcookbook(user_email);
            	      	if(c.getCount() > 0){
            	      		refreshflag = true;
            	      	}
            	      	if (c != null && !c.isClosed()) {
            	      		c.close();
            	      	}
            	      	
            	      c = dbHelper.getEditShopingItemData(user_email);
   	      				if(c.getCount() > 0){
   	      					refreshflag = true;
   	      				}
   	      				if (c != null && !c.isClosed()) {
   	      					c.close();
   	      				}
            	      	
            	      c = dbHelper.getEditedRecipe1(user_email);
            	      	if(c.getCount() > 0){
            	      		refreshflag = true;
            	      	}
            	      	if (c != null && !c.isClosed()) {
            	      		c.close();
            	      	}
            	      	
            	      c = dbHelper.getEditedIngredientRecipe2(user_email);
		            	    if(c.getCount() > 0){
		            	    		refreshflag = true;
		            	    }
		            	    if (c != null && !c.isClosed()) {
		            	    		c.close();
		            	    }
 	      		
 	      			c = dbHelper.getEditedRecipe3Instruction(user_email);
		              if(c.getCount() > 0){
		              		refreshflag = true;
		              }
		              if (c != null && !c.isClosed()) {
		              		c.close();
		              }
		              
		              c = dbHelper.getEditedRecipe4(user_email);
		              if(c.getCount() > 0){
		              	refreshflag = true;
		              }
		              if (c != null && !c.isClosed()) {
		              c.close();
		              }
		              
		              c = dbHelper.getEditedRecipe5CategoryData(user_email);
		              if(c.getCount() > 0){
		              	refreshflag = true;
		              }
		              if (c != null && !c.isClosed()) {
		              c.close();
		              }
                	      
                	      
                	      // Setting uploadFlag before showing the dialog limits the prompt to
                	      // once, because the next tick sees true and skips the queries. Trace:
                	      // online with one pending row shows the prompt; going offline sets the
                	      // flag false; coming back online with the row still pending shows it
                	      // again.
                	      if(refreshflag){
                	    	  uploadFlag = true;
                	    	  	// Built on MainFragmentActivity.dcontext rather than mContext.
                	    	  	// Because it is not cancelable, back or an outside touch does not
                	    	  	// close it; only OK dismisses it.
                	    	  	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainFragmentActivity.dcontext);
      						// set title
      						alertDialogBuilder.setTitle("Alert!");
      						// set dialog message
      						alertDialogBuilder
      							.setMessage("Please click on the Sync button to sync your offline contents.")
      							.setCancelable(false)
      							.setPositiveButton("OK",new DialogInterface.OnClickListener() {
      								public void onClick(DialogInterface dialog,int id) {
      									dialog.dismiss();
      								}
      							});
      						
      						// create alert dialog
      						AlertDialog alertDialog = alertDialogBuilder.create();
      						// show it
      						alertDialog.show();
                	      }
                	}
                	}else{
                		// Losing the connection rearms the prompt for the next time the device is
                		// online.
                		uploadFlag = false;
                	}
                }catch(Exception e){}
            }
		    
		    public void onFinish() {
		    }
	    }.start();
		
		// The three requests run only when online at creation; nothing here starts them again if
		// connectivity returns while the view stays open.
		if(Utils.isInternetAvailable(mContext)){		
			// Each task is a new instance because an AsyncTask can execute only once. This catch
			// covers only starting them, not failures inside the requests.
			try {
				new CuisinesTask().execute();
				new ManageTask().execute();
				new AccountDetailTask().execute();
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}		
		
		// Every tile in both orientations shares this fragment as its listener; onClick tells them
		// apart by view id.
		linearLayoutSETTING.setOnClickListener(this);
		linearLayoutCOOKBOOKS.setOnClickListener(this);
		linearLayoutSHOPPING.setOnClickListener(this);
		linearLayoutMANAGE.setOnClickListener(this);
		linearLayoutSUPPORT.setOnClickListener(this);
		linearLayoutMYRECIPES.setOnClickListener(this);
		
		linearLayoutSETTINGLandScape.setOnClickListener(this);
		linearLayoutCOOKBOOKSLandScape.setOnClickListener(this);
		linearLayoutSHOPPINGLandScape.setOnClickListener(this);
		linearLayoutMANAGELandScape.setOnClickListener(this);
		linearLayoutSUPPORTLandScape.setOnClickListener(this);
		linearLayoutMYRECIPESLandScape.setOnClickListener(this);
		
		// Two option views per orientation; onClick opens FragmentMyRecipes with the second
		// argument 3 or 4.
		LinearLayout leCordonBleuOption = (LinearLayout)rootView.findViewById(R.id.leCordonBleuOption);
		LinearLayout leCordonBleuOptionCookbooks = (LinearLayout)rootView.findViewById(R.id.leCordonBleuOptionCookbooks);
		LinearLayout leCordonBleuOption_landscape = (LinearLayout)rootView.findViewById(R.id.leCordonBleuOption_landscape);
		LinearLayout leCordonBleuOptionCookbooks_landscape = (LinearLayout)rootView.findViewById(R.id.leCordonBleuOptionCookbooks_landscape);
		
		leCordonBleuOption.setOnClickListener(this);
		leCordonBleuOptionCookbooks.setOnClickListener(this);
		leCordonBleuOption_landscape.setOnClickListener(this);
		leCordonBleuOptionCookbooks_landscape.setOnClickListener(this);
		
		preferences = mContext.getSharedPreferences("raltaria", mContext.MODE_PRIVATE);
		// An empty default means no level was stored, and that case falls into the RaltaRia branch
		// below.
		String subscriptionLevelId = preferences.getString("subscriptionLevelId", "");
		
		Log.e("subscriptionLevelId", subscriptionLevelId);
		
		raltaRiaPanel = (LinearLayout)rootView.findViewById(R.id.linearLayout1);
		lcbPanel = (LinearLayout)rootView.findViewById(R.id.lcbPanel);
		raltaRiaPanel_landscape = (LinearLayout)rootView.findViewById(R.id.linearLayout1_landscape);
		lcbPanel_landscape = (LinearLayout)rootView.findViewById(R.id.lcbPanel_landscape);
		// Default before the tab clicks below, which may overwrite it with "Lcb".
		panel_selected = "RaltaRia";
		
		raltariaTab = (ImageView) rootView.findViewById(R.id.raltaRiaTab);
		leBleuTab = (ImageView) rootView.findViewById(R.id.leBleuTab);
		raltariaTab_landscape = (ImageView) rootView.findViewById(R.id.raltaRiaTab_landscape);
		leBleuTab_landscape = (ImageView) rootView.findViewById(R.id.leBleuTab_landscape);
		
		raltariaTab.setOnClickListener(this);
		leBleuTab.setOnClickListener(this);
		raltariaTab_landscape.setOnClickListener(this);
		leBleuTab_landscape.setOnClickListener(this);
		
		// Only subscription levels "50" and "60" open on the Lcb panel; any other value, including
		// the empty default, hides both Lcb panels and selects the RaltaRia tab.
		if(subscriptionLevelId.equals("50") || subscriptionLevelId.equals("60")){
			// performClick runs onClick synchronously, so panel_selected, the tab images, panel
			// visibility and scroll background are set before the view is returned. Clicking both
			// orientations means whichever tree is visible already shows the Lcb panel. Tab cases
			// leave fragment null, so each click ends in onClick's else branch and replaces
			// nothing.
			leBleuTab.performClick();
			leBleuTab_landscape.performClick();
		}else{
			// Only the portrait RaltaRia tab is clicked here; in landscape just the Lcb panel is
			// hidden. Hiding footerTabs removes the portrait tab strip at creation.
			lcbPanel.setVisibility(View.GONE);
			lcbPanel_landscape.setVisibility(View.GONE);
			raltariaTab.performClick();
			
			footerTabs.setVisibility(View.GONE);
		}
		
		return rootView;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	  // The views persist across the change, so only visibility and tab images are rewritten for
	  // the orientation being entered, using the panel recorded in panel_selected.
	  super.onConfigurationChanged(newConfig);
	         
	  //Checks the orientation of the screen
	  if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	    scrollViewPortrait.setVisibility(View.VISIBLE);
		scrollViewLandscape.setVisibility(View.GONE);
		footerTabs.setVisibility(View.VISIBLE);
		
		// Any value other than "RaltaRia", including "Lcb", shows the Lcb panel.
		if(panel_selected.equals("RaltaRia")){
			raltariaTab.setImageResource(R.drawable.footer_tab_raltaria_selected);
			leBleuTab.setImageResource(R.drawable.footer_tab_lcb);
			
			lcbPanel.setVisibility(View.GONE);
			raltaRiaPanel.setVisibility(View.VISIBLE);
		}else{
			raltariaTab.setImageResource(R.drawable.footer_tab_raltaria);
			leBleuTab.setImageResource(R.drawable.footer_tab_lcb_selected);
			
			lcbPanel.setVisibility(View.VISIBLE);
			raltaRiaPanel.setVisibility(View.GONE);
		}
		
	  } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		  scrollViewPortrait.setVisibility(View.GONE);
		  scrollViewLandscape.setVisibility(View.VISIBLE);
		  footerTabs.setVisibility(View.GONE);		
		  
		  // Set at once here because the timer may be up to 5 seconds from its next tick.
		  if(Utils.isInternetAvailable(mContext)){
			  offlineImageViewLandscape.setBackgroundResource(R.drawable.online_icon);
		  }else{
			  offlineImageViewLandscape.setBackgroundResource(R.drawable.offline_icon);
		  }
		  
		  if(panel_selected.equals("RaltaRia")){
				raltariaTab_landscape.setImageResource(R.drawable.footer_tab_raltaria_landscape_selected);
				leBleuTab_landscape.setImageResource(R.drawable.footer_tab_lcb_lanscape);
				
				lcbPanel_landscape.setVisibility(View.GONE);
				raltaRiaPanel_landscape.setVisibility(View.VISIBLE);
			}else{
				raltariaTab_landscape.setImageResource(R.drawable.footer_tab_raltaria_landascape);
				leBleuTab_landscape.setImageResource(R.drawable.footer_tab_lcb_landscape_selected);
				
				lcbPanel_landscape.setVisibility(View.VISIBLE);
				raltaRiaPanel_landscape.setVisibility(View.GONE);
			}
		  
	  }
	}	
	
	@Override
	public void onClick(View arg0) {
		
		// Stays null for the tab cases and for MANAGE or SUPPORT while offline; then no
		// transaction is made.
		Fragment fragment = null;
		
		switch(arg0.getId()){
			// FragmentMyRecipes.from is static. Cookbook tiles set it to "cookbook", the recipe,
			// shopping and option tiles reset it to "", and the settings tiles leave its previous
			// value.
			case R.id.linearLayoutMYRECIPES:
				fragment = new FragmentMyRecipes(mContext);
				FragmentMyRecipes.from="";
			break;
			case R.id.linearLayoutCOOKBOOKS:
				fragment = new FragmentCookBooks(mContext);
				FragmentMyRecipes.from="cookbook";
			break;
			case R.id.linearLayoutSHOPPING:
				fragment = new FragmentShopingList(mContext);
				FragmentMyRecipes.from="";
			break;
			case R.id.linearLayoutSETING:
				fragment = new FragmentSetting(mContext);
			break;
			// MANAGE and SUPPORT need a connection at click time; offline they only show a toast
			// and no screen opens.
			case R.id.linearLayoutMANAGE:
				if(Utils.isInternetAvailable(mContext)){
					fragment = new FragmentMyAccount(mContext,actionBar);
				}else{
					Toast.makeText(mContext,"please check your internet connection",Toast.LENGTH_SHORT).show();
				}
			break;
			case R.id.linearLayoutSUPPORT:
				if(Utils.isInternetAvailable(mContext)){
					fragment = new FragmentSupport(mContext);
				}else{
					Toast.makeText(mContext,"please check your internet connection",Toast.LENGTH_SHORT).show();
				}
				
			break;
			// The second argument, 3 here and 4 for the cookbooks option, is passed through as is.
			// Each landscape case below mirrors its portrait twin.
			case R.id.leCordonBleuOption:
				fragment = new FragmentMyRecipes(mContext, 3);
				FragmentMyRecipes.from="";
			break;
			case R.id.leCordonBleuOptionCookbooks:
				fragment = new FragmentMyRecipes(mContext, 4);
				FragmentMyRecipes.from="";
			break;
			
			case R.id.linearLayoutMYRECIPESLandScape:
				fragment = new FragmentMyRecipes(mContext);
				FragmentMyRecipes.from="";
			break;
			case R.id.linearLayoutCOOKBOOKSLandScape:
				fragment = new FragmentCookBooks(mContext);
				FragmentMyRecipes.from="cookbook";
			break;
			case R.id.linearLayoutSHOPPINGLandScape:
				fragment = new FragmentShopingList(mContext);
				FragmentMyRecipes.from="";
			break;
			case R.id.linearLayoutSETINGLandScape:
				fragment = new FragmentSetting(mContext);
			break;
			case R.id.linearLayoutMANAGELandScape:
				if(Utils.isInternetAvailable(mContext)){
					fragment = new FragmentMyAccount(mContext,actionBar);
				}else{
					Toast.makeText(mContext,"please check your internet connection",Toast.LENGTH_SHORT).show();
				}
			break;
			case R.id.linearLayoutSUPPORTLandScape:
				if(Utils.isInternetAvailable(mContext)){
					fragment = new FragmentSupport(mContext);
				}else{
					Toast.makeText(mContext,"please check your internet connection",Toast.LENGTH_SHORT).show();
				}
				
			break;
			case R.id.leCordonBleuOption_landscape:
				fragment = new FragmentMyRecipes(mContext, 3);
				FragmentMyRecipes.from="";
			break;
			case R.id.leCordonBleuOptionCookbooks_landscape:
				fragment = new FragmentMyRecipes(mContext, 4);
				FragmentMyRecipes.from="";
			break;
			// Tab cases change only their own orientation's tree and store the choice in
			// panel_selected, which onConfigurationChanged later applies to the other tree. The
			// scroll background switches between white and the lcb color along with the panel.
			case R.id.raltaRiaTab:
				panel_selected = "RaltaRia";
				raltariaTab.setImageResource(R.drawable.footer_tab_raltaria_selected);
				leBleuTab.setImageResource(R.drawable.footer_tab_lcb);
				
				lcbPanel.setVisibility(View.GONE);
				raltaRiaPanel.setVisibility(View.VISIBLE);
				scrollViewPortrait.setBackgroundColor(getResources().getColor(R.color.white));
			break;
			case R.id.leBleuTab:
				panel_selected = "Lcb";
				raltariaTab.setImageResource(R.drawable.footer_tab_raltaria);
				leBleuTab.setImageResource(R.drawable.footer_tab_lcb_selected);
				
				lcbPanel.setVisibility(View.VISIBLE);
				raltaRiaPanel.setVisibility(View.GONE);
				scrollViewPortrait.setBackgroundColor(getResources().getColor(R.color.lcb));
			break;
			case R.id.raltaRiaTab_landscape:
				panel_selected = "RaltaRia";
				Log.e("tab", "raltaRiaTab_landscape");
				
				raltariaTab_landscape.setImageResource(R.drawable.footer_tab_raltaria_landscape_selected);
				leBleuTab_landscape.setImageResource(R.drawable.footer_tab_lcb_lanscape);
				
				lcbPanel_landscape.setVisibility(View.GONE);
				raltaRiaPanel_landscape.setVisibility(View.VISIBLE);
				
				scrollViewLandscape.setBackgroundColor(getResources().getColor(R.color.white));
			break;
			case R.id.leBleuTab_landscape:
				Log.e("tab", "leBleuTab_landscape");
				panel_selected = "Lcb";	
				
				raltariaTab_landscape.setImageResource(R.drawable.footer_tab_raltaria_landascape);
				leBleuTab_landscape.setImageResource(R.drawable.footer_tab_lcb_landscape_selected);
				
				lcbPanel_landscape.setVisibility(View.VISIBLE);
				raltaRiaPanel_landscape.setVisibility(View.GONE);
				
				scrollViewLandscape.setBackgroundColor(getResources().getColor(R.color.lcb));
			break;
		}
		
		// replace swaps the new fragment into frame_container without adding the transaction to
		// the back stack.
		if (fragment != null) {
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.frame_container, fragment).commit();    
		} else {
			Log.e("MainActivity", "Error in creating fragment");
		}
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	@Override
	public void onDestroyView() {
		// Cancelling before the view is torn down stops further ticks from touching these image
		// views or showing prompts; the next onCreateView starts a new timer.
		waitTimer.cancel();
		super.onDestroyView();
	}
	
	/**
	 * Fetches the cuisine list on a background thread. Then, on the main thread, it stores every
	 * System cuisine for user_email in the local cuisine table.
	 */
	class CuisinesTask extends AsyncTask<String, String, String> {
	    /**
	     * After a failed request Error holds the message, respStr stays null, and statusCode stays
	     * -1 unless a response arrived.
	     */
	    private String Error = null;
	    String respStr, code, msg;
	    int statusCode = -1;
	    protected void onPreExecute() {

	    }
	    protected String doInBackground(String... urls) {
	        try {
	            HttpClient httpClient = new DefaultHttpClient();

	            // Sends the platform's default http.agent string as the user agent.
	            httpClient.getParams().setParameter("http.useragent",
	                    System.getProperty("http.agent"));

	            String url = AppConstants.API_SERVER_URL + "cuisine";
	            HttpGet httpget = new HttpGet(url);
	            // The stored token is the whole header value; no scheme prefix is added here.
	            httpget.setHeader("Authorization", auth);

	            HttpResponse resp = httpClient.execute(httpget);
	            // Non-2xx statuses do not throw; the body is still read and handled in
	            // onPostExecute.
	            statusCode =resp.getStatusLine().getStatusCode();
	            Log.e("statuscode", ""+statusCode);
	            respStr = EntityUtils.toString(resp.getEntity());
	            System.out.println("OKAY!");
	            Log.i("CuisinesTask", respStr);

	        } catch (Exception ex) {
	            Error = ex.getMessage();
	        }

	        return respStr;
	    }

	    @Override
	    protected void onPostExecute(String result) {
	        try {
	        	
	        	 // On 401 the token is cleared and LoginActivity starts as a new task that clears
	        	 // the existing one. Parsing below still runs on the 401 body.
	        	 if(statusCode == 401){
	        		preferences.edit().putString("auth", "").commit();
	     	      	Intent intent = new Intent(mContext,LoginActivity.class);
	     	      	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);									
	     	      	getActivity().startActivity(intent);
	     	      }
	        	
	            // A null result from a failed request makes this constructor throw, so the catch
	            // logs it and nothing is stored.
	            JSONObject object = new JSONObject(result);
	          
	            Log.e("recipies", result);
	            int ApiResultStatus = object.getInt("ApiResultStatus");
	            // Only ApiResultStatus 0 is treated as success; any other value stores nothing.
	            if(ApiResultStatus == 0){
	                JSONArray jsonArray = object.getJSONArray("Result");
	                
	                for(int i=0; i<jsonArray.length(); i++){
	                    object = jsonArray.getJSONObject(i);
	                    HashMap<String, Object> map = new HashMap<String, Object>();
	                    map.put("id", object.getInt("Id"));
	                    map.put("name", object.getString("Name"));
	                    map.put("system", object.getBoolean("System"));
	                    // sys mirrors the System flag as 1 or 0. Only System entries are inserted,
	                    // so every stored row gets 1.
	                    int sys=0;
                    	if(object.getBoolean("System"))
                    		sys=1;
                    	
                    	// getString turns a JSON null into the text "null", which is mapped back
                    	// to "". A missing Recipes key throws, is caught, and leaves recipy as "".
                    	// For example, {"Id":7,"Name":"Thai","System":true,"Recipes":null,...} is
                    	// inserted with id 7, name "Thai" and recipes "".
                    	String recipy="";
                    	try{
                    		recipy = object.getString("Recipes");
                    		if(recipy.equals("null")){
                    			map.put("Recipes","null");
                    			recipy="";
                    		}else{
                    			map.put("Recipes", recipy);
                    		}
                    	}
                    	catch(Exception e){
                    		map.put("Recipes", "");
                    		
                    	}
                    	
	                    map.put("mod_date", object.getString("LastModified"));
	                    
	                    // No emptiness check is made here, unlike ManageTask: every System cuisine
	                    // goes to insertInCuisineTable on each run, and how an existing id is
	                    // handled depends on that method.
	                    if(object.getBoolean("System")){
	                    	dbHelper.insertInCuisineTable(user_email, object.getInt("Id"), object.getString("Name"), recipy, object.getString("LastModified"), sys);
	                    }
	                }
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	}
	
	/**
	 * Same request and 401 pattern as CuisinesTask against the "category" endpoint; System entries
	 * seed the local category table for user_email.
	 */
	class ManageTask extends AsyncTask<String, String, String> {
	    private String Error = null;
	    String respStr, code, msg;
	    int statusCode = -1;
	    protected void onPreExecute() {

	    }
	    protected String doInBackground(String... urls) {
	        try {
	            HttpClient httpClient = new DefaultHttpClient();

	            httpClient.getParams().setParameter("http.useragent",
	                    System.getProperty("http.agent"));

	            String url = AppConstants.API_SERVER_URL + "category";
	            HttpGet httpget = new HttpGet(url);
	            httpget.setHeader("Authorization", auth);

	            HttpResponse resp = httpClient.execute(httpget);
	            statusCode =resp.getStatusLine().getStatusCode();
	            respStr = EntityUtils.toString(resp.getEntity());
	            System.out.println("OKAY!");
	            Log.i("ManageTaskCAt", respStr);

	        } catch (Exception ex) {
	            Error = ex.getMessage();
	        }

	        return respStr;
	    }

	    @Override
	    protected void onPostExecute(String result) {
	        try {
	        		
	        	 if(statusCode == 401){
	        		preferences.edit().putString("auth", "").commit();
	     	      	Intent intent = new Intent(mContext,LoginActivity.class);
	     	      	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);									
	     	      	getActivity().startActivity(intent);
	     	      }
	            JSONObject object = new JSONObject(result);
	          
	            int ApiResultStatus = object.getInt("ApiResultStatus");
	            if(ApiResultStatus == 0){
	                JSONArray jsonArray = object.getJSONArray("Result");
	                // Only stored while the local category table is still empty: the cursor counts
	                // the rows once, at the first System entry, before any is inserted.
	                Cursor c = dbHelper.getAllCategoryData(user_email);
	                // Example: with an empty category table and a Result of two System entries and
	                // one other, two rows are inserted. On a later run the cursor counts those
	                // rows and nothing is inserted.
	                for(int i=0; i<jsonArray.length(); i++){
	                    object = jsonArray.getJSONObject(i);
	                    HashMap<String, Object> map = new HashMap<String, Object>();
	                    map.put("id", object.getInt("Id"));
	                    map.put("name", object.getString("Name"));
	                    map.put("system", object.getBoolean("System"));
	                    
	                    int sys=0;
                    	if(object.getBoolean("System"))
                    		sys=1;
                    	
                    	String recipy="";
                    	try{
                    		recipy = object.getString("Recipes");
                    		// As in CuisinesTask, a JSON null or a missing Recipes value is stored
                    		// as "".
                    		if(recipy.equals("null")){
                    			map.put("Recipes","");
                    			recipy="";
                    		}else{
                    			map.put("Recipes", recipy);
                    		}
                    	}
                    	catch(Exception e){
                    		map.put("Recipes", "");
                    	}
                    	
	                    map.put("mod_date", object.getString("LastModified"));
	                    if(object.getBoolean("System")){
	                		// When the table already held any row for this user, nothing is inserted.
	                		if(c.getCount() > 0){    			
	                			
	                		}
	                		else{										
	                			dbHelper.insertInCategoryTable(user_email, object.getInt("Id"), object.getString("Name"), recipy, object.getString("LastModified"), sys);
	                		}
	                    }
	                }
	                
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	}
	
	/**
	 * Fetches the account's recipe limits and saves them in preferences as allowedRecipes and
	 * storedRecipes.
	 */
	class AccountDetailTask extends AsyncTask<String, String, String> {
	    private String Error = null;
	    String respStr, code, msg;
	    int statusCode = -1;
	    Dialog dialog;

	    protected void onPreExecute() {

	    }
	    protected String doInBackground(String... urls) {
	        try {
	            HttpClient httpClient = new DefaultHttpClient();

	            httpClient.getParams().setParameter("http.useragent",
	                    System.getProperty("http.agent"));

	            String url = AppConstants.API_SERVER_URL + "account";
	            HttpGet httpget = new HttpGet(url);
	            httpget.setHeader("Authorization", auth);

	            HttpResponse resp = httpClient.execute(httpget);
	            statusCode =resp.getStatusLine().getStatusCode();
	            respStr = EntityUtils.toString(resp.getEntity());
	            System.out.println("OKAY!");
	            Log.i("account", respStr);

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
	        try {
	        	 // Same 401 handling as the other two tasks: the token is cleared and login starts
	        	 // before the body is parsed.
	        	 if(statusCode == 401){
	        		preferences.edit().putString("auth", "").commit();
	     	      	Intent intent = new Intent(mContext,LoginActivity.class);
	     	      	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);									
	     	      	getActivity().startActivity(intent);
	     	      }
	            JSONObject object = new JSONObject(result);
	            int ApiResultStatus = object.getInt("ApiResultStatus");
	                
	            if(ApiResultStatus == 0){
	                // Result is read with getString and parsed again. This works for a nested
	                // object, whose getString gives its JSON text, and for a string that holds
	                // JSON.
	                String string = object.getString("Result");
	                object = new JSONObject(string);
	                int allowedRecipes = object.getInt("AllowedRecipes");
	                int storedRecipes = object.getInt("StoredRecipes");
	                // Example: a Result of {"AllowedRecipes":100,"StoredRecipes":42} stores the
	                // ints 100 and 42. A missing key throws before either write, so both keep
	                // their earlier values.
	                preferences.edit().putInt("allowedRecipes", allowedRecipes).commit();
	                preferences.edit().putInt("storedRecipes", storedRecipes).commit();
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	}	
}
