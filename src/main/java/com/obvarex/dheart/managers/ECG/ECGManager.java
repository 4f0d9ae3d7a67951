/*
 * Singleton that binds to the BLE service through its AIDL interface, turns ECG notification
 * packets from four electrodes into twelve parallel sample buffers, and saves a recorded window
 * into an exam. Each packet goes through ECGItemReceivedManagement, which checks a sequence
 * counter for each electrode, pads small gaps and resets everything on large ones. On each
 * electrode-4 packet it derives four more leads once the four base buffers line up. Observers
 * registered through the subject interface hear about binding, connection, scanning, new data,
 * electrode status, autostart readiness, completion and resets. The usual order is sharedInstance,
 * then initializeECG to clear buffers and enable notifications, then startRecordingECG to mark
 * where the exam begins, then ECGIsComplete to stop notifications and persist the samples. Buffers
 * and counters are shared state that resetManager replaces wholesale.
 */
package com.obvarex.dheart.managers.ECG;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.obvarex.dheart.R;
import com.obvarex.dheart.application.DHeartApplication;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.managers.preferences.PreferencesManager;
import com.obvarex.dheart.model.realm.BLEModels.BLEECGRawDataItems;
import com.obvarex.dheart.model.realm.BLEModels.BLEElectrodeStatus;
import com.obvarex.dheart.model.realm.models.Device;
import com.obvarex.dheart.model.realm.models.Exam;
import com.obvarex.dheart.model.realm.models.SingleECGData;
import com.obvarex.dheart.model.realm.models.User;
import com.obvarex.dheart.services.BLEManagerService;
import com.obvarex.dheart.services.DHeartBLEAIDL;
import com.obvarex.dheart.utilities.BitDecoderUtility;
import com.obvarex.dheart.utilities.Const;
import com.obvarex.dheart.utilities.Utils;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ECGManager implements ECGManagerSubject {

    private static String TAG = "ECGManager";

    /**
     * Single instance, created lazily by sharedInstance; the static service-connection callback
     * reaches it through this field.
     */
    private static ECGManager ourInstance = null;

    /**
     * Creates the instance on first call and resets it so every buffer exists before any packet
     * arrives. It then binds to BLEManagerService with BIND_AUTO_CREATE, which starts the service
     * if it is not running. ourInstance is assigned before bindService, so the asynchronous
     * onServiceConnected callback can notify its observers. Later calls just return the existing
     * instance and do not bind again.
     */
    public static ECGManager sharedInstance() {
        if ( ourInstance == null ) {
            ourInstance = new ECGManager();
            ourInstance.resetManager();
            Intent gattServiceIntent = new Intent( DHeartApplication.getDHeartContext(), BLEManagerService.class );
            DHeartApplication.getDHeartContext().bindService( gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE );
        }
        return ourInstance;
    }

    /**
     * Observer lists survive resetManager, which only creates them when they are null.
     */
    private List<ECGManagerBLEObserver> BLEObservers;
    private List<ECGManagerDataObserver> dataObservers;

    // Device management
    public Device currentDevice;
    /**
     * Static flag set by manageDHeartConnectedStatus and cleared on disconnect or when Bluetooth
     * is turned off; isConnected asks the service instead of reading this.
     */
    public static boolean mConnected = false;
    /**
     * True after an autostart notification; cleared by resetManager and again when the autostart
     * check fails during an autostarted recording.
     */
    public static boolean mECGautoStarted = false;
    /**
     * AIDL handle to the bound service, null until binding completes and after the service
     * disconnects; every caller here checks for null first, so calls then do nothing.
     */
    private static DHeartBLEAIDL mBluetoothLeService;

    private static final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected( ComponentName componentName, IBinder iBinder ) {
            // Converts the binder into the AIDL proxy; observers are told only when initialize
            // reports success, and a RemoteException is logged and swallowed.
            mBluetoothLeService = DHeartBLEAIDL.Stub.asInterface( iBinder );
            try {
                if ( !mBluetoothLeService.initialize() ) {
                    Log.e( TAG, "Unable to initialize Bluetooth" );
                } else {
                    ourInstance.notifyBLEServiceBinded();
                }
            } catch ( RemoteException e ) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected( ComponentName componentName ) {
            // Only the handle is cleared; mConnected keeps whatever value it had.
            mBluetoothLeService = null;
        }
    };

    /**
     * Six electrode flags plus ELECTRODES_COMPLETION, built by initElectrodes; null until that
     * first runs.
     */
    private HashMap<String, Boolean> electrodeStatus;
    private Exam currentExam;
    /**
     * Raw samples, one list per electrode number 1 to 4, each filled in step with the lead list
     * that shares its electrode.
     */
    public List<Float> ecg1Data;
    public List<Float> ecg2Data;
    public List<Float> ecg3Data;
    public List<Float> ecg4Data;
    /**
     * D1, D2, V2 and V5 receive the same samples as electrodes 1, 2, 3 and 4. D3, aVR, aVL and aVF
     * are computed from D1 and D2 on electrode-4 packets. setECGDataToExam reads the same index
     * from every list as one row.
     */
    public List<Float> D1Data;
    public List<Float> D2Data;
    public List<Float> D3Data;
    public List<Float> V2Data;
    public List<Float> V5Data;
    public List<Float> aVRData;
    public List<Float> aVLData;
    public List<Float> aVFData;

    /**
     * Heart rate from the last four seconds of electrode 2; set to 0 by resetManager.
     */
    public int    BPM;

    /**
     * Last sequence number seen per electrode, or −1 when not yet synchronised after a reset.
     */
    public long lastSeqNumOne;
    public long lastSeqNumTwo;
    public long lastSeqNumThree;
    public long lastSeqNumFour;

    /**
     * Index in D3Data where recording began, or −1 when no recording is running; it gates
     * autostart and sets where setECGDataToExam starts copying.
     */
    private long startingRecIndex;

    /**
     * When false, incoming packets are dropped before decoding and no sequence counter moves.
     */
    public boolean acceptingData = true;


    /**
     * Sequence numbers wrap at this count, and the gap arithmetic uses it to measure a step across
     * the wrap.
     */
    private static int SEQUENCE_COUNT = 64;

    /**
     * Both arguments must be non-null, otherwise nothing happens. Inside a Realm transaction it
     * builds currentDevice with the logged user's stored device uuid when the user has a device,
     * or as a new Device otherwise, then sets address and name. The Realm instance is closed
     * afterwards.
     */
    public void saveDeviceToDB( String address, String name ) {
        if ( address != null && name != null ) {
            Realm mRealm = RealmManager.getRealmUserInstance();

            mRealm.beginTransaction();

            currentDevice = RealmManager.loggedUser( mRealm ).getDevice() != null ? new Device( RealmManager.loggedUser( mRealm ).getDevice().getUuid() ) : new Device();
            currentDevice.setAddress( address );
            currentDevice.setName( name );

            mRealm.commitTransaction(); // Save changes
            mRealm.close();

        }
    }

    /**
     * Marks the sensor connected, shows a success snackbar and tells the BLE observers.
     */
    public void manageDHeartConnectedStatus() {
        mConnected = true;
        DHeartApplication.showMessageToUser( DHeartApplication.getDHeartContext().getString( R.string.sensor_connected_snack ), Const.SnackBarColor.SUCCESS);
        notifyPeripheralConnected();
    }

    /**
     * Entry point for each ECG notification packet, which carries SAMPLE_PER_MESSAGE samples of
     * one electrode and a wrapping sequence number. The branch for that electrode handles it. Only
     * electrode-4 packets reach the derived leads, BPM, data notification and autostart check
     * below.
     */
    public void ECGItemReceivedManagement( byte[] bytes ) {

        // Counters stay still while data is refused, so after resuming, a sequence jump of more
        // than 4 positions (counted modulo 64) resets the manager.
        if(!acceptingData)
        return;

        BLEECGRawDataItems ecgRawDataItems = BitDecoderUtility.generateECGItemFromBytes( bytes );

        if ( ecgRawDataItems.getElectrode() == Const.SingleECGItemTypeElectrode.ELECTRODE_1.value ) {

            // Only electrode 1 synchronises. From −1 it sets all four counters to one below the
            // arriving number, so a first packet with sequence 10 sets them to 9 and each
            // electrode then sees a step of 1. A first sequence of 0 skips this and gives a step
            // of |0 − (−1)| = 1.
            if ( lastSeqNumOne == -1 && ecgRawDataItems.getSequence() != 0 ) {
                lastSeqNumOne = lastSeqNumTwo = lastSeqNumThree = lastSeqNumFour = ( ecgRawDataItems.getSequence() == 0 ? SEQUENCE_COUNT : ecgRawDataItems.getSequence() ) - 1;
            }

            // Step from the previous sequence, counted forward modulo SEQUENCE_COUNT. Last 62 and
            // new 1 gives 64 − 61 = 3, two lost messages; last 5 and new 6 gives 1. A repeated
            // number gives 0, and its samples are appended like a normal packet.
            long currentSeqOfArrivedMessage = ecgRawDataItems.getSequence() < lastSeqNumOne ? SEQUENCE_COUNT - Math.abs( ecgRawDataItems.getSequence() - lastSeqNumOne ) : Math.abs( ecgRawDataItems.getSequence() - lastSeqNumOne );

            // A step of 2 to 4 pads the buffers with copies of their last sample, or 0 when empty.
            // The pad is (step − 1) × SAMPLE_PER_MESSAGE samples, one message for each lost one, so
            // a step of 3 adds two messages' worth before the real samples.
            if ( currentSeqOfArrivedMessage > 1 ) {
                // Steps of 5 or more are too many lost messages to pad. The whole manager is reset
                // and this packet's samples are discarded; electrode 1 then resynchronises on its
                // next packet.
                if ( currentSeqOfArrivedMessage <= 4 ) {
                    for ( int i = 0; i < ( ( currentSeqOfArrivedMessage - 1 ) * Const.SAMPLE_PER_MESSAGE ); i++ ) {
                        if ( ecg1Data.size() == 0 ) {
                            ecg1Data.add( 0f );
                            D1Data.add( 0f );
                        } else {
                            ecg1Data.add( ecg1Data.get( ecg1Data.size() - 1 ) );
                            D1Data.add( D1Data.get( D1Data.size() - 1 ) );
                        }
                    }
                } else {
                    Log.w(  TAG, "Call reset electrode_1" );
                    resetManager();
                    return;
                }
            }

            // get(i) needs the decoded packet to hold at least SAMPLE_PER_MESSAGE samples; the
            // same values go into the raw list and its lead list.
            for ( int i = 0; i < Const.SAMPLE_PER_MESSAGE; i++ ) {
                ecg1Data.add( ecgRawDataItems.getEcgRawDataItems().get( i ) );
                D1Data.add( ecgRawDataItems.getEcgRawDataItems().get( i ) );
            }

            // Stored after the samples so the next packet measures its step from this one.
            lastSeqNumOne = ecgRawDataItems.getSequence();

        } else if ( ecgRawDataItems.getElectrode() == Const.SingleECGItemTypeElectrode.ELECTRODE_2.value ) {

            // Same step rule as electrode 1, but with no synchronisation of its own. If electrode
            // 1 has not yet set this counter, it is −1, so a sequence of 4 or more gives a step of
            // at least 5 and a reset.
            long currentSeqOfArrivedMessage = ecgRawDataItems.getSequence() < lastSeqNumTwo ? SEQUENCE_COUNT - Math.abs( ecgRawDataItems.getSequence() - lastSeqNumTwo ) : Math.abs( ecgRawDataItems.getSequence() - lastSeqNumTwo );

            // Pads ecg2Data and D2Data exactly as electrode 1 pads its pair.
            if ( currentSeqOfArrivedMessage > 1 ) {
                if ( currentSeqOfArrivedMessage <= 4 ) {
                    for ( int i = 0; i < ( ( currentSeqOfArrivedMessage - 1 ) * Const.SAMPLE_PER_MESSAGE ); i++ ) {
                        if ( ecg2Data.size() == 0 ) {
                            ecg2Data.add( 0f );
                            D2Data.add( 0f );
                        } else {
                            ecg2Data.add( ecg2Data.get( ecg2Data.size() - 1 ) );
                            D2Data.add( D2Data.get( D2Data.size() - 1 ) );
                        }
                    }
                } else {
                    Log.w(  TAG, "Call reset electrode_2" );
                    resetManager();
                    return;
                }
            }

            for ( int j = 0; j < Const.SAMPLE_PER_MESSAGE; j++ ) {
                ecg2Data.add( ecgRawDataItems.getEcgRawDataItems().get( j ) );
                D2Data.add( ecgRawDataItems.getEcgRawDataItems().get( j ) );
            }

            lastSeqNumTwo = ecgRawDataItems.getSequence();

        } else if ( ecgRawDataItems.getElectrode() == Const.SingleECGItemTypeElectrode.ELECTRODE_3.value ) {

            // Electrode 3 feeds ecg3Data and V2Data with the same step, pad and reset rules.
            long currentSeqOfArrivedMessage = ecgRawDataItems.getSequence() < lastSeqNumThree ? SEQUENCE_COUNT - Math.abs( ecgRawDataItems.getSequence() - lastSeqNumThree ) : Math.abs( ecgRawDataItems.getSequence() - lastSeqNumThree );

            if ( currentSeqOfArrivedMessage > 1 ) {
                if ( currentSeqOfArrivedMessage <= 4 ) {
                    for ( int i = 0; i < ( ( currentSeqOfArrivedMessage - 1 ) * Const.SAMPLE_PER_MESSAGE ); i++ ) {
                        if ( ecg3Data.size() == 0 ) {
                            ecg3Data.add( 0f );
                            V2Data.add( 0f );
                        } else {
                            ecg3Data.add( ecg3Data.get( ecg3Data.size() - 1 ) );
                            V2Data.add( V2Data.get( V2Data.size() - 1 ) );
                        }
                    }
                } else {
                    Log.w(  TAG, "Call reset electrode_3" );
                    resetManager();
                    return;
                }
            }

            for ( int k = 0; k < Const.SAMPLE_PER_MESSAGE; k++ ) {
                ecg3Data.add( ecgRawDataItems.getEcgRawDataItems().get( k ) );
                V2Data.add( ecgRawDataItems.getEcgRawDataItems().get( k ) );
            }

            lastSeqNumThree = ecgRawDataItems.getSequence();

        } else if ( ecgRawDataItems.getElectrode() == Const.SingleECGItemTypeElectrode.ELECTRODE_4.value ) {

            // Electrode 4 feeds ecg4Data and V5Data with the same rules.
            long currentSeqOfArrivedMessage = ecgRawDataItems.getSequence() < lastSeqNumFour ? SEQUENCE_COUNT - Math.abs( ecgRawDataItems.getSequence() - lastSeqNumFour ) : Math.abs( ecgRawDataItems.getSequence() - lastSeqNumFour );

            if ( currentSeqOfArrivedMessage > 1 ) {
                if ( currentSeqOfArrivedMessage <= 4 ) {
                    // This pad also extends D3, aVR, aVF and aVL, so the derived leads keep the
                    // same length as V5 across the gap.
                    for ( int i = 0; i < ( ( currentSeqOfArrivedMessage - 1 ) * Const.SAMPLE_PER_MESSAGE ); i++ ) {
                        if ( ecg4Data.size() == 0 ) {
                            ecg4Data.add( 0f );
                            V5Data.add( 0f );
                            D3Data.add( 0f );
                            aVRData.add( 0f );
                            aVFData.add( 0f );
                            aVLData.add( 0f );
                        } else {
                            ecg4Data.add( ecg4Data.get( ecg4Data.size()-1 ) );
                            V5Data.add( V5Data.get( V5Data.size()-1 ) );
                            D3Data.add( D3Data.get( D3Data.size()-1 ) );
                            aVRData.add( aVRData.get( aVRData.size() -1 ) );
                            aVFData.add( aVFData.get( aVFData.size() - 1 ) );
                            aVLData.add( aVLData.get( aVLData.size() - 1 ) );
                        }
                    }
                } else {
                    Log.w(  TAG, "Call reset electrode_4" );
                    resetManager();
                    return;
                }
            }

            for ( int i = 0; i < Const.SAMPLE_PER_MESSAGE; i++ ) {
                ecg4Data.add( ecgRawDataItems.getEcgRawDataItems().get( i ) );
                V5Data.add( ecgRawDataItems.getEcgRawDataItems().get( i ) );
            }

            /* check if this dataD3 is added with fake data */
            long checkInteger = V5Data.size()-D3Data.size();
            // After the real samples, V5 is normally one message ahead of D3, and the derivation
            // below fills that message. If it is further ahead, the excess is padded here so only
            // one message remains. For example, three messages ahead pads two messages' worth into
            // D3, aVR, aVF and aVL, each copying its own last value, or 0 when empty.
            if ( checkInteger > Const.SAMPLE_PER_MESSAGE ) {
                for (int i = 0; i < checkInteger - Const.SAMPLE_PER_MESSAGE; i++) {
                    if ( D3Data.size() != 0 ) {
                        D3Data.add( D3Data.get( D3Data.size() - 1 ) );
                    } else {
                        D3Data.add( 0f );
                    }

                    if ( aVRData.size() != 0 ) {
                        aVRData.add( aVRData.get( aVRData.size() - 1 ) );
                    } else {
                        aVRData.add( 0f );
                    }

                    if ( aVFData.size() != 0 ) {
                        aVFData.add( aVFData.get( aVFData.size() - 1 ) );
                    } else {
                        aVFData.add( 0f );
                    }

                    if ( aVLData.size() != 0 ) {
                        aVLData.add( aVLData.get( aVLData.size() - 1 ) );
                    } else {
                        aVLData.add( 0f );
                    }
                }
            }

            lastSeqNumFour = ecgRawDataItems.getSequence();

        }

        // Size differences against D1, computed for every packet but acted on only in the
        // electrode-4 branch.
        long index1vs2 = Math.abs( D1Data.size() - D2Data.size() );
        long index1vs5 = Math.abs( D1Data.size() - V5Data.size() );
        long index1vs2D1 = Math.abs( D1Data.size() - V2Data.size() );

        /* WHEN ALL BUFFERS ARE OF THE SAME SIZE */
        if ( ecgRawDataItems.getElectrode() == Const.SingleECGItemTypeElectrode.ELECTRODE_4.value ) {

            // Derivation runs only when D1, D2, V2 and V5 have equal length, so each electrode has
            // delivered its message for this round. It then computes one new message of derived
            // samples from the newest message of D1 and D2.
            if ( D1Data.size() == D2Data.size() && D1Data.size() == V5Data.size() && D1Data.size() == V2Data.size() ) {
                // i runs from S down to 1, so the reads go from size − S to size − 1, oldest
                // first. With D1 1.0 and D2 3.0 this gives D3 2.0, aVR −2.0, aVL −0.5, aVF 2.5.
                for ( int i = Const.SAMPLE_PER_MESSAGE; i > 0; i-- ) {
                    Float d1Current = D1Data.get(D1Data.size()-i);
                    Float d2Current = D2Data.get(D2Data.size()-i);

                    D3Data.add( d2Current - d1Current );
                    aVRData.add( -( d1Current+d2Current )/2 );
                    aVLData.add( d1Current - d2Current/2 );
                    aVFData.add( d2Current - d1Current/2 );
                }

                // BPM needs more than four seconds of electrode 2. subList's end index is
                // exclusive, so the window is 4·dataFreq − 1 samples ending one before the newest.
                if ( ecg2Data.size() > Const.dataFreq * 4 ) {
                    BPM = Utils.getBPMForData( ecg2Data.subList( ecg2Data.size() - (int) ( Const.dataFreq * 4 ), ecg2Data.size() -1 ));
                }

                // Data observers are notified once per completed round, after the derived leads
                // and BPM are updated.
                notifyReceivedECGData();

                // With autostart enabled, the check runs only on a packet after which D1's size is
                // less than SAMPLE_PER_MESSAGE past a multiple of dataFreq, roughly once per
                // dataFreq samples. A passing check before recording repeats the ready
                // notification each time. A failing check after an autostarted recording has begun
                // discards everything through resetManager.
                if ( PreferencesManager.getAutostartOfECG( RealmManager.loggedUserEmail() ) && ( D1Data.size() % ((int)(Const.dataFreq * 1)) ) < Const.SAMPLE_PER_MESSAGE ) {
                    if ( checkAutoStart() ) {
                        if ( startingRecIndex == -1 ) {
                            notifyAutostartReady();
                            mECGautoStarted = true;
                        }
                    } else {
                        if ( startingRecIndex != -1 && mECGautoStarted ) {
                            Log.w(  TAG, "Call reset autostart fails" );
                            resetManager();
                            mECGautoStarted = false;
                        }
                    }
                }

            } else if ( index1vs2 > ( Const.SAMPLE_PER_MESSAGE * 3 ) || index1vs5 > ( Const.SAMPLE_PER_MESSAGE * 3 ) || index1vs2D1 > ( Const.SAMPLE_PER_MESSAGE * 3 ) ) {
                // Unequal lengths are tolerated while each differs from D1 by at most three
                // messages; any larger drift resets the manager.
                Log.w(  TAG, "Call reset deltas" );
                resetManager();
            }

        }
    }

    /**
     * True only when D1, D2, V2 and V5 each hold more than dataFreq·AUTOSTART_TIME samples and the
     * latest window of each passes autostartCondition. The && chain stops at the first failure, so
     * later leads are then not logged. subList's exclusive end leaves out the newest sample of
     * each lead.
     */
    public boolean checkAutoStart() {
        boolean autostartCondition = false;
        float seconds = Const.AUTOSTART_TIME;
        if ( D1Data.size() > ( Const.dataFreq * seconds ) &&
                D2Data.size() > ( Const.dataFreq * seconds ) &&
                V2Data.size() > ( Const.dataFreq * seconds ) &&
                V5Data.size() > ( Const.dataFreq * seconds ) ) {

            List<Float> portion1 = D1Data.subList( (int) ( D1Data.size() - ( Const.dataFreq * seconds ) ), D1Data.size() - 1 );
            List<Float> portion2 = D2Data.subList( (int) ( D2Data.size() - ( Const.dataFreq * seconds ) ), D2Data.size() - 1 );
            List<Float> portion3 = V2Data.subList( (int) ( V2Data.size() - ( Const.dataFreq * seconds ) ), V2Data.size() - 1 );
            List<Float> portion4 = V5Data.subList( (int) ( V5Data.size() - ( Const.dataFreq * seconds ) ), V5Data.size() - 1 );

            autostartCondition = autostartCondition( portion1 )
                    && autostartCondition( portion2 )
                    && autostartCondition( portion3 )
                    && autostartCondition( portion4 );

        }
        return autostartCondition;
    }

    /**
     * The window's peak-to-peak amplitude must lie strictly between AUTOSTART_DELTA_MIN and
     * AUTOSTART_DELTA_MAX; values from −0.2 to 0.3 give a delta of 0.5. On an empty window, max
     * stays −Float.MAX_VALUE and min stays Float.MAX_VALUE, so the subtraction overflows to
     * negative infinity and its absolute value is infinite.
     */
    public boolean autostartCondition( List<Float> portion ) {
        float max = -Float.MAX_VALUE;
        float min = Float.MAX_VALUE;

        for ( Float item : portion ) {
            if ( item < min ) min = item;
            if ( item > max ) max = item;
        }

        float delta = max - min;

        boolean result = Math.abs( delta ) < Const.AUTOSTART_DELTA_MAX && Math.abs( delta ) > Const.AUTOSTART_DELTA_MIN;

        Log.w(  TAG, String.format( "autostartCondition %s WITH DELTA: %f", ( result ? "TRUE" : "FALSE" ), Math.abs( delta ) ) );

        return result;
    }

    /**
     * Persists currentDevice only when manufacturer, address, firmware revision, hardware revision
     * and model are all set. currentDevice itself must be non-null, since it is dereferenced
     * directly.
     */
    public void saveCompleteDevice() {
        if ( currentDevice.getManufacturer() != null &&
                currentDevice.getAddress() != null &&
                currentDevice.getFirmwareRevision() != null &&
                currentDevice.getHardwareRevision() != null &&
                currentDevice.getModel() != null  ) {
            RealmManager.saveDevice( currentDevice );
        }
    }

    /**
     * Builds a new map on each call instead of updating the old one, so a map obtained earlier
     * from getElectrodeStatus keeps its old values. A null argument marks all six electrodes off.
     */
    public void initElectrodes( BLEElectrodeStatus items ) {
        electrodeStatus = new HashMap<String, Boolean>();
        if ( items == null ) {
            electrodeStatus.put( "RA", false );
            electrodeStatus.put( "LA", false );
            electrodeStatus.put( "LL", false );
            electrodeStatus.put( "RL", false );
            electrodeStatus.put( "V2", false );
            electrodeStatus.put( "V5", false );
        } else {
            electrodeStatus.put( "RA", items.statusRA );
            electrodeStatus.put( "LA", items.statusLA );
            electrodeStatus.put( "LL", items.statusLL );
            electrodeStatus.put( "RL", items.statusRL );
            electrodeStatus.put( "V2", items.statusV2 );
            electrodeStatus.put( "V5", items.statusV5 );
        }
        // ELECTRODES_COMPLETION starts true and is set false at the first false value. Overwriting
        // an existing key is not a structural change, and the loop breaks at once, so the
        // iteration is not disturbed. The key's own true value is scanned too but cannot change
        // the result.
        electrodeStatus.put( "ELECTRODES_COMPLETION", true );
        for ( Boolean item : electrodeStatus.values() ) {
            if ( !item ) {
                electrodeStatus.put( "ELECTRODES_COMPLETION", false );
                break;
            }
        }
        Log.d( TAG, "ELECTRODES CHANGED " + electrodeStatus.toString() );
        notifyReceivedElectrodeStatusChange();
    }

    /**
     * Returns the live map, not a copy; null before initElectrodes has run.
     */
    public HashMap<String, Boolean> getElectrodeStatus() { return electrodeStatus; }

    public Exam getCurrentExam() { return currentExam; }

    /**
     * Does nothing unless the service is bound and reports a state other than disconnected.
     */
    public void readBatteryStatusFromSensor() throws RemoteException {
        if ( mBluetoothLeService != null && isConnected() ) {
            mBluetoothLeService.readBatteryLevel();
        }
    }

    /**
     * Clears all buffers and counters before enabling notifications, so the first packets of the
     * new exam start from empty lists with unsynchronised counters. The new Exam gets a white
     * telecardiology colour, and double speed when the user's speed preference is SPEED_50.
     */
    public void initializeECG() throws RemoteException {
        Log.d( TAG, "initializeECG" );
        resetManager();

        currentExam = new Exam();
        currentExam.setTelecardiologyColor( Color.WHITE );

        currentExam.setDoubleSpeed( PreferencesManager.getSpeedOfECG( RealmManager.loggedUserEmail() ) == Const.SpeedECG.SPEED_50 );
        currentExam.setDoubleSpeed( PreferencesManager.getSpeedOfECG( RealmManager.loggedUserEmail() ) == Const.SpeedECG.SPEED_50 );

        startECG();
    }

    /**
     * This method and stopElectrodesUpdate call the same service method, with true to subscribe
     * and false to unsubscribe; with no bound service both do nothing.
     */
    public void startElectrodesUpdate() throws RemoteException {
        Log.d( TAG, "startElectrodesUpdate" );
        if ( mBluetoothLeService != null ) {
            mBluetoothLeService.startElectrodeStatusNotification( true );
        }
    }

    public void stopElectrodesUpdate() throws RemoteException {
        Log.d( TAG, "stopElectrodesUpdate" );
        if ( mBluetoothLeService != null ) {
            mBluetoothLeService.startElectrodeStatusNotification( false );
        }
    }

    /**
     * Turns ECG item notifications on; the packets then arrive through ECGItemReceivedManagement.
     */
    public void startECG() throws RemoteException {
        Log.d( TAG, "startECG" );
        if ( mBluetoothLeService != null ) {
            mBluetoothLeService.activateNotificationECGItems( true );
        }
    }

    public void stopECG() throws RemoteException {
        Log.d( TAG, "stopECG" );
        if ( mBluetoothLeService != null ) {
            mBluetoothLeService.activateNotificationECGItems( false );
        }
    }

    /**
     * Marks the current D3 length as the first recorded sample. The index is stored even when the
     * method returns false, which happens when no derived sample exists yet or the sensor is not
     * connected. Once the index is set, autostart stops sending ready notifications.
     */
    public boolean startRecordingECG() {
        Log.d( TAG, "startRecordingECG" );
        startingRecIndex = D3Data.size();
        return startingRecIndex > 0 && isConnected();
    }

    /**
     * Stops notifications before the samples are copied and saved; data observers hear of
     * completion only after the save.
     */
    public void ECGIsComplete() throws RemoteException {
        stopECG();
        setECGDataToExam();
        notifyBLEECGisComplete();
    }

    /**
     * Builds the exam's sample list from a calibration pulse followed by the recorded window, then
     * saves it with BPM and the device serial number. Returns false only when nothing was saved,
     * because the list was empty or no exam exists.
     */
    public boolean setECGDataToExam() {
        Log.d( TAG, "setECGDataToExam" );
        boolean result = true;
        RealmList<SingleECGData> ECGDatas = new RealmList<SingleECGData>();

        // Calibration prefix of 3·SAMPLE_PER_SQUARE samples, with the same value in all twelve
        // channels. The test is inclusive at both ends, so with a square of 5 samples, indices 0
        // to 4 are 0, 5 to 10 are 1 and 11 to 14 are 0.
        for ( int i = 0; i < Const.SAMPLE_PER_SQUARE * 3; i++ ) {
            Float decisionValue = 0f;
            if ( i >= Const.SAMPLE_PER_SQUARE && i <= Const.SAMPLE_PER_SQUARE * 2 ) {
                decisionValue = 1f;
            } else {
                decisionValue = 0f;
            }

            SingleECGData tmpECG = new SingleECGData();

            tmpECG.setEcgData1( decisionValue );
            tmpECG.setEcgData2( decisionValue );
            tmpECG.setEcgData3( decisionValue );
            tmpECG.setEcgData4( decisionValue );
            tmpECG.setDataD1( decisionValue );
            tmpECG.setDataD2( decisionValue );
            tmpECG.setDataD3( decisionValue );
            tmpECG.setDataV2( decisionValue );
            tmpECG.setDataV5( decisionValue );
            tmpECG.setDataAVR( decisionValue );
            tmpECG.setDataAVF( decisionValue );
            tmpECG.setDataAVL( decisionValue );


            ECGDatas.add( tmpECG );
        }

        // Exam length in seconds from the user's preference; 12 when the preference matches none
        // of the cases.
        int secondsOfECG = 12;
        switch ( PreferencesManager.getTimeOfECG( RealmManager.loggedUserEmail() ) ) {
            case SEC_12:
                secondsOfECG = 12;
                break;
            case SEC_24:
                secondsOfECG = 24;
                break;
            case SEC_36:
                secondsOfECG = 36;
                break;
            case SEC_48:
                secondsOfECG = 48;
                break;
            case SEC_60:
                secondsOfECG = 60;
                break;
        }

        // End index is the recording start plus dataFreq samples per second of exam, cut back to
        // the shortest raw buffer. With a start of 1000, 12 seconds and a dataFreq of 100, it is
        // 2200, or less if any raw list is shorter.
        int lastIndex = (int) ( startingRecIndex + Const.dataFreq * secondsOfECG );


        if ( ecg1Data.size() < lastIndex ) lastIndex = ecg1Data.size();
        if ( ecg2Data.size() < lastIndex ) lastIndex = ecg2Data.size();
        if ( ecg3Data.size() < lastIndex ) lastIndex = ecg3Data.size();
        if ( ecg4Data.size() < lastIndex ) lastIndex = ecg4Data.size();

        // Without a recording start the index is −1, so copying begins at 0. Each row takes index
        // i from all twelve lists, which needs each of them to reach lastIndex.
        for ( int i = (int) Math.max(startingRecIndex, 0); i < lastIndex; i++ ) {
            SingleECGData tmpECG = new SingleECGData();

            tmpECG.setEcgData1( ecg1Data.get(i) );
            tmpECG.setEcgData2( ecg2Data.get(i) );
            tmpECG.setEcgData3( ecg3Data.get(i) );
            tmpECG.setEcgData4( ecg4Data.get(i) );
            tmpECG.setDataD1( D1Data.get(i) );
            tmpECG.setDataD2( D2Data.get(i) );
            tmpECG.setDataD3( D3Data.get(i) );
            tmpECG.setDataV2( V2Data.get(i) );
            tmpECG.setDataV5( V5Data.get(i) );
            tmpECG.setDataAVR( aVRData.get(i) );
            tmpECG.setDataAVF( aVFData.get(i) );
            tmpECG.setDataAVL( aVLData.get(i) );


            ECGDatas.add( tmpECG );
        }

        // Saves only when there are samples and an exam; without a current device, an empty serial
        // number is passed.
        if ( ECGDatas.size() > 0 && currentExam != null ) {
            String serialNumber = "";
            if ( currentDevice != null ) {
                serialNumber = currentDevice.getSerialNumber();
            }

            RealmManager.saveECGDatasToRealm( ECGDatas, BPM, currentExam, serialNumber );

            double[] dataSerieD2 = new double[ECGDatas.size() - 96];
            double[] dataSerieV5 = new double[ECGDatas.size() - 96];
            double[] dataSerieV2 = new double[ECGDatas.size() - 96];

            for ( int i = 0; i < ( ECGDatas.size() - 96 ); i++ ) {
                try {
                    dataSerieD2[i] = ( ECGDatas.get( i + 96 ).getDataD2() ).doubleValue();
                    dataSerieV5[i] = ECGDatas.get( i + 96 ).getDataV5().doubleValue();
                    dataSerieV2[i] = ECGDatas.get( i + 96 ).getDataV2().doubleValue();
                } catch ( NumberFormatException e ) {
                    dataSerieD2[i] = 0;
                    dataSerieV5[i] = 0;
                    dataSerieV2[i] = 0;
                }
            }

        } else {
            result = false;
        }
        return result;
    }

    /**
     * Returns the manager to its unsynchronised, not-recording state. The twelve buffers are
     * replaced by new lists rather than cleared, so code holding the old public lists keeps the
     * old samples. Observer lists are only created when missing, so registrations survive, and
     * data observers are told to reset their own status.
     */
    public void resetManager() {

        mECGautoStarted = false;

        lastSeqNumOne = -1;
        lastSeqNumTwo = -1;
        lastSeqNumThree = -1;
        lastSeqNumFour = -1;

        startingRecIndex = -1;

        BPM = 0;

        ecg1Data = new ArrayList<Float>();
        ecg2Data = new ArrayList<Float>();
        ecg3Data = new ArrayList<Float>();
        ecg4Data = new ArrayList<Float>();

        D1Data = new ArrayList<Float>();
        D2Data = new ArrayList<Float>();
        D3Data = new ArrayList<Float>();
        V2Data = new ArrayList<Float>();
        V5Data = new ArrayList<Float>();
        aVRData = new ArrayList<Float>();
        aVLData = new ArrayList<Float>();
        aVFData = new ArrayList<Float>();

        if ( dataObservers == null ) dataObservers = new ArrayList<ECGManagerDataObserver>();
        if ( BLEObservers == null ) BLEObservers = new ArrayList<ECGManagerBLEObserver>();

        notifyNeedsToResetStatus();
    }

    private Float highPassFilter( Float currentValue, int electrode ) throws IndexOutOfBoundsException {
        if ( D1Data.size() == 0 || D2Data.size() == 0 || V5Data.size() == 0 || D1Data.size() == 0 ) return currentValue;

        Float alpha = 0.992f;

        Float tmpY = 0f;
        Float tmpX = 0f;

        if ( Const.SingleECGItemTypeElectrode.ELECTRODE_1.value == electrode ) {
            if ( D1Data.size() > 0 ) {
                tmpY = D1Data.get( D1Data.size() - 1 );
                tmpX = ecg1Data.get( ecg1Data.size() - 1 );
            }
        } else if ( electrode == Const.SingleECGItemTypeElectrode.ELECTRODE_2.value ) {
            if ( D2Data.size() > 0 ) {
                tmpY = D2Data.get( D2Data.size() - 1 );
                tmpX = ecg2Data.get( ecg2Data.size() - 1 );
            }
        } else if ( electrode == Const.SingleECGItemTypeElectrode.ELECTRODE_3.value ) {
            if ( D3Data.size() > 0 ) {
                tmpY = V2Data.get( V2Data.size() - 1 );
                tmpX = ecg3Data.get( ecg3Data.size() - 1 );
            }
        } else if ( electrode == Const.SingleECGItemTypeElectrode.ELECTRODE_4.value ) {
            if ( V5Data.size() > 0 ) {
                tmpY = V5Data.get( V5Data.size() - 1 );
                tmpX = ecg4Data.get( ecg4Data.size() - 1 );
            }
        } else {
            return currentValue;
        }

        if ( tmpY != 0 && tmpX != 0 ) {
            return alpha * tmpY + alpha * ( currentValue - tmpX );
        } else {
            return currentValue;
        }
    }

    private double getPeak() {
        if ( D2Data.size() > 2 ) {
            double ecg2Delta = (double) D2Data.get( D2Data.size() - 1 ) - D2Data.get( D2Data.size() - 2 );
            return ecg2Delta * ecg2Delta * 10;
        } else {
            return 0;
        }
    }

    public boolean isAcceptingData() {
        return acceptingData;
    }

    public void setAcceptingData(boolean acceptingData) {
        this.acceptingData = acceptingData;
    }

    /*****************************************************
     * BLE MANAGER
     ****************************************************/

    public boolean isConnected() {
        // Asks the service for its state on each call rather than reading mConnected. Any state
        // other than disconnected counts as connected, and a RemoteException yields false.
        boolean result = false;
        try {
            result = mBluetoothLeService != null && mBluetoothLeService.getConnectionState() != BLEManagerService.STATE_DISCONNECTED;
        } catch ( RemoteException e ) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Disconnects only when the service is bound and not already disconnected.
     */
    public void disconnectPeripheral() throws RemoteException {
        if ( mBluetoothLeService != null && mBluetoothLeService.getConnectionState() != BLEManagerService.STATE_DISCONNECTED ) {
            mBluetoothLeService.disconnect();
        }
    }

    /**
     * An explicit device is connected by its address. Otherwise the service tries to reconnect to
     * the address stored on the logged user's device, and with neither, nothing is sent. The Realm
     * instance is opened only to read the user and is closed at the end.
     */
    public void tryConnectPeripheral( BluetoothDevice bluetoothDevice ) throws RemoteException {
        Realm mRealm = RealmManager.getRealmUserInstance();
        User user = RealmManager.loggedUser( mRealm );

        if ( mBluetoothLeService != null && bluetoothDevice != null ) {
            mBluetoothLeService.connect( bluetoothDevice.getAddress() );
        } else if ( mBluetoothLeService != null && user != null && user.getDevice() != null && user.getDevice().getAddress() != null ) {

            mBluetoothLeService.tryReconnectingPeripheral( user.getDevice().getAddress() );
        }

        mRealm.close();
    }

    /**
     * A RemoteException here is logged and swallowed, whereas most other service wrappers throw it
     * to the caller.
     */
    public void scanStartStopPeripheral( boolean start, String deviceName ) {
        if ( mBluetoothLeService != null ) {
            try {
                mBluetoothLeService.scanStartStopPeripheral( start, deviceName );
            } catch ( RemoteException e ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The list is created on demand. Adding the same observer twice registers it twice, and each
     * removal takes out one occurrence.
     */
    @Override
    public void registerBLEObserver( ECGManagerBLEObserver o ) {
        if ( BLEObservers == null ) BLEObservers = new ArrayList<ECGManagerBLEObserver>();
        BLEObservers.add( o );
    }

    @Override
    public void unregisterBLEObserver( ECGManagerBLEObserver o ) {
        if ( BLEObservers != null ) {
            BLEObservers.remove( o );
        }
    }

    /**
     * Observers should not register or unregister from inside a callback, since the for-each loop
     * over the ArrayList can then throw ConcurrentModificationException. The same holds for every
     * notify method below.
     */
    @Override
    public void notifyBLEServiceBinded() {
        if ( BLEObservers != null && BLEObservers.size() > 0 ) {
            for ( final ECGManagerBLEObserver observer : BLEObservers ) {
                observer.BLEServiceBinded();
            }
        }
    }

    @Override
    public void notifyPeripheralConnected() {
        if ( BLEObservers != null && BLEObservers.size() > 0 ) {
            for ( ECGManagerBLEObserver observer : BLEObservers ) {
                observer.BLEperipheralConnected();
            }
        }
    }

    /**
     * Clears mConnected and shows an info snackbar before notifying, whereas
     * notifyBLEAndroidTurnedOff clears the flag without a message.
     */
    @Override
    public void notifyPeripheralDisconnected() {
        mConnected = false;
        Log.d("TEST", "notifyPeripheralDisconnected" );
        DHeartApplication.showMessageToUser( DHeartApplication.getDHeartContext().getString( R.string.sensor_disconnected_snack ), Const.SnackBarColor.INFO);
        if ( BLEObservers != null && BLEObservers.size() > 0 ) {
            for ( ECGManagerBLEObserver observer : BLEObservers ) {
                observer.BLEperipheralDisconnected();
            }
        }
    }

    @Override
    public void notifyBLEAndroidTurnedOff() {
        mConnected = false;
        if ( BLEObservers != null && BLEObservers.size() > 0 ) {
            for ( ECGManagerBLEObserver observer : BLEObservers ) {
                observer.BLEAndroidTurnedOff();
            }
        }
    }

    @Override
    public void notifyBLEAndroidTurnedOn() {
        if ( BLEObservers != null && BLEObservers.size() > 0 ) {
            for ( ECGManagerBLEObserver observer : BLEObservers ) {
                observer.BLEAndroidTurnedOn();
            }
        }
    }

    @Override
    public void notifyScanPeripheralStart() {
        if ( BLEObservers != null && BLEObservers.size() > 0 ) {
            for ( ECGManagerBLEObserver observer : BLEObservers ) {
                observer.BLEDidStartScan();
            }
        }
    }

    @Override
    public void notifyScanPeripheralStop() {
        if ( BLEObservers != null && BLEObservers.size() > 0 ) {
            for ( ECGManagerBLEObserver observer : BLEObservers ) {
                observer.BLEDidStopScan();
            }
        }
    }

    @Override
    public void notifySDidFoundPeripheral( BluetoothDevice device ) {
        if ( BLEObservers != null && BLEObservers.size() > 0 ) {
            for ( ECGManagerBLEObserver observer : BLEObservers ) {
                observer.BLEDidFoundPeripheral( device );
            }
        }
    }


    /**
     * Same on-demand creation and duplicate behaviour as the BLE observer list.
     */
    @Override
    public void registerDataObserver(ECGManagerDataObserver o) {
        if ( dataObservers == null ) dataObservers = new ArrayList<ECGManagerDataObserver>();
        dataObservers.add( o );
    }

    @Override
    public void unregisterDataObserver(ECGManagerDataObserver o) {
        if ( dataObservers != null ) {
            dataObservers.remove( o );
        }
    }

    @Override
    public void notifyReceivedECGData() {
        if ( dataObservers != null && dataObservers.size() > 0 ) {
            for ( ECGManagerDataObserver observer : dataObservers ) {
                observer.BLEReceivedECGData();
            }
        }
    }

    @Override
    public void notifyBLEECGisComplete() {
        if ( dataObservers != null && dataObservers.size() > 0 ) {
            for ( ECGManagerDataObserver observer : dataObservers ) {
                observer.BLEECGisComplete();
            }
        }
    }

    @Override
    public void notifyReceivedElectrodeStatusChange() {
        Log.e("ECGMANAGER", "notifyReceivedElectrodeStatusChange");
        if ( dataObservers != null && dataObservers.size() > 0 ) {
            for ( ECGManagerDataObserver observer : dataObservers ) {
                observer.BLEReceivedElectrodeStatusChange();
            }
        }
    }

    /**
     * Sent by every resetManager call, including resets caused by sequence gaps, size drift or a
     * failed autostart, so observers can drop displays built from the replaced buffers.
     */
    @Override
    public void notifyNeedsToResetStatus() {
        Log.e("TAG", "notifyNeedsToResetStatus");
        if ( dataObservers != null && dataObservers.size() > 0 ) {
            for ( ECGManagerDataObserver observer : dataObservers ) {
                Log.e("TAG", "Sending a BLENeedsToResetStatus");
                observer.BLENeedsToResetStatus();
            }
        }
    }

    @Override
    public void notifyAutostartReady() {
        if ( dataObservers != null && dataObservers.size() > 0 ) {
            for ( ECGManagerDataObserver observer : dataObservers ) {
                observer.BLEAutostartIsReady();
            }
        }
    }

}
