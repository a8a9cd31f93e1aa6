package com.torlaza.raltaria;

import com.torlaza.raltaria.other.AppConstants;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.raltaria.database.DBHelper;

import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FragmentCreateRecipe4 extends Fragment {
	Button backButton, nextbutton,buttonSetAlarm;
	/**
	 * mytime is shared by all three time dialogs and holds the most recent pick, so each dialog
	 * resets it on opening. savetag is "next" or "save" depending on which control started the
	 * save.
	 */
	String note, servingidea, preptime, cooktime, totaltime, source, copyright,
			author, auth, user_email, mytime = "", recipe_name,savetag;
	/**
	 * recipe_id keys both the server URL and the local row; storedRecipes is read from preferences
	 * when the view is built.
	 */
	int recipe_id, storedRecipes;
	TextView preptimetv, cooktimetv, totaltimetv;
	EditText noteEditText, servingIdeaEditText, sourceEditText,
			copyrightEditText, authorEditText;
	Context mContext;
	ActionBar actionBar;
	RelativeLayout header_more_icon_LinearLayout;
	ImageView header_save_icon;
	DBHelper dbHelper;
	DatePicker pickerDate;
	TimePicker pickerTime;
	SharedPreferences preferences;

	/**
	 * Keeps the context and recipe identity that the later steps and the network tasks need. The
	 * lint suppression is there because the framework normally recreates fragments only through
	 * the no-argument constructor.
	 */
	@SuppressLint("ValidFragment")
	public FragmentCreateRecipe4(Context context, int recipeId,
			String recipeName) {
		mContext = context;
		recipe_id = recipeId;
		recipe_name = recipeName;
	}

	/**
	 * Used when the framework recreates the fragment: recipe_id stays 0 and recipe_name stays
	 * null, and mContext is filled in from the activity in onCreateView.
	 */
	public FragmentCreateRecipe4() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_create_recipe4,
				container, false);
		// The instance is retained, so mContext, recipe_id and recipe_name from the constructor
		// survive configuration changes. The no-argument constructor (a restore after the process
		// was killed) leaves mContext null, so the activity stands in for it.
		setRetainInstance(true);
		if (mContext == null) mContext = getActivity();
		// The "raltaria" preferences supply the Authorization value sent by both tasks. A missing
		// key yields "", and so does a logout after a 401.
		dbHelper = new DBHelper(mContext);
		preferences = mContext.getSharedPreferences("raltaria",
				Context.MODE_PRIVATE);
		auth = preferences.getString("auth", "");
		user_email = preferences.getString("user_email", "");
		storedRecipes = preferences.getInt("storedRecipes", 0);
		// The header views belong to the action bar's custom view, not to this fragment's layout,
		// so they are looked up through the activity after setCustomView has installed them. The
		// header icon is reused here as a save button.
		actionBar = getActivity().getActionBar();
		actionBar.setCustomView(R.layout.custom_view_for_others);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		header_save_icon = (ImageView) getActivity().findViewById(
				R.id.header_more_icon);
		header_more_icon_LinearLayout = (RelativeLayout) getActivity()
				.findViewById(R.id.header_more_icon_LinearLayout);
		header_save_icon.setBackgroundResource(R.drawable.header_save_icon);
		backButton = (Button) rootView.findViewById(R.id.btn_back);
		nextbutton = (Button) rootView.findViewById(R.id.btn_next);
		preptimetv = (TextView) rootView.findViewById(R.id.preptimeTv);
		cooktimetv = (TextView) rootView.findViewById(R.id.cooktimeTv);
		totaltimetv = (TextView) rootView.findViewById(R.id.totaltimeTv);
		noteEditText = (EditText) rootView.findViewById(R.id.edtNotes);
		servingIdeaEditText = (EditText) rootView
				.findViewById(R.id.edtServingIdea);
		sourceEditText = (EditText) rootView.findViewById(R.id.edtSource);
		copyrightEditText = (EditText) rootView.findViewById(R.id.edtCopyRight);
		authorEditText = (EditText) rootView.findViewById(R.id.edtAuthor);
		// Back replaces the container with the third step for the same recipe. No back-stack entry
		// is added, so system Back does not return here.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Fragment fragment = new FragmentEditRecipe3(mContext,
						recipe_id, recipe_name);
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction()
						.replace(R.id.frame_container, fragment).commit();
			}
		});
		// Opens a time-only dialog for the prep time; the result is written to preptimetv only
		// when the dialog's button is pressed.
		preptimetv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.date_time);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				LinearLayout lin = (LinearLayout) dialog
						.findViewById(R.id.LinearLayoutpickerdate);
				lin.setAlpha(0.80f);
				pickerDate = (DatePicker) dialog.findViewById(R.id.pickerdate);
				pickerTime = (TimePicker) dialog.findViewById(R.id.pickertime);
				// The shared date_time layout also holds a date picker; it is hidden because only
				// a duration-like "HH:MM" value is wanted.
				pickerDate.setVisibility(View.GONE);

				pickerTime.is24HourView();

				pickerTime.setIs24HourView(true);

				final Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);

				pickerDate.init(year, month, day, null);

				final Calendar mcurrentTime = Calendar.getInstance();

				mcurrentTime.add(Calendar.HOUR_OF_DAY, 1);
				// The picker always starts at 0:00 rather than the current time, so an untouched
				// dialog yields "00:00".
				pickerTime.setCurrentHour(0);
				pickerTime.setCurrentMinute(0);

				String hour;
				// Because the picker was just set to 0:00, both checks take their first branch and
				// mytime becomes "00:00" before the user touches anything.
				if (pickerTime.getCurrentHour() == 0) {
					hour = "00";
				} else {
					hour = pickerTime.getCurrentHour().toString();
				}
				String minute;
				if (pickerTime.getCurrentMinute() == 0) {
					minute = "00";
				} else {
					minute = pickerTime.getCurrentMinute().toString();
				}
				mytime = hour + ":" + minute;

				// Each change zero-pads both parts. For example 7 and 5 give "07:05", while 14 and
				// 30 give "14:30".
				pickerTime
						.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
							String hourOfDayString, minuteString;

							@Override
							public void onTimeChanged(TimePicker view,
									int hourOfDay, int minute) {

								if (hourOfDay < 10)
									hourOfDayString = "0" + hourOfDay;
								else
									hourOfDayString = String.valueOf(hourOfDay);

								if (minute < 10)
									minuteString = "0" + minute;
								else
									minuteString = String.valueOf(minute);

								mytime = hourOfDayString + ":" + minuteString;
							}
						});
						buttonSetAlarm = (Button) dialog
						.findViewById(R.id.setalarm);

				buttonSetAlarm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// mytime was set when the dialog opened, so the label gets at least
						// "00:00". The empty check covers the field's initial "" value.
						if (!mytime.equals("")) {
							preptimetv.setText(mytime);
							dialog.cancel();
						} else {
							Toast.makeText(mContext,
									"Please select the time.", Toast.LENGTH_LONG)
									.show();
						}
					}
				});
				dialog.show();
			}
		});
		// Same dialog flow as the prep time, but the result goes into cooktimetv. Opening it
		// overwrites the shared pickerDate, pickerTime, buttonSetAlarm and mytime fields.
		cooktimetv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.date_time);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				LinearLayout lin = (LinearLayout) dialog
						.findViewById(R.id.LinearLayoutpickerdate);
				lin.setAlpha(0.80f);
				pickerDate = (DatePicker) dialog.findViewById(R.id.pickerdate);
				pickerTime = (TimePicker) dialog.findViewById(R.id.pickertime);
				pickerDate.setVisibility(View.GONE);

				pickerTime.is24HourView();

				pickerTime.setIs24HourView(true);

				final Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);

				pickerDate.init(year, month, day, null);

				final Calendar mcurrentTime = Calendar.getInstance();

				mcurrentTime.add(Calendar.HOUR_OF_DAY, 1);
				pickerTime.setCurrentHour(0);
				pickerTime.setCurrentMinute(0);

				String hour;
				if (pickerTime.getCurrentHour() == 0) {
					hour = "00";
				} else {
					hour = pickerTime.getCurrentHour().toString();
				}
				String minute;
				if (pickerTime.getCurrentMinute() == 0) {
					minute = "00";
				} else {
					minute = pickerTime.getCurrentMinute().toString();
				}
				mytime = hour + ":" + minute;

				pickerTime
						.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
							String hourOfDayString, minuteString;

							@Override
							public void onTimeChanged(TimePicker view,
									int hourOfDay, int minute) {

								if (hourOfDay < 10)
									hourOfDayString = "0" + hourOfDay;
								else
									hourOfDayString = String.valueOf(hourOfDay);

								if (minute < 10)
									minuteString = "0" + minute;
								else
									minuteString = String.valueOf(minute);

								mytime = hourOfDayString + ":" + minuteString;
							}
						});
				buttonSetAlarm = (Button) dialog
						.findViewById(R.id.setalarm);

				buttonSetAlarm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (!mytime.equals("")) {
							cooktimetv.setText(mytime);

							dialog.cancel();
						} else {
							Toast.makeText(mContext,
									"Please select the time.", Toast.LENGTH_LONG)
									.show();
						}
					}
				});
				dialog.show();
			}
		});

		// The total time is picked on its own. It is not computed from the prep and cook times.
		totaltimetv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.date_time);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				LinearLayout lin = (LinearLayout) dialog
						.findViewById(R.id.LinearLayoutpickerdate);
				lin.setAlpha(0.80f);
				pickerDate = (DatePicker) dialog.findViewById(R.id.pickerdate);
				pickerTime = (TimePicker) dialog.findViewById(R.id.pickertime);
				pickerDate.setVisibility(View.GONE);

				pickerTime.is24HourView();

				pickerTime.setIs24HourView(true);

				final Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);

				pickerDate.init(year, month, day, null);

				final Calendar mcurrentTime = Calendar.getInstance();

				mcurrentTime.add(Calendar.HOUR_OF_DAY, 1);
				pickerTime.setCurrentHour(0);
				pickerTime.setCurrentMinute(0);

				String hour;
				if (pickerTime.getCurrentHour() == 0) {
					hour = "00";
				} else {
					hour = pickerTime.getCurrentHour().toString();
				}
				String minute;
				if (pickerTime.getCurrentMinute() == 0) {
					minute = "00";
				} else {
					minute = pickerTime.getCurrentMinute().toString();
				}

				mytime = hour + ":" + minute;

				pickerTime
						.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
							String hourOfDayString, minuteString;

							@Override
							public void onTimeChanged(TimePicker view,
									int hourOfDay, int minute) {

								if (hourOfDay < 10)
									hourOfDayString = "0" + hourOfDay;
								else
									hourOfDayString = String.valueOf(hourOfDay);

								if (minute < 10)
									minuteString = "0" + minute;
								else
									minuteString = String.valueOf(minute);

								mytime = hourOfDayString + ":" + minuteString;
							}
						});
				buttonSetAlarm = (Button) dialog
						.findViewById(R.id.setalarm);

				buttonSetAlarm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (!mytime.equals("")) {
							totaltimetv.setText(mytime);

							dialog.cancel();
						} else {
							Toast.makeText(mContext,
									"Please select the time.", Toast.LENGTH_LONG)
									.show();
						}
					}
				});
				dialog.show();
			}
		});

		nextbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String msg = "";
				// Read later in SaveRecipeLongTask.onPostExecute to decide whether to continue to
				// step 5 or go to the recipe list.
				savetag = "next";
				// The values are copied into fields before the task starts, because doInBackground
				// reads these fields rather than the views.
				note = noteEditText.getText().toString();
				servingidea = servingIdeaEditText.getText().toString();
				preptime = preptimetv.getText().toString();
				cooktime = cooktimetv.getText().toString();
				totaltime = totaltimetv.getText().toString();
				source = sourceEditText.getText().toString();
				copyright = copyrightEditText.getText().toString();
				author = authorEditText.getText().toString();
				// A string of length zero is already "", so whichever branch runs leaves the
				// values unchanged. Empty inputs reach the JSON body and the database as empty
				// strings.
				if (note.length() == 0) {
					note = "";
				} else if (servingidea.length() == 0) {
					servingidea = "";
				} else if (preptime.length() == 0) {
					preptime = "";
				} else if (cooktime.length() == 0) {
					cooktime = "";
				} else if (totaltime.length() == 0) {
					totaltime = "";
				} else if (source.length() == 0) {
					source = "";
				} else if (copyright.length() == 0) {
					copyright = "";
				} else if (author.length() == 0) {
					author = "";
				}

				// msg is never changed after being set to "", so this branch is always taken and
				// the Toast below does not show.
				if (msg.equals("")) {
					// When online, the data is sent with a PUT and navigation waits for the
					// response. When offline, it is inserted locally right away.
					if (Utils.isInternetAvailable(mContext)) {
						new SaveRecipeLongTask().execute();
					} else {
						// The offline insert passes the same eight values plus a trailing "a". On
						// success the flow moves to step 5; a false result keeps the user here
						// with a Toast.
						boolean inserted = dbHelper.insertInRecipe4Table(recipe_id, user_email, note, servingidea, preptime, cooktime, totaltime, source, copyright, author, "a");

							if(inserted){
								Fragment fragment = new FragmentCreateRecipe5(
										mContext,recipe_id, recipe_name);
								FragmentManager fragmentManager = getFragmentManager();
								fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
							}else{
								Toast.makeText(mContext, "Please fill right data.",
										Toast.LENGTH_LONG).show();
							}
						
					}
					

				} else {
					Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
				}
			}
		});

		// The header icon acts as a save button: it gathers the same fields as Next but finishes
		// the recipe instead of moving to step 5.
		header_more_icon_LinearLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Briefly shows a pressed background, then clears it after 200 ms.
						// setBackground exists only from Jelly Bean, so older releases use
						// setBackgroundDrawable.
						header_more_icon_LinearLayout
								.setBackgroundResource(R.drawable.header_other_layout);
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {

								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
									header_more_icon_LinearLayout
											.setBackground(null);
								else
									header_more_icon_LinearLayout
											.setBackgroundDrawable(null);

							}
						}, 200L);
						String msg = "";
						// "save" makes onPostExecute refresh the account counts and open the
						// recipe list.
						savetag = "save";
						note = noteEditText.getText().toString();
						servingidea = servingIdeaEditText.getText().toString();
						preptime = preptimetv.getText().toString();
						cooktime = cooktimetv.getText().toString();
						totaltime = totaltimetv.getText().toString();
						source = sourceEditText.getText().toString();
						copyright = copyrightEditText.getText().toString();
						author = authorEditText.getText().toString();

						if (note.length() == 0) {
							note = "";
						} else if (servingidea.length() == 0) {
							servingidea = "";
						} else if (preptime.length() == 0) {
							preptime = "";
						} else if (cooktime.length() == 0) {
							cooktime = "";
						} else if (totaltime.length() == 0) {
							totaltime = "";
						} else if (source.length() == 0) {
							source = "";
						} else if (copyright.length() == 0) {
							copyright = "";
						} else if (author.length() == 0) {
							author = "";
						}

						if (msg.equals("")) {
							
							if (Utils.isInternetAvailable(mContext)) {
								new SaveRecipeLongTask().execute();
							} else {
								
								// On an offline save, a successful insert opens the recipe's
								// detail screen, whereas the online path opens the recipe list.
								boolean inserted = dbHelper.insertInRecipe4Table(recipe_id, user_email, note, servingidea, preptime, cooktime, totaltime, source, copyright, author, "a");

									if(inserted){
										Fragment fragment = new FragmentDetailRecipe(mContext,
												recipe_id, recipe_name);
										FragmentManager fragmentManager = getFragmentManager();
										fragmentManager
												.beginTransaction()
												.replace(R.id.frame_container, fragment)
												.commit();
									}else{
										Toast.makeText(mContext, "Please fill right data.",
												Toast.LENGTH_LONG).show();
									}
							
							}
							
						} else {
							Toast.makeText(mContext, msg, Toast.LENGTH_LONG)
									.show();
						}
					}
				});

		return rootView;
	}

	/** Async Task to save the recipe's additional info **/
	class SaveRecipeLongTask extends AsyncTask<String, String, String> {
		private String Error = null;
		int statusCode = -1;
		Dialog dialog;
		String respStr, code, msg;
		/**
		 * Built when the task object is created, from the fragment's recipe_id. For example, id 42
		 * gives API_SERVER_URL + "recipe/42/moreinfo".
		 */
		String url = AppConstants.API_SERVER_URL + "recipe/" + recipe_id + "/moreinfo";

		@Override
		protected void onPreExecute() {
			// Start Progress Dialog (Message)
			dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			// Sends the fields as a JSON PUT. Any failure, whether JSON, network or reading the
			// body, is caught, so the method returns null and statusCode stays -1.
			try {
				/** Create a httpclient to send request to the server **/
				HttpClient httpClient = new DefaultHttpClient();
				// Sends the platform's default http.agent string as the User-Agent.
				httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
						System.getProperty("http.agent"));
				HttpPut httpPost = new HttpPut(url);
				httpPost.setHeader("Authorization", auth);
				httpPost.setHeader("Content-Type", "application/json");
				JSONObject recipeObj = new JSONObject();
				recipeObj.put("Notes", note);
				recipeObj.put("ServingIdeas", servingidea);
				recipeObj.put("PrepTime", preptime);
				recipeObj.put("CookTime", cooktime);
				recipeObj.put("TotalTime", totaltime);
				recipeObj.put("Source", source);
				recipeObj.put("Copyright", copyright);
				recipeObj.put("Author", author);
				// The recipe's id and name travel with the extra fields, alongside the id already
				// in the URL.
				recipeObj.put("Id", recipe_id);
				recipeObj.put("Name", recipe_name);
				// The body is sent as UTF-8, and the Content-Type header above declares JSON.
				StringEntity entity = new StringEntity(recipeObj.toString(), "UTF-8");
				httpPost.setEntity(entity);
				/**
				 * response :- Get response from the server and store in a
				 * HttpResponse
				 **/
				HttpResponse resp = httpClient.execute(httpPost);
				statusCode = resp.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(resp.getEntity());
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
				// A 401 clears the stored auth and starts LoginActivity in a fresh task that
				// replaces the current one.
				if (statusCode == 401) {
					preferences.edit().putString("auth", "").commit();
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					getActivity().startActivity(intent);
				}
				// A 401 does not return early, so the response body is still parsed below. If the
				// request threw, result is null, the JSONObject constructor throws, and the catch
				// tells the user.
				JSONObject obj = new JSONObject(result);
				int ApiResultStatus = obj.getInt("ApiResultStatus");
				// Only ApiResultStatus 0 moves on. Any other value just closes the dialog and
				// leaves the user on this screen with no message.
				if (ApiResultStatus == 0) {
					if(savetag.equals("save")){
						// The account refresh is started before the fragment is replaced. It still
						// uses this fragment's preferences and auth, so the stored recipe counts
						// update after the list is shown.
						new AccountDetailTask().execute();
						Fragment fragment = new FragmentMyRecipes(mContext);
						FragmentManager fragmentManager = getFragmentManager();
						fragmentManager.beginTransaction()
								.replace(R.id.frame_container, fragment).commit();
					}else{
					
					Fragment fragment = new FragmentCreateRecipe5(mContext,
							recipe_id, recipe_name);
					FragmentManager fragmentManager = getFragmentManager();
					fragmentManager.beginTransaction()
							.replace(R.id.frame_container, fragment).commit();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, "Please check your internet connection.", Toast.LENGTH_LONG).show();
			}

		}
	}

	/** Async Task to get account detail **/
	class AccountDetailTask extends AsyncTask<String, String, String> {
		private String Error = null;
		int statusCode = -1;
		Dialog dialog;
		String respStr, code, msg;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {

			/** Create a httpclient to send request to the server **/
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					System.getProperty("http.agent"));
			// The account endpoint takes no id; the user is identified only by the Authorization
			// header.
			String url = AppConstants.API_SERVER_URL + "account";
			HttpGet httpget = new HttpGet(url);
			httpget.setHeader("Authorization", auth);
			try {
				/**
				 * response :- Get response from the server and store in a
				 * HttpResponse
				 **/
				HttpResponse resp = httpClient.execute(httpget);
				statusCode = resp.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(resp.getEntity());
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
			try {
				// As in the save task, a 401 clears auth and restarts at login, and parsing then
				// continues on the same body.
				if (statusCode == 401) {
					preferences.edit().putString("auth", "").commit();
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					getActivity().startActivity(intent);
				}
				JSONObject obj = new JSONObject(result);
				int ApiResultStatus = obj.getInt("ApiResultStatus");
				if (ApiResultStatus == 0) {
					// getString returns Result as text whether the server sends a nested object or
					// a JSON string, so it is parsed a second time. For example, Result
					// {"AllowedRecipes":10,"StoredRecipes":3} stores 10 and 3.
					String res = obj.getString("Result");
					JSONObject accObj = new JSONObject(res);
					int allowedRecipes = accObj.getInt("AllowedRecipes");
					// This local variable shadows the fragment's storedRecipes field. Only the
					// preference is updated; the field keeps the value read in onCreateView.
					int storedRecipes = accObj.getInt("StoredRecipes");
					preferences.edit()
							.putInt("allowedRecipes", allowedRecipes).commit();
					preferences.edit().putInt("storedRecipes", storedRecipes)
							.commit();
				}

			} catch (Exception e) {
				// Failures here, including a null result after a network error, are only logged.
				// The user sees no message and the preferences keep their previous values.
				e.printStackTrace();
			}

		}
	}

}
