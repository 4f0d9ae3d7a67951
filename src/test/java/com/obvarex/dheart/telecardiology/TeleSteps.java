package com.obvarex.dheart.telecardiology;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.ECG.ECGResultActivity;
import com.obvarex.dheart.activities.Exams.SavedExams;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Exam;
import com.obvarex.dheart.model.realm.models.Patient;
import com.obvarex.dheart.model.realm.models.SingleECGData;
import com.obvarex.dheart.services.MyFirebaseMessagingService;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import io.realm.RealmList;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * What the telecardiology tests share: a signed-in doctor with a saved exam opened from the exams
 * list, taps, what the screen shows, and the reporting service's side (its data, the reading
 * cardiologist's request, the pushes the platform delivers).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TeleSteps {

    static final String EMAIL = "anna@example.com";

    @Rule
    public final AppHost host = new AppHost();

    /** A patient complete for telecardiology (birthday in seconds, risk levels as the pickers store them). */
    static JSONObject completePatient() throws Exception {
        return new JSONObject().put("first_name", "Mario").put("last_name", "Bianchi").put("gender", 0)
                .put("birthday", 315532800L).put("height", 175).put("weight", 72).put("smoking", 1)
                .put("pressure", 2).put("diabete", 1).put("bloodLipids", 1).put("infractions", 1)
                .put("cardiacDiseasesString", "2");
    }

    /** The doctor, who bought the given credits, signed in on the main screen. */
    MainScreen signIn(int credits) throws Exception {
        host.signUp(EMAIL, "Password-123");
        host.serverUser(EMAIL, AppHost.doctorData(), credits);
        return new MainScreen(AppHost.signIn(AppHost.launchToLogin(), EMAIL, "Password-123"));
    }

    /** Signs in, saves an exam of the given patient and opens it from the exams list. */
    ECGResultActivity openSavedExam(int credits, JSONObject patient) throws Exception {
        MainScreen main = signIn(credits);
        saveExam(patient);
        return main.openExam();
    }

    /** A 10 s ECG of the patient, saved as ECGManager and the result screen save a recording. */
    static Exam saveExam(JSONObject patientData) throws Exception {
        Patient patient = RealmManager.createPatientWithData(RealmManager.getRealmDataInstance(), patientData);
        RealmList<SingleECGData> samples = SavedExams.samples(2500);
        Exam exam = new Exam();
        exam.setTelecardiologyColor(Color.WHITE);
        exam.setDoubleSpeed(false);
        RealmManager.saveECGDatasToRealm(samples, 75, exam, "DH-000123");
        exam.setPatient(patient);
        exam.setSymptoms(3);
        exam.setBasal(false);
        exam.snapshotPatientInside();
        RealmManager.saveExam(exam);
        return exam;
    }

    static final class MainScreen {
        final Activity activity;

        MainScreen(Activity activity) {
            this.activity = activity;
        }

        BottomNavigationView bottomBar() {
            return (BottomNavigationView) activity.findViewById(R.id.bottomBar);
        }

        /** Opens the exams tab; returns the first exam's row. */
        View showExams() throws Exception {
            bottomBar().setSelectedItemId(R.id.tab_exams);
            AppHost.waitFor(() -> examRow(0) != null);
            return examRow(0);
        }

        /** Opens the exams tab and taps the first exam. */
        ECGResultActivity openExam() throws Exception {
            showExams();
            while (shadowOf(activity).getNextStartedActivity() != null) {
                // what the main screen started before (e.g. the Bluetooth request) is not this job's
            }
            AppHost.tap((ViewGroup) activity.findViewById(R.id.exams_list), examRow(0));
            final ECGResultActivity result = (ECGResultActivity) AppHost.next(activity);
            AppHost.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return !shows(result, R.string.open_exam_popup);
            });
            return result;
        }

        View examRow(int position) {
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.exams_list);
            return list == null ? null : list.getChildAt(position);
        }
    }

    /** Taps "request a reading" and, asked to go on without triage exams, answers OK. */
    static void requestReading(ECGResultActivity result) throws Exception {
        result.findViewById(R.id.get_medical_button).performClick();
        answer(R.string.tele_no_triage_title, DialogInterface.BUTTON_POSITIVE);
    }

    /** Presses a button of the alert dialog with the given title, which must be showing. */
    static void answer(int title, int button) throws Exception {
        AppHost.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && RuntimeEnvironment.getApplication().getString(title)
                    .contentEquals(shadowOf(dialog).getTitle());
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    /** Whether the screen (with its HUDs) shows the text. */
    static boolean shows(Activity activity, int text) {
        return shows(activity.getWindow().getDecorView(), activity.getString(text));
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    static Exam exam(ECGResultActivity result) {
        return RealmManager.getExamWithUUID(RealmManager.getRealmDataInstance(), result.getIntent().getStringExtra(ECGResultActivity.INTENT_FOR_ARCHIVE));
    }

    /** One of the server's data files, e.g. serverData("tokens", token). */
    JSONObject serverData(String kind, String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(serverFile(kind, name).toPath()), StandardCharsets.UTF_8));
    }

    File serverFile(String kind, String name) {
        return new File(host.folder, "server/" + kind + "/" + name + ".json");
    }

    /** A server on the loopback address that answers every request with this status and body. */
    static HttpServer answering(int status, String contentType, String body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", contentType);
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        return server;
    }

    /** The reading cardiologist files the reading of an exam with the reporting service. */
    static void fileReading(String examId, int classification, String reading) throws Exception {
        String body = new JSONObject().put("exam", examId).put("classification", classification).put("reading", reading).toString();
        Request request = new Request.Builder().url(serverUrl() + "/cardiocalm/reading")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        new OkHttpClient().newCall(request).execute().close();
    }

    /**
     * What the platform does with the pushes queued for this install: starts the app's messaging
     * service with each message's data. Returns how many there were.
     */
    static int deliverPushes() throws Exception {
        String token = URLEncoder.encode(FirebaseInstanceId.getInstance().getToken(), "UTF-8");
        Request request = new Request.Builder().url(serverUrl() + "/push/messages?token=" + token).build();
        JSONArray messages = new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            Intent push = new Intent("com.google.firebase.MESSAGING_EVENT");
            JSONObject data = messages.getJSONObject(i);
            for (java.util.Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                push.putExtra(key, data.getString(key));
            }
            Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, i + 1);
        }
        return messages.length();
    }

    private static String serverUrl() {
        return RuntimeEnvironment.getApplication().getString(R.string.server_url);
    }
}
