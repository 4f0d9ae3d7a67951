/*
 * Checks two ways an exam upload for a reading can fail. In the first, the reporting service
 * refuses an exam whose patient has an empty last name; the test goes through the result screen
 * and then reads the server's token and user files and the local Realm user. In the second, the
 * upload task is called directly with a recording delegate, against a loopback server that answers
 * 500.
 */
package com.obvarex.dheart.telecardiology;

import static org.junit.Assert.assertEquals;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.ECG.ECGResultActivity;
import com.obvarex.dheart.managers.Network.API.NetworkManager;
import com.obvarex.dheart.managers.Network.API.Telecardiology.Cardiocalm.UploadECG.CardiocalmUploadExamTask;
import com.obvarex.dheart.managers.Network.API.Telecardiology.Cardiocalm.UploadECG.CardiocalmUploadExamTaskDelegate;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Exam;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RefusedUploadTest extends TeleSteps {

    @Test
    public void anUploadTheServiceRefusesGivesTheCreditBack() throws Exception {
        // the reporting service refuses an ECG without the patient's last name
        ECGResultActivity result = openSavedExam(1, completePatient().put("last_name", ""));

        requestReading(result);

        final Exam exam = exam(result);
        AppHost.waitFor(() -> shows(result, R.string.tele_fails_msg));
        // The token acquired for this exam ends up cancelled on the server. With one credit
        // bought, the count is back at 1 both on the server and in the Realm user, so the refused
        // upload did not spend it.
        assertEquals("cancelled", serverData("tokens", exam.getTelecardiologyToken()).getString("status"));
        assertEquals(1, serverData("users", EMAIL).getInt("credits"));
        assertEquals(1, RealmManager.loggedUser(RealmManager.getRealmUserInstance()).getPaidExamLeft());
        assertEquals(Exam.ExamTeleStatus.NOT_SENT, exam.getCurrentExamTelecardiologyStatus());
    }

    @Test
    public void anErrorStatusFromTheServiceIsAFailedUpload() throws Exception {
        // the reporting service fails with a server error, its body a JSON message
        HttpServer service = answering(500, "application/json", "{\"message\":\"Internal server error\"}");
        signIn(1);
        // Points the upload endpoint at the loopback server, so the task's request gets the 500
        // reply with its JSON message.
        NetworkManager.BASE_URL_CARDIOCALM_UPLOAD = "http://localhost:" + service.getAddress().getPort() + "/cardiocalm/upload";

        final List<String> heard = new ArrayList<>();
        new CardiocalmUploadExamTask(new CardiocalmUploadExamTaskDelegate() {
            public void ECGUploaded(JSONObject reply) { heard.add("uploaded"); }
            public void ECGUploadFails(JSONObject reply) { heard.add("fails"); }
            public void taskCanceled() { heard.add("canceled"); }
        }, null).execute(CardiocalmUploadExamTask.createJSONForCardiocalmUpload(saveExam(completePatient())));
        AppHost.waitFor(() -> !heard.isEmpty());
        service.stop(0);
        // The test waits only for the first delegate call before stopping the server. A list
        // holding just "fails" shows the 500 was taken neither as uploaded nor as cancelled.
        assertEquals(List.of("fails"), heard);
    }
}
