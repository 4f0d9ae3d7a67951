/*
 * Callback for taps and long presses on a list row, given the row's view and its adapter position.
 */
package com.obvarex.dheart.activities.Patients.CardiacDiseasesPicker;

import android.view.View;

interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
