/*
 * Runs one timed ECG recording screen: it binds to the Bluetooth LE service, listens to the shared
 * ECGManager while in the foreground, plots eight leads stacked on one chart and counts down the
 * chosen recording length. onCreate reads the duration and binds the service, then onResume
 * registers this activity as data and BLE observer and builds the chart once the view has a
 * measured size. Each data callback appends the newest samples of every lead, electrode and reset
 * callbacks rewrite a permanent snackbar, and completion opens the result screen. Pausing
 * unregisters everything and marks the session so that coming back closes it.
 */
package com.obvarex.dheart.activities.ECG;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvarex.dheart.R;
import com.obvarex.dheart.application.DHeartApplication;
import com.obvarex.dheart.managers.ECG.ECGManager;
import com.obvarex.dheart.managers.ECG.ECGManagerBLEObserver;
import com.obvarex.dheart.managers.ECG.ECGManagerDataObserver;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.managers.preferences.PreferencesManager;
import com.obvarex.dheart.services.BLEManagerService;
import com.obvarex.dheart.services.DHeartBLEAIDL;
import com.obvarex.dheart.utilities.Const;
import com.obvarex.dheart.utilities.Utils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.Date;
import java.util.Map;

public class RecordECGActivity extends AppCompatActivity implements ECGManagerDataObserver, ECGManagerBLEObserver {

    //Bluetooth stuff
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Set when the BLE service binds and cleared when it disconnects; only the service connection
     * callbacks use it.
     */
    private DHeartBLEAIDL mBluetoothLeService;

    //Variables for counting
    private int ecg_time;
    /**
     * Indefinite snackbar anchored to the chart, created in onCreate or lazily by
     * setPemanentSnackbarMessage, and reused for every status message.
     */
    private Snackbar mPermanentSnackBar;
    /**
     * Set by onPause; the next onResume sees it, clears it and force-closes the recording, so a
     * session never resumes after a pause.
     */
    private boolean hasPaused = false;
    /**
     * Counts reset requests that were more than two seconds apart, for the whole life of the
     * activity; from three on the advice message changes.
     */
    private int resetCount = 0;
    /**
     * Time in milliseconds of the last counted reset; starting at 0 makes the first reset always
     * count.
     */
    private long resetCountTimer = 0;
    /**
     * Chart data container, replaced with a new empty one each time setupGraph runs; the eight
     * lead sets are added to it on the first data callback.
     */
    private LineData chartLineData;
    /**
     * Countdown for the recording, rebuilt by setupTimer; it is only started by the record
     * button's click path.
     */
    private CountDownTimer timer;
    private ProgressBar countdownProgress;
    private Button countdownButton;

    //Views
    private LineChart mChart;
    /**
     * BPM image is looked up but not otherwise used in the shown code.
     */
    private ImageView mBPMImage;
    private TextView mBPMLabel;
    private Button mStartRecButton;

    //Graph parameters
    private double verticalSquare;
    /**
     * Grid geometry computed in setupGraph from the zoom preference and the chart's measured size,
     * then used to place each lead and size the visible window.
     */
    private double horizontalSquare;
    private double numberOfVerticalSquareDesired;
    private double samplesPerSquareY;
    private double yMod;
    private double yMin;
    private double xMod;
    /**
     * Chart size in pixels, captured in the first global layout after onResume; setupGraph divides
     * by the height, so it needs a laid-out chart.
     */
    private int mChartHeight;
    private int mChartWidth;

    //Graph entries
    private LineDataSet D1DataPoint;
    /**
     * One data set per lead; all are recreated by setupGraph, so a reset starts each trace empty.
     */
    private LineDataSet D2DataPoint;
    private LineDataSet D3DataPoint;
    private LineDataSet aVRDataPoint;
    private LineDataSet aVLDataPoint;
    private LineDataSet aVFDataPoint;
    private LineDataSet  V2DataPoint;
    private LineDataSet V5DataPoint;

    /**
     * Setup order matters: the record button and the countdown views must be found before
     * setupTimer runs, because it sets their state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DHeartApplication.setCurrentForegroundActivity(this);
        setContentView(R.layout.activity_record_ecg);
        // Maps the saved duration setting to seconds; ecg_time stays 0 if the preference matches
        // none of the listed cases.
        switch (PreferencesManager.getTimeOfECG(RealmManager.loggedUserEmail())) {
            case SEC_12:
                ecg_time = 12;
                break;
            case SEC_24:
                ecg_time = 24;
                break;
            case SEC_36:
                ecg_time = 36;
                break;
            case SEC_48:
                ecg_time = 48;
                break;
            case SEC_60:
                ecg_time = 60;
                break;
        }

        //Setup graph and views
        mChart = (LineChart) findViewById(R.id.chart1);
        mBPMImage = (ImageView) findViewById(R.id.BPMImage);
        mBPMLabel = (TextView) findViewById(R.id.BPMLabel);
        mStartRecButton = (Button) findViewById(R.id.record_ecg_button);
        // A successful start disables and dims the button and starts the countdown; if the manager
        // refuses to start, the non-cancelable close dialog ends the session.
        mStartRecButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ECGManager.sharedInstance().startRecordingECG()) {
                    mStartRecButton.setClickable(false);
                    mStartRecButton.setAlpha(0.7f);
                    timer.start();
                }else{
                    forceCloseECG();
                }
            }
        });

        // Initializes a Bluetooth adapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Obtained before the support check below, which needs the adapter to test for null.
        mBluetoothAdapter = bluetoothManager.getAdapter();

        Intent gattServiceIntent = new Intent(RecordECGActivity.this, BLEManagerService.class);
        // The service is bound before the Bluetooth check, so onDestroy's unbind always has a
        // matching bind even on the early return below.
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            // Returning here skips the countdown and snackbar setup; the snackbar can still be
            // created later by setPemanentSnackbarMessage.
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            return;
        }

        countdownProgress = (ProgressBar) findViewById(R.id.rec_ecg_countdown_progress);
        countdownButton = (Button) findViewById(R.id.rec_ecg_countdown_button);
        setupTimer();
        initializeSnackbar();
    }

    /**
     * Puts the countdown back to its full length and re-enables the button; called at creation and
     * again whenever the manager asks for a reset.
     */
    private void setupTimer(){
        // Cancelling first stops an earlier countdown from still firing onFinish after a reset.
        if(timer != null){
            timer.cancel();
        }
        mStartRecButton.setClickable(true);
        mStartRecButton.setAlpha(1.0f);

        // Progress counts down in whole seconds; for a 24 s setting max and progress both start at
        // 24.
        countdownProgress.setMax(ecg_time);
        countdownProgress.setProgress(ecg_time);
        countdownButton.setText(String.valueOf(ecg_time));
        // Ticks every 1000 ms over ecg_time seconds; with 24 s the total is 24000 ms, and a tick
        // at 23990 ms left shows 23, because integer division drops the remainder.
        timer = new CountDownTimer(ecg_time * 1000, 1000){
            @SuppressLint("DefaultLocale")
            @Override
            public void onTick(final long millisUntilFinished) {
                Log.d("ECG", "onTick " + millisUntilFinished);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countdownProgress.setProgress((int)(millisUntilFinished/1000));
                        countdownButton.setText(String.format("%d", millisUntilFinished/1000));
                    }
                });
            }

            @Override
            public void onFinish() {
                Log.d("ECG", "onFinish");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            countdownButton.setText("0");
                            // At zero the manager is told the time is up; a RemoteException from
                            // it is only logged and the screen stays open.
                            ECGManager.sharedInstance().ECGIsComplete();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
    }

    // Permanent Snackbar
    private void initializeSnackbar() {
        // Translucent black background with centred, endlessly blinking text that fades between
        // half and full opacity every 500 ms after a 20 ms start offset.
        mPermanentSnackBar = Snackbar.make(mChart, R.string.please_stay_still, Snackbar.LENGTH_INDEFINITE);
        mPermanentSnackBar.getView().setBackgroundColor(Color.argb(50, 0, 0, 0));
        // If the snackbar's text view is not found, the snackbar is still shown, only without
        // centring or blinking.
        TextView text = (TextView) mPermanentSnackBar.getView().findViewById(R.id.snackbar_text);
        if (text != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            } else {
                text.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            Animation anim = new AlphaAnimation(0.5f, 1.0f);
            anim.setDuration(500); //You can manage the blinking time with this parameter
            anim.setStartOffset(20);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            text.startAnimation(anim);
        }
        mPermanentSnackBar.show();
    }
    /**
     * Creates the snackbar on demand, so status callbacks still work when onCreate returned before
     * it was made.
     */
    private void setPemanentSnackbarMessage(String message){
        if(mPermanentSnackBar == null){
            initializeSnackbar();
        }
        mPermanentSnackBar.setText(message);
    }

    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        // Wraps the binder in the AIDL interface, then either exits when the service cannot
        // initialize or starts a scan with a null second argument; remote failures are only
        // logged.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = DHeartBLEAIDL.Stub.asInterface(service);
            try {
                if (!mBluetoothLeService.initialize()) {
                    Log.e("TAG", "Unable to initialize Bluetooth");
                    exit();
                }else{
                    mBluetoothLeService.scanStartStopPeripheral(true, null);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Dropping the reference keeps later code from using a dead binder.
            mBluetoothLeService = null;
        }
    };

    /**
     * Unbinds the connection made in onCreate, whose bind runs before any early return.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mServiceConnection);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.rec_ecg_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * The close item goes through onBackPressed, so it shows the same confirmation dialog as the
     * back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.close_ecg:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Observers are registered only when the manager reports a connection and no pause has
     * happened; otherwise the close dialog ends the recording.
     */
    @Override
    public void onResume() {
        Log.e("RecordECGActivity", "onResume");
        super.onResume();
        if (ECGManager.sharedInstance().isConnected() && !hasPaused) {
            ECGManager.sharedInstance().registerDataObserver(this);
            ECGManager.sharedInstance().registerBLEObserver(this);
            ECGManager.sharedInstance().setAcceptingData(true);
            // The chart has no size before layout, so setupGraph is deferred to the first global
            // layout that follows.
            ViewTreeObserver vto = mChart.getViewTreeObserver();
            if(vto.isAlive()){
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes the graph set up once per resume
                        // instead of on every later layout pass.
                        mChart.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mChartWidth = mChart.getWidth();
                        mChartHeight = mChart.getHeight();
                        setupGraph();
                    }
                });
            }
        } else {
            // Clearing the flag means a later resume would check the connection again, although
            // the close dialog normally finishes the activity.
            hasPaused = false;
            forceCloseECG();
        }
    }

    /**
     * Stops data delivery before leaving the foreground and cancels the countdown, so onFinish
     * cannot complete the exam in the background.
     */
    @Override
    public void onPause() {
        Log.e("RecordECGActivity", "onPause");
        ECGManager.sharedInstance().unregisterDataObserver(this);
        ECGManager.sharedInstance().unregisterBLEObserver(this);
        ECGManager.sharedInstance().setAcceptingData(false);
        // Read by the next onResume to force-close instead of resuming mid-recording.
        hasPaused = true;
        if(timer != null){
            timer.cancel();
        }
        super.onPause();
    }

    //**************************************************************************** GRAPH STUFF
    private void setupGraph(){
        // Resets any zoom or pan before the viewport and axes are recomputed.
        mChart.fitScreen();
        // Thirty-six squares fill the chart's height; the zoom preference sets how many signal
        // units one square holds: 1.0 for ZOOM_5, 0.25 for ZOOM_20, 0.5 otherwise.
        numberOfVerticalSquareDesired = 36;
        samplesPerSquareY = 0.5;

        Const.ZoomECG zoomOfECG = PreferencesManager.getZoomOfECG(RealmManager.loggedUserEmail());
        switch (zoomOfECG) {
            case ZOOM_5:
                samplesPerSquareY = 1.0;
                break;
            case ZOOM_20:
                samplesPerSquareY = 0.25;
                break;
            default:
                samplesPerSquareY = 0.5;
                break;
        }

        // At the default zoom yMod = 36 × 0.5 = 18, the top of the Y axis, and verticalSquare = 18
        // / 36 = 0.5, the units per square.
        yMod = numberOfVerticalSquareDesired * samplesPerSquareY;
        verticalSquare = yMod / numberOfVerticalSquareDesired;
        verticalSquare = yMod / numberOfVerticalSquareDesired;
        yMin = 0;
        // Horizontal squares keep the squares square: a 1080×720 chart gives 1080 × 36 / 720 = 54
        // squares across.
        double horizontalSquareDesired = (double) mChartWidth*numberOfVerticalSquareDesired / (double) mChartHeight;
        // xMod is the number of samples visible across the chart, SAMPLE_PER_SQUARE per square;
        // horizontalSquare therefore works back to SAMPLE_PER_SQUARE.
        xMod = Const.SAMPLE_PER_SQUARE * horizontalSquareDesired;
        horizontalSquare = xMod/horizontalSquareDesired;

        mChart.setDrawGridBackground(true);
        mChart.setDescription(null);
        Legend l = mChart.getLegend();
        l.setEnabled(false);

        mChart.setDrawGridBackground(true);
        mChart.setScaleEnabled(false);
        mChart.setViewPortOffsets(0, 0, 0, 0);

        // Fresh sets and a new empty LineData drop everything plotted before; the sets are
        // attached only when the next data arrives.
        D1DataPoint = createSet();
        D2DataPoint = createSet();
        D3DataPoint = createSet();
        aVRDataPoint = createSet();
        aVFDataPoint = createSet();
        aVLDataPoint = createSet();
        V2DataPoint = createSet();
        V5DataPoint = createSet();
        chartLineData = new LineData();
        mChart.setData(chartLineData);

        // dragging disabled
        mChart.setPinchZoom(false);
        mChart.setDragEnabled(false);

        // background color
        mChart.setBackgroundColor(Color.rgb(255, 255, 255));

        mChart.setGridBackgroundColor(Color.rgb(255, 255, 255));
        XAxis xl = mChart.getXAxis();
        // One grid line per horizontal square plus the closing edge, for example 55 lines for 54
        // squares.
        xl.setLabelCount((int)(xMod / horizontalSquare) + 1, true);
        xl.setGridColor(Color.rgb(239, 165, 191));
        xl.setEnabled(true);
        xl.setDrawLabels(true);
        xl.setDrawGridLines(true);

        YAxis leftAxis = mChart.getAxisLeft();

        // Thirty-seven forced labels draw the 36 horizontal grid lines of a fixed 0 to yMod range.
        leftAxis.setLabelCount((int)numberOfVerticalSquareDesired + 1, true);
        leftAxis.setDrawLabels(false);
        leftAxis.setAxisMaximum((float) yMod);
        leftAxis.setGridColor(Color.rgb(239, 165, 191));
        leftAxis.setAxisMinimum(0);
        leftAxis.setEnabled(true);
        leftAxis.setDrawGridLines(true);

        // disable right axis
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        mChart.setHardwareAccelerationEnabled(true);
    }
    //  We need ONE LineDataSet per line of the EKG.  have a default for each of them
    private LineDataSet createSet() {
        // Starts with no entries and no label; entries are appended one by one by the data
        // callback.
        LineDataSet set = new LineDataSet(null, null);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setLineWidth(1f);
        set.setFillAlpha(65);
        set.setFillColor(ContextCompat.getColor(this, R.color.black));
        set.setColor(ContextCompat.getColor(this, R.color.black));
        set.setDrawValues(false); //Get rid of the numbers that are above or below the line.
        set.setDrawCircles(false); //this seems to remove the dots from the line completely.
        set.setDrawCircleHole(false);
        set.setDrawFilled(false);
        set.setDrawHighlightIndicators(false);

        return set;
    }

    //**************************************************************************** BLE OBSERVER

    @Override
    public void BLEServiceBinded() {
        // Only logged; binding needs no action on this screen.
        Log.d("RecordECGActivity", "BLEServiceBinded");
    }

    /**
     * A new peripheral connection ends this recording session through exit, the same path as a
     * disconnect.
     */
    @Override
    public void BLEperipheralConnected() {
        Log.d("RecordECGActivity", "BLEperipheralConnected");
        exit();
    }

    /**
     * Losing the device or Bluetooth stops the ECG, resets the manager and closes the screen.
     */
    @Override
    public void BLEperipheralDisconnected() {
        Log.d("RecordECGActivity", "BLEperipheralDisconnected");
        exit();
    }

    @Override
    public void BLEAndroidTurnedOff() {
        Log.d("RecordECGActivity", "BLEAndroidTurnedOff");
        exit();
    }

    @Override
    public void BLEAndroidTurnedOn() {

    }

    @Override
    public void BLEDidStartScan() {

    }

    @Override
    public void BLEDidStopScan() {

    }

    @Override
    public void BLEDidFoundPeripheral(BluetoothDevice device) {

    }

    /**
     * Assumes the manager's eight lead lists already end with the newest SAMPLE_PER_MESSAGE
     * samples and grow in step, because the D1 size decides which samples to average for every
     * lead.
     */
    @Override
    public void BLEReceivedECGData() {
        // Data is null until setupGraph has run, in which case nothing is plotted.
        LineData data = mChart.getData();
        ILineDataSet set;
        if (data != null) {
            // An empty first slot means the sets were just recreated, so all eight are attached,
            // in this order, before any entry is added.
            set = data.getDataSetByIndex(0);
            if (set == null) {
                data.addDataSet(D1DataPoint);
                data.addDataSet(D2DataPoint);
                data.addDataSet(D3DataPoint);
                data.addDataSet(aVRDataPoint);
                data.addDataSet(aVFDataPoint);
                data.addDataSet(aVLDataPoint);
                data.addDataSet(V2DataPoint);
                data.addDataSet(V5DataPoint);
            }
            // At double speed every sample takes two x positions, which stretches the trace to
            // twice its width.
            boolean doubleSpeed = ECGManager.sharedInstance().getCurrentExam().getDoubleSpeed();
            int pixelUsed = 1;
            int realIndex = 0;
            if(doubleSpeed){
                pixelUsed = 2;
            }
            float y = 0;
            // Counting i down to 1 walks the latest message from its oldest sample (index size −
            // i) to its newest.
            for(int i = Const.SAMPLE_PER_MESSAGE; i > 0; i--){
                // True when the sample has a predecessor to average with; at index 0 only the real
                // sample is plotted.
                boolean hasFirst = (ECGManager.sharedInstance().D1Data.size() - i) > 0;
                // At double speed an averaged point is inserted between consecutive samples
                if(doubleSpeed && hasFirst){
                    // With index 95 at double speed, the average of samples 94 and 95 goes at x =
                    // 190 and sample 95 at x = 191; at normal speed sample 95 goes at x = 95.
                    realIndex = pixelUsed*(ECGManager.sharedInstance().D1Data.size() - i);
                    y = (float) ((float) (((double) ECGManager.sharedInstance().D1Data.get(ECGManager.sharedInstance().D1Data.size() - i).floatValue() + ECGManager.sharedInstance().D1Data.get(ECGManager.sharedInstance().D1Data.size() - i - 1).floatValue()) / 2) + verticalSquare*4*8);
                    D1DataPoint.addEntry(new Entry(realIndex, y));
                }
                // Each lead is lifted by verticalSquare × 4 × k, with k from 8 for D1 down to 1
                // for V5, so traces sit four squares apart; at the default zoom D1's baseline is
                // 16.
                realIndex = (pixelUsed*(ECGManager.sharedInstance().D1Data.size() - i)) + ((doubleSpeed)?1:0);
                y = (float) (ECGManager.sharedInstance().D1Data.get(ECGManager.sharedInstance().D1Data.size() - i).floatValue() + verticalSquare*4*8);
                D1DataPoint.addEntry(new Entry(realIndex, y));

                if(doubleSpeed && hasFirst){
                    realIndex = pixelUsed*(ECGManager.sharedInstance().D2Data.size() - i);
                    y = (float) ((float) (((double) ECGManager.sharedInstance().D2Data.get(ECGManager.sharedInstance().D2Data.size() - i).floatValue() + ECGManager.sharedInstance().D2Data.get(ECGManager.sharedInstance().D2Data.size() - i - 1).floatValue()) / 2) + verticalSquare*4*7);
                    D2DataPoint.addEntry(new Entry(realIndex, y));
                }
                realIndex = (pixelUsed*(ECGManager.sharedInstance().D2Data.size() - i)) + ((doubleSpeed)?1:0);
                y = (float) (ECGManager.sharedInstance().D2Data.get(ECGManager.sharedInstance().D2Data.size() - i).floatValue() + verticalSquare*4*7);
                D2DataPoint.addEntry(new Entry(realIndex, y));

                if(doubleSpeed && hasFirst){
                    realIndex = pixelUsed*(ECGManager.sharedInstance().D3Data.size() - i);
                    y = (float) ((float) (((double) ECGManager.sharedInstance().D3Data.get(ECGManager.sharedInstance().D3Data.size() - i).floatValue() + ECGManager.sharedInstance().D3Data.get(ECGManager.sharedInstance().D3Data.size() - i - 1).floatValue()) / 2) + verticalSquare*4*6);
                    D3DataPoint.addEntry(new Entry(realIndex, y));
                }
                realIndex = (pixelUsed*(ECGManager.sharedInstance().D3Data.size() - i)) + ((doubleSpeed)?1:0);
                y = (float) (ECGManager.sharedInstance().D3Data.get(ECGManager.sharedInstance().D3Data.size() - i).floatValue() + verticalSquare*4*6);
                D3DataPoint.addEntry(new Entry(realIndex, y));

                if(doubleSpeed && hasFirst){
                    realIndex = pixelUsed*(ECGManager.sharedInstance().aVRData.size() - i);
                    y = (float) ((float) (((double) ECGManager.sharedInstance().aVRData.get(ECGManager.sharedInstance().aVRData.size() - i).floatValue() + ECGManager.sharedInstance().aVRData.get(ECGManager.sharedInstance().aVRData.size() - i - 1).floatValue()) / 2) + verticalSquare*4*5);
                    aVRDataPoint.addEntry(new Entry(realIndex, y));
                }
                realIndex = (pixelUsed*(ECGManager.sharedInstance().aVRData.size() - i)) + ((doubleSpeed)?1:0);
                y = (float) (ECGManager.sharedInstance().aVRData.get(ECGManager.sharedInstance().aVRData.size() - i).floatValue() + verticalSquare*4*5);
                aVRDataPoint.addEntry(new Entry(realIndex, y));

                if(doubleSpeed && hasFirst){
                    realIndex = pixelUsed*(ECGManager.sharedInstance().aVLData.size() - i);
                    y = (float) ((float) (((double) ECGManager.sharedInstance().aVLData.get(ECGManager.sharedInstance().aVLData.size() - i).floatValue() + ECGManager.sharedInstance().aVLData.get(ECGManager.sharedInstance().aVLData.size() - i - 1).floatValue()) / 2) + verticalSquare*4*4);
                    aVLDataPoint.addEntry(new Entry(realIndex, y));
                }
                realIndex = (pixelUsed*(ECGManager.sharedInstance().aVLData.size() - i)) + ((doubleSpeed)?1:0);
                y = (float) (ECGManager.sharedInstance().aVLData.get(ECGManager.sharedInstance().aVLData.size() - i).floatValue() + verticalSquare*4*4);
                aVLDataPoint.addEntry(new Entry(realIndex, y));

                if(doubleSpeed && hasFirst){
                    realIndex = pixelUsed*(ECGManager.sharedInstance().aVFData.size() - i);
                    y = (float) ((float) (((double) ECGManager.sharedInstance().aVFData.get(ECGManager.sharedInstance().aVFData.size() - i).floatValue() + ECGManager.sharedInstance().aVFData.get(ECGManager.sharedInstance().aVFData.size() - i - 1).floatValue()) / 2) + verticalSquare*4*3);
                    aVFDataPoint.addEntry(new Entry(realIndex, y));
                }
                realIndex = (pixelUsed*(ECGManager.sharedInstance().aVFData.size() - i)) + ((doubleSpeed)?1:0);
                y = (float) (ECGManager.sharedInstance().aVFData.get(ECGManager.sharedInstance().aVFData.size() - i).floatValue() + verticalSquare*4*3);
                aVFDataPoint.addEntry(new Entry(realIndex, y));

                if(doubleSpeed && hasFirst){
                    realIndex = pixelUsed*(ECGManager.sharedInstance().V2Data.size() - i);
                    y = (float) ((float) (((double) ECGManager.sharedInstance().V2Data.get(ECGManager.sharedInstance().V2Data.size() - i).floatValue() + ECGManager.sharedInstance().V2Data.get(ECGManager.sharedInstance().V2Data.size() - i - 1).floatValue()) / 2) + verticalSquare*4*2);
                    V2DataPoint.addEntry(new Entry(realIndex, y));
                }
                realIndex = (pixelUsed*(ECGManager.sharedInstance().V2Data.size() - i)) + ((doubleSpeed)?1:0);
                y = (float) (ECGManager.sharedInstance().V2Data.get(ECGManager.sharedInstance().V2Data.size() - i).floatValue() + verticalSquare*4*2);
                V2DataPoint.addEntry(new Entry(realIndex, y));

                if(doubleSpeed && hasFirst){
                    realIndex = pixelUsed*(ECGManager.sharedInstance().V5Data.size() - i);
                    y = (float) ((float) (((double) ECGManager.sharedInstance().V5Data.get(ECGManager.sharedInstance().V5Data.size() - i).floatValue() + ECGManager.sharedInstance().V5Data.get(ECGManager.sharedInstance().V5Data.size() - i - 1).floatValue()) / 2) + verticalSquare*4*1);
                    V5DataPoint.addEntry(new Entry(realIndex, y));
                }
                realIndex = (pixelUsed*(ECGManager.sharedInstance().V5Data.size() - i)) + ((doubleSpeed)?1:0);
                y = (float) (ECGManager.sharedInstance().V5Data.get(ECGManager.sharedInstance().V5Data.size() - i).floatValue() + verticalSquare*4*1);
                V5DataPoint.addEntry(new Entry(realIndex, y));

                // Recomputes the data's bounds after each sample so that the chart refresh below
                // sees every lead's new entries.
                data.notifyDataChanged();
            }

            // Update view
            updateBPMView();

            // Update chart
            mChart.notifyDataSetChanged();
            // Limits the visible window to xMod x units, one screen of samples.
            mChart.setVisibleXRangeMaximum((float) xMod);
            mChart.moveViewToX(data.getEntryCount());
        }
    }

    /**
     * Heart rate is derived from lead D2 alone; the label is updated on the UI thread, so this can
     * be called from a data callback.
     */
    public void updateBPMView(){
        final int BPM = Utils.getBPMForData(ECGManager.sharedInstance().D2Data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBPMLabel.setText(String.format(getString(R.string.bpm_label), BPM));
            }
        });
    }

    @Override
    public void BLEReceivedElectrodeStatusChange() {
        boolean fail = false;
        // The first lead found off stops the scan. Its colour is shown, and the manager is reset
        // so recording starts over. ELECTRODES_COMPLETION is skipped: it is false with any lead off.
        for (Map.Entry<String, Boolean> connection : ECGManager.sharedInstance().getElectrodeStatus().entrySet()) {
            String leadOff = connection.getKey();
            // The reset empties the manager's recorded data and restarts the recording.
            if(!connection.getValue() && !leadOff.equals("ELECTRODES_COMPLETION")){
                fail = true;
                ECGManager.sharedInstance().resetManager();
                // Keys outside the six named leads keep the all-electrodes text.
                String electrodeColor = getString(R.string.all_electrodes);
                switch (leadOff){
                    case "LA":
                        electrodeColor = getString(R.string.yellow);
                        break;
                    case "LL":
                        electrodeColor = getString(R.string.green);
                        break;
                    case "RA":
                        electrodeColor = getString(R.string.red);
                        break;
                    case "RL":
                        electrodeColor = getString(R.string.brown);
                        break;
                    case "V2":
                        electrodeColor = getString(R.string.white);
                        break;
                    case "V5":
                        electrodeColor = getString(R.string.black);
                        break;
                }
                setPemanentSnackbarMessage(String.format(getString(R.string.check_electrode), electrodeColor));
                break;
            }
        }
        // With every lead attached the default stay-still message is restored.
        if(!fail){
            setPemanentSnackbarMessage(getString(R.string.please_stay_still));
        }
    }

    /**
     * Rebuilds the countdown and the chart on the UI thread, so the recording restarts from the
     * full time with empty traces.
     */
    @Override
    public void BLENeedsToResetStatus() {
        Log.e("RecordECGActivity", "BLENeedsToResetStatus");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupTimer();
                setupGraph();
                // Counts a reset only when more than 2000 ms passed since the last counted one;
                // resets at 0 s, 1 s and 3 s count as 1, skipped, then 2.
                if((new Date().getTime() - resetCountTimer) > 2000){
                    resetCount++;
                    resetCountTimer = new Date().getTime();
                    Log.d("RecordECGActivity", "resetCount = " + resetCount);
                    // The third counted reset switches the advice from keeping still to moving
                    // closer to the device.
                    setPemanentSnackbarMessage((resetCount >= 3)?getString(R.string.closer_to_device):getString(R.string.more_still_check_eletrodes));
                }
            }
        });
    }

    @Override
    public void BLEAutostartIsReady() {
        Log.d("RecordECGActivity", "BLEAutostartIsReady");
        // Goes through the same click handler as a tap, so autostart gets the same start check,
        // button state and countdown.
        mStartRecButton.callOnClick();
    }

    //**************************************************************************** ECG OBSERVER
    @Override
    public void BLEECGisComplete() {
        // Opens the result screen and finishes this one so back does not return to a completed
        // recording.
        Log.e("RecordECGActivity", "BLEECGisComplete");
        Intent intent = new Intent(RecordECGActivity.this, ECGResultActivity.class);
        startActivity(intent);
        finish();
    }

    //*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_ ACTIONS
    @Override
    public void onBackPressed() {
        // Asks for confirmation; cancel leaves the recording running.
        Log.d("RecordECGActivity", "onBackPressed");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.close_ecg));
        alertDialog.setMessage(getString(R.string.close_ecg_msg));
        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                try {
                    ECGManager.sharedInstance().stopECG();
                    // Reached only when stopECG did not throw, so a remote failure leaves the
                    // activity open.
                    RecordECGActivity.super.onBackPressed();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        alertDialog.setNegativeButton(android.R.string.cancel, null);
        alertDialog.show();
    }

    /**
     * Common exit for service failure, BLE loss and the force-close dialog; a failed stop is
     * logged and the reset and finish still run.
     */
    private void exit(){
        Log.d("RecordECGActivity", "exit");
        try {
            ECGManager.sharedInstance().stopECG();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        ECGManager.sharedInstance().resetManager();
        finish();
    }

    /**
     * The dialog cannot be cancelled, and its OK button only dismisses it; the dismiss listener
     * then calls exit, so the screen closes only after the user acknowledges the message.
     */
    public void forceCloseECG() {
        Log.d("RecordECGActivity", "forceCloseECG");
        new AlertDialog.Builder(RecordECGActivity.this)
                .setMessage(R.string.disconnected_ecg_msg)
                .setCancelable(false)
                .setPositiveButton(getString(android.R.string.ok), null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        exit();
                    }
                }).show();
    }
}
