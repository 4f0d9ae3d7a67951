/*
 * Records a 24 s exam for a patient, opens its report from the archive screen and checks the PDF
 * written for it. The report must have two landscape A4 pages, a second page whose image holds
 * dark text pixels, and a viewer label giving the page count. The test then opens the viewer on a
 * UUID with no exam and checks that sharing starts nothing. Native graphics mode has Robolectric
 * draw real pixels, which the ink count reads.
 */
package com.obvarex.dheart.activities.ECG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Exams.PDFViewerActivity;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.managers.preferences.PreferencesManager;
import com.obvarex.dheart.model.realm.models.Exam;
import com.obvarex.dheart.utilities.Const;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfReportTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void theReportOfA24SecondExamHasTwoA4Pages() throws Exception {
        Activity main = EcgSteps.signedInWithSensor(host, "paola@example.com", false);
        // The ECG length is set before recording so the exam lasts 24 s; at one page per 12 s the
        // report should have two pages.
        PreferencesManager.setTimeOfECG("paola@example.com", Const.TimeECG.SEC_24);
        Activity archive = EcgSteps.archive(main);
        archive.findViewById(R.id.pdf_button).performClick();
        Activity viewer = EcgSteps.next(archive);
        assertEquals(PDFViewerActivity.class, viewer.getClass());

        String uuid = viewer.getIntent().getStringExtra("examUUID");
        // The viewer receives the same UUID the archive screen carries, so the PDF checked is the
        // one for the exam just saved.
        assertEquals(archive.getIntent().getStringExtra(ECGResultActivity.INTENT_FOR_ARCHIVE), uuid);
        Realm realm = RealmManager.getRealmDataInstance();
        Exam exam = RealmManager.getExamWithUUID(realm, uuid);
        PdfReader pdf = new PdfReader(exam.pathForPDF().getPath());
        // One landscape A4 page (842 x 595 pt) per 12 s.
        assertEquals(2, pdf.getNumberOfPages());
        Rectangle page = pdf.getPageSize(2);
        assertEquals(842, page.getWidth(), 0);
        assertEquals(595, page.getHeight(), 0);
        // Drawn, not a blank sheet: the black of the labels' text.
        PdfDictionary images = pdf.getPageN(2).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        // Takes the first image in page 2's XObject resources and reads its stream as consecutive
        // red, green and blue bytes.
        byte[] rgb = PdfReader.getStreamBytes((PRStream) images.getAsStream(images.getKeys().iterator().next()));
        int ink = 0;
        // A pixel counts as ink when all three channels are below 80 out of 255: (30, 30, 30)
        // counts, while (30, 200, 30) does not. More than 1000 such pixels shows the page was
        // drawn.
        for (int i = 0; i < rgb.length; i += 3) {
            ink += (rgb[i] & 0xFF) < 80 && (rgb[i + 1] & 0xFF) < 80 && (rgb[i + 2] & 0xFF) < 80 ? 1 : 0;
        }
        assertTrue(ink > 1000);
        assertEquals("PDF document, 2 pages",
                ((TextView) ((ViewGroup) viewer.findViewById(R.id.pdfView)).getChildAt(0)).getText().toString());
        realm.close();

        // No exam with that UUID: the viewer stays empty and share does nothing.
        Activity none = EcgSteps.open(new Intent(viewer, PDFViewerActivity.class).putExtra("examUUID", "no-such-exam"));
        // clickMenuItem returns true once the menu click is dispatched; with no exam behind the
        // UUID, no activity is started afterwards.
        assertTrue(shadowOf(none).clickMenuItem(R.id.share_exam));
        assertNull(shadowOf(none).getNextStartedActivity());
    }
}
