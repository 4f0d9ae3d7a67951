/*
 * Checks that sharing a 4 s exam from the archive writes a single-page PDF. The exam is saved with
 * 3000 samples and then saved again with 1000, so the PDF is built from the short set. A long
 * press and the share item of the selection mode trigger the PDF. The test waits for the chooser
 * start before reading the file.
 */
package com.obvarex.dheart.activities.Exams;

import static com.obvarex.dheart.activities.Patients.PatientSteps.longPress;
import static com.obvarex.dheart.activities.Patients.PatientSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.itextpdf.text.pdf.PdfReader;
import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Exam;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The archive's share of an exam shorter than half a PDF page (its own JVM: FileProvider keeps the first files folder). */
@RunWith(RobolectricTestRunner.class)
public class ShortExamPdfTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void anExamShorterThanHalfAPageIsSharedAsAOnePagePdf() throws Exception {
        Activity main = host.signedInDoctor("anna@example.com");
        Exam exam = SavedExams.exam(SavedExams.patient("Mario", "Bianchi"), 0);
        // 1000 samples at 250 Hz are 1000 / 250 = 4 s.
        RealmManager.saveECGDatasToRealm(SavedExams.samples(1000), 75, exam, "DH-000123"); // 4 s kept
        ((BottomNavigationView) main.findViewById(R.id.bottomBar)).setSelectedItemId(R.id.tab_exams);
        settle();
        RecyclerView exams = main.findViewById(R.id.exams_list);
        // Clears queued starts so the wait below sees only the one the share causes.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the Bluetooth request of the main screen
        }
        longPress(exams, exams.getChildAt(0));
        ExamsFragment archive = (ExamsFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("exams");
        archive.actionMode.getMenu().performIdentifierAction(R.id.menu_item_share_exam, 0);
        // The chooser starts only after the PDF is written, so waiting for it makes the file ready
        // to read.
        AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(1, new PdfReader(exam.pathForPDF().getPath()).getNumberOfPages());
        // The indexed path pathForPDF(0) must not exist, so the short exam produced only the
        // single file read above.
        assertFalse(exam.pathForPDF(0).exists());
    }
}
