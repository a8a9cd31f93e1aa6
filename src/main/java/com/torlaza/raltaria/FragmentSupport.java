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
 * Support, opened by Home's SUPPORT tile (online only); back goes Home.
 */
@SuppressLint("ValidFragment")
public class FragmentSupport extends Fragment {
	Context mContext;

	public FragmentSupport(Context context) {
		mContext = context;
	}

	// The system makes the screen again through this one when it restores it after the app's
	// process ended; Home then takes the activity as its context.
	public FragmentSupport() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_support, container, false);
		// The instance is kept across configuration changes, along with mContext.
		setRetainInstance(true);

		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setCustomView(R.layout.custom_view);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		Button btn_back = (Button) rootView.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Home replaces this page without a back-stack entry.
				getFragmentManager().beginTransaction()
						.replace(R.id.frame_container, new HomeFragment(mContext)).commit();
			}
		});
		return rootView;
	}
}
