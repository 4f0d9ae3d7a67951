/*
 * Two checks on the patient details screen. In the first, the complete button validates the first
 * name, then the last name, one error at a time, and a form with names but no birthday raises a
 * dialog whose negative button keeps the screen open and saves nothing. The second builds the
 * screen directly and finds it finishing when the intent lacks a controller type, or has the
 * completed type but no patient.
 */
package com.obvarex.dheart.activities.Patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.utilities.Const;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PatientFormChecksTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void namesAreRequiredAndAFormWithoutBirthdayAsksBeforeSaving() throws Exception {
        Activity main = host.signedInDoctor("anna@example.com");
        PatientSteps.openPatientsTab(main);
        Activity details = PatientSteps.newPatientWithConsent(main);
        EditText first = details.findViewById(R.id.patient_detail_firstname_field);
        EditText last = details.findViewById(R.id.patient_detail_lastname_field);

        details.findViewById(R.id.patient_detail_complete_button).performClick();
        // With both names empty only the first name gets an error; the last name is checked once
        // the first passes.
        assertEquals(details.getString(R.string.error_missing_first_name), first.getError().toString());
        assertNull(last.getError());
        first.setText("Mario");
        details.findViewById(R.id.patient_detail_complete_button).performClick();
        assertNull(first.getError());
        assertEquals(details.getString(R.string.error_missing_last_name), last.getError().toString());

        last.setText("Bianchi");
        details.findViewById(R.id.patient_detail_complete_button).performClick();
        AlertDialog incomplete = (AlertDialog) PatientSteps.dialog();
        assertEquals(details.getString(R.string.form_not_complete), ((TextView) incomplete.findViewById(R.id.alertTitle)).getText().toString());
        // The negative button dismisses the dialog without saving or leaving the screen.
        incomplete.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        PatientSteps.settle();
        assertFalse(incomplete.isShowing());
        assertFalse(details.isFinishing());
        // No patient was saved for the signed-in doctor.
        assertEquals(0, RealmManager.allPatientsForLoggedUser(RealmManager.getRealmDataInstance()).size());
    }

    @Test
    public void detailsOpenedWithoutATypeOrAPatientCloseAtOnce() throws Exception {
        Intent noType = new Intent(RuntimeEnvironment.getApplication(), PatientDetailsActivity.class);
        assertTrue(Robolectric.buildActivity(PatientDetailsActivity.class, noType).setup().get().isFinishing());
        // Copies the first intent and adds only the completed type, so the screen gets a type but
        // no patient.
        Intent noPatient = new Intent(noType).putExtra("controllerType", Const.PatientDetailsControllerType.TYPE_COMPLETED.value);
        assertTrue(Robolectric.buildActivity(PatientDetailsActivity.class, noPatient).setup().get().isFinishing());
    }
}
