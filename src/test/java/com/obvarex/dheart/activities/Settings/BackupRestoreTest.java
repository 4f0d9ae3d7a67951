/*
 * Signs in a doctor with one saved exam, makes the encrypted restore copy and shares a backup from
 * settings, then deletes the exam and adds a patient. Opening the shared file resolves to the
 * splash, which leads through sign-in to two confirm dialogs; after the second, the process is
 * killed. The test stands in for the restart by draining started intents, re-running the
 * application's onCreate and signing in from the launcher. It then checks that the data is as it
 * was at backup time.
 */
package com.obvarex.dheart.activities.Settings;

import static com.obvarex.dheart.activities.Patients.PatientSteps.names;
import static com.obvarex.dheart.activities.Patients.PatientSteps.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.support.design.widget.BottomNavigationView;
import android.util.Base64;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Exams.SavedExams;
import com.obvarex.dheart.activities.Splash.SplashActivity;
import com.obvarex.dheart.managers.File.FileManager;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Exam;
import com.obvarex.dheart.utilities.CryptoUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Lets pending work show the dialog, confirms it with the positive button, and lets the work
     * that button starts run before the next step.
     */
    private static void answerOk() {
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void aSharedBackupOpenedWithTheAppBringsTheDataBackAfterTheRestart() throws Exception {
        Activity settings = AppSettingsTest.openSettings(host.signedInDoctor("anna@example.com"));
        Exam exam = SavedExams.exam(SavedExams.patient("Mario", "Bianchi"), 1);
        String uuid = RealmManager.loggedUserUuid();

        // the restore copy: the data file, encrypted with the user's key as text
        assertTrue(FileManager.makeRestoreCopyOfRealmForUserID(uuid));
        // The user's key comes from FileManager for this UUID and the signed-in password; Base64
        // without line breaks is the text form passed to decryptBytes.
        String key = Base64.encodeToString(FileManager.getKeyForUser(uuid, RealmManager.loggedUserPassword()), Base64.NO_WRAP);
        // Decrypting the restore copy must give back the data file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(settings.getFilesDir(), uuid + ".realm").toPath()),
                CryptoUtils.decryptBytes(key, Files.readAllBytes(FileManager.pathForRestoreRealmFile(uuid).toPath())));

        settings.findViewById(R.id.settings_backup).performClick();
        // The settings screen starts a chooser; the share intent it wraps is in its EXTRA_INTENT,
        // and the file's URI is in that intent's stream extra.
        Intent share = AppHost.nextIntent(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri backup = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("backup_" + uuid + ".dhb", backup.getLastPathSegment());

        // later the exam is deleted and another patient added; then the backup is opened with the app
        Realm realm = RealmManager.getRealmDataInstance();
        RealmManager.deleteExam(realm, RealmManager.getExamWithUUID(realm, exam.getUuid()));
        SavedExams.patient("Luca", "Neri");
        // Opens the backup as another app would: a view of the same URI and type, with read
        // permission granted.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(backup, share.getType())
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The manifest must route this view intent to the splash, not to another screen.
        assertEquals(SplashActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        Activity login = AppHost.next(Robolectric.buildActivity(SplashActivity.class, view).setup().get());
        Activity restoring = AppHost.signIn(login, "anna@example.com", "Password-123");
        answerOk(); // restore?
        answerOk(); // restored: re-open D-Heart
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // the restart: a new process, the app from its launcher
        while (shadowOf(restoring).getNextStartedActivity() != null) {
            // what the ended process had started
        }
        // Re-running onCreate stands in for a new process starting the application again.
        RuntimeEnvironment.getApplication().onCreate();
        Activity main = AppHost.signIn(AppHost.launchToLogin(), "anna@example.com", "Password-123");
        ((BottomNavigationView) main.findViewById(R.id.bottomBar)).setSelectedItemId(R.id.tab_exams);
        settle();
        // The deleted exam is back and Luca Neri, added after the backup, is gone: one patient in
        // all.
        assertEquals(Arrays.asList("Mario Bianchi"), names(main.findViewById(R.id.exams_list)));
        assertEquals(1, RealmManager.allPatientsForLoggedUser(RealmManager.getRealmDataInstance()).size());
    }
}
