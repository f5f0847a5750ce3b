/*
 * Handles the shared options-menu items. action dispatches on the item id: it can share the app's
 * store link, open the store page for rating, open the developer's app list, toggle push
 * notifications, or show a privacy-policy dialog. Ids outside these five do nothing.
 */
package com.obbevan.Utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.Toast;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbevan.Application.App;
import com.obbevan.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class Settings {

    public static void action(final Activity activity, MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == R.id.action_share) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // The subject names the app; the text below carries the Play Store link built from the
            // package name.
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out " + activity.getString(R.string.app_name) + " in Google Play!");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
            activity.startActivity(Intent.createChooser(sendIntent, "Share via"));
        } else if (id == R.id.action_rate) {
            // The market_url string is a format pattern; the package name fills its placeholder.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(activity.getString(R.string.market_url), activity.getPackageName()))));
        } else if (id == R.id.action_more) {
            // Same pattern as the rating item, but filled with the developer string instead of the
            // package name.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(activity.getString(R.string.market_dev), activity.getString(R.string.developer)))));
        } else if (id == R.id.action_nots) {
            // getTags answers asynchronously, so the toggle happens later in the callback, not
            // before action returns.
            OneSignal.getTags(new OneSignal.GetTagsHandler() {
                @Override
                public void tagsAvailable(JSONObject tags) {
                    // Any tag set at all is taken to mean "subscribed": the user is unsubscribed
                    // and the "broadcast" tag is removed. A null tag set means the user is
                    // subscribed and tagged "broadcast" = "yes", so each menu tap flips the state.
                    if (tags != null) {
                        OneSignal.setSubscription(false);
                        OneSignal.deleteTag("broadcast");
                        Toast.makeText(activity, activity.getString(R.string.nots_alert_off), Toast.LENGTH_LONG).show();
                    } else {
                        OneSignal.setSubscription(true);
                        OneSignal.sendTag("broadcast", "yes");
                        Toast.makeText(activity, activity.getString(R.string.nots_alert_on), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else if (id == R.id.action_privacy) {
            // The positive button just closes the dialog; the negative button logs an analytics
            // event and then opens the policy URL in a browser.
            new AlertDialogWrapper.Builder(activity)
                    .setTitle(R.string.menu_privacy)
                    .setMessage(R.string.privacy_policy_text)
                    .setPositiveButton(R.string.privacy_policy_agree, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.privacy_policy_action, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The cast requires the activity's Application to be an App instance.
                            Tracker t = ((App) activity.getApplication()).getDefaultTracker();
                            t.send(new HitBuilders.EventBuilder().setCategory("app exit").setAction("click").setLabel("clicks en policy detail").build());
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            String url = activity.getString(R.string.privacy_policy_url);
                            browserIntent.setData(Uri.parse(url));
                            activity.startActivity(browserIntent);
                        }
                    })
                    .show();
        }
    }

}
