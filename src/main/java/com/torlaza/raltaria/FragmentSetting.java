package com.torlaza.raltaria;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Settings, opened by Home's SETTING tile: the way into the cuisines screen; back goes Home.
 */
@SuppressLint("ValidFragment")
public class FragmentSetting extends Fragment implements View.OnClickListener {
	Context mContext;

	public FragmentSetting(Context context) {
		mContext = context;
	}

	// The system makes the screen again through this one when it restores it after the app's
	// process ended; the next screen then takes the activity as its context.
	public FragmentSetting() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
		// The instance is kept across configuration changes, so mContext survives a rotation.
		setRetainInstance(true);

		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setCustomView(R.layout.custom_view);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		Button btn_back = (Button) rootView.findViewById(R.id.btn_back);
		Button btn_cuisines = (Button) rootView.findViewById(R.id.btn_cuisines);
		btn_back.setOnClickListener(this);
		btn_cuisines.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons register this listener, so fragment is always set.
		Fragment fragment = null;
		switch (v.getId()) {
		case R.id.btn_back:
			fragment = new HomeFragment(mContext);
			break;
		case R.id.btn_cuisines:
			fragment = new FragmentManageCuisines(mContext);
			break;
		}
		// No back-stack entry is added, so the system Back button does not return to Settings.
		getFragmentManager().beginTransaction()
				.replace(R.id.frame_container, fragment).commit();
	}
}
