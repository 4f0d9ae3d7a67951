/*
 * Follows one exam's report from upload to viewing. Before any reading is filed, a tap on the
 * telecardiology result shows the not-ready message. After fileReading posts a reading to the
 * reporting service, the same tap downloads the report, marks the exam COMPLETED and starts the
 * PDF viewer, which the test then builds from that intent.
 */
package com.obvarex.dheart.telecardiology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.ECG.ECGResultActivity;
import com.obvarex.dheart.activities.Exams.PDFViewerActivity;
import com.obvarex.dheart.model.realm.models.Exam;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;

public class ReportTest extends TeleSteps {

    @Test
    public void theReportIsNotReadyUntilTheReadingIsFiledThenItOpens() throws Exception {
        ECGResultActivity result = openSavedExam(1, completePatient());
        requestReading(result);
        final Exam exam = exam(result);
        // Waits for UPLOADED before tapping, so the first tap meets an exam that is on the service
        // but has no reading yet.
        AppHost.waitFor(() -> exam.getCurrentExamTelecardiologyStatus() == Exam.ExamTeleStatus.UPLOADED);

        result.findViewById(R.id.tele_result_view).performClick();
        AppHost.waitFor(() -> shows(result, R.string.report_not_ready_yet));

        fileReading(exam.getCardiocalmUUID(), 2, "Sinus rhythm, first-degree AV block. Repeat in 6 months.");
        result.findViewById(R.id.tele_result_view).performClick();

        Intent viewer = AppHost.nextIntent(result);
        assertEquals(PDFViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.hasExtra("telecardiology"));
        assertEquals(Exam.ExamTeleStatus.COMPLETED, exam.getCurrentExamTelecardiologyStatus());
        // The saved report must begin with the PDF signature. ISO-8859-1 maps each byte to one
        // char, so the first four chars are exactly the first four bytes.
        assertEquals("%PDF", new String(Files.readAllBytes(exam.pathForTelecardiologyPDF().toPath()), "ISO-8859-1").substring(0, 4));
        assertTrue(shows(result, R.string.orange_title));
        Activity pdf = Robolectric.buildActivity(PDFViewerActivity.class, viewer).setup().get();
        assertTrue(shows(pdf.getWindow().getDecorView(), "PDF document, 1 page"));
    }
}
