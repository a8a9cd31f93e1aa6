package com.torlaza.raltaria;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class DetailViewpagerFragment extends Fragment {
	/**
	 * Empty constructor needed when the system re-creates the fragment; alldatalist stays null in
	 * that case.
	 */
	public DetailViewpagerFragment(){}
	ViewPager pager;
	
	Context mContext;
	ArrayList alldatalist;
	int mposition;
	
	/**
	 * Holds the context and data directly instead of passing them in arguments, so they are lost
	 * when the fragment is re-created.
	 */
	@SuppressLint("ValidFragment")
	public DetailViewpagerFragment( Context context, int position, ArrayList allDataList)
	{
		this.mContext = context;
		this.alldatalist = allDataList;
		this.mposition = position;
			}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	 // Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.detailviewpager, container, false);
		// Retaining the instance keeps the constructor-supplied fields across configuration
		// changes.
		setRetainInstance( true );
		// The context, though, is the activity it is shown in now, not the one it was made for.
		mContext = getActivity();
	   
	 // ViewPager for swiping between Fragments within an Activity

		ViewPager vpPager = (ViewPager) rootView.findViewById(R.id.vpPager);
		
	 // Attach the PagerAdapter to the ViewPager widget
		MyPagerAdapter adapterViewPager = new MyPagerAdapter( getFragmentManager() );
		vpPager.setAdapter(adapterViewPager);
		vpPager.setCurrentItem(mposition);
	    return rootView;
	}

	    /**
	     * Pages framework fragments, which support-v4's FragmentPagerAdapter can't hold: each page is
	     * a detail screen added to the pager through the activity's fragment manager.
	     */
	    public class MyPagerAdapter extends PagerAdapter
	    {
	        FragmentManager fragmentManager;
	        /**
	         * The size is captured when the adapter is created; later changes to alldatalist do
	         * not change the page count.
	         */
	        private int NUM_ITEMS = alldatalist.size();

	        public MyPagerAdapter( FragmentManager fragmentManager )
	        {
	            this.fragmentManager = fragmentManager;
	        }

	        @Override
	        public Object instantiateItem (ViewGroup container, int position)
	        {
	            Fragment fragment = getItem(position);
	            fragmentManager.beginTransaction().add(container.getId(), fragment).commitNow();
	            return fragment;
	        }

	        @Override
	        public void destroyItem (ViewGroup container, int position, Object object)
	        {
	            fragmentManager.beginTransaction().remove((Fragment) object).commitNow();
	        }

	        @Override
	        public boolean isViewFromObject (View view, Object object)
	        {
	            return ((Fragment) object).getView() == view;
	        }

	       public int getCount () 
	        {
	            return NUM_ITEMS;
	        }

	   
	        public Fragment getItem (int position)
	        {
		    	HashMap hashMap = (HashMap) alldatalist.get(position);
		    	// Each item must hold an "id" that parses as an int and a "name"; otherwise page
		    	// creation throws.
		    	String recipe_id = hashMap.get("id").toString();
	    		int rec_id = Integer.parseInt(recipe_id);
	    		String recipe_name = hashMap.get("name").toString();
	          return new NewDetailFragment(mContext, rec_id, recipe_name);
	        }

	   
		    @Override
	        public CharSequence getPageTitle (int position)
	        {
	         // The title is zero-based, so the first page reads "Page 0".
	         return "Page " + position;
	        }
	        
	    }

	
}
