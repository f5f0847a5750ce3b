package com.obbevan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.obbevan.Activities.DetailActivity;
import com.obbevan.Activities.ListActivity;
import com.obbevan.Data.net.Net;
import com.obbevan.Fragments.Photo;
import com.obbevan.Fragments.Tab;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import io.realm.Realm;
import server.FeedServer;

/**
 * Runs the app as Android and its user would: a fresh process with the replacement server on
 * this machine, the list screen from its launch, taps, and the detail screen started from the
 * intent that the list screen sent, parcelled as Android passes it.
 */
public class Screens extends ExternalResource {

    public static final Path CONFIGS = Paths.get("src", "test", "resources", "config");

    public ActivityController<ListActivity> list;
    public ActivityController<DetailActivity> detail;
    private FeedServer mServer;
    private Intent mRequest;

    @Override
    protected void before() throws IOException {
        // Robolectric keeps the app's statics from test to test; a new process starts without them.
        Net net = ReflectionHelpers.getStaticField(Net.class, "mInstance");
        if (net != null) {
            ((RequestQueue) ReflectionHelpers.getField(net, "mRequestQueue")).stop();
        }
        ReflectionHelpers.setStaticField(Net.class, "mInstance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(com.obbevan.Config.Config.class, "singleton", null);
        ReflectionHelpers.setStaticField(com.obbevan.Application.App.class, "mBuildList", false);
        ReflectionHelpers.setStaticField(com.obbevan.Application.App.class, "mListShown", false);
        ReflectionHelpers.setStaticField(Realm.class, "mStore", ReflectionHelpers.callConstructor(Realm.class));
        serve(FeedServer.DATA.resolve("config.properties"));
    }

    @Override
    protected void after() {
        stopServer();
    }

    /** (Re)starts the server with its posts file and the given config file. */
    public void serve(Path config) throws IOException {
        stopServer();
        mServer = new FeedServer(FeedServer.PORT, FeedServer.DATA.resolve("posts.tsv"), config);
        mServer.start();
    }

    public void stopServer() {
        if (mServer != null) {
            mServer.stop();
            mServer = null;
        }
    }

    /** Launches the list screen and waits for its posts. */
    public ListActivity startList() {
        list = Robolectric.buildActivity(ListActivity.class).setup();
        waitFor("the posts", () -> list.get().findViewById(R.id.progressbar).getVisibility() != View.VISIBLE);
        return list.get();
    }

    /** Shows the list's tab as a tap on its title does, and gives its grid once it has cells. */
    public RecyclerView showTab(int tab) {
        tabTitle(tab).performClick();
        waitFor("tab " + tab, () -> grid(tab) != null && grid(tab).getChildCount() > 0);
        return grid(tab);
    }

    public TextView tabTitle(int tab) {
        return (TextView) tabStrip().getChildAt(tab);
    }

    public ViewGroup tabStrip() {
        return (ViewGroup) ((ViewGroup) list.get().findViewById(R.id.tabs)).getChildAt(0);
    }

    public RecyclerView grid(int tab) {
        for (Fragment fragment : list.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Tab && ((Tab) fragment).getIndex() == tab && fragment.getView() != null
                    && fragment.getView().getParent() == list.get().findViewById(R.id.pager)) {
                return (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    /** Taps a cell of a tab's grid, then starts the detail screen as Android would. */
    public DetailActivity open(int tab, int position) {
        showTab(tab).findViewHolderForAdapterPosition(position).itemView.performClick();
        mRequest = shadowOf(list.get()).getNextStartedActivityForResult().intent;
        list.pause();
        detail = Robolectric.buildActivity(DetailActivity.class, parcelled(mRequest)).setup();
        list.stop();
        idle(100);
        return detail.get();
    }

    /** Leaves the detail screen with its result, back to the list, once the main looper has run. */
    public void back() {
        idle(100);
        detail.get().finish();
        detail.pause();
        list.restart();
        shadowOf(list.get()).receiveResult(mRequest, shadowOf(detail.get()).getResultCode(), shadowOf(detail.get()).getResultIntent());
        list.resume();
        detail.stop().destroy();
        idle(100);
    }

    public static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The view of the detail screen's current photo page, once its image has loaded. */
    public View photoPage() {
        return photoPage(((ViewPager) detail.get().findViewById(R.id.pager)).getCurrentItem());
    }

    public View photoPage(int index) {
        waitFor("photo " + index, () -> photoImage(index) != null && photoImage(index).getDrawable() != null);
        return (View) photoImage(index).getParent();
    }

    private ImageView photoImage(int index) {
        for (Fragment fragment : detail.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Photo && ((Photo) fragment).getIndex() == index && fragment.getView() != null) {
                return (ImageView) fragment.getView().findViewById(R.id.image);
            }
        }
        return null;
    }

    /** What the server's /list answers now. */
    public static String serverList() {
        return serverList(FeedServer.PORT);
    }

    public static String serverList(int port) {
        try (InputStream in = new URL("http://localhost:" + port + "/app/7/list").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the server counts the given likes and views for a post. */
    public static void waitForServer(String id, int likes, int views) {
        waitForServer(FeedServer.PORT, id, likes, views);
    }

    public static void waitForServer(int port, String id, int likes, int views) {
        String counts = "\"id\":\"" + id + "\"[^}]*\"likes\":" + likes + ",\"views\":" + views + "}";
        try {
            waitFor("the server's counts " + counts, () -> Pattern.compile(counts).matcher(serverList(port)).find());
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " in " + serverList(port));
        }
    }

    /** How many log lines of the tag hold the text. */
    public static long logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, while the network threads work, until done or 15 s have passed. */
    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            idle(20);
        }
    }

    /** Lets the app's clock run for the given time, and the network threads a little. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        sleep(5);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
