/*
 * Shows FragmentCreateRecipe5.catogerylist as rows, each with a title taken from its "name" entry
 * and a checkbox. The checked state of each row is kept in FragmentCreateRecipe5.selectedlist at
 * the same index and is restored from there when the row is bound. selectedlist must hold at least
 * as many entries as catogerylist, because each bind reads selectedlist.get(position).
 */
package com.torlaza.raltaria.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torlaza.raltaria.FragmentCreateRecipe5;
import com.torlaza.raltaria.R;

import java.util.HashMap;

public class CreateRecipe5ListAdapter extends BaseAdapter{

	 Context mContext;
	 public CreateRecipe5ListAdapter(Context context) {
		mContext = context;
}


	@Override
	public int getCount() {
		
		// The row count follows the category list, not the selection list.
		return FragmentCreateRecipe5.catogerylist.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}
	
	/**
	 * Caches a row's title and checkbox, with id set to the position it was last bound to.
	 */
	static class ViewHolder
	{
		TextView cat_title;
		CheckBox checkBox;
		int id;
		
	}
	
	/**
	 * One holder field is shared by every row and reassigned on each bind.
	 */
	ViewHolder holder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		holder = null;

		if (vi == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.create_recipe5_listrow, null);
			holder = new ViewHolder();

			holder.cat_title = (TextView) vi.findViewById(R.id.cat_titletv);
			holder.checkBox = (CheckBox) vi.findViewById(R.id.cat_checkbox);

			vi.setTag(holder);
		}else
		{
			holder = (ViewHolder) vi.getTag();
		}
		
		holder.id=position;
		
		// Each category map must contain "name", because toString on a missing value throws
		// NullPointerException.
		HashMap<String, Object> map=(HashMap<String, Object>)FragmentCreateRecipe5.catogerylist.get(position);
		
		String titlename=map.get("name").toString();
		
		holder.cat_title.setText(titlename);
		
		// Record the checked state of this category in the selection list
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// The value written is the position captured for this row, even though holder may
				// by now refer to another row.
				holder.id=position;
				
				if(isChecked)
				{
					CheckBox box = (CheckBox) buttonView;
					// The box already has this state, so setting it again changes nothing.
					box.setChecked(true);
					// Removing and then adding at the same index replaces that position's Data.
					// Checking row 2, for example, stores Data("SELECT", true, false) at index 2.
					FragmentCreateRecipe5.selectedlist.remove(holder.id);
					FragmentCreateRecipe5.selectedlist.add(holder.id, new Data("SELECT", true, false));
					
				}else
				{
					CheckBox box = (CheckBox) buttonView;
					box.setChecked(false);
					// Unchecking stores a not-selected Data at the same index, so the size of
					// selectedlist never changes.
					FragmentCreateRecipe5.selectedlist.remove(holder.id);
					FragmentCreateRecipe5.selectedlist.add(holder.id, new Data("NOT SELECT", false, false));
				}
			}
		});
		// A recycled row shows this position's state, not the state of the row it last showed.
		holder.checkBox.setChecked(FragmentCreateRecipe5.selectedlist.get(position).isSelected());

		

		// The row is returned with its checkbox set from selectedlist.
		return vi;
	}
}
