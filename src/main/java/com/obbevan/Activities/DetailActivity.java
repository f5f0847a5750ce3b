/*
 * Shows a swipeable pager over the post list that ListActivity passes in, opening at the chosen
 * index, and lets the user step to the previous or next page, like a post, or share, download or
 * set it as wallpaper. onCreate reads the list and index from the intent and sets up the banner
 * ad, the pager and the like glyph. It also registers two local broadcast receivers, which
 * onDestroy removes along with the Realm instance that onCreate opened. Each page change adds a
 * view to the page's post in this list, reports the index to ListActivity through a
 * "PostStatsChangeListener" broadcast and redraws the like glyph. The like and action handlers
 * read the pager's current item, so they rely on the pager that onCreate builds.
 */
package com.obbevan.Activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.obbevan.Adapters.PhotoPagerAdapter;
import com.obbevan.Application.App;
import com.obbevan.Config.Config;
import com.obbevan.Data.net.Net;
import com.obbevan.Model.Post;
import com.obbevan.R;
import com.obbevan.Utils.Action;
import com.obbevan.Utils.AdManager;
import com.obbevan.Utils.Settings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mopub.mobileads.MoPubView;

import io.realm.Realm;

import java.util.List;

public class DetailActivity extends AppCompatActivity {

    /**
     * Properties
     */
    private final static String TAG = "DetailActivity";

    /**
     * Post at the starting index; it is set only when the received list is non-empty.
     */
    private Post mPost;
    /**
     * Posts from ListActivity in its order, so a page index, the broadcast POSITION and
     * ListActivity's own list index all point to the same entry.
     */
    private List<Post> mPosts;

    /**
     * Index of the page last shown or requested; onPageSelected and onPageClick keep it in step
     * with the pager.
     */
    private int mPosition;

    private ViewPager mPager;
    private PhotoPagerAdapter mAdapter;

    private Tracker mTracker;
    private Context mContext;

    private Toolbar mToolbar;
    private Config mConfig;

    private AdView mAdView;
    private MoPubView mAdMopubView;
    private AdManager mAdManager;

    /**
     * Opened in onCreate and closed in onDestroy; every isLiked and like call in this screen goes
     * through it.
     */
    private Realm mRealm;

    /** Action **/
    private Action mAction;

    /***
     * Override Methods
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        mContext = this;
        mAction = new Action(mContext);
        mRealm = Realm.getDefaultInstance();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The icon TextViews show glyph characters from this asset font, so each one gets it
        // before its text is meaningful.
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/feedsfont.ttf");
        TextView likeImage, shareIcon, downloadIcon, wallpaperIcon;

        TextView leftIcon = (TextView)findViewById(R.id.left);
        leftIcon.setTypeface(font);
        TextView rightIcon = (TextView)findViewById(R.id.right);
        rightIcon.setTypeface(font);
        likeImage = (TextView)findViewById(R.id.like);
        likeImage.setTypeface(font);
        shareIcon = (TextView)findViewById(R.id.share);
        shareIcon.setTypeface(font);
        downloadIcon = (TextView)findViewById(R.id.download);
        downloadIcon.setTypeface(font);
        wallpaperIcon = (TextView)findViewById(R.id.setwallpaper);
        wallpaperIcon.setTypeface(font);

        Intent listActivity = getIntent();
        // "ITEM" must be present, because getExtras().get returns an Object that is unboxed to int
        // here.
        mPosition = (int)listActivity.getExtras().get("ITEM");
        mPosts = listActivity.getParcelableArrayListExtra("DATA");

        //Initialization of Settings
        mConfig = Config.getInstance(mContext);
        mAdManager = new AdManager(mContext, mConfig);

        // Obtain the shared Tracker instance.
        App application = (App) getApplication();
        mTracker = application.getDefaultTracker();

        // Only the configured network's banner view is loaded; for any other value neither is, and
        // mAdView and mAdMopubView stay null.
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
        }

        /**
         * Check if posts was retrieved
         */
        if (mPosts.size() > 0) {
            // With an empty list none of this block runs: no adapter, no pager and no result is
            // set, so ListActivity gets no RESULT_OK.
            mPost = mPosts.get(mPosition);

            // Instantiate a PhotoPagerAdapter and a ViewPager
            mAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), mContext, mPosts);

            mPager = (ViewPager) findViewById(R.id.pager);
            mPager.setAdapter(mAdapter);
            // setCurrentItem runs before the listener is added below, so opening at the start
            // index sends no view broadcast; ListActivity counts that first view itself when it
            // launches this screen.
            mPager.setCurrentItem(mPosition);

            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // ListActivity's PostStatsChangeListener receives this and counts the view on
                    // its own list at the same index.
                    Intent intent = new Intent("PostStatsChangeListener");
                    intent.putExtra("POSITION", position);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                    mPosition = position;
                    incrViews(position);

                    TextView likeImage;
                    likeImage = (TextView)findViewById(R.id.like);
                    Post post = mPosts.get(position);
                    // A non-null isLiked result means the post is liked in the Realm; one glyph is
                    // shown for liked and the other for not liked, and the same check runs once in
                    // onCreate for the starting page.
                    if (post.isLiked(mRealm) != null) {
                        likeImage.setText("\ue800");
                    } else {
                        likeImage.setText("\ue801");
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            Post post = mPosts.get(mPosition);
            if (post.isLiked(mRealm) != null) {
                likeImage.setText("\ue800");
            } else {
                likeImage.setText("\ue801");
            }

            Intent resultIntent = new Intent();
            // An empty intent with RESULT_OK, on which ListActivity's onActivityResult shows its
            // interstitial ad.
            setResult(Activity.RESULT_OK,resultIntent);
        }

        // Both receivers are removed in onDestroy, so they live only as long as this activity.
        LocalBroadcastManager.getInstance(this).
                registerReceiver(PhotoLoadedListener, new IntentFilter("PhotoLoadedListener"));

        LocalBroadcastManager.getInstance(this).
                registerReceiver(RestartDetailListener, new IntentFilter("RestartDetailListener"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(PhotoLoadedListener);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(RestartDetailListener);
        mRealm.close();

        // The MoPub banner and the ad manager are destroyed only when the MoPub case ran in
        // onCreate.
        if (mAdMopubView != null) {
            mAdMopubView.destroy();
            mAdManager.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        App.activityDestroyed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When App.activityResumed() returns true, this screen calls App.activityCreated() and
        // closes itself, returning to the activity below; the screen view is still sent
        // afterwards.
        if (App.activityResumed()) {
            App.activityCreated();
            finish();
        }

        mTracker.setScreenName("Screen-DetailActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings.action handles the item first, and the framework still gets its default
        // handling afterwards.
        Settings.action(this, item);

        return super.onOptionsItemSelected(item);
    }

    /**
     * Tag "0" steps back and tag "1" steps forward, each clamped to the list; with 5 posts on
     * index 4, tag "1" leaves the index at 4 and the pager scrolls to where it already is. A tag
     * that is not a number makes parseInt throw, and any other number leaves the index unchanged.
     */
    public void onPageClick(View v) {
        mPosition = mPager.getCurrentItem();

        switch (Integer.parseInt(v.getTag().toString())) {
            case 0:
                if (mPosition > 0)
                    mPosition--;
                break;

            case 1:
                if (mPosition < mPosts.size() - 1)
                    mPosition++;
                break;
        }

        mPager.setCurrentItem(mPosition, true);
    }

    /**
     * Listeners
     */
    private BroadcastReceiver PhotoLoadedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast carrying STATUS true shows the interstitial; a missing extra counts
            // as false.
            if (intent.getBooleanExtra("STATUS", false)) {
                mAdManager.show();
            }
        }
    };

    private BroadcastReceiver RestartDetailListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // App.activityCreated() is called before finishing, as onResume does in its closing
            // case.
            App.activityCreated();
            finish();
        }
    };

    /**
     * Tag "0" handles the like on the current page; tags "1" to "3" pick share, download or
     * wallpaper, and any other number runs the action with INIT.
     */
    public void onActionClick(View v) {
        int userAction = Integer.parseInt(v.getTag().toString());
        if (userAction == 0) {
            incrLikes(mPager.getCurrentItem());
        } else {
            Action.Actions action = Action.Actions.INIT;

            switch (userAction) {
                case 1:
                    action = Action.Actions.SHAREPHOTO;
                    break;

                case 2:
                    action = Action.Actions.DOWNLOADPHOTO;
                    break;

                case 3:
                    action = Action.Actions.SETWALLPAPER;
                    break;
            }

            mAction.setAction(action);

            Post post = mPosts.get(mPager.getCurrentItem());
            // A hidden NetworkImageView is given the post's content URL through Volley's shared
            // ImageLoader, and mAction.run receives both the post and this view.
            NetworkImageView image = (NetworkImageView)findViewById(R.id.imagehide);

            ImageLoader imageLoader = Net.getInstance(mContext).getImageLoader();
            image.setImageUrl(post.getContent(), imageLoader);

            mAction.run(post, image);
        }
    }

    /**
     * Adds one view to the post at the index and passes the list to the adapter with that index;
     * removing and re-adding the same object at the same index leaves size and order unchanged.
     */
    private void incrViews(int position) {
        Post post = mPosts.get(position);
        post.incrView();

        mPosts.remove(position);
        mPosts.add(position, post);

        mAdapter.onDataChanged(mPosts, position);
    }

    /**
     * If the post is already liked, the glyph switches to the not-liked form and the count is left
     * alone. Otherwise the glyph switches to liked, the count rises by one and a toast confirms.
     * In both cases post.like is called with the Realm, and then the list goes back to the
     * adapter.
     */
    private void incrLikes(int position) {
        TextView likeImage = (TextView)findViewById(R.id.like);
        Post post = mPosts.get(position);

        if (post.isLiked(mRealm) != null) {
            likeImage.setText("\ue801");
        } else {
            likeImage.setText("\ue800");

            post.incrLike();

            Toast.makeText(mContext,
                    mContext.getString(R.string.likesaved), Toast.LENGTH_LONG).show();
        }

        post.like(mContext, mRealm);
        mPosts.remove(position);
        mPosts.add(position, post);

        mAdapter.onDataChanged(mPosts, position);
    }
}
