/*
 * Converts the results object of the config reply into a flat map keyed by Config's constants,
 * filling defaults for absent fields. The app and ads sub-objects are both required: if either is
 * missing or not an object, the whole result is null.
 */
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

        HashMap<String,Object> config = new HashMap<>();
        try {
            JSONObject jsonApp  = jsonItem.getJSONObject("app");
            config.put(Config.HOSTKEY, (jsonApp.has(Config.HOSTKEY))?jsonApp.getString(Config.HOSTKEY):null);
            config.put(Config.APPNUMBERKEY, (jsonApp.has(Config.APPNUMBERKEY))?jsonApp.getString(Config.APPNUMBERKEY):null);
            config.put(Config.WRAPPERKEY,(jsonApp.has(Config.WRAPPERKEY))?jsonApp.getString(Config.WRAPPERKEY):null);

            JSONObject jsonAds  = jsonItem.getJSONObject("ads");
            // Absent ad settings fall back to integers parsed from string resources for the grid
            // and detail views, and to 1 for the ad server; absent app fields are stored as null.
            config.put(Config.ADGRIDVIEWKEY, (jsonAds.has(Config.ADGRIDVIEWKEY))?jsonAds.getInt(Config.ADGRIDVIEWKEY):Integer.parseInt(context.getString(R.string.adsdefault_gridview)));
            config.put(Config.ADDETAILVIEWKEY,(jsonAds.has(Config.ADDETAILVIEWKEY))?jsonAds.getInt(Config.ADDETAILVIEWKEY):Integer.parseInt(context.getString(R.string.adsdefault_detailview)));
            config.put(Config.ADSERVERKEY,(jsonAds.has(Config.ADSERVERKEY))?jsonAds.getInt(Config.ADSERVERKEY):1);

        } catch (JSONException e) {
            config = null;
        }
        return config;
    }
}
