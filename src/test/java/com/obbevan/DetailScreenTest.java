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

        assertEquals(1, ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("8", Screens.text(app.photoPage(), R.id.textViews));
        Screens.waitForServer("102", 0, 8);
        app.back();
        assertEquals("61 40 25 8", ListScreenTest.counters(app.showTab(2), R.id.textTitle1));
    }

    @Test
    public void arrowsAndSwipesPageThroughThePostsAndEachPageCountsAView() {
        app.startList();
        DetailActivity detail = app.open(0, 0);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);

        detail.findViewById(R.id.left).performClick();
        assertEquals(0, pager.getCurrentItem());
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("8", Screens.text(app.photoPage(), R.id.textViews));
        for (int i = 0; i < 5; i++) {
            detail.findViewById(R.id.right).performClick();
        }
        assertEquals(5, pager.getCurrentItem());
        assertEquals("62", Screens.text(app.photoPage(), R.id.textViews));
        Screens.waitForServer("101", 12, 41);
        Screens.waitForServer("102", 0, 8);
        Screens.waitForServer("106", 8, 62);
    }

    /** A finger drags the page two thirds of its width to the left, slowly. */
    private static void swipeLeft(View pager) {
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
        assertEquals(1, Realm.getDefaultInstance().where(PostRO.class).equalTo("id", "102").findAll().size());
        Screens.waitForServer("102", 1, 8);
        assertEquals(4, app.tabStrip().getChildCount());
        assertEquals("My likes", app.tabTitle(3).getText().toString());

        app.back();
        assertEquals("30 12 8 5 1", ListScreenTest.counters(app.showTab(1), R.id.textTitle1));
        assertEquals(1, app.showTab(3).getAdapter().getItemCount());

        detail = app.open(0, 1);
        detail.findViewById(R.id.like).performClick();
        assertEquals("\ue801", Screens.text(detail.getWindow().getDecorView(), R.id.like));
        assertEquals(0, Realm.getDefaultInstance().where(PostRO.class).findAll().size());
        assertEquals(3, app.tabStrip().getChildCount());
        app.back();
        Screens.waitForServer("102", 1, 9);
    }

    @Test
    public void downloadSavesThePhotoUnderItsTitle() {
        app.startList();
        DetailActivity detail = app.open(0, 0);
        app.photoPage();

        detail.findViewById(R.id.download).performClick();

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
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertNotNull(shadowOf(WallpaperManager.getInstance(detail)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(detail.getString(R.string.setwallpapertoast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWritesThePhotoAndOpensTheChooser() {
        app.startList();
        DetailActivity detail = app.open(0, 0);
        app.photoPage();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();

        detail.findViewById(R.id.share).performClick();

        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(camera, "image.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(camera, "image.jpg").length() > 0);
    }
}
