package com.torlaza.raltaria;

import com.torlaza.raltaria.other.AppConstants;
import com.torlaza.raltaria.other.CreateRecipe2Adapter;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltaria.database.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.methods.HttpPut;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Step 2 of creating a recipe: its ingredient, recipe, subtitle and text lines, which
 * CreateRecipe2Adapter shows, edits and reorders. Online they replace the recipe's lines on the
 * server, offline its recipe2 rows; then step 3. FragmentEditRecipe2 is this step for an existing
 * recipe.
 */
@SuppressLint("ValidFragment")
@SuppressWarnings("unchecked")
public class FragmentCreateRecipe2 extends Fragment {
	/**
	 * The lines in order, each a HashMap of type (INGREDIENT, RECIPE, SUBTITLE or TEXT), amount,
	 * unit, ingredient, preperation, subtitle and text; a line's unused keys hold "".
	 */
	public static ArrayList arrayList = new ArrayList();
	Context mContext;
	int recipe_id;
	String recipe_name;
	SharedPreferences preferences;
	String user_email, savetag;
	DBHelper dbHelper;
	TextView titletv;
	ListView listView;
	RelativeLayout header_more_icon_LinearLayout;

	public FragmentCreateRecipe2(Context context, int recipeId, String recipeName) {
		mContext = context;
		recipe_id = recipeId;
		recipe_name = recipeName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_create_recipe2,
				container, false);
		setRetainInstance(true);
		dbHelper = new DBHelper(mContext);
		preferences = mContext.getSharedPreferences("raltaria",
				Context.MODE_PRIVATE);
		user_email = preferences.getString("user_email", "");

		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setCustomView(R.layout.custom_view_for_others);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		ImageView header_save_icon = (ImageView) getActivity().findViewById(
				R.id.header_more_icon);
		header_save_icon.setBackgroundResource(R.drawable.header_save_icon);
		header_more_icon_LinearLayout = (RelativeLayout) getActivity()
				.findViewById(R.id.header_more_icon_LinearLayout);

		titletv = (TextView) rootView.findViewById(R.id.textView1);
		listView = (ListView) rootView.findViewById(R.id.ingredientListView);
		// The list is static and shared by every instance, so each new view starts with no lines.
		// Without this it would show the lines of a recipe opened before.
		arrayList.clear();
		listView.setAdapter(adapter());

		// The two arrays pair by index: types[i] is the line type added by addButtons[i].
		int[] addButtons = { R.id.addIngredientBtn, R.id.addRecipeBtn, R.id.addSubtitleBtn, R.id.addTextBtn };
		final String[] types = { "INGREDIENT", "RECIPE", "SUBTITLE", "TEXT" };
		for (int i = 0; i < addButtons.length; i++) {
			final String type = types[i];
			rootView.findViewById(addButtons[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addLine(type);
				}
			});
		}
		rootView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().beginTransaction().replace(R.id.frame_container,
						new FragmentEditRecipe1(mContext, recipe_id, recipe_name)).commit();
			}
		});
		rootView.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savetag = "next";
				save();
			}
		});
		header_more_icon_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savetag = "save";
				save();
			}
		});
		return rootView;
	}

	BaseAdapter adapter() {
		return new CreateRecipe2Adapter(mContext, arrayList, listView);
	}

	Fragment nextStep() {
		return new FragmentCreateRecipe3(mContext, recipe_id, recipe_name);
	}

	/** A line as arrayList holds it; text is the ingredient, the subtitle or the text. */
	static HashMap<String, String> line(String type, String amount, String unit, String text,
			String preperation) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("amount", amount);
		map.put("unit", unit);
		// Ingredient and recipe lines both keep their text under "ingredient".
		map.put("ingredient", type.equals("INGREDIENT") || type.equals("RECIPE") ? text : "");
		map.put("preperation", preperation);
		map.put("subtitle", type.equals("SUBTITLE") ? text : "");
		map.put("text", type.equals("TEXT") ? text : "");
		return map;
	}

	/** Asks for a new line in the dialog the adapter edits that type of line with. */
	void addLine(final String type) {
		final boolean ingredient = type.equals("INGREDIENT") || type.equals("RECIPE");
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(ingredient ? R.layout.createrecipe_ingredientdialog
				: R.layout.createrecipe2_subtitledialog);
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.headertv)).setText(type);
		final EditText amountEditText = (EditText) dialog.findViewById(R.id.edtAmount);
		final EditText unitEditText = (EditText) dialog.findViewById(R.id.edtUnit);
		final EditText textEditText = (EditText) dialog.findViewById(R.id.edtingredientname);
		final EditText preperationEditText = (EditText) dialog.findViewById(R.id.edtDescription);
		dialog.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Amount, unit and preparation are read only for ingredient and recipe lines. For
				// the other types they are "".
				String amount = ingredient ? amountEditText.getText().toString() : "";
				String unit = ingredient ? unitEditText.getText().toString() : "";
				String preperation = ingredient ? preperationEditText.getText().toString() : "";
				String text = textEditText.getText().toString();
				// As in the adapter's edit dialogs, a line with every field empty is not kept.
				if ((amount + unit + text + preperation).length() > 0) {
					arrayList.add(line(type, amount, unit, text, preperation));
					// The adapter is set again so the list shows the new line.
					listView.setAdapter(adapter());
				}
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.dialogButtonCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	void save() {
		if (Utils.isInternetAvailable(mContext)) {
			send();
		} else {
			saveOffline();
			showNext();
		}
	}

	/** The recipe's recipe2 rows become the lines, marked 'a' while the recipe is, else 'e'. */
	void saveOffline() {
		Cursor c = dbHelper.getcreatetypeRecipe1FromLocalid(user_email, recipe_id);
		// A recipe still marked "a" keeps that mark, so the sync still creates it rather than
		// editing it.
		String type = c.moveToFirst() && c.getString(0).equals("a") ? "a" : "e";
		c.close();
		// All the recipe's rows are deleted and written again, so the stored order always matches
		// the list.
		dbHelper.deleteRecipe2Ingredient(user_email, recipe_id);
		for (int i = 0; i < arrayList.size(); i++) {
			HashMap<String, String> map = (HashMap<String, String>) arrayList.get(i);
			// A line holds only one of ingredient, subtitle and text.
			dbHelper.insertInRecipe2Table(recipe_id, user_email,
					map.get("ingredient") + map.get("subtitle") + map.get("text"), map.get("preperation"),
					map.get("amount"), map.get("unit"), Integer.toString(i + 1), map.get("type"), type);
		}
	}

	void showNext() {
		Fragment fragment = savetag.equals("save") ? new FragmentDetailRecipe(mContext,
				recipe_id, recipe_name) : nextStep();
		getFragmentManager().beginTransaction()
				.replace(R.id.frame_container, fragment).commit();
	}

	/**
	 * PUT /api/recipe/{id}/ingredient: the lines as the detail screen sends them (Code I, R, S or
	 * T; an amount with a "/" as FractionAmount).
	 */
	HttpPut request() {
		return new HttpPut(AppConstants.API_SERVER_URL + "recipe/" + recipe_id + "/ingredient");
	}

	/** The lines as request() sends them; the sync sends stored rows with it. */
	static JSONArray lines() throws JSONException {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < arrayList.size(); i++) {
			HashMap<String, String> map = (HashMap<String, String>) arrayList.get(i);
			String type = map.get("type");
			JSONObject line = new JSONObject();
			// Counts from 0, in the list's order.
			line.put("LineNumber", Integer.toString(i));
			if (type.equals("SUBTITLE")) {
				line.put("Code", "S");
				line.put("IngredientText", map.get("subtitle"));
			} else if (type.equals("TEXT")) {
				line.put("Code", "T");
				line.put("IngredientText", map.get("text"));
			} else {
				String amount = map.get("amount");
				line.put("Code", type.equals("RECIPE") ? "R" : "I");
				// An amount of "1/2" goes as FractionAmount "1/2", "1.5" as DecimalAmount "1.5",
				// and an empty amount as DecimalAmount "0".
				line.put(amount.contains("/") ? "FractionAmount" : "DecimalAmount",
						amount.length() == 0 ? "0" : amount);
				line.put("Unit", map.get("unit"));
				line.put("IngredientText", map.get("ingredient"));
				// The server key is "preparation"; the map's key keeps the spelling "preperation".
				line.put("preparation", map.get("preperation"));
			}
			jsonArray.put(line);
		}
		return jsonArray;
	}

	void send() {
		new ApiTask(this, request()) {
			@Override
			Object body() throws JSONException {
				return lines();
			}

			@Override
			void loaded(Object result) {
				showNext();
			}
		}.execute();
	}
}
