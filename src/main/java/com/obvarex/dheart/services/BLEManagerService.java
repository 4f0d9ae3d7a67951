/*
 * Runs the Bluetooth LE side of the sensor inside a bound service whose AIDL binder exposes
 * connection, scan and notification controls. Binder calls and GATT callbacks arrive on other
 * threads and are posted to a main-looper Handler before they touch the scan flag, the GATT client
 * or the operation queue. After connection and service discovery, five device-information reads,
 * the firmware reply subscription and a ready marker are queued, and each GATT request waits for
 * its callback before the next one starts. Read and notified values are decoded and pushed to
 * ECGManager, BatteryManager or FirmwareManager, and firmware replies drive the chunked update
 * written back through the same queue.
 */
package com.obvarex.dheart.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.obvarex.dheart.managers.Battery.BatteryManager;
import com.obvarex.dheart.managers.ECG.ECGManager;
import com.obvarex.dheart.managers.Firmware.FirmwareManager;
import com.obvarex.dheart.utilities.BitDecoderUtility;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.UUID;

/**
 * Talks to the D-Heart sensor over Bluetooth LE: scanning, connection, device information, battery,
 * electrode status and ECG notifications, and the firmware update writes. Every call into the
 * managers happens on the main looper. GATT operations run one at a time from a queue.
 */
public class BLEManagerService extends Service {

    private static final String TAG = "BLEManagerService";

    public static final int STATE_DISCONNECTED = BluetoothProfile.STATE_DISCONNECTED;
    public static final int STATE_CONNECTED = BluetoothProfile.STATE_CONNECTED;

    /** The sensor advertises "D-Heart" followed by its serial number. */
    public static final String DEVICE_NAME_PREFIX = "D-Heart";
    /**
     * Milliseconds: a scan ends on its own 10 s after startScan unless it is stopped or restarted
     * first.
     */
    private static final long SCAN_PERIOD = 10000;

    // Standard GATT services and characteristics
    public static final UUID DEVICE_INFORMATION_SERVICE = uuid16( 0x180A );
    public static final UUID MANUFACTURER_NAME = uuid16( 0x2A29 );
    public static final UUID MODEL_NUMBER = uuid16( 0x2A24 );
    public static final UUID SERIAL_NUMBER = uuid16( 0x2A25 );
    public static final UUID HARDWARE_REVISION = uuid16( 0x2A27 );
    public static final UUID FIRMWARE_REVISION = uuid16( 0x2A26 );
    public static final UUID BATTERY_SERVICE = uuid16( 0x180F );
    public static final UUID BATTERY_LEVEL = uuid16( 0x2A19 );
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = uuid16( 0x2902 );

    // The sensor's own services
    public static final UUID ECG_SERVICE = UUID.fromString( "6d3a0001-7c1e-4b8f-9e4a-2f5d8c1b0e11" );
    public static final UUID ECG_DATA = UUID.fromString( "6d3a0002-7c1e-4b8f-9e4a-2f5d8c1b0e11" );
    public static final UUID ELECTRODE_STATUS = UUID.fromString( "6d3a0003-7c1e-4b8f-9e4a-2f5d8c1b0e11" );
    public static final UUID OTA_SERVICE = UUID.fromString( "6d3a0010-7c1e-4b8f-9e4a-2f5d8c1b0e11" );
    public static final UUID OTA_UPDATE_INFO = UUID.fromString( "6d3a0011-7c1e-4b8f-9e4a-2f5d8c1b0e11" );
    public static final UUID OTA_UPDATE_CHUNK = UUID.fromString( "6d3a0012-7c1e-4b8f-9e4a-2f5d8c1b0e11" );
    public static final UUID OTA_REPLY = UUID.fromString( "6d3a0013-7c1e-4b8f-9e4a-2f5d8c1b0e11" );

    // Firmware reply: bytes 0..1 the next chunk index (little endian), byte 2 one of these
    public static final int OTA_RECEIVING = 0;
    public static final int OTA_VERIFIED = 1;
    public static final int OTA_FAILED = 2;
    public static final int OTA_APPLIED = 3;

    /**
     * First-byte value of an update info that writeUpdateInfo sends but never keeps as the start
     * info for a restart.
     */
    private static final int FLAG_APPLY_UPDATE = 2;

    /**
     * Kinds of queued work: the first three become a GATT request to the sensor, the last two are
     * markers that run in queue order without talking to it.
     */
    private static final int OP_READ = 0;
    private static final int OP_WRITE = 1;
    private static final int OP_NOTIFY = 2;
    private static final int OP_CONNECTION_READY = 3;
    private static final int OP_UPDATE_FINISHED = 4;

    /**
     * Places a 16-bit assigned number into the Bluetooth base UUID, padded to four lowercase hex
     * digits: 0x180F becomes 0000180f-0000-1000-8000-00805f9b34fb.
     */
    private static UUID uuid16( int shortUuid ) {
        return UUID.fromString( String.format( "0000%04x-0000-1000-8000-00805f9b34fb", shortUuid ) );
    }

    /**
     * One queued item; value is used only by writes, enable only by notification changes, and
     * service and characteristic stay null for markers.
     */
    private static class GattOperation {
        int type;
        UUID service;
        UUID characteristic;
        byte[] value;
        boolean enable;

        GattOperation( int type, UUID service, UUID characteristic ) {
            this.type = type;
            this.service = service;
            this.characteristic = characteristic;
        }
    }

    /**
     * Every change to the operation queue runs through this main-thread handler, so binder and
     * GATT callback threads never modify it concurrently.
     */
    private final Handler mHandler = new Handler( Looper.getMainLooper() );

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private String mBluetoothDeviceAddress;
    /**
     * Set to connected in onConnected and back to disconnected in closeGatt; the binder's
     * getConnectionState reads it from another thread, so it can lag behind work still posted.
     */
    private int mConnectionState = STATE_DISCONNECTED;

    private boolean mScanning;
    private String mNameFilter;
    /**
     * Addresses already reported in the current scan; cleared at each scan start, so a device that
     * keeps advertising is reported once per scan.
     */
    private final Set<String> mFoundAddresses = new HashSet<String>();

    private final LinkedList<GattOperation> mGattQueue = new LinkedList<GattOperation>();
    /**
     * True while a started GATT request awaits its callback; nextGattOperation starts nothing else
     * while it is set.
     */
    private boolean mGattBusy;

    /**
     * The last update info that started an update, kept for restartFirmwareUpdate; cleared when
     * the sensor reports the image applied, failed, or an unknown status.
     */
    private byte[] mUpdateStartInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        FirmwareManager.sharedInstance( this );
        // Bluetooth being switched off or on reaches mBluetoothStateReceiver until onDestroy
        // unregisters it.
        registerReceiver( mBluetoothStateReceiver, new IntentFilter( BluetoothAdapter.ACTION_STATE_CHANGED ) );
    }

    @Override
    public void onDestroy() {
        unregisterReceiver( mBluetoothStateReceiver );
        // Drops queued requests and releases the GATT client when the service ends.
        closeGatt();
        super.onDestroy();
    }

    @Override
    public IBinder onBind( Intent intent ) {
        return mBinder;
    }

    private final DHeartBLEAIDL.Stub mBinder = new DHeartBLEAIDL.Stub() {

        @Override
        public boolean initialize() {
            // Runs directly on the binder thread, unlike the posted controls below, so the caller
            // gets the result at once.
            return BLEManagerService.this.initialize();
        }

        @Override
        public int getConnectionState() {
            return mConnectionState;
        }

        @Override
        public void disconnect() {
            mHandler.post( new Runnable() {
                @Override
                public void run() {
                    disconnectPeripheral();
                }
            } );
        }

        @Override
        public void connect( final String address ) {
            mHandler.post( new Runnable() {
                @Override
                public void run() {
                    // connect asks for a direct connection; tryReconnectingPeripheral passes
                    // autoConnect true, which lets Android connect whenever the device becomes
                    // available.
                    connectPeripheral( address, false );
                }
            } );
        }

        @Override
        public void tryReconnectingPeripheral( final String address ) {
            mHandler.post( new Runnable() {
                @Override
                public void run() {
                    connectPeripheral( address, true );
                }
            } );
        }

        @Override
        public void scanStartStopPeripheral( final boolean start, final String nameFilter ) {
            mHandler.post( new Runnable() {
                @Override
                public void run() {
                    if ( start ) {
                        startScan( nameFilter );
                    } else {
                        stopScan();
                    }
                }
            } );
        }

        @Override
        public void readBatteryLevel() {
            // The battery value arrives later through characteristicRead, which hands it to
            // BatteryManager.
            enqueue( new GattOperation( OP_READ, BATTERY_SERVICE, BATTERY_LEVEL ) );
        }

        @Override
        public void startElectrodeStatusNotification( boolean start ) {
            // Enabling or disabling only changes what arrives through characteristicChanged; the
            // request waits its turn in the queue like any other.
            enqueue( notifyOperation( ECG_SERVICE, ELECTRODE_STATUS, start ) );
        }

        @Override
        public void activateNotificationECGItems( boolean activate ) {
            enqueue( notifyOperation( ECG_SERVICE, ECG_DATA, activate ) );
        }
    };

    public boolean initialize() {
        // Returns false when the system has no Bluetooth service or no adapter; while the adapter
        // is null every scan and connect request does nothing.
        if ( mBluetoothManager == null ) {
            mBluetoothManager = (BluetoothManager) getSystemService( Context.BLUETOOTH_SERVICE );
            if ( mBluetoothManager == null ) {
                Log.e( TAG, "Unable to initialize BluetoothManager." );
                return false;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        return mBluetoothAdapter != null;
    }

    /*****************************************************
     * SCAN
     ****************************************************/

    private final Runnable mStopScanRunnable = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult( int callbackType, final ScanResult result ) {
            mHandler.post( new Runnable() {
                @Override
                public void run() {
                    BluetoothDevice device = result.getDevice();
                    // mScanning is checked again because results posted before stopScan can still
                    // run after it; unnamed devices are skipped, and add returns false for an
                    // address already reported this scan.
                    if ( mScanning && device.getName() != null && device.getName().startsWith( mNameFilter )
                            && mFoundAddresses.add( device.getAddress() ) ) {
                        ECGManager.sharedInstance().notifySDidFoundPeripheral( device );
                    }
                }
            } );
        }

        @Override
        public void onScanFailed( int errorCode ) {
            Log.e( TAG, "Scan failed: " + errorCode );
            // A failed scan ends through the same path as an expired one, so ECGManager still gets
            // its scan-stop notice.
            mHandler.post( mStopScanRunnable );
        }
    };

    private void startScan( String nameFilter ) {
        if ( mBluetoothAdapter == null || mBluetoothAdapter.getBluetoothLeScanner() == null ) {
            return;
        }
        // A running scan is stopped and its timer removed first, so a restart gets a fresh 10 s
        // period and only one pending stop.
        if ( mScanning ) {
            mHandler.removeCallbacks( mStopScanRunnable );
            mBluetoothAdapter.getBluetoothLeScanner().stopScan( mScanCallback );
        }
        // A null filter falls back to DEVICE_NAME_PREFIX, which onScanResult matches as a name
        // prefix.
        mNameFilter = nameFilter != null ? nameFilter : DEVICE_NAME_PREFIX;
        mFoundAddresses.clear();
        mScanning = true;
        ECGManager.sharedInstance().notifyScanPeripheralStart();
        ScanSettings settings = new ScanSettings.Builder().setScanMode( ScanSettings.SCAN_MODE_LOW_LATENCY ).build();
        // No scan filters are passed to the scanner; every result is checked by name in
        // onScanResult.
        mBluetoothAdapter.getBluetoothLeScanner().startScan( null, settings, mScanCallback );
        mHandler.postDelayed( mStopScanRunnable, SCAN_PERIOD );
    }

    private void stopScan() {
        if ( !mScanning ) {
            return;
        }
        mScanning = false;
        mHandler.removeCallbacks( mStopScanRunnable );
        // The scanner is null while Bluetooth is off, so the stop call to the scanner is skipped,
        // but ECGManager is still told the scan stopped.
        if ( mBluetoothAdapter.getBluetoothLeScanner() != null ) {
            mBluetoothAdapter.getBluetoothLeScanner().stopScan( mScanCallback );
        }
        ECGManager.sharedInstance().notifyScanPeripheralStop();
    }

    /*****************************************************
     * CONNECTION
     ****************************************************/

    private void connectPeripheral( String address, boolean autoConnect ) {
        // Nothing happens with no adapter, no address or Bluetooth off; the caller gets no
        // callback in that case.
        if ( mBluetoothAdapter == null || address == null || !mBluetoothAdapter.isEnabled() ) {
            return;
        }
        // Asking again for the device already connected is a no-op; a different address, or the
        // same one still connecting, closes the current client first.
        if ( mConnectionState == STATE_CONNECTED && address.equals( mBluetoothDeviceAddress ) ) {
            return;
        }
        stopScan();
        // closeGatt also empties the queue, so requests queued for the previous device never reach
        // the new one.
        closeGatt();
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice( address );
        mBluetoothDeviceAddress = address;
        // The state stays disconnected until onConnectionStateChange reports the link as
        // connected.
        mBluetoothGatt = device.connectGatt( this, autoConnect, mGattCallback );
    }

    /**
     * A connection still pending is dropped at once; an open one ends through the disconnection
     * callback.
     */
    private void disconnectPeripheral() {
        if ( mBluetoothGatt == null ) {
            return;
        }
        if ( mConnectionState == STATE_CONNECTED ) {
            // mBluetoothGatt stays set so the disconnection callback passes its identity check and
            // runs onDisconnected, which closes the client.
            mBluetoothGatt.disconnect();
        } else {
            closeGatt();
        }
    }

    private void closeGatt() {
        mGattQueue.clear();
        mGattBusy = false;
        mConnectionState = STATE_DISCONNECTED;
        // Setting mBluetoothGatt to null makes every callback still posted for the old client fail
        // its gatt != mBluetoothGatt check and be dropped.
        if ( mBluetoothGatt != null ) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    private void onConnected( BluetoothGatt gatt ) {
        mConnectionState = STATE_CONNECTED;
        // The device is saved before discovery, so it exists when saveCompleteDevice runs at the
        // ready marker.
        ECGManager.sharedInstance().saveDeviceToDB( gatt.getDevice().getAddress(), gatt.getDevice().getName() );
        // The discovery result arrives in onServicesDiscovered, which queues readDeviceInformation
        // on success.
        gatt.discoverServices();
    }

    private void onDisconnected() {
        closeGatt();
        // A link lost while FirmwareManager reports an update in progress is reported to it as an
        // update error before ECGManager hears of the disconnection.
        if ( FirmwareManager.sharedInstance( this ).isUpdating() ) {
            FirmwareManager.sharedInstance( this ).errorUpdating();
        }
        ECGManager.sharedInstance().notifyPeripheralDisconnected();
    }

    /**
     * The ready marker runs only after each of these has completed or failed to start, so
     * saveCompleteDevice and manageDHeartConnectedStatus see every field that could be read.
     */
    private void readDeviceInformation() {
        enqueue( new GattOperation( OP_READ, DEVICE_INFORMATION_SERVICE, MANUFACTURER_NAME ) );
        enqueue( new GattOperation( OP_READ, DEVICE_INFORMATION_SERVICE, MODEL_NUMBER ) );
        enqueue( new GattOperation( OP_READ, DEVICE_INFORMATION_SERVICE, SERIAL_NUMBER ) );
        enqueue( new GattOperation( OP_READ, DEVICE_INFORMATION_SERVICE, HARDWARE_REVISION ) );
        enqueue( new GattOperation( OP_READ, DEVICE_INFORMATION_SERVICE, FIRMWARE_REVISION ) );
        enqueue( notifyOperation( OTA_SERVICE, OTA_REPLY, true ) );
        enqueue( new GattOperation( OP_CONNECTION_READY, null, null ) );
    }

    private final BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive( Context context, Intent intent ) {
            int state = intent.getIntExtra( BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR );
            if ( state == BluetoothAdapter.STATE_OFF ) {
                // The scan state is cleared without stopScan, so no call goes to the scanner of an
                // adapter that is off and ECGManager gets the off notice rather than a scan stop.
                mScanning = false;
                mHandler.removeCallbacks( mStopScanRunnable );
                closeGatt();
                ECGManager.sharedInstance().notifyBLEAndroidTurnedOff();
            } else if ( state == BluetoothAdapter.STATE_ON ) {
                ECGManager.sharedInstance().notifyBLEAndroidTurnedOn();
            }
        }
    };

    /*****************************************************
     * GATT CALLBACK (binder thread: everything moves to the main looper)
     ****************************************************/

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange( final BluetoothGatt gatt, int status, final int newState ) {
            mHandler.post( new Runnable() {
                @Override
                public void run() {
                    // Callbacks from a client already closed or replaced are ignored.
                    if ( gatt != mBluetoothGatt ) return;
                    if ( newState == BluetoothProfile.STATE_CONNECTED ) {
                        onConnected( gatt );
                    } else if ( newState == BluetoothProfile.STATE_DISCONNECTED ) {
                        onDisconnected();
                    }
                }
            } );
        }

        @Override
        public void onServicesDiscovered( final BluetoothGatt gatt, final int status ) {
            mHandler.post( new Runnable() {
                @Override
                public void run() {
                    if ( gatt != mBluetoothGatt ) return;
                    // On a failed discovery only a warning is logged: nothing is queued and the
                    // link stays open.
                    if ( status == BluetoothGatt.GATT_SUCCESS ) {
                        readDeviceInformation();
                    } else {
                        Log.w( TAG, "onServicesDiscovered received: " + status );
                    }
                }
            } );
        }

        @Override
        public void onCharacteristicRead( final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status ) {
            // Copied before posting so the main thread works on the value this read returned; a
            // null value becomes an empty array.
            final byte[] value = characteristic.getValue() != null ? characteristic.getValue().clone() : new byte[0];
            mHandler.post( new Runnable() {
                @Override
                public void run() {
                    if ( gatt != mBluetoothGatt ) return;
                    // A failed read is skipped but still frees the queue, so one unreadable
                    // characteristic does not stall the reads after it.
                    if ( status == BluetoothGatt.GATT_SUCCESS ) {
                        characteristicRead( characteristic.getUuid(), value );
                    }
                    gattOperationDone();
                }
            } );
        }

        @Override
        public void onCharacteristicWrite( final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status ) {
            mHandler.post( new Runnable() {
                @Override
                public void run() {
                    if ( gatt != mBluetoothGatt ) return;
                    if ( status != BluetoothGatt.GATT_SUCCESS ) {
                        Log.e( TAG, "Write failed on " + characteristic.getUuid() + ": " + status );
                        // Any failed write is treated as an update error, since OP_WRITE is only
                        // queued by the firmware update methods.
                        FirmwareManager.sharedInstance( BLEManagerService.this ).errorUpdating();
                    }
                    gattOperationDone();
                }
            } );
        }

        @Override
        public void onDescriptorWrite( final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status ) {
            mHandler.post( new Runnable() {
                @Override
                public void run() {
                    if ( gatt != mBluetoothGatt ) return;
                    // The descriptor write's status is not checked; its callback only frees the
                    // queue for the next request.
                    gattOperationDone();
                }
            } );
        }

        @Override
        public void onCharacteristicChanged( final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic ) {
            // Copied here: the next notification overwrites the characteristic's value.
            final byte[] value = characteristic.getValue().clone();
            mHandler.post( new Runnable() {
                @Override
                public void run() {
                    if ( gatt != mBluetoothGatt ) return;
                    // Notifications are not queue operations, so they never call
                    // gattOperationDone.
                    characteristicChanged( characteristic.getUuid(), value );
                }
            } );
        }
    };

    private void characteristicRead( UUID uuid, byte[] value ) {
        ECGManager ecgManager = ECGManager.sharedInstance();
        // Each device-information read sets one field on ECGManager.currentDevice, decoded by its
        // own BitDecoderUtility method.
        if ( MANUFACTURER_NAME.equals( uuid ) ) {
            ecgManager.currentDevice.setManufacturer( BitDecoderUtility.generateDeviceManufacturerFromBytes( value ) );
        } else if ( MODEL_NUMBER.equals( uuid ) ) {
            ecgManager.currentDevice.setModel( BitDecoderUtility.generateDeviceModelFromBytes( value ) );
        } else if ( SERIAL_NUMBER.equals( uuid ) ) {
            ecgManager.currentDevice.setSerialNumber( BitDecoderUtility.generateDeviceSNFromBytes( value ) );
        } else if ( HARDWARE_REVISION.equals( uuid ) ) {
            ecgManager.currentDevice.setHardwareRevision( BitDecoderUtility.generateDeviceHWFromBytes( value ) );
        } else if ( FIRMWARE_REVISION.equals( uuid ) ) {
            ecgManager.currentDevice.setFirmwareRevision( BitDecoderUtility.generateDeviceFWFromBytes( value ) );
        } else if ( BATTERY_LEVEL.equals( uuid ) ) {
            BatteryManager.sharedInstance().receivedChangedBatteryLevel( BitDecoderUtility.generateBatteryInformationFromBytes( value ).getBatteryLevel() );
        }
    }

    private void characteristicChanged( UUID uuid, byte[] value ) {
        // ECG samples go to ECGManager as raw bytes; electrode status is decoded first.
        if ( ECG_DATA.equals( uuid ) ) {
            ECGManager.sharedInstance().ECGItemReceivedManagement( value );
        } else if ( ELECTRODE_STATUS.equals( uuid ) ) {
            ECGManager.sharedInstance().initElectrodes( BitDecoderUtility.generateElectrodesInformationFromBytes( value ) );
        } else if ( OTA_REPLY.equals( uuid ) ) {
            firmwareReplyReceived( value );
        }
    }

    /*****************************************************
     * GATT QUEUE
     ****************************************************/

    private GattOperation notifyOperation( UUID service, UUID characteristic, boolean enable ) {
        GattOperation operation = new GattOperation( OP_NOTIFY, service, characteristic );
        operation.enable = enable;
        return operation;
    }

    /**
     * May be called from any thread; the queue lives on the main looper.
     */
    private void enqueue( final GattOperation operation ) {
        // Always posted, even from the main thread, so the operation joins the queue after work
        // already waiting on the looper.
        mHandler.post( new Runnable() {
            @Override
            public void run() {
                mGattQueue.add( operation );
                nextGattOperation();
            }
        } );
    }

    private void gattOperationDone() {
        // Cleared before nextGattOperation so the next queued request can start from inside this
        // callback.
        mGattBusy = false;
        nextGattOperation();
    }

    private void nextGattOperation() {
        // Loops because markers and requests that fail to start leave mGattBusy false; it stops
        // once one request is outstanding or the queue is empty.
        while ( !mGattBusy && !mGattQueue.isEmpty() ) {
            GattOperation operation = mGattQueue.poll();
            mGattBusy = startGattOperation( operation );
            // A firmware write that cannot start is reported as an update error; reads and
            // notification changes that cannot start are only dropped.
            if ( !mGattBusy && operation.type == OP_WRITE ) {
                Log.e( TAG, "Write could not start on " + operation.characteristic );
                FirmwareManager.sharedInstance( this ).errorUpdating();
            }
        }
    }

    /**
     * Returns true when a GATT request is outstanding and its callback will follow.
     */
    private boolean startGattOperation( GattOperation operation ) {
        // Markers are handled before the connection check, so they run whenever they reach the
        // head of the queue.
        if ( operation.type == OP_CONNECTION_READY ) {
            ECGManager.sharedInstance().saveCompleteDevice();
            ECGManager.sharedInstance().manageDHeartConnectedStatus();
            return false;
        }
        if ( operation.type == OP_UPDATE_FINISHED ) {
            // Runs after the queued firmware revision read, so saveCompleteDevice stores the
            // revision of the new image.
            ECGManager.sharedInstance().saveCompleteDevice();
            FirmwareManager.sharedInstance( this ).setUpdating( false );
            FirmwareManager.sharedInstance( this ).notifyUpdateFinish( true );
            return false;
        }
        // While not connected, requests at the head are dropped one by one without any callback.
        if ( mBluetoothGatt == null || mConnectionState != STATE_CONNECTED ) {
            return false;
        }
        BluetoothGattService service = mBluetoothGatt.getService( operation.service );
        BluetoothGattCharacteristic characteristic = service != null ? service.getCharacteristic( operation.characteristic ) : null;
        if ( characteristic == null ) {
            Log.w( TAG, "Characteristic not found: " + operation.characteristic );
            return false;
        }
        switch ( operation.type ) {
            case OP_READ:
                // readCharacteristic returns false when Android refuses to start the read; the
                // result then arrives in onCharacteristicRead.
                return mBluetoothGatt.readCharacteristic( characteristic );
            case OP_WRITE:
                // The value is set on the shared characteristic just before the write, so each
                // queued write sends its own bytes.
                characteristic.setValue( operation.value );
                return mBluetoothGatt.writeCharacteristic( characteristic );
            default:
                // Turns on local delivery first, then writes the Client Characteristic
                // Configuration descriptor so the sensor itself starts or stops sending;
                // onDescriptorWrite frees the queue.
                mBluetoothGatt.setCharacteristicNotification( characteristic, operation.enable );
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor( CLIENT_CHARACTERISTIC_CONFIG );
                // Without the configuration descriptor only the local switch changes and no
                // request is left outstanding.
                if ( descriptor == null ) {
                    return false;
                }
                descriptor.setValue( operation.enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE );
                return mBluetoothGatt.writeDescriptor( descriptor );
        }
    }

    /*****************************************************
     * FIRMWARE UPDATE
     ****************************************************/

    /**
     * 14 bytes from FirmwareManager: flags, image size and CRC32 (little endian), window.
     */
    public void writeUpdateInfo( byte[] info ) {
        // Info whose first byte is FLAG_APPLY_UPDATE is sent but not kept, so a restart resends
        // the last start info, never that request.
        if ( info[0] != FLAG_APPLY_UPDATE ) {
            mUpdateStartInfo = info;
        }
        GattOperation operation = new GattOperation( OP_WRITE, OTA_SERVICE, OTA_UPDATE_INFO );
        operation.value = info;
        enqueue( operation );
    }

    /**
     * 20 bytes from FirmwareManager: check byte, 16 image bytes, 0, chunk index (little endian).
     */
    public void writeUpdateChunk( byte[] chunk ) {
        GattOperation operation = new GattOperation( OP_WRITE, OTA_SERVICE, OTA_UPDATE_CHUNK );
        operation.value = chunk;
        // Queued behind any earlier writes, so chunks reach the sensor in the order
        // FirmwareManager sends them.
        enqueue( operation );
    }

    /**
     * Called by FirmwareManager's timeout timer: the start info is sent again, so the sensor starts
     * over and asks for chunk 0.
     */
    public void restartFirmwareUpdate() {
        // Does nothing when no start info is kept, as before an update or after it was applied or
        // failed.
        if ( mUpdateStartInfo != null ) {
            writeUpdateInfo( mUpdateStartInfo );
        }
    }

    private void firmwareReplyReceived( byte[] value ) {
        FirmwareManager firmwareManager = FirmwareManager.sharedInstance( this );
        // Chunk index from bytes 0 and 1, little endian: 0x2C and 0x01 give 44 + 256 = 300;
        // masking with 0xFF stops bytes above 0x7F from turning negative.
        int counter = ( value[0] & 0xFF ) | ( ( value[1] & 0xFF ) << 8 );
        switch ( value[2] ) {
            case OTA_RECEIVING:
                // The sensor asks for chunk counter; FirmwareManager answers through
                // writeUpdateChunk.
                firmwareManager.sendNextChunk( counter );
                break;
            case OTA_VERIFIED:
                firmwareManager.installUpdate();
                firmwareManager.notifyUpdateInstalling();
                break;
            case OTA_APPLIED:
                // The sensor now runs the new image: its revision is read again before finishing.
                mUpdateStartInfo = null;
                // The marker is queued after the read, so it runs only once that read has finished
                // or failed to start.
                enqueue( new GattOperation( OP_READ, DEVICE_INFORMATION_SERVICE, FIRMWARE_REVISION ) );
                enqueue( new GattOperation( OP_UPDATE_FINISHED, null, null ) );
                break;
            default:
                // OTA_FAILED and any unknown status end the update and leave nothing to restart
                // from.
                mUpdateStartInfo = null;
                firmwareManager.errorUpdating();
                break;
        }
    }
}
