/*
 * Fetches the account record from the API server on a background thread and hands the subscription
 * level id, as a string, to a listener on the UI thread. doInBackground sends a GET carrying the
 * caller's authorization value and reads the id from a 200 response. onPostExecute then forwards
 * whatever doInBackground returned.
 */
package com.torlaza.raltaria.other;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSubscriptionIdAsyncTask extends AsyncTask<String, Void, String>{
    /**
     * Starts as an empty string and is set only by a successful parse, so any other outcome
     * returns that initial value.
     */
    String SubscriptionLevelId="";
    public interface TaskListener{
        void onFinished(String result);
    }

    private final TaskListener taskListener;
    public GetSubscriptionIdAsyncTask(TaskListener listener) {
        this.taskListener = listener;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String url = AppConstants.API_SERVER_URL + "account";
            HttpGet httpget;
            httpget = new HttpGet(url);
            // execute must be called with the header value as its first argument.
            httpget.setHeader("Authorization",params[0]);
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(httpget);
            int status = response.getStatusLine().getStatusCode();
            if (status == 200)
            {
                HttpEntity e = response.getEntity();
                String data = EntityUtils.toString(e);
                Log.e("RESULT", data);

                // Expects a body such as {"Result":{"SubscriptionLevelId":3}}, which yields "3"; a
                // missing key throws JSONException, which is logged below.
                JSONObject result = new JSONObject(data);
                JSONObject resultobject = result.getJSONObject("Result");
                SubscriptionLevelId = String.valueOf(resultobject.getInt("SubscriptionLevelId"));

            }



        } catch (IOException e) {
            e.printStackTrace();
            Log.e("error in the request",e.getMessage());
        }

        catch (JSONException e) {
            Log.e("json exception",e.getMessage());
            e.printStackTrace();
        }
        return SubscriptionLevelId;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Without a listener the result is dropped.
        if (taskListener != null) {

            taskListener.onFinished(result);
        }

    }
}
