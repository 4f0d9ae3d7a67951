/*
 * Shows the details of the user's linked sensor, reflects whether Bluetooth is on and the sensor
 * is connected, and runs the firmware update flow. onCreate binds the views and listeners and then
 * draws the screen with setupView. Later BLE callbacks redraw it, as does a granted Bluetooth
 * request. onResume registers the activity as an observer of ECGManager and FirmwareManager, and
 * onPause unregisters it, so callbacks only arrive while the screen is in front. An update runs
 * from checkUpdate through updateAvailable or its alternatives, then downloadUpdate,
 * updatePercentage, updateInstalling and updateFinish, passing between two shared progress HUDs.
 */
package com.obvarex.dheart.activities.BluetoothLE;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.obvarex.dheart.R;
import com.obvarex.dheart.application.DHeartApplication;
import com.obvarex.dheart.managers.ECG.ECGManager;
import com.obvarex.dheart.managers.ECG.ECGManagerBLEObserver;
import com.obvarex.dheart.managers.Firmware.FirmwareManager;
import com.obvarex.dheart.managers.Firmware.FirmwareManagerObserver;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Device;

import io.realm.Realm;

public class SensorDetailActivity extends AppCompatActivity implements ECGManagerBLEObserver, FirmwareManagerObserver {

    /**
     * Intent extra key. When the launching intent carries it as true, onResume simulates a tap on
     * the update button, so the check only starts if the sensor is connected at that moment.
     */
    public static final String FORCE_UPDATE = "FORCE_UPDATE";
    private LinearLayout mBTOffContainer;
    private RelativeLayout mConnectedContainer;
    private RelativeLayout mDisconnectedContainer;
    private EditText mDeviceNameLabel;
    private EditText mDeviceSNLabel;
    private EditText mDeviceFWLabel;
    private EditText mDeviceHWLabel;
    private Button mTurnOnBT;
    /**
     * Indeterminate status HUD, used for "loading", "downloading" before the first percentage
     * arrives, and "installing".
     */
    private SVProgressHUD mProgressHUD;
    /**
     * Percentage HUD used only by showProgressWithPercentage; both HUDs are dismissed together at
     * every firmware outcome and on the back-key intercept.
     */
    private SVProgressHUD mProgressDownloadHUD;
    private int progress = 0;

    private ImageView mUpdateIcon;
    private TextView mDeviceConnectionStatus;
    private TextView mDeviceConnectionDescription;
    private ImageView mDHeartFrontImage;
    private TextView mUpdateDeviceText;

    private Button mSearchAgainButton;
    private RelativeLayout mDisconnectSensorButton;
    private RelativeLayout mUpdateSensorButton;
    private RelativeLayout mContainer;
    /**
     * Reloaded from Realm on every setupView call; null when the logged user has no linked device,
     * in which case the info fields keep their previous text.
     */
    private Device currentDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_detail);
        DHeartApplication.setCurrentForegroundActivity(this);
        mProgressHUD = new SVProgressHUD(this);
        mProgressDownloadHUD = new SVProgressHUD(this);

        mDisconnectSensorButton = (RelativeLayout) findViewById(R.id.disconnect_container);
        mDisconnectSensorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnectSensor();
            }
        });

        mContainer = (RelativeLayout) findViewById(R.id.container_sensor_details);
        mDHeartFrontImage = (ImageView) findViewById(R.id.sensor_image);
        mUpdateIcon = (ImageView) findViewById(R.id.update_icon);
        mUpdateDeviceText = (TextView) findViewById(R.id.update_current_sensor);

        mSearchAgainButton = (Button) findViewById(R.id.search_again_button);
        mSearchAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A failed retry is only printed; the screen changes only when a later BLE
                    // callback calls setupView.
                    ECGManager.sharedInstance().tryConnectPeripheral(null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

        mUpdateSensorButton = (RelativeLayout) findViewById(R.id.update_container);
        mUpdateSensorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the sensor is disconnected the tap does nothing and gives no feedback. The
                // HUD shown here stays up until one of the firmware observer callbacks dismisses
                // it.
                if (ECGManager.sharedInstance().isConnected()) {
                    mProgressHUD.showWithStatus(getString(R.string.loading));

                    FirmwareManager manager = FirmwareManager.sharedInstance(null);
                    manager.checkUpdate();
                }
            }
        });

        mDeviceConnectionStatus = (TextView) findViewById(R.id.device_status_label);
        mDeviceConnectionDescription = (TextView) findViewById(R.id.device_status_msg);

        mBTOffContainer = (LinearLayout) findViewById(R.id.bt_off_container);
        mConnectedContainer = (RelativeLayout) findViewById(R.id.connected_container);
        mDisconnectedContainer = (RelativeLayout) findViewById(R.id.disconnected_container);

        mDeviceNameLabel = (EditText) findViewById(R.id.device_name_label);
        mDeviceSNLabel = (EditText) findViewById(R.id.device_SN_label);
        mDeviceFWLabel = (EditText) findViewById(R.id.device_FW_label);
        mDeviceHWLabel = (EditText) findViewById(R.id.device_HW_label);

        mTurnOnBT = (Button) findViewById(R.id.bt_on_button);

        mTurnOnBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestBT();
            }
        });

        setupView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registration here pairs with unregistration in onPause, so firmware or BLE events that
        // occur while paused are not delivered to this screen.
        ECGManager.sharedInstance().registerBLEObserver(this);
        FirmwareManager.sharedInstance(null).registerFirmwareObserver(this);

        if ( getIntent().getExtras() != null) {
            // getBoolean is read only after containsKey, so an intent without the extra never
            // triggers the update path.
            if ( getIntent().getExtras().containsKey(FORCE_UPDATE) && getIntent().getExtras().getBoolean(FORCE_UPDATE)) {
                // callOnClick runs the same listener as a real tap, including its connection
                // check.
                mUpdateSensorButton.callOnClick();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        ECGManager.sharedInstance().unregisterBLEObserver(this);
        FirmwareManager.sharedInstance(null).unregisterFirmwareObserver(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverses the slide used on entry; it must follow super.onBackPressed so it applies to
        // the finishing transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow behaves like back: it finishes with the same reverse slide.
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /********************* DISCONNECT UI *********************/

    private void setupView(){
        // Posted to the UI thread because BLE observer callbacks also call this method and the
        // views may only be touched there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call opens its own Realm instance and closes it at the end of the runnable,
                // so currentDevice is read while the instance is still open.
                Realm realm = RealmManager.getRealmUserInstance();

                currentDevice = RealmManager.loggedUser(realm).getDevice();

                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                // The three conditions cover the cases Bluetooth off, on and connected, and on and
                // disconnected, so exactly one block sets the containers, image and update-button
                // styling.
                if(!mBluetoothAdapter.isEnabled()) {
                    mDeviceConnectionStatus.setText(R.string.disconnected);
                    mBTOffContainer.setVisibility(View.VISIBLE);
                    mConnectedContainer.setVisibility(View.GONE);
                    mDisconnectedContainer.setVisibility(View.GONE);
                    mDHeartFrontImage.setImageResource(R.drawable.dheart_front_disabled);
                    // Greying the update text and icon shows that an update can't start; the click
                    // listener enforces this separately through isConnected.
                    mUpdateDeviceText.setTextColor(getResources().getColor(R.color.light_gray_text));
                    mUpdateIcon.setImageResource(R.drawable.ic_update_disabled);
                }

                if (mBluetoothAdapter.isEnabled() && ECGManager.sharedInstance().isConnected())
                {
                    mDeviceConnectionStatus.setText(R.string.connected);
                    mDeviceConnectionDescription.setText(R.string.dheart_connected_info);
                    mBTOffContainer.setVisibility(View.GONE);
                    mConnectedContainer.setVisibility(View.VISIBLE);
                    mDisconnectedContainer.setVisibility(View.GONE);
                    mDHeartFrontImage.setImageResource(R.drawable.dheart_front);
                    mUpdateDeviceText.setTextColor(getResources().getColor(R.color.black));
                    mUpdateIcon.setImageResource(R.drawable.ic_update_enabled);
                }

                if (mBluetoothAdapter.isEnabled() && !ECGManager.sharedInstance().isConnected())
                {
                    mDeviceConnectionStatus.setText(R.string.disconnected);
                    mBTOffContainer.setVisibility(View.GONE);
                    mConnectedContainer.setVisibility(View.GONE);
                    mDisconnectedContainer.setVisibility(View.VISIBLE);
                    mDHeartFrontImage.setImageResource(R.drawable.dheart_front_disabled);
                    mUpdateDeviceText.setTextColor(getResources().getColor(R.color.light_gray_text));
                    mUpdateIcon.setImageResource(R.drawable.ic_update_disabled);
                }

                // The EditTexts act as read-only labels. They are disabled and made non-focusable
                // so they show device data without accepting input.
                if (currentDevice != null) {
                    // Load with device information
                    mDeviceNameLabel.setText(currentDevice.getName());
                    mDeviceNameLabel.setEnabled(false);
                    mDeviceNameLabel.setFocusable(false);

                    mDeviceSNLabel.setText(currentDevice.getSerialNumber());
                    mDeviceSNLabel.setEnabled(false);
                    mDeviceSNLabel.setFocusable(false);

                    mDeviceFWLabel.setText(currentDevice.getFirmwareRevision());
                    mDeviceFWLabel.setEnabled(false);
                    mDeviceFWLabel.setFocusable(false);

                    mDeviceHWLabel.setText(currentDevice.getHardwareRevision());
                    mDeviceHWLabel.setEnabled(false);
                    mDeviceHWLabel.setFocusable(false);
                }

                if(getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }

                realm.close();
            }
        });
    }

    /**
     * Asks the system to turn on Bluetooth; request code 1 is the one onActivityResult matches.
     */
    private void requestBT(){
        BluetoothManager mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();

        // When Bluetooth is already on, no request is sent and nothing changes.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1) {
            // A cancelled request leaves the screen as it was; any other result redraws it so the
            // Bluetooth-off panel is replaced.
            if(resultCode == RESULT_CANCELED) {
                return;
            }
            setupView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks for confirmation first; only the OK button unlinks and disconnects.
     */
    private void disconnectSensor() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.disconnect_sensor_popup_title);
        builder.setMessage(R.string.disconnect_sensor_popup_msg);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The device is unlinked before disconnecting, so a BLEperipheralDisconnected
                // callback that arrives finds no device and finishes rather than redrawing.
                RealmManager.deassociateDeviceFromUser();

                try {
                    ECGManager.sharedInstance().disconnectPeripheral();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                finish();
            }
        });
        // A null listener means Cancel only closes the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /********************* MANAGER OBSERVER ********************/

    @Override
    public void updateAvailable(final String fileName) {
        // Both HUDs are cleared before the dialog so that the "loading" status from the update
        // button does not stay above it.
        mProgressHUD.dismissImmediately();
        mProgressDownloadHUD.dismissImmediately();

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(R.string.new_update_msg).setTitle(R.string.firmware_update);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This status HUD stays until the first updatePercentage call replaces it with the
                // percentage HUD.
                mProgressHUD.showWithStatus(getString(R.string.downloading_update));

                // Download update!
                FirmwareManager manager = FirmwareManager.sharedInstance(null);
                // fileName is passed through unchanged from the availability callback.
                manager.downloadUpdate(fileName);

                dialog.dismiss();
            }
        });
        // Declining leaves no HUD showing and starts no download.
        builder.setNegativeButton(android.R.string.cancel, null);
        android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void updateNotAvailable() {
        mProgressHUD.dismissImmediately();
        mProgressDownloadHUD.dismissImmediately();

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(R.string.no_update_msg).setTitle(R.string.firmware_update);
        builder.setPositiveButton(android.R.string.ok, null);
        android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void updateIsLast() {
        mProgressHUD.dismissImmediately();
        mProgressDownloadHUD.dismissImmediately();

        // Reports that the sensor already has the latest firmware; the duration is a custom 2000
        // milliseconds, not a Snackbar length constant.
        Snackbar.make(mContainer, R.string.sensor_is_last, 2000).show();
    }

    @Override
    public void updateFinish(final boolean success) {
        // Unlike updateAvailable, this and the callbacks below post their UI work with
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressHUD.dismissImmediately();
                mProgressDownloadHUD.dismissImmediately();

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(SensorDetailActivity.this);
                // The success flag only selects the message; the dialog and its OK button are the
                // same either way.
                builder.setMessage(
                        success
                        ? getString(R.string.update_succeed)
                        : getString(R.string.update_failed)
                ).setTitle(R.string.firmware_update);

                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                android.support.v7.app.AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    @Override
    public void updateCanceled() {
        // Only clears the HUDs; no dialog or message is shown for a cancelled update.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressHUD.dismissImmediately();
                mProgressDownloadHUD.dismissImmediately();
            }
        });
    }

    @Override
    public void updateError(final int errorString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressHUD.dismissImmediately();
                mProgressDownloadHUD.dismissImmediately();

                // errorString holds a string resource id. Any positive id is shown as given, and 0
                // or a negative value falls back to the generic message. For example,
                // updateError(0) shows sensor_update_error.
                Snackbar.make(mContainer, errorString > 0 ? errorString : R.string.sensor_update_error, 2000).show();
            }
        });
    }

    @Override
    public void updateInstalling() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressHUD.dismissImmediately();
                mProgressDownloadHUD.dismissImmediately();

                // Download progress has ended here, so the percentage HUD is replaced by the
                // indeterminate installing status.
                mProgressHUD.showWithStatus(getString(R.string.installing_update));
            }
        });
    }

    @Override
    public void updatePercentage(final int percentage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removes the "downloading" status HUD left from the download confirmation so that
                // only the percentage HUD shows.
                if (mProgressHUD.isShowing()) {
                    mProgressHUD.dismissImmediately();
                }

                showProgressWithPercentage(percentage);
            }
        });
    }

    /**
     * Shows or updates the download progress of mProgressDownloadHUD
     *
     * @param percentage download progress in percent
     */
    public void showProgressWithPercentage(int percentage) {

        // The first call sets the bar and shows the HUD with a black mask, and later calls only
        // update the bar and text. For example, 42 gives the text "downloading" string, a newline,
        // then "42%".
        if(!mProgressDownloadHUD.isShowing())
        {
            mProgressDownloadHUD.getProgressBar().setProgress(percentage);
            mProgressDownloadHUD.showWithProgress(getString(R.string.downloading_update)+"\n"+percentage+"%", SVProgressHUD.SVProgressHUDMaskType.Black);
        }
        else
        {
            mProgressDownloadHUD.getProgressBar().setProgress(percentage);
            mProgressDownloadHUD.setText(getString(R.string.downloading_update)+"\n"+percentage+"%");
        }

    }

    /********************** BLE OBSERVER METHODS ***************************/

    @Override
    public void BLEServiceBinded() {

    }

    @Override
    public void BLEperipheralConnected() {
        // A new connection switches the screen to the connected layout and enables the update
        // styling.
        setupView();
    }

    @Override
    public void BLEperipheralDisconnected() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Realm realm = RealmManager.getRealmUserInstance();

        // A missing device means the sensor was unlinked, for example through disconnectSensor, so
        // the screen closes instead of showing the disconnected state. The Realm instance is
        // closed before returning.
        if (RealmManager.loggedUser(realm).getDevice() == null) {
            // User unlinked device so close this activity
            realm.close();
            finish();
            return;
        } else if (mBluetoothAdapter.isEnabled()) {
            setupView();
        }

        realm.close();
    }

    @Override
    public void BLEDidStartScan() {

    }

    @Override
    public void BLEDidStopScan() {

    }

    @Override
    public void BLEAndroidTurnedOn() {
        // Both adapter state changes call setupView, which picks the layout again from the current
        // adapter and connection state.
        setupView();
    }

    @Override
    public void BLEAndroidTurnedOff() {
        setupView();
    }

    @Override
    public void BLEDidFoundPeripheral(BluetoothDevice peripheral) {

    }

    /**************** ON KEY DOWN BACK PRESS INTERCEPTOR *****************/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is checked, ignoring auto-repeats, and only while either
        // HUD is showing; otherwise the key goes to normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            if (mProgressHUD.isShowing() || mProgressDownloadHUD.isShowing())
            {
                mProgressHUD.dismissImmediately();
                mProgressDownloadHUD.dismissImmediately();

                // Tells the firmware manager the update is no longer in progress, since the user
                // dismissed its progress display.
                FirmwareManager.sharedInstance(null).setUpdating(false);

                // Returning false without calling super.onKeyDown keeps this press from reaching
                // the default back handling, so it closes the HUDs instead of leaving the screen.
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
