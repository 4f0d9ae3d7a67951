/*
 * Checks that an archived exam's PDF leaves the result screen unchanged by both routes. The print
 * button hands the same bytes to the print shadow under a fixed file name. The share menu item
 * starts a chooser around an ACTION_SEND of type application/pdf, whose stream is a content URI of
 * the app's file provider. The PDF bytes are read once from the stored exam and serve as the
 * reference for both comparisons.
 */
package com.obvarex.dheart.activities.ECG;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.host.ShadowPrintManager;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Exam;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class PrintShareTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void theExamsPdfGoesToThePrinterAndToTheShareChooser() throws Exception {
        Activity archive = EcgSteps.archive(EcgSteps.signedInWithSensor(host, "paola@example.com", false));
        Realm realm = RealmManager.getRealmDataInstance();
        // The archive screen receives the exam's UUID under INTENT_FOR_ARCHIVE; the same exam read
        // from the data realm gives the path of the file it prints and shares.
        Exam exam = RealmManager.getExamWithUUID(realm, archive.getIntent().getStringExtra(ECGResultActivity.INTENT_FOR_ARCHIVE));
        byte[] pdf = Files.readAllBytes(exam.pathForPDF().toPath());

        archive.findViewById(R.id.print_button).performClick();
        // The click must print before returning; with nothing printed, get(0) throws instead of
        // failing an assertion.
        File printed = ShadowPrintManager.getPrinted().get(0);
        assertEquals("D-Heart Document.pdf", printed.getName());
        assertArrayEquals(pdf, Files.readAllBytes(printed.toPath()));

        shadowOf(archive).clickMenuItem(R.id.share_exam);
        ShadowActivity.IntentForResult chooser = shadowOf(archive).getNextStartedActivityForResult();
        assertEquals(1928, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The chooser carries the real send intent inside EXTRA_INTENT.
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(archive.getString(R.string.dheart_file_provider), uri.getAuthority());
        // Reading through the content resolver proves the URI really resolves to the exam's file,
        // not just that its scheme and authority match.
        assertArrayEquals(pdf, IOUtils.toByteArray(archive.getContentResolver().openInputStream(uri)));
        // The data realm stays open until here because the exam was read from it.
        realm.close();
    }
}
