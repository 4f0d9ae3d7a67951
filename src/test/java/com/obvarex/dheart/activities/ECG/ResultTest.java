/*
 * Follows a doctor through two recordings on the result screen. The first is discarded through the
 * confirm dialog and leaves no exam for the logged user. The second is charted, measured, given a
 * patient through the picker screen and a symptom from a list, and then saved. Saving is checked
 * on the stored exam in the data realm and on the archive screen that replaces the result screen.
 * The patient created up front is the only one in the realm, so the picker lists just him.
 */
package com.obvarex.dheart.activities.ECG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.itextpdf.text.pdf.PdfReader;
import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.managers.ECG.ECGManager;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Exam;
import com.obvarex.dheart.model.realm.models.Patient;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aDoctorDiscardsOneRecordingAndSavesTheNextForHerPatient() throws Exception {
        // Marco is created in the doctor's data realm before any screen needs him.
        Activity main = EcgSteps.signedInWithSensor(host, "anna@example.com", true);
        Realm realm = RealmManager.getRealmDataInstance();
        Patient marco = RealmManager.createPatientWithData(realm, new JSONObject().put("first_name", "Marco")
                .put("last_name", "Bianchi").put("gender", 0).put("birthday", 315532800000L));

        // Discarded: nothing kept.
        Activity result = EcgSteps.result(EcgSteps.recording(EcgSteps.positioning(main)));
        // Discarding asks for confirmation first; only the positive button of the latest dialog
        // goes ahead.
        shadowOf(result).clickMenuItem(R.id.discard_exam);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        EcgSteps.run(result::isFinishing);
        EcgSteps.gone(result);
        // A count of zero proves the discarded recording was never stored.
        assertEquals(0, RealmManager.allExamsForLoggedUser(realm).size());

        final Activity shown = EcgSteps.result(EcgSteps.recording(EcgSteps.positioning(main)));
        // The shared ECGManager's current exam is now the second recording, the one this screen
        // shows.
        final Exam exam = ECGManager.sharedInstance().getCurrentExam();
        // The 8 leads charted, and the measures of the sensor's 75 BPM (RR 800 ms).
        EcgSteps.run(() -> exam.getRR() != 0 && shown.findViewById(R.id.chart_image).isShown());
        LineChart chart = shown.findViewById(R.id.chart1);
        assertEquals(8, chart.getData().getDataSets().size());
        // Lead 0 has one chart entry per stored sample, so the chart holds the whole recording.
        assertEquals(exam.getECGDatas().size(), chart.getData().getDataSetByIndex(0).getEntryCount());
        // At 75 beats a minute, beats are 60000 / 75 = 800 ms apart; the 24 ms and 2 BPM
        // tolerances allow for measuring over a finite number of beats.
        assertEquals(800, exam.getRR(), 24);
        assertEquals(75, exam.getBPM(), 2);
        assertEquals(exam.getRR() + " ms", ((TextView) shown.findViewById(R.id.rr_field)).getText().toString());

        // Her patient from the picker, a symptom from the list.
        assertEquals(shown.getString(R.string.no_patient_selected_result), ((TextView) shown.findViewById(R.id.patient_field)).getText().toString());
        shown.findViewById(R.id.patient_row).performClick();
        // The picker's intent is kept so its result can be delivered against it below.
        Intent pick = AppHost.nextIntent(shown);
        Activity picker = EcgSteps.open(pick);
        RecyclerView list = picker.findViewById(R.id.patients_list);
        // Marco is the only patient, so the wait is for his single row to be bound.
        AppHost.waitFor(() -> list.getChildCount() == 1);
        AppHost.tap(list, list.getChildAt(0));
        assertTrue(picker.isFinishing());
        shadowOf(shown).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Marco Bianchi", ((TextView) shown.findViewById(R.id.patient_field)).getText().toString());
        shown.findViewById(R.id.symptoms_field).performClick();
        // Position 4 of the symptom list is stored as the value 3, as asserted after saving.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);

        // Saved: stored with its patient, its PDF made (12 s: one page), the screen reopened on the archive.
        shadowOf(shown).clickMenuItem(R.id.save);
        Activity archive = EcgSteps.next(shown);
        assertEquals(exam.getUuid(), archive.getIntent().getStringExtra(ECGResultActivity.INTENT_FOR_ARCHIVE));
        Exam stored = RealmManager.getExamWithUUID(realm, exam.getUuid());
        assertEquals(marco.getUuid(), stored.getPatient().getUuid());
        assertEquals(3, stored.getSymptoms());
        // PdfReader opens the written file, so this also proves the PDF was created at the stored
        // path.
        assertEquals(1, new PdfReader(stored.pathForPDF().getPath()).getNumberOfPages());
        assertTrue(archive.findViewById(R.id.exam_detail_archive_container).isShown());
        realm.close();
    }
}
