/*
 * Fetches the app's remote settings with one GET to the base URL plus /config, then hands the
 * parsed map or an error text to a ConfigRequestListener. The base URL comes from the shared
 * Config instance, ConfigMapper turns the results object into key/value settings, and the request
 * goes on the queue held by Net. Results arrive later through Volley's callbacks, so request
 * returns before the listener is called.
 */
package com.obbevan.Config.dao;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obbevan.Config.Config;
import com.obbevan.Config.listener.ConfigRequestListener;
import com.obbevan.Config.mapper.ConfigMapper;
import com.obbevan.Data.net.Net;
import com.obbevan.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigDAO {

    String TAG = "CONFIG_DAO";

    Context mContext;
    ConfigMapper mConfigMapper;

    private final String API_URL_CONFIG = "/config";
    private static String RESULTSKEY = "results";

    public ConfigDAO(Context context){
        mContext = context;
        mConfigMapper = new ConfigMapper();
    }

    public void request(final ConfigRequestListener listener){

        Config config = Config.getInstance(mContext);
        // The wrapper is used whenever its text is not "null" in any letter case; otherwise the
        // host is used. Example: wrapper "NULL" and host value H give H + "/config".
        String url = (!config.getWrapper().equalsIgnoreCase("null"))?config.getWrapper():config.getHost();
        url += API_URL_CONFIG;

        JsonObjectRequest jsObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // A reply without a results object ends in onResponseKo, but one whose results
                    // lack app or ads reaches onResponseOk with a null map, because getData
                    // returns null instead of throwing.
                    JSONObject jsonItem = response.getJSONObject(RESULTSKEY);
                    HashMap<String,Object> config = mConfigMapper.getData(mContext,jsonItem);
                    listener.onResponseOk(config);

                } catch (JSONException ex) {
                    listener.onResponseKo("Error parsing JSON");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponseKo(error.getMessage());
            }
        }){
            @Override
            public Map<String,String> getHeaders() {
                Map<String,String> headers = new HashMap<String, String>();
                headers.put("App-Number", mContext.getResources().getString(R.string.APP_NUMBER));
                return headers;
            }
        };
        // Allows up to 3 retries after the first attempt, each with Volley's default timeout and
        // backoff multiplier.
        jsObjectRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,3,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsObjectRequest.setTag(TAG);

        Net.getInstance(mContext).addToRequestQueue(jsObjectRequest);
    }
}
