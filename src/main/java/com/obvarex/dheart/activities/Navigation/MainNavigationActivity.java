/*
 * Runs the app's main screen: a bottom bar swaps three fragments that are kept in fields, and a
 * floating ECG button starts electrode positioning or sends the user to device pairing. Each
 * onResume offers a pending backup restore, updates exam data and the exams tab icon, and either
 * asks for Bluetooth to be turned on or retries the ECG peripheral connection. It also registers
 * for BLE and firmware callbacks, which onPause removes, so those callbacks only reach this screen
 * while it is in front. The back button goes through a fixed priority order before it leaves the
 * activity.
 */
package com.obvarex.dheart.activities.Navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Authentication.TermsConditionActivity;
import com.obvarex.dheart.activities.BluetoothLE.PeripheralList.PeripheralSearchActivity;
import com.obvarex.dheart.activities.BluetoothLE.SensorDetailActivity;
import com.obvarex.dheart.activities.ECG.Positioning.PositioningElectrodesActivity;
import com.obvarex.dheart.activities.ECG.Positioning.PositioningTutorialActivity;
import com.obvarex.dheart.activities.Exams.ExamsFragment;
import com.obvarex.dheart.activities.Navigation.MainFragment.MainFragment;
import com.obvarex.dheart.activities.Patients.PatientsFragment;
import com.obvarex.dheart.application.DHeartApplication;
import com.obvarex.dheart.managers.ECG.ECGManager;
import com.obvarex.dheart.managers.ECG.ECGManagerBLEObserver;
import com.obvarex.dheart.managers.File.BackgroundTasks.MultiplePDFGeneration.MultiplePDFGenerationManager;
import com.obvarex.dheart.managers.Firmware.FirmwareManager;
import com.obvarex.dheart.managers.Firmware.FirmwareManagerObserver;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.managers.preferences.PreferencesManager;

import io.realm.Realm;

import java.io.File;

import static android.content.ContentValues.TAG;

public class MainNavigationActivity extends AppCompatActivity implements ECGManagerBLEObserver, FirmwareManagerObserver{


    private BottomNavigationView mBottomBar;
    private FrameLayout mFrameLayout;
    private ImageView mECGBigImageView;
    private SearchView mSearchPatient;

    private BluetoothAdapter mBluetoothAdapter;

    boolean doubleBackToExitPressedOnce = false;

    /**
     * The fragments are created once and reused on every tab switch, so their state survives
     * switching; examsFragment's actionMode, isMultiSelect and fileToShare are read later by the
     * tab listener, onBackPressed and onActivityResult.
     */
    private PatientsFragment patientsFragment = PatientsFragment.newInstance(false);
    private MainFragment mainFragment = new MainFragment();
    private ExamsFragment examsFragment = new ExamsFragment();

    /**
     * True until the user cancels the enable-Bluetooth request. onActivityResult then sets it
     * false, and the next onResume with Bluetooth still off skips the request once and sets it
     * back to true, so the resume that follows a cancel does not prompt again at once, but the
     * resume after that does.
     */
    private boolean BTNotRequestedYet = true;
    /**
     * Cleared on each onResume and set by updateAvailable, so the firmware dialog appears at most
     * once per resume.
     */
    private boolean updatePopupShown;


    /**
     * Main method for onCreate event. Init the all UI view then
     * set the all listener for each view.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_navigation);
        DHeartApplication.setCurrentForegroundActivity(this);
        mBottomBar = (BottomNavigationView) findViewById(R.id.bottomBar);
        mFrameLayout = (FrameLayout) findViewById(R.id.contentContainer);
        mECGBigImageView = (ImageView) findViewById(R.id.new_ecg);
        // Raising the Z order keeps the big ECG button drawn above the bottom bar (99 over 10), so
        // it can overlap the bar.
        mECGBigImageView.bringToFront();
        mECGBigImageView.setZ(99);
        mBottomBar.setZ(10);


        mECGBigImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Realm is opened only for the device lookup and closed before any dialog is
                // shown, so no instance stays open while the user decides.
                Realm realm = RealmManager.getRealmUserInstance();
                boolean deviceFound = RealmManager.getDeviceForUser(realm, RealmManager.loggedUserUuid()) != null;
                realm.close();

                if (deviceFound) {
                    openPositioning();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainNavigationActivity.this);

                    builder.setTitle(R.string.device_not_connected);
                    builder.setMessage(R.string.device_not_connected_msg);

                    // Set the alert dialog yes button click listener
                    builder.setPositiveButton(R.string.connect, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            manageBLEController();
                        }
                    });

                    // Cancel still goes on to positioning without a paired device, so the dialog
                    // only offers pairing and never blocks the flow.
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            openPositioning();
                        }
                    });

                    builder.show();
                }


            }
        });



        // The selection is set before the listeners are attached, so no listener fires here; that
        // is why the initial fragment transaction and the button visibility are applied by hand on
        // the next lines.
        mBottomBar.setSelectedItemId(R.id.tab_ecg);
        mECGBigImageView.setVisibility(View.VISIBLE);
        mECGBigImageView.bringToFront();
        getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, mainFragment, "main").commit();

        mBottomBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                switch (item.getItemId()) {

                    case R.id.tab_ecg:
                        // Leaving the exams tab ends its contextual action mode, so a
                        // multi-selection does not outlive the tab. The exams case itself does not
                        // do this.
                        if(examsFragment != null && examsFragment.actionMode != null)
                            examsFragment.actionMode.finish();

                        mECGBigImageView.setVisibility(View.VISIBLE);
                        mECGBigImageView.bringToFront();
                        getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, mainFragment, "main").commit();
                        break;
                    case R.id.tab_exams:
                        mECGBigImageView.setVisibility(View.GONE);
                        getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, examsFragment, "exams").commit();
                        getSupportActionBar().setElevation(0);
                        break;
                    case R.id.tab_patients:
                        if(examsFragment != null && examsFragment.actionMode != null)
                            examsFragment.actionMode.finish();

                        mECGBigImageView.setVisibility(View.GONE);
                        getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, patientsFragment, "patients").commit();
                        // Rebuilds the options menu for the patients fragment; this tab and the
                        // exams tab also remove the action bar shadow.
                        invalidateOptionsMenu();
                        getSupportActionBar().setElevation(0);
                        break;
                }
                return true;
            }
        });


        // Tapping the ECG tab again acts as a shortcut: with the peripheral connected it opens
        // positioning, otherwise the device screen. Reselecting any other tab does nothing.
        mBottomBar.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(@NonNull MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.tab_ecg:
                        if (ECGManager.sharedInstance().isConnected())
                            openPositioning();
                        else
                            manageBLEController();

                        break;
                }
            }
        });


        /**
         * Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
         * BluetoothAdapter through BluetoothManager.
         */
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter is null on hardware without Bluetooth. The early return then skips the first
        // connection attempt and also skips hiding the action bar below.
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            return;
        }


        try {
            // The first connection attempt is made at creation. A RemoteException is only printed,
            // and onResume retries when not connected.
            ECGManager.sharedInstance().tryConnectPeripheral(null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }


        getSupportActionBar().hide();
    }

    /**
     * Open the electrode positioning flow, or the terms screen if the
     * positioning agreement has not been read yet.
     */
    private void openPositioning() {

        // Non-doctors whose positioning agreement flag is null or false go to the terms screen
        // first. Otherwise the per-email tutorial flag picks the electrodes screen or the
        // tutorial.
        Realm realm = RealmManager.getRealmUserInstance();
        if (!RealmManager.loggedUserIsDoctor() && (RealmManager.loggedUser(realm).getAgreementsPositioningRead() == null || !RealmManager.loggedUser(realm).getAgreementsPositioningRead())) {
            Intent intent = new Intent(this, TermsConditionActivity.class);
            intent.putExtra(TermsConditionActivity.TERMS_TYPE, TermsConditionActivity.TERMS_TYPE_POSITIONING);
            startActivity(intent);
        } else {
            Intent intent;
            if (PreferencesManager.getTutorialDoneForEmail(RealmManager.loggedUserEmail()))
                intent = new Intent(this, PositioningElectrodesActivity.class);
            else
                intent = new Intent(this, PositioningTutorialActivity.class);

            // The "camera" extra separates doctors (99) from other users (98) for the target
            // screen.
            intent.putExtra("camera", RealmManager.loggedUserIsDoctor() ? 99 : 98);
            startActivity(intent);
        }
        // The slide transition applies to whichever screen was started. The Realm is closed only
        // at the end because loggedUser(realm) reads its objects from it.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        realm.close();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing the flag here lets a firmware update notice appear again on each return to this
        // screen.
        updatePopupShown = false;

        //check for restore URI and do restore of it exists
        if (PreferencesManager.getRestoreUri() != null && !PreferencesManager.getRestoreUri().isEmpty())
            restore(PreferencesManager.getRestoreUri());


        //copy Telecardiology Results into Exams
        RealmManager.copyTelecardiologyResultsToExamsForLoggedUser();

        //manage notif on exams if needed
        boolean pendingExams = RealmManager.getNotOpenedExams() > 0;

        //find the exams menu and change its icon
        Menu menu = mBottomBar.getMenu();
        MenuItem menuItem = menu.findItem(R.id.tab_exams);
        // The exams tab icon switches to the result icon while at least one exam is unopened, for
        // example a count of 2, and back to the plain icon at 0.
        menuItem.setIcon(pendingExams ? getDrawable(R.drawable.ic_message_result_icon) : getDrawable(R.drawable.ic_exam_unselected_icon));

        //Se il BLE è stato spento e poi riacceso mentre l'activity è sullo stack, riconnetti.
        ECGManager.sharedInstance().registerBLEObserver(this);
        // Request code 1 must match the check in onActivityResult that records a cancel. A null
        // adapter skips the request and goes to the reconnect attempt.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            //Bluetooth spegnimento senza avviso, riaccendo
            if (BTNotRequestedYet) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 1);
            } else {
                BTNotRequestedYet = true;
            }
        } else {
            // If Bluetooth was turned off and on again while this activity sat on the stack, the
            // connection is retried here, but only when not already connected.
            if (!ECGManager.sharedInstance().isConnected()) {
                try {
                    ECGManager.sharedInstance().tryConnectPeripheral(null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }


        // The observer is registered before checkUpdate, so a result reported through
        // updateAvailable can reach this activity.
        FirmwareManager.sharedInstance(null).registerFirmwareObserver(this);
        FirmwareManager.sharedInstance(null).checkUpdate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering both observers here pairs with the registration in onResume, so a paused
        // activity gets no dialogs or intent launches from these callbacks.
        ECGManager.sharedInstance().unregisterBLEObserver(this);
        FirmwareManager.sharedInstance(null).unregisterFirmwareObserver(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // User chose not to enable Bluetooth.
        if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            BTNotRequestedYet = false;
            return;
        } else if (requestCode == ExamsFragment.INTENT_SHARE && examsFragment != null && examsFragment.fileToShare != null) {
            for (Uri uri : examsFragment.fileToShare) {
                if (new File(uri.toString()).exists())
                    new File(uri.toString()).delete();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only request code 937 is handled. A denial or an empty result array shows the
            // limited-functionality dialog, and every other code is ignored.
            case 937: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "coarse location permission granted");
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Functionality limited");
                    builder.setMessage("Since location access has not been granted, this app will not be able to discover beacons when in the background.");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        public void onDismiss(DialogInterface dialog) {
                        }

                    });
                    builder.show();
                }
                return;
            }
        }
    }

    // ---  Realm DB
    private void restore(final String uri) {
        //restore will overwrite current data. warn user
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Restore");
        builder.setMessage("Do you want to restore your data?");
        final Context context = this;

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProgressDialog progress = new ProgressDialog(context);
                progress.setMessage("Restoring backup...");
                progress.show();

                // The restore runs synchronously on the UI thread, between showing and dismissing
                // the progress dialog.
                boolean success = RealmManager.restore(Uri.parse(uri), context);

                progress.dismiss();

                String messageString = "An error occurred";
                // The restore URI is cleared only on success. After a failure it stays saved, so
                // the next onResume offers the restore again.
                if (success) {
                    //reset uri
                    PreferencesManager.setRestoreUri(null);
                    messageString = "Your data has been restored. Please, re-open D-Heart.";
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Restore");
                builder.setMessage(messageString);

                // Set the alert dialog yes button click listener
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Closing the result dialog kills the process whatever the outcome, so the
                        // app starts fresh and the restored data is read from scratch.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        Log.d(TAG, "Ciao, vai avanti?");
                    }
                });
                builder.show();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //reset uri
                PreferencesManager.setRestoreUri(null);
            }
        });
        builder.show();
    }

    public void manageBLEController() {
        Realm realm = RealmManager.getRealmUserInstance();
        Class className = PeripheralSearchActivity.class;

        // A stored device with an address opens that device's detail screen; no device, or a
        // device without an address, opens the peripheral search.
        if (RealmManager.loggedUser(realm).getDevice() != null && RealmManager.loggedUser(realm).getDevice().getAddress() != null) {
            className = SensorDetailActivity.class;
        }

        Intent intent = new Intent(this, className);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        realm.close();
    }

    /**
     * Scan, discovery, adapter toggle and disconnect events need no action here; only connection
     * and service binding do.
     */
    @Override
    public void BLEAndroidTurnedOff() {

    }

    @Override
    public void BLEAndroidTurnedOn() {

    }

    @Override
    public void BLEDidFoundPeripheral(BluetoothDevice peripheral) {

    }

    @Override
    public void BLEDidStartScan() {

    }

    @Override
    public void BLEDidStopScan() {

    }

    @Override
    public void BLEperipheralConnected() {
        // Checking firmware on connect matters because updateAvailable shows its dialog only while
        // the peripheral is connected.
        FirmwareManager.sharedInstance(null).checkUpdate();
    }

    @Override
    public void BLEperipheralDisconnected() {

    }

    @Override
    public void BLEServiceBinded() {

        // Repeats onResume's Bluetooth logic once the BLE service is bound, but without the
        // BTNotRequestedYet guard, so it asks again even after a cancel.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        } else {
            if (!ECGManager.sharedInstance().isConnected())
                try {
                    ECGManager.sharedInstance().tryConnectPeripheral(null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
        }

    }

    @Override
    public void onBackPressed() {
        //if pdf export is in progress
        if (mBottomBar.getSelectedItemId() == R.id.tab_exams && MultiplePDFGenerationManager.isGenerating) {
            // While a batch PDF export is running, back only sets the stop flag and stays on the
            // exams tab.
            MultiplePDFGenerationManager.stoppedByUser = true;
        } else if (mBottomBar.getSelectedItemId() == R.id.tab_exams && examsFragment.isMultiSelect) {
            examsFragment.actionMode.finish();
        } else if (mBottomBar.getSelectedItemId() != R.id.tab_ecg) {
            // Any tab other than ECG goes back to the ECG tab instead of exiting. That runs the
            // selection listener, which restores mainFragment.
            mBottomBar.setSelectedItemId(R.id.tab_ecg);
        } else if (!mainFragment.isInButtonsFragment()){
            // On the ECG tab, back first steps out of mainFragment's inner screens. Only on its
            // buttons screen does the activity finish.
            mainFragment.back();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Progress, install, finish, error, cancel and no-update events are not shown on this screen;
     * only the availability notice is.
     */
    @Override
    public void updatePercentage(int percentage) {

    }

    @Override
    public void updateIsLast() {

    }

    @Override
    public void updateNotAvailable() {

    }

    @Override
    public void updateAvailable(String activeVersion) {
        // The notice needs a connected peripheral and no earlier notice since the last resume. A
        // second call within the same resume does nothing.
        if(ECGManager.sharedInstance().isConnected() && !updatePopupShown) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.new_update_settings_msg).setTitle(R.string.firmware_update);
            // Set the alert dialog yes button click listener
            builder.setPositiveButton(android.R.string.ok, null);

            AlertDialog dialog = builder.create();
            dialog.show();
            updatePopupShown = true;
        }
    }

    @Override
    public void updateInstalling() {

    }

    @Override
    public void updateFinish(boolean success) {

    }

    @Override
    public void updateError(int code) {

    }

    @Override
    public void updateCanceled() {

    }
}
