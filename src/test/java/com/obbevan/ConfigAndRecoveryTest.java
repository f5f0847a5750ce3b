/*
 * Robolectric tests of how the app applies the remote config served with the feed, and of how its
 * screens recover when a request, a cell or a page fails. Most tests give the Screens rule a
 * properties file from Screens.CONFIGS with serve, start the list screen, then wait for the Config
 * singleton or the views to change before asserting. Waits poll a condition, so a test stalls
 * rather than failing early when the change never comes.
 */
package com.obbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.obbevan.Activities.DetailActivity;
import com.obbevan.Activities.ListActivity;
import com.obbevan.Adapters.GridAdapter;
import com.android.volley.RequestQueue;
import com.obbevan.Config.Config;
import com.obbevan.Data.net.Net;
import com.obbevan.Model.Post;
import com.obbevan.Model.realmobject.PostRO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigAndRecoveryTest {

    /**
     * The wrapper address this config is expected to report; a second FeedServer listens on its
     * port, 8788.
     */
    private static final String WRAPPER = "http://localhost:8788/app/7";

    @Rule
    public final Screens app = new Screens();

    private static Config config() {
        return Config.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aWrapperFromTheConfigTakesTheNextRequests() throws Exception {
        app.serve(Screens.CONFIGS.resolve("wrapper.properties"));
        // A second FeedServer on 8788 serves the same posts and config, so requests sent to the
        // wrapper get answers.
        FeedServer wrapper = new FeedServer(8788, FeedServer.DATA.resolve("posts.tsv"), Screens.CONFIGS.resolve("wrapper.properties"));
        wrapper.start();
        try {
            app.startList();
            Screens.waitFor("the wrapper", () -> config().getWrapper().equals(WRAPPER));
            app.open(0, 1);
            // Post 102's view goes to the wrapper, which reports 0 likes and 8 views, while the
            // main server keeps 7 views.
            Screens.waitForServer(8788, "102", 0, 8);
            Screens.waitForServer(FeedServer.PORT, "102", 0, 7);
        } finally {
            wrapper.stop();
        }
    }

    @Test
    public void adServerTwoSwitchesBothScreensToMoPub() throws Exception {
        app.serve(Screens.CONFIGS.resolve("mopub.properties"));
        app.startList();
        Screens.waitFor("MoPub", () -> config().getAdServer() == Config.AdServer.MOPUB);

        DetailActivity detail = app.open(0, 0);
        // With MoPub chosen, the MoPub banner shows "Ad" and the AdMob view stays empty.
        assertEquals("Ad", Screens.text(detail.getWindow().getDecorView(), R.id.mopubView));
        assertEquals("", Screens.text(detail.getWindow().getDecorView(), R.id.adView));
        // Two right arrows and the wait for page 3 make the fourth loaded photo, the count at
        // which the interstitial shows.
        detail.findViewById(R.id.right).performClick();
        detail.findViewById(R.id.right).performClick();
        app.photoPage(3);
        Screens.idle(300);
        assertEquals(1, Screens.logged("Ads", "MoPub interstitial shown: mopub-interstitial"));
        ListActivity list = app.startList();
        assertEquals("Ad", Screens.text(list.getWindow().getDecorView(), R.id.mopubView));
        // Two banner loads: one on the detail screen and one on the list started again.
        assertEquals(2, Screens.logged("Ads", "MoPub banner loaded: mopub-banner"));
    }

    @Test
    public void aConfigForAnotherAppNumberIsIgnored() throws Exception {
        app.serve(Screens.CONFIGS.resolve("other.properties"));
        // The private queue is read by reflection to see the request tagged CONFIG_DAO finish, as
        // an ignored config leaves nothing else to wait on.
        RequestQueue queue = ReflectionHelpers.getField(Net.getInstance(RuntimeEnvironment.getApplication()), "mRequestQueue");
        AtomicBoolean answered = new AtomicBoolean();
        queue.addRequestFinishedListener(request -> {
            if ("CONFIG_DAO".equals(request.getTag())) {
                answered.set(true);
            }
        });
        app.startList();
        Screens.waitFor("the config", answered::get);

        // The defaults stay: wrapper is the string "null", the ad server is AdMob and the grid ad
        // setting is 3.
        assertEquals("null", config().getWrapper());
        assertEquals(Config.AdServer.ADMOB, config().getAdServer());
        assertEquals(3, config().getAdGridView());
    }

    @Test
    public void aFailedConfigRequestResetsToTheDefaults() throws Exception {
        app.serve(Screens.CONFIGS.resolve("mopub.properties"));
        app.startList();
        Screens.waitFor("MoPub", () -> config().getAdServer() == Config.AdServer.MOPUB);

        // A file that is not there makes the next config request fail.
        app.serve(Screens.CONFIGS.resolve("missing.properties"));
        app.startList();
        Screens.waitFor("the defaults", () -> config().getAdServer() == Config.AdServer.ADMOB);
        // The host falls back to the main server on 8787 for app 7.
        assertEquals("http://localhost:8787/app/7", config().getHost());
    }

    @Test
    public void aGridCellThatFailsToBindRebuildsTheListScreen() {
        ListActivity activity = app.startList();
        View pager = activity.findViewById(R.id.pager);

        // A post built from a stored PostRO is handed to the first tab's adapter to make a cell
        // fail to bind; a new pager view marks the rebuilt screen.
        Post stored = new Post(new PostRO("101", "Harbour at dawn", "image", "http://localhost:8787/images/101.png", "", "", ""));
        ((GridAdapter) app.showTab(0).getAdapter()).onDataChanged(new ArrayList<>(Collections.singletonList(stored)));
        Screens.waitFor("the rebuild", () -> activity.findViewById(R.id.pager) != pager);

        Screens.waitFor("the posts", () -> activity.findViewById(R.id.progressbar).getVisibility() == View.INVISIBLE);
        // The rebuilt screen loads the six posts again, and views counted after it still reach the
        // most viewed tab: pages 0 and 1 raise 40 to 41 and 7 to 8.
        assertEquals(6, app.showTab(0).getAdapter().getItemCount());
        app.open(0, 0).findViewById(R.id.right).performClick();
        app.back();
        assertEquals("61 41 25 8", ListScreenTest.counters(app.showTab(2), R.id.textTitle1));
    }

    @Test
    public void aPhotoPageThatFailsToLoadClosesTheDetailScreen() {
        app.startList();
        ArrayList<Post> posts = new ArrayList<>();
        // The null second post is the page that fails; with ITEM 0 it is the neighbour the pager
        // builds beside the first page.
        posts.add(new Post("101", "Harbour at dawn", "image", "http://localhost:8787/images/101.png", "", "", "", 12, 40));
        posts.add(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("ITEM", 0).putParcelableArrayListExtra("DATA", posts);

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, Screens.parcelled(intent)).setup().get();
        Screens.waitFor("the detail screen to close", detail::isFinishing);
    }

    @Test
    public void aDetailScreenWithNoListBehindClosesAndTheListRebuilds() {
        ArrayList<Post> posts = new ArrayList<>();
        posts.add(new Post("101", "Harbour at dawn", "image", "http://localhost:8787/images/101.png", "", "", "", 12, 40));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("ITEM", 0).putParcelableArrayListExtra("DATA", posts);

        // No list screen was created before this one, so App.activityResumed returns true and the
        // detail screen closes; a list started afterwards still loads all six posts.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, Screens.parcelled(intent)).setup().get();
        assertTrue(detail.isFinishing());
        app.startList();
        assertEquals(6, app.showTab(0).getAdapter().getItemCount());
    }
}
