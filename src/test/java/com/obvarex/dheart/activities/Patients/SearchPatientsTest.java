/*
 * Signs in a doctor, stores two patients and drives the patients tab's search bar through one
 * activity and one list, so each step depends on the state the step before left. A typed query
 * filters the list on the keyboard's search action, the bar's first image button brings back the
 * whole list, and the second starts speech recognition. The recognizer's answer is fed back
 * through Robolectric's result delivery, its first match fills the field, and a second search
 * filters on it.
 */
package com.obvarex.dheart.activities.Patients;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchPatientsTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void patientsAreFoundByTypedAndBySpokenText() throws Exception {
        Activity main = host.signedInDoctor("anna@example.com");
        PatientSteps.stored(PatientSteps.named("Mario", "Bianchi"));
        PatientSteps.stored(PatientSteps.named("Luisa", "Verdi"));
        RecyclerView list = PatientSteps.openPatientsTab(main);
        android.view.View bar = main.findViewById(R.id.patient_search_bar);
        // The bar's only text field; the image buttons are taken in layout order, index 0
        // restoring the full list and index 1 asking for speech.
        EditText field = PatientSteps.views(bar, EditText.class).get(0);
        List<ImageView> buttons = PatientSteps.views(bar, ImageView.class);

        bar.performClick();
        field.setText("bian");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "bian" in lower case still finds Bianchi, and Verdi drops out.
        assertEquals(Collections.singletonList("Mario Bianchi"), PatientSteps.names(list));
        buttons.get(0).performClick();
        assertEquals(Arrays.asList("Mario Bianchi", "Luisa Verdi"), PatientSteps.names(list));

        buttons.get(1).performClick();
        ShadowActivity.IntentForResult speech = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        // Only the low 16 bits are compared, since the support library may put a fragment's index
        // in the upper bits of a request started from a fragment.
        assertEquals(666, speech.requestCode & 0xffff);
        // Two candidates ranked by confidence, 0.9 then 0.4; the field must take the first,
        // "Luisa", not "Louisa".
        Intent spoken = new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Luisa", "Louisa")))
                .putExtra(RecognizerIntent.EXTRA_CONFIDENCE_SCORES, new float[]{0.9f, 0.4f});
        shadowOf(main).receiveResult(speech.intent, Activity.RESULT_OK, spoken);
        assertEquals("Luisa", field.getText().toString());
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Collections.singletonList("Luisa Verdi"), PatientSteps.names(list));
    }
}
