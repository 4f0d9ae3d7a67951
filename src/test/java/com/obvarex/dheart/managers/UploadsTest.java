/*
 * Checks that queued exam files and positioning photos reach the server only on Wi-Fi, leave the
 * device once sent, and stay on disk when the server cannot be reached. The AppHost rule supplies
 * a signed-in doctor and a server that writes what it receives under host.folder/server, and
 * received lists those files. examAndPhoto queues one exam with its statistics file and one photo.
 * resume on the main activity starts each upload attempt. Sending happens off the test thread, so
 * results are polled with AppHost.waitFor.
 */
package com.obvarex.dheart.managers;

import static com.obvarex.dheart.activities.Patients.PatientSteps.resume;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.activities.Exams.SavedExams;
import com.obvarex.dheart.managers.File.FileManager;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Exam;
import com.obvarex.dheart.model.realm.models.Patient;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Point;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UploadsTest {

    @Rule
    public final AppHost host = new AppHost();

    private File[] received(String kind) {
        File[] files = new File(host.folder, "server/" + kind).listFiles();
        // listFiles returns null while the folder does not exist yet; an empty array keeps the
        // length checks working before anything arrives.
        return files == null ? new File[0] : files;
    }

    /** A saved exam (with its statistics file) and a positioning photo, as the ECG screens leave them for upload. */
    private static void examAndPhoto(Patient patient) {
        SavedExams.exam(patient, 0);
        Bitmap photo = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 160, 140));
        // The photo goes into the upload folder tagged with the doctor's email and two points. Its
        // stored bytes are compared later with what the server got.
        FileManager.savePositioningPhotoForUpload(photo, "anna@example.com", new Point[]{new Point(10, 20), new Point(30, 40)});
    }

    @Test
    public void examStatisticsAndPhotosGoToTheServerOnWifiAndStayWhenItFails() throws Exception {
        Activity main = host.signedInDoctor("anna@example.com");
        Patient mario = SavedExams.patient("Mario", "Bianchi");
        examAndPhoto(mario);
        Exam exam = RealmManager.allExamsForLoggedUser(RealmManager.getRealmDataInstance()).first();
        // Read before any upload, because the folder is emptied once the photo has been sent.
        byte[] photo = Files.readAllBytes(FileManager.pathForPositioningPhotoUploadFolder().listFiles()[0].toPath());

        // on mobile data nothing is sent
        resume(main);
        assertEquals(0, received("anonymous").length);
        // The exam is still queued, as the single file in the exam upload folder.
        assertEquals(1, FileManager.pathForExamUpload().listFiles().length);

        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        // Reporting a connected Wi-Fi network is what lets the next resume send.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        resume(main);
        AppHost.waitFor(() -> FileManager.pathForPositioningPhotoUploadFolder().listFiles().length == 0);
        assertEquals(0, FileManager.pathForExamUpload().listFiles().length);
        // The exam arrives in the anonymous folder as JSON whose ecg object carries the exam's
        // uuid.
        JSONObject sent = new JSONObject(new String(Files.readAllBytes(received("anonymous")[0].toPath()), "UTF-8"));
        assertEquals(exam.getUuid(), sent.getJSONObject("ecg").getString("uuid"));
        // Photos are filed on the server under the logged user's uuid.
        File[] photos = received("photos/" + RealmManager.loggedUserUuid());
        assertEquals(1, photos.length);
        assertArrayEquals(photo, Files.readAllBytes(photos[0].toPath()));

        // the server out of reach: the files stay for the next time
        examAndPhoto(mario);
        // Stopping the host cuts off the server. Clearing the log first means the wait below
        // matches only a message from this attempt.
        host.stop();
        ShadowLog.clear();
        resume(main);
        AppHost.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("exam Not uploaded. Aborting.")));
        assertEquals(1, FileManager.pathForExamUpload().listFiles().length);
        assertEquals(1, FileManager.pathForPositioningPhotoUploadFolder().listFiles().length);
        // The server still holds only the first exam.
        assertEquals(1, received("anonymous").length);
    }

    @Test
    public void withSeveralExamsPendingThePhotoIsSentOnce() throws Exception {
        Activity main = host.signedInDoctor("anna@example.com");
        Patient mario = SavedExams.patient("Mario", "Bianchi");
        examAndPhoto(mario);
        // A second exam for the same patient, with no second photo queued.
        SavedExams.exam(mario, 1);
        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));

        resume(main);
        AppHost.waitFor(() -> FileManager.pathForExamUpload().listFiles().length == 0
                && FileManager.pathForPositioningPhotoUploadFolder().listFiles().length == 0);
        // The folders can empty before every request has landed. The extra second gives a repeated
        // photo time to show up, so the count of one below means something.
        Thread.sleep(1000); // time for a second sending of the photo to arrive
        assertEquals(2, received("anonymous").length);
        assertEquals(1, received("photos/" + RealmManager.loggedUserUuid()).length);
    }
}
