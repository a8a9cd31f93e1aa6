/*
 * Binds one shopping row per entry of arrayListItem, with name, amount and unit read from the maps
 * in allDataList, and keeps a single selected row in the parallel datas list. A long press reports
 * the row's name through the optional CallbackListener, marks only that row selected and redraws
 * the list so it shows the highlight background.
 */
package com.torlaza.raltaria.other;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaza.raltaria.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyShoppingListItemAdapter extends BaseAdapter{

	View view;
	Context context;
	Activity activity;
	CallbackListener callbackListener = null;
	ArrayList<String> arrayListItem;
	ArrayList<String> arrayListAmount;
	ArrayList<String> arrayUnit;
	ArrayList<Data> datas;
	ArrayList allDataList;

	/**
	 * The lists are kept by reference, and allDataList and select must have at least as many
	 * entries as arrayListItem, since getView indexes all of them by the same position.
	 */
	public MyShoppingListItemAdapter(Context context,
									 ArrayList arrayList, ArrayList<String> arrayListNI, ArrayList<String> arrayListAN,
									 ArrayList<String> arrayListUL, ListView foodList, ArrayList<Data> select) {
		this.context = context;
		this.allDataList = arrayList;
		this.arrayListItem = arrayListNI;
		this.arrayListAmount = arrayListAN;
		this.arrayUnit = arrayListUL;
		this.datas = select;
	}

	public int getCount() {
		return arrayListItem.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return arrayListItem.size();
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated only when no recycled row is passed in, so every field below must
		// be set again on each call.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.list_adapter_shopping_item, null);

		}
		LinearLayout linearLayout = (LinearLayout) convertView
				.findViewById(R.id.linearLayout1);
		final TextView tv_item = (TextView) convertView.findViewById(R.id.tv_item);
		TextView tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
		TextView tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
		
		// Each entry must be a map with non-null "name", "amount" and "unit" values, or toString
		// throws.
		HashMap map = (HashMap) allDataList.get(position);
		
		tv_item.setText(map.get("name").toString());
		tv_amount.setText(map.get("amount").toString());
		tv_unit.setText(map.get("unit").toString());

		// The listener is set again on each bind so that a recycled row uses this call's position,
		// not the one it was first built for.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				
				String value = tv_item.getText().toString();
				notifyItemSelected(value);
				
				int i = 0;
				// Clearing every flag first keeps at most one row selected; e.g. pressing row 2
				// after row 0 leaves only datas[2] true.
				while (i < datas.size()) {
					datas.get(i).setSelected(false);
					i++;
				}
				
				datas.get(position).setSelected(true);
				
				
				// Rebinding the visible rows runs the branch below, which removes the highlight
				// from the previously selected row.
				notifyDataSetChanged();

				v.setSelected(true);

				return true;
			}
		});

		

	
		if (datas.get(position).isSelected()) {
			linearLayout.setBackgroundResource(R.drawable.selecthover);
		} else {
			// setBackground exists only from API 16, so older versions clear the background with
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= 16){
				linearLayout.setBackground(null);
				}
			else{
				linearLayout.setBackgroundDrawable(null);
				}	
		}
		return convertView;
	}

	/**
	 * Gets the text of the long-pressed row, and is not called while no listener is set.
	 */
	public static interface CallbackListener {
		public void onItemSelected(String name);
	}

	public void setCallbackListener(CallbackListener listener) {
		this.callbackListener = listener;
	}

	private void notifyItemSelected(String s) {
		if (callbackListener != null) {
			callbackListener.onItemSelected(s);
		}
	}

}
