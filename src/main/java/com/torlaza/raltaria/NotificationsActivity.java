/*
 * Shows fixed sample notifications in an expandable list, with a back button that finishes the
 * activity. onCreate refills three static lists each time it runs, but only notifications feeds
 * the adapter. Each text entry becomes its own one-item child list, so the six entries here
 * produce two groups.
 */
package com.torlaza.raltaria;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.torlaza.raltaria.other.NotificationAdapter;

import java.util.ArrayList;

public class NotificationsActivity extends Activity {
	/**
	 * Static, so every instance shares these lists and each onCreate replaces them with fresh
	 * ones.
	 */
	public static ArrayList<String> notifications,headings,dates;
	Button backButton;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.notifications);
		
		backButton = (Button) findViewById(R.id.notifbackbutton1);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		
		headings=new ArrayList<String>();
		headings.add("Text Heading");
		headings.add("Text Heading");
		dates=new ArrayList<String>();
		dates.add("03 MAY 14");
		dates.add("03 MAY 14");
		
		notifications=new ArrayList<String>();
		notifications.add("Text Heading");
		notifications.add("This is dummy text This is dummy text This is dummy text This is dummy text This is dummy text This is dummy text This is dummy text");
		notifications.add("03 MAY 14");
		
		notifications.add("Text Heading");
		notifications.add("This is dummy text This is dummy text This is dummy text This is dummy text This is dummy text This is dummy text This is dummy text");
		notifications.add("03 MAY 14");
	 
		ExpandableListView lv = (ExpandableListView) findViewById(R.id.list);
		 
    	ArrayList<ArrayList<String>> groupChildData = new ArrayList();
    	ArrayList<String> group = new ArrayList();
           
   	             	 // each notification is heading, text, date; only the text becomes a child entry
   	             	 for (int i = 0; i < notifications.size()-1; i+=3) {
	                 	ArrayList<String> child = new ArrayList();
	                  	child.add(notifications.get(i+1));
	                     groupChildData.add(child);
                 	}
 	
    
    	// The adapter receives only the child lists built above, one per notification text.
    	NotificationAdapter ad = new NotificationAdapter(this,groupChildData);
    	lv.setAdapter(ad);
		
	}
 

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
