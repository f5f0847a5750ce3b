package com.obbevan;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obbevan.Activities.ListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start here, where Robolectric is its host: it launches ListActivity as Android does,
 * runs the main looper until the posts arrive, and prints what the screen shows. The server must
 * be running (start.sh starts it). Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        Screens screen = new Screens();
        screen.list = Robolectric.buildActivity(ListActivity.class).setup();
        View progressbar = screen.list.get().findViewById(R.id.progressbar);
        Screens.waitFor("the posts", () -> progressbar.getVisibility() != View.VISIBLE || ShadowToast.getLatestToast() != null);
        if (progressbar.getVisibility() == View.VISIBLE) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }

        StringBuilder tabs = new StringBuilder("Tabs:");
        for (int i = 0; i < screen.tabStrip().getChildCount(); i++) {
            tabs.append(i > 0 ? " |" : "").append(' ').append(screen.tabTitle(i).getText());
        }
        System.out.println(tabs);
        System.out.println("Shown tab: " + screen.tabTitle(0).getText());
        RecyclerView grid = screen.showTab(0);
        for (int position = 0; position < grid.getAdapter().getItemCount(); position++) {
            View cell = grid.findViewHolderForAdapterPosition(position).itemView;
            System.out.println("  likes " + Screens.text(cell, R.id.textTitle1) + ", views " + Screens.text(cell, R.id.textTitle2)
                    + ", image " + ReflectionHelpers.getField(cell.findViewById(R.id.imageThumb), "mUrl"));
        }
    }
}
