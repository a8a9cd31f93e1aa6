/*
 * Lists cookbooks, showing each allDataList map's "name" and "date" plus a type badge, with
 * single-row selection by long press and navigation by tap. The row count comes from arrayList
 * while rows read allDataList at the same position, so both must line up. Selection flags live in
 * datas: a long press reports the row's name, clears all flags, sets the pressed one and calls
 * notifyDataSetChanged, and getView then paints selecthover from the flag. A tap resolves the
 * cookbook id and name from the row's map and swaps frame_container to its recipes, or to
 * HomeFragment when offline with no offline cookbooks.
 */
package com.torlaza.raltaria.other;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaza.raltaria.FragmentCookBooks;
import com.torlaza.raltaria.FragmentMyRecipes;
import com.torlaza.raltaria.HomeFragment;
import com.torlaza.raltaria.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCookBookAdapter extends BaseAdapter{


    CallbackListener callbackListener=null;
    Context context;
    ArrayList<Data> datas;
    /**
     * arrayList only sets the row count; the row text comes from allDataList.
     */
    ArrayList<String> arrayList,arrayListid;
    /**
     * Raw list of maps keyed "name", "date", "type", "id" and "localid".
     */
    ArrayList allDataList;
    ArrayList<Integer> arraylistType;
    ArrayList<String> arrayListDate;
    ListView listView_title;
    Activity activity;
    View convertVW;
    Fragment fragment;
    LinearLayout linearLayout;
    String cookbookName;
    int cookbookId;
    String auth;

    String cookbookIdText;

    public MyCookBookAdapter() {
    }

    public MyCookBookAdapter(Context context, ArrayList alllist,
                             ArrayList<String> arrayListid,
                             ArrayList<String> arrayList,
                             ArrayList<Integer> arraylistType_int,
                             ArrayList<String> arrayListDate,
                             ListView listVW,Activity activity,ArrayList<Data> rowSelection)
    {
        this.context = context;
        this.allDataList=alllist;
        this.arrayListid=arrayListid;
        this.arrayList = arrayList;
        this.listView_title=listVW;

        this.arraylistType=arraylistType_int;
        this.arrayListDate = arrayListDate;
        this.activity=activity;
        this.datas=rowSelection;
    }


    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public StateListItem getItem(int position) {
        // Always returns null; rows are read straight from allDataList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row gets the list size as its id, e.g. 4 for each of four rows.
        return arrayList.size();
    }


    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = li.inflate(R.layout.list_adapter2, null);
            convertVW=convertView;
        }

        // Held in a field, so it refers to the layout of the most recently bound row.
        linearLayout=(LinearLayout)convertView.findViewById(R.id.linearLayout1);
        final TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        final TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        final ImageView typeimageview=(ImageView)convertView.findViewById(R.id.type_image);


        try{
            // Each pass reads the same position and sets the same values, so the loop repeats one
            // binding; with an empty allDataList, a recycled row keeps its old text.
            for(int m=0;m < allDataList.size();m++){

                Log.e("position",""+position);
                HashMap map1 = (HashMap) allDataList.get(position);
                tv_name.setText(map1.get("name").toString());
                tv_date.setText(map1.get("date").toString());
                // The type must be stored as an Integer; type 2 shows the badge, and any other
                // value hides it while keeping its space.
                int type = (Integer) map1.get("type");

                if (type==2){

                    typeimageview.setVisibility(View.VISIBLE);

                }
                else{

                    typeimageview.setVisibility(View.INVISIBLE);
                }

            }
        }
        catch (Exception e){

            // A missing key or wrong type stops binding part way, so a recycled row may show a mix
            // of old and new values.
            e.printStackTrace();
        }

        // Replaced on every bind with a listener that marks the tapped list item as selected.
        listView_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {

                arg1.setSelected(true);

            }
        });



        convertView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                System.out.println();

                try{

                    // Every pass reads the same position, so this repeats one lookup; with an
                    // empty allDataList, cookbookName and cookbookId keep their earlier values.
                    for(int k=0;k < allDataList.size();k++){

                        HashMap map1 = (HashMap) allDataList.get(position);


                        try{
                            // Online, the server "id" is used; offline, the "localid".
                            if(com.torlaza.raltaria.Utils.isInternetAvailable(context)){
                                cookbookIdText = map1.get("id").toString();
                            }
                            else{
                                cookbookIdText = map1.get("localid").toString();
                            }
                            // A non-numeric or missing id is ignored, leaving cookbookId from an
                            // earlier click or 0.
                            cookbookId = Integer.parseInt(cookbookIdText);
                        }
                        catch(Exception  e)
                        {
                        }
                        cookbookName = map1.get("name").toString();

                    }

                    // Online, the recipes screen always opens; offline, it opens only when
                    // FragmentCookBooks lists at least one offline cookbook id.
                    if(com.torlaza.raltaria.Utils.isInternetAvailable(activity)){

                        // Passes this position's readonly flag from FragmentCookBooks along with
                        // the id and name found above.
                        fragment = new FragmentMyRecipes(context, cookbookId,cookbookName,"cookbook","",FragmentCookBooks.readonly.get(position));
                    }
                    else{
                        if(FragmentCookBooks.listOfflineCookbookId.size()>0)
                        {
                            fragment = new FragmentMyRecipes(context, cookbookId,cookbookName,"cookbook","",FragmentCookBooks.readonly.get(position));
                        }
                        else {
                            Toast.makeText(activity, "Sorry now  you are offline so please try again", Toast.LENGTH_LONG).show();
                            // After the toast, the user is sent to the home screen instead.
                            fragment = new HomeFragment(activity);
                        }
                    }

                    if (fragment != null) {
                        FragmentManager fragmentManager = activity.getFragmentManager();
                        // Replaces the current content of frame_container; the transaction is not
                        // added to the back stack.
                        fragmentManager.beginTransaction()
                                .replace(R.id.frame_container, fragment).commit();
                    } else {
                        // error in creating fragment
                        Log.e("MainActivity", "Error in creating fragment");
                    }
                }
                catch(Exception e){

                }

            }});



        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String values=tv_name.getText().toString();
                notifyItemSelected(values);

                for(int i=0;i < datas.size();i++)
                {
                    datas.get(i).setSelected(false);
                }

                // Guards against an empty datas; when it is not empty, position must still be
                // within it, since nothing here catches the exception.
                if(datas.size()>0){
                    datas.get(position).setSelected(true);
                }

                // Re-runs getView on the visible rows so their backgrounds follow the new flags.
                notifyDataSetChanged();

                v.setSelected(true);

                return true;
            }
        });



        try{
            // Without flags, no row background is changed, so a recycled row keeps whatever
            // highlight it had.
            if(datas.size()>0){

                Log.e("size",""+allDataList.size());
                // Repeats the same check once per allDataList entry; the outcome depends only on
                // datas at this position.
                for(int i=0;i < allDataList.size();i++){


                    if(datas.get(position).isSelected()){
                        linearLayout.setBackgroundResource(R.drawable.selecthover);

                    }
                    else{
                        // setBackground is available from Jelly Bean; earlier versions use
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            linearLayout.setBackground(null);
                        }
                        else{
                            linearLayout.setBackgroundDrawable(null);
                        }
                    }

                }
            }
        }
        catch (Exception e){
            // A position past the end of datas lands here and leaves the background unchanged.
            e.printStackTrace();
        }


        return convertView;
    }




    public interface CallbackListener {
        void onItemSelected(String value);
    }

    public void setCallbackListener(CallbackListener listener) {
        callbackListener=listener;
    }


    private void notifyItemSelected(String value)
    {
        // Does nothing until setCallbackListener has supplied a listener.
        if (callbackListener!=null) {
            callbackListener.onItemSelected(value);
        }
    }
}
