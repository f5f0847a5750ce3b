/*
 * Loads the post list with a GET to the base URL plus /list and passes the mapped posts to an
 * OnDataRequestListener. The base URL comes from the shared Config, DataNetMapper turns the
 * results array into Post objects, and Net queues the request. A network error and a reply without
 * a results array both reach the listener as the same localized connection-failure message.
 */
package com.obbevan.Data.net.dao;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obbevan.Config.Config;
import com.obbevan.Data.net.Net;
import com.obbevan.Data.net.mapper.DataNetMapper;
import com.obbevan.Listeners.OnDataRequestListener;
import com.obbevan.Model.Post;
import com.obbevan.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataNetDAO {

    String TAG = "DATA_NET_DAO";

    Context mContext;
    DataNetMapper mDataNetMapper;
    String API_URL_GET_DATA_LIST = "/list";

    public DataNetDAO(Context context){
        mContext = context;
        mDataNetMapper = new DataNetMapper();
    }

    public void getData(final OnDataRequestListener listener){

        Config config = Config.getInstance(mContext);
        String url = (!config.getWrapper().equalsIgnoreCase("null"))?config.getWrapper():config.getHost();
        url += API_URL_GET_DATA_LIST;

        JsonObjectRequest jsObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    JSONArray jsonPosts = response.getJSONArray("results");
                    // getList drops entries that fail to map but returns null if an array element
                    // is not an object, so onResponseOk can receive null.
                    List<Post> posts = mDataNetMapper.getList(jsonPosts);
                    listener.onResponseOk(posts);
                } catch (JSONException ex) {
                    listener.onResponseKo(mContext.getResources().getString(R.string.msg_error_fail_connection));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponseKo(mContext.getResources().getString(R.string.msg_error_fail_connection));
            }
        }){
            @Override
            public Map<String,String> getHeaders() {
                Map<String,String> headers = new HashMap<String, String>();
                headers.put("App-Number", mContext.getResources().getString(R.string.APP_NUMBER));
                return headers;
            }
        };
        // No retry policy is set, so Volley's default applies; the tag groups this DAO's requests
        // so they can be cancelled together on the queue.
        jsObjectRequest.setTag(TAG);

        Net.getInstance(mContext).addToRequestQueue(jsObjectRequest);
    }
}
