package com.obvarex.dheart.activities.BluetoothLE.PeripheralList;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.obvarex.dheart.activities.Exams.PatientSearchRecyclerItemClickListener;

/**
 * Turns taps and long presses over RecyclerView rows into callbacks with the row's adapter
 * position, as the patient search list does. Used by the peripheral list, the exam list and the FAQ.
 */
public class RecyclerItemClickListener extends PatientSearchRecyclerItemClickListener {

    public RecyclerItemClickListener(Context context, RecyclerView recyclerView, OnItemClickListener listener) {
        super(context, recyclerView, listener);
    }
}
