/*
 * Shows the main panel and turns it into an alert screen when the hosting activity's intent
 * carries extras. The detail text is filled in, the alarm flag decides which views are visible,
 * and a repeating vibration starts if requested. The restart button stops the vibration and
 * relaunches MainActivity in a cleared task with alarm and vibration set to false, which brings
 * the panel back to its logo view.
 */
package com.fennovik.despappchovoluntario;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovik.despappchovoluntario.entities.ConnectionSQLiteHelper;

import pl.droidsonroids.gif.GifImageView;

public class PanelFragment extends Fragment {

    /**
     * Static, so it outlives the fragment instance. When the intent has no extras, it keeps its
     * last value and viewEmergency is not called.
     */
    private static boolean alarm;

    private ConnectionSQLiteHelper conn;
    private SQLiteDatabase db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_panel, container, false);

        final Vibrator vibrator = (Vibrator) getActivity().getBaseContext().getSystemService(Context.VIBRATOR_SERVICE);

        Bundle data = getActivity().getIntent().getExtras();

        if (data != null) {
            ((TextView) view.findViewById(R.id.textEmergencyDetail)).setText(data.getString("emergency_detail"));

            // getBoolean returns false when the key is absent, so an intent without "alarm" gets
            // the idle view.
            alarm = data.getBoolean("alarm");

            viewEmergency(view);

            if (data.getBoolean("vibration")) {

                // Alternates 0 ms off with 1000 ms on, giving eight one-second pulses back to
                // back.
                long[] pattern = {0, 1000, 0, 1000, 0, 1000, 0, 1000, 0, 1000, 0, 1000, 0, 1000, 0, 1000};

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The on segments alternate between full strength 255 and 112. Repeat index 0
                    // loops the whole waveform until cancel is called.
                    int[] amplitudes = {0, 255, 0, 112, 0, 255, 0, 112, 0, 255, 0, 112, 0, 255, 0, 112};
                    if (vibrator.hasAmplitudeControl()) {
                        vibrator.vibrate(VibrationEffect.createWaveform(pattern, amplitudes, 0));
                    } else {
                        vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
                    }
                } else {
                    // Before Android O the legacy call repeats from index 1, the first on segment,
                    // and also runs until cancel.
                    vibrator.vibrate(pattern, 1);
                }
            }
        }

        Button buttonRestart = view.findViewById(R.id.buttonRestart);
        buttonRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The vibration repeats without end, so it has to be cancelled before leaving the
                // alert screen.
                vibrator.cancel();
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("alarm", false);
                intent.putExtra("vibration", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        return view;
    }

    public void viewEmergency(View view) {

        ImageView imgLogo = view.findViewById(R.id.imgLogo);
        GifImageView imgBeacon = view.findViewById(R.id.imgBeacon);
        TextView textEmergencyDetail = view.findViewById(R.id.textEmergencyDetail);

        Button buttonRestart = view.findViewById(R.id.buttonRestart);

        // When alarm is true, the beacon, the detail text and the restart button are shown and the
        // logo is hidden; when false, the reverse.
        imgBeacon.setVisibility(alarm ? View.VISIBLE : View.GONE);
        imgLogo.setVisibility(alarm ? View.GONE : View.VISIBLE);
        textEmergencyDetail.setVisibility(alarm ? View.VISIBLE : View.GONE);
        buttonRestart.setVisibility(alarm ? View.VISIBLE : View.GONE);
    }
}
