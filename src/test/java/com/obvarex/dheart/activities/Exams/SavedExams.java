package com.obvarex.dheart.activities.Exams;

import android.graphics.Color;

import com.obvarex.dheart.managers.File.FileManager;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Exam;
import com.obvarex.dheart.model.realm.models.Patient;
import com.obvarex.dheart.model.realm.models.SingleECGData;

import org.json.JSONObject;

import java.util.UUID;

import io.realm.Realm;
import io.realm.RealmList;

/** Patients and exams of the signed-in user from earlier, stored by the app's own code as its screens store them. */
public final class SavedExams {

    public static final long DAY = 24 * 60 * 60 * 1000L;

    /** A patient as the details screen stores one. */
    public static Patient patient(String first, String last) throws Exception {
        Realm realm = RealmManager.getRealmDataInstance();
        return RealmManager.createPatientWithData(realm, new JSONObject()
                .put(RealmManager.PATIENT_FIRSTNAME, first).put(RealmManager.PATIENT_LASTNAME, last));
    }

    /**
     * A 12 s ECG of the patient taken the given days ago, saved as ECGManager and the result screen save a
     * recording, with its anonymous statistics file for upload.
     */
    public static Exam exam(Patient patient, int daysAgo) {
        RealmList<SingleECGData> samples = samples(3000);
        Exam exam = new Exam();
        exam.setDateExam(System.currentTimeMillis() - daysAgo * DAY);
        exam.setTelecardiologyColor(Color.WHITE);
        exam.setDoubleSpeed(false);
        RealmManager.saveECGDatasToRealm(samples, 75, exam, "DH-000123");
        exam.setPatient(patient);
        exam.setSymptoms(0);
        exam.setBasal(true);
        exam.snapshotPatientInside();
        RealmManager.saveExam(exam);
        FileManager.createExamUploadFileForExam(exam);
        return exam;
    }

    /** The given number of samples at 250 Hz of a recording at 75 beats a minute, in every lead. */
    public static RealmList<SingleECGData> samples(int count) {
        RealmList<SingleECGData> samples = new RealmList<>();
        for (int i = 0; i < count; i++) {
            double t = (i % 200) / 250.0; // 75 beats a minute at 250 Hz
            float lead = (float) (1.2 * Math.exp(-Math.pow((t - 0.4) / 0.015, 2)) + 0.25 * Math.exp(-Math.pow((t - 0.65) / 0.05, 2)));
            SingleECGData data = new SingleECGData();
            data.setEcgData1(lead);
            data.setEcgData2(0.8f * lead);
            data.setEcgData3(1.4f * lead);
            data.setEcgData4(lead);
            data.setDataD1(lead);
            data.setDataD2(0.8f * lead);
            data.setDataD3(-0.2f * lead);
            data.setDataAVR(-0.9f * lead);
            data.setDataAVL(0.6f * lead);
            data.setDataAVF(0.3f * lead);
            data.setDataV2(1.4f * lead);
            data.setDataV5(lead);
            samples.add(data);
        }
        return samples;
    }

    /** The exam was sent to telecardiology and its reading (0 green to 3 red) arrived by push. */
    public static void reading(Exam exam, int color) {
        String token = UUID.randomUUID().toString();
        RealmManager.addTelecardiologyInitialDataToExam(exam.getUuid(), token, null);
        RealmManager.createTelecardiologyResult(token, color, null);
    }
}
