/*
 * Displays one ECG exam: either the recording just taken, held by ECGManager, or an archived exam
 * loaded from Realm by the UUID passed under INTENT_FOR_ARCHIVE. It shows the exam's patient,
 * speed, gain and interval measurements, and onCreate starts a background PQRST analysis that
 * refreshes those labels. onResume waits for layout, sizes the chart from the exam length, then
 * either shows a cached chart image or plots every lead in ChartPopulationBG and saves the
 * rendered bitmap. Saving, opening, printing and sharing all go through
 * MultiplePDFGenerationManager, with pdfGenerationType recording which action
 * pdfGenerationEndWithSuccess must resume. The telecardiology request chains callbacks: acquire a
 * token, upload the exam, cancel the token if the upload fails; a separate status check downloads
 * the finished report.
 */
package com.obvarex.dheart.activities.ECG;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Exams.PDFViewerActivity;
import com.obvarex.dheart.application.DHeartApplication;
import com.obvarex.dheart.managers.ECG.ECGManager;
import com.obvarex.dheart.managers.File.BackgroundTasks.MultiplePDFGeneration.MultiplePDFGenerationManager;
import com.obvarex.dheart.managers.File.BackgroundTasks.MultiplePDFGeneration.MultiplePDFGeneratorDelegate;
import com.obvarex.dheart.managers.File.FileManager;
import com.obvarex.dheart.managers.Network.API.NetworkManager;
import com.obvarex.dheart.managers.Network.API.Telecardiology.AquireToken.AquireTokenTask;
import com.obvarex.dheart.managers.Network.API.Telecardiology.AquireToken.AquireTokenTaskDelegate;
import com.obvarex.dheart.managers.Network.API.Telecardiology.CancelToken.CancelTokenTask;
import com.obvarex.dheart.managers.Network.API.Telecardiology.CancelToken.CancelTokenTaskDelegate;
import com.obvarex.dheart.managers.Network.API.Telecardiology.Cardiocalm.CheckExamStatus.CardiocalmCheckExamStatusTask;
import com.obvarex.dheart.managers.Network.API.Telecardiology.Cardiocalm.CheckExamStatus.CardiocalmCheckExamStatusTaskDelegate;
import com.obvarex.dheart.managers.Network.API.Telecardiology.Cardiocalm.UploadECG.CardiocalmUploadExamTask;
import com.obvarex.dheart.managers.Network.API.Telecardiology.Cardiocalm.UploadECG.CardiocalmUploadExamTaskDelegate;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.managers.VOiPManager.VOiPManager;
import com.obvarex.dheart.managers.preferences.PreferencesManager;
import com.obvarex.dheart.model.realm.models.Exam;
import com.obvarex.dheart.model.realm.models.Patient;
import com.obvarex.dheart.model.realm.models.SingleECGData;
import com.obvarex.dheart.model.realm.models.User;
import com.obvarex.dheart.utilities.Const;
import com.obvarex.dheart.utilities.Utils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the delegate for the PDF generator and for each telecardiology network task, so their
 * results come back to pdfGenerationEndWithSuccess and to the methods in the CALLBACKS region
 * rather than to separate listener objects.
 */
public class ECGResultActivity extends AppCompatActivity
    implements MultiplePDFGeneratorDelegate, AquireTokenTaskDelegate, CardiocalmUploadExamTaskDelegate, CancelTokenTaskDelegate, CardiocalmCheckExamStatusTaskDelegate {

    /**
     * Pixel size of the chart as drawn into a PDF; setupGraph reads these two only when forPdf is
     * true, to count how many square grid cells fit across.
     */
    public static int mPdfChartWidthInPx;
    public static int mPdfChartHeightInPx;
    /**
     * Grid geometry shared as statics across every instance; setupGraph rewrites all four on each
     * call, so the last call wins, including the verticalSquare value that ChartPopulationBG then
     * passes to setupDataOnGraph as the lead offset unit.
     */
    public static double numberOfVerticalSquareDesired;
    public static double samplesPerSquareY;
    public static double yMod;
    public static double verticalSquare;
    /**
     * Which follow-up action pdfGenerationEndWithSuccess runs once a PDF generation ends; each
     * caller sets it just before startCreateExams, and it is put back to IDLE after every
     * completion.
     */
    public enum PDFGenerationType {
        IDLE (0),
        FOR_SAVING_EXAM (1),
        FOR_PRINT (2),
        FOR_PDF (3),
        FOR_OPEN_SHARE_PANEL (4);

        /**
         * Numeric code for each state; the switches in this class compare the enum constants
         * themselves and never read this value.
         */
        public final int value;

        PDFGenerationType (int value) {this.value = value;}
    }
    /**
     * Intent extra carrying an archived exam's UUID; its absence means the freshly recorded exam
     * from ECGManager is shown, and the same test decides behaviour in onCreate, PQRSTAsync, the
     * options menu, delete and back handling.
     */
    public static final String INTENT_FOR_ARCHIVE = "EXAM_FROM_ARCHIVE";
    /**
     * Request code for CompletePatientForTeleActivity; an OK result in onActivityResult re-enters
     * sendToTele so the request is retried with the completed data.
     */
    private int REQUEST_COMPLETE_PATIENT_ACTIVITY = 777;
    /**
     * Request code for the share chooser; any result for it clears sharedFile, whatever the result
     * code.
     */
    private static final int INTENT_SHARE = 1928;

    //GUI
    private LinearLayout mContainer;
    private TextView mExamDate;
    private TextView mFullNamePatient;
    private TextView mExamBPM;
    private TextView mExamPR;
    private TextView mExamQRS;
    private TextView mExamQT;
    private TextView mExamQTC;
    private TextView mExamRR;
    /**
     * Made clickable, to pick a patient, only for a new recording; for an archived exam the
     * patient row stays read-only.
     */
    private LinearLayout mPatientRow;
    /**
     * Live chart used to render the trace once per exam; after a successful render it is hidden
     * and mChartImage shows the saved bitmap instead.
     */
    private LineChart mChart;
    private ImageView mChartImage;
    private Button mPdfButton;
    private Button mPrintButton;
    private LinearLayout mDeleteExamButton;
    /**
     * Shown only when an archived exam is displayed, hidden for a new recording.
     */
    private LinearLayout mDetailsForArchiveContainer;

    //Tele things
    private TextView mTeleReportsLeft;
    /**
     * Starts the telecardiology request; setupViewWithTelecardiology decides its visibility and
     * text from the exam's status.
     */
    private Button mSendToTeleButton;
    /**
     * Holds the telecardiology priority or colour text, rewritten by setupViewWithTelecardiology
     * and by ECGUploaded.
     */
    private TextView mTeleresultTextView;
    private TextView mSymptomsView;
    /**
     * Tapping this area either checks the remote status or opens the downloaded report, depending
     * on the exam's telecardiology status.
     */
    private LinearLayout mTeleResultsContainer;
    private LinearLayout mTelecardiologyRequestContainer;

    //chart data point
    private LineDataSet D1DataPoint;
    private LineDataSet D2DataPoint;
    private LineDataSet D3DataPoint;
    private LineDataSet aVRDataPoint;
    private LineDataSet aVLDataPoint;
    private LineDataSet aVFDataPoint;
    private LineDataSet V2DataPoint;
    private LineDataSet V5DataPoint;
    /**
     * Container passed to the chart in setupGraph; the lead sets are added to it only on the first
     * setupDataOnGraph call.
     */
    private LineData chartLineData;
    /**
     * Both are set in the first layout pass of onResume and read by setupGraph for the on-screen
     * grid; they stay zero before that pass.
     */
    private int mChartHeight;
    private int mChartWidth;

    //Data
    private Exam currentExam;
    /**
     * Activity-owned Realm, opened lazily by setupRealm(true) and closed by setupRealm(false) in
     * onDestroy; archived exams and picked patients are read through it, so it has to stay open
     * while they are used.
     */
    private Realm realm;

    //tele part
    private int pickedSymptom = 0;

    //double speed exam
    private boolean isDoubleSpeed;

    //Generating PDF...
    private PDFGenerationType pdfGenerationType;
    /**
     * File handed to the share chooser, set only once the chooser actually started and cleared
     * when it returns.
     */
    private File sharedFile;
    /**
     * PDF file that shareExam builds its content URI from.
     */
    private File shareFile;
    /**
     * Replaced by each action that shows progress; the network and PDF callbacks dismiss whichever
     * instance is current, so one must exist before the matching task starts.
     */
    private SVProgressHUD progressHUD;
    /**
     * Bitmap currently shown in mChartImage, whether loaded from disk or captured from the chart;
     * recycled in onDestroy.
     */
    private Bitmap activityChartImage;

    /**
     * Binds views, chooses between a new and an archived exam, fills the header, then starts
     * PQRSTAsync. An archived UUID that no longer resolves toasts and finishes before any of the
     * code that dereferences currentExam runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg_result);

        DHeartApplication.setCurrentForegroundActivity(this);

        // Starts IDLE so a generator completion with no pending action falls to the default branch
        // and only dismisses the HUD.
        pdfGenerationType = PDFGenerationType.IDLE;

        //Gui
        mPatientRow = (LinearLayout) findViewById(R.id.patient_row);
        mChart = (LineChart) findViewById(R.id.chart1);
        mChartImage = (ImageView) findViewById(R.id.chart_image);
        mFullNamePatient = (TextView) findViewById(R.id.patient_field);
        mExamBPM = (TextView) findViewById(R.id.bpm_field);
        mExamPR = (TextView) findViewById(R.id.pr_field);
        mExamQRS = (TextView) findViewById(R.id.qrs_field);
        mExamQT = (TextView) findViewById(R.id.qt_field);
        mExamQTC = (TextView) findViewById(R.id.qtc_field);
        mExamRR = (TextView) findViewById(R.id.rr_field);
        mTeleReportsLeft = (TextView) findViewById(R.id.get_medical_message);
        mSymptomsView = (TextView) findViewById(R.id.symptoms_field);
        mTeleResultsContainer = (LinearLayout) findViewById(R.id.tele_result_view);
        mTeleResultsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploaded exams, or completed ones whose report is not downloaded, ask the server
                // for their status; only a fully completed exam opens the stored report, and every
                // other status ignores the tap.
                if(currentExam.getCurrentExamTelecardiologyStatus() == Exam.ExamTeleStatus.COMPLETED_NOT_DOWNLOADED ||
                        currentExam.getCurrentExamTelecardiologyStatus() == Exam.ExamTeleStatus.UPLOADED ) {
                    //call view of cardiocalm to have status
                    progressHUD = new SVProgressHUD(ECGResultActivity.this);
                    progressHUD.showWithStatus(getString(R.string.check_exam_status_msg));
                    // The HUD is created before the task starts because resultCheckComplete and
                    // resultCheckFails call progressHUD without a null check.
                    new CardiocalmCheckExamStatusTask(ECGResultActivity.this, currentExam.getTelecardiologyToken()).execute();
                } else if (currentExam.getCurrentExamTelecardiologyStatus() == Exam.ExamTeleStatus.COMPLETED) {
                    openPDFActivityForTelecardiologyResult();
                }
            }
        });
        mContainer = (LinearLayout) findViewById(R.id.ecgresult_container);
        mExamDate = (TextView) findViewById(R.id.exam_date_label);
        mPdfButton = (Button) findViewById(R.id.pdf_button);
        mTeleresultTextView = (TextView) findViewById(R.id.result_field);
        mTelecardiologyRequestContainer = (LinearLayout) findViewById(R.id.get_medical_container);

        mPdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPDFActivity();
            }
        });

        mPrintButton = (Button) findViewById(R.id.print_button);
        mPrintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPrintExam();
            }
        });

        mDeleteExamButton = (LinearLayout) findViewById(R.id.delete_button);
        mDeleteExamButton.setFocusable(true);
        mDeleteExamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDeleteExam();
            }
        });

        mDetailsForArchiveContainer = (LinearLayout) findViewById(R.id.exam_detail_archive_container);

        //choice to load an existing exam or a new one
        String existingExamUUID = getIntent().getStringExtra(INTENT_FOR_ARCHIVE);
        // No UUID extra means a fresh recording: the patient row and the symptom field become
        // editable and the archive details are hidden.
        if(existingExamUUID == null) {
            currentExam = ECGManager.sharedInstance().getCurrentExam();
            mPatientRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 842 is the request code that onActivityResult matches to read the picked
                    // patient's UUID.
                    startActivityForResult(new Intent(ECGResultActivity.this, PatientPickerActivity.class), 842);
                }
            });
            // Not focusable but enabled, so a single tap reaches the click listener and opens the
            // symptom picker instead of first taking focus.
            mSymptomsView.setFocusable(false);
            mSymptomsView.setEnabled(true);
            mSymptomsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    symptomsPicker();
                }
            });
            mDetailsForArchiveContainer.setVisibility(View.GONE);
        } else {
            mDetailsForArchiveContainer.setVisibility(View.VISIBLE);
            // The archived exam is read through the activity-owned Realm, which stays open until
            // onDestroy so the exam's fields remain readable while the screen is up.
            currentExam = RealmManager.getExamWithUUID(setupRealm(true), existingExamUUID);

            if(getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }

            // Unknown UUID: leave now, before the header code below dereferences currentExam.
            if(currentExam == null) {
                Toast.makeText(ECGResultActivity.this, R.string.exam_not_found_toast, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.ecg_result));

        // With no patient, a non-doctor user gets the self patient attached to the exam; a doctor
        // sees a placeholder, and saving stays blocked until a patient is picked.
        if(currentExam.getPatient() != null) {
            mFullNamePatient.setText(currentExam.getPatient().fullnameWithMe(true));
        } else {
            if(!RealmManager.loggedUserIsDoctor()) {
                currentExam.setPatient(RealmManager.getSelfPatient(setupRealm(true)));
                mFullNamePatient.setText(currentExam.getPatient().fullnameWithMe(true));
            } else {
                mFullNamePatient.setText(getString(R.string.no_patient_selected_result));
            }
        }
        String zoomPrefs;
        // The gain label follows the current user's zoom preference at display time, the same
        // preference setupGraph reads, not a value stored with the exam.
        switch (PreferencesManager.getZoomOfECG(RealmManager.loggedUserEmail())) {
            case ZOOM_5:
                zoomPrefs = DHeartApplication.getDHeartContext().getString(R.string.gain_zoom_5);
                break;
            case ZOOM_20:
                zoomPrefs = DHeartApplication.getDHeartContext().getString(R.string.gain_zoom_20);
                break;
            default:
                zoomPrefs = DHeartApplication.getDHeartContext().getString(R.string.gain_no_zoom);
                break;

        }

        // Header is three lines: the formatted date, the paper speed (the 50 label for a
        // double-speed exam, else 25) and the gain label chosen above.
        mExamDate.setText(currentExam.getFormattedDateForExamDetails() + "\n" +
                getString(R.string.speed_name) + " " + getString(currentExam.getDoubleSpeed()?R.string.speed_50:R.string.speed_25) +
                "\n" + zoomPrefs);
        //tele setup
        pickedSymptom = currentExam.getSymptoms();
        // The symptom shown starts from the exam's stored value; the picker changes only
        // pickedSymptom until the exam is saved.
        mSymptomsView.setText(Utils.getSymptomString(pickedSymptom));


        //double speed
        isDoubleSpeed = currentExam.getDoubleSpeed();

        // A separate user Realm is opened just to read the remaining paid exam count and closed
        // right after formatting it.
        Realm realmTele = RealmManager.getRealmUserInstance();
        User u = RealmManager.loggedUser(realmTele);

        mTeleReportsLeft.setText(String.format(getString(R.string.get_medical_msg), u.getPaidExamLeft()));
        realmTele.close();

        // Bound here, after the header, because setupViewWithTelecardiology below sets this
        // button's visibility and text.
        mSendToTeleButton = (Button) findViewById(R.id.get_medical_button);
        mSendToTeleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendToTele();
            }
        });

        //telecardiology section
        setupViewWithTelecardiology();

        // Shows the intervals already stored on the exam; PQRSTAsync recomputes them and calls
        // this again from onPostExecute.
        setupPQRSTLabels();

        // Passes the exam UUID, which the task uses only for archived exams; a new recording is
        // re-read from ECGManager instead.
        new PQRSTAsync().execute(currentExam.getUuid());
    }

    //PQRST
    @SuppressLint("DefaultLocale")
    private void setupPQRSTLabels() {
        // An RR of 0 is treated as no measurement, so the labels keep their layout text; otherwise
        // PR, QRS, QT, QTc and RR are shown in ms and the BPM as a bare number.
        if(currentExam != null) {
            if (currentExam.getRR() != 0) {
                mExamPR.setText(String.format("%d ms", currentExam.getPR()));
                mExamQRS.setText(String.format("%d ms", currentExam.getQRS()));
                mExamQT.setText(String.format("%d ms", currentExam.getQT()));
                mExamQTC.setText(String.format("%d ms", currentExam.getQTC()));
                mExamRR.setText(String.format("%d ms", currentExam.getRR()));
                mExamBPM.setText(String.format("%d", currentExam.getBPM()));
            }
        }
    }

    /**
     * Runs the interval analysis off the UI thread on leads D2, V5 and V2, saves the result on the
     * exam through RealmManager and refreshes the labels when done.
     */
    private class PQRSTAsync extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Realm instances are confined to the thread that opened them, so the background work
            // opens its own and closes it on both exit paths.
            Realm realmBG = RealmManager.getRealmDataInstance();

            Exam examBG;
            // Re-resolves the exam inside this thread instead of touching currentExam, using the
            // same intent test as onCreate.
            String existingExamUUIDBG = getIntent().getStringExtra(INTENT_FOR_ARCHIVE);
            if(existingExamUUIDBG == null) {
                examBG = ECGManager.sharedInstance().getCurrentExam();
            } else {
                examBG = RealmManager.getExamWithUUID(realmBG, params[0]);
            }

            // No exam or no samples: nothing to analyse, and the labels keep what setupPQRSTLabels
            // already showed.
            if(examBG == null || examBG.getECGDatas() == null || examBG.getECGDatas().isEmpty()) {
                realmBG.close();
                return null;
            }

            //the first 96 samples are skipped
            double[] channel2 = new double[examBG.getECGDatas().size()  - 96];
            double[] channel3 = new double[examBG.getECGDatas().size()  - 96];
            double[] channel4 = new double[examBG.getECGDatas().size()  - 96];

            // Index i in the arrays holds sample i + 96; with 2,596 samples each array gets 2,500
            // values.
            for (int i = 0; i < examBG.getECGDatas().size() - 96; i++) {
                try {
                    // The analysis receives D2, V5 and V2 in that order as its three arguments;
                    // swapping these assignments changes which lead each argument holds.
                    channel2[i] = examBG.getECGDatas().get(i + 96).getDataD2();
                    channel3[i] = examBG.getECGDatas().get(i + 96).getDataV5();
                    channel4[i] = examBG.getECGDatas().get(i + 96).getDataV2();
                } catch (NumberFormatException e) {
                    channel2[i] = 0.0;
                    channel3[i] = 0.0;
                    channel4[i] = 0.0;
                }
            }
            // Any exception or assertion from the analysis is logged and swallowed, so nothing is
            // saved and the labels keep their earlier values.
            try {
                PQRSTBaseClass pqrst = new PQRSTBaseClass();

                RealmManager.savePQRSTToExam(examBG, pqrst.pqrst(channel2, channel3, channel4));
            } catch (Exception | AssertionError e) {
                e.printStackTrace();
            }
            realmBG.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(null);
            // Runs on the UI thread, re-reading currentExam so the newly saved intervals appear.
            setupPQRSTLabels();
        }
    }

    /**
     * Restarts the activity as an archived view of the current exam: the UUID extra switches
     * onCreate to the Realm path and the options menu to the details menu, while
     * overridePendingTransition(0, 0) around finish and the NO_ANIMATION flag make the swap
     * without animation.
     */
    public void reload() {
        overridePendingTransition(0, 0);
        getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getIntent().putExtra(INTENT_FOR_ARCHIVE, currentExam.getUuid());
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
    }

    /**
     * Opens the activity's Realm on the first call with open true and returns the same instance
     * afterwards; open false closes and clears it, and the method then returns null.
     */
    private Realm setupRealm(boolean open) {
        if((open)&&(realm == null)) {
            realm = RealmManager.getRealmDataInstance();
        }

        if((!open)&&(realm != null)) {
            realm.close();
            realm = null;
        }

        return realm;
    }

    /**
     * Maps the exam's telecardiology status to the request button, the remaining-reports text and
     * the result text; NOT_SENT leaves the layout as it is, while any status not listed falls to
     * default and offers sending with the remaining report count.
     */
    private void setupViewWithTelecardiology() {
        Realm realmLocal = RealmManager.getRealmUserInstance();
        User u = RealmManager.loggedUser(realmLocal);
        switch (currentExam.getCurrentExamTelecardiologyStatus()) {
            case NOT_SENT:
                break;
            case REQUESTED:
                //button to request is visible, text view state: teleradiology requested
                mSendToTeleButton.setVisibility(View.VISIBLE);
                mTeleReportsLeft.setVisibility(View.VISIBLE);
                mSendToTeleButton.setText(R.string.upload_fail_button_title);
                mTeleReportsLeft.setText(String.format(getString(R.string.reports_left_number), u.getPaidExamLeft()));
                mTeleresultTextView.setText(R.string.priority_5);
                break;
            case UPLOADED:
                mSendToTeleButton.setVisibility(View.GONE);
                mTeleReportsLeft.setVisibility(View.GONE);
                mTeleresultTextView.setText(R.string.priority_4);
                break;
            case COMPLETED_NOT_DOWNLOADED:
            case COMPLETED:
                mSendToTeleButton.setVisibility(View.GONE);
                mTeleReportsLeft.setVisibility(View.GONE);
                String priorityString = "";
                // Colours 0 to 3 map to the green, yellow, orange and red titles; any other value
                // leaves the result text empty.
                switch (currentExam.getTelecardiologyColor()) {
                    case 0:
                        priorityString = getString(R.string.green_title);
                        break;
                    case 1:
                        priorityString = getString(R.string.yellow_title);
                        break;
                    case 2:
                        priorityString = getString(R.string.orange_title);
                        break;
                    case 3:
                        priorityString = getString(R.string.red_title);
                        break;
                }

                mTeleresultTextView.setText(priorityString);
                break;
            default:
                mSendToTeleButton.setVisibility(View.VISIBLE);
                mTeleReportsLeft.setVisibility(View.VISIBLE);
                mSendToTeleButton.setText(R.string.send_to_tele);
                mTeleReportsLeft.setText(String.format(getString(R.string.reports_left_number), u.getPaidExamLeft()));
                mTeleresultTextView.setText(R.string.priority_0);
                break;
        }

        realmLocal.close();
    }

    /**
     * Only an exam that was never sent may start the procedure; any other status shows an error
     * HUD. Also re-entered after CompletePatientForTeleActivity returns OK.
     */
    private void sendToTele() {

        if(currentExam.getTelecardiologyStatus() == Const.ExamTeleStatus.NOT_SENT.value) {
            startTelecardiologyProcedure();
        } else {
            new SVProgressHUD(ECGResultActivity.this).showErrorWithStatus(getString(R.string.tele_already_sent_msg));
        }
    }

    /**
     * Three outcomes: incomplete exam data opens CompletePatientForTeleActivity first; complete
     * data with the minimum triage set proceeds; complete data without it asks for confirmation,
     * and cancel does nothing.
     */
    private void startTelecardiologyProcedure() {
        if(currentExam.isCompleteForTelecardiology()) {
            if(RealmManager.currentUserHasMinimumDataSetForTelecardiology(currentExam.getPatient(), currentExam)) {
                proceedToTele();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ECGResultActivity.this);
                builder.setTitle(R.string.tele_no_triage_title)
                        .setMessage(R.string.tele_no_triage_msg)
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                proceedToTele();
                            }
                        })
                        .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();

            }
        } else {
            // The exam UUID lets the completion screen load the same exam; its OK result comes
            // back under REQUEST_COMPLETE_PATIENT_ACTIVITY.
            Intent intent = new Intent(ECGResultActivity.this, CompletePatientForTeleActivity.class);
            intent.putExtra("examUUID", currentExam.getUuid());
            startActivityForResult(intent, REQUEST_COMPLETE_PATIENT_ACTIVITY);
        }
    }

    /**
     * Shows the credit-check HUD, which acquireTokenSuccess or taskCanceled later dismisses, and
     * sends the user's stored ID token with the device language to the token task.
     */
    private void proceedToTele() {
        progressHUD = new SVProgressHUD(ECGResultActivity.this);
        progressHUD.showWithStatus(getString(R.string.check_credits_dialog));

        String username = PreferencesManager.getIDTokenForEmail(RealmManager.loggedUserEmail());
        String deviceLanguage;
        // Configuration.getLocales exists from API 24 (N); older versions fall back to the
        // deprecated single locale field.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            deviceLanguage = getResources().getConfiguration().getLocales().get(0).getLanguage();
        } else{
            deviceLanguage = getResources().getConfiguration().locale.getLanguage();
        }

        new AquireTokenTask(ECGResultActivity.this).execute(username, deviceLanguage);
    }

    //region LIFE CYCLE
    @Override
    protected void onResume() {
        // Each resume hides the image and waits for the next layout pass, because before layout
        // the chart's height reads zero and the grid could not be sized.
        super.onResume();

        mChartImage.setVisibility(View.GONE);

        final ViewTreeObserver vto = mChart.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed straight away so sizing and rendering run once per resume rather
                    // than on every later layout change.
                    mChart.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);

                    //chart width in px from the exam length, capped at 9999
                    int chartWidth = Math.min((int) (currentExam.getECGDatas().size() / Const.dataFreq * 41.666668f
                            * getResources().getDisplayMetrics().density + 0.5f), 9999);
                    // Height comes from the laid-out view, while the width computed above replaces
                    // the view's own width; if that product came to 12,500.5 px it would be capped
                    // to 9,999.
                    mChartHeight = mChart.getHeight();
                    mChartWidth = chartWidth;
                    // The new params are RelativeLayout's, so the chart has to sit directly in a
                    // RelativeLayout for them to apply.
                    mChart.setLayoutParams(new RelativeLayout.LayoutParams(mChartWidth, mChartHeight));
                    mChart.requestLayout();

                    // Rendering happens once per exam: with no saved chart image the chart is
                    // plotted and captured; with one, the image is shown and the chart stays
                    // hidden.
                    if(!FileManager.examHasChartECGImage(currentExam.getUuid())) {
                        if(progressHUD == null) {
                            progressHUD = new SVProgressHUD(ECGResultActivity.this);
                        }
                        // A HUD still showing from an earlier step is dismissed before the same
                        // instance shows the opening message.
                        if(progressHUD.isShowing()) {
                            progressHUD.dismissImmediately();
                        }
                        progressHUD.showWithStatus(getString(R.string.open_exam_popup));

                        // Posted 50 ms later on the main thread, after the layout request above
                        // has had a chance to apply the new chart size.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ChartPopulationBG chartPopulation = new ChartPopulationBG();
                                chartPopulation.execute(currentExam.getUuid());
                            }
                        }, 50);

                        mChart.setVisibility(View.VISIBLE);
                        mChartImage.setVisibility(View.GONE);
                    } else {
                        // Image path: the live chart is hidden and the saved bitmap is loaded; a
                        // null load leaves the image view empty.
                        mChart.setVisibility(View.GONE);
                        mChartImage.setVisibility(View.VISIBLE);
                        activityChartImage = FileManager.getImageECGForExam(currentExam.getUuid());
                        if(activityChartImage != null) {
                            mChartImage.setImageBitmap(activityChartImage);
                        }
                    }
                }
            });
        }
    }

    /**
     * Plots every lead of the exam into mChart, then captures the chart as a bitmap, saves it
     * under the exam's UUID and swaps it into mChartImage.
     */
    private class ChartPopulationBG extends AsyncTask<String, Void, Void> {
        private Realm realmBg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // setupGraph rebuilds the empty lead sets and recomputes verticalSquare, which
            // doInBackground then passes as the lead offset unit.
            setupGraph(mChart, false);
            // doInBackground fills the chart's data sets off the UI thread, so the chart is kept
            // from drawing them (INVISIBLE keeps its size) until onPostExecute shows it again.
            mChart.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Void doInBackground(String... params) {
            realmBg = RealmManager.getRealmDataInstance();

            Exam examFromRealm = RealmManager.getExamWithUUID(realmBg, params[0]);
            // Falls back to currentExam when the UUID is not in Realm yet, as for a new recording
            // that has not been saved.
            Exam examBG = examFromRealm == null?currentExam:examFromRealm;

            mChart.setLogEnabled(true);
            setupDataOnGraph(mChart, verticalSquare, examBG.getECGDatas());
            realmBg.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(null);
            mChart.setVisibility(View.VISIBLE);
            // The data sets were filled in the background, so the data container and the chart are
            // told to recompute their bounds before the bitmap is taken.
            LineData data = mChart.getData();
            data.notifyDataChanged();
            mChart.notifyDataSetChanged();
            // A chart with no size yields no bitmap, so in that case the live chart stays visible
            // and nothing is saved to disk.
            if(mChart.getWidth() > 0 && mChart.getHeight() > 0) {
                activityChartImage = mChart.getChartBitmap();
                // Saving here makes later resumes take the image path in onResume instead of
                // plotting again.
                FileManager.saveECGImage(activityChartImage, currentExam.getUuid());

                mChart.setVisibility(View.GONE);
                mChartImage.setVisibility(View.VISIBLE);
                mChartImage.setImageBitmap(activityChartImage);
            }

            // Relies on the HUD created in onResume before this task was started.
            progressHUD.dismiss();
        }
    }
    //endregion

    @Override
    protected void onDestroy() {
        // Recycles the bitmap shown in the image view and the captured one, releases the chart's
        // bitmaps, then closes the activity Realm.
        super.onDestroy();

        if((mChartImage != null) && (mChartImage.getDrawable() != null) &&
                ((BitmapDrawable)mChartImage.getDrawable()).getBitmap() != null) {
            ((BitmapDrawable) mChartImage.getDrawable()).getBitmap().recycle();
        }

        if(activityChartImage != null) {
            activityChartImage.recycle();
            activityChartImage = null;
        }

        if(mChart != null) {
            mChart.releaseBitmaps();
        }
        // Closed last, once nothing in this method still reads Realm-backed objects.
        setupRealm(false);

        finish();
    }

    //region MENU OPTIONS
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // A new recording gets save_ecg_menu and an archived exam ecg_details_menu, using the same
        // intent extra test as onCreate.
        if(getIntent().getStringExtra(INTENT_FOR_ARCHIVE) == null) {
            inflater.inflate(R.menu.save_ecg_menu, menu);
        } else {
            inflater.inflate(R.menu.ecg_details_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Routed through onBackPressed, so on a new recording the up arrow also asks to
                // discard the exam.
                onBackPressed();
                return true;
            case R.id.save:
                // Saving needs a patient; without one only a snackbar is shown.
                if(currentExam.getPatient() != null) {
                    progressHUD = new SVProgressHUD(this);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressHUD.showWithStatus(getString(R.string.loading));
                        }
                    });
                    // The 500 ms timer lets the HUD appear before the save work, which then runs
                    // back on the UI thread through runOnUiThread.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask(){
                        @Override
                        public void run() {
                            timer.cancel(); // one task: the Timer's thread ends after it
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(currentExam.getPatient() == null) {
                                        if(!RealmManager.loggedUserIsDoctor()) {
                                            currentExam.setPatient(RealmManager.getSelfPatient(realm));
                                        }
                                    }
                                    // The picked symptom reaches the exam only here, and a symptom
                                    // id of 0 also marks the exam as basal.
                                    currentExam.setSymptoms(pickedSymptom);
                                    currentExam.setBasal((currentExam.getSymptoms() == 0) ? true:false); //might have to be created in better logic
                                    // The patient is snapshotted into the exam before saving, so
                                    // the saved exam carries the patient data of this moment.
                                    currentExam.snapshotPatientInside();
                                    RealmManager.saveExam(currentExam);

                                    // Saves the chart as JPG and builds the upload file before PDF
                                    // generation; on success pdfGenerationEndWithSuccess sees
                                    // FOR_SAVING_EXAM and reloads the activity as an archived
                                    // exam.
                                    FileManager.saveECGImage(mChart.getChartBitmapJPG(), currentExam.getUuid());
                                    FileManager.createExamUploadFileForExam(currentExam);
                                    pdfGenerationType = PDFGenerationType.FOR_SAVING_EXAM;
                                    ArrayList<String> examsToCreate = new ArrayList<String>();
                                    examsToCreate.add(currentExam.getUuid());
                                    MultiplePDFGenerationManager.sharedInstance(ECGResultActivity.this).startCreateExams(examsToCreate);
                                }
                            });
                        }
                    }, 500);
                } else {
                    Snackbar.make(mContainer,R.string.must_select_patient_snack, Snackbar.LENGTH_SHORT).show();
                }
                return true;
            case R.id.discard_exam:
                popupDeleteExam();
                return true;
            case R.id.share_exam:
                shareExam();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Patient picker result: the returned UUID is looked up in the activity Realm, and an
        // unknown UUID leaves the exam's patient and label unchanged.
        if(requestCode == 842) {
            if(resultCode == RESULT_OK) {
                String pickedPatientUUID = data.getStringExtra("patientUUID");

                Realm realm = setupRealm(true);
                Patient newPatient = RealmManager.getPatientWithUUID(realm, pickedPatientUUID);

                if(newPatient != null) {
                    currentExam.setPatient(newPatient);
                    mFullNamePatient.setText(newPatient.fullnameWithMe(true));
                }
            }
        } else if(requestCode == INTENT_SHARE) {
            // The chooser's result code carries no outcome here, so sharedFile is simply cleared.
            sharedFile = null;
        } else if (requestCode == REQUEST_COMPLETE_PATIENT_ACTIVITY) {
            if(resultCode == RESULT_OK) {
                sendToTele();
            }
        }
    }

    //region OTHER
    private void symptomsPicker() {
        // The list order differs from the stored ids: position 3 maps to id 5 and positions 4 and
        // 5 to ids 3 and 4, so a new row needs both this list and the switch below updated.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ArrayList<String> options = new ArrayList<>();
        options.add(getString(R.string.symptoms_level_picker_0));
        options.add(getString(R.string.symptoms_level_picker_1));
        options.add(getString(R.string.symptoms_level_picker_2));
        options.add(getString(R.string.symptoms_level_picker_5));
        options.add(getString(R.string.symptoms_level_picker_3));
        options.add(getString(R.string.symptoms_level_picker_4));

        builder.setTitle(getString(R.string.symptoms_title));
        builder.setItems(options.toArray(new String[options.size()]), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int symptomId = 0;
                switch (which) {
                    case 0://Asymptomatic
                        symptomId = 0;
                        break;
                    case 1://Dyspnea
                        symptomId = 1;
                        break;
                    case 2://Thoracic
                        symptomId = 2;
                        break;
                    case 3://Edem
                        symptomId = 5;
                        break;
                    case 4://Palpitations
                        symptomId = 3;
                        break;
                    case 5://Lipotymia
                        symptomId = 4;
                        break;
                }

                // Only the pending value and its label change; the exam itself is written on save.
                pickedSymptom = symptomId;
                mSymptomsView.setText(Utils.getSymptomString(pickedSymptom));
            }
        });

        builder.create().show();
    }

    private void openPDFActivity() {
        // Opens the cached PDF when present; otherwise generates it if the exam qualifies, and on
        // success pdfGenerationEndWithSuccess calls this method again, which then finds the file.
        if(FileManager.examPDFAlreadyOnDisk(currentExam)) {
            Intent intent = new Intent(ECGResultActivity.this, PDFViewerActivity.class);
            intent.putExtra("examUUID", currentExam.getUuid());

            startActivity(intent);
        } else if (examHasDataForPDF()) {
            progressHUD = new SVProgressHUD(this);
            // Already on the UI thread, so runOnUiThread runs the HUD call at once.
            runOnUiThread(new Runnable() {
                public void run() {
                    progressHUD.showWithStatus(getString(R.string.loading));
                }
            });
            // The 200 ms timer gives the HUD time to draw before generation starts on the UI
            // thread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask(){
                @Override
                public void run() {
                    timer.cancel(); // one task: the Timer's thread ends after it
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pdfGenerationType = PDFGenerationType.FOR_PDF;
                            ArrayList<String> examsToCreate = new ArrayList<String>();
                            examsToCreate.add(currentExam.getUuid());
                            MultiplePDFGenerationManager.sharedInstance(ECGResultActivity.this).startCreateExams(examsToCreate);
                        }
                    });
                }
            }, 200);
        }
        else {
            Snackbar.make(mContainer,getString(R.string.no_pdf_found), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing when the telecardiology report file is not on disk; the extra flag tells
     * PDFViewerActivity to show that report rather than the exam PDF.
     */
    private void openPDFActivityForTelecardiologyResult() {
        //check if exam has PDF on disk and open it
        if(FileManager.examTelecardiologyPDFAlreadyOnDisk(currentExam)) {
            Intent intent = new Intent(ECGResultActivity.this, PDFViewerActivity.class);
            intent.putExtra("examUUID", currentExam.getUuid());
            intent.putExtra("telecardiology", true);

            startActivity(intent);
        }
    }

    private boolean examHasDataForPDF() {
        // Needs more than 1,000 samples and a patient; exactly 1,000 samples fails.
        return (currentExam != null && currentExam.getECGDatas().size() > (1000) && currentExam.getPatient() != null);
    }

    private void shareExam() {
        // Shares the cached PDF through FileProvider with read permission granted to the chosen
        // app; otherwise generates it first and re-enters here through FOR_OPEN_SHARE_PANEL.
        if(FileManager.examPDFAlreadyOnDisk(currentExam)) {
            String fileLocation = currentExam.pathForPDF().getAbsolutePath();

            shareFile = new File(fileLocation);

            // FileProvider.getUriForFile throws IllegalArgumentException unless this authority
            // matches a declared provider whose paths cover the PDF's location.
            String authority = getString(R.string.dheart_file_provider);

            Uri contentUri = FileProvider.getUriForFile(this, authority, shareFile);

            Intent shareIntent = ShareCompat.IntentBuilder.from(this)
                    .setType(getString(R.string.pdf_type))
                    .setStream(contentUri)
                    .setChooserTitle(getString(R.string.share_title))
                    .createChooserIntent()
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // sharedFile is set only after the chooser starts; an ActivityNotFoundException is
                // logged and leaves it unset.
                startActivityForResult(shareIntent, INTENT_SHARE);
                sharedFile = shareFile;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (examHasDataForPDF()) {

            progressHUD = new SVProgressHUD(this);
            runOnUiThread(new Runnable() {
                public void run() {
                    progressHUD.showWithStatus(getString(R.string.loading));
                }
            });
            final Timer timer = new Timer();
            timer.schedule(new TimerTask(){
                @Override
                public void run() {
                    timer.cancel(); // one task: the Timer's thread ends after it
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pdfGenerationType = PDFGenerationType.FOR_OPEN_SHARE_PANEL;
                            ArrayList<String> examsToCreate = new ArrayList<String>();
                            examsToCreate.add(currentExam.getUuid());
                            MultiplePDFGenerationManager.sharedInstance(ECGResultActivity.this).startCreateExams(examsToCreate);
                        }
                    });
                }
            }, 200);

        } else {
            Snackbar.make(mContainer,getString(R.string.no_pdf_found), Snackbar.LENGTH_SHORT).show();
        }
    }

    private void popupDeleteExam() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_exam_popup_title);
        builder.setMessage(R.string.delete_exam_popup_msg);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only archived exams exist in Realm to delete; for a new recording OK
                        // just finishes, discarding the unsaved exam.
                        if(getIntent().getStringExtra(INTENT_FOR_ARCHIVE) != null) {
                            RealmManager.deleteExam(setupRealm(true), currentExam);
                        }
                        finish();
                    }
                });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // Back on a new recording asks to discard instead of leaving.
        if (getIntent().getStringExtra(INTENT_FOR_ARCHIVE) == null) {
            popupDeleteExam();
        } else {
            // After leaving an archived exam its cached PDF is deleted, so the next open, print or
            // share regenerates it.
            super.onBackPressed();
            //remove the cached pdf of the exam
            FileManager.deletePDForExam(currentExam.getUuid());
        }
    }
    //endregion

    //CHART prefs
    //region DRAW GRAPH
    public void setupGraph(LineChart chart, boolean forPdf) {
        //ECG zoom level
        numberOfVerticalSquareDesired = 36;
        // Gain: samplesPerSquareY is the value span of one vertical square, 1 for ZOOM_5, 0.25 for
        // ZOOM_20 and 0.5 otherwise.
        samplesPerSquareY = 0.5;
        switch (PreferencesManager.getZoomOfECG(RealmManager.loggedUserEmail())) {
            case ZOOM_5:
                samplesPerSquareY = 1;
                break;
            case ZOOM_20:
                samplesPerSquareY = 0.25;
                break;
            default:
                samplesPerSquareY = 0.5;
                break;
        }
        // yMod is the Y range over 36 squares, for example 36 * 0.25 = 9 at ZOOM_20;
        // verticalSquare divides it back, so it always equals samplesPerSquareY.
        yMod = numberOfVerticalSquareDesired * samplesPerSquareY;
        verticalSquare = yMod / numberOfVerticalSquareDesired;

        //horizontal squares sized like the vertical ones
        double numberOfHorizzontalSquareDesired;
        if(!forPdf) {
            // Counts squares across as width over the pixel height of one square, keeping cells
            // square: a 1800 by 360 px chart gives 10 px per square and 180 squares.
            numberOfHorizzontalSquareDesired = mChartWidth / (mChartHeight / numberOfVerticalSquareDesired);
        } else {
            numberOfHorizzontalSquareDesired = mPdfChartWidthInPx / (mPdfChartHeightInPx / numberOfVerticalSquareDesired);
        }

        // xInterval works out to Const.SAMPLE_PER_SQUARE, so the X label count below is the square
        // count plus one.
        double xTotalSize = Const.SAMPLE_PER_SQUARE * numberOfHorizzontalSquareDesired;
        double xInterval = xTotalSize / numberOfHorizzontalSquareDesired;

        // Grid background only on screen; the PDF variant draws traces on a transparent
        // background.
        chart.setDrawGridBackground(!forPdf);
        chart.setDescription(null);
        chart.getLegend().setEnabled(false);

        // Zero offsets make the plot area fill the whole view, so the square sizes computed above
        // match the drawn grid.
        chart.setViewPortOffsets(0f, 0f, 0f, 0f);

        /////DATA POINTS REGION////////////
        //create the data lines one for each lead
        D1DataPoint = createSet(forPdf);
        D2DataPoint = createSet(forPdf);
        D3DataPoint = createSet(forPdf);
        aVRDataPoint = createSet(forPdf);
        aVFDataPoint = createSet(forPdf);
        aVLDataPoint = createSet(forPdf);
        V2DataPoint = createSet(forPdf);
        V5DataPoint = createSet(forPdf);

        //I create a container to tell the dynamic graph sizes
        chartLineData = new LineData();

        //add data to chart, still don't have datasets to display, that is done in the "setupDataOnGraph"
        chart.setData(chartLineData);

        //////END DATA POINTS REGION///////////

        // dynamic sizing features
        chart.setScaleEnabled(false);
        // Scaling, pinch zoom and dragging are all off, so the grid keeps the fixed geometry
        // computed here.
        chart.setPinchZoom(false);
        chart.setDragEnabled(false);

        // set an alternative background color
        if(!forPdf) {
            chart.setBackgroundColor(Color.rgb(255,255,255));
            chart.setGridBackgroundColor(Color.rgb(255,255,255));
        } else {
            chart.setBackgroundColor(Color.TRANSPARENT);
        }
        chart.setHardwareAccelerationEnabled(true);

        XAxis xAxis = chart.getXAxis();
        // In PDF mode the X axis, both Y axes and their grids are disabled, leaving only the
        // traces.
        xAxis.setEnabled(!forPdf);
        xAxis.setAxisMaximum((float) xTotalSize);
        if(!forPdf) {   // // X-AXIS SETTINGS // //
            xAxis.setDrawLabels(true);
            xAxis.setDrawGridLines(true);
            // Label count equals the number of grid lines, so the grid lines fall on the square
            // boundaries.
            xAxis.setLabelCount(1 + (int)(xTotalSize / xInterval), true);
            xAxis.setGridColor(Color.rgb(239,165,191));
        }

        //set Y Axis left values and draw feature
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawLabels(false);
        // Y runs from 0 to yMod; setupDataOnGraph places the eight leads inside that range by
        // stacking offsets.
        leftAxis.setAxisMaximum((float) yMod);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setEnabled(!forPdf);
        if(!forPdf) {   // // Y-AXIS SETTINGS // //
            // 37 forced labels draw the 36 vertical squares' boundary lines.
            leftAxis.setLabelCount((int)numberOfVerticalSquareDesired + 1, true);
            leftAxis.setDrawGridLines(true);
            leftAxis.setGridColor(Color.rgb(239,165,191));
        }

        //right Y axis feature
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(!forPdf);
    }

    private LineDataSet createSet(boolean forPdf) {

        // Empty unlabelled set bound to the left axis; a black line with no values, circles, fill
        // or highlight, 0.6 wide for PDF against 1 on screen.
        LineDataSet set = new LineDataSet(null, null);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        if(forPdf) {
            set.setLineWidth(0.6f);
        } else {
            set.setLineWidth(1f);
        }
        set.setFillAlpha(65);
        set.setFillColor(ContextCompat.getColor(this, R.color.black));
        set.setColor(ContextCompat.getColor(this, R.color.black));
        set.setDrawValues(false);
        set.setDrawCircles(false);
        set.setDrawCircleHole(false);
        set.setDrawFilled(false);
        set.setDrawHighlightIndicators(false);

        return set;
    }

    private void setupDataOnGraph(LineChart chart, double slideWin, RealmList<SingleECGData> data){
        // Appends every sample to the eight lead sets, raising each lead by its own offset so the
        // traces stack: D1 at slideWin * 32 down to V5 at slideWin * 4; at default gain with
        // slideWin 0.5, D1 sits at 16 and V5 at 2 inside the 0 to 18 range.
        LineData dataSetD1Data = chart.getData();
        if (dataSetD1Data != null) {
            //singular dataPoint from a D1 channel is used to keep track if we've already added datasets to chart
            ILineDataSet ifDataSetExistsAlready = dataSetD1Data.getDataSetByIndex(0);

            //if dataPoint is null that means we've never displayed, so we add dataset to chart here. (here for example, init)

            if (ifDataSetExistsAlready == null) {

                // Added in this order, which fixes each lead's index in the LineData; index 0, D1,
                // is what the presence check above looks for.
                dataSetD1Data.addDataSet(D1DataPoint);
                dataSetD1Data.addDataSet(D2DataPoint);
                dataSetD1Data.addDataSet(D3DataPoint);
                dataSetD1Data.addDataSet(aVRDataPoint);
                dataSetD1Data.addDataSet(aVFDataPoint);
                dataSetD1Data.addDataSet(aVLDataPoint);
                dataSetD1Data.addDataSet(V2DataPoint);
                dataSetD1Data.addDataSet(V5DataPoint);
            }

            Log.e("EXAMPLE GRAPH", String.format("isDoubleSpeed?: %s", isDoubleSpeed?"yes":"no"));
            for (int i = 0; i < data.size(); i++) {

                SingleECGData currentLead = data.get(i);
                SingleECGData prevLead = null;
                // prevLead is set only in double speed after the first sample, and it is read only
                // under that same condition.
                if(isDoubleSpeed && i != 0) {
                    prevLead = data.get(i - 1);
                }

                //samples with D1 equal to 0 or 1 get no averaged point
                boolean averageForMissingPoint = false;
                if(currentLead.getDataD1() == 0.0 || currentLead.getDataD1() == 1.0) {
                    averageForMissingPoint = true;
                }

                //in double speed an averaged point is inserted before each sample; each lead is shifted by its own offset
                if(isDoubleSpeed && i != 0 && !averageForMissingPoint) {
                    // Entry x is the set's current count, so x is a running index: in double speed
                    // samples a and b become x 0 = a, x 1 = (a + b) / 2, x 2 = b.
                    D1DataPoint.addEntry(new Entry((float)(D1DataPoint.getEntryCount()), (float)((currentLead.getDataD1().doubleValue() + prevLead.getDataD1().doubleValue())/2.0 + (slideWin * 4f * 8))));
                }
                // Every sample is always added; only the averaged point before it is conditional,
                // and the D1 test applies to all leads so their x positions stay aligned.
                D1DataPoint.addEntry(new Entry((float)(D1DataPoint.getEntryCount()), (float)(currentLead.getDataD1() + (slideWin * 4f * 8))));

                if(isDoubleSpeed && i != 0 && !averageForMissingPoint) {
                    D2DataPoint.addEntry(new Entry((float)(D2DataPoint.getEntryCount()), (float)((currentLead.getDataD2().doubleValue() + prevLead.getDataD2().doubleValue())/2.0 + (slideWin * 4f * 7))));
                }
                D2DataPoint.addEntry(new Entry((float)(D2DataPoint.getEntryCount()), (float)(currentLead.getDataD2() + (slideWin * 4f * 7))));

                if(isDoubleSpeed && i != 0 && !averageForMissingPoint) {
                    D3DataPoint.addEntry(new Entry((float)(D3DataPoint.getEntryCount()), (float)((currentLead.getDataD3().doubleValue() + prevLead.getDataD3().doubleValue())/2.0 + (slideWin * 4f * 6))));
                }
                D3DataPoint.addEntry(new Entry((float)(D3DataPoint.getEntryCount()), (float)(currentLead.getDataD3() + (slideWin * 4f * 6))));

                if(isDoubleSpeed && i != 0 && !averageForMissingPoint) {
                    aVRDataPoint.addEntry(new Entry((float)(aVRDataPoint.getEntryCount()), (float)((currentLead.getDataAVR().doubleValue() + prevLead.getDataAVR().doubleValue())/2.0 + (slideWin * 4f  * 5))));
                }
                aVRDataPoint.addEntry(new Entry((float)(aVRDataPoint.getEntryCount()), (float)(currentLead.getDataAVR() + (slideWin * 4f  * 5))));

                if(isDoubleSpeed && i != 0 && !averageForMissingPoint) {
                    aVLDataPoint.addEntry(new Entry((float)(aVLDataPoint.getEntryCount()), (float)((currentLead.getDataAVL().doubleValue() + prevLead.getDataAVL().doubleValue())/2.0 + (slideWin * 4f * 4f))));
                }
                aVLDataPoint.addEntry(new Entry((float)(aVLDataPoint.getEntryCount()), (float)(currentLead.getDataAVL() + (slideWin * 4f * 4f))));

                if(isDoubleSpeed && i != 0 && !averageForMissingPoint) {
                    aVFDataPoint.addEntry(new Entry((float)(aVFDataPoint.getEntryCount()), (float)((currentLead.getDataAVF().doubleValue() + prevLead.getDataAVF().doubleValue())/2.0 + (slideWin * 4f  * 3f))));
                }
                aVFDataPoint.addEntry(new Entry((float)(aVFDataPoint.getEntryCount()), (float)(currentLead.getDataAVF() + (slideWin * 4f  * 3f))));

                if(isDoubleSpeed && i != 0 && !averageForMissingPoint) {
                    V2DataPoint.addEntry(new Entry((float)(V2DataPoint.getEntryCount()), (float)((currentLead.getDataV2().doubleValue() + prevLead.getDataV2().doubleValue())/2.0 + (slideWin * 4f  * 2f))));
                }
                V2DataPoint.addEntry(new Entry((float)(V2DataPoint.getEntryCount()), (float)(currentLead.getDataV2() + (slideWin * 4f  * 2f))));

                if(isDoubleSpeed && i != 0 && !averageForMissingPoint) {
                    V5DataPoint.addEntry(new Entry((float)(V5DataPoint.getEntryCount()), (float)((currentLead.getDataV5().doubleValue() + prevLead.getDataV5().doubleValue())/2.0 + (slideWin * 4f  * 1f))));
                }
                V5DataPoint.addEntry(new Entry((float)(V5DataPoint.getEntryCount()), (float)(currentLead.getDataV5() + (slideWin * 4f  * 1f))));

            }

            // let the chart know it's data changed
            dataSetD1Data.notifyDataChanged();
            // Entries were appended directly to the sets, so the data and the chart are notified
            // to recompute their ranges.
            chart.notifyDataSetChanged();

        }
    }
    //endregion

    //region Print
    private void requestPrintExam() {
        // Same cache-or-generate pattern as openPDFActivity: print at once if the PDF exists,
        // otherwise generate with FOR_PRINT and print from pdfGenerationEndWithSuccess.
        if(currentExam != null) {
            if(FileManager.examPDFAlreadyOnDisk(currentExam)) {
                printExam();
            } else if (examHasDataForPDF()) {
                progressHUD = new SVProgressHUD(this);
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressHUD.showWithStatus(getString(R.string.loading));
                    }
                });
                final Timer timer = new Timer();
                timer.schedule(new TimerTask(){
                    @Override
                    public void run() {
                        timer.cancel(); // one task: the Timer's thread ends after it
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pdfGenerationType = PDFGenerationType.FOR_PRINT;
                                ArrayList<String> examsToCreate = new ArrayList<String>();
                                examsToCreate.add(currentExam.getUuid());
                                MultiplePDFGenerationManager.sharedInstance(ECGResultActivity.this).startCreateExams(examsToCreate);
                            }
                        });
                    }
                }, 200);
            } else {
                Snackbar.make(mContainer,getString(R.string.no_pdf_found), Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    private void printExam() {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        // The job name is the app name followed by Document, and it is what the print framework
        // shows for the job.
        String jobName = getString(R.string.app_name) + " Document";

        // The adapter streams the exam's existing PDF to the print framework unchanged, in 1 KB
        // blocks, instead of drawing pages itself.
        PrintDocumentAdapter pda = new PrintDocumentAdapter() {
            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
                FileInputStream input = null;
                OutputStream output = null;

                try {

                    File fileForPrint = currentExam.pathForPDF();

                    input = new FileInputStream(fileForPrint);
                    output = new FileOutputStream(destination.getFileDescriptor());

                    byte[] buf = new byte[1024];
                    int bytesRead;

                    // read returns -1 at end of file, so the loop ends after the last block has
                    // been written.
                    while ((bytesRead = input.read(buf)) > 0) {
                        output.write(buf, 0, bytesRead);
                    }

                    // Reports all pages written, because the whole file is copied whatever page
                    // ranges were requested.
                    callback.onWriteFinished(new PageRange[]{
                            PageRange.ALL_PAGES
                    });

                } catch (FileNotFoundException ee){
                } catch (Exception e) {
                } finally {
                    // Both streams are closed whatever happened above; a failure to close is only
                    // logged.
                    try {
                        if (input != null) {
                            input.close();
                        }
                        if (output != null) {
                            output.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {

                if (cancellationSignal.isCanceled()) {
                    callback.onLayoutCancelled();
                    return;
                }

                // Marks the output as a document; passing true tells the framework the layout
                // changed, which leads it to call onWrite.
                PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("Name of file").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
                callback.onLayoutFinished(pdi, true);
            }
        };

        // Requests a landscape page of unspecified size as the job's default.
        PrintAttributes attributes = new PrintAttributes.Builder().
                setMediaSize(PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE).build();

        if(printManager != null) {
            printManager.print(jobName, pda, attributes);

        }
    }
    //endregion

    @Override
    public void pdfGenerationEndWithSuccess(boolean finishedWithSuccess) {
        // Resets ECGManager on every completion, whichever action was pending and whether or not
        // generation succeeded.
        ECGManager.sharedInstance().resetManager();

        // The HUD dismissal and the failure toast below are posted to the UI thread through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            public void run() {
                progressHUD.dismiss();
            }
        });

        if(finishedWithSuccess) {
            // The stored action decides the follow-up; with the PDF now on disk, openPDFActivity
            // and shareExam take their ready path and printExam copies the file.
            switch (pdfGenerationType) {
                case FOR_SAVING_EXAM:
                    reload();
                    break;
                case FOR_PDF:
                    openPDFActivity();
                    break;
                case FOR_PRINT:
                    printExam();
                    break;
                case FOR_OPEN_SHARE_PANEL:
                    shareExam();
                    break;
                default:
                    break;
            }
        } else {
            // On failure the error toast is shown and the activity closes, whatever action was
            // pending.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //shows an error to user
                    Toast.makeText(ECGResultActivity.this, getString(R.string.error_pdf), Toast.LENGTH_LONG).show();
                    finish();
                }
            });
        }

        // Reset after dispatch so a later completion without a new request falls to the default
        // branch.
        pdfGenerationType = PDFGenerationType.IDLE;
    }

    /**
     * Per-exam results are not used here; only the final completion callback drives this screen.
     */
    @Override
    public void singlePDFGenerated(boolean success, String examUUID) {

    }

    //region CALLBACKS
        //acquire token
    @Override
    public void acquireTokenSuccess(JSONObject tokenObject) {

        // Dismisses the credit-check HUD, then reads the reply: a body with credits, report_uuid
        // and url stores the credits and token data and starts the upload; an errorMessage whose
        // ecode is 31, or any error or errorCode key, opens the purchase popup.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressHUD.dismissImmediately();
            }
        });

        if (!tokenObject.has("error") && !tokenObject.has("errorCode")) {
            try {
                if (tokenObject.has("body")) {
                    String bodyContentString = tokenObject.getString("body");

                    // body holds JSON as a string, so it is parsed a second time.
                    JSONObject jsonObject = new JSONObject(bodyContentString);

                    // If any of the three keys is missing nothing else happens, and the HUD is
                    // already gone.
                    if ((jsonObject.has("credits")) && (jsonObject.has("report_uuid")) && jsonObject.has("url")) {

                        Log.e("UUID TEST ACQUIRE", jsonObject.getString("report_uuid"));
                        //store the remaining credits
                        RealmManager.updateUserExamNumber(jsonObject.getInt("credits"));

                        RealmManager.addTelecardiologyInitialDataToExam(currentExam.getUuid(), jsonObject.getString("report_uuid"), jsonObject.getString("url"));

                        // Re-reads the logged user so the label shows the credit count just
                        // stored.
                        Realm realm = RealmManager.getRealmUserInstance();
                        User user = RealmManager.loggedUser(realm);
                        mTeleReportsLeft.setText(String.format(getString(R.string.get_medical_msg), user.getPaidExamLeft()));
                        realm.close();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressHUD.showWithStatus(getString(R.string.uploading_telecardiology_msg));
                            }
                        });

                        // The same HUD instance shows upload progress; ECGUploaded or
                        // ECGUploadFails dismisses it.
                        CardiocalmUploadExamTask task = new CardiocalmUploadExamTask(ECGResultActivity.this, currentExam);
                        String jsonBody = CardiocalmUploadExamTask.createJSONForCardiocalmUpload(currentExam);
                        task.execute(jsonBody);
                    }

                } else if (tokenObject.has("errorMessage")) {
                    // errorMessage is itself a JSON string, parsed again to read its ecode.
                    String errorMessage = tokenObject.getString("errorMessage");
                    JSONObject errorFromJSON = new JSONObject(errorMessage);

                    if (errorFromJSON.getInt("ecode") == 31) {
                        //no credits left popup
                        openEcommercePopup();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            openEcommercePopup();
        }
    }

    /**
     * Token request cancelled: the HUD is hidden and nothing else changes.
     */
    @Override
    public void taskCanceled() {
        //HIDE PROGRESS VIEW
        progressHUD.dismissImmediately();
    }

        //Cardiocalm exam status check
    @Override
    public void resultCheckComplete(JSONObject responseJSON) {
        // Only an OK rc is acted on: status 4 with a report saves the report file, colour and
        // reading and opens the report; statuses 1 or 2 show the not-ready message and 5 or 6 the
        // problem message; other statuses only dismiss the HUD.
        Log.d("TAG","success");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressHUD.dismissImmediately();
            }
        });
        try {

            if (responseJSON.has(Const.CARDIOCALM_RESPONSE_RC) && (responseJSON.getString(Const.CARDIOCALM_RESPONSE_RC)).equalsIgnoreCase(Const.CARDIOCALM_RESPONSE_RC_VALUE_OK)) {
                JSONObject examAnswerJSON = responseJSON.getJSONObject(Const.CARDIOCALM_RESPONSE_REPORT);
                // The status is read from the top-level response, while the report fields come
                // from the nested report object.
                int examStatus = responseJSON.getInt(Const.CARDIOCALM_RESPONSE_STATUS);

                if (examAnswerJSON != null && examStatus == 4) {
                    int priority = examAnswerJSON.getInt(Const.CARDIOCALM_RESPONSE_CLASSIFICATION);
                    String reading = examAnswerJSON.getString(Const.CARDIOCALM_RESPONSE_READING);
                    String telecardiologyUrlForResult = examAnswerJSON.getString(Const.CARDIOCALM_RESPONSE_FILE);

                    if (telecardiologyUrlForResult != null) {
                        //save the report file received in the JSON
                        FileManager.saveTelecardiologyPDFOnDisk(currentExam, telecardiologyUrlForResult);

                        // The exam changes are made inside a write transaction and merged by
                        // copyToRealmOrUpdate, which needs the exam class to have a primary key.
                        Realm realm = RealmManager.getRealmDataInstance();
                        realm.beginTransaction();

                        currentExam.setTelecardiologyColor(priority);
                        // The literal local replaces the remote URL once the report file has been
                        // saved on disk.
                        currentExam.setTelecardiologyURLResult("local");
                        currentExam.setTelecardiologyResponse(reading);

                        realm.copyToRealmOrUpdate(currentExam);

                        realm.commitTransaction();
                        realm.close();

                        // Refreshes the colour text from the values just stored, then opens the
                        // report if its file is on disk.
                        setupViewWithTelecardiology();

                        openPDFActivityForTelecardiologyResult();
                    }
                } else if (examStatus == 1 || examStatus == 2) {
                    //still not ready
                    progressHUD.showErrorWithStatus(getString(R.string.report_not_ready_yet));
                } else if (examStatus == 5 || examStatus == 6) {
                    //error
                    progressHUD.showErrorWithStatus(getString(R.string.report_problem_msg));
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; the HUD is already dismissed.
            Log.e("error JSON","error JSON");
        }
    }

    @Override
    public void resultCheckFails() {
        // The same HUD instance switches to an error message for the failed status check.
        progressHUD.showErrorWithStatus(getString(R.string.check_tele_exam_error));
        Log.d("TAG","fails");
    }

        //Cardiocalm upload exam
    @Override
    public void ECGUploaded(JSONObject JSONResponse) {
        // An OK rc marks the exam as sent, stores the remote patient id when present and the
        // remote exam id, queues the exam on VOiPManager and refreshes the view; any other rc
        // cancels the acquired token.
        if(progressHUD != null) {
            progressHUD.dismissImmediately();
        }
        try {
            if (JSONResponse.has(Const.CARDIOCALM_RESPONSE_RC) && (JSONResponse.getString(Const.CARDIOCALM_RESPONSE_RC)).equalsIgnoreCase(Const.CARDIOCALM_RESPONSE_RC_VALUE_OK)) {
                // The HUD that was just dismissed is reused to show the success message.
                progressHUD.showSuccessWithStatus(getString(R.string.ecg_uploaded_msg));

                RealmManager.updateSentToTeleOfExam(true, currentExam.getUuid());

                //store the Cardiocalm patient uid when present
                if (JSONResponse.has(Const.CARDIOCALM_RESPONSE_PATIENT_UID)) {
                    RealmManager.updatePatientWithCardiocalmUUID(currentExam.getPatient().getUuid(), JSONResponse.getString(Const.CARDIOCALM_RESPONSE_PATIENT_UID));
                }

                // getString throws when the exam client id key is absent, and the catch below then
                // skips the queueing and the view refresh.
                RealmManager.addCardiocalmExamUUIDToExam(currentExam.getUuid(), JSONResponse.getString(Const.CARDIOCALM_RESPONSE_EXAM_CLIENT_ID));

                VOiPManager.sharedInstance().addNewTask(currentExam);

                //set view to display syncing status....
                mTeleresultTextView.setText(R.string.tele_awaiting_result);

                // Re-applies the status-based layout after the awaiting text is set, and it may
                // replace that text.
                setupViewWithTelecardiology();
            } else {
                // Without a stored token there is nothing to cancel and the failure ends silently.
                if(currentExam.getTelecardiologyToken() != null) {
                    String username = PreferencesManager.getIDTokenForEmail(RealmManager.loggedUserEmail());
                    String token = currentExam.getTelecardiologyToken();

                    new CancelTokenTask(ECGResultActivity.this).execute(username, token);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void ECGUploadFails(JSONObject JSONResponse) {
        // A failed upload cancels the token the same way as a non-OK upload reply does.
        progressHUD.dismissImmediately();

        if(currentExam.getTelecardiologyToken() != null) {
            String username = PreferencesManager.getIDTokenForEmail(RealmManager.loggedUserEmail());
            String token = currentExam.getTelecardiologyToken();

            new CancelTokenTask(ECGResultActivity.this).execute(username, token);
        }
    }

        //Cancel token
    private void openEcommercePopup() {
        // OK opens the store URI from NetworkManager with a viewing intent; cancel only closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(ECGResultActivity.this);

        builder.setTitle(R.string.open_ecommerce_title)
                .setMessage(R.string.open_ecommerce_msg)
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent i = new Intent(Intent.ACTION_VIEW, NetworkManager.getEcommerceDHeartUri());
                        startActivity(i);
                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void cancelTokenSuccess(JSONObject tokenObject) {
        // Updates the credits and the layout when the reply carries them, opens the purchase popup
        // on error keys, and in every case ends with the failed-request message, since the upload
        // did not go through.
        progressHUD.dismissImmediately();
        if (!tokenObject.has("error") && !tokenObject.has("errorCode")) {
            try {
                if (tokenObject.has("body")) {
                    String bodyContentString = tokenObject.getString("body");

                    JSONObject jsonObject = new JSONObject(bodyContentString);

                    if (jsonObject.has("credits")) {
                        //store the remaining credits
                        RealmManager.updateUserExamNumber(jsonObject.getInt("credits"));

                        Realm realm = RealmManager.getRealmUserInstance();
                        User user = RealmManager.loggedUser(realm);
                        mTeleReportsLeft.setText(String.format(getString(R.string.get_medical_msg), user.getPaidExamLeft()));
                        realm.close();

                        setupViewWithTelecardiology();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            openEcommercePopup();
        }
        // Shown on every path, after either the credit update or the purchase popup.
        progressHUD.showErrorWithStatus(getString(R.string.tele_fails_msg));
    }

    @Override
    public void cancelTokenCanceled() {
        // Even when the cancel request is itself cancelled, the user sees that the telecardiology
        // request failed.
        progressHUD.showErrorWithStatus(getString(R.string.tele_fails_msg));
    }
    //endregion
}
