package com.torlaza.raltaria;

import com.torlaza.raltaria.other.AppConstants;
import com.torlaza.raltaria.other.ImageLoader2;
import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPut;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The create screen's form for an existing cookbook, with its group share: the members' e-mails
 * and whether they may edit it (permission 2) or only read it (1), as the list passes them in.
 * Online it is saved on the server; offline the local row is edited, keeping 'a' for a cookbook
 * not yet synced and marking any other 'e'. Back and a save return to the list in the view mode
 * it was left in.
 */
@SuppressLint("ValidFragment")
public class FragmentEditCookbook extends FragmentCreateCookbook {
	/**
	 * Both are set on the way back, for the list to return in the view mode it was left in.
	 */
	public static boolean visitedFragmentEditCookbook;
	public static String picOrTitleCookBook = "";
	int permission;
	String name, description, id, imageUrl;
	ArrayList<String> emails;
	EditText shareEmailsEditText;
	CheckBox sharePermissionCheckBox;

	/**
	 * type and index are accepted but not kept.
	 */
	public FragmentEditCookbook(Context context, int permission, String name, String description, int type,
			ArrayList<String> emails, String id, String index, String imageUrl) {
		super(context);
		this.permission = permission;
		this.name = name;
		this.description = description;
		this.emails = emails;
		this.id = id;
		this.imageUrl = imageUrl;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// super builds the form and its fields first, so the fields can be filled here.
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		nameEditText.setText(name);
		descriptionEditText.setText(description);
		shareEmailsEditText = (EditText) rootView.findViewById(R.id.shareemails);
		sharePermissionCheckBox = (CheckBox) rootView
				.findViewById(R.id.sharepermission);
		// Joined with ", ", which the split in body() reads back into the same e-mails.
		shareEmailsEditText.setText(TextUtils.join(", ", emails));
		// Checked means permission 2, edit; unchecked means 1, read only.
		sharePermissionCheckBox.setChecked(permission == 2);
		// Online the cover comes from its address; offline the list passes the stored picture
		// (Base64). The local table has no room for a share, so it is only offered online.
		if (Utils.isInternetAvailable(mContext)) {
			shareLayout.setVisibility(View.VISIBLE);
			new ImageLoader2(mContext).DisplayImage(imageUrl, coverImageView);
		} else if (imageUrl != null && imageUrl.length() > 0) {
			byte[] picture = Base64.decode(imageUrl, Base64.DEFAULT);
			coverImageView.setImageBitmap(BitmapFactory.decodeByteArray(picture,
					0, picture.length));
		}
		return rootView;
	}

	@Override
	void backToCookbooks() {
		visitedFragmentEditCookbook = true;
		picOrTitleCookBook = FragmentCookBooks.pic_or_title_cookbook;
		super.backToCookbooks();
	}

	// Offline the id is the local row id.
	@Override
	void saveOffline() {
		// Throws NumberFormatException for an id that is not a number.
		int localId = Integer.parseInt(id);
		String createdType = "e";
		Cursor c = dbHelper.getEditedcookbook(user_email, localId);
		// A cookbook still marked "a" stays "a", so the sync still creates it rather than editing
		// it.
		if (c.moveToFirst() && "a".equals(c.getString(0))) {
			createdType = "a";
		}
		c.close();
		dbHelper.editCookbook(user_email, localId, nameEditText.getText()
				.toString().trim(), descriptionEditText.getText().toString(),
				now(), createdType);
		// With no new picture chosen, the stored picture is kept.
		if (coverBase64.length() > 0) {
			dbHelper.editCookbookImage(user_email, localId, coverBase64,
					createdType);
		}
	}

	@Override
	HttpEntityEnclosingRequestBase request() {
		return new HttpPut(AppConstants.API_SERVER_URL + "cookbook/" + id);
	}

	@Override
	JSONObject body() throws JSONException {
		JSONArray members = new JSONArray();
		// Commas, semicolons and whitespace all separate e-mails: "one, two;three" gives three. A
		// leading separator leaves an empty first piece, which is skipped.
		for (String email : shareEmailsEditText.getText().toString().split("[,;\\s]+")) {
			if (email.length() > 0) {
				members.put(new JSONObject().put("Email", email));
			}
		}
		// Permission 2 lets the members edit the cookbook; 1 lets them only read it.
		return super.body().put("GroupShare", new JSONObject()
				.put("Permission", sharePermissionCheckBox.isChecked() ? 2 : 1)
				.put("GroupMembers", members));
	}
}
