/*
 * Robolectric tests of the toolbar menu on both screens and of when ads and analytics events
 * happen. Events are counted with Screens.logged under the Ads and Analytics tags, after
 * Screens.idle lets delayed work run. Interstitial counts are checked after each step, so a test
 * shows the exact step at which an ad appears.
 */
package com.obbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbevan.Activities.DetailActivity;
import com.obbevan.Activities.ListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuAndAdsTest {

    private static final String SHOWN = "AdMob interstitial shown: ";

    @Rule
    public final Screens app = new Screens();

    @Test
    public void menuSharesRatesListsAppsTogglesNotificationsAndShowsThePrivacyPolicy() {
        ListActivity activity = app.startList();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Five items: share, rate, more apps, notifications and privacy.
        assertEquals(5, menu.size());

        menu.performIdentifierAction(R.id.action_share, 0);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.obbevan", share.getStringExtra(Intent.EXTRA_TEXT));
        menu.performIdentifierAction(R.id.action_rate, 0);
        assertEquals("market://details?id=com.obbevan", shadowOf(activity).getNextStartedActivity().getDataString());
        menu.performIdentifierAction(R.id.action_more, 0);
        assertEquals("market://search?q=pub:Obbevan", shadowOf(activity).getNextStartedActivity().getDataString());

        // The notifications item toggles: the first press turns alerts on, the second turns them
        // off.
        menu.performIdentifierAction(R.id.action_nots, 0);
        assertEquals(activity.getString(R.string.nots_alert_on), ShadowToast.getTextOfLatestToast());
        menu.performIdentifierAction(R.id.action_nots, 0);
        assertEquals(activity.getString(R.string.nots_alert_off), ShadowToast.getTextOfLatestToast());

        menu.performIdentifierAction(R.id.action_privacy, 0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.privacy_policy_text), dialog.getContentView().getText().toString());
        // Positive only closes the dialog; negative opens the policy URL and logs one analytics
        // event.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        menu.performIdentifierAction(R.id.action_privacy, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(1, Screens.logged("Analytics", "category=app exit, action=click, label=clicks en policy detail"));
        assertEquals(activity.getString(R.string.privacy_policy_url), shadowOf(activity).getNextStartedActivity().getDataString());

        DetailActivity detail = app.open(0, 0);
        assertEquals(5, ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().size());
    }

    @Test
    public void everyThirdReturnFromTheDetailScreenShowsAnInterstitial() {
        ListActivity activity = app.startList();
        assertEquals("Ad", Screens.text(activity.getWindow().getDecorView(), R.id.adView));
        // The first and second returns show nothing; the third shows the AdMob interstitial once.
        for (int i = 1; i <= 3; i++) {
            app.open(0, 0);
            app.back();
            Screens.idle(300);
            assertEquals(i == 3 ? 1 : 0, Screens.logged("Ads", SHOWN + "admob-interstitial"));
        }
        // After 4 seconds the start interstitial has shown once. The list screen was logged four
        // times, at start and on each of the three returns, and the detail screen three times.
        Screens.idle(4000);
        assertEquals(1, Screens.logged("Ads", SHOWN + "admob-start-interstitial"));
        assertEquals(4, Screens.logged("Analytics", "screen=Screen-LISTACTIVITY"));
        assertEquals(3, Screens.logged("Analytics", "screen=Screen-DetailActivity"));
    }

    @Test
    public void everyFourthLoadedPhotoShowsAnInterstitial() {
        app.startList();
        DetailActivity detail = app.open(0, 0);
        // Pages 0, 1 and 2 make three loaded photos and no interstitial; page 3 is the fourth and
        // shows one.
        app.photoPage(1);
        detail.findViewById(R.id.right).performClick();
        app.photoPage(2);
        Screens.idle(300);
        // With no unit name after the prefix, the count of zero covers every interstitial.
        assertEquals(0, Screens.logged("Ads", SHOWN));

        detail.findViewById(R.id.right).performClick();
        app.photoPage(3);
        Screens.idle(300);
        assertEquals(1, Screens.logged("Ads", SHOWN + "admob-interstitial"));
    }
}
