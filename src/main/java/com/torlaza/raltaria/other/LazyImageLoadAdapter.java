/*
 * Binds cookbook tiles: each row shows a title from titlelist and an image that is either handed
 * to ImageLoader2 or decoded from inline Base64 held in data. A long press changes the header,
 * records the position in FragmentCookBooks static fields and reports the row's title to the
 * registered callback. A tap looks the row up in allDataList and swaps frame_container to a
 * FragmentMyRecipes for that cookbook, or to HomeFragment when offline with no offline cookbooks.
 * The row count comes from data, so titlelist, allDataList and FragmentCookBooks.readonly need an
 * entry for every index below data.length.
 */
package com.torlaza.raltaria.other;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaza.raltaria.FragmentCookBooks;
import com.torlaza.raltaria.FragmentMyRecipes;
import com.torlaza.raltaria.HomeFragment;
import com.torlaza.raltaria.MainFragmentActivity;
import com.torlaza.raltaria.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyImageLoadAdapter extends BaseAdapter implements View.OnClickListener{
    private Activity activity;
    /**
     * Static and reassigned by each constructor, so all instances share the inflater of the newest
     * adapter.
     */
    private static LayoutInflater inflater=null;
    /**
     * Static: constructing another adapter replaces the array that getCount and getView read here.
     */
    public static String[] data;
    public ImageLoader2 imageLoader;
    View vi;
    ArrayList<String> titlelist;

    ArrayList idArrayList;

    Context context;
    SharedPreferences preferences;

    LinearLayout linearLayoutTop;
    RelativeLayout headerRelativeLayout;
    String cookbookName;
    int cookbookId;
    String auth;
    ArrayList allDataList;
    String cookbookIdText;
    Fragment fragment;


    /**
     * Arguments in order: the activity, the per-row maps, the image strings, an id list, the
     * titles, and the top bar and header that a long press changes.
     */
    public LazyImageLoadAdapter(Activity a, ArrayList alllist, String[] dataStream,
                                ArrayList id,
                                ArrayList<String> list, LinearLayout linearLayoutTop, RelativeLayout topRelativeLayout) {
        context=a;
        activity = a;
        data=dataStream;
        allDataList=alllist;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        this.titlelist = list;
        this.idArrayList=id;
        this.linearLayoutTop=linearLayoutTop;
        this.headerRelativeLayout=topRelativeLayout;

        imageLoader=new ImageLoader2(activity.getApplicationContext());
    }


    public int getCount() {
        return data.length;
    }

    /**
     * Both item and id are just the position; rows are identified by their index into the lists.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }



    /**
     * Reuses the recycled view and its ViewHolder tag, then attaches fresh listeners on every call
     * so each one captures the current position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewHolder holder;

        if (convertView == null) {
            // Inflated with no parent, so layout parameters on the item's root element are
            // ignored.
            vi = inflater.inflate(R.layout.list_item, null);


            holder = new ViewHolder();
            holder.text = (TextView)vi.findViewById(R.id.imagetextTv);
            holder.image=(ImageView)vi.findViewById(R.id.image);
            holder.outerLayout=(RelativeLayout)vi.findViewById(R.id.outerlayout);


            vi.setTag(holder);
        }else {
            holder = (ViewHolder) vi.getTag();
        }




        holder.text.setText(titlelist.get(position));

        ImageView image=holder.image;


        try{
            // Remote or empty entries go through the loader, anything else is inline Base64 image data
            if(data[position].contains(AppConstants.SERVER_URL)||(data[position].equals("")))
            {
                Log.e("datapostion",data[position]);

                imageLoader.DisplayImage(data[position], image);
            }
            else{
                Log.e("datapostion",data[position]);
                // Base64.decode throws on malformed input, and decodeByteArray returns null for
                // bytes that are not an image, which leaves the view without a bitmap.
                byte[] imageBytes = Base64.decode(data[position], Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                image.setImageBitmap(bitmap);
            }
        }
        catch(Exception e){

            // Any failure above, such as malformed Base64, falls back to the add-image icon as the
            // view's background.
            holder.image.setBackgroundResource(R.drawable.addimageicon);
        }



        vi.setOnClickListener(new OnItemClickListener(position));



        vi.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // A long press shows the top bar, switches the header to its alternate background,
                // and stores toplayout and the row index in FragmentCookBooks' static fields.
                linearLayoutTop.setVisibility(View.VISIBLE);
                headerRelativeLayout.setBackgroundResource(R.drawable.header_other_layout);
                FragmentCookBooks.toplayout=true;
                FragmentCookBooks.index=position;

                holder.outerLayout.setBackgroundColor(Color.GRAY);

                holder.outerLayout.setSelected(true);
                // The title shown in the row is what the callback receives.
                String value=holder.text.getText().toString();

                notifyItemSelected(value);

                return true;
            }
        });





        vi.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                try{
                    // Each allDataList entry is a map read for "id", "localid" and "name".
                    HashMap map1 = (HashMap) allDataList.get(position);
                    try{
                        // Online rows use the server id and offline rows the local id; both are
                        // parsed into cookbookId.
                        if(com.torlaza.raltaria.Utils.isInternetAvailable(context)){
                            cookbookIdText = map1.get("id").toString();
                        }
                        else{
                            cookbookIdText = map1.get("localid").toString();
                        }
                        // If the id is missing or not numeric, cookbookId keeps the value from the
                        // previous click, and a new adapter starts at 0.
                        cookbookId = Integer.parseInt(cookbookIdText);
                    }
                    catch(Exception  e)
                    {
                    }
                    cookbookName = map1.get("name").toString();

                    // Online, the recipes screen always opens; offline, it opens only when
                    // FragmentCookBooks lists at least one offline cookbook id.
                    if(com.torlaza.raltaria.Utils.isInternetAvailable(activity)){

                        // The readonly flag for this position is passed through to the recipes
                        // screen.
                        fragment = new FragmentMyRecipes(context, cookbookId,cookbookName,"cookbook","", FragmentCookBooks.readonly.get(position));
                    }
                    else{
                        if(FragmentCookBooks.listOfflineCookbookId.size()>0)
                        {
                            fragment = new FragmentMyRecipes(context, cookbookId,cookbookName,"cookbook","", FragmentCookBooks.readonly.get(position));
                        }
                        else {
                            Toast.makeText(activity, "Sorry now  you are offline so please try again", Toast.LENGTH_LONG).show();
                            // Without offline cookbooks, the user is sent back to the home screen
                            // after the toast.
                            fragment = new HomeFragment(activity);
                        }
                    }

                    if (fragment != null) {
                        FragmentManager fragmentManager = activity.getFragmentManager();
                        // Replaces whatever fragment is in frame_container; the transaction is not
                        // added to the back stack.
                        fragmentManager.beginTransaction()
                                .replace(R.id.frame_container, fragment).commit();
                    } else {
                        // error in creating fragment
                        Log.e("MainActivity", "Error in creating fragment");
                    }
                }
                catch(Exception e){}





            }
        });



        return vi;
    }

    @Override
    public void onClick(View v) {
        Log.i("","");
    }






    private class OnItemClickListener implements View.OnClickListener {
        private int mPosition;
        OnItemClickListener(int position){
            mPosition = position;
        }

        @Override
        public void onClick(View arg0) {


            MainFragmentActivity sct = (MainFragmentActivity)activity;

            String values="";
            notifyItemSelected(values);


        }

    }
    /**
     * Caches the three row views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    public static class ViewHolder {

        public TextView text;
        public ImageView image;
        public RelativeLayout outerLayout;

    }




    /**
     * Stays null until setCallbackListener is called; until then, long presses report nothing.
     */
    CallbackListener2 callbackListener=null;
    public interface CallbackListener2 {
        void onItemSelected(String value);
    }

    public void setCallbackListener(CallbackListener2 listener) {
        callbackListener=listener;
    }


    private void notifyItemSelected(String value)
    {
        if (callbackListener!=null) {
            callbackListener.onItemSelected(value);
        }
    }



}
