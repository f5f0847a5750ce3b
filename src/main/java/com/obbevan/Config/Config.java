/*
 * Keeps the app's remote settings (host, wrapper, app number, ad slot values and ad server) in a
 * private SharedPreferences file and exposes them through a single instance. getInstance creates
 * the instance on first use with the application context, and on every call it runs restore, which
 * reloads the fields from preferences and uses resource defaults for missing keys. fetch asks
 * ConfigDAO for a fresh map: set writes a good reply to preferences, and reset clears them after a
 * failed request. Neither path updates the fields directly, so new values appear only after the
 * next getInstance call.
 */
package com.obbevan.Config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obbevan.Config.dao.ConfigDAO;
import com.obbevan.Config.listener.ConfigRequestListener;
import com.obbevan.R;

import java.util.HashMap;

public class Config
{
    // Singleton
    private static Context mContext;

    /**
     * Created lazily in getInstance, which is synchronized so that two threads cannot build two
     * instances.
     */
    private static Config singleton;

    // Keys
    public static String HOSTKEY = "host";
    public static String WRAPPERKEY = "wrapper";
    public static String APPNUMBERKEY = "number";
    public static String ADGRIDVIEWKEY = "adgridview";
    public static String ADDETAILVIEWKEY = "addetailview";
    public static String ADSERVERKEY = "adserver";

    String TAG = "CONFIG";

    private String mHost, mWrapper, mAppNumber;
    private int mAdGridView, mAdDetailView;
    private AdServer mAdServer;
    private SharedPreferences sharedPref;
    private ConfigDAO mConfigDAO;

    private Config(Context context)
    {
        mContext = context;
        mConfigDAO = new ConfigDAO(context);
        // The preferences file is named after the TAG value and is private to the app.
        sharedPref = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    public String getHost()
    {
        return mHost;
    }

    public String getWrapper()
    {
        return mWrapper;
    }

    public int getAdGridView()
    {
        return mAdGridView;
    }

    public int getAdDetailView()
    {
        return mAdDetailView;
    }

    public AdServer getAdServer()
    {
        return mAdServer;
    }

    public static synchronized Config getInstance(Context context)
    {
        if (singleton == null)
        {
            singleton = new Config(context.getApplicationContext());
        }
        // This runs on every call, not only on creation, so callers see what is currently stored,
        // including anything written by a fetch since the last call.
        singleton.restore();
        return singleton;
    }

    /**
     * The request is asynchronous: the listener runs when ConfigDAO's request completes, and the
     * stored values change only then.
     */
    public void fetch()
    {
        mConfigDAO.request(new ConfigRequestListener()
        {
            @Override
            public void onResponseOk(HashMap config)
            {
                if (config == null)
                {
                    Log.e(TAG, "Error mapping object");
                }
                else
                {
                    set(config);
                }
            }

            @Override
            public void onResponseKo(String error)
            {
                Log.e(TAG, "Error making request");
                // A failed request wipes all stored settings, so the next restore falls back to
                // the resource defaults.
                reset();
            }
        });
    }

    private void restore()
    {
        // The default host is the URL_BASE resource used as a format string, with the APP_NUMBER
        // resource as its argument.
        mHost = sharedPref.getString(HOSTKEY, String.format(mContext.getResources().getString(R.string.URL_BASE),
                mContext.getResources().getString(R.string.APP_NUMBER)));
        // A missing wrapper yields the literal text "null", not a null reference.
        mWrapper = sharedPref.getString(WRAPPERKEY, "null");
        mAppNumber = sharedPref.getString(APPNUMBERKEY, mContext.getString(R.string.APP_NUMBER));
        // Default ad values are parsed from string resources, so those resources must hold integer
        // text.
        mAdGridView = sharedPref.getInt(ADGRIDVIEWKEY, Integer.parseInt(mContext.getString(R.string.adsdefault_gridview)));
        mAdDetailView = sharedPref.getInt(ADDETAILVIEWKEY, Integer.parseInt(mContext.getString(R.string.adsdefault_detailview)));

        // The ad server is stored as an int: 1 gives ADMOB, 2 gives MOPUB, and any other stored
        // value or a missing key also gives ADMOB.
        switch (sharedPref.getInt(ADSERVERKEY, 1))
        {
            case 1:
                mAdServer = AdServer.ADMOB;
            break;

            case 2:
                mAdServer = AdServer.MOPUB;
                break;

            default:
                mAdServer = AdServer.ADMOB;
                break;
        }
    }


    private void reset()
    {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear();
        // commit writes to storage synchronously on the calling thread.
        editor.commit();
    }

    private void set(HashMap config)
    {
        // A reply is accepted only when its app number equals this build's APP_NUMBER resource;
        // otherwise nothing is stored and the previous preferences remain. Each value is read as
        // text, and the three ad fields are parsed to int before they are stored.
        if (config.get(APPNUMBERKEY).toString().equals(mContext.getString(R.string.APP_NUMBER)))
        {
            SharedPreferences.Editor editor = sharedPref.edit();

            editor.putString(HOSTKEY, config.get(HOSTKEY).toString());
            editor.putString(WRAPPERKEY, config.get(WRAPPERKEY).toString());
            editor.putString(APPNUMBERKEY, config.get(APPNUMBERKEY).toString());
            editor.putInt(ADGRIDVIEWKEY, Integer.parseInt(config.get(ADGRIDVIEWKEY).toString()));
            editor.putInt(ADDETAILVIEWKEY, Integer.parseInt(config.get(ADDETAILVIEWKEY).toString()));
            editor.putInt(ADSERVERKEY, Integer.parseInt(config.get(ADSERVERKEY).toString()));

            editor.commit();
        }
    }

    public enum AdServer
    {
        ADMOB, MOPUB
    }
}
