/*
 * Renders each Emergency as a list row with three text views: the id, the code and location joined
 * by " | ", and the date. The same list is passed to ArrayAdapter and also kept in a field. Count,
 * item and id lookups go through ArrayAdapter, while getView reads the field directly.
 */
package com.fennovik.despappchovoluntario.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennovik.despappchovoluntario.R;
import com.fennovik.despappchovoluntario.entities.Emergency;

import java.util.ArrayList;

public class ListViewEmergencyAdapter extends ArrayAdapter<Emergency> {

    private ArrayList<Emergency> emergencies;
    private Context context;
    private int viewResourceId;

    public ListViewEmergencyAdapter(Context context, int viewResourceId, ArrayList<Emergency> emergencies) {
        super(context, viewResourceId, emergencies);
        // This is the same list object that ArrayAdapter received, so positions used in getView
        // line up with getCount.
        this.emergencies = emergencies;
        this.context = context;
        this.viewResourceId = viewResourceId;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Emergency getItem(int i) {
        return super.getItem(i);
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ListHolder listHolder = null;
        Emergency emergency = emergencies.get(position);

        // For a non-null item a new row is inflated on every call, without reusing convertView,
        // and a ListHolder collects its three text views.
        if (emergency != null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(viewResourceId, null);
            listHolder = new ListHolder();

            listHolder.idRow = row.findViewById(R.id.idRow);
            listHolder.titleRow = row.findViewById(R.id.titleRow);
            listHolder.subtitleRow = row.findViewById(R.id.subtitleRow);
        } else {
            listHolder = (ListHolder) row.getTag();
        }

        listHolder.idRow.setText(String.valueOf(emergency.getId()));
        // For code "A1" and location "Main St", the title reads "A1 | Main St".
        listHolder.titleRow.setText(emergency.getCode() + " | " + emergency.getLocation());
        listHolder.subtitleRow.setText(emergency.getDate());
        return row;
    }

    /**
     * Holds a row's three text views so they are looked up once for each inflated row.
     */
    class ListHolder {
        public TextView idRow;
        public TextView titleRow;
        public TextView subtitleRow;
    }
}
