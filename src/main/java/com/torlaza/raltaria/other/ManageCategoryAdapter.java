/*
 * Lists categories from arrayList, showing each map's "name" and its "Recipes" value, and
 * highlights one row chosen by long press. Selection lives in datas, a list of Data flags indexed
 * like arrayList. A long press reports the row's name to the callback, clears every flag, sets the
 * pressed one and calls notifyDataSetChanged, so getView repaints each row's background from its
 * flag. datas must be at least as long as arrayList.
 */
package com.torlaza.raltaria.other;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaza.raltaria.FragmentMyRecipes;
import com.torlaza.raltaria.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ManageCategoryAdapter extends BaseAdapter{

	public interface CallbackListener {
		void onItemSelected(String value);
	}

	CallbackListener callbackListener=null;

	public void setCallbackListener(CallbackListener listener) {
		callbackListener=listener;
	}


	private void notifyItemSelected(String value)
	{
		if (callbackListener!=null) {
			callbackListener.onItemSelected(value);
		}
	}
	Context context;
	ArrayList<Data> datas;
	ArrayList<HashMap> arrayList;
	ArrayList<Integer> arraylistType;
	ArrayList<String> arrayListDate;
	ListView listView_title;
	Activity activity;
	View convertVW;
	Fragment fragment;
	RelativeLayout rowLayout;
	
	public ManageCategoryAdapter() {
	}

	public ManageCategoryAdapter(Context context, ArrayList<HashMap> arrayList
	, ListView listVW,Activity activity,ArrayList<Data> select)
	 {
		this.context = context;
		this.arrayList = arrayList;
		this.listView_title=listVW;
		this.activity=activity;
		this.datas=select;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public StateListItem getItem(int position) {
		// Always returns null; rows are read straight from arrayList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row gets the same id, the list size, e.g. 5 for each of five rows.
		return arrayList.size();
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.managecategoryrow, null);
			convertVW=convertView;
		}
		// Held in a field, so it always points at the layout of the most recently bound row.
		rowLayout=(RelativeLayout)convertView.findViewById(R.id.linearLayout1);
		final TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		final TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		HashMap map = arrayList.get(position);

		tv_name.setText(map.get("name").toString());
		// The "Recipes" value goes into the view named tv_date.
		tv_date.setText(map.get("Recipes").toString());

		convertView.setOnClickListener(new View.OnClickListener(){

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				fragment = new FragmentMyRecipes(context);
			}
		});


		// Replaced on every bind with a listener that marks the tapped list item as selected.
		listView_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				view.setSelected(true);

			}
		});

		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				String values=tv_name.getText().toString();

				notifyItemSelected(values);

				// Only the long-pressed row stays selected
				for(int i=0; i < datas.size();i++)
				{
					datas.get(i).setSelected(false);
				}
				// position must be a valid index into datas, or the long press throws.
				datas.get(position).setSelected(true);
				// Triggers getView for the visible rows, which applies the selecthover background
				// from the flags.
				notifyDataSetChanged();


				v.setSelected(true);

				return true;
			}
		});

		if(datas.get(position).isSelected()){
			rowLayout.setBackgroundResource(R.drawable.selecthover);
		}
		else{
			// setBackground exists from API 16; older versions use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= 16) {
				rowLayout.setBackground(null);
			} else {
				rowLayout.setBackgroundDrawable(null);
			}
		}
		return convertView;
	}

}
