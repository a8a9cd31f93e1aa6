/*
 * Lists the user's shopping lists and opens one when its row is tapped. Each row's title comes
 * from arrayList and its date from the map in allDataList at the same position. A tap opens
 * MyShoppingListItem for that position's id and name when the device is online, or when
 * FragmentShopingList.arrayListOfflineId has entries. Otherwise it shows a toast and falls back to
 * HomeFragment. A long press keeps a single selected row in datas, and the row background follows
 * that flag.
 */
package com.torlaza.raltaria.other;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaza.raltaria.FragmentShopingList;
import com.torlaza.raltaria.HomeFragment;
import com.torlaza.raltaria.MyShoppingListItem;
import com.torlaza.raltaria.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyShopingListAdapter extends BaseAdapter {

	ArrayList allDataList;
	ArrayList<String> arrayList;
	ArrayList<String> arrayListId;
	
	ListView listView_title;
	View convertVW;
	LinearLayout linearLayout;
	ArrayList<Data> datas;
	CallbackListener callbackListener = null;
	
	ArrayList<String> arrayListDate;
	
	Activity activity; 
	Fragment fragment;
	
	public MyShopingListAdapter() {
		
	}
	
	public MyShopingListAdapter(ArrayList allList,ArrayList<String> arrayList,ArrayList<String> arrayListDate,
			ListView listView_title,Activity activity,ArrayList<Data> select,ArrayList<String> arrayListId) {
		super();
		
		this.allDataList = allList;
		this.arrayList = arrayList;
		this.listView_title = listView_title;
		this.arrayListDate = arrayListDate;
		this.activity = activity;
		this.datas = select;
		this.arrayListId = arrayListId;
	}
	
	@Override
	public int getCount() {
		// arrayList, arrayListId and datas are indexed by the same position, so each must hold at
		// least as many entries as allDataList.
		return allDataList.size();
	}

	@Override
	public StateListItem getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return allDataList.size();
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The inflater is taken from the activity, so it must be set before any row is drawn.
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_adapter, null);
			convertVW = convertView;
		}
		
		linearLayout = (LinearLayout) convertView
				.findViewById(R.id.linearLayout1);
		 final TextView tv_name = (TextView)convertView.findViewById(R.id.tv_name);
		 TextView tv_date = (TextView)convertView.findViewById(R.id.tv_date); 
		 ImageView typeImageView = (ImageView)convertView.findViewById(R.id.type_image); 
		HashMap map =(HashMap) allDataList.get(position);
		// The title comes from arrayList rather than the row map, while the date is read from the
		// map's "date" key.
		tv_name.setText(arrayList.get(position).toString());
		tv_date.setText(map.get("date").toString());
		
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@TargetApi(11)
			@Override
			public void onClick(View v) {
				
				tv_name.getText().toString();
				
				// Offline, the list can still open when FragmentShopingList.arrayListOfflineId has
				// entries; for example, an empty offline list shows the toast and opens
				// HomeFragment.
				if(com.torlaza.raltaria.Utils.isInternetAvailable(activity)){
					fragment = new MyShoppingListItem(activity,arrayListId.get(position),arrayList.get(position));
				}
				else{
					if (FragmentShopingList.arrayListOfflineId.size() > 0) {
						
						fragment = new MyShoppingListItem(activity,arrayListId.get(position),arrayList.get(position));
						System.out.println();
					

					} else {
						Toast.makeText(activity,
								"Sorry now  you are offline so please try again",
								Toast.LENGTH_LONG).show();
						fragment = new HomeFragment(activity);
					}
				}
				// fragment is a field, so it keeps the last screen built by any row.
				if (fragment != null) {
					
					FragmentManager fragmentManager = activity
							.getFragmentManager();
					fragmentManager
							.beginTransaction()
							.replace(R.id.frame_container, fragment)
							.commit();
				} else {
					// error in creating fragment
					Log.e("MainActivity", "Error in creating fragment");
				}
			}
		});
		
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				String value =  tv_name.getText().toString();
				// The listener is called before the flags change, so during the callback datas
				// still marks the previous selection.
				notifyItemSelected(value);
				 
				for(int i=0;i<datas.size();i++)
				 {
					 datas.get(i).setSelected(false);
				 }
				 datas.get(position).setSelected(true);
				 notifyDataSetChanged();
				 v.setSelected(true);	
				return true;
			}
		});
		
		// Both branches are needed because a recycled view may still carry another row's
		// highlight; setBackground exists from API 16, and older devices use
		// setBackgroundDrawable.
		if(datas.get(position).isSelected()){
			 
			linearLayout.setBackgroundResource(R.drawable.selecthover);
			
		
		}else{
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                linearLayout.setBackground(null);
		        } else {
		        	linearLayout.setBackgroundDrawable(null);
		         }

		}

		
		return convertView;

	}
	
	public void setCallbackListener(CallbackListener mCallbackListener) {
        this.callbackListener = mCallbackListener;
    }
	private void notifyItemSelected(String name) {
        if (callbackListener != null) {
            callbackListener.onItemSelected(name);
        }
    }

    public interface CallbackListener {
        public void onItemSelected(String name);
    };
}
