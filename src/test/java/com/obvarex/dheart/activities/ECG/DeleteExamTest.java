/*
 * Checks that deleting a saved exam from its archive screen first asks for confirmation. The
 * negative button only dismisses the dialog and leaves the screen open. The positive button
 * finishes the screen and removes both the exam's Realm record and its PDF file. EcgSteps records
 * and saves a patient's exam to reach the archive screen, whose intent carries the exam's UUID.
 */
package com.obvarex.dheart.activities.ECG;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Exam;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class DeleteExamTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aSavedExamIsDeletedAfterConfirmation() throws Exception {
        final Activity archive = EcgSteps.archive(EcgSteps.signedInWithSensor(host, "paola@example.com", false));
        String uuid = archive.getIntent().getStringExtra(ECGResultActivity.INTENT_FOR_ARCHIVE);
        Realm realm = RealmManager.getRealmDataInstance();
        // The PDF path is read before deletion: after the confirmed delete the lookup returns
        // null, so the path could no longer be taken from the exam.
        File pdf = RealmManager.getExamWithUUID(realm, uuid).pathForPDF();

        archive.findViewById(R.id.delete_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // run keeps the looper clock moving while it polls, until the dismissed dialog is no
        // longer showing.
        EcgSteps.run(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(archive.isFinishing());

        archive.findViewById(R.id.delete_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Same polling, here until the confirmed delete finishes the archive screen; only then are
        // the record and file checked.
        EcgSteps.run(archive::isFinishing);
        assertNull(RealmManager.getExamWithUUID(realm, uuid));
        assertFalse(pdf.exists());
        realm.close();
    }
}
