/*
 * Covers reading requests that go through. With two credits, the app takes one, uploads the exam
 * and asks the server for a VoIP call. A second test plants an old call request in the VoIP
 * manager's queue and checks it does not stop the new exam's call.
 */
package com.obvarex.dheart.telecardiology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.ECG.ECGResultActivity;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.managers.VOiPManager.VOiPManager;
import com.obvarex.dheart.model.realm.models.Exam;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class RequestReadingTest extends TeleSteps {

    @Test
    public void aReadingWithCreditTakesOneUploadsTheExamAndAsksForTheCall() throws Exception {
        ECGResultActivity result = openSavedExam(2, completePatient());

        requestReading(result);

        final Exam exam = exam(result);
        // The three conditions follow the asynchronous steps in order: a token is acquired, the
        // server has written its token file, then one call request is recorded against that token.
        AppHost.waitFor(() -> exam.getTelecardiologyToken() != null
                && serverFile("tokens", exam.getTelecardiologyToken()).isFile()
                && serverData("tokens", exam.getTelecardiologyToken()).optInt("voip_calls") == 1);
        JSONObject token = serverData("tokens", exam.getTelecardiologyToken());
        assertEquals("uploaded", token.getString("status"));
        // The exam id the service stored with the token must equal the exam's UUID from the
        // service, which ties the upload to this exam.
        assertEquals(token.getString("exam_id"), exam.getCardiocalmUUID());
        assertEquals(Exam.ExamTeleStatus.UPLOADED, exam.getCurrentExamTelecardiologyStatus());
        assertEquals(1, serverData("users", EMAIL).getInt("credits"));
        assertEquals(1, RealmManager.loggedUser(RealmManager.getRealmUserInstance()).getPaidExamLeft());
        assertTrue(shows(result, R.string.ecg_uploaded_msg));
        assertTrue(shows(result, R.string.priority_4));
    }

    @Test
    public void aCallRequestTooOldToBeMadeDoesNotHoldUpTheNext() throws Exception {
        ReflectionHelpers.setStaticField(VOiPManager.class, "ourInstance", null); // a new run of the app
        // an earlier exam's call request, queued 16 minutes ago and still waiting for its retry
        ReflectionHelpers.<List<JSONObject>>getField(VOiPManager.sharedInstance(), "listOfTasks")
                .add(new JSONObject().put("examToken", "an-earlier-token").put("date", System.currentTimeMillis() - 16 * 60 * 1000));
        ECGResultActivity result = openSavedExam(2, completePatient());

        requestReading(result);

        AppHost.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("------- VOIP REQUEST DONE")));
        // Waits for the log line that ends a VoIP request, then requires exactly one call recorded
        // for this exam's token. The planted entry must not have taken that request's place.
        assertEquals(1, serverData("tokens", exam(result).getTelecardiologyToken()).optInt("voip_calls"));
    }
}
