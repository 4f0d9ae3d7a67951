/*
 * Takes a doctor through completing the patient data a telecardiology request needs. TeleSteps
 * opens a saved exam whose patient has zero height, weight and risk fields and no cardiac
 * diseases. The medical button starts CompletePatientForTeleActivity for a result; the test builds
 * that activity from the started intent and fills it. The disease field starts a picker the same
 * way. Each result is passed back by hand with receiveResult, first from the picker to the form
 * and then from the form to the result screen.
 */
package com.obvarex.dheart.telecardiology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.ECG.CompletePatientForTeleActivity;
import com.obvarex.dheart.activities.ECG.ECGResultActivity;
import com.obvarex.dheart.activities.Patients.CardiacDiseasesPicker.CardiacDiseasesPickerActivity;
import com.obvarex.dheart.model.realm.models.Exam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class CompletePatientTest extends TeleSteps {

    @Test
    public void missingPatientDataIsAskedForAndTheRequestGoesOn() throws Exception {
        ECGResultActivity result = openSavedExam(0, completePatient().put("height", 0).put("weight", 0)
                .put("smoking", 0).put("pressure", 0).put("diabete", 0).put("bloodLipids", 0).put("infractions", 0)
                .put("cardiacDiseasesString", ""));

        result.findViewById(R.id.get_medical_button).performClick();
        IntentForResult started = shadowOf(result).getNextStartedActivityForResult();
        // The result screen starts the form with request code 777.
        assertEquals(777, started.requestCode);
        Activity form = Robolectric.buildActivity(CompletePatientForTeleActivity.class, started.intent).setup().get();

        ((EditText) form.findViewById(R.id.complete_patient_tele_height_level)).setText("168");
        ((EditText) form.findViewById(R.id.complete_patient_tele_weight_level)).setText("64");
        for (int field : new int[]{R.id.complete_patient_tele_smoke_level, R.id.complete_patient_tele_blood_pressure,
                R.id.complete_patient_tele_diabete_level, R.id.complete_patient_tele_blood_lipids, R.id.complete_patient_tele_infractions}) {
            // Each of these fields opens a list dialog; clicking position 1 picks its second
            // option.
            form.findViewById(field).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        }
        form.findViewById(R.id.complete_patient_tele_cardiac_disease).performClick();
        IntentForResult pickerIntent = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(0x12, pickerIntent.requestCode);
        Activity picker = Robolectric.buildActivity(CardiacDiseasesPickerActivity.class, pickerIntent.intent).setup().get();
        ViewGroup diseases = (ViewGroup) picker.findViewById(R.id.cardiac_disease_list);
        // Picks the disease at child index 2; the exam later stores it as "2".
        AppHost.tap(diseases, diseases.getChildAt(2));
        // Pressing back ends the picker, which leaves the result code and intent that the form
        // receives next.
        picker.onBackPressed();
        shadowOf(form).receiveResult(pickerIntent.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        form.findViewById(R.id.complete_patient_tele_button).performClick();

        // Pressing save finishes the form; its result is then handed to the result screen.
        assertTrue(form.isFinishing());
        shadowOf(result).receiveResult(started.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        Exam exam = exam(result);
        // The exam now holds the entered height and the chosen disease, and counts as complete.
        assertTrue(exam.isCompleteForTelecardiology());
        assertEquals(168, exam.getPatientHeight());
        assertEquals("2", exam.getPatientCardiacDiseases());
        // back on the result screen the request goes on, up to the token (this doctor has no credit)
        answer(R.string.tele_no_triage_title, DialogInterface.BUTTON_POSITIVE);
        answer(R.string.open_ecommerce_title, DialogInterface.BUTTON_NEGATIVE);
    }
}
