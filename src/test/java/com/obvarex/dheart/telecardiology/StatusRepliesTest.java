/*
 * Rewrites the status the reporting service keeps for the exam between taps on the result view,
 * and checks the message each status brings. Statuses 1 and 2 show not-ready and 5 and 6 show a
 * problem, while the local exam stays UPLOADED through all of them. A loopback server then answers
 * the status check with an HTML page, and the check's error message must appear.
 */
package com.obvarex.dheart.telecardiology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.ECG.ECGResultActivity;
import com.obvarex.dheart.managers.Network.API.NetworkManager;
import com.obvarex.dheart.model.realm.models.Exam;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;

import java.io.FileWriter;
import java.io.Writer;
import java.time.Duration;

public class StatusRepliesTest extends TeleSteps {

    @Test
    public void statusesOneAndTwoAreNotReadyFiveAndSixAProblem() throws Exception {
        ECGResultActivity result = openSavedExam(1, completePatient());
        requestReading(result);
        final Exam exam = exam(result);
        AppHost.waitFor(() -> exam.getCurrentExamTelecardiologyStatus() == Exam.ExamTeleStatus.UPLOADED);

        int[][] statusAndMessage = {{1, R.string.report_not_ready_yet}, {2, R.string.report_not_ready_yet},
                {5, R.string.report_problem_msg}, {6, R.string.report_problem_msg}};
        for (int[] reply : statusAndMessage) {
            // the reporting service's own state of the exam
            JSONObject serviceExam = serverData("exams", exam.getCardiocalmUUID()).put("status", reply[0]);
            try (Writer out = new FileWriter(serverFile("exams", exam.getCardiocalmUUID()))) {
                out.write(serviceExam.toString());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the last message goes away
            // Idling first and asserting the message is gone proves the message seen after the
            // next tap comes from this round's status, not from the previous round.
            assertFalse(shows(result, reply[1]));

            result.findViewById(R.id.tele_result_view).performClick();
            AppHost.waitFor(() -> shows(result, reply[1]));
        }
        assertEquals(Exam.ExamTeleStatus.UPLOADED, exam.getCurrentExamTelecardiologyStatus());

        // a web page instead of the service's reply: the check fails
        HttpServer page = answering(200, "text/html", "<html><body>Service unavailable</body></html>");
        // From here the status check goes to the loopback server, whose 200 reply carries HTML
        // instead of the JSON the check reads.
        NetworkManager.BASE_URL_CARDIOCALM_CHECK_EXAM = "http://localhost:" + page.getAddress().getPort() + "/cardiocalm/check";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        result.findViewById(R.id.tele_result_view).performClick();
        AppHost.waitFor(() -> shows(result, R.string.check_tele_exam_error));
        page.stop(0);
    }
}
