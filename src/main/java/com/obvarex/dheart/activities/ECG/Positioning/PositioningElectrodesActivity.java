/*
 * Guides the user through placing ECG electrodes before a recording and checks that the phone is
 * held upright. A camera preview in PositioningGLSurface hands back a photo through
 * photoWithPointsReady. If no photo arrives, a two-stage countdown of 8 s then 12 s opens
 * EvaluationSampleActivity, and the sample image it returns is shown in place of a capture.
 * Accelerometer and magnetometer readings decide whether the device is held correctly, and that
 * result goes to the GL surface. ECGManager callbacks refresh one check mark per electrode. The
 * Next button goes through a firmware check, then an electrode check, then opens
 * RecordECGActivity; frameTaskCompleted and openRecordECG carry state between these callbacks and
 * the lifecycle methods.
 */
package com.obvarex.dheart.activities.ECG.Positioning;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.BluetoothLE.SensorDetailActivity;
import com.obvarex.dheart.activities.ECG.RecordECGActivity;
import com.obvarex.dheart.application.DHeartApplication;
import com.obvarex.dheart.managers.ECG.ECGManager;
import com.obvarex.dheart.managers.ECG.ECGManagerBLEObserver;
import com.obvarex.dheart.managers.ECG.ECGManagerDataObserver;
import com.obvarex.dheart.managers.File.FileManager;
import com.obvarex.dheart.managers.Firmware.FirmwareManager;
import com.obvarex.dheart.managers.Firmware.FirmwareManagerObserver;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.User;
import com.obvarex.dheart.utilities.TouchImageView;

import io.realm.Realm;

import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.opencv.android.CameraGLSurfaceView;
import org.opencv.core.Point;

public class PositioningElectrodesActivity extends AppCompatActivity

        implements ECGManagerBLEObserver,
        View.OnClickListener, ECGManagerDataObserver, PositioningGLSurfaceDelegate, TextToSpeech.OnInitListener, FirmwareManagerObserver {

    private static final String TAG = "PositioningElectrodes";

    /**
     * Request code for EvaluationSampleActivity, matched again in onActivityResult.
     */
    private static final int EVALUATION_SAMPLE_RESULT = 100;

    /**
     * Built in onCreate with the camera view, this activity as its delegate, and the camera id; it
     * receives the capture flags, the startup flag and the position flag.
     */
    private PositioningGLSurface mGlView;

    private Button mNextButton, mCloseInfoButton, mRetryButton;

    private RelativeLayout mInfoContainer;

    private ImageButton mChangeCameraButton, mInformationButton;

    private CameraGLSurfaceView mCameraViewContainer;

    /**
     * bMap is the photo with points that is shown on screen, and bMapOriginal is the plain photo;
     * both are recycled before being replaced and again in onDestroy.
     */
    private Bitmap bMap, bMapOriginal;

    /**
     * True while a captured or sample photo is shown. It hides the bad-position banner and stops
     * onResume from restarting the countdown; retryButtonPressed clears it.
     */
    private boolean frameTaskCompleted = false;

    private ImageView mRACheckImage, mLACheckImage, mLLCheckImage, mRLCheckImage,
            mV2CheckImage, mV5CheckImage;
    private ProgressBar mRAProgressBar, mLAProgressBar, mLLProgressBar, mRLProgressBar, mV2ProgressBar,
        mV5ProgressBar;

    private RelativeLayout mImageContainer, mBadPositionContainer;

    private TouchImageView mPositioningPhotoImageView;

    /**
     * The two stages of the evaluation countdown; startEvaluationSample makes new ones after
     * clearing any callbacks still pending on the old ones.
     */
    private Handler evaluationHandler, positioningHandler;

    private TextToSpeech tts;

    /**
     * Latest accelerometer and magnetometer readings. Both are set to null after each orientation
     * pass, so the next pass waits until both sensors have reported again.
     */
    private float[] accels = new float[3];
    private float[] mags = new float[3];
    /**
     * Filled by SensorManager.getOrientation with azimuth, pitch and roll, in radians.
     */
    private float[] values = new float[3];


    /**
     * Degrees per radian (180 / pi); for example, 0.1745 rad times 57.29578 is about 10 degrees.
     */
    private static final float kRadToDeg = 57.29578F;

    // camera ids: 99 back, 98 front
    private int currentCamera = 99;

    /**
     * Set by proceedWithECGStep3 just before finish, so onPause leaves the ECG and electrode
     * updates running for RecordECGActivity.
     */
    private boolean openRecordECG = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_positioning_electrodes);

        // Records this activity as the application's current foreground activity.
        DHeartApplication.setCurrentForegroundActivity(this);

        mNextButton = (Button)findViewById(R.id.camera_next_button);
        mNextButton.setOnClickListener(this);

        mRACheckImage = (ImageView)findViewById(R.id.positioning_RA_check);
        mLACheckImage = (ImageView)findViewById(R.id.positioning_LA_check);
        mLLCheckImage = (ImageView)findViewById(R.id.positioning_LL_check);
        mRLCheckImage = (ImageView)findViewById(R.id.positioning_RL_check);
        mV2CheckImage = (ImageView)findViewById(R.id.positioning_V2_check);
        mV5CheckImage = (ImageView)findViewById(R.id.positioning_V5_check);

        mRAProgressBar = (ProgressBar) findViewById(R.id.positioning_RA_progress_bar);
        mLAProgressBar = (ProgressBar) findViewById(R.id.positioning_LA_progress_bar);
        mLLProgressBar = (ProgressBar) findViewById(R.id.positioning_LL_progress_bar);
        mRLProgressBar = (ProgressBar) findViewById(R.id.positioning_RL_progress_bar);
        mV2ProgressBar = (ProgressBar) findViewById(R.id.positioning_V2_progress_bar);
        mV5ProgressBar = (ProgressBar) findViewById(R.id.positioning_V5_progress_bar);

        mBadPositionContainer = (RelativeLayout)findViewById(R.id.bad_position_container);

        mPositioningPhotoImageView = (TouchImageView)findViewById(R.id.positioning_photo_imageview);
        mPositioningPhotoImageView.setReturnOnUp(true);
        mImageContainer = (RelativeLayout)findViewById(R.id.image_container);

        mRetryButton = (Button) findViewById(R.id.retry_button);
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryButtonPressed();
            }
        });
        // The retry button stays hidden until a photo is shown in photoWithPointsReady.
        mRetryButton.setVisibility(View.GONE);

        mChangeCameraButton = (ImageButton)findViewById(R.id.change_camera_imagebutton);
        mChangeCameraButton.setOnClickListener(this);

        mInformationButton = (ImageButton)findViewById(R.id.information_imagebutton);
        mInformationButton.setOnClickListener(this);

        mInfoContainer = (RelativeLayout)findViewById(R.id.info_container);
        mInfoContainer.setVisibility(View.GONE);
        mCloseInfoButton = (Button)findViewById(R.id.begin_tutorial_button);
        mCloseInfoButton.setOnClickListener(this);

        // Besides sliding the info panel away, this starts the evaluation countdown. mGlView is
        // still null here, but the first stage checks it only when it fires 8 s later, and
        // onResume restarts the countdown anyway.
        showInfo(false);

        mCameraViewContainer = (CameraGLSurfaceView)findViewById(R.id.container);

        // reload toggles this extra between 98 and 99; when the extra is absent, 98 is used.
        currentCamera = getIntent().getIntExtra("camera", 98);

        mGlView = new PositioningGLSurface(mCameraViewContainer, this, currentCamera);
        // A non-doctor who already has a positioning photo skips capture: the photo files on the
        // sdcard are shown again at once, and that call also cancels the countdown started by
        // showInfo.
        if(!RealmManager.loggedUserIsDoctor() && FileManager.alreadyPositionedUser()) {
            photoWithPointsReady(null);
        }
        // Initialisation is asynchronous; onInit sets the language and starts the spoken
        // instructions.
        tts = new TextToSpeech(PositioningElectrodesActivity.this, this);

    }

    @Override
    protected void onResume() {

        super.onResume();

        // The OpenCV view has to follow the activity lifecycle, so it is resumed here and paused
        // in onPause.
        mGlView.mOcvGlView.onResume();

        // This mirrors the onCreate condition: the countdown runs only when a new capture is
        // expected, and not while a captured photo is shown (retry starts it again).
        if(!frameTaskCompleted && (RealmManager.loggedUserIsDoctor() || !FileManager.alreadyPositionedUser())) {
            startEvaluationSample();
        }

        // One listener receives both sensor types; orientation is worked out in it only when both
        // arrays hold data.
        SensorManager mySensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mySensorManager.registerListener(mySensorEventListener,
                mySensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        mySensorManager.registerListener(mySensorEventListener,
                mySensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_NORMAL);

        // ecg manager

        ECGManager.sharedInstance().registerBLEObserver(this);
        // Registered on every resume and removed in onPause, so callbacks reach only the visible
        // activity.
        ECGManager.sharedInstance().registerDataObserver(this);

        try {

            ECGManager.sharedInstance().startECG();

            // The electrode status updates start 200 ms after startECG, on the Timer's own thread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel(); // one task: the Timer's thread ends after it
                    try {
                        ECGManager.sharedInstance().startElectrodesUpdate();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }, 200);

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Registration lets the update callbacks triggered by checkUpdate in proceedWithECGStep1
        // reach this activity.
        FirmwareManager.sharedInstance(null).registerFirmwareObserver(this);

        // Redraws the check marks from the current status, since changes made while paused were
        // not observed.
        positioningHasChanged();

        // speakText does nothing if speech is already running or a photo is shown.
        speakText();
    }



    @Override
    protected void onPause() {

        mGlView.mOcvGlView.onPause();

        if(tts != null){
            // stop only cuts off current speech; the engine is shut down in onDestroy.
            tts.stop();
        }

        SensorManager mySensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mySensorManager.unregisterListener(mySensorEventListener);

        try {

            // When the user moved on to recording, openRecordECG is true and the ECG keeps
            // running.
            if(!openRecordECG) {
                ECGManager.sharedInstance().stopECG();
            }

            // Electrode updates stop 200 ms later on a Timer thread, unless the recording takes
            // them over too: it starts over when an electrode comes off.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel(); // one task: the Timer's thread ends after it
                    try {
                        if(!openRecordECG) ECGManager.sharedInstance().stopElectrodesUpdate();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }, 200);

        } catch (RemoteException e) {
            e.printStackTrace();        }

        ECGManager.sharedInstance().unregisterBLEObserver(this);
        ECGManager.sharedInstance().unregisterDataObserver(this);

        FirmwareManager.sharedInstance(null).unregisterFirmwareObserver(this);

        // Cancels the countdown so EvaluationSampleActivity cannot be opened while paused;
        // onResume starts it again.
        stopEvaluationSample();

        super.onPause();
    }



    @Override
    protected void onDestroy() {
        if(tts != null) {
            tts.stop();
            // shutdown releases the speech engine, which this activity owns.
            tts.shutdown();
        }

        if (bMap != null){
            // Recycling frees the pixel memory of both photos.
            bMap.recycle();
        }
        if (bMapOriginal != null){
            bMapOriginal.recycle();
        }

        bMap = null;
        bMapOriginal = null;

        stopEvaluationSample();

        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result names a drawable by string. getIdentifier resolves that name to a resource
        // id, and the decoded image is written as both photo files by photoWithEvaluation.
        if (requestCode == EVALUATION_SAMPLE_RESULT) {
            if (resultCode == RESULT_OK) {
                String evaluatedImageName = data.getStringExtra("EVALUATION_SAMPLE_IMAGE");
                int resourceId = getResources().getIdentifier(evaluatedImageName, "drawable", getPackageName());
                Bitmap evaluatedImage = BitmapFactory.decodeResource(getResources(), resourceId);

                photoWithEvaluation(evaluatedImage);
            }
            else {
                // Any result other than OK restarts the countdown, so the sample screen comes back
                // after another 8 s + 12 s = 20 s without a capture.
                startEvaluationSample();
            }
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-back animation for the closing transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Runs the countdown in two stages. After 8 s the GL surface is told the startup time has
     * passed; after a further 12 s, if the window is still shown, EvaluationSampleActivity opens
     * with EVALUATION_SAMPLE_MAN true. Clearing both handlers first means repeated calls from
     * onCreate, onResume, showInfo, retry and onActivityResult leave only one countdown running.
     */
    private void startEvaluationSample() {
        if(evaluationHandler != null) {
            evaluationHandler.removeCallbacksAndMessages(null);
        }
        if(positioningHandler != null) {
            positioningHandler.removeCallbacksAndMessages(null);
        }
        evaluationHandler = new Handler();
        positioningHandler = new Handler();
        positioningHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // mGlView is read when the first stage fires, not when it is scheduled.
                if(mGlView != null) {
                    mGlView.setStartupTimePassed(true);
                    evaluationHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // If the window is not shown when the second stage fires, nothing is
                            // opened and no new countdown is scheduled.
                            if(getWindow().getDecorView().getRootView().isShown()) {
                                Intent intent = new Intent(PositioningElectrodesActivity.this, EvaluationSampleActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("EVALUATION_SAMPLE_MAN", true);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, EVALUATION_SAMPLE_RESULT);
                            }
                        }
                    }, 12000);
                }
            }
        }, 8000);
    }

    /**
     * Cancels both stages and clears the startup flag on the GL surface, so a later countdown
     * waits the full 8 s again.
     */
    private void stopEvaluationSample() {
        if(evaluationHandler != null) {
            evaluationHandler.removeCallbacksAndMessages(null);
        }
        if(positioningHandler != null) {
            positioningHandler.removeCallbacksAndMessages(null);
        }
        if(mGlView != null) {
            mGlView.setStartupTimePassed(false);
        }
    }


    /**
     * Shows a dialog that cannot be cancelled; its OK button resets ECGManager and closes this
     * screen. It is reached from BLEperipheralDisconnected and BLEAndroidTurnedOff.
     */
    public void forceCloseECG() {

        AlertDialog.Builder builder = new AlertDialog.Builder(PositioningElectrodesActivity.this);
        builder.setMessage(R.string.disconnected_ecg_msg)
                .setCancelable(false)
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ECGManager.sharedInstance().resetManager();
                        PositioningElectrodesActivity.this.finish();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Among the BLE callbacks, only disconnection, Bluetooth turning off and electrode status
     * changes act here; this one and the other empty ones do nothing.
     */
    @Override
    public void BLEServiceBinded() {

    }

    @Override
    public void BLEDidFoundPeripheral(BluetoothDevice device) {

    }

    @Override
    public void BLEDidStartScan() {

    }

    @Override
    public void BLEDidStopScan() {

    }

    @Override
    public void BLEperipheralConnected() {

    }

    @Override
    public void BLEperipheralDisconnected() {

        forceCloseECG();
    }

    @Override
    public void BLEAndroidTurnedOn() {

    }

    @Override
    public void BLEAndroidTurnedOff() {

        forceCloseECG();
    }

    @Override
    public void BLEAutostartIsReady() {

    }

    @Override
    public void BLEReceivedECGData() {

    }

    @Override
    public void BLEECGisComplete() {

    }

    /**
     * Pitch is in degrees. The position is correct when pitch lies in [-10, 10] or [75, 100]; for
     * example, pitch 45 fails both ranges, and pitch 80 passes the second.
     */
    private void checkPosition(float pitch, float roll, float yaw){
        boolean positionCorrect = ((-10 <= pitch && pitch <= 10)
                || (75 <= pitch && pitch <= 100));

        // The banner appears only for a wrong position while no photo is shown.
        mBadPositionContainer.setVisibility(!positionCorrect && !frameTaskCompleted ? View.VISIBLE : View.GONE);
        // The GL surface receives the same result as the banner.
        mGlView.setDeviceInRightPositioning(positionCorrect);


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.camera_next_button:
                proceedWithECGStep1();
                break;

            case R.id.change_camera_imagebutton:
                // Swaps 98 and 99 in this activity's own intent; reload restarts the activity, and
                // onCreate reads the new id.
                getIntent().putExtra("camera", (currentCamera == 98) ? 99 : 98);

                reload();
                break;

            case R.id.information_imagebutton:
                showInfo(true);
                break;

            case R.id.begin_tutorial_button:
                showInfo(false);
                break;

            default:
                break;
        }
    }

    /**
     * Restarts the activity with the same intent and no transition. The zero transitions around
     * finish and the NO_ANIMATION flag keep the camera switch from showing a visible animation.
     */
    public void reload() {

        // reload current activity
        overridePendingTransition(0, 0);
        getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
    }

    /**
     * Showing the panel stops the countdown, and hiding it restarts the countdown from zero. The
     * panel slides by its own height, and setFillAfter keeps it at the end position of the
     * animation.
     */
    private void showInfo(boolean clicked)
    {
        if (clicked) // I should show the details
        {
            stopEvaluationSample();
            mInfoContainer.setVisibility(View.VISIBLE);
            TranslateAnimation animation = new TranslateAnimation(0, 0, mInfoContainer.getHeight(), 0);
            animation.setDuration(500);
            animation.setFillAfter(true);
            mInfoContainer.startAnimation(animation);
        }
        else // I should hide the details
        {
            startEvaluationSample();
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, mInfoContainer.getHeight());
            animation.setDuration(500);
            animation.setFillAfter(true);
            mInfoContainer.startAnimation(animation);
        }
    }

    /**
     * When the device is connected, the firmware check decides what comes next:
     * updateNotAvailable, updateCanceled and updateIsLast continue to step 2, while
     * updateAvailable shows the update dialog. When it is not connected, only an error HUD is
     * shown.
     */
    public void proceedWithECGStep1() {
        Log.d(TAG, "proceedWithECGStep1");
        if(ECGManager.sharedInstance().isConnected()) {
            FirmwareManager.sharedInstance(null).checkUpdate();
        }
        else {
            SVProgressHUD progressHUD = new SVProgressHUD(this);
            progressHUD.showErrorWithStatus(getString(R.string.connect_device_before_start_msg));
        }
    }

    /**
     * The ELECTRODES_COMPLETION entry of the status map decides the path: true goes straight to
     * step 3; false asks the user first, and the "remain" button just closes the dialog.
     */
    public void proceedWithECGStep2() {
        Log.d(TAG, "proceedWithECGStep2");
        //check electrodes status and if they're not ready make the user confirm to continue
        Map<String, Boolean> electrodeStatus = ECGManager.sharedInstance().getElectrodeStatus();
        boolean statusIsPerfect = electrodeStatus.get("ELECTRODES_COMPLETION");
        if(statusIsPerfect) {
            proceedWithECGStep3();
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(PositioningElectrodesActivity.this);
            builder.setTitle(R.string.electrode_connection_popup_title);
            builder.setMessage(R.string.electrode_connection_popup_msg);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    proceedWithECGStep3();
                }
            });
            builder.setNegativeButton(R.string.remain, null);
            builder.show();
        }
    }

    /**
     * openRecordECG must be set before finish, because the onPause that follows reads it to skip
     * stopping the ECG and electrode updates.
     */
    private void proceedWithECGStep3() {
        Log.d(TAG, "proceedWithECGStep3");
        openRecordECG = true;
        try {
            ECGManager.sharedInstance().initializeECG();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "open RecordECGActivity");
        startActivity(new Intent(PositioningElectrodesActivity.this, RecordECGActivity.class));
        finish();
    }




    // On change position check mark
    // --------------------------------------------------------------------------------------------

    @Override
    public void BLEReceivedElectrodeStatusChange() {

        // Electrode status changes from the BLE side are redrawn by the same routine used in
        // onResume.
        positioningHasChanged();
    }

    @Override
    public void BLENeedsToResetStatus() {

        Log.w("TAG", "BLEReceivedECGData");
    }

    /**
     * Creates the status map through initElectrodes(null) if it is null, then for each electrode
     * key shows either its check image or its progress bar. For example, RA true shows the RA
     * check image and hides the RA bar. Other keys, such as ELECTRODES_COMPLETION, fall to
     * default. Each change is posted to the UI thread because the callback may come from another
     * thread.
     */
    public void positioningHasChanged() {
        if(ECGManager.sharedInstance().getElectrodeStatus() == null) {
            ECGManager.sharedInstance().initElectrodes(null);
        }
        for(final Map.Entry<String, Boolean> entry : ECGManager.sharedInstance().getElectrodeStatus().entrySet()) {
            String key = entry.getKey();
            switch (key) {
                case "RA":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (entry.getValue()) {
                                mRACheckImage.setVisibility(View.VISIBLE);
                                mRAProgressBar.setVisibility(View.INVISIBLE);
                            } else {
                                mRACheckImage.setVisibility(View.INVISIBLE);
                                mRAProgressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    });


                    break;

                case "LA":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (entry.getValue()) {
                                mLACheckImage.setVisibility(View.VISIBLE);
                                mLAProgressBar.setVisibility(View.INVISIBLE);
                            } else {
                                mLACheckImage.setVisibility(View.INVISIBLE);
                                mLAProgressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    break;
                case "LL":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (entry.getValue()) {
                                mLLCheckImage.setVisibility(View.VISIBLE);
                                mLLProgressBar.setVisibility(View.INVISIBLE);
                            } else {
                                mLLCheckImage.setVisibility(View.INVISIBLE);
                                mLLProgressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    });


                    break;
                case "RL":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (entry.getValue()) {
                                mRLCheckImage.setVisibility(View.VISIBLE);
                                mRLProgressBar.setVisibility(View.INVISIBLE);
                            } else {
                                mRLCheckImage.setVisibility(View.INVISIBLE);
                                mRLProgressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    });


                    break;
                case "V2":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (entry.getValue()) {
                                mV2CheckImage.setVisibility(View.VISIBLE);
                                mV2ProgressBar.setVisibility(View.INVISIBLE);
                            } else {
                                mV2CheckImage.setVisibility(View.INVISIBLE);
                                mV2ProgressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    });


                    break;
                case "V5":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (entry.getValue()) {
                                mV5CheckImage.setVisibility(View.VISIBLE);
                                mV5ProgressBar.setVisibility(View.INVISIBLE);
                            } else {
                                mV5CheckImage.setVisibility(View.INVISIBLE);
                                mV5ProgressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    });


                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Deletes the stored photo for the logged user and brings the live camera back. The completion
     * flag is cleared on both this activity and the GL surface, and the countdown and spoken
     * instructions start again; speakText speaks now because the retry button is GONE again.
     */
    private void retryButtonPressed() {
        FileManager.deletePositioningPhoto(RealmManager.loggedUserUuid());
        mImageContainer.setVisibility(View.GONE);
        mCameraViewContainer.setVisibility(View.VISIBLE);
        frameTaskCompleted = false;
        mGlView.setFrameTaskCompleted(false);
        mRetryButton.setVisibility(View.GONE);
        startEvaluationSample();
        speakText();
    }

    /**
     * Works out device orientation from the two sensors and passes pitch to checkPosition.
     */
    private SensorEventListener mySensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            switch (sensorEvent.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    accels = sensorEvent.values.clone();
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    mags = sensorEvent.values.clone();
                    break;
                default:
                    break;
            }

            // Both arrays are set to null after each pass, so every pass needs a fresh reading
            // from each sensor.
            if (mags != null && accels != null) {
                float[] R = new float[9];
                float[] I = new float[9];
                SensorManager.getRotationMatrix(R, I, accels, mags);
                float[] outR = new float[9];
                // Axes are remapped, with device X kept and device Z taken as the new Y, before
                // getOrientation, so the pitch tested in checkPosition is measured in that frame.
                SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_Z, outR);

                SensorManager.getOrientation(outR, values);

                // Index 0 holds azimuth, 1 pitch and 2 roll; each is converted from radians to
                // degrees.
                float azimuth = values[0] * kRadToDeg;
                float pitch = values[1] * kRadToDeg;
                float roll = values[2] * kRadToDeg;

                // Azimuth is passed as the yaw argument.
                checkPosition(pitch, roll, azimuth);
                mags = null; // retrigger the loop when things are repopulated
                accels = null; // retrigger the loop when things are repopulated
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };


    /**
     * Called by the GL surface with the detected points, and with null from onCreate and
     * photoWithEvaluation. All the work runs on the UI thread: stop the countdown, load both photo
     * files, show the photo with points, save it for the user, then freeze the camera view.
     */
    @Override
    public void photoWithPointsReady(Point[] points) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopEvaluationSample();

                mImageContainer.setVisibility(View.VISIBLE);

                if (bMap != null){
                    bMap.recycle();
                }
                if (bMapOriginal != null){
                    bMapOriginal.recycle();
                }

                bMap = BitmapFactory.decodeFile("/mnt/sdcard/dheart/with_points.jpg");
                bMapOriginal = BitmapFactory.decodeFile("/mnt/sdcard/dheart/original.jpg");
                mPositioningPhotoImageView.setImageBitmap(bMap);

                // Save position photo
                Realm realm = RealmManager.getRealmUserInstance();
                // Saved under the logged user's uuid; retryButtonPressed deletes it by the same
                // uuid.
                FileManager.savePositioningPhoto(bMap, RealmManager.loggedUserUuid());
                User user = RealmManager.loggedUser(realm);
                // A copy for upload is kept only for non-doctors whose agreements allow use of the
                // positioning photo; points may be null here.
                if(!user.isDoctor() && user.getAgreementsPositioningAllowUse()) {
                    FileManager.savePositioningPhotoForUpload(bMapOriginal, user.getUuid(), points);
                }
                // The realm is closed once the user fields have been read.
                realm.close();

                // block user updates
                mCameraViewContainer.setVisibility(View.INVISIBLE);
                // Both flags are set, so the bad-position banner stays hidden and onResume does
                // not restart the countdown.
                frameTaskCompleted = true;
                mGlView.setFrameTaskCompleted(true);

                mRetryButton.setVisibility(View.VISIBLE);
            }
        });




    }

    /**
     * Writes the sample image under both file names read by photoWithPointsReady, so a sample is
     * shown and saved the same way as a real capture.
     */
    public void photoWithEvaluation(Bitmap evaluatedImage) {
        FileManager.writeBitmap(evaluatedImage, "/mnt/sdcard/dheart", "with_points.jpg");
        FileManager.writeBitmap(evaluatedImage, "/mnt/sdcard/dheart", "original.jpg");
        photoWithPointsReady(null);
    }

    /**
     * Speaks only when no speech is running and no photo is shown. The loop queues, in order, 2000
     * ms of silence with QUEUE_FLUSH (dropping anything pending) and then the three instruction
     * strings with QUEUE_ADD, using utterance ids "3", "0", "1" and "2".
     */
    private void speakText() {
        if(!tts.isSpeaking() && mRetryButton.getVisibility() == View.GONE) {
            for (int i = 0; i < 3; i++) {
                switch (i) {
                    case 0:
                        tts.playSilentUtterance(2000, TextToSpeech.QUEUE_FLUSH, String.valueOf(3));
                        tts.speak(getString(R.string.positioning_read_0), TextToSpeech.QUEUE_ADD, null, String.valueOf(0));
                        break;
                    case 1:
                        tts.speak(getString(R.string.positioning_read_1), TextToSpeech.QUEUE_ADD, null, String.valueOf(1));
                        break;
                    case 2:
                        tts.speak(getString(R.string.positioning_read_2), TextToSpeech.QUEUE_ADD, null, String.valueOf(2));
                        break;
                }
            }
        }
    }


    @Override
    public void onInit(int status) {
        // The instructions are spoken only if initialisation succeeded and the default locale is
        // usable.
        if (status == TextToSpeech.SUCCESS) {

            int result=tts.setLanguage(Locale.getDefault());

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            } else {
                speakText();
            }

        } else {
            Log.e("TTS", "Initilization Failed!");
        }

    }

    /**
     * A newer firmware version blocks the ECG flow: the dialog's OK opens SensorDetailActivity
     * with FORCE_UPDATE true, and step 2 is not reached from here.
     */
    @Override
    public void updateAvailable(String newestVersion) {
        AlertDialog.Builder infoDialog = new AlertDialog.Builder(PositioningElectrodesActivity.this);
        infoDialog.setMessage(R.string.new_update_forced_settings_msg).setTitle(R.string.firmware_update);
        infoDialog.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Intent i = new Intent(PositioningElectrodesActivity.this, SensorDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("FORCE_UPDATE", true);
                        i.putExtras(bundle);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });

        AlertDialog dialog = infoDialog.create();
        dialog.show();
    }

    @Override
    public void updateNotAvailable() {
        // Posted to the UI thread because step 2 may show a dialog or start an activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                proceedWithECGStep2();
            }
        });
    }

    @Override
    public void updatePercentage(int percentage) {

    }

    @Override
    public void updateFinish(boolean updateSucceeded) {

    }

    @Override
    public void updateInstalling() {

    }

    @Override
    public void updateCanceled() {
        // A cancelled update still lets the user continue to the electrode check.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                proceedWithECGStep2();
            }
        });
    }

    @Override
    public void updateError(int error) {

    }

    @Override
    public void updateIsLast() {
        // Continues to the electrode check in the same way as updateNotAvailable.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                proceedWithECGStep2();
            }
        });
    }
}
