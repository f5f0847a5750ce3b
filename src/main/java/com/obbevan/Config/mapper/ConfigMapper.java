package com.obbevan.Config.mapper;

import android.content.Context;
import android.support.annotation.Nullable;

import com.obbevan.Config.Config;
import com.obbevan.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigMapper {

    @Nullable
    public HashMap getData(Context context,@Nullable JSONObject jsonItem){

        HashMap<String,Object> postEntityObject = new HashMap<>();
        try {
            JSONObject jsonApp  = jsonItem.getJSONObject("app");
            // A missing host, app number or wrapper is stored as null.
            postEntityObject.put(Config.HOSTKEY, (jsonApp.has(Config.HOSTKEY))?jsonApp.getString(Config.HOSTKEY):null);
            postEntityObject.put(Config.APPNUMBERKEY, (jsonApp.has(Config.APPNUMBERKEY))?jsonApp.getString(Config.APPNUMBERKEY):null);
            postEntityObject.put(Config.WRAPPERKEY,(jsonApp.has(Config.WRAPPERKEY))?jsonApp.getString(Config.WRAPPERKEY):null);

            JSONObject jsonAds  = jsonItem.getJSONObject("ads");
            // Missing ad values come from resource strings, which must hold integers or a
            // NumberFormatException escapes uncaught.
            postEntityObject.put(Config.ADGRIDVIEWKEY, (jsonAds.has(Config.ADGRIDVIEWKEY))?jsonAds.getInt(Config.ADGRIDVIEWKEY):Integer.parseInt(context.getString(R.string.adsdefault_gridview)));
            postEntityObject.put(Config.ADDETAILVIEWKEY,(jsonAds.has(Config.ADDETAILVIEWKEY))?jsonAds.getInt(Config.ADDETAILVIEWKEY):Integer.parseInt(context.getString(R.string.adsdefault_detailview)));
            postEntityObject.put(Config.ADSERVERKEY,(jsonAds.has(Config.ADSERVERKEY))?jsonAds.getInt(Config.ADSERVERKEY):1);

        } catch (JSONException e) {
            postEntityObject = null;
        }
        return postEntityObject;
    }
}
