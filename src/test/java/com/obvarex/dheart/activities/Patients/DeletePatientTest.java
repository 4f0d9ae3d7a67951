/*
 * Stores two patients with one exam each, deletes the first by long press and a confirming dialog,
 * and checks that only the second patient is listed and only her exam remains.
 */
package com.obvarex.dheart.activities.Patients;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Patient;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class DeletePatientTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aLongPressedPatientIsDeletedWithHerExams() throws Exception {
        Activity main = host.signedInDoctor("anna@example.com");
        Patient mario = PatientSteps.stored(PatientSteps.named("Mario", "Bianchi"));
        Patient luisa = PatientSteps.stored(PatientSteps.named("Luisa", "Verdi"));
        // One exam per patient, so an exam left over from the deleted patient would raise the
        // count checked below.
        RealmManager.createExamWithData(new JSONObject().put(RealmManager.EXAM_DATE, 1500000000L), mario);
        RealmManager.createExamWithData(new JSONObject().put(RealmManager.EXAM_DATE, 1500000100L), luisa);
        RecyclerView list = PatientSteps.openPatientsTab(main);

        // The first row is the first patient stored, since the list keeps storage order.
        PatientSteps.longPress(list, list.getChildAt(0));
        ((AlertDialog) PatientSteps.dialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        PatientSteps.settle();

        assertEquals(Collections.singletonList("Luisa Verdi"), PatientSteps.names(list));
        Realm realm = RealmManager.getRealmDataInstance();
        assertEquals(1, RealmManager.allExamsForLoggedUser(realm).size());
        // The single exam left belongs to the patient who was kept.
        assertEquals(luisa.getUuid(), RealmManager.allExamsForLoggedUser(realm).first().getPatient().getUuid());
    }
}
