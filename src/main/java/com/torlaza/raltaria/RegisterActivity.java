/*
 * Runs a four-step sign-up screen (form, subscription choice, embedded web page, payment) inside
 * one activity by showing one panel at a time. The next and back buttons find the current step by
 * testing which panel is visible, then swap visibilities or open the login screen. On the form
 * step, validateForm copies the field text into string fields, and RegisterTask posts them to the
 * server's auth endpoint in the background. A 200 response moves the screen to the subscription
 * step. Picking the free option leads back to login, while any other option loads the purchase web
 * page and records the email with a status in the default preferences.
 */
package com.torlaza.raltaria;

import com.torlaza.raltaria.other.AppConstants;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaza.raltaria.other.AlertDialogManager;
import com.torlaza.raltaria.other.ConnectionDetector;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {
	EditText emailEditText, passEditText, confirmEditText, fnameEditText, lnameEditText, companyEditText;
	/**
	 * Copies of the form fields, written by validateForm and read by RegisterTask's background
	 * request; the email is also stored when a paid option is chosen.
	 */
	String email, password, confpass, fname, lname, companyname;
	Button registerbtn;
	SharedPreferences preferences;
	ImageButton backbtn,nextbtn ;
	/**
	 * gender holds the one-letter code sent to the server, set to "M" in onCreate and switched by
	 * the list click, while genderTv shows the matching full word.
	 */
	TextView genderTv;String gender;
	ListView genderListView;
	Button goLogin;
	/**
	 * Set only by validateEmailField, which runs from the email field's focus listener;
	 * validateForm reads it without re-checking, so the field must have lost focus holding a
	 * matching address before submission passes.
	 */
	boolean checkEmail = false;
	
	/**
	 * The next and back handlers find the current step by testing these panels for VISIBLE in a
	 * fixed order; when none is visible, neither handler does anything.
	 */
	FrameLayout signUpLayout;
	FrameLayout subscriptionLayout;
	FrameLayout paymentLayout;
	FrameLayout subscriptionWebLayout;
	
	CheckBox checkBox;
	
	RelativeLayout footer;
	
	LinearLayout raltaRiaFreeOption;
	LinearLayout raltaRiaFullOption;
	LinearLayout leCordonBleuAlumniOption;
	LinearLayout leCordonBleuOption;
	/**
	 * Key of the tapped subscription panel, set by subscriptionOptionSelected; any value other
	 * than the free key, including the initial empty string, takes the web page path on next.
	 */
	String optionSelected = "";
    
	
	/**
	 * Binds the views, shows only the form panel and footer, fills the gender list and wires every
	 * listener; all later flow runs from these listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		
		gender = "M";
		backbtn = (ImageButton) findViewById(R.id.btn_back);
		nextbtn = (ImageButton) findViewById(R.id.btn_next);
		fnameEditText = (EditText) findViewById(R.id.fnametext);
		lnameEditText = (EditText) findViewById(R.id.lnametext);
		emailEditText = (EditText) findViewById(R.id.emailtext);
		passEditText = (EditText) findViewById(R.id.passwordtext);
		confirmEditText = (EditText) findViewById(R.id.confirmtext);
		companyEditText = (EditText) findViewById(R.id.companyText1);
		signUpLayout = (FrameLayout)findViewById(R.id.signUpLayout);
		subscriptionLayout = (FrameLayout)findViewById(R.id.subscriptionLayout);
		paymentLayout = (FrameLayout)findViewById(R.id.paymentLayout);
		subscriptionWebLayout = (FrameLayout)findViewById(R.id.subscriptionWebLayout);
		
		raltaRiaFreeOption = (LinearLayout)findViewById(R.id.raltaRiaFreeOption);
		raltaRiaFullOption = (LinearLayout)findViewById(R.id.raltaRiaFullOption);
		leCordonBleuAlumniOption = (LinearLayout)findViewById(R.id.leCordonBleuAlumniOption);
		leCordonBleuOption = (LinearLayout)findViewById(R.id.leCordonBleuOption);
		
		
		footer = (RelativeLayout)findViewById(R.id.footer);
		footer.setVisibility(View.VISIBLE);
		signUpLayout.setVisibility(View.VISIBLE);
		subscriptionLayout.setVisibility(View.GONE);
		paymentLayout.setVisibility(View.GONE);
		subscriptionWebLayout.setVisibility(View.GONE);

		genderTv = (TextView) findViewById(R.id.gendertv);
		genderListView = (ListView) findViewById(R.id.genderlist);
		goLogin = (Button)findViewById(R.id.btnGoLogin);
		checkBox = (CheckBox)findViewById(R.id.checkBox1);
        
		
		// This named preferences file is separate from the default shared preferences that the
		// email and status writes below use.
		preferences = getSharedPreferences("raltaria", 0);
		
		// Row 0 is MALE and row 1 FEMALE; the item click handler maps position 0 to "M" and any
		// other position to "F", so reordering this array means changing that handler too.
		String[] arr= { "MALE", "FEMALE"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.genderlistrow, arr);
		genderListView.setAdapter(adapter);
		// Tapping the gender text only reveals the list, and the list hides itself again after a
		// pick.
		genderTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				genderListView.setVisibility(View.VISIBLE);

			}
		});

		// validateEmailField already sets an error on a non-empty mismatch; the extra error here
		// appears only for text of at most two characters, which covers the empty field that
		// validateEmailField returns on without an error.
		emailEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (!validateEmailField(emailEditText)) {
						try {
							if (emailEditText.getText().toString().length() <= 2) {
								emailEditText.setError("Please enter a valid email id");
							}
						} catch (Exception e) {
							e.printStackTrace();
							emailEditText.setError("Please enter a valid email id");
						}
					} else {
						emailEditText.setError(null);
					}
				}
			}
		});

		genderListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View clickedView, int position, long id) {
						if(position == 0)
						{
							gender = "M";
							 genderTv.setText("MALE");
						}
						else
						{
							gender = "F";
							 genderTv.setText("FEMALE");
						}
						
						genderListView.setVisibility(View.GONE);
					}
				});
		
		// Back from the form opens login and finishes this activity; back from subscription
		// returns to the form; back from the web page or payment returns to subscription. The
		// first visible panel in this order decides the branch.
		backbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(signUpLayout.getVisibility() == View.VISIBLE)
				{
					startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
					finish();
				}
				else if(subscriptionLayout.getVisibility() ==View.VISIBLE)
				{
					signUpLayout.setVisibility(View.VISIBLE);
					subscriptionLayout.setVisibility(View.GONE);
					paymentLayout.setVisibility(View.GONE);
					subscriptionWebLayout.setVisibility(View.GONE);
				}
				else if(subscriptionWebLayout.getVisibility() ==View.VISIBLE)
				{
					signUpLayout.setVisibility(View.GONE);
					subscriptionLayout.setVisibility(View.VISIBLE);
					subscriptionWebLayout.setVisibility(View.GONE);
					paymentLayout.setVisibility(View.GONE);
				}
				else if(paymentLayout.getVisibility() ==View.VISIBLE)
				{
					signUpLayout.setVisibility(View.GONE);
					subscriptionLayout.setVisibility(View.VISIBLE);
					subscriptionWebLayout.setVisibility(View.GONE);
					paymentLayout.setVisibility(View.GONE);
				}
			}
		});
 		// Next on the form validates and starts RegisterTask, whose success switches panels; on
 		// subscription it branches on optionSelected; on the web page it shows payment; on payment
 		// it opens login without finishing this activity.
 		nextbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The header is shown on every press, and only the paid-option branch hides it
				// again after loading the web page.
				RelativeLayout headerView = (RelativeLayout) findViewById(R.id.haderView);
				headerView.setVisibility(View.VISIBLE);
				if(signUpLayout.getVisibility() == View.VISIBLE)
				{
					// The form step never advances here directly; RegisterTask switches to the
					// subscription panel in onPostExecute on a 200 response.
					if(validateForm()){
						 new RegisterTask().execute();
					 }
				}
				else if(subscriptionLayout.getVisibility() ==View.VISIBLE)
				{
					// The free option hides every panel and the footer before opening login, and
					// this activity is not finished here.
					if(optionSelected.equals("raltaRiaFree"))
					{
						signUpLayout.setVisibility(View.GONE);
						subscriptionLayout.setVisibility(View.GONE);
						subscriptionWebLayout.setVisibility(View.GONE);
						paymentLayout.setVisibility(View.GONE);
						footer.setVisibility(View.GONE);
						startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
					}
					else
					{
						signUpLayout.setVisibility(View.GONE);
						subscriptionLayout.setVisibility(View.GONE);
						subscriptionWebLayout.setVisibility(View.VISIBLE);
						paymentLayout.setVisibility(View.GONE);
						footer.setVisibility(View.VISIBLE);
						startWebView();
						headerView.setVisibility(View.GONE);
						// A paid option records the email copied by validateForm with status
						// "notregistered", replacing the "registered" status that RegisterTask
						// stored on success.
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RegisterActivity.this);
						SharedPreferences.Editor editor = preferences.edit();
						Log.e("emailisthis", email);
						editor.putString("email", email);
						editor.putString("status", "notregistered");
						editor.commit();
					}
				}
				else if(subscriptionWebLayout.getVisibility() ==View.VISIBLE)
				{
					signUpLayout.setVisibility(View.GONE);
					subscriptionLayout.setVisibility(View.GONE);
					subscriptionWebLayout.setVisibility(View.GONE);
					paymentLayout.setVisibility(View.VISIBLE);
					footer.setVisibility(View.VISIBLE);
				}
				else if(paymentLayout.getVisibility() ==View.VISIBLE)
				{
					startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
					footer.setVisibility(View.INVISIBLE);
				}
			
			}
		});
		
		// Opens login while leaving this activity on the back stack, unlike back on the form step,
		// which also calls finish.
		goLogin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
			}
		});
		
		// Each option panel passes a fixed key; these strings must match those tested in
		// subscriptionOptionSelected and in the next handler.
		raltaRiaFreeOption.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				subscriptionOptionSelected("raltaRiaFree");
			}
		});
		raltaRiaFullOption.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				subscriptionOptionSelected("raltaRiaFull");
			}
		});
		leCordonBleuAlumniOption.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				subscriptionOptionSelected("leCordonBleuAlumni");
			}
		});	
		leCordonBleuOption.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				subscriptionOptionSelected("leCordonBleu");
			}
		});
		
	}
	
	
	private boolean validateEmailField(EditText edt) {

		boolean valid = false;
		// Blank input returns false without changing checkEmail or setting an error.
		if (edt.getText().toString().trim().length() == 0) {

		} else {

			boolean result = edt
					.getText()
					.toString()
					.matches(Patterns.EMAIL_ADDRESS.pattern());

			if (!result) {

				checkEmail = false;
				emailEditText.setError("Please enter valid email id");

			} else if (result) {

				checkEmail = true;

			}

			if (result) {
				valid = true;
			}
		}
		return valid;

	}
	
	/**
	 * Resets all four panels to the base colour, then highlights the one whose key matches. An
	 * unknown key leaves none highlighted but is still stored in optionSelected.
	 */
	public void subscriptionOptionSelected(String panel)
		{
		
			optionSelected = panel;
		
			raltaRiaFreeOption.setBackgroundColor(getResources().getColor(R.color.option_base));
			raltaRiaFullOption.setBackgroundColor(getResources().getColor(R.color.option_base));
			leCordonBleuAlumniOption.setBackgroundColor(getResources().getColor(R.color.option_base));
			leCordonBleuOption.setBackgroundColor(getResources().getColor(R.color.option_base));
			
			if(panel.equals("raltaRiaFree"))
			{
				raltaRiaFreeOption.setBackgroundColor(getResources().getColor(R.color.option_base_selection));
			}
			else if(panel.equals("raltaRiaFull"))
			{
				raltaRiaFullOption.setBackgroundColor(getResources().getColor(R.color.option_base_selection));
			}
			else if(panel.equals("leCordonBleuAlumni"))
			{
				leCordonBleuAlumniOption.setBackgroundColor(getResources().getColor(R.color.option_base_selection));
			}
			else if(panel.equals("leCordonBleu"))
			{
				leCordonBleuOption.setBackgroundColor(getResources().getColor(R.color.option_base_selection));
			}
			
		}
	
	/**
	 * Returns true only when a connection exists, every field check passes and the terms box is
	 * checked; otherwise it shows one message and returns false. It also copies the fields into
	 * the strings RegisterTask sends, so it must run before the task starts.
	 */
	public boolean validateForm(){

		Boolean valid = false;
		 
		AlertDialogManager alertManager = new  AlertDialogManager();
		ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
		// With no connection, the fields are not copied and only the alert is shown.
		if(!connectionDetector.isConnectingToInternet())
		{
			alertManager.showAlertDialog(this, "Internet Connection Error","Please connect to working internet connection", false);
		}
		else
		{
			fname = fnameEditText.getText().toString();
			lname = lnameEditText.getText().toString();
			email = emailEditText.getText().toString();
			password = passEditText.getText().toString();
		
			confpass = confirmEditText.getText().toString();
			companyname = companyEditText.getText().toString();
			String msg = "";
			// Checks stop at the first failure, so only one message shows. An 8-character password
			// with a different confirmation gives the mismatch message, while a 5-character one
			// gives the length message first.
			if (fname.length()  ==  0) {
				msg = "Please fill first name";
			} else if (lname.length() == 0) {
				msg = "Please fill last name";
			}else if(email.length() == 0 || checkEmail == false)
			{
				msg = "Please fill valid email address";
			}else if (password.length() < 6) {
				msg = "Please fill 6 character password";
			}else if (!password.equals(confpass)) {
				msg = "Password and Confirm Password does not match";
			}
			
			// An empty company name is allowed and sent as an empty value.
			if(companyname.length() == 0 ){
				companyname = "";
			}
			// The terms box is checked only after every field passes, so its toast never replaces
			// a field message.
			if(msg.equals("")){
				valid=false;
				if(checkBox.isChecked()){
					valid=true;
				} else {
					Toast.makeText(this, "Please accept Terms and Privacy.", Toast.LENGTH_LONG).show();
				}
			}
			else {
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			}
		}
		
		return valid;
	}

	/**
	 * Posts the sign-up form off the main thread. onPreExecute shows a non-cancelable progress
	 * dialog, doInBackground sends the request, and onPostExecute closes the dialog and advances
	 * or reports the failure. When the request throws, statusCode stays -1 and respStr stays null.
	 */
	class RegisterTask extends AsyncTask<String, String, String> {

		Dialog dialog;
		/**
		 * Holds the exception message from doInBackground; a non-null value makes onPostExecute
		 * show the connection alert.
		 */
		private String Error = null;
		String respStr;
		int statusCode = -1;
		String code,msg;
		@Override
		protected void onPreExecute() {

			dialog = new Dialog(RegisterActivity.this,
					R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... args0) {
			
			 HttpClient httpClient = new DefaultHttpClient();
			
			// Sends the platform's default agent string as the User-Agent.
			httpClient.getParams().setParameter("http.useragent", System.getProperty("http.agent"));
		    HttpPost httpPost = new HttpPost(AppConstants.API_SERVER_URL + "auth");
		    httpPost.setHeader("content-type","application/x-www-form-urlencoded" );
		    try {
			    // Each value goes through URLEncoder to match the form content type, so a space
			    // becomes + and & becomes %26, keeping the field boundaries intact.
			    String dato = "Email="+URLEncoder.encode(email, "UTF-8")+"&Password="+URLEncoder.encode(password, "UTF-8")+"&FirstName="+URLEncoder.encode(fname, "UTF-8")+"&lastname="+URLEncoder.encode(lname, "UTF-8")+"&CompanyName="+URLEncoder.encode(companyname, "UTF-8")+"&Gender="+URLEncoder.encode(gender, "UTF-8");
			    
			    
		    	// The email is saved before the request is sent, so it stays stored even if the
		    	// request then fails.
		    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RegisterActivity.this);
				SharedPreferences.Editor editor = preferences.edit();
				Log.e("emailisthis", email);
				editor.putString("email", email);
				editor.commit();
			    
			    StringEntity entity = new StringEntity(dato);
			    httpPost.setEntity(entity);
		        HttpResponse resp = httpClient.execute(httpPost);
		        // The status code is kept because onPostExecute branches on it rather than on the
		        // body.
		        statusCode = resp.getStatusLine().getStatusCode();
				       
		        //get the response from the server
		        respStr = EntityUtils.toString(resp.getEntity());
		         
		        System.out.println("OKAY!");
		        Log.i("***************", respStr);
			} catch (Exception ex) {
				Error = ex.getMessage();
				try {
					// Any throw from cancelling here is ignored, and onPostExecute cancels the
					// dialog again in every case.
					dialog.cancel();
				} catch (Exception e2) {

				}
			}
			
			return respStr;
		}

		@Override
		protected void onPostExecute(String result) {

			dialog.cancel();
			if (Error != null) {
				new AlertDialogManager().showAlertDialog(RegisterActivity.this, "Internet Connection Error", "Please connect to working internet connection", false);
			}

			try {
				
				// The body must parse as JSON even on success; a parse failure skips both branches
				// and is only logged, so the panels stay as they are.
				JSONObject object = new JSONObject(result);
				if(statusCode == 200)
				{
					// the login screen greets a registered user once the server has taken the account
					PreferenceManager.getDefaultSharedPreferences(RegisterActivity.this).edit().putString("status", "registered").commit();
					signUpLayout.setVisibility(View.GONE);
					subscriptionLayout.setVisibility(View.VISIBLE);
					subscriptionWebLayout.setVisibility(View.GONE);
					paymentLayout.setVisibility(View.GONE);
					footer.setVisibility(View.VISIBLE);
				}
				else
				{
					// A non-200 body must hold a Result string that itself parses to JSON with an
					// Integer ErrorCode, as in {"Result":"{\"ErrorCode\":1}"}. A missing field or
					// another type throws and is only logged, so no toast appears.
					String resultstr = object.getString("Result");
					JSONObject result1 = new JSONObject(resultstr);
				
					// the error code is read but any failure is reported as an existing user
					((Integer)result1.get("ErrorCode")).intValue();
					String msg = "The user already exists.";
					Toast.makeText(RegisterActivity.this,msg,Toast.LENGTH_LONG).show();
				}
				
			} catch (JSONException e) {
               e.printStackTrace();
               Log.e("error json", e.getMessage());
			}
			catch (Exception e) {
	              Log.e("exception", e.getMessage());
	      }
		}
	}
	/**
	 * Loads the purchase page into the embedded WebView with JavaScript on, keeps link navigation
	 * inside the view, and shows a progress dialog while pages load; each call sets a new client.
	 */
	private void startWebView() {
		 
	    WebView webView = (WebView)findViewById(R.id.subscriptionWeb);
	 
	    webView.setWebViewClient(new WebViewClient() {
	 
	        ProgressDialog progressDialog =null;    
	 
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	 
	            // Returning true after loading the URL in the same view keeps navigation from
	            // leaving the WebView.
	            view.loadUrl(url);
	 
	            return true;
	 
	        }
	 
	     @Override
	     public void onLoadResource (WebView view, String url) {
	          
	            // only while a page loads: onPageFinished closes the dialog once per page
	            if (progressDialog == null && view.getProgress() < 100) {
	            	progressDialog = new ProgressDialog(RegisterActivity.this);
	                progressDialog.setMessage("Loading...");
	                progressDialog.show();
	            }
	        }
	     @Override
	     public void onPageFinished(WebView view, String url) {
	            try{
	                // When no dialog was opened for this page, the access on null is caught and
	                // printed below.
	                if (progressDialog.isShowing()) {
	                    progressDialog.dismiss();
	                    // Clearing the field lets onLoadResource open a fresh dialog for the next
	                    // page.
	                    progressDialog = null;
	                }
	            }catch(Exception exception){
	                exception.printStackTrace();
	            }
	            
	        }  
	 
	   });
	   
	    // JavaScript is enabled before the load, and the client set above handles the page's
	    // navigation.
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.loadUrl("http://api.raltaria.com/app/lecordonbleubuy");
	 }
	
}
