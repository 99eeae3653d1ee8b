/*
 * Builds the emergency history screen by opening the app's SQLite database through
 * ConnectionSQLiteHelper. It reads every row of the emergencies table, turns each row into an
 * Emergency and hands the list to ListViewEmergencyAdapter for display. The rows are the ones
 * MyReceiver inserts when an alert SMS arrives.
 */
package com.fennovik.despappchovoluntario;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennovik.despappchovoluntario.adapters.ListViewEmergencyAdapter;
import com.fennovik.despappchovoluntario.entities.ConnectionSQLiteHelper;
import com.fennovik.despappchovoluntario.entities.Emergency;
import com.fennovik.despappchovoluntario.utilities.Utilities;

import java.util.ArrayList;

public class EmergenciesFragment extends Fragment {

    ConnectionSQLiteHelper conn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_emergencies, container, false);

        conn = new ConnectionSQLiteHelper(getContext(), Utilities.DB_NAME, null, 1);

        SQLiteDatabase db = conn.getReadableDatabase();

        // The highest id comes first, so the most recently inserted alert is listed at the top. An
        // empty table gives an empty list and an empty ListView.
        Cursor cursorEmergencies = db.rawQuery("SELECT * FROM emergencies ORDER BY id DESC", null);

        ArrayList<Emergency> emergencies = new ArrayList<>();

        while (cursorEmergencies.moveToNext()) {
            // Columns are read by position 0 to 3 rather than by name, so the argument order of
            // the Emergency constructor must match the table's column order.
            Emergency emergency = new Emergency(cursorEmergencies.getInt(0), cursorEmergencies.getString(1), cursorEmergencies.getString(2), cursorEmergencies.getString(3));

            Log.i("Datos", emergency.getDate() + " " + emergency.getCode() + " " + emergency.getLocation());

            emergencies.add(emergency);
        }

        ListView listViewEmergencies = view.findViewById(R.id.listViewEmergencies);

        ListViewEmergencyAdapter listViewEmergencyAdapter = new ListViewEmergencyAdapter(getActivity(), R.layout.layout_listview, emergencies);

        listViewEmergencies.setAdapter(listViewEmergencyAdapter);

        // Closing here is possible because every row has already been copied into the ArrayList
        // that the adapter holds.
        cursorEmergencies.close();
        db.close();

        return view;
    }
}
