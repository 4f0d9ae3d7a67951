package com.obvarex.dheart.utilities;

/**
 * Application wide constants: acquisition numbers, preference keys, the CardioCalm JSON contract
 * and the enums shared by the managers and the screens.
 */
public final class Const {

    private Const() {
    }

    // ECG acquisition and drawing

    /** Sampling rate of the sensor, in samples per second. */
    public static final float dataFreq = 250f;
    /** One grid square (5 mm, 0.2 s at 25 mm/s) in samples. */
    public static final int SAMPLE_PER_SQUARE = 50;
    /** A 24-bit first sample plus 16 deltas in each 20 byte packet. */
    public static final int SAMPLE_PER_MESSAGE = 17;
    /** Full scale of the 24-bit converter. */
    public static final int ADCMax = 16777216;
    /** Reference voltage of the converter, in volts. */
    public static final double VRef = 2.4;

    /** Seconds of signal inspected before an automatic start. */
    public static final float AUTOSTART_TIME = 3f;
    /** Peak-to-peak window, in mV, that every lead must fall in for an automatic start. */
    public static final float AUTOSTART_DELTA_MIN = 0.3f;
    public static final float AUTOSTART_DELTA_MAX = 5f;

    // SharedPreferences: per-account keys are followed by the email, so each ends with "_"

    public static final String DHEART_PREFS = "DHEART_PREFS";
    public static final String SHARED_LAST_EMAIL = "SHARED_LAST_EMAIL_";
    public static final String SHARED_TOKEN_ID = "SHARED_TOKEN_ID_";
    public static final String SHARED_RESTORE_URI = "SHARED_RESTORE_URI_";
    public static final String SHARED_TUTORIAL_DONE = "SHARED_TUTORIAL_DONE_";
    public static final String FIRST_LOGIN_DONE = "FIRST_LOGIN_DONE_";
    public static final String SPEED_ECG_PREF = "SPEED_ECG_PREF_";
    public static final String ZOOM_ECG_PREF = "ZOOM_ECG_PREF_";
    public static final String TIME_ECG_PREF = "TIME_ECG_PREF_";
    public static final String AUTOSTART_ECG_PREF = "AUTOSTART_ECG_PREF_";
    public static final String TRIAGE_ECG_PREF = "TRIAGE_ECG_PREF_";

    // CardioCalm telecardiology: request keys

    public static final String CARDIOCALM_USERNAME = "USERNAME";
    public static final String CARDIOCALM_PASSWORD = "PASSWORD";
    public static final String CARDIOCALM_REPORTING_CENTER = "REPORTING_CENTER";
    public static final String CARDIOCALM_SITE_ID = "SITE_ID";

    public static final String CARDIOCALM_PATIENT_UID = "PATIENT_UID";
    public static final String CARDIOCALM_EXAM_TYPE = "EXAM_TYPE";
    public static final String CARDIOCALM_EXAM_TYPE_VALUE = "RESTING_ECG";
    public static final String CARDIOCALM_EXAM_FAMILY = "EXAM_FAMILY";
    public static final String CARDIOCALM_EXAM_FAMILY_VALUE = "ECG";
    public static final String CARDIOCALM_CLIENT_ID = "CLIENT_ID";
    public static final String CARDIOCALM_EXAM = "EXAM";
    public static final String CARDIOCALM_LANGUAGE = "LANGUAGE";
    public static final String CARDIOCALM_LANGUAGE_VALUE_IT = "IT";

    public static final String CARDIOCALM_ACTUAL_ECG = "ACTUAL_ECG";
    public static final String CARDIOCALM_PREVIOUS_ECG = "PREVIOUS_ECG";
    public static final String CARDIOCALM_BASELINE_ECG = "BASELINE_ECG";

    public static final String CARDIOCALM_FIRSTNAME = "FIRSTNAME";
    public static final String CARDIOCALM_LASTNAME = "LASTNAME";
    public static final String CARDIOCALM_SEX = "SEX";
    public static final String CARDIOCALM_AGE = "AGE";
    public static final String CARDIOCALM_BMI = "BMI";
    public static final String CARDIOCALM_SYMPTOM = "SYMPTOM";
    public static final String CARDIOCALM_SMOKER = "SMOKER";
    public static final String CARDIOCALM_DIABETES = "DIABETES";
    public static final String CARDIOCALM_HYPERTENSIVE = "HYPERTENSIVE";
    public static final String CARDIOCALM_HIGH_BLOOD_LIPIDS = "HIGH_BLOOD_LIPIDS";
    public static final String CARDIOCALM_FAMILY_HISTORY = "FAMILY_HISTORY";
    public static final String CARDIOCALM_CARDIAC_DISEASES = "CARDIAC_DISEASES";
    public static final String CARDIOCALM_PR = "PR";
    public static final String CARDIOCALM_QRS = "QRS";
    public static final String CARDIOCALM_QTC = "QTC";
    public static final String CARDIOCALM_BPM = "BPM";
    public static final String CARDIOCALM_DATE_TIME = "DATE_TIME";
    public static final String CARDIOCALM_WAVEFORMS = "WAVEFORMS";
    public static final String CARDIOCALM_DHEART_DEVICE_ID = "DHEART_DEVICE_ID";

    public static final String CARDIOCALM_SAMPLE_RATE = "SAMPLE_RATE";
    public static final String CARDIOCALM_SCALE = "SCALE";
    public static final String CARDIOCALM_LENGTH = "LENGTH";
    public static final String CARDIOCALM_CHANNELS = "CHANNELS";

    public static final String CARDIOCALM_CHANNEL_LABEL = "CHANNEL_LABEL";
    public static final String CARDIOCALM_CHANNEL_SAMPLES = "CHANNEL_SAMPLES";
    public static final String CARDIOCALM_CHANNEL_LABEL_D1 = "D1";
    public static final String CARDIOCALM_CHANNEL_LABEL_D2 = "D2";
    public static final String CARDIOCALM_CHANNEL_LABEL_D3 = "D3";
    public static final String CARDIOCALM_CHANNEL_LABEL_AVR = "AVR";
    public static final String CARDIOCALM_CHANNEL_LABEL_AVL = "AVL";
    public static final String CARDIOCALM_CHANNEL_LABEL_AVF = "AVF";
    public static final String CARDIOCALM_CHANNEL_LABEL_V2 = "V2";
    public static final String CARDIOCALM_CHANNEL_LABEL_V5 = "V5";

    // CardioCalm telecardiology: response keys (EXAM_CLIENT_ID is also sent by the status check)

    public static final String CARDIOCALM_RESPONSE_RC = "RC";
    public static final String CARDIOCALM_RESPONSE_RC_VALUE_OK = "OK";
    public static final String CARDIOCALM_RESPONSE_REPORT = "REPORT";
    public static final String CARDIOCALM_RESPONSE_STATUS = "STATUS";
    public static final String CARDIOCALM_RESPONSE_CLASSIFICATION = "CLASSIFICATION";
    public static final String CARDIOCALM_RESPONSE_READING = "READING";
    public static final String CARDIOCALM_RESPONSE_FILE = "FILE";
    public static final String CARDIOCALM_RESPONSE_PATIENT_UID = "ASSIGNED_PATIENT_UID";
    public static final String CARDIOCALM_RESPONSE_EXAM_CLIENT_ID = "EXAM_CLIENT_ID";

    // Enums

    public enum BuildType {
        PRODUCTION,
        BETA,
        INTERNAL
    }

    public enum SnackBarColor {
        SUCCESS,
        INFO,
        ERROR
    }

    /** Paper speed: 25 or 50 mm/s. */
    public enum SpeedECG {
        SPEED_25,
        SPEED_50
    }

    /** Stored in the preferences by value: 0 and 1 are read back, anything else is ZOOM_20. */
    public enum ZoomECG {
        NO_ZOOM (0),
        ZOOM_5 (1),
        ZOOM_20 (2);

        public final int value;

        ZoomECG (int value) {this.value = value;}
    }

    /** Length of a recording, stored in the preferences by value. */
    public enum TimeECG {
        SEC_12 (0),
        SEC_24 (1),
        SEC_36 (2),
        SEC_48 (3),
        SEC_60 (4);

        public final int value;

        TimeECG (int value) {this.value = value;}
    }

    /** The two electrode bits in the header of an ECG packet. */
    public enum SingleECGItemTypeElectrode {
        ELECTRODE_1 (0),
        ELECTRODE_2 (1),
        ELECTRODE_3 (2),
        ELECTRODE_4 (3);

        public final int value;

        SingleECGItemTypeElectrode (int value) {this.value = value;}
    }

    /** Same order as Exam.ExamTeleStatus; an exam never sent has 0. */
    public enum ExamTeleStatus {
        NOT_SENT (0),
        REQUESTED (1),
        UPLOADED (2),
        COMPLETED_NOT_DOWNLOADED (3),
        COMPLETED (4);

        public final int value;

        ExamTeleStatus (int value) {this.value = value;}
    }

    /**
     * Travels as an int extra and is read back with values()[value], so value must equal the
     * position of the constant.
     */
    public enum PatientDetailsControllerType {
        NOT_SELECTED (0),
        TYPE_NEW (1),
        TYPE_COMPLETED (2),
        TYPE_MISSING_DATA_PATIENT (3),
        TYPE_COMPLETE_SELF (4),
        TYPE_MISSING_DATA_PATIENT_FROM_ECG (5);

        public final int value;

        PatientDetailsControllerType (int value) {this.value = value;}
    }
}
