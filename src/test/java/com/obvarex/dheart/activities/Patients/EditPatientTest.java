/*
 * Opens a stored patient who has names and most health data but no weight, smoking level or
 * medications, fills those three in and completes. It then checks the values on the patient, that
 * the list row's status mark is hidden, and that reopening shows the completed title and the
 * filled fields.
 */
package com.obvarex.dheart.activities.Patients;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Patient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditPatientTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void missingHealthDataIsCompletedThenShownAsComplete() throws Exception {
        Activity main = host.signedInDoctor("anna@example.com");
        Patient patient = PatientSteps.stored(PatientSteps.named("Mario", "Bianchi")
                .put(RealmManager.PATIENT_BIRTHDAY, 315532800L).put(RealmManager.PATIENT_HEIGHT, 175)
                .put(RealmManager.PATIENT_PRESSURE, 2).put(RealmManager.PATIENT_DIABETE, 1)
                .put(RealmManager.PATIENT_BLOOD_LIPIDS, 1).put(RealmManager.PATIENT_INFRACTIONS, 1)
                .put(RealmManager.PATIENT_CARDIAC_DISEASES, "3"));
        RecyclerView list = PatientSteps.openPatientsTab(main);
        PatientSteps.tap(list, list.getChildAt(0));
        Activity details = AppHost.next(main);
        // A patient missing health fields opens with the title that asks to complete the profile.
        assertEquals(details.getString(R.string.complete_patient_profile), details.getTitle().toString());

        ((EditText) details.findViewById(R.id.weight_level)).setText("80");
        ((EditText) details.findViewById(R.id.medications)).setText("Aspirin");
        details.findViewById(R.id.smoke_level).performClick();
        ((AlertDialog) PatientSteps.dialog()).getListView().performItemClick(null, 2, 2);
        details.findViewById(R.id.patient_detail_complete_button).performClick();
        PatientSteps.returnTo(main, details);

        assertEquals(80, patient.getWeight());
        assertEquals(2, patient.getSmokingLevel());
        assertEquals("Aspirin", patient.getMedications());
        // The height set when the patient was stored survives the edit.
        assertEquals(175, patient.getHeight());
        // With every field filled, the row's status mark is gone, unlike a names-only patient in
        // ListPatientsTest.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.row_patient_status).getVisibility());
        PatientSteps.tap(list, list.getChildAt(0));
        // Opening again starts a new details screen, so the title and fields are rebuilt from the
        // stored patient.
        details = AppHost.next(main);
        assertEquals(details.getString(R.string.patient_details_complete_title), details.getTitle().toString());
        assertEquals("80", ((EditText) details.findViewById(R.id.weight_level)).getText().toString());
        assertEquals(details.getString(R.string.smoke_level_picker_2), ((EditText) details.findViewById(R.id.smoke_level)).getText().toString());
    }
}
