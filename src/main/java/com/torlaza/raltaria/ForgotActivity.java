/*
 * Shows the forgot-password layout, whose back button finishes this activity and returns to the
 * screen beneath it in the task.
 */
package com.torlaza.raltaria;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class ForgotActivity extends Activity{
	
	ImageButton backbtn;
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password);
		
		backbtn=(ImageButton)findViewById(R.id.forgotbackbutton1);
		backbtn.setOnClickListener(new View.OnClickListener() {
	 		
	 		@Override
	 		public void onClick(View arg0) {
	 			finish();		
	 		}
	 	});
		
		
		
	}
	
	
	
	

}
