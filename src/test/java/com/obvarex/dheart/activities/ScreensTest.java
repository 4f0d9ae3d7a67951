package com.obvarex.dheart.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Authentication.AgreementActivity;
import com.obvarex.dheart.activities.Authentication.TermsConditionActivity;
import com.obvarex.dheart.activities.Authentication.TypeOfUserPickerActivity;
import com.obvarex.dheart.activities.BluetoothLE.PeripheralList.PeripheralSearchActivity;
import com.obvarex.dheart.activities.BluetoothLE.SensorDetailActivity;
import com.obvarex.dheart.activities.ECG.CompletePatientForTeleActivity;
import com.obvarex.dheart.activities.ECG.ECGResultActivity;
import com.obvarex.dheart.activities.ECG.PatientPickerActivity;
import com.obvarex.dheart.activities.ECG.Positioning.EvaluationSampleActivity;
import com.obvarex.dheart.activities.ECG.Positioning.PositioningElectrodesActivity;
import com.obvarex.dheart.activities.ECG.Positioning.PositioningTutorialActivity;
import com.obvarex.dheart.activities.ECG.RecordECGActivity;
import com.obvarex.dheart.activities.Exams.PDFViewerActivity;
import com.obvarex.dheart.activities.Patients.CardiacDiseasesPicker.CardiacDiseasesPickerActivity;
import com.obvarex.dheart.activities.Patients.PatientDetailsActivity;
import com.obvarex.dheart.activities.Settings.ApplicationSettingsActivity;
import com.obvarex.dheart.activities.Settings.FAQ.FAQActivity;
import com.obvarex.dheart.activities.Settings.FAQ.SlideshowActivity;
import com.obvarex.dheart.activities.Settings.SettingsActivity;
import com.obvarex.dheart.managers.ECG.ECGManager;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Exam;
import com.obvarex.dheart.model.realm.models.Patient;
import com.obvarex.dheart.sensor.SensorStandIn;
import com.obvarex.dheart.utilities.Const;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import io.realm.Realm;

/**
 * Every screen of the manifest, opened with the intent its caller in the app sends, shows its content: here the
 * screens of a signed-in doctor, in ScreensBeforeSignInTest those before sign-in (a JVM of their own, as the
 * managers are statics bound to the first application).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void screensOfASignedInDoctorOpenFromTheirCallers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The activity the signed-in helper returns is checked like the others, with the bottom
        // bar as its key view.
        check(host.signedInDoctor("anna@example.com"), R.id.bottomBar);
        open(null, -1, new Intent(app, TypeOfUserPickerActivity.class), R.id.prof_button);
        // The self-completion form is keyed to the signed-in user's UUID taken from RealmManager.
        open(null, -1, new Intent(app, PatientDetailsActivity.class).putExtra("userUUID", RealmManager.loggedUserUuid())
                .putExtra("controllerType", Const.PatientDetailsControllerType.TYPE_COMPLETE_SELF.value), R.id.complete_self_account_container);
        open(null, -1, new Intent(app, SettingsActivity.class), R.id.email_value_textview);
        open(null, -1, new Intent(app, ApplicationSettingsActivity.class), R.id.speed_value);
        open(null, -1, new Intent(app, FAQActivity.class), R.id.faq_list);
        // FAQActivity sends FAQListAdapter.faqSectionRowPages(1) = {0, 0, 1}.
        open(null, -1, new Intent(app, SlideshowActivity.class).putExtra("faq_section", 0).putExtra("faq_row", 0)
                .putExtra("faq_pages", 1), R.id.pager);
        open(null, -1, new Intent(app, AgreementActivity.class), R.id.agreement_registration_row);
        // A phone with Bluetooth LE, on, and the sensor in range: the search lists it.
        SensorStandIn.install(app);
        open(null, -1, new Intent(app, PeripheralSearchActivity.class), R.id.peripheral_list);
        // Connected as a tap on its row does; from then on the user has a paired, connected sensor.
        ECGManager.sharedInstance().tryConnectPeripheral(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SensorStandIn.ADDRESS));
        // Advances the main looper by one second so that work the connect call queued on it runs
        // before isConnected is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ECGManager.sharedInstance().isConnected());
        open(null, -1, new Intent(app, SensorDetailActivity.class), R.id.sensor_image);
        open(null, -1, new Intent(app, PositioningTutorialActivity.class).putExtra("camera", 99), R.id.pager);
        open(null, -1, new Intent(app, PositioningElectrodesActivity.class).putExtra("camera", 99), R.id.camera_next_button);
        // Opened for a result from the electrodes screen, as that screen starts the sample
        // evaluation.
        open(PositioningElectrodesActivity.class, 100, new Intent(app, EvaluationSampleActivity.class)
                .putExtra("EVALUATION_SAMPLE_MAN", true), R.id.evaluation_image_0);
        ECGManager.sharedInstance().initializeECG(); // as the positioning's last step does before opening the recording
        open(null, -1, new Intent(app, RecordECGActivity.class), R.id.record_ecg_button);

        // One Realm instance is held for creating the patient and is closed only at the end, after
        // the last screen that reads the patient and exam has been checked.
        Realm realm = RealmManager.getRealmDataInstance();
        // A minimal patient: names, gender and birthday given as JSON fields.
        Patient patient = RealmManager.createPatientWithData(realm, new JSONObject().put("first_name", "Marco")
                .put("last_name", "Bianchi").put("gender", 0).put("birthday", 315532800000L));
        // An exam as the recording makes it (ECGManager.initializeECG) and the result screen saves it.
        Exam exam = new Exam();
        // The exam is linked to the patient before it is saved, so the result and tele screens can
        // reach that patient from the exam's UUID.
        exam.setTelecardiologyColor(Color.WHITE);
        exam.setDoubleSpeed(false);
        exam.setPatient(patient);
        exam.setBasal(true);
        RealmManager.saveExam(exam);
        // The same details screen in two modes: a completed patient found by UUID, and a new blank
        // one with pickPatient off.
        open(null, -1, new Intent(app, PatientDetailsActivity.class).putExtra("controllerType",
                Const.PatientDetailsControllerType.TYPE_COMPLETED.value).putExtra("patientUUID", patient.getUuid()), R.id.personal_data_container);
        open(null, -1, new Intent(app, PatientDetailsActivity.class).putExtra("controllerType",
                Const.PatientDetailsControllerType.TYPE_NEW.value).putExtra("pickPatient", false), R.id.personal_data_container);
        // Both pickers are opened for a result from the details screen, matching the callers that
        // collect their answers.
        open(PatientDetailsActivity.class, TermsConditionActivity.TERMS_REQUEST_CODE, new Intent(app, TermsConditionActivity.class).putExtra("terms_type", 2), R.id.terms_text);
        open(PatientDetailsActivity.class, 18, new Intent(app, CardiacDiseasesPickerActivity.class)
                .putIntegerArrayListExtra("ALREADY_SELECTED_DISEASES", new ArrayList<Integer>()), R.id.cardiac_disease_list);
        // The result screen looks the exam up by the UUID of the exam just saved.
        open(null, -1, new Intent(app, ECGResultActivity.class).putExtra("EXAM_FROM_ARCHIVE", exam.getUuid()), R.id.patient_field);
        open(ECGResultActivity.class, 842, new Intent(app, PatientPickerActivity.class), R.id.patients_list);
        open(ECGResultActivity.class, 777, new Intent(app, CompletePatientForTeleActivity.class).putExtra("examUUID", exam.getUuid()), R.id.birthday_field);
        // ECGResultActivity opens the viewer once the exam's PDF is on disk.
        Document pdf = new Document();
        // A one-paragraph PDF is written at the exam's own PDF path, so the viewer finds a file to
        // render.
        PdfWriter.getInstance(pdf, new FileOutputStream(exam.pathForPDF()));
        pdf.open();
        pdf.add(new Paragraph("ECG"));
        pdf.close();
        open(null, -1, new Intent(app, PDFViewerActivity.class).putExtra("examUUID", exam.getUuid()), R.id.pdfView);
        realm.close();
    }

    /** Opens the screen as its caller does (for a result when requestCode >= 0) and checks that its key view shows. */
    static Activity open(Class<? extends Activity> caller, int requestCode, Intent intent, int keyView) throws Exception {
        // AppHost.activityClass picks the class to build from the intent, so each intent names its
        // screen only once.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(AppHost.activityClass(intent), intent);
        // A negative code means a plain start: no calling activity is set, and caller may then be
        // null. The code's value is used for nothing else.
        if (requestCode >= 0) {
            // Set on the shadow before setup, so the screen already sees its caller when it is
            // created.
            shadowOf(controller.get()).setCallingActivity(new ComponentName(RuntimeEnvironment.getApplication(), caller));
        }
        return check(controller.setup().get(), keyView);
    }

    static Activity check(Activity activity, int keyView) {
        // Runs what the screen posted to the main looper during setup, which may finish it or
        // change its views.
        shadowOf(Looper.getMainLooper()).idle();
        // A screen that rejects its intent would finish itself, which this catches before the view
        // lookup.
        assertFalse(activity + " finished", activity.isFinishing());
        View view = activity.findViewById(keyView);
        assertNotNull(activity + " lacks its key view", view);
        // Being in the hierarchy is not enough: the view must be shown and have a nonzero width
        // and height after layout.
        assertTrue(activity + " does not show its key view", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        return activity;
    }
}
