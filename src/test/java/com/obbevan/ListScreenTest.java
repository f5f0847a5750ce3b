/*
 * Robolectric tests of the list screen after start: its tab titles, the counters each grid cell
 * shows, the error state when the feed server is down, and the two ranked tabs. counters turns a
 * whole grid into one string, so an ordering is checked in a single comparison.
 */
package com.obbevan;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obbevan.Activities.ListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {

    @Rule
    public final Screens app = new Screens();

    @Test
    public void startShowsTheServersPostsInTheFirstTab() {
        ListActivity activity = app.startList();

        // Once loaded, the progress bar is hidden and the pager shown.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressbar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pager).getVisibility());
        assertEquals("Recent Most liked Most viewed", titles());
        // Each cell reads likes/views; the first post in the recent tab has 12 likes and 40 views.
        assertEquals("12/40 0/7 5/0 30/25 0/0 8/61", counters(app.showTab(0), R.id.textTitle1, R.id.textTitle2));
    }

    @Test
    public void failedLoadShowsTheErrorToast() {
        app.stopServer();
        // The activity is built with Robolectric directly, and the test waits for the toast
        // instead of for posts.
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        Screens.waitFor("the error toast", () -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.errortoast), ShadowToast.getTextOfLatestToast());
        // On failure the progress bar stays and the pager stays hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressbar).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pager).getVisibility());
    }

    @Test
    public void mostLikedAndMostViewedTabsRankPostsWithACount() {
        app.startList();

        RecyclerView liked = app.showTab(1);
        // Most liked lists only the four posts with likes, leaving out those at 0, and hides the
        // second counter.
        assertEquals("30 12 8 5", counters(liked, R.id.textTitle1));
        assertEquals(View.INVISIBLE, liked.getChildAt(0).findViewById(R.id.textTitle2).getVisibility());
        // Most viewed likewise leaves out the two posts with 0 views.
        assertEquals("61 40 25 7", counters(app.showTab(2), R.id.textTitle1));
    }

    private String titles() {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < app.tabStrip().getChildCount(); i++) {
            titles.append(i > 0 ? " " : "").append(app.tabTitle(i).getText());
        }
        return titles.toString();
    }

    /** Each cell's counters, in adapter order, as "a/b" per cell. */
    static String counters(RecyclerView grid, int... ids) {
        StringBuilder cells = new StringBuilder();
        for (int position = 0; position < grid.getAdapter().getItemCount(); position++) {
            View cell = grid.findViewHolderForAdapterPosition(position).itemView;
            cells.append(position > 0 ? " " : "");
            for (int i = 0; i < ids.length; i++) {
                cells.append(i > 0 ? "/" : "").append(Screens.text(cell, ids[i]));
            }
        }
        return cells.toString();
    }
}
