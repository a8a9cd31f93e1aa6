/*
 * Backs an expandable list of notifications: each group row shows a heading and a date and expands
 * into that group's text lines. The group count and the children come from the list given to the
 * constructor, but the heading and date are read by the same position from NotificationsActivity's
 * shared headings and dates lists, so all three must keep the same length and order.
 */
package com.torlaza.raltaria.other;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.torlaza.raltaria.NotificationsActivity;

import java.util.ArrayList;

/**
 * The notifications: a heading and its date a group, the texts given for it its children.
 */
public class NotificationAdapter extends BaseExpandableListAdapter {
	Activity activity;
	ArrayList<ArrayList<String>> children;

	public NotificationAdapter(Activity activity, ArrayList<ArrayList<String>> children) {
		this.activity = activity;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return children.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the heading text, not the child list, taken from the shared list by position.
		return NotificationsActivity.headings.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions and change whenever the lists are reordered, so false tells the
		// list view not to rely on them.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given and inflates the two-line layout only otherwise.
		View view = convertView != null ? convertView : activity.getLayoutInflater()
				.inflate(android.R.layout.simple_expandable_list_item_2, parent, false);
		((TextView) view.findViewById(android.R.id.text1)).setText(NotificationsActivity.headings.get(groupPosition));
		((TextView) view.findViewById(android.R.id.text2)).setText(NotificationsActivity.dates.get(groupPosition));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = convertView != null ? convertView : activity.getLayoutInflater()
				.inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) view.findViewById(android.R.id.text1)).setText((String) getChild(groupPosition, childPosition));
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
