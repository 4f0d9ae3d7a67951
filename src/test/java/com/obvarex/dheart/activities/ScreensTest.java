package com.obvarex.dheart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Authentication.AgreementActivity;
import com.obvarex.dheart.activities.Authentication.ForgotPasswordActivity;
import com.obvarex.dheart.activities.Authentication.LoginActivity;
import com.obvarex.dheart.activities.Authentication.NewPasswordActivity;
import com.obvarex.dheart.activities.Authentication.ProductTour.ProductTourActivity;
import com.obvarex.dheart.activities.Authentication.RegisterUserActivity;
import com.obvarex.dheart.activities.Authentication.SignUpConfirmActivity;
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
import com.obvarex.dheart.activities.Navigation.MainNavigationActivity;
import com.obvarex.dheart.activities.Patients.CardiacDiseasesPicker.CardiacDiseasesPickerActivity;
import com.obvarex.dheart.activities.Patients.PatientDetailsActivity;
import com.obvarex.dheart.activities.Settings.ApplicationSettingsActivity;
import com.obvarex.dheart.activities.Settings.FAQ.FAQActivity;
import com.obvarex.dheart.activities.Settings.FAQ.SlideshowActivity;
import com.obvarex.dheart.activities.Settings.SettingsActivity;
import com.obvarex.dheart.activities.Splash.SplashActivity;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Device;
import com.obvarex.dheart.model.realm.models.Exam;
import com.obvarex.dheart.model.realm.models.Patient;
import com.obvarex.dheart.utilities.Const;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import io.realm.Realm;

/** Every screen of the manifest, opened with the intent its caller in the app sends, shows its content. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppHost host;
    private Application app;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start(folder.getRoot());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void screensBeforeSignInOpenFromTheirCallers() throws Exception {
        // The launcher: without the permissions yet, the splash asks for them and waits.
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        assertEquals(200, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertFalse(splash.isFinishing());

        open(null, -1, new Intent(app, ProductTourActivity.class), R.id.pager);
        Intent login = new Intent(app, LoginActivity.class).putExtra(Intent.EXTRA_EMAIL, "anna@example.com")
                .putExtra("EXTRA_PASSWORD", "Password-123").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals("anna@example.com", ((EditText) open(null, -1, login, R.id.email).findViewById(R.id.email)).getText().toString());
        open(null, -1, new Intent(app, TermsConditionActivity.class).putExtra("terms_type", 0), R.id.terms_text);
        Intent register = new Intent(app, RegisterUserActivity.class);
        for (String key : Arrays.asList("TERMS_REGISTRATION_READ", "TERMS_REGISTRATION_MARKETING", "TERMS_REGISTRATION_THIRDS",
                "TERMS_REGISTRATION_TELEMEDICO_READ", "TERMS_REGISTRATION_TELEMEDICO_THIRDS")) {
            register.putExtra(key, true);
        }
        open(null, -1, register, R.id.register_email);
        open(LoginActivity.class, 10, new Intent(app, SignUpConfirmActivity.class).putExtra("source", "signup")
                .putExtra("name", "anna@example.com"), R.id.confirm_code);
        open(LoginActivity.class, 3, new Intent(app, ForgotPasswordActivity.class).putExtra("destination", "a***@example.com")
                .putExtra("deliveryMed", "EMAIL"), R.id.forgot_code);
        open(LoginActivity.class, 6, new Intent(app, NewPasswordActivity.class), R.id.new_password);
    }

    @Test
    public void screensOfASignedInDoctorOpenFromTheirCallers() throws Exception {
        check(host.signedInDoctor("anna@example.com"), R.id.bottomBar);
        open(null, -1, new Intent(app, TypeOfUserPickerActivity.class), R.id.prof_button);
        open(null, -1, new Intent(app, PatientDetailsActivity.class).putExtra("userUUID", RealmManager.loggedUserUuid())
                .putExtra("controllerType", Const.PatientDetailsControllerType.TYPE_COMPLETE_SELF.value), R.id.complete_self_account_container);
        open(null, -1, new Intent(app, SettingsActivity.class), R.id.email_value_textview);
        open(null, -1, new Intent(app, ApplicationSettingsActivity.class), R.id.speed_value);
        open(null, -1, new Intent(app, FAQActivity.class), R.id.faq_list);
        // FAQActivity sends FAQListAdapter.faqSectionRowPages(1) = {0, 0, 1}.
        open(null, -1, new Intent(app, SlideshowActivity.class).putExtra("faq_section", 0).putExtra("faq_row", 0)
                .putExtra("faq_pages", 1), R.id.pager);
        open(null, -1, new Intent(app, AgreementActivity.class), R.id.agreement_registration_row);
        open(null, -1, new Intent(app, PeripheralSearchActivity.class), R.id.searching_container);
        open(null, -1, new Intent(app, PositioningTutorialActivity.class).putExtra("camera", 99), R.id.pager);
        open(null, -1, new Intent(app, PositioningElectrodesActivity.class).putExtra("camera", 99), R.id.camera_next_button);
        open(PositioningElectrodesActivity.class, 100, new Intent(app, EvaluationSampleActivity.class)
                .putExtra("EVALUATION_SAMPLE_MAN", true), R.id.evaluation_image_0);
        open(null, -1, new Intent(app, RecordECGActivity.class), R.id.record_ecg_button);

        Device sensor = new Device();
        sensor.setName("D-Heart 0042");
        sensor.setAddress("D4:48:0A:1E:00:2A");
        RealmManager.saveDevice(sensor);
        open(null, -1, new Intent(app, SensorDetailActivity.class), R.id.sensor_image);

        Realm realm = RealmManager.getRealmDataInstance();
        Patient patient = RealmManager.createPatientWithData(realm, new JSONObject().put("first_name", "Marco")
                .put("last_name", "Bianchi").put("gender", 0).put("birthday", 315532800000L));
        RealmManager.createExamWithData(new JSONObject().put("dateExam", System.currentTimeMillis()), patient);
        Exam exam = RealmManager.allExamsForLoggedUser(realm).get(0);
        open(null, -1, new Intent(app, PatientDetailsActivity.class).putExtra("controllerType",
                Const.PatientDetailsControllerType.TYPE_COMPLETED.value).putExtra("patientUUID", patient.getUuid()), R.id.personal_data_container);
        open(null, -1, new Intent(app, PatientDetailsActivity.class).putExtra("controllerType",
                Const.PatientDetailsControllerType.TYPE_NEW.value).putExtra("pickPatient", false), R.id.personal_data_container);
        open(PatientDetailsActivity.class, 9627, new Intent(app, TermsConditionActivity.class).putExtra("terms_type", 2), R.id.terms_text);
        open(PatientDetailsActivity.class, 18, new Intent(app, CardiacDiseasesPickerActivity.class)
                .putIntegerArrayListExtra("ALREADY_SELECTED_DISEASES", new ArrayList<Integer>()), R.id.cardiac_disease_list);
        open(null, -1, new Intent(app, ECGResultActivity.class).putExtra("EXAM_FROM_ARCHIVE", exam.getUuid()), R.id.patient_field);
        open(ECGResultActivity.class, 842, new Intent(app, PatientPickerActivity.class), R.id.patient_fragment_container);
        open(ECGResultActivity.class, 777, new Intent(app, CompletePatientForTeleActivity.class).putExtra("examUUID", exam.getUuid()), R.id.birthday_field);
        // ECGResultActivity opens the viewer once the exam's PDF is on disk.
        Document pdf = new Document();
        PdfWriter.getInstance(pdf, new FileOutputStream(exam.pathForPDF()));
        pdf.open();
        pdf.add(new Paragraph("ECG"));
        pdf.close();
        open(null, -1, new Intent(app, PDFViewerActivity.class).putExtra("examUUID", exam.getUuid()), R.id.pdfView);
        realm.close();
    }

    /** Opens the screen as its caller does (for a result when requestCode >= 0) and checks that its key view shows. */
    private Activity open(Class<? extends Activity> caller, int requestCode, Intent intent, int keyView) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(AppHost.activityClass(intent), intent);
        if (requestCode >= 0) {
            shadowOf(controller.get()).setCallingActivity(new ComponentName(app, caller));
        }
        return check(controller.setup().get(), keyView);
    }

    private static Activity check(Activity activity, int keyView) {
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity + " finished", activity.isFinishing());
        View view = activity.findViewById(keyView);
        assertNotNull(activity + " lacks its key view", view);
        assertTrue(activity + " does not show its key view", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        return activity;
    }
}
