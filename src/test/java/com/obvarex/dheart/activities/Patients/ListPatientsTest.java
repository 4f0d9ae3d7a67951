/*
 * Checks that the Patients tab starts empty, then lists patients stored afterward once the main
 * screen resumes, in the order they were stored, with the status mark shown for a patient holding
 * only names.
 */
package com.obvarex.dheart.activities.Patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListPatientsTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void thePatientsTabListsTheDoctorsPatients() throws Exception {
        Activity main = host.signedInDoctor("anna@example.com");
        RecyclerView list = PatientSteps.openPatientsTab(main);
        assertTrue(list.isShown());
        assertEquals(0, list.getAdapter().getItemCount());

        PatientSteps.stored(PatientSteps.named("Mario", "Bianchi"));
        PatientSteps.stored(PatientSteps.named("Luisa", "Verdi"));
        // Patients stored after the list was built appear only after the screen pauses and
        // resumes.
        PatientSteps.resume(main);
        assertEquals(Arrays.asList("Mario Bianchi", "Luisa Verdi"), PatientSteps.names(list));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.row_patient_status).getVisibility());
    }
}
