/*
 * Uploads an ECG exam to the Cardiocalm service. The static createJSONForCardiocalmUpload builds
 * the upload text from a Realm exam and its patient, adding a previous and a baseline exam when
 * both can be found. getExamJSONForCardiocalmForExam turns each exam into patient data, risk
 * factors, intervals and eight base64-encoded lead channels. doInBackground takes the upload text
 * as its first argument and posts it to BASE_URL_CARDIOCALM_UPLOAD. onPostExecute maps a non-empty
 * JSON reply to ECGUploaded and any other outcome to ECGUploadFails(null). A cancelled task calls
 * taskCanceled instead.
 */
package com.obvarex.dheart.managers.Network.API.Telecardiology.Cardiocalm.UploadECG;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.obvarex.dheart.managers.File.FileManager;
import com.obvarex.dheart.managers.Network.API.NetworkManager;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Exam;
import com.obvarex.dheart.model.realm.models.Patient;
import com.obvarex.dheart.model.realm.models.SingleECGData;
import com.obvarex.dheart.utilities.Const;
import com.obvarex.dheart.utilities.Utils;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardiocalmUploadExamTask extends AsyncTask<String, Void, String> {

    private CardiocalmUploadExamTaskDelegate delegate;
    /**
     * This task builds its own client, unlike the status check, so it can use the longer timeouts
     * set in the constructor.
     */
    private OkHttpClient client;
    private Exam exam;
    private String TAG = "CardiocalmUpload";

    public CardiocalmUploadExamTask(CardiocalmUploadExamTaskDelegate delegate, Exam exam) {
        this.delegate = delegate;
        this.exam = exam;

        // A call that exceeds the 10 s connect, 10 s write or 30 s read limit throws an
        // IOException, so doInBackground returns null and the upload is reported as failed.
        this.client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

    }



    /**
     * this method generates and returns the JSON to send to Cardiocalm
     */

    public static String createJSONForCardiocalmUpload(Exam actualExam) throws JSONException {

        // This Realm instance must stay open while the patient's exams are read, because those
        // objects belong to it. It is closed only after the JSON string has been built.
        Realm realm = RealmManager.getRealmDataInstance();
        // The patient is reloaded by UUID in this instance. If no patient is found, exams stays
        // null and only the actual ECG is sent.
        Patient patient = RealmManager.getPatientWithUUID(realm, actualExam.getPatient().getUuid());

        Exam previousExam = null;
        Exam basalExam = null;
        RealmList<Exam> exams = null;

        if(patient != null) {
            exams = patient.getExams();
        }

        // Comparison exams are looked for only when there are more than two exams. With zero to
        // two exams the payload holds the actual ECG alone.
        if(exams != null && exams.size() > 2) {

            // The loop keeps the first basal exam in list order, which may be the actual exam
            // itself, and the first non-basal exam with a different UUID. For example, [B basal, A
            // actual, P non-basal] gives basal B and previous P.
            for (Exam e: exams) {

                if(e.getBasal()) {

                    if(basalExam == null) {
                        basalExam = e;
                    }

                }else {

                    if(previousExam == null && !e.getUuid().equals(actualExam.getUuid())) {
                        previousExam = e;
                    }

                }

            }

        }


        JSONObject cardioCalJSONObject = new JSONObject();

        cardioCalJSONObject.put(Const.CARDIOCALM_USERNAME, NetworkManager.CARDIOCALM_USERNAME_VALUE);
        cardioCalJSONObject.put(Const.CARDIOCALM_PASSWORD, NetworkManager.CARDIOCALM_PASSWORD_VALUE);
        cardioCalJSONObject.put(Const.CARDIOCALM_REPORTING_CENTER, NetworkManager.CARDIOCALM_REPORTING_CENTER_VALUE);
        cardioCalJSONObject.put(Const.CARDIOCALM_SITE_ID, NetworkManager.CARDIOCALM_SITE_ID_VALUE);

        // The patient UID key is left out entirely when the patient has no Cardiocalm UUID.
        if(actualExam.getPatient().getUuidPatientCardiocalm() != null) {
            cardioCalJSONObject.put(Const.CARDIOCALM_PATIENT_UID, actualExam.getPatient().getUuidPatientCardiocalm());
        }

        cardioCalJSONObject.put(Const.CARDIOCALM_EXAM_TYPE, Const.CARDIOCALM_EXAM_TYPE_VALUE);
        cardioCalJSONObject.put(Const.CARDIOCALM_EXAM_FAMILY, Const.CARDIOCALM_EXAM_FAMILY_VALUE);
        // The exam's telecardiology token is sent as the client id of this upload.
        cardioCalJSONObject.put(Const.CARDIOCALM_CLIENT_ID, actualExam.getTelecardiologyToken());

        JSONObject ecgJSONObject = new JSONObject();

        ecgJSONObject.put(Const.CARDIOCALM_LANGUAGE, Const.CARDIOCALM_LANGUAGE_VALUE_IT);
        ecgJSONObject.put(Const.CARDIOCALM_ACTUAL_ECG, getExamJSONForCardiocalmForExam(actualExam));

        // Previous and baseline ECGs are added only as a pair. If either one is missing, neither
        // is sent.
        if(previousExam != null && basalExam != null) {

            ecgJSONObject.put(Const.CARDIOCALM_PREVIOUS_ECG, getExamJSONForCardiocalmForExam(previousExam));
            ecgJSONObject.put(Const.CARDIOCALM_BASELINE_ECG, getExamJSONForCardiocalmForExam(basalExam));
        }


        cardioCalJSONObject.put(Const.CARDIOCALM_EXAM, ecgJSONObject);

        // The string is built before the Realm instance is closed, because building it reads
        // Realm-managed exam objects.
        String returnValue = cardioCalJSONObject.toString();

        realm.close();

        return returnValue;

    }



    /**
     * this method returns the JSON for the Cardiocalm's exams
     */

    public static JSONObject getExamJSONForCardiocalmForExam(Exam exam) throws JSONException {

        JSONObject examJSON = new JSONObject();

        examJSON.put(Const.CARDIOCALM_FIRSTNAME, exam.getPatient().getFirstName());
        examJSON.put(Const.CARDIOCALM_LASTNAME, exam.getPatient().getLastName());
        // A gender of 0 maps to "M" and every other value maps to "F".
        examJSON.put(Const.CARDIOCALM_SEX,  (exam.getPatient().getGender() == 0 ? "M" : "F"));
        examJSON.put(Const.CARDIOCALM_AGE, exam.getPatient().getAge());
        // BMI uses the height and weight stored on the exam, so an older exam keeps the values it
        // was recorded with.
        examJSON.put(Const.CARDIOCALM_BMI, Utils.calculateBMIFromHeightAndWeight(exam.getPatientHeight(), exam.getPatientWeight()));
        examJSON.put(Const.CARDIOCALM_SYMPTOM, Utils.getSymptomString(exam.getSymptoms()));

        examJSON.put(Const.CARDIOCALM_SMOKER,           Utils.getSmokeString(exam.getPatientSmokingLevel()));
        examJSON.put(Const.CARDIOCALM_DIABETES,       Utils.getDiabetesString(exam.getPatientDiabeteLevel()));
        examJSON.put(Const.CARDIOCALM_HYPERTENSIVE,           Utils.getBloodPressureString(exam.getPatientBloodPressure()));
        examJSON.put(Const.CARDIOCALM_HIGH_BLOOD_LIPIDS,  Utils.getBloodLipidsString(exam.getPatientBloodLipids()));
        examJSON.put(Const.CARDIOCALM_FAMILY_HISTORY,      Utils.getInfractionsString(exam.getPatientInfractionsLevel()));

        examJSON.put(Const.CARDIOCALM_CARDIAC_DISEASES, exam.getCardiacDiseasesNames());

        examJSON.put(Const.CARDIOCALM_PR, exam.getPR());
        examJSON.put(Const.CARDIOCALM_QRS, exam.getQRS());
        examJSON.put(Const.CARDIOCALM_QTC, exam.getQTC());
        examJSON.put(Const.CARDIOCALM_BPM, exam.getBPM());
        examJSON.put(Const.CARDIOCALM_DATE_TIME, exam.getFormattedDateForCardioCalm());

        JSONObject waveFormsJSONObject = new JSONObject();
        // The length field is the number of SingleECGData samples. Each sample adds exactly one
        // value to every lead list, so it also equals each channel's sample count.
        waveFormsJSONObject.put(Const.CARDIOCALM_SAMPLE_RATE, Const.dataFreq);
        waveFormsJSONObject.put(Const.CARDIOCALM_SCALE, 1);
        waveFormsJSONObject.put(Const.CARDIOCALM_LENGTH, exam.getECGDatas().size());



        JSONArray channelsSarray = new JSONArray();


        ArrayList<Float> d1Array = new ArrayList<>();
        ArrayList<Float> d2Array = new ArrayList<>();
        ArrayList<Float> d3Array = new ArrayList<>();
        ArrayList<Float> avrArray = new ArrayList<>();
        ArrayList<Float> avfArray = new ArrayList<>();
        ArrayList<Float> avlArray = new ArrayList<>();
        ArrayList<Float> v2Array = new ArrayList<>();
        ArrayList<Float> v5Array = new ArrayList<>();

        ArrayList<Float> ecgData1Array = new ArrayList<>();
        ArrayList<Float> ecgData2Array = new ArrayList<>();
        ArrayList<Float> ecgData3Array = new ArrayList<>();
        ArrayList<Float> ecgData4Array = new ArrayList<>();


        // A single pass fills all the lists, so index i in every list comes from sample i.
        for (SingleECGData singleECGData: exam.getECGDatas()) {

            ecgData1Array.add(singleECGData.getEcgData1());
            ecgData2Array.add(singleECGData.getEcgData2());
            ecgData3Array.add(singleECGData.getEcgData3());
            ecgData4Array.add(singleECGData.getEcgData4());



            d1Array.add(singleECGData.getDataD1());
            d2Array.add(singleECGData.getDataD2());
            d3Array.add(singleECGData.getDataD3());
            v2Array.add(singleECGData.getDataV2());
            v5Array.add(singleECGData.getDataV5());

            avfArray.add(singleECGData.getDataAVF());
            avrArray.add(singleECGData.getDataAVR());
            avlArray.add(singleECGData.getDataAVL());

        }


        // The channels are always added in a fixed order: D1, D2, D3, aVR, aVF, aVL, V2, V5. Each
        // follows the same steps: the Float list goes through FileManager.FloatArray2ByteArrayInt,
        // and the bytes are base64-encoded.
        JSONObject d1OJSONObject = new JSONObject();
        d1OJSONObject.put(Const.CARDIOCALM_CHANNEL_LABEL, Const.CARDIOCALM_CHANNEL_LABEL_D1);

        byte[] byteD1Array = FileManager.FloatArray2ByteArrayInt(d1Array.toArray(new Float[d1Array.size()]));
        // NO_WRAP keeps the base64 text on a single line, with no newline characters inside the
        // JSON string.
        String base64D1ByteArray = Base64.encodeToString(byteD1Array, Base64.NO_WRAP);

        d1OJSONObject.put(Const.CARDIOCALM_CHANNEL_SAMPLES, base64D1ByteArray);

        channelsSarray.put(d1OJSONObject);


        JSONObject d2OJSONObject = new JSONObject();
        d2OJSONObject.put(Const.CARDIOCALM_CHANNEL_LABEL, Const.CARDIOCALM_CHANNEL_LABEL_D2);

        byte[] byteD2Array = FileManager.FloatArray2ByteArrayInt(d2Array.toArray(new Float[d2Array.size()]));
        String base64D2ByteArray = Base64.encodeToString(byteD2Array, Base64.NO_WRAP);

        d2OJSONObject.put(Const.CARDIOCALM_CHANNEL_SAMPLES, base64D2ByteArray);

        channelsSarray.put(d2OJSONObject);


        JSONObject d3OJSONObject = new JSONObject();
        d3OJSONObject.put(Const.CARDIOCALM_CHANNEL_LABEL, Const.CARDIOCALM_CHANNEL_LABEL_D3);

        byte[] byteD3Array = FileManager.FloatArray2ByteArrayInt(d3Array.toArray(new Float[d3Array.size()]));
        String base64D3ByteArray = Base64.encodeToString(byteD3Array, Base64.NO_WRAP);

        d3OJSONObject.put(Const.CARDIOCALM_CHANNEL_SAMPLES, base64D3ByteArray);

        channelsSarray.put(d3OJSONObject);


        JSONObject aVROJSONObject = new JSONObject();
        aVROJSONObject.put(Const.CARDIOCALM_CHANNEL_LABEL, Const.CARDIOCALM_CHANNEL_LABEL_AVR);

        byte[] byteAVRArray = FileManager.FloatArray2ByteArrayInt(avrArray.toArray(new Float[avrArray.size()]));
        String base64AVRByteArray = Base64.encodeToString(byteAVRArray, Base64.NO_WRAP);

        aVROJSONObject.put(Const.CARDIOCALM_CHANNEL_SAMPLES, base64AVRByteArray);

        channelsSarray.put(aVROJSONObject);


        JSONObject aVFOJSONObject = new JSONObject();
        aVFOJSONObject.put(Const.CARDIOCALM_CHANNEL_LABEL, Const.CARDIOCALM_CHANNEL_LABEL_AVF);

        byte[] byteAVFArray = FileManager.FloatArray2ByteArrayInt(avfArray.toArray(new Float[avfArray.size()]));
        String base64AVFByteArray = Base64.encodeToString(byteAVFArray, Base64.NO_WRAP);

        aVFOJSONObject.put(Const.CARDIOCALM_CHANNEL_SAMPLES, base64AVFByteArray);

        channelsSarray.put(aVFOJSONObject);


        JSONObject aVLOJSONObject = new JSONObject();
        aVLOJSONObject.put(Const.CARDIOCALM_CHANNEL_LABEL, Const.CARDIOCALM_CHANNEL_LABEL_AVL);

        byte[] byteAVLArray = FileManager.FloatArray2ByteArrayInt(avlArray.toArray(new Float[avlArray.size()]));
        String base64AVLByteArray = Base64.encodeToString(byteAVLArray, Base64.NO_WRAP);

        aVLOJSONObject.put(Const.CARDIOCALM_CHANNEL_SAMPLES, base64AVLByteArray);

        channelsSarray.put(aVLOJSONObject);


        JSONObject v2OJSONObject = new JSONObject();
        v2OJSONObject.put(Const.CARDIOCALM_CHANNEL_LABEL, Const.CARDIOCALM_CHANNEL_LABEL_V2);

        byte[] byteV2Array = FileManager.FloatArray2ByteArrayInt(v2Array.toArray(new Float[v2Array.size()]));
        String base64V2ByteArray = Base64.encodeToString(byteV2Array, Base64.NO_WRAP);

        v2OJSONObject.put(Const.CARDIOCALM_CHANNEL_SAMPLES, base64V2ByteArray);

        channelsSarray.put(v2OJSONObject);


        JSONObject v5OJSONObject = new JSONObject();
        v5OJSONObject.put(Const.CARDIOCALM_CHANNEL_LABEL, Const.CARDIOCALM_CHANNEL_LABEL_V5);

        byte[] byteV5Array = FileManager.FloatArray2ByteArrayInt(v5Array.toArray(new Float[v5Array.size()]));
        String base64V5ByteArray = Base64.encodeToString(byteV5Array, Base64.NO_WRAP);

        v5OJSONObject.put(Const.CARDIOCALM_CHANNEL_SAMPLES, base64V5ByteArray);

        channelsSarray.put(v5OJSONObject);



        // The channel array is attached only after all eight leads have been added.
        waveFormsJSONObject.put(Const.CARDIOCALM_CHANNELS,channelsSarray);


        examJSON.put(Const.CARDIOCALM_WAVEFORMS, waveFormsJSONObject);

        // The device ID is added after the waveforms, at the top level of the exam object.
        examJSON.put(Const.CARDIOCALM_DHEART_DEVICE_ID, exam.getDeviceID());

        return examJSON;


    }

    @Override
    protected String doInBackground(String... strings) {
        Log.d("Network", "CardiocalmCheckExamStatusTask");

        // execute must be called with the upload JSON as its first argument. Calling it with no
        // arguments throws here.
        String jsonForUploadCardiocalm = strings[0];

        JSONObject jsonObject = null;
        try {
            // Parsing and then re-serialising means invalid text returns null before any request
            // is sent, and it is reported as ECGUploadFails(null).
            jsonObject = new JSONObject(jsonForUploadCardiocalm);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        RequestBody body = RequestBody.create(NetworkManager.MEDIATYPE_JSON, jsonObject.toString());

        Request request = new Request.Builder()
                .url(NetworkManager.BASE_URL_CARDIOCALM_UPLOAD)
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .post(body)
                .build();


        Call call = client.newCall(request);

        try {

            Response response = call.execute();
            // The response is closed to release the connection. The null result becomes a failure
            // callback in onPostExecute.
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            // OkHttp's string() reads the full reply and closes the body.
            return response.body().string();


        } catch (IOException e) {
            e.printStackTrace();
        }


        return null;
    }

    @Override
    protected void onPostExecute(String reply) {
        super.onPostExecute(reply);

        // Null and empty replies fail without being parsed. A non-empty body that is not JSON
        // fails in the catch block below.
        if(reply != null && reply.length() > 0) {

            Log.d(TAG, "Exam uploaded with success: " + reply);


            try {

                JSONObject replyJSONObject = new JSONObject(reply);

                delegate.ECGUploaded(replyJSONObject);

            } catch (JSONException e) {
                e.printStackTrace();
                // This class always passes null to the failure callback, on both paths.
                delegate.ECGUploadFails(null);
            }

        }else {

            delegate.ECGUploadFails(null);

            Log.d(TAG, "Exam not uploaded.");

        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        this.delegate.taskCanceled(); }
}
