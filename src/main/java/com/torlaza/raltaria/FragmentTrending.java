/*
 * Shows a trending screen with a sliding filter footer. onCreateView inflates the layout, puts a
 * custom view in the activity's action bar and sends clicks from two images and three buttons to
 * onClick. The filter button slides the search footer in and hides the upper footer; the hide
 * button slides it out and brings the upper footer back through delayed handler posts. Back
 * finishes the whole activity.
 */
package com.torlaza.raltaria;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

@SuppressLint({ "NewApi", "ValidFragment" })
public class FragmentTrending extends Fragment implements View.OnClickListener {

	Animation animation;
	// Set by the constructor, or taken from the activity in onCreateView when the no-argument
	// constructor was used.
	Context context;
	Button filterButton, hideButton, btn_back;
	RelativeLayout relativeLayout, uperFooterLayout;

	/**
	 * Get context when creation
	 * 
	 * @param context
	 */
	public FragmentTrending(Context context) {

		this.context = context;
	}

	// The system makes the screen again through this one when it restores it after the app's
	// process ended; onCreateView then takes the activity as the context.
	public FragmentTrending() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView;
		rootView = inflater.inflate(R.layout.fragment_trending, container,
				false);
		if (context == null)
			context = getActivity();

		// set fragment to retain while orientation changes
		setRetainInstance(true);

		// set custom action bar view
		ActionBar actionBar = getActivity().getActionBar();
		// Changes the activity's own action bar: the custom view is shown and the title hidden.
		actionBar.setCustomView(R.layout.custom_view);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		filterButton = (Button) rootView.findViewById(R.id.filterbutton);
		hideButton = (Button) rootView.findViewById(R.id.portraithidebutton);
		relativeLayout = (RelativeLayout) rootView
				.findViewById(R.id.footerSearchlayout);
		uperFooterLayout = (RelativeLayout) rootView
				.findViewById(R.id.uperfooterlayout);
		btn_back = (Button) rootView.findViewById(R.id.btn_back);
		ImageView ImageView_item = (ImageView) rootView
				.findViewById(R.id.ImageView_item);
		ImageView ImageView_item2 = (ImageView) rootView
				.findViewById(R.id.ImageView_item2);

		// The image ids match no case in onClick, so taps on them do nothing.
		ImageView_item.setOnClickListener(this);
		ImageView_item2.setOnClickListener(this);
		filterButton.setOnClickListener(this);
		hideButton.setOnClickListener(this);
		btn_back.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filterbutton:
			// The footer is made visible before its animation starts so the slide can be seen.
			relativeLayout.setVisibility(View.VISIBLE);
			uperFooterLayout.setVisibility(View.GONE);
			this.animation = AnimationUtils.loadAnimation(context,
					R.anim.translate);
			this.animation.setDuration(1000);
			relativeLayout.startAnimation(animation);
			break;

		case R.id.btn_back:
			// Finishes the host activity, not only this fragment.
			getActivity().finish();
			break;
		case R.id.portraithidebutton:
			// Timeline: at 0 ms the search footer starts sliding out and is set gone; at 500 ms
			// the upper footer gets an 800 ms animation while still gone; at 1200 ms it becomes
			// visible, 100 ms before that animation ends at 1300 ms.
			animation = AnimationUtils.loadAnimation(context,
					R.anim.translate2);
			animation.setDuration(1000);
			relativeLayout.startAnimation(animation);
			relativeLayout.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					animation = AnimationUtils.loadAnimation(context,
							R.anim.hold);
					animation.setDuration(800);
					uperFooterLayout.startAnimation(animation);
				}
			}, 500);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					uperFooterLayout.setVisibility(View.VISIBLE);
					
				}
			}, 1200);

			break;

		}

	}
}
