/*
 * Adapter showing each row's "name" value, with a single-selection highlight. The selection flags
 * live in the datas list, indexed by the same position as arrayList. Tapping a row reports its
 * text to the registered CallbackListener, marks only that entry selected and redraws the list, so
 * the selecthover background moves to the tapped row.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaza.raltaria.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AddListAdapter extends BaseAdapter {

	Context context;
	ArrayList<HashMap> arrayList;
	ListView listView_title;
	ArrayList<Integer> arraylistType;
	RelativeLayout linearLayout;
	Activity activity;
	View convertVW;
	/**
	 * Must hold at least as many entries as arrayList, because getView reads the flag at each
	 * position.
	 */
	ArrayList<Data> datas;
	ArrayList<String> arrayListDate;
	Fragment fragment;
	public AddListAdapter() {

	}



	/**
	 * The activity serves as both context and activity.
	 */
	public AddListAdapter(ArrayList alllist,
			ArrayList<String> arrayListName, ArrayList<String> arraylistDate,
			ListView listView_title2, Activity activity,ArrayList<Data> Select,ArrayList<String> categoryId) {

		context = activity;
		arrayList = alllist;
		this.listView_title = listView_title2;
		this.activity = activity;
		datas= Select;

	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public StateListItem getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return arrayList.size();
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Recycled views are reused and inflation happens only on a null view; every bind still
		// sets the text, listener and background again.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.add_list, null);
			convertVW = convertView;

		}
		// Overwritten on each bind, so the field refers to the most recently bound row.
		linearLayout=(RelativeLayout) convertView.findViewById(R.id.linearLayout1);
		final TextView tv_name=(TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(arrayList.get(position).get("name").toString());
		// A new listener is attached on each bind so that it captures the current position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {

				String value = tv_name.getText().toString();
				notifyItemSelected(value);
				// Clearing every flag before setting one keeps exactly one row selected, and
				// notifyDataSetChanged redraws the rows.
				for (int i = 0; i < datas.size(); i++) {
					datas.get(i).setSelected(false);
				}
				datas.get(position).setSelected(true);
				notifyDataSetChanged();
				v.setSelected(true);
			}
		});
		// Both branches set the background, because a recycled view may still carry the highlight
		// of another row.
		if (datas.get(position).isSelected()) {
			linearLayout
			.setBackgroundResource(R.drawable.selecthover);

		} else {
			// setBackground exists from API 16; older versions use setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT >= 16){
				linearLayout.setBackground(null);
			}
			else
				linearLayout.setBackgroundDrawable(null);
		}


		return convertView;
	}
	public interface CallbackListener {

		void onItemSelected(String name);
	}

	AddListAdapter.CallbackListener callbackListener = null;

	public void setCallbackListener(
			AddListAdapter.CallbackListener listener) {
		callbackListener = listener;
	}

	/**
	 * Does nothing when no listener has been registered.
	 */
	private void notifyItemSelected(String name){
		if(callbackListener != null){
			callbackListener.onItemSelected(name);
		}
	}
}
