/*
 * Main screen: a tabbed pager of post lists fetched through Data, with tab indexes 0 to 3 mapped
 * to Data's posts, likes, views and user-likes lists, plus a banner ad and an interstitial
 * manager. onCreate only calls App.activityCreated(). The layout, Realm, receivers and ads are
 * built in loadView and filled by fillView when onResume finds App.activityResumed() true, on a
 * restart broadcast, or when a result refresh throws. Tapping an item copies the tab's list,
 * counts a view and opens DetailActivity for a result; that screen's page changes come back as
 * broadcasts, and Realm changes drive the like counting. mPostToView, the post opened or paged to
 * last, is the state both counters work on.
 */
package com.obbevan.Activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.obbevan.Adapters.ViewPagerAdapter;
import com.obbevan.Application.App;
import com.obbevan.Config.Config;
import com.obbevan.Listeners.OnClickItemTabListener;
import com.obbevan.Listeners.OnDataPostsListener;
import com.obbevan.Model.Data;
import com.obbevan.Model.Post;
import com.obbevan.R;
import com.obbevan.UI.MaterialProgressBar;
import com.obbevan.Utils.AdManager;
import com.obbevan.Utils.LikesComparator;
import com.obbevan.Utils.Settings;
import com.obbevan.Utils.ViewsComparator;
import com.obbevan.Widgets.SlidingTabLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mopub.mobileads.MoPubView;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListActivity extends AppCompatActivity {

    /**
     * Properties
     */
    private static final String TAG = "LISTACTIVITY";
    /**
     * Request code that onActivityResult matches to recognise DetailActivity's result.
     */
    private static final int DETAILKEY = 123;

    private ViewPagerAdapter mAdapter;

    private Data mData;
    /**
     * The list copy last sent to DetailActivity; POSITION values in its broadcasts index into it.
     */
    private List<Post> mListToView = new ArrayList<>();

    private Realm mRealm;
    /**
     * Kept in a field so the same listener object can be removed before the Realm is closed or
     * replaced.
     */
    private RealmChangeListener mRealmListener;

    /**
     * Holds the three fixed titles from loadView, plus the fourth that setTabs adds or removes.
     */
    private List<String> mTabTitles = new ArrayList<String>();

    private ViewPager mPager;
    private SlidingTabLayout mTabs;

    /**
     * Post last opened or paged to in DetailActivity; OnViewChangeListener and
     * OnLikeChangeListener both act on it, and it stays null until an item is opened.
     */
    private Post mPostToView;

    private Config mConfig;
    private AdManager mAdManager;

    private AdView mAdView;
    private MoPubView mAdMopubView;
    private MaterialProgressBar mProgressbar;

    private Tracker mTracker;

    private Context mContext;
    private Toolbar mToolbar;

    /**
     * Override Methods
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No layout is set here; onResume builds the screen once App.activityResumed() returns
        // true.
        App.activityCreated();
    }

    /**
     * Builds or rebuilds the whole screen; it can run more than once on the same instance, so each
     * step has to cope with what an earlier run left behind.
     */
    private void loadView() {
        setContentView(R.layout.activity_list);
        mContext = this;

        mProgressbar = (MaterialProgressBar)findViewById(R.id.progressbar);

        //Tabs Titles
        mTabTitles.clear();
        // The list was cleared just before, so a rebuild starts again from these three titles.
        mTabTitles.add(getString(R.string.tab1));
        mTabTitles.add(getString(R.string.tab2));
        mTabTitles.add(getString(R.string.tab3));

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        /**
         * Assign ViewPager to ViewPagerAdapter.
         * Create PagerAdapter Object and pass TabTitles and Count of Tabs,
         * and also callback for onClick Listener
         */
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mTabTitles, mTabTitles.size(), new OnClickItemTabListener() {
            // The item-click callback forwards tab and position to onItemTabSelected; the
            // Parcelable methods that the listener type requires report 0 and write nothing.
            @Override
            public void onClickItemTabListener(int tab, int position) {
                onItemTabSelected(tab, position);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {

            }
        });

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // The pager stays hidden behind the progress bar until fillView's fetch succeeds.
        mPager.setVisibility(View.INVISIBLE);

        mProgressbar.setVisibility(View.VISIBLE);

        /**
         * Assigning ViewPager View and setting the adapter
         */
        mTabs = (SlidingTabLayout) findViewById(R.id.tabs);
        mTabs.setDistributeEvenly(true); // To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width

        /**
         * Setting Custom Color for the Scroll bar indicator of the Tab View
         */
        mTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return ContextCompat.getColor(mContext, R.color.colorPrimaryDark);
            }
        });

        /**
         * Setting the ViewPager For the SlidingTabsLayout
         */
        mTabs.setViewPager(mPager);

        // A fresh Data object for each build, which fillView then fetches into.
        mData = new Data(mContext);

        // A rebuild first drops the listener and receivers that the previous run registered.
        if (mRealm != null) {
            mRealm.removeChangeListener(mRealmListener);
            mRealm.close();
        }
        // LocalBroadcastManager ignores a receiver that is not registered, so on the first build
        // these calls have no effect.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(PostStatsChangeListener);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(RestartGridListener);

        mRealm = Realm.getDefaultInstance();
        mRealmListener = new RealmChangeListener() {
            @Override
            public void onChange() {
                OnLikeChangeListener();
            }
        };

        // Every committed change on this Realm instance runs OnLikeChangeListener.
        mRealm.addChangeListener(mRealmListener);

        LocalBroadcastManager.getInstance(this).
                registerReceiver(PostStatsChangeListener, new IntentFilter("PostStatsChangeListener"));

        LocalBroadcastManager.getInstance(this).
                registerReceiver(RestartGridListener, new IntentFilter("RestartGridListener"));

        //Initialization of Settings
        mConfig = Config.getInstance(mContext);
        mAdManager = new AdManager(mContext, mConfig);
        mAdManager.showOnStart = getResources().getBoolean(R.bool.show_interstitial_onstart);

        // Obtain the shared Tracker instance.
        App application = (App) getApplication();
        mTracker = application.getDefaultTracker();

        // As in DetailActivity, only the configured network's banner is loaded.
        switch (mConfig.getAdServer()) {
            case ADMOB:
                mAdView = (AdView)findViewById(R.id.adView);

                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                mAdView.loadAd(adRequest);
                break;

            case MOPUB:
                mAdMopubView = (MoPubView)findViewById(R.id.mopubView);
                mAdMopubView.setAdUnitId(getString(R.string.mopub_banner));
                mAdMopubView.loadAd();
                break;
        }
    }

    private void fillView() {
        // Asynchronous: the callback receives null on success or an error string.
        mData.fetch(new OnDataPostsListener() {

            @Override
            public void onResponse(String error) {
                if (error != null) {
                    // On error the progress bar keeps showing and the pager stays hidden until a
                    // later rebuild.
                    Toast toast = Toast.makeText(mContext, R.string.errortoast, Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    // Tabs are settled before the adapter gets the data, so the fourth tab exists
                    // whenever user likes do.
                    setTabs();
                    mAdapter.onDataChanged(mData);

                    mPager.setVisibility(View.VISIBLE);
                    mProgressbar.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The config fetch starts right away, without waiting for the posts response.
        mConfig.fetch();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(PostStatsChangeListener);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(RestartGridListener);

        // The listener is removed before the Realm is closed, the same order loadView uses.
        mRealm.removeChangeListener(mRealmListener);
        mRealm.close();

        if (mAdMopubView != null) {
            mAdMopubView.destroy();
            mAdManager.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        App.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The screen is rebuilt and refetched only when App.activityResumed() returns true;
        // otherwise the existing views stay. The screen view is sent on every resume.
        if (App.activityResumed()) {
            loadView();
            fillView();
        }

        mTracker.setScreenName("Screen-" + TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Settings.action(this, item);

        return super.onOptionsItemSelected(item);
    }

    /**
     * Listeners
     */
    /**
     * Create a ViewPagerClickListener callback to listen
     * ViewPager tab item selection event
     * */
    private void onItemTabSelected(int tab, int position) {
        mListToView = new ArrayList<Post>();

        switch (tab) {
            case 0:
                mListToView = mData.getPosts();
                break;

            case 1:
                mListToView = mData.getLikes();
                break;

            case 2:
                mListToView = mData.getViews();
                break;

            case 3:
                mListToView = mData.getUserLikes();
                break;
        }

        // A copy, so that the re-sorts below keep the positions of the list that was sent.
        mListToView = new ArrayList<Post>(mListToView);
        // The opening view is counted here because DetailActivity sends no broadcast for its
        // starting page.
        mPostToView = mListToView.get(position);
        mPostToView.incrView();

        final Intent intent = new Intent(this, DetailActivity.class);
        // Index into the sent list; DetailActivity opens its pager at this position.
        intent.putExtra("ITEM", position);
        // mListToView is the ArrayList copy made above, so the cast holds.
        intent.putParcelableArrayListExtra("DATA",
                (ArrayList<? extends Parcelable>) mListToView);

        startActivityForResult(intent, DETAILKEY);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                OnViewChangeListener();
            }
        };

        // OnViewChangeListener runs on the main thread, which also reads and sorts the same lists.
        runOnUiThread(runnable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case DETAILKEY:
                try {
                    // The adapter is refreshed from mData whatever the result code; RESULT_OK,
                    // which DetailActivity sets only when it had posts, also shows the
                    // interstitial.
                    mAdapter.onDataChanged(mData);

                    if (resultCode == Activity.RESULT_OK) {
                        mAdManager.show();
                    }
                } catch (Exception e) {
                    // Any exception during the refresh or the ad display falls back to a full
                    // rebuild and refetch.
                    loadView();
                    fillView();
                }
                break;
        }
    }

    /**
     * Others Methods
     */
    private void setTabs() {
        // Example: with 2 user likes the fourth title is added if absent and addTab is called;
        // with 0 the title is removed and deleteTab(3) drops the tab at index 3, the fourth one.
        if (mData.getUserLikes().size() > 0) {
            if (!mTabTitles.contains(getString(R.string.tab4))) {
                mTabTitles.add(getString(R.string.tab4));
            }
            mAdapter.addTab(getString(R.string.tab4));
        } else {
            mTabTitles.remove(getString(R.string.tab4));
            mAdapter.deleteTab(3);
        }

        // Re-attaching the pager redraws the tab strip from the updated adapter.
        mTabs.setViewPager(mPager);
    }

    private BroadcastReceiver PostStatsChangeListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 marks a broadcast without POSITION, and such a broadcast is ignored.
            int position = intent.getIntExtra("POSITION", -1);

            if (position != -1) {
                // DetailActivity pages over the same ordered copy, so its page index picks the
                // same post here.
                mPostToView = mListToView.get(position);
                mPostToView.incrView();

                OnViewChangeListener();
            }
        }
    };

    private BroadcastReceiver RestartGridListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same rebuild as onResume's: new layout, new Data, a re-registered Realm listener and
            // receivers, then a fresh fetch.
            loadView();
            fillView();
        }
    };

    /**
     * Compares the fresh user likes with the stored ones before setUserLikes replaces them. Only a
     * grown count touches the post opened last: with stats and 0 likes it is added to the LIKES
     * array, and if it is liked its count goes up; then the likes list is re-sorted.
     */
    private void OnLikeChangeListener() {
        List<Post> userLikes = mData.fetchUserLikes(mRealm);
        // Example: 2 stored user likes and 3 fetched gives true, while 3 and 3, or a drop to 2,
        // gives false, so a drop changes no counts here; it is also false until a post has been
        // opened.
        boolean likeAdded = mPostToView != null && userLikes.size() > mData.getUserLikes().size();

        if (likeAdded && mPostToView.getStats() != null) {
            // This check runs before incrLike below, so a post at 0 likes is added to LIKES and
            // then counted up to 1, while a post already above 0 is only counted up.
            if (mPostToView.getLikes() == 0) {
                mData.addPost(Data.Array.LIKES, mPostToView);
            }
        }

        if (likeAdded && mPostToView.isLiked(mRealm) != null) {
            mPostToView.incrLike();
        }

        // The stored list is replaced only after the comparison, because any later comparison
        // would always find equal sizes.
        mData.setUserLikes(userLikes);

        // setTabs runs on every Realm change, so the fourth tab appears or disappears as the
        // user's likes go above zero or back to it.
        setTabs();
        Collections.sort(mData.getLikes(), new LikesComparator());
    }

    private void OnViewChangeListener() {
        // With non-null stats, a view count of exactly 1 after incrView marks the post's first
        // view, so it is added to VIEWS; a count going from 0 to 1 is added, while one going from
        // 5 to 6 is only re-sorted.
        if (mPostToView.getStats() != null && mPostToView.getViews() == 1) {
            mData.addPost(Data.Array.VIEWS, mPostToView);
        }

        // This runs for the opening tap and again for each page change that DetailActivity
        // reports.
        mPostToView.view(mContext);
        // Re-sorted after the view so the views list is in order when the adapter next receives
        // mData.
        Collections.sort(mData.getViews(), new ViewsComparator());
    }
}
