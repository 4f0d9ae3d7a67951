/*
 * Hosts the main screen: a recycler of patient cards, a sensor battery icon, a settings icon and a
 * child container that switches between a button grid and detail screens. Between onResume and
 * onPause it observes battery changes and redraws the icon on the UI thread. Tapping the icon
 * either asks the activity to set up a device or briefly fades in one of three status bubbles
 * chosen from the ECG connection and Bluetooth state. The patient list comes either from the
 * logged-in user alone or from a data realm kept open until onDestroy, and child screens call back
 * through MainButtonsInterface and MainFragmentsInterface to swap the container's content with
 * slide animations.
 */
package com.obvarex.dheart.activities.Navigation.MainFragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Navigation.MainNavigationActivity;
import com.obvarex.dheart.activities.Settings.SettingsActivity;
import com.obvarex.dheart.managers.Battery.BatteryManager;
import com.obvarex.dheart.managers.Battery.BatteryManagerObserver;
import com.obvarex.dheart.managers.ECG.ECGManager;
import com.obvarex.dheart.managers.Network.API.Telecardiology.AquireToken.AquireTokenTaskDelegate;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.managers.Upload.UploadManager;
import com.obvarex.dheart.model.realm.models.Patient;
import com.github.library.bubbleview.BubbleLinearLayout;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MainFragment extends Fragment implements BatteryManagerObserver,
        AquireTokenTaskDelegate,
        MainButtonsFragment.MainButtonsInterface,
        MainFragmentsInterface {

    private RecyclerView mPatientRecycler;
    private ImageView mSensorImageButton;
    private ImageView mSettingsImageButton;
    private BubbleLinearLayout mBubbleContainerNoBT;
    private BubbleLinearLayout mBubbleContainerNoSensor;
    private TextView mDescriptionText;
    private BubbleLinearLayout mBubbleContainerConnected;
    private Button mBubbleButtonNoBT;
    private Button mBubbleButtonNoSensor;

    /**
     * Data realm owned by this fragment; opened lazily by setupRealm(true), closed and nulled by
     * setupRealm(false).
     */
    private Realm realm;

    private List<Patient> patientList;
    private PatientsCardViewAdapter adapter;

    /**
     * Pending fade-out of the bubble shown last; replaced by each openBubble call and cancelled in
     * onDestroy.
     */
    private Timer bubbleTimer;

    /**
     * Child screens are built once per view creation and reused by every replace, each with this
     * fragment as its listener.
     */
    private MainButtonsFragment mainButtonsFragment;
    private MainInboxFragment mainInboxFragment;
    private MainRemindersFragment mainRemindersFragment;
    private MainStatsFragment mainStatsFragment;
    private MainStoreFragment mainStoreFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View layout = inflater.inflate(R.layout.fragment_main, container, false);

        mBubbleContainerNoBT = (BubbleLinearLayout)layout.findViewById(R.id.sensor_status_no_bt_bubble);
        mBubbleContainerNoSensor = (BubbleLinearLayout)layout.findViewById(R.id.sensor_status_info_bubble_no_sensor);
        mBubbleContainerConnected = (BubbleLinearLayout)layout.findViewById(R.id.sensor_status_info_bubble_connected);

        // Giving the bubbles a listener makes them clickable, so taps on a bubble are consumed by
        // it rather than reaching the views beneath.
        View.OnClickListener nothing = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        };

        mBubbleContainerNoBT.setOnClickListener(nothing);
        mBubbleContainerNoSensor.setOnClickListener(nothing);
        mBubbleContainerConnected.setOnClickListener(nothing);

        mBubbleButtonNoBT = (Button)layout.findViewById(R.id.sensor_bubble_button_no_bt);
        mBubbleButtonNoBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enableBT();
            }
        });

        mBubbleButtonNoSensor = (Button)layout.findViewById(R.id.sensor_bubble_button_no_sensor);
        mBubbleButtonNoSensor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Retries the ECG peripheral connection; a RemoteException is only printed.
                    ECGManager.sharedInstance().tryConnectPeripheral(null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

        mDescriptionText = (TextView)layout.findViewById(R.id.sensor_bubble_message_description_connected);

        mPatientRecycler = (RecyclerView)layout.findViewById(R.id.patient_recycler_view);

        //init sensor battery icon
        mSensorImageButton = (ImageView)layout.findViewById(R.id.sensor_battery_icon);
        mSensorImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The battery is re-read before the icon is redrawn so the tap shows the newest
                // level the manager holds.
                BatteryManager.sharedInstance().readBatteryStatusFromSensor();
                updateBatteryImage();

                // A user realm is opened just for this check and closed at the end of the handler;
                // without a device the activity's BLE setup runs instead of a status bubble.
                Realm realm = RealmManager.getRealmUserInstance();
                if (RealmManager.loggedUser(realm).getDevice() == null) {
                    ((MainNavigationActivity)getActivity()).manageBLEController();
                }
                else {
                    openBubble();
                }

                realm.close();
            }
        });

        Animation boxOld = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                android.R.anim.fade_out);

        AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                android.R.anim.fade_in);

        mBubbleContainerNoBT.setAnimation(boxOld);

        mSettingsImageButton = (ImageView)layout.findViewById(R.id.settings_icon);
        mSettingsImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SettingsActivity.class);
                startActivity(intent);

                // Called right after startActivity so the settings screen slides in from the
                // right.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        setupPatientRecycler();

        mainButtonsFragment = new MainButtonsFragment();
        mainButtonsFragment.setListener(this);
        mainRemindersFragment = new MainRemindersFragment();
        mainRemindersFragment.setListener(this);
        mainInboxFragment = new MainInboxFragment();
        mainInboxFragment.setListener(this);
        mainStoreFragment = new MainStoreFragment();
        mainStoreFragment.setListener(this);
        mainStatsFragment = new MainStatsFragment();
        mainStatsFragment.setListener(this);

        // Puts the button grid in the shared container under the tag "buttons", the same tag
        // back() uses.
        getChildFragmentManager().beginTransaction().replace(R.id.main_fragment_container, mainButtonsFragment, "buttons").commit();

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration is paired with the unregister in onPause, so battery callbacks only arrive
        // while the fragment is resumed.
        BatteryManager.sharedInstance().registerBatteryObserver(this);
        // Refreshes at once because the level may have changed while no observer was registered.
        updateBatteryImage();

        try {
            // An IOException from starting uploads is printed and does not stop the resume.
            UploadManager.sharedInstance().startUploads();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Redraws the patient cards in case the underlying list changed while paused.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        BatteryManager.sharedInstance().unregisterBatteryObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This closes the data realm opened by setupPatientRecycler, which patientList may come
        // from, and ends the bubble's fade-out timer.
        setupRealm(false);
        if (bubbleTimer != null) {
            bubbleTimer.cancel();
        }
    }

    /**
     * Opens or closes the data realm and returns whatever is current; opening twice reuses the
     * same instance, closing twice does nothing, and after a close it returns null.
     */
    private Realm setupRealm(boolean open) {
        if (open && realm == null) {
            realm = RealmManager.getRealmDataInstance();
        }

        if (!open && realm != null) {
            realm.close();
            realm = null;
        }

        return realm;
    }

    private void setupPatientRecycler(){
        Realm realmUser  = RealmManager.getRealmUserInstance();
        // For a doctor login the list holds a single Patient built from the logged-in user.
        if (RealmManager.loggedUserIsDoctor()) {
            //User = Patient
            Patient patient = new Patient();
            patient.populateWithUser(RealmManager.loggedUser(realmUser));
            patientList = new ArrayList<Patient>();
            patientList.add(patient);
        }
        else {
            // Otherwise the patients come from the data realm, which is left open so the list
            // stays usable until onDestroy closes it.
            patientList = RealmManager.allPatientsForLoggedUser(setupRealm(true));
        }
        adapter = new PatientsCardViewAdapter(getContext(), patientList);
        mPatientRecycler.setAdapter(adapter);

        // Only the user realm is closed here; the data realm is managed separately through
        // setupRealm.
        realmUser.close();
    }

    @Override
    public void BLEBatteryStatusChanged() {
        Log.d("Sensor battery", "BLEBatteryStatusChanged");
        updateBatteryImage();
    }

    private void updateBatteryImage() {
        // After the fragment is detached there is no activity to post to, so the redraw is
        // skipped.
        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int level = BatteryManager.sharedInstance().getBatteryLevel();
                Log.d("Sensor battery", String.format("Battery level: %d", level));
                try {
                    if (mSensorImageButton != null) {
                        // Negative codes pick status icons: -1 shows the no-device icon and -2 the
                        // no-Bluetooth icon. Other levels fall into quarter buckets, for example
                        // 60 matches 50 to 74 and shows the 75 icon, while 75 and above, or any
                        // other negative value, shows the full icon.
                        if (level == -1) {
                            mSensorImageButton.setImageDrawable(getActivity().getDrawable(R.drawable.ic_no_device_icon));
                        } else if (level == -2) {
                            mSensorImageButton.setImageDrawable(getActivity().getDrawable(R.drawable.ic_no_bt_main_icon));
                        } else if (level >= 0 && level < 25) {
                            mSensorImageButton.setImageDrawable(getActivity().getDrawable(R.drawable.ic_sensor_battery_25));
                        } else if (level >= 25 && level < 50) {
                            mSensorImageButton.setImageDrawable(getActivity().getDrawable(R.drawable.ic_sensor_battery_50));
                        } else if (level >= 50 && level < 75) {
                            mSensorImageButton.setImageDrawable(getActivity().getDrawable(R.drawable.ic_sensor_battery_75));
                        } else {
                            mSensorImageButton.setImageDrawable(getActivity().getDrawable(R.drawable.ic_sensor_battery_100));
                        }
                    }
                } catch (Exception e) { }
            }
        });
    }

    /**
     * Asks the system to turn Bluetooth on with request code 1, and only when the adapter reports
     * it is disabled.
     */
    public void enableBT() {
        BluetoothManager btManager = (BluetoothManager)getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter btAdapter = btManager.getAdapter();
        if (!btAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, 1);
        }
    }

    /**
     * Chooses which bubble to show, fades it in over 300 ms, and schedules its fade-out.
     */
    private void openBubble() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        BubbleLinearLayout bubbleToShow;

        // The checks run in order, so an ECG connection wins even if Bluetooth is off; only when
        // not connected does the Bluetooth state decide between the no-Bluetooth and no-sensor
        // bubbles.
        if (ECGManager.sharedInstance().isConnected()) {
            bubbleToShow = mBubbleContainerConnected;

            int level = BatteryManager.sharedInstance().getBatteryLevel();
            if (level >= 0) {
                // The level fills the format string, then a "%" is appended; a negative level
                // clears the text instead.
                mDescriptionText.setText(String.format(getString(R.string.device_connected_message), level) + "%");
            }
            else {
                mDescriptionText.setText("");
            }
        }
        else if (!btAdapter.isEnabled()) {
            bubbleToShow = mBubbleContainerNoBT;
        }
        else {
            bubbleToShow = mBubbleContainerNoSensor;
        }

        // Final copy so the animation listener and the timer task can refer to the chosen bubble.
        final BubbleLinearLayout mBubbleContainer = bubbleToShow;

        ObjectAnimator oa = ObjectAnimator.ofFloat(bubbleToShow, View.ALPHA, 0f, 1f);
        oa.setDuration(300);
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The bubble becomes visible when the fade-in starts, so it is drawn from alpha 0
                // upward.
                mBubbleContainer.setVisibility(View.VISIBLE);
            }
        });
        oa.start();

        // Cancelling the old timer stops an earlier bubble's fade-out from firing while a newer
        // bubble is showing.
        if (bubbleTimer != null) {
            bubbleTimer.cancel();
        }

        // fade the bubble out again after three seconds
        bubbleTimer = new Timer();
        bubbleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so it needs the activity to post the
                // animation back to the UI thread, and it stops if the fragment is detached.
                if (getActivity() == null)
                    return;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator oa = ObjectAnimator.ofFloat(mBubbleContainer, View.ALPHA, 1f, 0f);
                        oa.setDuration(300);
                        oa.start();
                        oa.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // All three bubbles are hidden at the end, so any other bubble
                                // still showing from an earlier tap disappears too.
                                mBubbleContainer.setVisibility(View.GONE);
                                mBubbleContainerNoBT.setVisibility(View.GONE);
                                mBubbleContainerNoSensor.setVisibility(View.GONE);
                                mBubbleContainerConnected.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            }
        }, 3000);
    }

    @Override
    public void acquireTokenSuccess(JSONObject token) {

    }

    @Override
    public void taskCanceled() {

    }

    @Override
    public void openInbox() {
        // Each open method slides the new screen in from the right, replacing the grid in the same
        // container.
        getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left).replace(R.id.main_fragment_container, mainInboxFragment, "inbox").commit();
    }

    @Override
    public void openReminders() {
        getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left).replace(R.id.main_fragment_container, mainRemindersFragment, "reminders").commit();
    }

    @Override
    public void openStore() {
        getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left).replace(R.id.main_fragment_container, mainStoreFragment, "store").commit();
    }

    @Override
    public void openStats() {
        getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left).replace(R.id.main_fragment_container, mainStatsFragment, "stats").commit();
    }

    @Override
    public void back() {
        // Uses the reverse slide direction and restores the button grid under its "buttons" tag.
        getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right).replace(R.id.main_fragment_container, mainButtonsFragment, "buttons").commit();
    }

    public boolean isInButtonsFragment() {
        // True only while the button grid occupies the container; any detail screen makes it
        // false.
        return getChildFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof MainButtonsFragment;
    }

}
