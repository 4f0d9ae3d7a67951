/*
 * A doctor records an ECG and opens the patient picker from the result screen. There the test
 * tries voice search, then creates a new patient and returns with it as the exam's patient.
 * PatientSteps stores the two starting patients, finds the search bar's child views and opens the
 * new-patient form after consent. It also delivers each screen's result back to the screen that
 * started it: the picker first, then the result screen.
 */
package com.obvarex.dheart.activities.ECG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Patients.PatientSteps;
import com.obvarex.dheart.managers.ECG.ECGManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PickNewPatientTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aPatientCreatedInThePickerBecomesTheNewEcgsPatient() throws Exception {
        Activity main = EcgSteps.signedInWithSensor(host, "anna@example.com", true);
        // Two patients are stored before the picker opens, so the voice search has a second name
        // to filter out.
        PatientSteps.stored(PatientSteps.named("Luisa", "Verdi"));
        PatientSteps.stored(PatientSteps.named("Paolo", "Neri"));
        Activity result = EcgSteps.result(EcgSteps.recording(EcgSteps.positioning(main)));
        result.findViewById(R.id.patient_row).performClick();
        // The result screen starts the picker for a result, with request code 842.
        assertEquals(842, shadowOf(result).getNextStartedActivityForResult().requestCode);
        Activity picker = AppHost.next(result);
        assertEquals(PatientPickerActivity.class, picker.getClass());

        // The picker's voice search: the spoken name fills its search bar and filters the list.
        View bar = picker.findViewById(R.id.patient_search_bar);
        // The bar's first EditText is its text field and its second ImageView starts speech input;
        // both indices depend on the order of the bar's child views.
        EditText field = PatientSteps.views(bar, EditText.class).get(0);
        // Clears the intents recorded so far, so the next one read is the speech request.
        shadowOf(picker).clearNextStartedActivities();
        PatientSteps.views(bar, ImageView.class).get(1).performClick();
        ShadowActivity.IntentForResult speech = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        // Plays the recognizer's answer: RESULT_OK with the single phrase Luisa.
        shadowOf(picker).receiveResult(speech.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList("Luisa"))));
        assertEquals("Luisa", field.getText().toString());
        // The editor's search action applies the filter: of the two stored patients, only Luisa
        // Verdi remains.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Collections.singletonList("Luisa Verdi"), PatientSteps.names(picker.findViewById(R.id.patients_list)));


        Activity details = PatientSteps.newPatientWithConsent(picker);
        // The new-patient form opened from the picker is started with pickPatient set to true.
        assertTrue(details.getIntent().getBooleanExtra("pickPatient", false));
        ((EditText) details.findViewById(R.id.patient_detail_firstname_field)).setText("Mario");
        ((EditText) details.findViewById(R.id.patient_detail_lastname_field)).setText("Bianchi");
        details.findViewById(R.id.patient_detail_complete_button).performClick();
        ((AlertDialog) PatientSteps.dialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Results travel back in order: from the form to the picker, then from the picker to the
        // result screen, which then shows Mario Bianchi.
        PatientSteps.returnTo(picker, details);
        PatientSteps.returnTo(result, picker);

        assertEquals("Mario Bianchi", ((TextView) result.findViewById(R.id.patient_field)).getText().toString());
        // The exam held by ECGManager carries the new patient too, compared through
        // fullnameWithMe(false).
        assertEquals("Mario Bianchi", ECGManager.sharedInstance().getCurrentExam().getPatient().fullnameWithMe(false));
    }
}
