/*
 * Opens a stored patient's cardiac-disease picker from the details screen and checks that the
 * chosen indexes travel back into the patient. The picker receives the stored selection as an
 * extra, the test taps two rows and backs out, and the details screen shows the count before
 * completion saves it.
 */
package com.obvarex.dheart.activities.Patients;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Patients.CardiacDiseasesPicker.CardiacDiseasesPickerActivity;
import com.obvarex.dheart.model.realm.models.Patient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CardiacDiseasesTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void chosenDiseasesAreStoredInThePatient() throws Exception {
        Activity main = host.signedInDoctor("anna@example.com");
        // The stored string "0" reaches the picker as the list [0] in ALREADY_SELECTED_DISEASES.
        Patient patient = PatientSteps.stored(PatientSteps.named("Mario", "Bianchi").put("cardiacDiseasesString", "0"));
        RecyclerView list = PatientSteps.openPatientsTab(main);
        PatientSteps.tap(list, list.getChildAt(0));
        Activity details = AppHost.next(main);
        details.findViewById(R.id.cardiac_disease).performClick();
        Activity picker = AppHost.next(details);
        assertEquals(CardiacDiseasesPickerActivity.class, picker.getClass());
        assertEquals(Arrays.asList(0), picker.getIntent().getIntegerArrayListExtra("ALREADY_SELECTED_DISEASES"));

        RecyclerView diseases = picker.findViewById(R.id.cardiac_disease_list);
        // Runs layout so the picker's rows exist before they are tapped.
        PatientSteps.settle();
        PatientSteps.tap(diseases, diseases.getChildAt(2));
        PatientSteps.tap(diseases, diseases.getChildAt(5));
        // Backing out finishes the picker, and returnTo then hands its result to the details
        // screen.
        picker.onBackPressed();
        PatientSteps.returnTo(details, picker);
        assertEquals(details.getString(R.string.cardiac_count_plural, 2),
                ((EditText) details.findViewById(R.id.cardiac_disease)).getText().toString());
        details.findViewById(R.id.patient_detail_complete_button).performClick();
        PatientSteps.returnTo(main, details);

        // The patient object fetched earlier shows the saved list, rows 2 and 5 in tap order.
        assertEquals(Arrays.asList(2, 5), patient.getCardiacDiseases());
    }
}
