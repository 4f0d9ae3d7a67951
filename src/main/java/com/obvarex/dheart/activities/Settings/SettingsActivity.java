/*
 * Runs the settings screen: it shows the logged-in user's email and the number of reports left,
 * and each button leads to another screen or action through one onClick dispatcher. Sign-out asks
 * for confirmation, logs the user out in RealmManager, disconnects the ECG peripheral and restarts
 * the task at the login screen. The backup button exports a RealmManager backup file and offers it
 * to other apps through a FileProvider URI. Screens opened from here slide in from the right, and
 * leaving slides the other way.
 */
package com.obvarex.dheart.activities.Settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Authentication.AgreementActivity;
import com.obvarex.dheart.activities.Authentication.LoginActivity;
import com.obvarex.dheart.activities.BluetoothLE.PeripheralList.PeripheralSearchActivity;
import com.obvarex.dheart.activities.BluetoothLE.SensorDetailActivity;
import com.obvarex.dheart.activities.Patients.PatientDetailsActivity;
import com.obvarex.dheart.activities.Settings.FAQ.FAQActivity;
import com.obvarex.dheart.application.DHeartApplication;
import com.obvarex.dheart.managers.ECG.ECGManager;
import com.obvarex.dheart.managers.Network.API.NetworkManager;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.utilities.Const;
import com.google.common.base.Strings;

import io.realm.Realm;

import java.io.File;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    private Button editButton;
    private Button signOutButton;
    private TextView emailTitleTextview;
    private TextView emailValueTextview;
    private LinearLayout accountButtonsContainer;
    private Button appButton;
    private Button deviceButton;
    private Button backupButton;
    private Button faqButton;
    private Button termsButton;
    private LinearLayout bottomContainer;
    private Button orderButton;
    private TextView reportsLeftLabel;
    private Button moreReportsButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this screen with the application as the one currently in front.
        DHeartApplication.setCurrentForegroundActivity(this);

        setContentView(R.layout.activity_settings);

        findViews();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(
                    getString(R.string.action_settings)
            );
        }

        // The email is set once at creation, while the reports count is read again in onPostResume
        // each time the screen comes back to the front.
        emailValueTextview.setText(RealmManager.loggedUserEmail());

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPostResume() {

        super.onPostResume();

        // A user Realm is opened just for this read and closed at the end; the logged-in user
        // object is only used while it is open.
        Realm realm;
        realm = RealmManager.getRealmUserInstance();
        // The count shown is free plus paid exams left, so 2 free and 3 paid give 5, formatted
        // into reports_left_string.
        reportsLeftLabel.setText(String.format(getString(R.string.reports_left_string),(RealmManager.loggedUser(realm).getFreeExamLeft() + RealmManager.loggedUser(realm).getPaidExamLeft())));
        realm.close();
    }

    //region Find Views and Listeners

    private void findViews() {
        // Every button sends its clicks to this activity's onClick, which tells them apart by
        // comparing the view reference.
        emailTitleTextview = (TextView) findViewById(R.id.email_title_textview);
        emailValueTextview = (TextView) findViewById(R.id.email_value_textview);
        accountButtonsContainer = (LinearLayout) findViewById(R.id.account_buttons_container);
        editButton = (Button) findViewById(R.id.edit_button);
        signOutButton = (Button) findViewById(R.id.sign_out_button);
        appButton = (Button) findViewById(R.id.settings_app);
        deviceButton = (Button) findViewById(R.id.settings_device);
        backupButton = (Button) findViewById(R.id.settings_backup);
        faqButton = (Button) findViewById(R.id.settings_faq);
        termsButton = (Button) findViewById(R.id.settings_terms);
        bottomContainer = (LinearLayout) findViewById(R.id.bottom_container);
        orderButton = (Button) findViewById(R.id.order_button);
        reportsLeftLabel = (TextView) findViewById(R.id.reports_left_label);
        moreReportsButton = (Button) findViewById(R.id.more_reports_button);

        editButton.setOnClickListener(this);
        signOutButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        moreReportsButton.setOnClickListener(this);
        appButton.setOnClickListener(this);
        deviceButton.setOnClickListener(this);
        backupButton.setOnClickListener(this);
        faqButton.setOnClickListener(this);
        termsButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == editButton) {
            Intent intent = new Intent(this, PatientDetailsActivity.class);
            intent.putExtra("userUUID", RealmManager.loggedUserUuid());
            // The patient id is added only when the self patient id is non-empty; the details
            // screen always gets the user id and the missing-data controller type.
            if (!Strings.isNullOrEmpty(RealmManager.getSelfPatientUuid())) {
                intent.putExtra("patientUUID", RealmManager.getSelfPatientUuid());
            }

            intent.putExtra("controllerType", Const.PatientDetailsControllerType.TYPE_MISSING_DATA_PATIENT.value);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        } else if (view == signOutButton) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.logout_popup_msg)
                    .setTitle(R.string.logout_popup_title);
            // Add the buttons
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Logout happens first; a RemoteException from the disconnect is printed and
                    // ignored, so the move to the login screen still happens.
                    RealmManager.logoutUser(true);

                    try {
                        ECGManager.sharedInstance().disconnectPeripheral();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    Intent i = new Intent(SettingsActivity.this, LoginActivity.class);
                    // CLEAR_TASK with NEW_TASK empties the back stack, so back from the login
                    // screen cannot return to this or any earlier screen.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            });

            // A null listener means the negative button just closes the dialog and leaves the user
            // logged in.
            builder.setNegativeButton(android.R.string.no, null);

            // Create the AlertDialog
            AlertDialog dialog = builder.create();
            dialog.show();

        } else if (view == orderButton || view == moreReportsButton) {
            Uri link;
            // Order opens the credits purchase link and more reports opens NetworkManager's other
            // e-commerce link, each handed to whatever app handles ACTION_VIEW for it.
            if (view == orderButton) {
                link = NetworkManager.getEcommerceCreditsUri();
            } else {
                link = NetworkManager.getEcommerceDHeartUri();
            }

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, link);
            startActivity(browserIntent);
        } else if (view == backupButton) {
            shareBackup();
        } else if (view == deviceButton) {
            openDeviceSetting();
            // The slide is applied after openDeviceSetting has started either of its two screens,
            // so both get the same transition.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (view == faqButton) {
            startActivity(new Intent(this, FAQActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (view == termsButton) {
            // Open terms
            Intent intent = new Intent(this, AgreementActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (view == appButton) {
            startActivity(new Intent(this, ApplicationSettingsActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    //endregion
    /**
     * Open device setting section
     */
    private void openDeviceSetting() {
        Realm realm = RealmManager.getRealmUserInstance();
        // A logged-in user with a stored device goes to the sensor detail screen; one without goes
        // to the peripheral search screen.
        if (RealmManager.loggedUser(realm).getDevice() != null) {
            Intent intent = new Intent(this, SensorDetailActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, PeripheralSearchActivity.class);
            startActivity(intent);
        }
        realm.close();
    }

    /**
     * Create a backup file
     * and share it via other apps
     */
    private void shareBackup() {
        // The backup file is turned into a content URI under the authority named by the
        // dheart_file_provider string, because other apps cannot be given a plain file path.
        File backup = RealmManager.backup();
        Uri backupUri = FileProvider.getUriForFile(this, getString(R.string.dheart_file_provider), backup);

        // The read grant on the chooser intent lets the app picked in the chooser open the content
        // URI; without it that app would be denied access.
        Intent backupIntent = ShareCompat.IntentBuilder.from(this)
            .setType(getString(R.string.binary_type))
            .setStream(backupUri)
            .setChooserTitle(getString(R.string.share_backup))
            .createChooserIntent()
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(backupIntent);
    }

    //region Menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow in the action bar finishes this screen with the same backward slide as the
        // back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The transition is set after super.onBackPressed so the backward slide replaces the
        // default exit animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    //endregion


}
