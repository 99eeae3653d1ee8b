/*
 * Sends SMS broadcasts and checks what the app's receiver does with them: which rows reach the
 * emergencies table, whether MainActivity is started with the alarm and vibration extras, and how
 * the siren and the music volume behave. Texts carrying the "#EMERGENCIA" hashtag raise an
 * emergency; one without it is ignored.
 */
package com.fennovik.despappchovoluntario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import com.fennovik.despappchovoluntario.entities.ConnectionSQLiteHelper;
import com.fennovik.despappchovoluntario.utilities.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** Job 2: an SMS broadcast reaches MyReceiver through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    /**
     * Set by the create listener to the last MediaPlayer made, and left null when no player is
     * created.
     */
    private MediaPlayer siren;

    @Before
    public void phoneWithMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> siren = player);
        // Music volume starts at 3 so the tests can see it raised to the maximum and then put
        // back.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
    }

    private Cursor receive(String text) {
        app.sendBroadcast(Sms.received(text));
        // The main looper must be idled for the broadcast to reach the receiver before the table
        // is queried.
        shadowOf(Looper.getMainLooper()).idle();
        return new ConnectionSQLiteHelper(app, Utilities.DB_NAME, null, 1).getReadableDatabase()
                .rawQuery("SELECT code, location, date FROM emergencies", null);
    }

    @Test
    public void emergencySmsIsStoredSoundsTheSirenAndOpensTheAlarm() {
        Cursor rows = receive("#EMERGENCIA 10-1 Calle Mayor 5 [17/12/2026 10:00]");

        assertTrue(rows.moveToNext());
        assertEquals("10-1", rows.getString(0));
        // Worked example: "10-1 Calle Mayor 5 [17/12/2026 10:00]" splits into code "10-1",
        // location "Calle Mayor 5 " with its trailing space, and the date inside the brackets.
        assertEquals("Calle Mayor 5 ", rows.getString(1));
        assertEquals("17/12/2026 10:00", rows.getString(2));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("alarm", false));
        assertTrue(started.getBooleanExtra("vibration", false));

        assertTrue(siren.isPlaying());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Four seconds outlast the 3 s clip, after which the siren has stopped and the volume is
        // back at 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(siren.isPlaying());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void emergencyWithoutDateTakesTheCurrentTime() throws Exception {
        Cursor rows = receive("#EMERGENCIA 10-2 Plaza");

        assertTrue(rows.moveToNext());
        assertEquals("10-2", rows.getString(0));
        Date stored = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(rows.getString(2));
        // Without a bracketed date, the stored value parses as dd/MM/yyyy HH:mm:ss and must lie
        // within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - stored.getTime()) < 60_000);
    }

    @Test
    public void hashtagAloneStillRaisesTheEmergency() {
        Cursor rows = receive("#EMERGENCIA");

        assertTrue(rows.moveToNext());
        // With nothing after the hashtag, the code is stored as an empty string.
        assertEquals("", rows.getString(0));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smsWithoutHashtagIsLeftAlone() {
        Cursor rows = receive("EMERGENCIA 10-1 Calle Mayor 5");

        assertFalse(rows.moveToNext());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(siren);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
