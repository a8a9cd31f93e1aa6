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
import android.database.Cursor;
import android.graphics.Color;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The click handlers, the two tasks and getDetail all share state through these fields: the bound
 * views, the session values from preferences, and the field values captured on each click.
 */
public class FragmentEditRecipe4 extends Fragment {
	Button buttonSetAlarm, backButton, nextbutton;
	EditText noteEditText, servingIdeaEditText, sourceEditText,
			copyrightEditText, authorEditText;
	DatePicker pickerDate;
	TimePicker pickerTime;
	TextView preptimetv, cooktimetv, totaltimetv;
	SharedPreferences preferences;
	String user_email, note, servingidea, preptime, cooktime, totaltime,
			source, copyright, author;
	DBHelper dbHelper;
	ImageView header_save_icon;
	ActionBar actionBar;
	RelativeLayout header_more_icon_LinearLayout;
	/**
	 * mytime holds the last "HH:mm" chosen in whichever time dialog is open and is reset to
	 * "00:00" when a dialog opens. savetag is "next" or "save" and picks where SaveRecipeLongTask
	 * navigates afterwards.
	 */
	String mytime = "", recipe_name, auth, savetag;
	Context mContext;
	/**
	 * recipe_id is passed as the local id to the offline DBHelper queries. It is also put in the
	 * server URLs and passed to getLocalRecipeIdFromServerId after an online save.
	 */
	int recipe_id;

	/**
	 * The framework uses this constructor when it recreates the fragment. mContext is then null,
	 * and onCreateView falls back to the activity.
	 */
	public FragmentEditRecipe4() {
	}

	/**
	 * The arguments are kept only in fields and not in a Bundle, hence the lint suppression.
	 * setRetainInstance(true) in onCreateView keeps this instance across configuration changes.
	 */
	@SuppressLint("ValidFragment")
	public FragmentEditRecipe4(Context ctx, int id, String name) {
		mContext = ctx;
		recipe_id = id;
		recipe_name = name;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_create_recipe4,
				container, false);
		// The retained instance keeps recipe_id, recipe_name and mContext when the activity is
		// recreated on a configuration change.
		setRetainInstance(true);
		if (mContext == null) mContext = getActivity();
		dbHelper = new DBHelper(mContext);
			preferences = mContext.getSharedPreferences("raltaria",
					Context.MODE_PRIVATE);
			// The auth token, empty by default, is sent as the Authorization header by both tasks.
			// It is cleared when a task gets status 401.
			auth = preferences.getString("auth", "");
			user_email = preferences.getString("user_email", "");

		// The header views are looked up in the activity after setCustomView, because they belong
		// to the custom action bar layout installed here.
		actionBar = getActivity().getActionBar();
		actionBar.setCustomView(R.layout.custom_view_for_others);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		header_save_icon = (ImageView) getActivity().findViewById(
				R.id.header_more_icon);
		header_more_icon_LinearLayout = (RelativeLayout) getActivity()
				.findViewById(R.id.header_more_icon_LinearLayout);
		// The shared header icon is shown as a save icon. Its click handler is registered at the
		// end of this method.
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

		TextView titletv = (TextView) rootView.findViewById(R.id.textView1);
		titletv.setText("EDIT RECIPE");
		// offline: build the recipe details from the local database
		if(!Utils.isInternetAvailable(mContext)){
			FragmentCreateRecipe5.detailList.clear();
			ArrayList basic_detail_List=new ArrayList();
			String imagebase64="";
			String name,description,serving,yield,yield_unit,cookbook_name="",cuisine_name="";
			int cookbookId=0,cuisineId=0;
			// Recipe row columns are read by position: 2 name, 3 description, 4 servings, 5 yield,
			// 6 yield unit, 7 and 8 cookbook name and id, 9 and 10 cuisine name and id, 13 base64
			// image.
			Cursor c=dbHelper.getRecipeFromLocalId(user_email, recipe_id);
			//basic information
			if(c.moveToFirst()){
				name=c.getString(2);
				description=c.getString(3);
				serving=c.getString(4);
				yield=c.getString(5);
				yield_unit=c.getString(6);
			    cookbook_name=c.getString(7);
				cookbookId=c.getInt(8);	
				cuisine_name=c.getString(9);
				cuisineId=c.getInt(10);	
				imagebase64=c.getString(13);
				
				
				// Positions 0 to 5 are id, name, description, yield, yield unit and servings,
				// matching the server path in LoadRecipeTask.
				basic_detail_List.add(Integer.valueOf(recipe_id));
				basic_detail_List.add(name);
				basic_detail_List.add(description);
				basic_detail_List.add(yield);
				basic_detail_List.add(yield_unit);
				basic_detail_List.add(serving);
			}else {
				// No recipe row: positions 0 to 5 are still filled, so the step 4 values below keep
				// the positions 6 to 13 that getDetail reads.
				basic_detail_List.add(Integer.valueOf(recipe_id));
				basic_detail_List.addAll(Collections.nCopies(5, "null"));
			}
			c=dbHelper.getAllRecipe4Data(user_email, recipe_id);
			if(c.moveToFirst()){
				String note=c.getString(2);
				String serving_idea=c.getString(3);
				String pre_time=c.getString(4);
				String cook_time=c.getString(5);
				String total_time=c.getString(6);
				String source=c.getString(7);
				String copyright=c.getString(8);
				String author=c.getString(9);
				
				basic_detail_List.add(pre_time);
				basic_detail_List.add(total_time);
				basic_detail_List.add(cook_time);
				basic_detail_List.add(author);
				basic_detail_List.add(source);
				basic_detail_List.add(copyright);
				basic_detail_List.add(note);
				basic_detail_List.add(serving_idea);
			}else {
				// Eight "null" strings fill positions 6 to 13. getDetail treats "null" as "leave
				// the field empty".
				basic_detail_List.add("null");
				basic_detail_List.add("null");
				basic_detail_List.add("null");
				basic_detail_List.add("null");
				basic_detail_List.add("null");
				basic_detail_List.add("null");
				basic_detail_List.add("null");
				basic_detail_List.add("null");
			}
			 // Index 0 of detailList is the basic list. The later lists are added in a fixed order
			 // that readers rely on: 1 ingredients, 2 instructions, 3 images, 4 categories, 5
			 // cookbooks, 6 cuisine.
			 FragmentCreateRecipe5.detailList.add(basic_detail_List);
			 
			 ArrayList ingredientList=new ArrayList();
			 c=dbHelper.getIngredientDataFromlocalId(user_email, recipe_id);
			 if(c.moveToFirst()){
				 do{
					int  ing_id=c.getInt(0);
					String ing_text=c.getString(2);
					String amount=c.getString(4);
					// Amount handling, for example: "" becomes "0.0" and then 0.0. "1/2" is kept
					// as text in ing_frac_amount with ing_amount 0.0. "2.5" parses to 2.5 with an
					// empty fraction. Other text without "/" makes Double.parseDouble throw
					// NumberFormatException, which nothing here catches.
					if(amount.equals("")){
						amount="0.0";
					}
					double ing_amount=0.0;
					String frac_amount="";
					if(!amount.contains("/")){
						ing_amount=Double.parseDouble(amount);
					}else {
						frac_amount=amount;
					}
					String ing_Unit=c.getString(5);
					String line_no=c.getString(6);
					String ing_code=c.getString(7);
					HashMap<String, Object> map=new HashMap<String, Object>();
					map.put("ing_id", ing_id);
					map.put("ing_text", ing_text);
					map.put("ing_code", ing_code);
					map.put("ing_amount", ing_amount);
					map.put("ing_frac_amount", frac_amount);
					map.put("ing_Unit", ing_Unit);
					// The offline path also stores line_no. The server path in LoadRecipeTask puts
					// no such key.
					map.put("line_no", line_no);
					ingredientList.add(map);
				 }while(c.moveToNext());
			 }
			 FragmentCreateRecipe5.detailList.add(ingredientList);
			 
			 
			 // Instruction maps store their row id under "ing_id", the same key the server path
			 // uses for instructions.
			 ArrayList instructionList=new ArrayList();
			 c=dbHelper.getInstructionRecipe3FromLocalid(user_email, recipe_id);
			 if(c.moveToFirst()){
				 do {
					 int  ing_id=c.getInt(0);
					 String ins_text=c.getString(2);
					 HashMap<String, Object> map=new HashMap<String, Object>();
						map.put("ing_id", ing_id);
						map.put("ins_text", ins_text);
						instructionList.add(map);
				}while(c.moveToNext());
			}
			 FragmentCreateRecipe5.detailList.add(instructionList);
			 
			 // Offline there is always exactly one image entry, with the stored base64 text under
			 // both keys (empty when no recipe row was found). The server path stores one entry
			 // per image, holding URLs.
			 ArrayList imageList=new ArrayList();
			 HashMap<String, Object> map=new HashMap<String, Object>();
				map.put("ThumbnailUrl", imagebase64);
				map.put("imageurl", imagebase64);
				imageList.add(map);
				
			 FragmentCreateRecipe5.detailList.add(imageList);
			 
			 c=dbHelper.getRecipe5CategoryDataFromLocalid(user_email, recipe_id);
			 c.getCount();
			 ArrayList catList=new ArrayList();
			 if(c.moveToFirst()){
				 do{
					 int cat_id=c.getInt(0);
					 String cat_name=c.getString(2);
					 HashMap<String, Object> map1=new HashMap<String, Object>();
						map1.put("cat_id", cat_id);
						// Categories use the key "ins_text" for their name, as the server path
						// in LoadRecipeTask does. Readers depend on that key.
						map1.put("ins_text", cat_name);
						catList.add(map1);				 
				 }while(c.moveToNext());
			 }
			 FragmentCreateRecipe5.detailList.add(catList);
			 
			 // Offline the cookbook list always has one entry. Its id is 0 and its name is empty
			 // when the recipe row was missing.
			 ArrayList cookList=new ArrayList();
			 HashMap<String, Object> map2=new HashMap<String, Object>();
				map2.put("cook_id", cookbookId);
				map2.put("cook_name", cookbook_name);
				cookList.add(map2);
				
			 FragmentCreateRecipe5.detailList.add(cookList);
			 
			 // Offline the cuisine list always has one entry. The server path adds none when
			 // Cuisine is null.
			 ArrayList cuisineList=new ArrayList();
			 HashMap<String, Object> map3=new HashMap<String, Object>();
				map3.put("cuisine_id", cuisineId);
				map3.put("cuisine_name", cuisine_name);
				cuisineList.add(map3);
				
				FragmentCreateRecipe5.detailList.add(cuisineList);
				
				
				// Runs synchronously here because every view getDetail writes to was bound earlier
				// in this method.
				getDetail();
				
				if(c!=null){
					if(!c.isClosed()){
						c.close();
					}
				}
		}else{
			// Online path: the details are fetched, and getDetail runs asynchronously in
			// LoadRecipeTask.onPostExecute.
			new LoadRecipeTask().execute();
			
		}

		// Goes back to step 3 without saving anything from this screen.
		backButton.setOnClickListener(new View.OnClickListener() {

	
			@Override
			public void onClick(View v) {

				Fragment fragment = new FragmentEditRecipe3(mContext, recipe_id, recipe_name);
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction()
						.replace(R.id.frame_container, fragment).commit();
			}
		});

		// The prep, cook and total time handlers are identical except for the label they write to.
		// The date picker is initialised but hidden, so only the 24-hour time picker shows.
		preptimetv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.date_time);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				LinearLayout lin = (LinearLayout) dialog
						.findViewById(R.id.LinearLayoutpickerdate);
				lin.setAlpha(0.8f);

				pickerDate = (DatePicker) dialog.findViewById(R.id.pickerdate);
				pickerTime = (TimePicker) dialog.findViewById(R.id.pickertime);

				pickerDate.setVisibility(View.GONE);
				pickerTime.is24HourView();
				pickerTime.setIs24HourView(true);

				Calendar calendar = Calendar.getInstance();
				pickerDate.init(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH), null);

				Calendar calendar1 = Calendar.getInstance();
				calendar1.add(Calendar.HOUR_OF_DAY, 1);
				// The picker always starts at 00:00, so mytime starts as "00:00". Pressing the
				// button without touching the picker therefore sets "00:00".
				pickerTime.setCurrentHour(00);
				pickerTime.setCurrentMinute(00);

				String hour, minute;
				if (pickerTime.getCurrentHour() == 0) {
					hour = "00";
				} else {
					hour = pickerTime.getCurrentHour().toString();
				}

				if (pickerTime.getCurrentMinute() == 0) {
					minute = "00";
				} else {
					minute = pickerTime.getCurrentMinute().toString();
				}
				mytime = hour + ":" + minute;

				// Pads each part to two digits. For example, 7 and 5 give "07:05", and 14 and 30
				// give "14:30".
				pickerTime
						.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

							@Override
							public void onTimeChanged(TimePicker view,
									int hourOfDay, int minute) {
								String hour, minutes;
								if (hourOfDay < 10) {
									hour = "0" + hourOfDay;
								} else {

									hour = String.valueOf(hourOfDay);
								}
								if (minute < 10) {
									minutes = "0" + minute;
								} else {
									minutes = String.valueOf(minute);
								}
								mytime = hour + ":" + minutes;
							}
						});

				buttonSetAlarm = (Button) dialog.findViewById(R.id.setalarm);
				buttonSetAlarm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// mytime is shared by all three dialogs. It is read at press time, so this
						// label gets the last value picked in this dialog.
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

		// Same dialog as for prep time, writing to the cook time label.
		cooktimetv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.date_time);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				LinearLayout lin = (LinearLayout) dialog
						.findViewById(R.id.LinearLayoutpickerdate);
				lin.setAlpha(0.8f);

				pickerDate = (DatePicker) dialog.findViewById(R.id.pickerdate);
				pickerTime = (TimePicker) dialog.findViewById(R.id.pickertime);

				pickerDate.setVisibility(View.GONE);
				pickerTime.is24HourView();
				pickerTime.setIs24HourView(true);

				Calendar calendar = Calendar.getInstance();
				pickerDate.init(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH), null);

				Calendar calendar1 = Calendar.getInstance();
				calendar1.add(Calendar.HOUR_OF_DAY, 1);
				pickerTime.setCurrentHour(00);
				pickerTime.setCurrentMinute(00);

				String hour, minute;
				if (pickerTime.getCurrentHour() == 0) {
					hour = "00";
				} else {
					hour = pickerTime.getCurrentHour().toString();
				}

				if (pickerTime.getCurrentMinute() == 0) {
					minute = "00";
				} else {
					minute = pickerTime.getCurrentMinute().toString();
				}
				mytime = hour + ":" + minute;

				pickerTime
						.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

							@Override
							public void onTimeChanged(TimePicker view,
									int hourOfDay, int minute) {
								String hour, minutes;
								if (hourOfDay < 10) {
									hour = "0" + hourOfDay;
								} else {

									hour = String.valueOf(hourOfDay);
								}
								if (minute < 10) {
									minutes = "0" + minute;
								} else {
									minutes = String.valueOf(minute);
								}
								mytime = hour + ":" + minutes;
							}
						});

				buttonSetAlarm = (Button) dialog.findViewById(R.id.setalarm);
				buttonSetAlarm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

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

		// Same dialog as for prep time, writing to the total time label.
		totaltimetv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.date_time);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				LinearLayout lin = (LinearLayout) dialog
						.findViewById(R.id.LinearLayoutpickerdate);
				lin.setAlpha(0.8f);

				pickerDate = (DatePicker) dialog.findViewById(R.id.pickerdate);
				pickerTime = (TimePicker) dialog.findViewById(R.id.pickertime);

				pickerDate.setVisibility(View.GONE);
				pickerTime.is24HourView();
				pickerTime.setIs24HourView(true);

				Calendar calendar = Calendar.getInstance();
				pickerDate.init(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH), null);

				Calendar calendar1 = Calendar.getInstance();
				calendar1.add(Calendar.HOUR_OF_DAY, 1);
				pickerTime.setCurrentHour(00);
				pickerTime.setCurrentMinute(00);

				String hour, minute;
				if (pickerTime.getCurrentHour() == 0) {
					hour = "00";
				} else {
					hour = pickerTime.getCurrentHour().toString();
				}

				if (pickerTime.getCurrentMinute() == 0) {
					minute = "00";
				} else {
					minute = pickerTime.getCurrentMinute().toString();
				}
				mytime = hour + ":" + minute;

				pickerTime
						.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

							@Override
							public void onTimeChanged(TimePicker view,
									int hourOfDay, int minute) {
								String hour, minutes;
								if (hourOfDay < 10) {
									hour = "0" + hourOfDay;
								} else {

									hour = String.valueOf(hourOfDay);
								}
								if (minute < 10) {
									minutes = "0" + minute;
								} else {
									minutes = String.valueOf(minute);
								}
								mytime = hour + ":" + minutes;
							}
						});

				buttonSetAlarm = (Button) dialog.findViewById(R.id.setalarm);
				buttonSetAlarm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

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

		// After an online save, "next" leads to FragmentEditRecipe5. The offline branch below goes
		// to FragmentCreateRecipe5.
		nextbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// msg is not assigned anywhere else in this handler, so the save goes ahead for
				// any input, including all fields empty.
				String msg = "";
				savetag = "next";
				// Values are copied into fields because SaveRecipeLongTask reads them on its
				// background thread and the offline DB calls take them as arguments. The times are
				// whatever text the labels hold: loaded text or a picked "HH:mm".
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
					// Connectivity is checked again at click time, so the save path can differ
					// from the load path used when the view was created.
					if(Utils.isInternetAvailable(mContext)){
						new SaveRecipeLongTask().execute();
					}else {
						// Offline save. An existing step 4 row stays "a" while it is unsynced and
						// becomes "e" otherwise. A new row is inserted with type "a". Rows written
						// after a successful server save get type "e".
						Cursor c=dbHelper.getRecipe4CreateTypeWithLocalId(user_email, recipe_id);
						if(c.moveToFirst()){
							String type=c.getString(1);
							if(type.equals("a")){
								dbHelper.updateRecipe4AlldataWithLocalid(recipe_id, user_email, note, servingidea, preptime, cooktime, totaltime, source, copyright, author,type);
							}else {
								dbHelper.updateRecipe4AlldataWithLocalid(recipe_id, user_email, note, servingidea, preptime, cooktime, totaltime, source, copyright, author,"e");
							}
						}else {
							dbHelper.insertInRecipe4Table(recipe_id, user_email, note, servingidea, preptime, cooktime, totaltime, source, copyright, author,"a");
						}
						if(c!=null){
							if(!c.isClosed()){
								c.close();
							}
						}
						
						
							// Offline, Next opens step 5 through FragmentCreateRecipe5 with the
							// same local id and name.
							Fragment fragment = new FragmentCreateRecipe5(
									mContext, recipe_id, recipe_name);
							getFragmentManager().beginTransaction()
									.replace(R.id.frame_container, fragment)
									.commit();
						
					}
				} else {
					Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
				}

			}
		});
		header_more_icon_LinearLayout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Highlights the header for 200 ms as press feedback. Then the background
						// is cleared with setBackground on API 16 and later, or the older
						// setBackgroundDrawable below that.
						header_more_icon_LinearLayout
								.setBackgroundResource(R.drawable.header_other_layout);
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
									header_more_icon_LinearLayout
											.setBackground(null);
								} else {
									header_more_icon_LinearLayout
											.setBackgroundDrawable(null);
								}
							}
						}, 200);
						
						
						// The same capture and save as the Next button, except that savetag is
						// "save" and both the offline and online paths end at
						// FragmentDetailRecipe.
						String msg = "";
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
							if(Utils.isInternetAvailable(mContext)){
								new SaveRecipeLongTask().execute();
							}else {
								// Same offline type rule as the Next button: an existing "a" row
								// keeps "a", any other existing row becomes "e", and a missing row
								// is inserted as "a".
								Cursor c=dbHelper.getRecipe4CreateTypeWithLocalId(user_email, recipe_id);
								if(c.moveToFirst()){
									String type=c.getString(1);
									if(type.equals("a")){
										dbHelper.updateRecipe4AlldataWithLocalid(recipe_id, user_email, note, servingidea, preptime, cooktime, totaltime, source, copyright, author,type);
									}else {
										dbHelper.updateRecipe4AlldataWithLocalid(recipe_id, user_email, note, servingidea, preptime, cooktime, totaltime, source, copyright, author,"e");
									}
								}else {
									dbHelper.insertInRecipe4Table(recipe_id, user_email, note, servingidea, preptime, cooktime, totaltime, source, copyright, author,"a");
								}
								if(c!=null){
									if(!c.isClosed()){
										c.close();
									}
								}
								
								
									Fragment fragment = new FragmentDetailRecipe(mContext,recipe_id, recipe_name);
									getFragmentManager().beginTransaction()
											.replace(R.id.frame_container, fragment)
											.commit();
								
							}
						} else {
							Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
						}
					}
				});
		return rootView;
	}
	public void getDetail(){
	 ArrayList detail_list=(ArrayList) FragmentCreateRecipe5.detailList.get(0);
	 if(!detail_list.get(12).toString().equals("null")){
		 noteEditText.setText(detail_list.get(12).toString());
	 }
	 if(!detail_list.get(13).toString().equals("null")){
		 servingIdeaEditText.setText(detail_list.get(13).toString());
	 }
	 if(!detail_list.get(6).toString().equals("null")){
		 preptimetv.setText(detail_list.get(6).toString());
	 }
	 if(!detail_list.get(8).toString().equals("null")){
		 cooktimetv.setText(detail_list.get(8).toString());
	 }
	 if(!detail_list.get(7).toString().equals("null")){
		 totaltimetv.setText(detail_list.get(7).toString());
	 }
	 if(!detail_list.get(10).toString().equals("null")){
		 sourceEditText.setText(detail_list.get(10).toString());
	 }
	 if(!detail_list.get(11).toString().equals("null")){
		 copyrightEditText.setText(detail_list.get(11).toString());
	 }
	 if(!detail_list.get(9).toString().equals("null")){
		 authorEditText.setText(detail_list.get(9).toString());
	 }
		 
		}

	/**
	 * Sends the step 4 fields to the server as a JSON PUT while a non-cancelable progress dialog
	 * shows. On ApiResultStatus 0 it writes the same values to the local step 4 row and navigates
	 * according to savetag.
	 */
	class SaveRecipeLongTask extends AsyncTask<String, String, String> {

		/**
		 * Built when the task is created, with recipe_id used as the server recipe id in the path.
		 */
		String url = AppConstants.API_SERVER_URL + "recipe/" + recipe_id + "/moreinfo";
		private String Error = null;
		Dialog dialog;
		String code, msg, respStr;
		int statusCode = -1;

		protected void onPreExecute() {
			dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				// The user agent is set to the system http.agent property.
				httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
				// The request is an HTTP PUT with a JSON body, despite the variable name.
				HttpPut httpPost = new HttpPut(url);
				httpPost.setHeader("Authorization", auth);
				httpPost.setHeader("Content-Type", "application/json");
				JSONObject obj = new JSONObject();

				obj.put("Notes", note);
				obj.put("ServingIdeas", servingidea);
				obj.put("PrepTime", preptime);
				obj.put("CookTime", cooktime);
				obj.put("TotalTime", totaltime);
				obj.put("Source", source);
				obj.put("Copyright", copyright);
				obj.put("ServingIdeas", servingidea);
				obj.put("Author", author);
				// The body carries Id and Name along with the step 4 values. The values are the
				// fields captured by the click handler before execute.
				obj.put("Id", recipe_id);
				obj.put("Name", recipe_name);

				StringEntity entity = new StringEntity(obj.toString(), "UTF-8");
				httpPost.setEntity(entity);

				HttpResponse resp = httpClient.execute(httpPost);
				// The status code is kept so onPostExecute can detect 401. The body is read for
				// every status.
				statusCode = resp.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(resp.getEntity());
				System.out.println("OKAY!");
				Log.i("***************", respStr);

			} catch (Exception ex) {
				Error = ex.getMessage();
				try {
					dialog.cancel();
				} catch (Exception e) {
				}
			}
			// respStr stays null when the request throws. Then new JSONObject(null) in
			// onPostExecute throws and lands in its catch, which tells the user; nothing is saved
			// locally.
			return respStr;

		}

		protected void onPostExecute(String result) {
			dialog.cancel();

			try {
				// On 401 the stored token is cleared and LoginActivity starts in a new, cleared
				// task. The method then goes on to parse the body.
				if (statusCode == 401) {
					preferences.edit().putString("auth", "").commit();
					Intent intent = new Intent(mContext,
							LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					getActivity().startActivity(intent);
				}

				JSONObject jobject = new JSONObject(result);
				// Only status 0 is handled. Any other value leaves the screen as it is, with no
				// message, since the dialog is already closed.
				int ApiResultStatus = jobject.getInt("ApiResultStatus");

				if (ApiResultStatus == 0) {
					String Result = jobject.getString("Result");
					JSONObject jobject_result = new JSONObject(Result);
					
					 // The call only checks that the result has an integer Id. If Id is missing,
					 // JSONException jumps to the toast in the catch.
					 jobject_result.getInt("Id");
					 // Maps the server id to the local recipe id. local_id stays 0 when no row
					 // matches, and the update then targets id 0.
					 Cursor c=dbHelper.getLocalRecipeIdFromServerId(user_email, recipe_id);
					 int local_id=0;
					 if(c.moveToFirst()){
						  local_id=c.getInt(0);
					 }
					 if(c!=null){
						 if(!c.isClosed()){
							 c.close();
						 }
					 }
					 // After a successful server save the local row is marked "e", matching the
					 // offline rule for rows that are already synced.
					 dbHelper.updateRecipe4AlldataWithLocalid(local_id, user_email, note, servingidea, preptime, cooktime, totaltime, source, copyright, author, "e");
					 if(savetag.equals("save")){
							Fragment fragment = new FragmentDetailRecipe(mContext, recipe_id, recipe_name);
							getFragmentManager().beginTransaction()
									.replace(R.id.frame_container, fragment).commit();
					}else {
						Fragment fragment = new FragmentEditRecipe5(mContext, recipe_id, recipe_name);
						getFragmentManager().beginTransaction()
								.replace(R.id.frame_container, fragment).commit();
					}
					
				

				}

			} catch (Exception e) {
				// Any failure lands here: a null body after a network error, invalid JSON, or a
				// missing key. The user is shown a connection message.
				e.printStackTrace();
				Toast.makeText(mContext, "Please check your internet connection.", Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Fetches the recipe with a GET and rebuilds all seven detailList lists in the same order and
	 * with the same keys as the offline path. It then fills the step 4 fields through getDetail.
	 */
	class LoadRecipeTask extends AsyncTask<String, String, String> {


		private String Error = null;
		Dialog dialog;
		String code, msg, respStr;
		int statusCode = -1;

		protected void onPreExecute() {
			dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
			String url = AppConstants.API_SERVER_URL + "recipe/" + recipe_id;

			HttpGet httpget = new HttpGet(url);
			httpget.setHeader("Authorization", auth);
			// When the request throws, respStr stays null. new JSONObject(null) then throws in
			// onPostExecute, where it is only printed, and detailList keeps its previous content.
			try {
				HttpResponse resp = httpClient.execute(httpget);
				statusCode = resp.getStatusLine().getStatusCode();
				respStr = EntityUtils.toString(resp.getEntity());
				System.out.println("OKAY!");
				Log.i("***************", respStr);

			} catch (Exception ex) {
				Error = ex.getMessage();
				try {
					dialog.cancel();
				} catch (Exception e) {
				}
			}
			return respStr;

		}

		protected void onPostExecute(String result) {
			dialog.cancel();

			try {
				if (statusCode == 401) {
					preferences.edit().putString("auth", "").commit();
					Intent intent = new Intent(mContext,
							LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					// Unlike SaveRecipeLongTask, this starts the login screen through mContext.
					// FLAG_ACTIVITY_NEW_TASK lets that work from a non-activity context.
					mContext.startActivity(intent);
				}

				JSONObject jobject = new JSONObject(result);
				int ApiResultStatus = jobject.getInt("ApiResultStatus");

				if (ApiResultStatus == 0) {
					// detailList is cleared only after the response has parsed with status 0. A
					// failed load leaves the previous lists in place.
					FragmentCreateRecipe5.detailList.clear();
					String Result = jobject.getString("Result");
					JSONObject jobject_result = new JSONObject(Result);
					
					 ArrayList basic_detail_List=new ArrayList();
					 
					 int id=jobject_result.getInt("Id");
					 String Name=jobject_result.getString("Name");
					 String Description=jobject_result.getString("Description");
					 String Yield=jobject_result.getString("Yield");
					 String YieldUnit=jobject_result.getString("YieldUnit");
					 String Servings=jobject_result.getString("Servings");
					 // org.json getString returns the text "null" for JSON nulls, and getDetail
					 // relies on that text. A missing key throws instead, which aborts the whole
					 // rebuild.
					 String PrepTime=jobject_result.getString("PrepTime");
					 String TotalTime=jobject_result.getString("TotalTime");
					 String CookTime=jobject_result.getString("CookTime");
					 String Author=jobject_result.getString("Author");
					 String Source=jobject_result.getString("Source");
					 String Copyright=jobject_result.getString("Copyright");
					 String Notes=jobject_result.getString("Notes");
					 String ServingIdeas=jobject_result.getString("ServingIdeas");
					 
					 basic_detail_List.add(Integer.valueOf(id));
					 basic_detail_List.add(Name);
					 basic_detail_List.add(Description);
					 basic_detail_List.add(Yield);
					 basic_detail_List.add(YieldUnit);
					 basic_detail_List.add(Servings);
					 basic_detail_List.add(PrepTime);
					 basic_detail_List.add(TotalTime);
					 basic_detail_List.add(CookTime);
					 basic_detail_List.add(Author);
					 basic_detail_List.add(Source);
					 basic_detail_List.add(Copyright);
					 basic_detail_List.add(Notes);
					 basic_detail_List.add(ServingIdeas);
					 
					 FragmentCreateRecipe5.detailList.add(basic_detail_List);
					 
					 // The nested array is read back as its JSON text with getString and parsed
					 // again as a JSONArray. The same is done for each later nested field.
					 String Ingredients=jobject_result.getString("Ingredients");
					 JSONArray jarray=new JSONArray(Ingredients);
					 ArrayList ingredientList = new ArrayList();
					 for(int i=0;i<jarray.length();i++){
						 HashMap<String, Object> map = new HashMap<String, Object>();
						 JSONObject jsonObject=jarray.getJSONObject(i);
						 int ing_id=jsonObject.getInt("Id");
						 String ing_text=jsonObject.getString("IngredientText");
						 String ing_code=jsonObject.getString("Code");
						 // A DecimalAmount of 0 stands for "no decimal amount". For example, 0
						 // with FractionAmount "1/2" stores ing_amount 0.0 and ing_frac_amount
						 // "1/2", while 1.5 stores 1.5 with an empty fraction.
						 double ing_amount=jsonObject.getDouble("DecimalAmount");
						 String fractionAmount="";
						 // no decimal amount: the server sends the amount as a fraction
						 if(ing_amount==0){
							  fractionAmount=jsonObject.getString("FractionAmount");
						 }
						String ing_Unit=jsonObject.getString("Unit");
						map.put("ing_id", ing_id);
						map.put("ing_text", ing_text);
						map.put("ing_code", ing_code);
						map.put("ing_amount", ing_amount);
						map.put("ing_frac_amount", fractionAmount);
						map.put("ing_Unit", ing_Unit);
						
						ingredientList.add(map);
					 }
					 FragmentCreateRecipe5.detailList.add(ingredientList);
					 
					 String Instructions=jobject_result.getString("Instructions");
					 JSONArray jarray1=new JSONArray(Instructions);
					 ArrayList instructionList = new ArrayList();
					 for(int i=0;i<jarray1.length();i++){
						 HashMap<String, Object> map = new HashMap<String, Object>();
						 JSONObject jsonObject=jarray1.getJSONObject(i);
						 int ing_id=jsonObject.getInt("Id");
						 String ins_text=jsonObject.getString("Text");
						 map.put("ing_id", ing_id);
						 map.put("ins_text", ins_text);
						 
						 instructionList.add(map);
					 }
					 FragmentCreateRecipe5.detailList.add(instructionList);
					 
					 String RecipeImages=jobject_result.getString("RecipeImages");
					 JSONArray jarray2=new JSONArray(RecipeImages);
					 ArrayList imageList = new ArrayList();
					 for(int i=0;i<jarray2.length();i++){
						 HashMap<String, Object> map = new HashMap<String, Object>();
						 JSONObject jsonObject=jarray2.getJSONObject(i);
						 // Each image holds a nested AttachedImage object, and its ImageUrl and
						 // ThumbnailUrl are stored under the same keys the offline path uses.
						 String AttachedImage=jsonObject.getString("AttachedImage");
						 JSONObject jobj=new JSONObject(AttachedImage);
						 String imageurl=jobj.getString("ImageUrl");
						 String ThumbnailUrl=jobj.getString("ThumbnailUrl");
						 map.put("ThumbnailUrl", ThumbnailUrl);
						 map.put("imageurl", imageurl);
						 imageList.add(map);						
					 }
					 FragmentCreateRecipe5.detailList.add(imageList);
					 
					 String Categories=jobject_result.getString("Categories");
					 JSONArray jarray3=new JSONArray(Categories);
					 ArrayList categoryList = new ArrayList();
					 for(int i=0;i<jarray3.length();i++){
						 HashMap<String, Object> map = new HashMap<String, Object>();
						 JSONObject jsonObject=jarray3.getJSONObject(i);
						 int cat_id=jsonObject.getInt("Id");
						 String cat_name=jsonObject.getString("Name");
						 map.put("cat_id", cat_id);
						 map.put("ins_text", cat_name);
						 categoryList.add(map);
					 }
					 FragmentCreateRecipe5.detailList.add(categoryList);
					 
					 String Cookbooks=jobject_result.getString("Cookbooks");
					 JSONArray jarray4=new JSONArray(Cookbooks);
					 ArrayList cookbookList = new ArrayList();
					 for(int i=0;i<jarray4.length();i++){
						 HashMap<String, Object> map = new HashMap<String, Object>();
						 JSONObject jsonObject=jarray4.getJSONObject(i);
						 int cook_id=jsonObject.getInt("Id");
						 String cook_name=jsonObject.getString("Name");
						 map.put("cook_id", cook_id);
						 map.put("cook_name", cook_name);
						 cookbookList.add(map);
					 }
					 FragmentCreateRecipe5.detailList.add(cookbookList);
					 // A JSON null Cuisine comes back as the text "null" and gives an empty list.
					 // Readers of index 6 must handle zero entries here, while the offline path
					 // always provides one.
					 String Cuisine=jobject_result.getString("Cuisine");
					 ArrayList cuisineList = new ArrayList();
					 if(!Cuisine.equals("null")){
					 HashMap<String, Object> map = new HashMap<String, Object>();
					 JSONObject jsonObject=new JSONObject(Cuisine);
					 int cuisine_id=jsonObject.getInt("Id");
					 String cuisine_name=jsonObject.getString("Name");
					 map.put("cuisine_id", cuisine_id);
					 map.put("cuisine_name", cuisine_name);
					 cuisineList.add(map);
					 }
					 FragmentCreateRecipe5.detailList.add(cuisineList);
					 // Called only after all seven lists are in place, and on the main thread
					 // through onPostExecute, so it can set the views.
					 getDetail();

				}

			} catch (Exception e) {
				// Load errors are only printed. The fields stay empty or keep what was shown
				// before.
				e.printStackTrace();

			}
		}
	}
}
