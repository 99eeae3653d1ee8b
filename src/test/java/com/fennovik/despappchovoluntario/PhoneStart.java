/*
 * Runs the app under Robolectric as a manual walkthrough rather than a check. It launches the app,
 * grants any permission request, then feeds the SMS texts one at a time and prints the screen
 * after each. The printed screen is whichever activity was last launched, and it is replaced only
 * when the receiver starts a new one.
 */
package com.fennovik.despappchovoluntario;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start, not a test: Robolectric plays the phone. It launches the app as the launcher
 * does, delivers each text of the system property "sms" (one a line) as an SMS, launches the activity
 * that the app starts, and prints what the screen shows. It does the phone's part and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone's media: a 3 s siren.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity screen = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Robolectric queues the permission request as a started activity; the result is null when
        // nothing was asked.
        Intent asked = shadowOf(app).getNextStartedActivity();
        if (asked != null) {
            // The permission dialog: the user allows what the app asks for.
            String[] permissions = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            shadowOf(app).grantPermissions(permissions);
            System.out.println("Asked for " + String.join(", ", permissions) + ": allowed");
        }
        print("App opened", screen);
        // With the property unset the text is empty, so split yields one empty string and the loop
        // skips it; blank lines are skipped the same way.
        for (String text : System.getProperty("sms", "").split("\n")) {
            if (text.isEmpty()) {
                continue;
            }
            // Clearing toasts first means print shows only a toast raised by this SMS.
            ShadowToast.reset();
            app.sendBroadcast(Sms.received(text));
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            // When no activity was started, the previous screen is printed again as it was.
            if (started != null) {
                screen = launch(started);
            }
            print("SMS from " + Sms.SENDER + ": " + text, screen);
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so any activity the app starts can be
        // built; a class that is not an activity makes asSubclass throw.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static void print(String event, Activity screen) {
        StringBuilder out = new StringBuilder("\n== " + event + "\n");
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        // Each view is named by its resource entry name and reported only as shown or hidden;
        // INVISIBLE and GONE both print as hidden.
        for (int id : new int[]{R.id.imgLogo, R.id.imgBeacon, R.id.textEmergencyDetail, R.id.buttonRestart}) {
            View view = screen.findViewById(id);
            out.append(screen.getResources().getResourceEntryName(id)).append(": ")
                    .append(view.getVisibility() == View.VISIBLE ? "shown" : "hidden").append('\n');
        }
        out.append("detail text: ").append(((TextView) screen.findViewById(R.id.textEmergencyDetail)).getText()).append('\n');
        ListView list = screen.findViewById(R.id.listViewEmergencies);
        ListAdapter rows = list.getAdapter();
        out.append("emergencies: ").append(rows.getCount()).append('\n');
        for (int i = 0; i < rows.getCount(); i++) {
            // Builds a fresh row view for each position, with nothing to reuse, and reads its id,
            // title and subtitle texts.
            View row = rows.getView(i, null, list);
            out.append("  #").append(((TextView) row.findViewById(R.id.idRow)).getText())
                    .append("  ").append(((TextView) row.findViewById(R.id.titleRow)).getText())
                    .append("  ").append(((TextView) row.findViewById(R.id.subtitleRow)).getText()).append('\n');
        }
        System.out.print(out);
    }
}
