/*
 * Shows and edits the logged-in user's ECG display preferences: speed, zoom, recording time and
 * autostart. Each value is read from PreferencesManager, keyed by RealmManager.loggedUserEmail(),
 * and shown as a text label. Tapping a label opens a list dialog; the chosen option is written
 * back and then read again to refresh the label. The autostart switch writes its new state on
 * every change. Leaving through the back key or the home button plays a slide-in-left,
 * slide-out-right transition.
 */
package com.obvarex.dheart.activities.Settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.obvarex.dheart.R;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.managers.preferences.PreferencesManager;
import com.obvarex.dheart.utilities.Const;

public class ApplicationSettingsActivity extends AppCompatActivity {

    private TextView mECGSpeedValue;
    private TextView mECGZoomValue;
    private TextView mECGTimeValue;
    private Switch mECGAutostartSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);

        setupView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // overridePendingTransition is called right after finish() so these animations
                // replace the default exit transition.
                this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed() finishes the activity, so this call swaps in the same exit
        // animation as the home button.
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    // --------------------------------------
    // Setup
    // --------------------------------------
    private void setupView() {

        // Change the title in the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(R.string.settings_ecg);

        // ECG Speed
        mECGSpeedValue = (TextView)findViewById(R.id.speed_value);
        // Only SPEED_50 shows the 50 label; any other stored value is shown as speed 25.
        mECGSpeedValue.setText(getString(PreferencesManager.getSpeedOfECG(RealmManager.loggedUserEmail())  == Const.SpeedECG.SPEED_50 ? R.string.speed_50 : R.string.speed_25));
        mECGSpeedValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSpeedPicker();
            }
        });

        // ECG Zoom
        mECGZoomValue = (TextView)findViewById(R.id.zoom_value);
        // A nested choice: NO_ZOOM shows no_zoom, ZOOM_5 shows zoom_5, and any other value shows
        // zoom_20. The preference is read twice to decide this.
        mECGZoomValue.setText(getString(PreferencesManager.getZoomOfECG(RealmManager.loggedUserEmail())  == Const.ZoomECG.NO_ZOOM ? R.string.no_zoom : (PreferencesManager.getZoomOfECG(RealmManager.loggedUserEmail())  == Const.ZoomECG.ZOOM_5 ? R.string.zoom_5 : R.string.zoom_20)));
        mECGZoomValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showZoomPicker();
            }
        });

        // ECG Time
        mECGTimeValue = (TextView)findViewById(R.id.time_value);
        // There is no default branch, so a value outside these five cases leaves the label with
        // whatever text the layout gives it.
        switch (PreferencesManager.getTimeOfECG(RealmManager.loggedUserEmail())) {
            case SEC_12:
                mECGTimeValue.setText(getString(R.string.time_12_sec));
                break;
            case SEC_24:
                mECGTimeValue.setText(getString(R.string.time_24_sec));
                break;
            case SEC_36:
                mECGTimeValue.setText(getString(R.string.time_36_sec));
                break;
            case SEC_48:
                mECGTimeValue.setText(getString(R.string.time_48_sec));
                break;
            case SEC_60:
                mECGTimeValue.setText(getString(R.string.time_60_sec));
                break;
        }
        mECGTimeValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker();
            }
        });

        // ECG Autostart
        mECGAutostartSwitch = (Switch)findViewById(R.id.autostart_switch);
        // The checked state is set before the listener is attached, so loading the saved value
        // does not trigger a write back.
        mECGAutostartSwitch.setChecked(PreferencesManager.getAutostartOfECG(RealmManager.loggedUserEmail()));
        mECGAutostartSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PreferencesManager.setAutostartOfECG(RealmManager.loggedUserEmail(), isChecked);
            }
        });
    }

    // --------------------------------------
    // Alerts
    // --------------------------------------
    private void showSpeedPicker() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.speed_of_ecg));
        // The order of the items fixes the mapping below: which 0 is speed 25, and any other index
        // is speed 50.
        builder.setItems(new String[] { getString(R.string.speed_25), getString(R.string.speed_50) }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferencesManager.setSpeedOfECG(RealmManager.loggedUserEmail(), which == 0 ? Const.SpeedECG.SPEED_25 : Const.SpeedECG.SPEED_50);

                // The label is rebuilt from the stored preference rather than from the tapped
                // item, so it shows what was actually saved.
                mECGSpeedValue.setText(getString(PreferencesManager.getSpeedOfECG(RealmManager.loggedUserEmail())  == Const.SpeedECG.SPEED_50 ? R.string.speed_50 : R.string.speed_25));
            }
        });
        builder.create().show();
    }
    private void showZoomPicker() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.zoom_of_ecg));
        // The item order matches the mapping below: 0 is NO_ZOOM, 1 is ZOOM_5, and any other index
        // is ZOOM_20.
        builder.setItems(new String[] { getString(R.string.no_zoom), getString(R.string.zoom_5), getString(R.string.zoom_20) }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferencesManager.setZoomOfECG(RealmManager.loggedUserEmail(), which == 0 ? Const.ZoomECG.NO_ZOOM : (which == 1 ? Const.ZoomECG.ZOOM_5 : Const.ZoomECG.ZOOM_20));

                String zoomString = null;
                // The default branch covers NO_ZOOM and any other value, showing the no_zoom
                // label.
                switch (PreferencesManager.getZoomOfECG(RealmManager.loggedUserEmail())) {
                    case ZOOM_5:
                        zoomString = getString(R.string.zoom_5);
                        break;
                    case ZOOM_20:
                        zoomString = getString(R.string.zoom_20);
                        break;
                    default:
                        zoomString = getString(R.string.no_zoom);
                        break;
                }
                mECGZoomValue.setText(zoomString);
            }
        });
        builder.create().show();
    }
    private void showTimePicker() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.time_of_ecg));
        builder.setItems(new String[] { getString(R.string.time_12_sec), getString(R.string.time_24_sec), getString(R.string.time_36_sec), getString(R.string.time_48_sec), getString(R.string.time_60_sec) }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // SEC_12 is the starting value, kept if which matches no case. Otherwise the index
                // follows the item order above; for example, which 3 gives SEC_48.
                Const.TimeECG timeECG = Const.TimeECG.SEC_12;
                switch (which) {
                    case 0:
                        timeECG = Const.TimeECG.SEC_12;
                        break;
                    case 1:
                        timeECG = Const.TimeECG.SEC_24;
                        break;
                    case 2:
                        timeECG = Const.TimeECG.SEC_36;
                        break;
                    case 3:
                        timeECG = Const.TimeECG.SEC_48;
                        break;
                    case 4:
                        timeECG = Const.TimeECG.SEC_60;
                        break;
                }
                PreferencesManager.setTimeOfECG(RealmManager.loggedUserEmail(), timeECG);

                String timeString = null;
                // As with zoom, the label comes from the saved value, and any value other than
                // these five falls back to the 12-second text.
                switch (PreferencesManager.getTimeOfECG(RealmManager.loggedUserEmail())) {
                    case SEC_12:
                        timeString = getString(R.string.time_12_sec);
                        break;
                    case SEC_24:
                        timeString = getString(R.string.time_24_sec);
                        break;
                    case SEC_36:
                        timeString = getString(R.string.time_36_sec);
                        break;
                    case SEC_48:
                        timeString = getString(R.string.time_48_sec);
                        break;
                    case SEC_60:
                        timeString = getString(R.string.time_60_sec);
                        break;
                    default:
                        timeString = getString(R.string.time_12_sec);
                        break;
                }
                mECGTimeValue.setText(timeString);
            }
        });
        builder.create().show();
    }
}
