/*
 * Robolectric tests of the detail screen opened from the list through the Screens rule. They cover
 * paging by arrows and swipes, the view and like counts as the server reports them and as the list
 * tabs show them afterwards, likes stored in Realm with the My likes tab, a like answered slowly,
 * and the download, wallpaper and share actions. Server checks use waitForServer with a post id,
 * its likes and its views. open takes a tab and a cell position, and back returns to the list
 * screen.
 */
package com.obbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbevan.Activities.DetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import com.android.volley.RequestQueue;
import com.obbevan.Config.Config;
import com.obbevan.Data.net.Net;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import io.realm.Realm;
import com.obbevan.Model.realmobject.PostRO;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {

    @Rule
    public final Screens app = new Screens();

    @Test
    public void openingAPostShowsItAndCountsItsView() {
        app.startList();
        DetailActivity detail = app.open(0, 1);

        // open(0, 1) opens the second cell of the first tab, so the pager starts on item 1.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
        // Post 102 had 7 views; opening it counts one, shown as 8.
        assertEquals("8", Screens.text(app.photoPage(), R.id.textViews));
        Screens.waitForServer("102", 0, 8);
        app.back();
        // The most viewed tab now shows 102 in its fourth cell with 8 instead of 7.
        assertEquals("61 40 25 8", ListScreenTest.counters(app.showTab(2), R.id.textTitle1));
    }

    @Test
    public void arrowsAndSwipesPageThroughThePostsAndEachPageCountsAView() {
        app.startList();
        DetailActivity detail = app.open(0, 0);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);

        // Left on the first page stays at 0.
        detail.findViewById(R.id.left).performClick();
        assertEquals(0, pager.getCurrentItem());
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        // The swipe reaches post 102 and counts its view, 7 to 8; page 0 shows 41, post 101 having
        // been counted once when opened.
        assertEquals("8", Screens.text(app.photoPage(), R.id.textViews));
        assertEquals("41", Screens.text(app.photoPage(0), R.id.textViews));
        // Five right arrows from page 1 would pass the end; the pager stops at 5, post 106, whose
        // 61 views become 62.
        for (int i = 0; i < 5; i++) {
            detail.findViewById(R.id.right).performClick();
        }
        assertEquals(5, pager.getCurrentItem());
        assertEquals("62", Screens.text(app.photoPage(), R.id.textViews));
        // The server got exactly one view for each post shown, and no likes changed.
        Screens.waitForServer("101", 12, 41);
        Screens.waitForServer("102", 0, 8);
        Screens.waitForServer("106", 8, 62);
    }

    @Test
    public void pagingFromTheMostViewedTabCountsEachPageShown() {
        app.startList();
        // Pages 4, 3 and 2 of the recent tab raise 0, 25 and 0 views to 1, 26 and 1; the two posts
        // at 1 then sit last in the most viewed tab, and opening the sixth and stepping left
        // raises both to 2.
        DetailActivity detail = app.open(0, 4);
        detail.findViewById(R.id.left).performClick();
        detail.findViewById(R.id.left).performClick();
        app.back();

        detail = app.open(2, 5);
        detail.findViewById(R.id.left).performClick();
        app.back();
        assertEquals("61 40 26 7 2 2", ListScreenTest.counters(app.showTab(2), R.id.textTitle1));
    }

    /** A finger drags the page two thirds of its width to the left, slowly. */
    private static void swipeLeft(View pager) {
        // Ten moves of 7% of the width take the finger from 90% to 20% of the width, 100 ms apart,
        // and it lifts at 1100 ms.
        long time = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, y, 0));
        for (int step = 1; step <= 10; step++) {
            float x = pager.getWidth() * (0.9f - step * 0.07f);
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 100, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 1100, MotionEvent.ACTION_UP, pager.getWidth() * 0.2f, y, 0));
    }

    @Test
    public void likeThenUnlikeStoresReportsAndShowsMyLikes() {
        app.startList();
        DetailActivity detail = app.open(0, 1);

        detail.findViewById(R.id.like).performClick();
        assertEquals("\ue800", Screens.text(detail.getWindow().getDecorView(), R.id.like));
        assertEquals(detail.getString(R.string.likesaved), ShadowToast.getTextOfLatestToast());
        // The like is stored as a PostRO with id 102 and sent to the server, which reports 1 like
        // while views stay 8.
        assertEquals(1, Realm.getDefaultInstance().where(PostRO.class).equalTo("id", "102").findAll().size());
        Screens.waitForServer("102", 1, 8);
        // A stored like adds a fourth tab, My likes.
        assertEquals(4, app.tabStrip().getChildCount());
        assertEquals("My likes", app.tabTitle(3).getText().toString());

        app.back();
        // Most liked gains a fifth ranked post, 102 with 1 like, after 30 12 8 5.
        assertEquals("30 12 8 5 1", ListScreenTest.counters(app.showTab(1), R.id.textTitle1));
        assertEquals(1, app.showTab(3).getAdapter().getItemCount());

        detail = app.open(0, 1);
        detail.findViewById(R.id.like).performClick();
        assertEquals("\ue801", Screens.text(detail.getWindow().getDecorView(), R.id.like));
        // Unliking removes the stored copy and the My likes tab; the server keeps 1 like and
        // counts the reopening as view 9.
        assertEquals(0, Realm.getDefaultInstance().where(PostRO.class).findAll().size());
        assertEquals(3, app.tabStrip().getChildCount());
        app.back();
        Screens.waitForServer("102", 1, 9);
    }

    @Test
    public void myLikesShowsAStoredLikeAndAnotherChangeLeavesTheOpenedPostsCount() {
        // A like stored before start gives the My likes tab; removing it while the detail screen
        // is open must not lose the like just made on 102.
        Realm realm = Realm.getDefaultInstance();
        PostRO stored = new PostRO("103", "Pine forest", "image", "http://localhost:8787/images/103.png", "", "", "");
        realm.beginTransaction();
        realm.copyToRealm(stored);
        realm.commitTransaction();
        app.startList();
        assertEquals(4, app.tabStrip().getChildCount());

        DetailActivity detail = app.open(0, 1);
        detail.findViewById(R.id.like).performClick();
        realm.beginTransaction();
        stored.removeFromRealm();
        realm.commitTransaction();
        app.back();
        // 102 still ranks fifth with 1 like.
        assertEquals("30 12 8 5 1", ListScreenTest.counters(app.showTab(1), R.id.textTitle1));
    }

    @Test
    public void aLikeAnsweredAfterTheTimeoutReachesTheServerOnce() throws Exception {
        app.serve(Screens.CONFIGS.resolve("wrapper.properties"));
        AtomicInteger likes = new AtomicInteger();
        // A server on the wrapper's port answers every request after 3 seconds and counts the like
        // requests it receives.
        HttpServer slow = HttpServer.create(new InetSocketAddress("localhost", 8788), 0);
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("/like")) {
                likes.incrementAndGet();
            }
            Screens.sleep(3000);
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        slow.start();
        try {
            app.startList();
            Screens.waitFor("the wrapper", () -> !Config.getInstance(RuntimeEnvironment.getApplication()).getWrapper().equals("null"));
            DetailActivity detail = app.open(0, 1);
            // The queue is read by reflection so the test can wait for the request tagged
            // LIKE_NET_DAO to finish, by answer or by error.
            RequestQueue queue = ReflectionHelpers.getField(Net.getInstance(detail), "mRequestQueue");
            AtomicBoolean finished = new AtomicBoolean();
            queue.addRequestFinishedListener(request -> {
                if ("LIKE_NET_DAO".equals(request.getTag())) {
                    finished.set(true);
                }
            });

            detail.findViewById(R.id.like).performClick();
            Screens.waitFor("the like's answer", finished::get);
            // Exactly one like request reached the slow server, though its answer came after the
            // client had stopped waiting.
            assertEquals(1, likes.get());
        } finally {
            slow.stop(0);
        }
    }

    @Test
    public void downloadSavesThePhotoUnderItsTitle() {
        app.startList();
        DetailActivity detail = app.open(0, 0);
        app.photoPage();

        detail.findViewById(R.id.download).performClick();

        // Saving goes through the content resolver; the first insert carries the post title as the
        // display name.
        ContentValues image = shadowOf(detail.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Harbour at dawn", image.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals(detail.getString(R.string.storeimagetoast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperIsSetAfterTheConfirmDialog() {
        app.startList();
        DetailActivity detail = app.open(0, 0);
        app.photoPage();

        detail.findViewById(R.id.setwallpaper).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The wallpaper is set only once the dialog's positive button is pressed.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertNotNull(shadowOf(WallpaperManager.getInstance(detail)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(detail.getString(R.string.setwallpapertoast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWritesThePhotoAndOpensTheChooser() {
        app.startList();
        DetailActivity detail = app.open(0, 0);
        app.photoPage();
        // Sharing writes image.jpg into DCIM/Camera of external storage, so the test creates that
        // folder first.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();

        detail.findViewById(R.id.share).performClick();

        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(camera, "image.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The file must have content, not just exist.
        assertTrue(new File(camera, "image.jpg").length() > 0);
    }
}
