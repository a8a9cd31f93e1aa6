/*
 * Lets the user pick one shopping list and adds every ingredient in
 * FragmentDetailRecipe.ingredientList to it. On create, an online device runs
 * LongTaskShoppingLists, which fetches the user's lists from the server, reconciles them with the
 * local database and fills the list view; offline, getofflineData fills the view from the database
 * alone. Either selection callback records listPicked, index and rowIdOfSelectedItem. Done then
 * starts LongTaskCreateShopping when online, which starts one LongTaskCreateShoppingItem per
 * ingredient; offline, it writes the items straight to the local database. allDataList,
 * arrayListcbname, arrayListId and rowSelection are shared by both loaders and the adapter, and
 * are cleared and refilled in place.
 */
package com.torlaza.raltaria;

import com.torlaza.raltaria.other.AppConstants;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaza.raltaria.other.AddListAdapter;
import com.torlaza.raltaria.other.Data;
import com.raltaria.database.DBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddListActivity extends FragmentActivity {

    /**
     * Local database of shopping lists and items; every call here passes user_email so rows stay
     * per user.
     */
    DBHelper dbHelper;

    /**
     * One HashMap per shown list with keys id (String), name, date and rowid (Integer); its
     * positions line up with arrayListcbname and arrayListId, which is what lets a name match pick
     * a map by index.
     */
    ArrayList allDataList = new ArrayList();
    public static ArrayList<Data> selectedlist = new ArrayList<Data>();
    /**
     * One Data per shown row, each starting as "NOT SELECT", false, false; handed to the adapter
     * and rebuilt on every load.
     */
    public static ArrayList<Data> rowSelection = new ArrayList<Data>();
    /**
     * Parallel lists of names, display dates and ids; arrayListId holds server ids after an online
     * load but local row ids after an offline load.
     */
    ArrayList<String> arrayListcbname = new ArrayList<>();
    ArrayList<String> arrayListDate = new ArrayList<>();
    ArrayList<String> arrayListId = new ArrayList<>();


    ListView listView_title;

    /**
     * Set by either selection callback; Done shows a toast and does nothing else until it is true.
     */
    boolean listPicked = false;
    /**
     * auth is sent unchanged as the Authorization header; both default to an empty string when the
     * preference is missing.
     */
    String auth, user_email;
    /**
     * index is the chosen row's position in arrayListcbname; rowIdOfSelectedItem is that list's
     * local row id, or -1 for a server list with no local copy.
     */
    int index, rowIdOfSelectedItem;
    /**
     * Item tasks still waiting for their answer, and whether one of them was added; the screen
     * closes once the last answer is in.
     */
    int itemsPending;
    boolean itemAdded;

    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coustom_layout_for_selectlist);

        preferences = getSharedPreferences("raltaria", Context.MODE_PRIVATE);
        auth = preferences.getString("auth", "");

        user_email = preferences.getString("user_email",
                "");

        dbHelper = new DBHelper(this);


        listView_title = (ListView) findViewById(R.id.listView_title);
        TextView btn_back = (TextView) findViewById(R.id.btn_back);
        Button btn_done = (Button) findViewById(R.id.btn_done);


        // Picks the loader once, at creation; losing the connection later does not switch to
        // offline data.
        if(Utils.isInternetAvailable(this)) {
            new LongTaskShoppingLists().execute();
        }else {

            getofflineData();
        }



        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            public void onClick(View v) {
                // Done is a no-op apart from the toast until a row has been picked.
                if (listPicked) {
                    if (Utils.isInternetAvailable(getApplicationContext())) {
                        new LongTaskCreateShopping().execute();

                    } else {
                        // offline: store the items locally under the selected list's row id

                        int shopingid = rowIdOfSelectedItem;

                        // Builds each item text as amount, unit and text joined by spaces:
                        // ing_amount 2.0, unit "cup", text "flour" gives "2.0 cup flour";
                        // ing_amount 0 with ing_frac_amount "1/2" gives "1/2 cup flour".
                        for (int i = 0; i < FragmentDetailRecipe.ingredientList.size(); i++) {
                            HashMap hashMap = (HashMap) FragmentDetailRecipe.ingredientList.get(i);

                            // ing_amount must be stored as a Double; a missing value or another
                            // type throws here and ends the click handler.
                            double  ing_amount_no = (double) hashMap.get("ing_amount");

                            String ing_amount ;


                            if(ing_amount_no==0){
                                ing_amount= (String) hashMap.get("ing_frac_amount");
                            }
                            else  {  ing_amount = Double.toString(ing_amount_no); }






                            String ing_Unit = (String) hashMap.get("ing_Unit");

                            String ing_text = (String) hashMap.get("ing_text");

                            // Fields holding the literal text "null" become empty, so amount and
                            // unit both "null" with text "salt" gives "  salt" with two leading
                            // spaces.
                            if (ing_amount.equals("null")) {
                                ing_amount = "";
                            }
                            if (ing_Unit.equals("null")) {
                                ing_Unit = "";
                            }

                            ing_text = ing_amount +
                                    " " + ing_Unit + " " + ing_text;


                            // Stored against the local row id of the chosen list with "c" as the
                            // last argument, where the online path's mirror uses "s".
                            dbHelper.insertCreateShopingItemTable(user_email, shopingid, ing_text, "", "", "", "", "", "", false, "c");


                        }
                        // The toast and finish follow the loop, so the screen closes only after
                        // every ingredient has been written.
                        Toast.makeText(AddListActivity.this,"Item added successfully",Toast.LENGTH_LONG).show();
                        finish();

                    }
                } else {
                    Toast.makeText(AddListActivity.this, "Please select shopping list.", Toast.LENGTH_LONG).show();
                }

            }
        });

    }


    /**
     * Fills the view from the local database only. Cursor column 0 is the local row id, 1 the
     * server id, 2 the name and 3 the stored date.
     */
    void getofflineData() {


        Cursor cursor = dbHelper.getAllShopingListData(user_email);


        // Clearing first keeps a repeated call from showing each list twice.
        allDataList.clear();
        arrayListcbname.clear();
        arrayListId.clear();
        rowSelection.clear();


        // An empty cursor sets no adapter, so the view stays blank and no row can be picked.
        if (cursor.moveToFirst()) {


            do {

                HashMap map = new HashMap();

                int rowid = cursor.getInt(0);

                // The id is kept as a String and rowid as an Integer, because the readers parse
                // one and cast the other.
                map.put("id", Integer.toString(cursor.getInt(1)));

                map.put("name", cursor.getString(2));


                String sdate = cursor.getString(3);


                // The stored UTC timestamp is shifted to local time, cut at "T" to keep only its
                // date part, then reformatted for display.
                String _date = com.torlaza.raltaria.other.Utils.convertToLocalTimeFromUTC(sdate);


                String tokens[] = _date.split("T");

                String strDate = tokens[0];







                map.put("date", com.torlaza.raltaria.other.Utils.convertDateFormat(strDate));

                map.put("rowid", rowid);

                arrayListcbname
                        .add(cursor.getString(2));

                // Here arrayListId receives column 0, the local row id, not the server id.
                arrayListId.add(Integer.toString(cursor.getInt(0)));

                allDataList.add(map);

                rowSelection.add(new Data(
                        "NOT SELECT", false, false));


            } while (cursor.moveToNext());

            final AddListAdapter adapter = new AddListAdapter(allDataList, arrayListcbname, arrayListDate, listView_title, AddListActivity.this, rowSelection, arrayListId);
            listView_title.setAdapter(adapter);
            adapter.setCallbackListener(new AddListAdapter.CallbackListener() {
                @Override
                public void onItemSelected(String itemTitle) {
                    listPicked = true;
                    // Takes the first case-insensitive name match; if no name matches, index keeps
                    // its earlier value, which starts at 0.
                    for (int i = 0; i < arrayListcbname.size(); i++) {
                        if (itemTitle
                                .equalsIgnoreCase(arrayListcbname.get(i))) {
                            index = i;
                            break;
                        }
                    }

                    rowIdOfSelectedItem = (Integer) ((HashMap) allDataList.get(index))
                            .get("rowid");





                }
            });

        }
        // Closed only after the rows are read.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }


    /**
     * Fetches the user's lists with a GET on the shopping endpoint, then on the UI thread syncs
     * the local copies and shows the server's lists.
     */
    class LongTaskShoppingLists extends AsyncTask<String, String, String> {
        private String Error = null;
        String respStr;
        Dialog dialog;

        int statusCode = -1;

        String msg;
        String code;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Cancelable, unlike the item dialogs, so the user can dismiss it while the list
            // loads.
            dialog = new Dialog(AddListActivity.this, R.style.CustomDialogTheme);
            dialog.setContentView(R.layout.progress);
            dialog.setCancelable(true);

            dialog.show();
        }

        @Override
        protected String doInBackground(String... args) {


            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter("http.useragent",
                    System.getProperty("http.agent"));

            String url_select = AppConstants.API_SERVER_URL + "shopping";
            HttpGet httpget = new HttpGet(url_select);

            httpget.setHeader("Authorization", auth);


            // On failure respStr stays null; onPostExecute then fails to build a JSONObject, the
            // catch there swallows it, and the view stays empty.
            try {

                HttpResponse response = httpClient.execute(httpget);

                // Recorded but not read; success is judged below by ApiResultStatus.
                statusCode = response.getStatusLine().getStatusCode();
                respStr = EntityUtils.toString(response.getEntity());

                System.out.println("OKAY!");

                Log.i("***************", respStr);

            } catch (Exception e) {
                Error = e.getMessage();
                try {
                    dialog.cancel();
                } catch (Exception es) {
                }

            }

            return respStr;

        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            dialog.cancel();

            try {

                JSONObject parentObject = new JSONObject(result);

                int status = parentObject.getInt("ApiResultStatus");

                // Any status other than 0 leaves the lists and view untouched.
                if (status == 0) {

                    allDataList.clear();
                    arrayListId.clear();
                    arrayListcbname.clear();
                    arrayListDate.clear();
                    rowSelection.clear();


                    ArrayList tableList;
                    tableList = new ArrayList();


                    // Snapshot of the local lists, taken before any update or delete below, with
                    // the date kept raw in UTC for comparison with the server's LastUpdated.
                    Cursor cursor = dbHelper.getAllShopingListData(user_email);


                    if (cursor.moveToFirst()) {


                        do {

                            HashMap map = new HashMap();

                            int rowid = cursor.getInt(0);

                            map.put("id", Integer.toString(cursor.getInt(1)));

                            map.put("name", cursor.getString(2));


                            String sdate = cursor.getString(3);


                            map.put("date", sdate);

                            map.put("rowid", rowid);

                            tableList.add(map);


                        } while (cursor.moveToNext());
                    }
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }


                    JSONArray resultArray = parentObject.getJSONArray("Result");

                    // An empty Result still runs the delete pass below, so every local list with a
                    // non-zero server id is removed.
                    if (resultArray.length() == 0) {
                        Toast.makeText(AddListActivity.this, "No Shopping List found.", Toast.LENGTH_LONG).show();
                    }

                    for (int i = 0; i < resultArray.length(); i++) {
                        // Reuses parentObject for the current element; the outer object is not
                        // read again.
                        parentObject = resultArray.getJSONObject(i);


                        arrayListId.add(parentObject.getString("Id"));

                        arrayListcbname
                                .add(parentObject.getString("Name"));

                        rowSelection.add(new Data(
                                "NOT SELECT", false, false));

                        String created = parentObject.getString("DateCreated");
                        String sdate = parentObject.getString("LastUpdated");

                        int resId = Integer.parseInt(parentObject.getString("Id"));
                        int rowid = -1;


                        // update the local copy when the server's list is newer
                        for (int u = 0; u < tableList.size(); u++) {
                            HashMap hashMap = (HashMap) tableList.get(u);
                            int tabidNo = Integer.parseInt((String) hashMap.get("id"));

                            if (tabidNo == resId) {
                                rowid = (Integer) hashMap.get("rowid");
                                // Both strings are parsed as UTC with this pattern; parse reads
                                // from the start and ignores trailing text such as fractions. A
                                // parse failure jumps to the outer catch and abandons the rest of
                                // the load, and equal times cause no update because after is
                                // strict.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                                        "yyyy-MM-dd'T'HH:mm:ss");
                                simpleDateFormat.setTimeZone(TimeZone
                                        .getTimeZone("UTC"));

                                String tabdate = (String) hashMap.get("date");

                                java.util.Date date =  simpleDateFormat.parse(tabdate);
                                java.util.Date date1 = simpleDateFormat.parse(sdate);
                                if(date1.after(date))
                                {
                                    dbHelper.UpdateShopingListTableFromServer(user_email, parentObject.getString("Id"), parentObject.getString("Name"), sdate, "s");
                                }

                               }




                        }//end inner for


                        // The shown date is the server's LastUpdated, shifted to local time and
                        // cut at "T".
                        String _date = com.torlaza.raltaria.other.Utils.convertToLocalTimeFromUTC(sdate);


                        String tokens[] = _date.split("T");

                        String strDate = tokens[0];

                        // arrayListDate keeps the raw date part, while the map below gets the
                        // reformatted one.
                        arrayListDate.add(strDate);

                        HashMap map = new HashMap();

                        map.put("id", parentObject.getString("Id"));

                        map.put("name", parentObject.getString("Name"));

                        map.put("date", com.torlaza.raltaria.other.Utils.convertDateFormat(strDate));

                        // Server rows get the local row id of their offline copy as rowid, or -1
                        // when the list is not kept offline.
                        map.put("rowid", rowid);

                        //do not change type

                        allDataList.add(map);

                    }

                    // Delete shoppin list if deleted from server

                    for (int u = 0; u < tableList.size(); u++) {
                        // Local lists whose server id is absent from this response are deleted,
                        // together with their items by local row id. Lists created offline (id 0)
                        // wait for the sync.
                        boolean isFound0 = false;

                        // Rows added above are not in tableList, so only the pre-load snapshot is
                        // checked against the server ids.
                        HashMap hashMap0 = (HashMap) tableList.get(u);
                        int tabidNo = Integer.parseInt((String) hashMap0.get("id"));

                        for (int i = 0; i < arrayListId.size(); i++) {
                            int serv_id = Integer.parseInt(arrayListId.get(i));
                            if (tabidNo == serv_id) {
                                isFound0 = true;

                            }

                        }
                        if (!isFound0 && tabidNo != 0) {
                            dbHelper.deleteShopingList(user_email, tabidNo);
                            // rowid comes from the snapshot, so the items removed are the ones
                            // stored under this list's local row id.
                            int rowid = (int) hashMap0.get("rowid");
                            dbHelper.deleteShopingItemUsingLocalId(user_email, rowid);

                        }


                    }

                    // Built only after the delete pass, so the view shows exactly the server's
                    // lists.
                    final AddListAdapter adapter = new AddListAdapter(allDataList, arrayListcbname, arrayListDate, listView_title, AddListActivity.this, rowSelection, arrayListId);
                    listView_title.setAdapter(adapter);
                    adapter.setCallbackListener(new AddListAdapter.CallbackListener() {
                        @Override
                        public void onItemSelected(String itemTitle) {
                            listPicked = true;
                            // Unlike the offline callback, this loop does not break, so the last
                            // case-insensitive match wins.
                            for (int i = 0; i < arrayListcbname.size(); i++) {
                                if (itemTitle
                                        .equalsIgnoreCase(arrayListcbname.get(i))) {
                                    index = i;
                                }
                            }
                            // Kept for an offline Done when the connection drops after the choice.
                            rowIdOfSelectedItem = (Integer) ((HashMap) allDataList.get(index))
                                    .get("rowid");
                        }
                    });


                }// ApiResultstatus


            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }
    }



    /**
     * Posts one ingredient line to one server list and mirrors it locally. args[0] is the server
     * list id and args[1] the item text.
     */
    class LongTaskCreateShoppingItem extends AsyncTask<String, String, String> {
        private String Error = null;
        String respStr;
        Dialog dialog;

        int statusCode = -1;

        String msg;
        String code;

        String shopingid,ingText;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            dialog = new Dialog(AddListActivity.this, R.style.CustomDialogTheme);
            dialog.setContentView(R.layout.progress);
            dialog.setCancelable(false);

            dialog.show();
            // Counted on the UI thread and uncounted in onPostExecute, also on the UI thread, so
            // itemsPending needs no locking.
            itemsPending++;

        }

        @Override
        protected String doInBackground(String... args) {

            shopingid = args[0];

            ingText = args[1];

            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter("http.useragent",
                    System.getProperty("http.agent"));

            // For list id "42" and text "2.0 cup flour" this POSTs {"Item":"2.0 cup flour"} to
            // shopping/42/shoppingitem?fromText=true.
            String url_select = AppConstants.API_SERVER_URL + "shopping/"+shopingid+"/shoppingitem?fromText=true";
            HttpPost httpost = new HttpPost(url_select);

            httpost.setHeader("Authorization", auth);
            httpost.setHeader("content-type", "application/json");


            StringEntity entityObj = null;

            try {


                JSONObject shopingIngritentObj = new JSONObject();

                shopingIngritentObj.put("Item",ingText);



                String postingObj = shopingIngritentObj.toString();
                // Sent as UTF-8 so non-ASCII ingredient text survives.
                entityObj = new StringEntity(postingObj, "UTF-8");


                httpost.setEntity(entityObj);



                HttpResponse response = httpClient.execute(httpost);

                statusCode = response.getStatusLine().getStatusCode();
                respStr = EntityUtils.toString(response.getEntity());

                System.out.println("OKAY!");

                Log.i("***************", respStr);

            } catch (Exception e) {
                Error = e.getMessage();
                try {
                    dialog.cancel();
                } catch (Exception es) {
                }

            }

            return respStr;

        }

        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected void onPostExecute(String result) {
            dialog.cancel();



            try {

                JSONObject parentObject = new JSONObject(result);

                int status = parentObject.getInt("ApiResultStatus");

                // Success is decided by HTTP 200 alone; status is read but not compared, though a
                // body that is not JSON with ApiResultStatus still lands in a catch and skips this
                // branch.
                if (statusCode == 200) {
                    Toast.makeText(AddListActivity.this,"Item added successfully",Toast.LENGTH_SHORT).show();

                    int local_id = 0;
                    try {
                        // Finds the local row id of the list; if several rows match the last wins,
                        // and it stays 0 when none match or the lookup throws.
                        Cursor cursor = dbHelper.getShopingListLocalId(Integer.parseInt(shopingid));
                        if (cursor.moveToFirst()) {
                            do {
                                local_id = cursor.getInt(0);
                            } while (cursor.moveToNext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // keep the local copy of the list in step with the server
                    if (dbHelper.checkOfflineShoppingList(shopingid)) {
                        dbHelper.insertCreateShopingItemTable(user_email, local_id, ingText, "", "", "", "", "", "", false, "s");
                    }

                    itemAdded = true;

                }// ApiResultstatus


            } catch (JSONException e) {
                e.printStackTrace();
            }
            catch (Exception ex){}
            // The screen closes once every item task has answered and one item was added, so no
            // other item's progress dialog is left showing.
            if (--itemsPending == 0 && itemAdded) {
                AddListActivity.this.finish();
            }

        }
    }



    /**
     * Drives the online Done path. Its onPostExecute resolves the chosen list's server id and
     * starts one LongTaskCreateShoppingItem per ingredient.
     */
    class LongTaskCreateShopping extends AsyncTask<String, String, String> {
        private String Error = null;
        String respStr;
        Dialog dialog;

        int statusCode = -1;

        String msg;
        String code;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            dialog = new Dialog(AddListActivity.this, R.style.CustomDialogTheme);
            dialog.setContentView(R.layout.progress);
            // Not cancelable, so the user cannot leave before the item tasks are started.
            dialog.setCancelable(false);

            dialog.show();

        }

        @Override
        protected String doInBackground(String... args) {


            try {


                System.out.println("OKAY!");

                Log.i("***************", respStr);

            } catch (Exception e) {
                Error = e.getMessage();
                try {
                    dialog.cancel();
                } catch (Exception es) {
                }

            }

            return respStr;

        }

        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected void onPostExecute(String result) {
            dialog.cancel();



                try {

                    // Relies on arrayListId holding server ids, as it does after an online load; a
                    // parse failure is caught below and sends no items.
                    int shopingid = Integer.parseInt(arrayListId.get(index));


                // Builds each item text the same way as the offline Done path.
                for (int i = 0; i < FragmentDetailRecipe.ingredientList.size(); i++) {
                    HashMap hashMap = (HashMap) FragmentDetailRecipe.ingredientList.get(i);

                    double  ing_amount_no = (double) hashMap.get("ing_amount");

                    String ing_amount ;


                    if(ing_amount_no==0){
                        ing_amount= (String) hashMap.get("ing_frac_amount");
                    }
                    else  {  ing_amount = Double.toString(ing_amount_no); }






                    String ing_Unit = (String) hashMap.get("ing_Unit");

                    String ing_text = (String) hashMap.get("ing_text");

                    if (ing_amount.equals("null")) {
                        ing_amount = "";
                    }
                    if (ing_Unit.equals("null")) {
                        ing_Unit = "";
                    }

                    ing_text = ing_amount +
                            " " + ing_Unit + " " + ing_text;

                    // AsyncTask.execute runs tasks one after another on the default serial
                    // executor, so items are posted in ingredient order.
                    new LongTaskCreateShoppingItem().execute(shopingid+"",ing_text);
                }

                } catch (Exception er) {

                    er.printStackTrace();
                }

        }
    }


}
