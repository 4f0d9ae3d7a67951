// Stand-in for the D-Heart ECG sensor (a Bluetooth LE device): a peripheral behind Robolectric's
// Bluetooth shadows. It advertises as "D-Heart 0042", answers connection, service discovery and the
// device information and battery reads, streams electrode status and a synthetic 75 BPM ECG (P, QRS
// and T waves on electrodes 1-4) encoded as BitDecoderUtility decodes it, and plays the firmware
// update exchange. A firmware image it accepts starts with "DHFW" and its version in the next 16
// bytes (ASCII, padded with 0); after the CRC32 check and the apply request it reports that version.
package com.obvarex.dheart.sensor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.obvarex.dheart.services.BLEManagerService;
import com.obvarex.dheart.utilities.Const;
import com.obvarex.dheart.utilities.Version;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowPackageManager;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;

public class SensorStandIn implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {

    public static final String ADDRESS = "D4:48:0A:1E:00:2A";
    public static final String NAME = "D-Heart 0042";
    public static final String MANUFACTURER = "Obvarex";
    public static final String MODEL = "DH-8L";
    public static final String SERIAL = "DH180042";
    public static final String HARDWARE = "1.2";
    public static final int HEART_RATE = 75;

    private static final long PACKET_PERIOD_MS = (long) ( Const.SAMPLE_PER_MESSAGE * 1000 / Const.dataFreq );
    private static final long ELECTRODE_PERIOD_MS = 1000;

    // P, Q, R, S and T: centre within the beat and width, in seconds
    private static final double[] WAVE_CENTRE = { 0.12, 0.265, 0.29, 0.315, 0.55 };
    private static final double[] WAVE_WIDTH = { 0.025, 0.008, 0.010, 0.010, 0.045 };
    // Their amplitudes in mV on electrodes 1-4 (leads I, II, V2, V5)
    private static final double[][] WAVE_AMPLITUDE = {
            { 0.10, -0.05, 0.70, -0.10, 0.20 },
            { 0.15, -0.10, 1.20, -0.30, 0.30 },
            { 0.08, 0.00, 0.40, -1.10, 0.45 },
            { 0.10, -0.10, 1.60, -0.25, 0.35 } };

    private final Handler mHandler = new Handler( Looper.getMainLooper() );

    private String mFirmwareRevision = "0.5.2";
    private int mBatteryLevel = 85;
    // Bits 0..5 = RA, LA, LL, RL, V2, V5; a set bit is an electrode off the skin
    private int mElectrodesOff = 0;

    private long mSample;
    private int mSequence;

    private byte[] mImage;
    private long mImageCrc;
    private int mNextChunk;

    private Connection mConnection;

    /**
     * Gives the phone Bluetooth LE, turns its Bluetooth on and puts the sensor in range, advertising.
     */
    public static SensorStandIn install( Context context ) {
        SensorStandIn sensor = new SensorStandIn();
        ( (ShadowPackageManager) Shadow.extract( context.getPackageManager() ) ).setSystemFeature( PackageManager.FEATURE_BLUETOOTH_LE, true );
        BluetoothAdapter adapter = ( (BluetoothManager) context.getSystemService( Context.BLUETOOTH_SERVICE ) ).getAdapter();
        ( (ShadowBluetoothAdapter) Shadow.extract( adapter ) ).setEnabled( true );

        BluetoothDevice device = adapter.getRemoteDevice( ADDRESS );
        ShadowBluetoothDevice shadowDevice = Shadow.extract( device );
        shadowDevice.setName( NAME );
        shadowDevice.setGattConnectionInterceptor( sensor );

        byte[] name = NAME.getBytes( StandardCharsets.US_ASCII );
        byte[] advertisement = new byte[3 + 2 + name.length];
        advertisement[0] = 2;
        advertisement[1] = 0x01; // flags
        advertisement[2] = 0x06;
        advertisement[3] = (byte) ( name.length + 1 );
        advertisement[4] = 0x09; // complete local name
        System.arraycopy( name, 0, advertisement, 5, name.length );
        // Signal strength stays at -58 dBm in this single scan result, while a real advertiser's
        // reported strength changes with distance and from one scan to the next.
        ScanResult result = new ScanResult( device, ScanRecord.parseFromBytes( advertisement ), -58, SystemClock.elapsedRealtimeNanos() );
        ( (ShadowBluetoothLeScanner) Shadow.extract( adapter.getBluetoothLeScanner() ) ).addScanResult( result );
        return sensor;
    }

    /** The charge its battery service reports, in percent. */
    public void setBatteryLevel( int percent ) {
        mBatteryLevel = percent;
        if ( mConnection != null ) {
            mConnection.mBattery.setValue( new byte[] { (byte) percent } );
        }
    }

    /** The sensor goes out of range for a moment: the open link drops. */
    public void dropConnection() {
        mConnection.mShadow.notifyDisconnection( ADDRESS );
    }

    /** Electrodes off the skin from now on, as the status bits: 0..5 = RA, LA, LL, RL, V2, V5. */
    public void setElectrodesOff( int bits ) {
        mElectrodesOff = bits;
    }

    @Override
    public void onNewGattConnection( BluetoothGatt gatt ) {
        final Connection connection = new Connection( gatt );
        mConnection = connection;
        mHandler.postDelayed( new Runnable() {
            @Override
            public void run() {
                // The link is always reported up after a fixed 30 ms; a real connection takes a
                // varying time, or fails.
                if ( !connection.mShadow.isClosed() ) {
                    connection.mShadow.notifyConnection( ADDRESS );
                }
            }
        }, 30 );
    }

    /*****************************************************
     * SIGNAL
     ****************************************************/

    static double millivolts( int electrode, long sample ) {
        // Every beat is the same sum of five Gaussian waves, repeating every 60 / 75 = 0.8 s, so
        // the rate and shape never change as they would in a real recording. For example, at t =
        // 0.29 s on the second row of amplitudes, the R wave gives 1.20 mV, the Q tail about
        // -0.001 mV and the S tail about -0.013 mV, for about 1.19 mV in all.
        double t = ( sample / Const.dataFreq ) % ( 60.0 / HEART_RATE );
        double value = 0;
        for ( int i = 0; i < WAVE_CENTRE.length; i++ ) {
            double x = ( t - WAVE_CENTRE[i] ) / WAVE_WIDTH[i];
            value += WAVE_AMPLITUDE[electrode][i] * Math.exp( -x * x / 2 );
        }
        return value;
    }

    private static long adcCode( double millivolts ) {
        return Math.round( ( millivolts * 3.5 / ( 2000 * Const.VRef ) + 0.5 ) * Const.ADCMax );
    }

    /** The sensor's delta compression from firmware 0.5.0: bytes past ±50 stand for larger steps. */
    private static long expand( int b, boolean compressed ) {
        int magnitude = Math.abs( b );
        if ( !compressed || magnitude <= 50 ) return b;
        if ( magnitude <= 100 ) return Integer.signum( b ) * ( 50 + 2 * ( magnitude - 50 ) );
        return Integer.signum( b ) * ( 150 + 11 * ( magnitude - 100 ) );
    }

    /**
     * Header (electrode, sequence), first sample as 24-bit code, then 16 deltas in units of 64
     * codes, each the closest the compression allows to the signal, carried forward.
     */
    private static byte[] ecgPacket( int electrode, int sequence, long firstSample, boolean compressed ) {
        byte[] packet = new byte[20];
        packet[0] = (byte) ( ( electrode << 6 ) | sequence );
        long code = adcCode( millivolts( electrode, firstSample ) );
        packet[1] = (byte) ( code >> 16 );
        packet[2] = (byte) ( code >> 8 );
        packet[3] = (byte) code;
        for ( int k = 1; k < Const.SAMPLE_PER_MESSAGE; k++ ) {
            double wanted = ( adcCode( millivolts( electrode, firstSample + k ) ) - code ) / 64.0;
            int best = 0;
            for ( int b = -128; b < 128; b++ ) {
                if ( Math.abs( expand( b, compressed ) - wanted ) < Math.abs( expand( best, compressed ) - wanted ) ) best = b;
            }
            packet[3 + k] = (byte) best;
            code += expand( best, compressed ) << 6;
        }
        return packet;
    }

    /*****************************************************
     * FIRMWARE UPDATE
     ****************************************************/

    private static long littleEndian( byte[] bytes, int offset, int length ) {
        long value = 0;
        for ( int i = length - 1; i >= 0; i-- ) value = ( value << 8 ) | ( bytes[offset + i] & 0xFF );
        return value;
    }

    private static long crc32( byte[] data ) {
        CRC32 crc = new CRC32();
        crc.update( data );
        return crc.getValue();
    }

    private void updateInfoWritten( byte[] info ) {
        long flags = littleEndian( info, 0, 4 );
        if ( flags == 2 ) {
            boolean valid = mImage != null && mNextChunk * 16 >= mImage.length && littleEndian( info, 8, 4 ) == mImageCrc
                    && crc32( mImage ) == mImageCrc && mImage.length >= 20
                    && new String( mImage, 0, 4, StandardCharsets.US_ASCII ).equals( "DHFW" );
            if ( valid ) {
                mFirmwareRevision = new String( mImage, 4, 16, StandardCharsets.US_ASCII ).replace( "\0", "" ).trim();
                mConnection.mFirmware.setValue( mFirmwareRevision.getBytes( StandardCharsets.UTF_8 ) );
            }
            mImage = null;
            mConnection.reply( mNextChunk, valid ? BLEManagerService.OTA_APPLIED : BLEManagerService.OTA_FAILED );
        } else {
            mImage = new byte[(int) littleEndian( info, 4, 4 )];
            mImageCrc = littleEndian( info, 8, 4 );
            mNextChunk = 0;
            mConnection.reply( 0, BLEManagerService.OTA_RECEIVING );
        }
    }

    /**
     * A chunk out of order or with a wrong check byte is asked for again.
     */
    private void updateChunkWritten( byte[] chunk ) {
        if ( mImage == null ) {
            mConnection.reply( 0, BLEManagerService.OTA_FAILED );
            return;
        }
        int index = (int) littleEndian( chunk, 18, 2 );
        int length = Math.min( 16, mImage.length - index * 16 );
        byte check = (byte) ( chunk[17] ^ chunk[18] ^ chunk[19] );
        for ( int i = 0; i < Math.max( length, 0 ); i++ ) check ^= chunk[1 + i];
        if ( index == mNextChunk && length > 0 && check == chunk[0] ) {
            System.arraycopy( chunk, 1, mImage, index * 16, length );
            mNextChunk++;
        }
        if ( mNextChunk * 16 < mImage.length ) {
            mConnection.reply( mNextChunk, BLEManagerService.OTA_RECEIVING );
        } else {
            mConnection.reply( mNextChunk, crc32( mImage ) == mImageCrc ? BLEManagerService.OTA_VERIFIED : BLEManagerService.OTA_FAILED );
        }
    }

    /*****************************************************
     * ONE GATT CONNECTION: sits between the shadow and the app's callback to see its writes
     ****************************************************/

    private class Connection extends BluetoothGattCallback {
        final BluetoothGatt mGatt;
        final ShadowBluetoothGatt mShadow;
        final BluetoothGattCallback mAppCallback;
        final Set<UUID> mSubscribed = new HashSet<UUID>();
        BluetoothGattCharacteristic mFirmware;
        BluetoothGattCharacteristic mBattery;
        BluetoothGattCharacteristic mEcg;
        BluetoothGattCharacteristic mElectrodes;
        BluetoothGattCharacteristic mReply;

        final Runnable mEcgStream = new Runnable() {
            @Override
            public void run() {
                boolean compressed = new Version( mFirmwareRevision ).compareTo( new Version( "0.5.0" ) ) >= 0;
                for ( int electrode = 0; electrode < 4; electrode++ ) {
                    notifyValue( mEcg, ecgPacket( electrode, mSequence, mSample, compressed ) );
                }
                mSample += Const.SAMPLE_PER_MESSAGE;
                mSequence = ( mSequence + 1 ) & 0x3F;
                // Under Robolectric this rerun happens only when the test advances the main
                // looper's clock, one round of four packets every PACKET_PERIOD_MS, instead of on
                // the sensor's own clock.
                mHandler.postDelayed( this, PACKET_PERIOD_MS );
            }
        };

        final Runnable mElectrodeStream = new Runnable() {
            @Override
            public void run() {
                notifyValue( mElectrodes, new byte[] { (byte) mElectrodesOff } );
                mHandler.postDelayed( this, ELECTRODE_PERIOD_MS );
            }
        };

        Connection( BluetoothGatt gatt ) {
            mGatt = gatt;
            mShadow = Shadow.extract( gatt );
            mAppCallback = mShadow.getGattCallback();
            mShadow.setGattCallback( this );

            BluetoothGattService information = new BluetoothGattService( BLEManagerService.DEVICE_INFORMATION_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY );
            readable( information, BLEManagerService.MANUFACTURER_NAME, MANUFACTURER );
            readable( information, BLEManagerService.MODEL_NUMBER, MODEL );
            readable( information, BLEManagerService.SERIAL_NUMBER, SERIAL );
            readable( information, BLEManagerService.HARDWARE_REVISION, HARDWARE );
            mFirmware = readable( information, BLEManagerService.FIRMWARE_REVISION, mFirmwareRevision );

            BluetoothGattService battery = new BluetoothGattService( BLEManagerService.BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY );
            mBattery = characteristic( battery, BLEManagerService.BATTERY_LEVEL, BluetoothGattCharacteristic.PROPERTY_READ );
            mBattery.setValue( new byte[] { (byte) mBatteryLevel } );

            BluetoothGattService ecg = new BluetoothGattService( BLEManagerService.ECG_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY );
            mEcg = characteristic( ecg, BLEManagerService.ECG_DATA, BluetoothGattCharacteristic.PROPERTY_NOTIFY );
            mElectrodes = characteristic( ecg, BLEManagerService.ELECTRODE_STATUS, BluetoothGattCharacteristic.PROPERTY_NOTIFY );

            BluetoothGattService ota = new BluetoothGattService( BLEManagerService.OTA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY );
            characteristic( ota, BLEManagerService.OTA_UPDATE_INFO, BluetoothGattCharacteristic.PROPERTY_WRITE );
            characteristic( ota, BLEManagerService.OTA_UPDATE_CHUNK, BluetoothGattCharacteristic.PROPERTY_WRITE );
            mReply = characteristic( ota, BLEManagerService.OTA_REPLY, BluetoothGattCharacteristic.PROPERTY_NOTIFY );

            for ( BluetoothGattService service : Arrays.asList( information, battery, ecg, ota ) ) {
                mShadow.addDiscoverableService( service );
            }
        }

        private BluetoothGattCharacteristic characteristic( BluetoothGattService service, UUID uuid, int properties ) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic( uuid, properties,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE );
            if ( properties == BluetoothGattCharacteristic.PROPERTY_NOTIFY ) {
                characteristic.addDescriptor( new BluetoothGattDescriptor( BLEManagerService.CLIENT_CHARACTERISTIC_CONFIG,
                        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE ) );
                mShadow.allowCharacteristicNotification( characteristic );
            }
            service.addCharacteristic( characteristic );
            return characteristic;
        }

        private BluetoothGattCharacteristic readable( BluetoothGattService service, UUID uuid, String value ) {
            BluetoothGattCharacteristic characteristic = characteristic( service, uuid, BluetoothGattCharacteristic.PROPERTY_READ );
            characteristic.setValue( value.getBytes( StandardCharsets.UTF_8 ) );
            return characteristic;
        }

        void notifyValue( BluetoothGattCharacteristic characteristic, byte[] value ) {
            if ( mShadow.isConnected() && mSubscribed.contains( characteristic.getUuid() ) ) {
                characteristic.setValue( value );
                // Notifications reach the app's callback on the main looper, while on a phone the
                // platform makes GATT callbacks on a Bluetooth binder thread unless the app gave
                // connectGatt a Handler.
                mAppCallback.onCharacteristicChanged( mGatt, characteristic, value );
            }
        }

        void reply( final int counter, final int status ) {
            mHandler.post( new Runnable() {
                @Override
                public void run() {
                    notifyValue( mReply, new byte[] { (byte) counter, (byte) ( counter >> 8 ), (byte) status } );
                }
            } );
        }

        private void subscribe( UUID uuid, boolean enable, Runnable stream ) {
            mHandler.removeCallbacks( stream );
            if ( enable ) {
                mSubscribed.add( uuid );
                mHandler.post( stream );
            } else {
                mSubscribed.remove( uuid );
            }
        }

        @Override
        public void onConnectionStateChange( BluetoothGatt gatt, int status, int newState ) {
            if ( newState == BluetoothProfile.STATE_DISCONNECTED ) {
                mHandler.removeCallbacks( mEcgStream );
                mHandler.removeCallbacks( mElectrodeStream );
                mSubscribed.clear();
            }
            mAppCallback.onConnectionStateChange( gatt, status, newState );
        }

        @Override
        public void onServicesDiscovered( BluetoothGatt gatt, int status ) {
            mAppCallback.onServicesDiscovered( gatt, status );
        }

        @Override
        public void onCharacteristicRead( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status ) {
            mAppCallback.onCharacteristicRead( gatt, characteristic, status );
        }

        @Override
        public void onCharacteristicRead( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status ) {
            mAppCallback.onCharacteristicRead( gatt, characteristic, value, status );
        }

        @Override
        public void onCharacteristicWrite( BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status ) {
            final byte[] value = characteristic.getValue().clone();
            mAppCallback.onCharacteristicWrite( gatt, characteristic, status );
            mHandler.post( new Runnable() {
                @Override
                public void run() {
                    if ( BLEManagerService.OTA_UPDATE_INFO.equals( characteristic.getUuid() ) ) {
                        updateInfoWritten( value );
                    } else {
                        updateChunkWritten( value );
                    }
                }
            } );
        }

        @Override
        public void onDescriptorWrite( BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, int status ) {
            final boolean enable = descriptor.getValue()[0] != 0;
            mAppCallback.onDescriptorWrite( gatt, descriptor, status );
            mHandler.post( new Runnable() {
                @Override
                public void run() {
                    UUID uuid = descriptor.getCharacteristic().getUuid();
                    if ( uuid.equals( BLEManagerService.ECG_DATA ) ) {
                        subscribe( uuid, enable, mEcgStream );
                    } else if ( uuid.equals( BLEManagerService.ELECTRODE_STATUS ) ) {
                        subscribe( uuid, enable, mElectrodeStream );
                    } else if ( enable ) {
                        mSubscribed.add( uuid );
                    } else {
                        mSubscribed.remove( uuid );
                    }
                }
            } );
        }
    }
}
