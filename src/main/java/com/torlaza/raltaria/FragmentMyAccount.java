/*
 * Shows the user's account details and lets them open a products page. onCreateView reads the
 * saved token from the "raltaria" preferences and, when online, starts AccountDetailTask. That
 * task GETs the account endpoint with the token, fills the text views from the JSON reply, saves
 * SubscriptionLevelId and calls displaySubscriptionOptions to pick which of three option rows
 * show. Tapping a row swaps the panel for a WebView and hides the action bar. Back then refetches
 * the level id through GetSubscriptionIdAsyncTask and restores the panel; if the panel is already
 * showing, back replaces the screen with HomeFragment. A 401 reply clears the token and opens
 * LoginActivity.
 */
package com.torlaza.raltaria;

import com.torlaza.raltaria.other.AppConstants;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaza.raltaria.other.GetSubscriptionIdAsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("ValidFragment")
public class FragmentMyAccount extends Fragment {

	/**
	 * The views are looked up once in onCreateView, and every listener, method and task below
	 * reads these fields, so none of them may run before it.
	 */
	TextView emailtv, subleveltv, subendtv, storetv, allowtv,upsellMsgTV;
	Button backbtn, upgradebtn, moreinfobtn;
	/**
	 * auth is the token read in onCreateView and sent as the Authorization header; the other three
	 * are filled by AccountDetailTask from the reply.
	 */
	String auth, upgradestr,upgradeUrl,moreinfourl;
	/**
	 * Set by a constructor, or taken from the activity in onCreateView when the no-argument
	 * constructor was used.
	 */
	Context mContext;
	ActionBar actionBar;
	LinearLayout raltaRiaFullOption;
	LinearLayout leCordonBleuAlumniOption;
	LinearLayout leCordonBleuOption;
	RelativeLayout myAccountPanel;
	WebView webSubscription;
	/**
	 * Holds "auth" and "subscriptionLevelId"; assigned in onCreateView before either task can
	 * write to it.
	 */
	SharedPreferences preferences;

	@SuppressLint("ValidFragment")
	FragmentMyAccount(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * onCreateView uses these two instead of the activity's context and action bar.
	 */
	FragmentMyAccount(Context mContext, ActionBar actionBar) {
		this.mContext = mContext;
		this.actionBar = actionBar;
	}

	// The system makes the screen again through this one when it restores it after the app's
	// process ended; onCreateView then takes the activity and its action bar.
	public FragmentMyAccount() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView;
		rootView = inflater
				.inflate(R.layout.myaccountfragment, container, false);
		// Null only after the no-argument constructor, as on restore.
		if (mContext == null) {
			mContext = getActivity();
			actionBar = getActivity().getActionBar();
		}
		// Keeps this fragment object, and so these fields, across configuration changes such as
		// rotation.
		setRetainInstance(true);
		emailtv = (TextView) rootView.findViewById(R.id.emailtv);
		subleveltv = (TextView) rootView.findViewById(R.id.subcriplvlTv);
		subendtv = (TextView) rootView.findViewById(R.id.subcripEndTv);
		storetv = (TextView) rootView.findViewById(R.id.storedrecipyTv);
		allowtv = (TextView) rootView.findViewById(R.id.allowrecTv);
		upsellMsgTV = (TextView) rootView.findViewById(R.id.upsellMsgTv);
		backbtn = (Button) rootView.findViewById(R.id.btn_back);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The WebView is visible only after an option row was tapped; in that state back
				// returns to the panel and refetches the level id so the rows follow the current
				// level.
				if(webSubscription.getVisibility()==View.VISIBLE){
					actionBar.show();
					
					// Show progress dialog
					final Dialog gettingInfoProgress = new Dialog(getActivity(), R.style.CustomDialogTheme);
					gettingInfoProgress.setContentView(R.layout.progress);
					// Not cancelable, so the user can't act until onFinished dismisses it.
					gettingInfoProgress.setCancelable(false);
					gettingInfoProgress.show();
					
					// Get subscription id
					GetSubscriptionIdAsyncTask getAccountInfo = new GetSubscriptionIdAsyncTask(new GetSubscriptionIdAsyncTask.TaskListener() {
						
						@Override
						public void onFinished(String result) {
							gettingInfoProgress.dismiss();
							webSubscription.setVisibility(View.GONE);
							myAccountPanel.setVisibility(View.VISIBLE);
							
							// An empty result counts as failure: a toast shows and the rows keep
							// their state; otherwise the id is saved and parsed, e.g. "20" hides
							// only the first row.
							if(result.equals("")){
								Toast.makeText(mContext.getApplicationContext(), "Error getting your data.", Toast.LENGTH_LONG).show();
							}else{
								preferences.edit().putString("subscriptionLevelId", result).commit();
								displaySubscriptionOptions(Integer.parseInt(result));
							}
						}
					});
					getAccountInfo.execute(auth);
				}else{
					// With the panel showing, back replaces the content of frame_container with
					// HomeFragment; no back-stack entry is added, so this screen isn't kept.
					Fragment fragment = new HomeFragment(mContext);
					FragmentManager fragmentManager = getFragmentManager();
					fragmentManager.beginTransaction()
							.replace(R.id.frame_container, fragment).commit();
				}
			}
		});

		// Must be set before the task starts, since onPostExecute writes to it.
		preferences = mContext.getSharedPreferences("raltaria",Context.MODE_PRIVATE);
		auth = preferences.getString("auth", "");
		// Offline, no request is made, the text views keep their layout defaults and all option
		// rows stay hidden.
		if (Utils.isInternetAvailable(mContext)) {
			new AccountDetailTask().execute();
		}
		
		raltaRiaFullOption = (LinearLayout)rootView.findViewById(R.id.raltaRiaFullOption);
		leCordonBleuAlumniOption = (LinearLayout)rootView.findViewById(R.id.leCordonBleuAlumniOption);
		leCordonBleuOption = (LinearLayout)rootView.findViewById(R.id.leCordonBleuOption);
		
		// All three rows start hidden; only displaySubscriptionOptions makes any visible, once a
		// reply gives a level id.
		leCordonBleuAlumniOption.setVisibility(View.GONE);
		raltaRiaFullOption.setVisibility(View.GONE);
		leCordonBleuOption.setVisibility(View.GONE);
		
		raltaRiaFullOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subscriptionOptionSelected(raltaRiaFullOption);
			}
		});
		
		leCordonBleuAlumniOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subscriptionOptionSelected(leCordonBleuAlumniOption);
			}
		});

		leCordonBleuOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subscriptionOptionSelected(leCordonBleuOption);
			}
		});
		
		myAccountPanel = (RelativeLayout)rootView.findViewById(R.id.myAccountPanel);
		webSubscription = (WebView)rootView.findViewById(R.id.webSubscription);
		// The back button's branch depends on this starting state of the WebView.
		myAccountPanel.setVisibility(View.VISIBLE);
		webSubscription.setVisibility(View.GONE);
		
		return rootView;
	}

	/**
	 * Loads the products page, resets all three rows to the base colour and marks only the tapped
	 * one; the mark stays when back returns to the panel.
	 */
	public void subscriptionOptionSelected(LinearLayout btn) {
		startWebView();
		
		raltaRiaFullOption.setBackgroundColor(getResources().getColor(R.color.option_base));
		leCordonBleuAlumniOption.setBackgroundColor(getResources().getColor(R.color.option_base));
		leCordonBleuOption.setBackgroundColor(getResources().getColor(R.color.option_base));
		
		btn.setBackgroundColor(getResources().getColor(R.color.option_base_selection));
		
		myAccountPanel.setVisibility(View.GONE);
		webSubscription.setVisibility(View.VISIBLE);
	   }

	/**
	 * Hides the action bar until back shows it again. A new client is set on each call, so its
	 * dialog field starts null for each visit.
	 */
	private void startWebView() {
		
		actionBar.hide();

		// Create new webviewclient
		webSubscription.setWebViewClient(new WebViewClient() {
			
			Dialog progressDialog;
			
			// Override url loading
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("url",url);
				view.loadUrl(url);
				return true;
			}
			
			// Handle onLoadResource callback
			@Override
			public void onLoadResource(WebView view, String url) {
				// Initialize progress dialog, while a page loads: a resource that a finished
				// page loads later gets no dialog, as no onPageFinished would close it
				if(progressDialog==null && view.getProgress() < 100){
					progressDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
					progressDialog.setContentView(R.layout.progress);
					progressDialog.setCancelable(false);
					progressDialog.show();
				}
			}
			
			// Handle onPageFinished callback
			@Override
			public void onPageFinished(WebView view, String url) {
				// close progress dialog
				try {
					// The dialog is nulled after dismissal so onLoadResource can make a new one
					// for the next page; when no dialog was made for this page, the call throws
					// into the catch and nothing else happens.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// Set java script enabled
		webSubscription.getSettings().setJavaScriptEnabled(true);
		
		// load page
		webSubscription.loadUrl("http://www.recipebox.example/products");
	}
	
	
	
	/**
	 * Picks rows by level id: 10 shows all three; 20, 30 or 40 hide only the first; 50 or 60 hide
	 * all; any other id changes nothing.
	 */
	public void displaySubscriptionOptions(int numOfSubscription){
		if(numOfSubscription == 10){
			raltaRiaFullOption.setVisibility(View.VISIBLE);
			leCordonBleuOption.setVisibility(View.VISIBLE);
			leCordonBleuAlumniOption.setVisibility(View.VISIBLE);
		}else if(numOfSubscription == 20 || numOfSubscription == 30 || numOfSubscription == 40){
			raltaRiaFullOption.setVisibility(View.GONE);
			leCordonBleuOption.setVisibility(View.VISIBLE);
			leCordonBleuAlumniOption.setVisibility(View.VISIBLE);
		}else if(numOfSubscription == 60 || numOfSubscription == 50){
			leCordonBleuAlumniOption.setVisibility(View.GONE);
			raltaRiaFullOption.setVisibility(View.GONE);
			leCordonBleuOption.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Runs the account request off the main thread behind a progress dialog. doInBackground
	 * returns the raw body, or null when the request threw.
	 */
	class AccountDetailTask extends AsyncTask<String, String, String> {

		String respStr;
		Dialog dialog;
		String msg, code;
		private String Error = null;
		/**
		 * Stays -1 when the request throws before a response arrives.
		 */
		int statusCode = -1;

		@Override
		protected void onPreExecute() {
			dialog= new Dialog(getActivity(), R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					System.getProperty("http.agent"));
			String url = AppConstants.API_SERVER_URL + "account";
			HttpGet httpget = new HttpGet(url);
			httpget.setHeader("Authorization", auth);

			// Execute HTTP Get Request
			try {

				// The status is kept for the 401 check in onPostExecute; the body is read whatever
				// the status is.
				HttpResponse resp = httpClient.execute(httpget);
				statusCode = resp.getStatusLine().getStatusCode();
				
				respStr = EntityUtils.toString(resp.getEntity());
				System.out.println("OKAY!");
				Log.i("***************", respStr);
			} catch (Exception ex) {
				// The message is kept and the dialog cancelled; the inner catch swallows any error
				// from that call, and onPostExecute cancels it again.
				Error = ex.getMessage();
				try {
					dialog.cancel();
				} catch (Exception ee) {

				}
			}

			return respStr;
		}

		@Override
		protected void onPostExecute(String result) {

			// Cancelled first so the dialog closes even when the parsing below throws.
			dialog.cancel();

			try {
				// Clears the token and opens login as a new task with the old task cleared, so
				// back can't return here; parsing still runs afterwards.
				if(statusCode==401){
					//Alert session expire
					preferences.edit().putString("auth", "").commit();
					
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					getActivity().startActivity(intent);
				}
				
				
				// A null or non-JSON body throws into the catch and leaves the views as they were;
				// only ApiResultStatus 0 fills them, and Result is taken as text and parsed again
				// as its own object.
				JSONObject jsonobj = new JSONObject(result);
				int ApiResultStatus = jsonobj.getInt("ApiResultStatus");
				if (ApiResultStatus == 0) {
					String string = jsonobj.getString("Result");
					JSONObject strobj = new JSONObject(string);
					String email = strobj.getString("Email");
					// getString gives a JSON null as the text "null", so each field is compared
					// with that word and shown as empty instead.
					if (!email.equals("null")) {
						emailtv.setText(email);
					} else {
						emailtv.setText("");
					}

					String sublvl = strobj.getString("SubscriptionLevel");
					Log.e("sublevel", sublvl);
					if (!sublvl.equals("null")) {
					
						// The code "lcb", in any case, is shown as a full name with a
						// registered-mark sign through Html.fromHtml.
						if(sublvl.equalsIgnoreCase("lcb")){
							sublvl = "Le Cordon Bleu"; 
							subleveltv.setText(Html.fromHtml(sublvl+"&#174;"));
						}else
						{
							subleveltv.setText(sublvl);
						}
					} else {
						subleveltv.setText("");
					}

					// Runs after the level text is set, replacing that exact long name, case
					// ignored, with a shorter storage label.
					if (subleveltv.getText().toString()
							.equalsIgnoreCase("RaltaRia PC + RaltaRia.com Storage")){
						subleveltv.setText("RaltaRia.com Storage");
					}
					// subendtv
					String subend = strobj.getString("SubscriptionEndDate");
					// Keeps only the part before the first "T", so a date-time value shows just
					// its date part; the text "null" has no T and is handled below.
					String[] subEndDate = subend.split("T");
					if (!subend.equals("null")) {
						subendtv.setText(subEndDate[0]);
					} else {
						subendtv.setText("");
					}

					// storetv
					String storerec = strobj.getString("StoredRecipes");
					if (!storerec.equals("null")) {
						storetv.setText(storerec);
					} else {
						storetv.setText("");
					}

					// allowtv
					String allowrec = strobj.getString("AllowedRecipes");
					if (!allowrec.equals("null")) {
						allowtv.setText(allowrec);
					} else {
						allowtv.setText("");
					}

					// upsellMsgTV
					upgradestr = strobj.getString("UpsellMessage");
					if (!upgradestr.equals("null")) {
						upsellMsgTV.setText(upgradestr);
						
					} else {
						upsellMsgTV.setText("");
					}
					
					// Getting upgrade url
					upgradeUrl = strobj.getString("UpsellUrl");
					
					// Getting more info url
					moreinfourl = strobj.getString("MoreInfoUrl");
					
					// Getting subscription level
					int subscriptionLevelId = strobj.getInt("SubscriptionLevelId");
					// Stored as text, the same format the back button's path writes.
					preferences.edit().putString("subscriptionLevelId", String.valueOf(subscriptionLevelId)).commit();
					displaySubscriptionOptions(subscriptionLevelId);
					
				}
			} catch (Exception e) {
				// Any parse error ends up here and is only printed; views keep whatever was set
				// before the failing field.
				e.printStackTrace();
			}

		}
	}
}
