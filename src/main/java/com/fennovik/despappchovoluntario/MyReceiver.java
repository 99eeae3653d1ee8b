/*
 * Reacts to incoming SMS broadcasts. Each message body that begins with the app's hashtag string
 * is parsed into an emergency code, a location and a date. The alert is then announced by a siren
 * at maximum music volume, stored as a row in the emergencies table and shown by restarting
 * MainActivity with alert extras. The music volume in use before the siren is kept in a field, and
 * onCompletion puts it back and releases the player when the siren ends. Bodies without the
 * hashtag are ignored.
 */
package com.fennovik.despappchovoluntario;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fennovik.despappchovoluntario.entities.ConnectionSQLiteHelper;
import com.fennovik.despappchovoluntario.utilities.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyReceiver extends BroadcastReceiver implements MediaPlayer.OnCompletionListener {

    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    private static final String TAG = "SmsBroadCastReceiver";
    /**
     * Set on every onReceive and read again in onCompletion to restore the volume.
     */
    private static AudioManager audioManager;
    /**
     * Holds the music stream volume from before it is raised to maximum; onCompletion writes this
     * value back.
     */
    int volume;
    String emergencyCode;
    String msg, phoneNo, hash, location;
    String date = "";
    String emergencyStatus;
    boolean sirenaOn = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Log.i(TAG, "Intentando Recibir: " +intent.getAction());

        if (SMS_RECEIVED.equals(intent.getAction()))
        {
            Log.i(TAG, "Mensaje Recibido");
            Bundle data = intent.getExtras();
            if (data != null)
            {
                Log.i(TAG, "Databundle disponible");
                // Each PDU is decoded and checked on its own. A body split over several PDUs is
                // therefore seen part by part, and every part that starts with the hashtag raises
                // its own alert.
                Object[] pdus = (Object[]) data.get("pdus");
                SmsMessage[] message = new SmsMessage[pdus.length];
                for (int i = 0; i < pdus.length; i++) {
                    String format = "";
                    // From Android M the two-argument createFromPdu takes the format string
                    // delivered with the broadcast; older releases use the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        format = data.getString("format");
                        message[i] = SmsMessage.createFromPdu((byte[]) pdus[i], format);
                    }
                    else
                    {
                        message[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    }
                    msg = message[i].getMessageBody();
                    Log.i(TAG, "Mensaje: "+msg);
                    phoneNo = message[i].getOriginatingAddress();
                    // Takes at most as many leading characters as the hashtag has, so a body
                    // shorter than the hashtag compares unequal instead of throwing.
                    hash = msg.substring(0, Math.min(msg.length(), context.getString(R.string.hastag).length()));
                    if (context.getString(R.string.hastag).equals(hash))
                    {
                        Log.i(TAG,"Hashtag validado - procede a configurar alerta");
                        final MediaPlayer mp = MediaPlayer.create(context, R.raw.sirena);
                        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                        int size = msg.length();
                        // Drops the hashtag and the one character after it, normally the
                        // separating space. Math.min keeps the start inside the body, so a body
                        // that is only the hashtag leaves msg empty.
                        msg = msg.substring(Math.min(context.getString(R.string.hastag).length()+1, size), size);
                        Log.i(TAG, "Mensaje sin Hashtag: "+msg);
                        // Message format: CODE location [date]
                        if(msg.indexOf(" ")>=0)
                            emergencyCode = msg.substring(0, msg.indexOf(" "));
                        else
                            emergencyCode = msg;
                        Log.i(TAG, "Codigo de la emergencia: "+emergencyCode);
                        // Example: msg "A1 Main St [t]" gives code "A1", location "Main St "
                        // (everything after the code's space up to the bracket, trailing space
                        // included) and date "t" (the text after "[" without the final character).
                        if(msg.indexOf("[")>=0)
                        {
                            Log.i(TAG, "Localización y fechas iniciados..");
                            // Math.min covers a bracket that comes before the end of the code. For
                            // "A1[t]" there is no space, so the whole text becomes the code, and
                            // the location is empty instead of a reversed range.
                            location = msg.substring(Math.min(emergencyCode.length()+1, msg.indexOf("[")), msg.indexOf("["));
                            date = msg.substring(msg.indexOf("[") + 1, msg.length() - 1);
                        }
                        else
                        {
                            Log.i(TAG, "Sin fecha reconocida. Reconfigurando...");
                            // Without a bracket the location is everything after the code and its
                            // space, so "A1 Main St" gives "Main St". With no space at all the
                            // location is empty. The date is then the current time formatted as
                            // dd/MM/yyyy HH:mm:ss.
                            location = msg.substring(Math.min(emergencyCode.length()+1, msg.length()));
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                            date = sdf.format(new Date());
                        }
                        Log.i(TAG, "Desplegando alerta sonora");
                        // Registering this receiver as the listener ties the volume restore and
                        // the player release to the end of the siren.
                        mp.setOnCompletionListener(this);
                        mp.start();
                        if(mp.isPlaying()) {
                            sirenaOn = true;
                            Log.i(TAG, "Sirena activa.");
                        }
                        Log.i(TAG, "Registro de alarma en base de datos interna");
                        ConnectionSQLiteHelper conn = new ConnectionSQLiteHelper(context, Utilities.DB_NAME, null, 1);
                        SQLiteDatabase db = conn.getWritableDatabase();
                        // The values are bound as parameters, so message text is never spliced
                        // into the SQL string.
                        db.execSQL("INSERT INTO emergencies (id, date, code, location) VALUES (null, ?, ?, ?)", new Object[]{date, emergencyCode, location});
                        db.close();
                        Intent alarmIntent = new Intent(context, MainActivity.class);
                        // NEW_TASK is needed to start an activity from a receiver's context.
                        // CLEAR_TASK replaces any task MainActivity already had, so the alert
                        // screen starts fresh.
                        alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // These extras use the keys that PanelFragment reads from its activity's
                        // intent: the detail text, alarm and vibration.
                        alarmIntent.putExtra("emergency_detail", "Detalle última emergencia:\n"+msg);
                        alarmIntent.putExtra("detailsVisibility", View.VISIBLE);
                        alarmIntent.putExtra("logoVisibility", View.GONE);
                        alarmIntent.putExtra("beaconVisibility", View.VISIBLE);
                        alarmIntent.putExtra("buttonVisibility", View.VISIBLE);
                        alarmIntent.putExtra("alarm", true);
                        alarmIntent.putExtra("vibration", true);
                        context.startActivity(alarmIntent);
                        Toast.makeText(context, "EMERGENCIA: "+msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,volume,0);
        mediaPlayer.release();
    }
}
