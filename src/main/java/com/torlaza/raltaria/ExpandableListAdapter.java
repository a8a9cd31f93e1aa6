/*
 * Displays a list of rows, each a HashMap, as expandable groups whose header shows amount, unit
 * and name with a checkbox, and whose single child shows the same row's coupon, recipe, cost and
 * store values. Selection state lives in a separate list of Data objects that is read by the same
 * index as the row list, so the two lists must have matching order and length. Clicking a header
 * checkbox updates that Data entry, reports the position to an optional CallbackListener and
 * redraws every header. Expanding a group collapses the one expanded before it, and group 0 never
 * stays expanded.
 */
package com.torlaza.raltaria;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlaza.raltaria.other.Data;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Context _context;
	/**
	 * Selection flags, read and written by group position; each index must match the same row in
	 * allDataList.
	 */
	public ArrayList<Data> dataList;
	/**
	 * Raw rows, each cast to HashMap when a view is bound; its size sets the group count.
	 */
	public ArrayList allDataList;
	private List<String> _listDataHeader;
	private HashMap<String, List<String>> _listDataChild;
	ExpandableListView listView;
	/**
	 * Starts at 0, so the first expansion of any other group also collapses group 0.
	 */
	int lastExpandedGroupPosition;
    /**
     * Shared holder, reassigned on every getGroupView call; the click listener does not read it.
     */
    ViewHolder holder;
    CallbackListener callbackListener = null;
	public static class ViewHolder {
		TextView lblListHeader;
		CheckBox checkBox;
		LinearLayout headerlayout;
	};
	public ExpandableListAdapter(Context context, 
			ArrayList listDataHeader,	ExpandableListView listchild,ArrayList selecteddata) {
		this._context = context;
		this.dataList = selecteddata;
		this.allDataList = listDataHeader;
		listView=listchild;
		// One slot per row, zero-filled so getGroupView can tell which positions have not yet
		// recorded an id.
		this.idarray = new Integer[allDataList.size()];
		for (int i = 0; i < this.idarray.length; i++) {
			idarray[i] = 0;
		}
	}
	Integer[] idarray ;
	
	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Child position is ignored: the only child of a group is the group's own row.
		return this.allDataList.get(groupPosition);

	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.item_child_layout, null);
		}
		TextView amountTv=(TextView) convertView.findViewById(R.id.amountTv);
		TextView unittv=(TextView) convertView.findViewById(R.id.unitTv);
		TextView costtv=(TextView) convertView.findViewById(R.id.costTv);
		TextView storeTv=(TextView) convertView.findViewById(R.id.storeTv);
		HashMap row=(HashMap) getChild(groupPosition, childPosition);
		try{
			// Blanks are detected by comparing against the literal strings "null" and "0.0", so
			// rows are expected to hold those texts rather than Java null.
			if(!row.get("Coupon").equals("null") && !row.get("Coupon").equals("0.0")){
				amountTv.setText(row.get("Coupon").toString());
			}else{
				amountTv.setText("");
			}
			if(!row.get("Recipe").equals("null") && !row.get("Coupon").equals("0.0")){
				unittv.setText(row.get("Recipe").toString());
			}else{
			unittv.setText("");
			}
			if(!row.get("Cost").equals("null") && !row.get("Cost").toString().equalsIgnoreCase("0.0")){
				BigDecimal bd = null;
				try {
				      // Cost is parsed and rounded half-up to two places, e.g. "4.125" becomes
				      // 4.13 and "3" becomes 3.00; text that cannot be parsed clears the field.
				      Double d = new Double(Double.parseDouble(row.get("Cost").toString()));
						 bd = BigDecimal.valueOf(d); 
					      bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP); 
						costtv.setText(""+bd);
				
				} catch (Exception e) { 
					if(bd==null){
						costtv.setText("");
					}
					}
				 
			}else{
				costtv.setText("");
			}
			if(!row.get("store").equals("null") && !row.get("Coupon").equals("0.0")){
				storeTv.setText(row.get("store").toString());
				
			}else{
			storeTv.setText("");
			}
		}catch(Exception e){
			
		}
		 
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has exactly one child, the detail row built in getChildView.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.allDataList.get(groupPosition);

	}

	@Override
	public int getGroupCount() {
		return this.allDataList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@SuppressLint("NewApi") 
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			final ViewGroup parent) {
		final HashMap row = (HashMap) getGroup(groupPosition);
		holder=null;
		// New header views get a holder stored as their tag; recycled views reuse it, so the
		// findViewById lookups run once per view.
		if (convertView == null) {
			
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			convertView = infalInflater.inflate(R.layout.item_parent_layout, null);
			holder=new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.titlecheckbox);
			holder.lblListHeader = (TextView) convertView.findViewById(R.id.titleTv);
			holder.headerlayout=(LinearLayout) convertView.findViewById(R.id.headerLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.lblListHeader.setTypeface(null, Typeface.BOLD);
		String amount=row.get("amount").toString();
        // Round the amount to three decimals and drop a zero fraction
        if(amount.length()>0 && !amount.equals("null") && !amount.equals(" ") && !amount.contains("/")){
    		// For example "2.50" formats to "2.500", parses back to 2.5 and stays "2.5", while "3"
    		// becomes "3.000", then "3.0", and the zero fraction is cut to "3"; text containing
    		// "/" is left as it is.
    		Double ing_amount_no=Double.parseDouble(amount);
    		// US symbols keep the decimal separator as '.' whatever the device locale, so the
    		// later Double parsing and split on '.' work.
    		DecimalFormat df2 = new DecimalFormat("#,###,###,##0.000", DecimalFormatSymbols.getInstance(Locale.US));
    		df2.setGroupingUsed(false);
    		amount=df2.format(ing_amount_no);	
    		Double fd=new Double(amount);
    		String da=Double.toString(fd.doubleValue());
    		if(da.contains(".")){
    			String aa[] = da.split("[\\.]+");
    			int value=Integer.parseInt(aa[1]);
    			if(value==0){
    				da=aa[0];
    			}
    		}
    		amount=da;
    	}
        String unit=row.get("unit").toString();
        String item=row.get("name").toString();
        // The text "null" is removed wherever it appears in each field, and the name also loses
        // any ".00" and ".0" substrings.
        unit=unit.replace("null", "");
        amount=amount.replace("null", "");
        item=item.replace("null", "").replace(".00","").replace(".0", "");
        if(unit.equals("null")){
        	unit="";
        }
        if(amount.equals("0.0")||amount.equals("0")||amount.equals("null")){
        	amount="";
        }
        // Label is "amount unit name"; when all three are empty it is only spaces, which the trim
        // below treats as empty, hiding the header.
        item=amount+" "+unit+" "+item;
		holder.lblListHeader.setText(item);
		
		if(holder.lblListHeader.getText().toString().trim().equalsIgnoreCase("")){
			holder.headerlayout.setVisibility(View.GONE);
		}else{
			holder.headerlayout.setVisibility(View.VISIBLE);
		}
		// Records the title view's id once per position; later rebinds leave a nonzero entry
		// untouched.
		if (idarray.length > groupPosition) {
			int dataid=holder.lblListHeader.getId();
			if (idarray[groupPosition] == 0)
				idarray[groupPosition] = dataid;
		}
		
		// The position is captured as final, so each bind replaces the listener with one for the
		// current group, and a recycled view acts on its current row.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				if (cb.isChecked()) {
					dataList.get(groupPosition).setSelected(true);
					MyShoppingListItem.checkBox=true;
				} else {
					dataList.get(groupPosition).setSelected(false);
					MyShoppingListItem.checkBox=false;
				}
				// The listener is told first; notifyDataSetChanged then rebinds every header so
				// the strike-through and checkbox match the new state.
				notifyCheckChanged(groupPosition);
				notifyDataSetChanged();
			}
		});
		
		 // isSelected controls the strike-through; the background set here is then overwritten by
		 // the isSelected2 check below, so the highlight follows isSelected2.
		 if (dataList.get(groupPosition).isSelected()) {
			 holder.headerlayout.setBackgroundResource(R.drawable.selecthover);
			 holder.lblListHeader.setPaintFlags(holder.lblListHeader.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		 } else {
			 // View.setBackground exists from API 16; older releases use setBackgroundDrawable.
			 if (android.os.Build.VERSION.SDK_INT >= 16){
	            	holder.headerlayout.setBackground(null);
	            } else{
	            	holder.headerlayout.setBackgroundDrawable(null);
	            } 
			
			 holder.lblListHeader.setTypeface(null, Typeface.BOLD);
			 // Clearing all paint flags removes strike-through left on a recycled view, together
			 // with any other flag it had.
			 holder.lblListHeader.setPaintFlags(0);
		 }
		 
		 if (dataList.get(groupPosition).isSelected2()) {
			 holder.headerlayout.setBackgroundResource(R.drawable.selecthover);
			} else {
			 if (android.os.Build.VERSION.SDK_INT >= 16){
	            	holder.headerlayout.setBackground(null);
	            } else{
	            	holder.headerlayout.setBackgroundDrawable(null);
	            } 
		 }
		 
		 
		 // The checkbox is set from the data on every bind, so a recycled checkbox never keeps
		 // another row's tick.
		 if (dataList.get(groupPosition).isSelected()) {
			 holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
		 }
		 
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which change when rows move, so they are not declared stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	

	
	  @Override 
	  public void onGroupExpanded(int groupPosition) { 
		 
			// Group 0 is collapsed as soon as it opens. For any other group, e.g. expanding 5
			// while 2 is open, group 2 is collapsed and 5 becomes the tracked group, so at most
			// one stays open.
			if(groupPosition!=0){
				if (groupPosition != lastExpandedGroupPosition) {
					listView.collapseGroup(lastExpandedGroupPosition);
					lastExpandedGroupPosition = groupPosition;
				}
				super.onGroupExpanded(groupPosition);
				lastExpandedGroupPosition = groupPosition;
			}else{
				listView.collapseGroup(groupPosition);
			}
	  }
	 
	  

	/**
	 * Implemented by the host to hear about item choices and checkbox changes; both notify methods
	 * do nothing while no listener is set.
	 */
	public interface CallbackListener {
		public void onItemSelected(String name);
		public void onCheckChanged(int position);
	}

	public void setCallbackListener(CallbackListener l) {
		callbackListener = l;
	}
	public void notifyItemSelected(String value) {
		Log.e("TEST", "POSITION PRESSED IN EXPANDABLE ADAPTER CHECKED 1"+value);
		if (callbackListener != null) {
			callbackListener.onItemSelected(value);
		}
	}
	public void notifyCheckChanged (int value) {
		Log.e("TEST", "POSITION PRESSED IN EXPANDABLE ADAPTER CHECKED 2"+value);
		if (callbackListener != null) {
			callbackListener.onCheckChanged(value);
		}
	}

}
