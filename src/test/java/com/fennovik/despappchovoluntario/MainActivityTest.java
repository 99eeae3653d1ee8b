/*
 * Drives MainActivity through Robolectric in its two states: the panel at rest, and the alarm
 * raised by an emergency SMS. Some tests write rows straight into the database through the helper.
 * Others send an SMS broadcast so the app's receiver stores the emergency and starts the activity.
 * Each test then launches the intent that was started and inspects the panel views, the rows the
 * list adapter builds, and the shadow vibrator.
 */
package com.fennovik.despappchovoluntario;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.despappchovoluntario.entities.ConnectionSQLiteHelper;
import com.fennovik.despappchovoluntario.utilities.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

/** Jobs 1, 3, 4 and 5: MainActivity with its panel and its list of emergencies. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system vibrator, configured before an alarm and queried after it to see
     * whether vibration is running.
     */
    private final ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));

    /**
     * setup() runs the activity through create, start and resume, so the panel and the list are
     * ready when this returns.
     */
    private static Activity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * At rest only the logo is visible and the three alarm views are GONE; in alarm mode it is the
     * other way round.
     */
    private static void assertPanel(Activity screen, boolean alarm) {
        int alarmViews = alarm ? View.VISIBLE : View.GONE;
        assertEquals(alarm ? View.GONE : View.VISIBLE, screen.findViewById(R.id.imgLogo).getVisibility());
        assertEquals(alarmViews, screen.findViewById(R.id.imgBeacon).getVisibility());
        assertEquals(alarmViews, screen.findViewById(R.id.textEmergencyDetail).getVisibility());
        assertEquals(alarmViews, screen.findViewById(R.id.buttonRestart).getVisibility());
    }

    /**
     * Opens the helper at version 1 and inserts one row, leaving the id to the database.
     */
    private void store(String date, String code, String location) {
        SQLiteDatabase db = new ConnectionSQLiteHelper(app, Utilities.DB_NAME, null, 1).getWritableDatabase();
        db.execSQL("INSERT INTO emergencies (date, code, location) VALUES (?, ?, ?)", new Object[]{date, code, location});
        db.close();
    }

    /**
     * Asks the adapter for a fresh row view with none to reuse, and returns its id, title and
     * subtitle texts in that order.
     */
    private static String[] row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.listViewEmergencies);
        View row = list.getAdapter().getView(position, null, list);
        return new String[]{((TextView) row.findViewById(R.id.idRow)).getText().toString(),
                ((TextView) row.findViewById(R.id.titleRow)).getText().toString(),
                ((TextView) row.findViewById(R.id.subtitleRow)).getText().toString()};
    }

    @Test
    public void launcherOpensThePanelAtRestAndTheStoredEmergencies() {
        store("17/12/2026 10:00", "10-1", "Calle Mayor 5");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        Activity screen = launch(launcher);

        assertPanel(screen, false);
        assertEquals(1, ((ListView) screen.findViewById(R.id.listViewEmergencies)).getAdapter().getCount());
        // Robolectric turns requestPermissions into a started activity whose intent carries the
        // requested names, so the request is read from the started-activity queue.
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertArrayEquals(new String[]{Manifest.permission.RECEIVE_SMS},
                asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
    }

    @Test
    public void historyListsEveryEmergencyNewestFirst() {
        store("17/12/2026 10:00", "10-1", "Calle Mayor 5");
        store("17/12/2026 11:30", "10-4", "Plaza");

        Activity screen = launch(new Intent(app, MainActivity.class));

        assertArrayEquals(new String[]{"2", "10-4 | Plaza", "17/12/2026 11:30"}, row(screen, 0));
        assertArrayEquals(new String[]{"1", "10-1 | Calle Mayor 5", "17/12/2026 10:00"}, row(screen, 1));
    }

    private Activity alarm(boolean amplitudeControl) {
        // Any media source reports a 3000 ms duration, so the siren player can prepare under
        // Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        vibrator.setHasAmplitudeControl(amplitudeControl);
        app.sendBroadcast(Sms.received("#EMERGENCIA 10-1 Calle Mayor 5"));
        // Idling the main looper delivers the broadcast to the receiver before the activity it
        // started is taken from the queue.
        shadowOf(Looper.getMainLooper()).idle();
        return launch(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void alarmShowsTheEmergencyOnThePanelAndVibrates() {
        Activity screen = alarm(true);

        assertPanel(screen, true);
        assertEquals("Detalle última emergencia:\n10-1 Calle Mayor 5",
                ((TextView) screen.findViewById(R.id.textEmergencyDetail)).getText().toString());
        assertTrue(vibrator.isVibrating());
    }

    @Test
    public void alarmVibratesWithoutAmplitudeControl() {
        alarm(false);

        assertTrue(vibrator.isVibrating());
    }

    @Test
    public void restartStopsTheVibrationAndBringsThePanelBackToRest() {
        Activity screen = alarm(true);

        screen.findViewById(R.id.buttonRestart).performClick();

        assertFalse(vibrator.isVibrating());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // With a default of true, this passes only if the extra is present and false.
        assertFalse(restart.getBooleanExtra("alarm", true));
        assertPanel(launch(restart), false);
    }
}
