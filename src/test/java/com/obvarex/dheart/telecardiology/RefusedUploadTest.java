package com.obvarex.dheart.telecardiology;

import static org.junit.Assert.assertEquals;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.ECG.ECGResultActivity;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Exam;

import org.junit.Test;

public class RefusedUploadTest extends TeleSteps {

    @Test
    public void anUploadTheServiceRefusesGivesTheCreditBack() throws Exception {
        // the reporting service refuses an ECG without the patient's last name
        ECGResultActivity result = openSavedExam(1, completePatient().put("last_name", ""));

        requestReading(result);

        final Exam exam = exam(result);
        AppHost.waitFor(() -> shows(result, R.string.tele_fails_msg));
        assertEquals("cancelled", serverData("tokens", exam.getTelecardiologyToken()).getString("status"));
        assertEquals(1, serverData("users", EMAIL).getInt("credits"));
        assertEquals(1, RealmManager.loggedUser(RealmManager.getRealmUserInstance()).getPaidExamLeft());
        assertEquals(Exam.ExamTeleStatus.NOT_SENT, exam.getCurrentExamTelecardiologyStatus());
    }
}
