/*
 * Public fields grouping an icon, a title and an Intent; no behaviour.
 */
package com.torlaza.raltaria.other;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {

	public Drawable icon;
    public Intent 	appIntent;
    public CharSequence title;
	

}
