/*
 * Stores one ECG exam as a Realm object: its id and timestamp, the linked patient, a list of ECG
 * readings, the measured intervals, telecardiology request data, and a copy of the patient's risk
 * values taken at exam time. The constructor assigns a random UUID and the current time, and every
 * date formatter and file-name builder derives its text from those two values.
 * snapshotPatientInside reads the linked patient, so it needs setPatient to have run first; the
 * copied fields then feed isCompleteForTelecardiology and the disease-list helpers. The
 * telecardiology stage is not stored as an enum but worked out from several fields by
 * getCurrentExamTelecardiologyStatus.
 */
package com.obvarex.dheart.model.realm.models;

import android.content.res.Resources;
import android.text.format.DateFormat;

import com.obvarex.dheart.R;
import com.obvarex.dheart.application.DHeartApplication;
import com.obvarex.dheart.managers.File.FileManager;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Exam extends RealmObject
{
    /**
     * Stages in the order getCurrentExamTelecardiologyStatus reaches them; each one is returned
     * only when the conditions for every earlier stage also hold.
     */
    public enum ExamTeleStatus {
        NOT_SENT,
        REQUESTED,
        UPLOADED,
        COMPLETED_NOT_DOWNLOADED,
        COMPLETED,
    }

    /**
     * Realm primary key; the constructor fills it with a random UUID, and it is also embedded in
     * every PDF file name, so replacing it through setUuid changes the paths those methods return.
     */
    @PrimaryKey
    private String uuid;
    /**
     * Milliseconds since the epoch, as produced by System.currentTimeMillis; every formatter and
     * PDF name reads this value.
     */
    private long dateExam;
    private int priorityExam;
    private Patient patient;

    /**
     * Stays null until setECGDatas or addSingleECGData assigns a list.
     */
    private RealmList<SingleECGData> ECGDatas;

    private int symptoms;

    // dati ECG
    private int BPM;
    private int PR;
    private int QRS;
    private int QT;
    private int QTC;
    private int RR;
    private String deviceID;
    private Boolean doubleSpeed;
    private Boolean isBasal;

    // telecardiologia
    private String telecardiologyToken;
    private String telecardiologyURLUpload;
    private String telecardiologyURLResult;
    private String telecardiologyResponse;
    private String cardiocalmUUID;
    /**
     * A value of -1 is read by getCurrentExamTelecardiologyStatus as no result received yet.
     */
    private int telecardiologyColor;
    /**
     * Must be non-null whenever cardiocalmUUID is set, because the status check unboxes it to a
     * primitive boolean.
     */
    private Boolean sentToTele;
    /**
     * Kept apart from the derived ExamTeleStatus; getCurrentExamTelecardiologyStatus does not read
     * this field.
     */
    private int telecardiologyStatus;


    // snapshot
    private int patientHeight;
    private int patientWeight;
    private int patientSmokingLevel;
    private int patientInfractionsLevel;
    private String patientCardiacDiseases;
    private int patientBloodPressure;
    private int patientBloodLipids;
    private int patientDiabeteLevel;


    /**
     * Each new instance gets a distinct key and the creation time as the exam time, with priority
     * 0.
     */
    public Exam() {
        this.uuid = UUID.randomUUID().toString();
        this.dateExam = System.currentTimeMillis();
        this.priorityExam = 0;
    }

    public String getFormattedDate() {
        // The newline splits the day number and the Italian short month name onto two lines, for
        // example "05", then "mar".
        SimpleDateFormat sdf = new SimpleDateFormat("dd\nMMM", Locale.ITALIAN);
        return sdf.format(new Date(this.dateExam));
    }

    public String getFormattedDateForExamDetails() {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.ITALIAN);
        return sdf.format(new Date(this.dateExam));
    }

    public String getFormattedMonth() {
        // Uses Android's DateFormat with the device's default locale instead of Italian, then
        // uppercases, so the month language can differ from the other formatters.
        return DateFormat.format("MMM", this.dateExam)
                .toString().toUpperCase();
    }

    public String getFormattedDay() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd", Locale.ITALIAN);
        return sdf.format(new Date(this.dateExam));
    }

    public String getFormattedDateForFilePath() {
        // Fields run from year down to millisecond with fixed widths, so these strings sort
        // chronologically as plain text, and two exams in the same second still differ.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.ITALIAN);
        return sdf.format(new Date(this.dateExam));
    }

    public String getFormattedDateForPDF() {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.ITALIAN);
        return sdf.format(new Date(this.dateExam));
    }

    public String getFormattedDateForCardioCalm() {
        // Digits only, day first, always 14 characters long.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.ITALIAN);
        return sdf.format(new Date(this.dateExam));
    }

    /**
     * The PDF folder lives under the app's internal files directory and is created when missing;
     * only the File path is returned, no file is written.
     */
    public File pathForPDF() {
        File dir = new File(DHeartApplication.getDHeartContext().getFilesDir(), "PDF");
        if(!dir.exists())
            dir.mkdir();

        return new File(dir, nameForPDF());
    }

    /**
     * Same folder as the single-file variant; the page index distinguishes the files of a
     * multi-page export.
     */
    public File pathForPDF(int pageIndex) {
        File dir = new File(DHeartApplication.getDHeartContext().getFilesDir(), "PDF");
        if(!dir.exists())
            dir.mkdir();

        return new File(dir, nameForPDF(pageIndex));
    }

    /**
     * Results get their own folder, so they never mix with the exam PDFs above.
     */
    public File pathForTelecardiologyPDF() {
        File dir = new File(DHeartApplication.getDHeartContext().getFilesDir(), "TELECARDIOLOGY_RESULTS");
        if(!dir.exists())
            dir.mkdir();

        return new File(dir, nameForTelecardiologyPDF());
    }

    public String nameForPDF() {
        Date date = new Date(this.dateExam);
        String zoomString = FileManager.getZoomModeStringForFileName();
        // Built from the UUID, the timestamp to the second with a trailing underscore, the
        // patient's full name with spaces removed, and the current zoom suffix; patient must be
        // set, and the same exam yields a different name when the zoom mode changes.
        return "D_Heart_" + this.uuid + "_" + android.text.format.DateFormat.format("yyyy_MM_dd_HH_mm_ss_", date).toString() + this.patient.fullnameWithMe(false).replace(" ", "") + zoomString + ".pdf";
    }

    public String nameForPDF(int pageIndex) {
        Date date = new Date(this.dateExam);
        String zoomString = FileManager.getZoomModeStringForFileName();
        // Same pattern as nameForPDF, with "_" and the page index added after the zoom suffix.
        return "D_Heart_" + this.uuid + "_" + android.text.format.DateFormat.format("yyyy_MM_dd_HH_mm_ss_", date).toString() + this.patient.fullnameWithMe(false).replace(" ", "") + zoomString + "_" + pageIndex + ".pdf";
    }

    public String nameForTelecardiologyPDF() {
        Date date = new Date(this.dateExam);
        String zoomString = FileManager.getZoomModeStringForFileName();
        // The name depends only on the UUID and the telecardiology token.
        return "result_" + this.uuid + "_" + this.telecardiologyToken + ".pdf";
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getDateExam() {
        return dateExam;
    }

    public void setDateExam(long dateExam) {
        this.dateExam = dateExam;
    }

    public int getPriorityExam() {
        return priorityExam;
    }

    public void setPriorityExam(int priorityExam) {
        this.priorityExam = priorityExam;
    }

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    public RealmList<SingleECGData> getECGDatas() {
        return ECGDatas;
    }

    public void setECGDatas(RealmList<SingleECGData> ECGDatas) {
        this.ECGDatas = ECGDatas;
    }

    /**
     * Creates the list on first use so readings can be appended without calling setECGDatas first.
     */
    public void addSingleECGData(SingleECGData ECGData) {
        if(this.ECGDatas == null)
            this.ECGDatas = new RealmList<>();
        this.ECGDatas.add(ECGData);
    }

    public int getSymptoms() {
        return this.symptoms;
    }

    public void setSymptoms(int symptoms) {
        this.symptoms = symptoms;
    }

    public int getBPM() {
        return this.BPM;
    }

    public void setBPM(int BPM) {
        this.BPM = BPM;
    }

    public int getPR() {
        return this.PR;
    }

    public void setPR(int PR) {
        this.PR = PR;
    }

    public int getQRS() {
        return this.QRS;
    }

    public void setQRS(int QRS) {
        this.QRS = QRS;
    }

    public int getQT() {
        return this.QT;
    }

    public void setQT(int QT) {
        this.QT = QT;
    }

    public int getQTC() {
        return this.QTC;
    }

    public void setQTC(int QTC) {
        this.QTC = QTC;
    }

    public int getRR() {
        return this.RR;
    }

    public void setRR(int RR) {
        this.RR = RR;
    }

    public String getDeviceID() {
        return this.deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public Boolean getDoubleSpeed() {
        return this.doubleSpeed;
    }

    public void setDoubleSpeed(Boolean doubleSpeed) {
        this.doubleSpeed = doubleSpeed;
    }

    public Boolean getBasal() {
        return this.isBasal;
    }

    public void setBasal(Boolean basal) {
        this.isBasal = basal;
    }

    public String getTelecardiologyToken() {
        return telecardiologyToken;
    }

    public void setTelecardiologyToken(String telecardiologyToken) {
        this.telecardiologyToken = telecardiologyToken;
    }

    public String getTelecardiologyURLUpload() {
        return telecardiologyURLUpload;
    }

    public void setTelecardiologyURLUpload(String telecardiologyURLUpload) {
        this.telecardiologyURLUpload = telecardiologyURLUpload;
    }

    public String getTelecardiologyURLResult() {
        return telecardiologyURLResult;
    }

    public void setTelecardiologyURLResult(String telecardiologyURLResult) {
        this.telecardiologyURLResult = telecardiologyURLResult;
    }

    public String getCardiocalmUUID() {
        return cardiocalmUUID;
    }

    public void setCardiocalmUUID(String cardiocalmUUID) {
        this.cardiocalmUUID = cardiocalmUUID;
    }

    public int getTelecardiologyColor() {
        return telecardiologyColor;
    }

    public void setTelecardiologyColor(int telecardiologyColor) {
        this.telecardiologyColor = telecardiologyColor;
    }

    public Boolean getSentToTele() {
        return sentToTele;
    }

    public void setSentToTele(Boolean sentToTele) {
        this.sentToTele = sentToTele;
    }

    public int getPatientHeight() {
        return patientHeight;
    }

    public void setPatientHeight(int patientHeight) {
        this.patientHeight = patientHeight;
    }

    public int getPatientWeight() {
        return patientWeight;
    }

    public void setPatientWeight(int patientWeight) {
        this.patientWeight = patientWeight;
    }

    public int getPatientSmokingLevel() {
        return patientSmokingLevel;
    }

    public void setPatientSmokingLevel(int patientSmokingLevel) {
        this.patientSmokingLevel = patientSmokingLevel;
    }

    public int getPatientInfractionsLevel() {
        return patientInfractionsLevel;
    }

    public void setPatientInfractionsLevel(int patientInfractionsLevel) {
        this.patientInfractionsLevel = patientInfractionsLevel;
    }

    public int getPatientBloodPressure() {
        return patientBloodPressure;
    }

    public void setPatientBloodPressure(int patientBloodPressure) {
        this.patientBloodPressure = patientBloodPressure;
    }

    public int getPatientBloodLipids() {
        return patientBloodLipids;
    }

    public void setPatientBloodLipids(int patientBloodLipids) {
        this.patientBloodLipids = patientBloodLipids;
    }

    public int getPatientDiabeteLevel() {
        return patientDiabeteLevel;
    }

    public void setPatientDiabeteLevel(int patientDiabeteLevel) {
        this.patientDiabeteLevel = patientDiabeteLevel;
    }

    public String getPatientCardiacDiseases() {
        return patientCardiacDiseases;
    }

    public void setPatientCardiacDiseases(String patientCardiacDiseases) {
        this.patientCardiacDiseases = patientCardiacDiseases;
    }

    public int getTelecardiologyStatus() {
        return telecardiologyStatus;
    }

    public void setTelecardiologyStatus(int telecardiologyStatus) {
        this.telecardiologyStatus = telecardiologyStatus;
    }

    public String getTelecardiologyResponse() {
        return telecardiologyResponse;
    }

    public void setTelecardiologyResponse(String telecardiologyResponse) {
        this.telecardiologyResponse = telecardiologyResponse;
    }


    /**
     * Requires a linked patient. The disease string is only overwritten when the patient has one,
     * so a null there keeps whatever value the exam already held.
     */
    public void snapshotPatientInside() {
        // copy the patient's current data into the exam
        this.setPatientHeight(this.getPatient().getHeight());
        this.setPatientWeight(this.getPatient().getWeight());
        this.setPatientBloodLipids(this.getPatient().getBloodLipids());
        this.setPatientBloodPressure(this.getPatient().getBloodPressure());
        this.setPatientDiabeteLevel(this.getPatient().getDiabeteLevel());
        this.setPatientInfractionsLevel(this.getPatient().getInfractionsLevel());
        this.setPatientSmokingLevel(this.getPatient().getSmokingLevel());
        if(this.getPatient().getCardiacDiseasesString() != null)
            this.setPatientCardiacDiseases(this.getPatient().getCardiacDiseasesString());
    }

    /**
     * Parses the stored comma-separated indexes, for example "2,5" becomes [2, 5]; null or empty
     * text yields an empty list.
     */
    public ArrayList<Integer> getCardiacDiseases() {
        ArrayList<String> filtersString = new ArrayList<>();
        if(this.patientCardiacDiseases != null)
            Collections.addAll(filtersString, this.patientCardiacDiseases.split(","));

        ArrayList<Integer> cardiacDiseases = new ArrayList<>();

        // The empty-string check is needed because splitting "" yields one empty element, which
        // Integer.valueOf would reject; any other non-numeric or space-padded entry throws
        // NumberFormatException.
        if (filtersString.size() > 0 && !this.patientCardiacDiseases.equals("")) {
            for (String filterString : filtersString)
                cardiacDiseases.add(Integer.valueOf(filterString));
        }
        return cardiacDiseases;
    }

    /**
     * Maps each stored index to its name in the cardiac_diseases_string resource array and joins
     * the names with commas and no spaces.
     */
    public String getCardiacDiseasesNames() {
        StringBuilder sb = new StringBuilder();
        Resources resources = DHeartApplication.getDHeartContext().getResources();
        String[] arrayString = resources.getStringArray(R.array.cardiac_diseases_string);

        for (Integer diseaseIndex : this.getCardiacDiseases()) {
            // Indexes past the end of the array are skipped; with a five-entry array, "0,7"
            // produces only the first name.
            if (diseaseIndex < arrayString.length) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(arrayString[diseaseIndex]);
            }
        }
        return sb.toString();
    }

    /**
     * Every snapshot value must be non-zero and the disease text non-empty, but the birthday is
     * read from the live patient rather than a snapshot, so a patient must be linked.
     */
    public boolean isCompleteForTelecardiology() {
        return this.patientInfractionsLevel != 0
                && this.patientBloodPressure != 0
                && this.getPatient().getBirthday() != 0
                && this.patientHeight != 0
                && this.patientWeight != 0
                && this.patientSmokingLevel != 0
                && this.patientBloodLipids != 0
                && this.patientDiabeteLevel != 0
                && this.patientCardiacDiseases != null && !this.patientCardiacDiseases.equals("");
    }

    /**
     * Each stage requires the one before it. For example, with cardiocalmUUID set, sentToTele
     * true, color 3 and result URL "LOCAL" the result is COMPLETED, because the comparison ignores
     * case; the same exam with color -1 stops at UPLOADED.
     */
    public ExamTeleStatus getCurrentExamTelecardiologyStatus() {
        ExamTeleStatus status = ExamTeleStatus.NOT_SENT;

        if (this.getCardiocalmUUID() != null) {
            status = ExamTeleStatus.REQUESTED;

            if (this.sentToTele) {
                status = ExamTeleStatus.UPLOADED;

                // Any color other than -1 counts as a received result, including the int default
                // of 0.
                if (this.getTelecardiologyColor() != -1) {
                    status = ExamTeleStatus.COMPLETED_NOT_DOWNLOADED;

                    if (this.getTelecardiologyURLResult() != null && this.telecardiologyURLResult.equalsIgnoreCase("local"))
                        status = ExamTeleStatus.COMPLETED;
                }
            }
        }
        return status;
    }
}
