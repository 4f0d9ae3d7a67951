/*
 * Shows one of three agreement screens (registration, positioning or patient), chosen by an int
 * extra, and checks that the required boxes are ticked when the confirm button is tapped. The
 * title, body text and up to five checkboxes are filled from string resources. A first-time
 * registration passes all five box states as extras to RegisterUserActivity. Registration in edit
 * mode and the positioning screen instead upload agreement JSON through UserUploadTask, and the
 * delegate callback stores the same JSON locally through RealmManager. After that the screen
 * closes or moves on to electrode positioning. The patient screen only returns RESULT_OK to its
 * caller.
 */
package com.obvarex.dheart.activities.Authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.ECG.Positioning.PositioningElectrodesActivity;
import com.obvarex.dheart.activities.ECG.Positioning.PositioningTutorialActivity;
import com.obvarex.dheart.managers.Network.API.UploadUser.UserUploadTask;
import com.obvarex.dheart.managers.Network.API.UploadUser.UserUploadTaskDelegate;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.managers.preferences.PreferencesManager;
import com.obvarex.dheart.model.realm.models.User;

import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the UserUploadTask delegate, so upload results come back through
 * proceedAfterUserUploadTask or taskCanceled.
 */
public class TermsConditionActivity extends AppCompatActivity implements UserUploadTaskDelegate {

    /**
     * Values for the TERMS_TYPE extra; each one picks the string resources in setupPage, the
     * required boxes in confirm and the JSON fields in jsonWithDataAndAgreements.
     */
    public static final int TERMS_TYPE_REGISTRATION = 0;
    public static final int TERMS_TYPE_POSITIONING = 1;
    public static final int TERMS_TYPE_PATIENT = 2;

    public static final String TERMS_TYPE = "terms_type";
    /**
     * This default is overwritten in onCreate, where a missing extra yields -1.
     */
    private int type = TERMS_TYPE_REGISTRATION;

    public static final String TERMS_EDIT = "terms_edit";
    /**
     * When true, setupPage prefills the boxes from the stored user and locks the required ones,
     * and a successful upload simply closes the screen.
     */
    private boolean edit = false;

    /**
     * Held only while setupPage runs; setupUserRealm opens it at the start and closes and clears
     * it at the end.
     */
    private Realm realm;

    private TextView titleText;
    private TextView textText;

    private CheckBox check0Check;
    private CheckBox check1Check;
    private CheckBox check2Check;
    private CheckBox check3Check;
    private CheckBox check4Check;

    private Button confirmButton;

    private SVProgressHUD progressHUD;

    /**
     * Bundle keys that openRegisterUser uses to pass the checkbox states, in order check0 through
     * check4.
     */
    public static final String TERMS_REGISTRATION_READ = "TERMS_REGISTRATION_READ";
    public static final String TERMS_REGISTRATION_MARKETING = "TERMS_REGISTRATION_MARKETING";
    public static final String TERMS_REGISTRATION_THIRDS = "TERMS_REGISTRATION_THIRDS";
    public static final String TERMS_REGISTRATION_TELEMEDICO_READ = "TERMS_REGISTRATION_TELEMEDICO_READ";
    public static final String TERMS_REGISTRATION_TELEMEDICO_THIRDS = "TERMS_REGISTRATION_TELEMEDICO_THIRDS";

    public static final String TERMS_POSITIONING_READ = "TERMS_POSITIONING_READ";
    public static final String TERMS_POSITIONING_ALLOW_USE = "TERMS_POSITIONING_ALLOW_USE";

    public static final int TERMS_REQUEST_CODE = 9627;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_condition);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // -1 is outside the three defined types, so it marks a missing extra.
        type = getIntent().getIntExtra(TERMS_TYPE, -1);
        edit = getIntent().getBooleanExtra(TERMS_EDIT, false);

        if (type < 0) {
            Log.e("TermsConditionActivity", "Missing TERMS_TYPE field");
            this.finish();
        }

        titleText = (TextView)findViewById(R.id.terms_title);
        textText = (TextView)findViewById(R.id.terms_text);
        check0Check = (CheckBox)findViewById(R.id.terms_check_0);
        check1Check = (CheckBox)findViewById(R.id.terms_check_1);
        check2Check = (CheckBox)findViewById(R.id.terms_check_2);
        check3Check = (CheckBox)findViewById(R.id.terms_check_3);
        check4Check = (CheckBox)findViewById(R.id.terms_check_4);
        confirmButton = (Button)findViewById(R.id.terms_confirm);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        // LinkMovementMethod lets links in a checkbox's text be tapped instead of only toggling
        // the box.
        check0Check.setMovementMethod(LinkMovementMethod.getInstance());
        check1Check.setMovementMethod(LinkMovementMethod.getInstance());
        check2Check.setMovementMethod(LinkMovementMethod.getInstance());
        check3Check.setMovementMethod(LinkMovementMethod.getInstance());
        check4Check.setMovementMethod(LinkMovementMethod.getInstance());

        // Must run after the views are bound, because it writes text, checked state and visibility
        // into them.
        setupPage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // These slide animations reverse the direction used when moving forward to the
                // next screen.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void confirm() {

        // Errors from an earlier attempt are cleared first, so only boxes that are still unchecked
        // show a message.
        check0Check.setError(null);
        check1Check.setError(null);
        check2Check.setError(null);
        check3Check.setError(null);
        check4Check.setError(null);

        switch (type) {

            // Registration requires boxes 0, 3 and 4, and boxes 1 and 2 are optional; for example,
            // leaving 3 and 4 unticked marks both with an error and nothing proceeds.
            case TERMS_TYPE_REGISTRATION:

                if(!check0Check.isChecked()) {
                    check0Check.setError(getString(R.string.terms_check_error));
                }
                if(!check3Check.isChecked()) {
                    check3Check.setError(getString(R.string.terms_check_error));
                }
                if(!check4Check.isChecked()) {
                    check4Check.setError(getString(R.string.terms_check_error));
                }

                if(check0Check.isChecked() &&
                        check3Check.isChecked() &&
                        check4Check.isChecked()) {

                    if (edit) {
                        showProgress(true);
                        String email = RealmManager.loggedUserEmail();
                        String idToken = PreferencesManager.getIDTokenForEmail(email);
                        // The user object is sent empty, so the upload carries only the agreements
                        // in the third argument.
                        JSONObject jsonUser = new JSONObject();

                        // The task reports back through proceedAfterUserUploadTask or
                        // taskCanceled, and both dismiss the progress HUD.
                        new UserUploadTask(this).execute(idToken, jsonUser.toString(), jsonWithDataAndAgreements().toString());
                    }
                    else {
                        this.openRegisterUser();
                    }
                }
                break;

            // Positioning requires only box 0; box 1 is optional and is still sent in the JSON.
            case TERMS_TYPE_POSITIONING:

                if (!check0Check.isChecked()) {
                    check0Check.setError(getString(R.string.terms_check_error));
                }
                else {
                    showProgress(true);
                    String email = RealmManager.loggedUserEmail();
                    String idToken = PreferencesManager.getIDTokenForEmail(email);
                    JSONObject jsonUser = new JSONObject();

                    new UserUploadTask(this).execute(idToken, jsonUser.toString(), jsonWithDataAndAgreements().toString());
                }

                break;

            // The patient screen requires all five boxes and hands the result back to the caller
            // through setResult rather than uploading anything.
            case TERMS_TYPE_PATIENT:

                if(!check0Check.isChecked()) {
                    check0Check.setError(getString(R.string.terms_check_error));
                }
                if(!check1Check.isChecked()) {
                    check1Check.setError(getString(R.string.terms_check_error));
                }
                if(!check2Check.isChecked()) {
                    check2Check.setError(getString(R.string.terms_check_error));
                }
                if(!check3Check.isChecked()) {
                    check3Check.setError(getString(R.string.terms_check_error));
                }
                if(!check4Check.isChecked()) {
                    check4Check.setError(getString(R.string.terms_check_error));
                }

                if(check0Check.isChecked() &&
                        check1Check.isChecked() &&
                        check2Check.isChecked() &&
                        check3Check.isChecked() &&
                        check4Check.isChecked()) {

                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
                break;

        }
    }

    /**
     * Passes all five states, including the optional ones, to the registration screen; finish
     * keeps the terms screen out of the back stack.
     */
    private void openRegisterUser() {
        Intent intent = new Intent(this, RegisterUserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(TERMS_REGISTRATION_READ, check0Check.isChecked());
        bundle.putBoolean(TERMS_REGISTRATION_MARKETING, check1Check.isChecked());
        bundle.putBoolean(TERMS_REGISTRATION_THIRDS, check2Check.isChecked());
        bundle.putBoolean(TERMS_REGISTRATION_TELEMEDICO_READ, check3Check.isChecked());
        bundle.putBoolean(TERMS_REGISTRATION_TELEMEDICO_THIRDS, check4Check.isChecked());
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void setupPage() {

        String titleString = null;
        String textString = null;
        String check0String = null;
        String check1String = null;
        String check2String = null;
        String check3String = null;
        String check4String = null;

        // The Realm opened here is closed by setupUserRealm(false) at the end, so the user object
        // is read only within this method.
        Realm realm = setupUserRealm(true);
        User user = RealmManager.loggedUser(realm);

        // All boxes are enabled first, because the edit branches below disable only the locked
        // ones.
        check0Check.setEnabled(true);
        check1Check.setEnabled(true);
        check2Check.setEnabled(true);
        check3Check.setEnabled(true);
        check4Check.setEnabled(true);

        switch (type) {
            case TERMS_TYPE_REGISTRATION:

                titleString =   getString(R.string.terms_title_registration);
                textString =    getString(R.string.terms_text_registration);
                check0String =  getString(R.string.terms_check0_registration);
                check1String =  getString(R.string.terms_check1_registration);
                check2String =  getString(R.string.terms_check2_registration);
                check3String =  getString(R.string.terms_check3_registration);
                check4String =  getString(R.string.terms_check4_registration);

                // In edit mode the stored agreements prefill the boxes, and a null Boolean counts
                // as unticked. Required boxes 0, 3 and 4 are disabled so they cannot be unticked
                // here, while optional boxes 1 and 2 stay editable.
                if (this.edit && user != null) {
                    check0Check.setChecked(user.getAgreementsRead() !=null &&
                            user.getAgreementsRead() ? true : false);

                    check1Check.setChecked(user.getAgreementsMarketing() != null &&
                            user.getAgreementsMarketing() ? true : false);

                    check2Check.setChecked(user.getAgreementsThirds() != null &&
                            user.getAgreementsThirds() ? true : false);

                    check3Check.setChecked(user.getAgreementsTelemedicoRead() != null &&
                            user.getAgreementsTelemedicoRead() ? true : false);

                    check4Check.setChecked(user.getAgreementsTelemedicoThirds() != null &&
                            user.getAgreementsTelemedicoThirds() ? true : false);

                    check0Check.setEnabled(false);
                    check3Check.setEnabled(false);
                    check4Check.setEnabled(false);
                }

                break;
            case TERMS_TYPE_POSITIONING:

                // Only two checkbox strings are set here, so boxes 2 to 4 keep null text and are
                // hidden below.
                titleString =   getString(R.string.terms_title_positioning);
                textString =    getString(R.string.terms_text_positioning);
                check0String =  getString(R.string.terms_check0_positioning);
                check1String =  getString(R.string.terms_check1_positioning);

                // Box 0 (read) is locked in edit mode and box 1 (allow use) stays editable, which
                // matches jsonWithDataAndAgreements leaving the read flag out when editing.
                if (this.edit && user != null) {
                    check0Check.setChecked(user.getAgreementsPositioningRead() != null &&
                            user.getAgreementsPositioningRead() ? true : false);
                    check1Check.setChecked(user.getAgreementsPositioningAllowUse() != null &&
                            user.getAgreementsPositioningAllowUse() ? true : false);
                    check0Check.setEnabled(false);
                }

                break;
            // The patient screen has no prefill and no locked boxes.
            case TERMS_TYPE_PATIENT:

                titleString =   getString(R.string.terms_title_patient);
                textString =    getString(R.string.terms_text_patient);
                check0String =  getString(R.string.terms_check0_patient);
                check1String =  getString(R.string.terms_check1_patient);
                check2String =  getString(R.string.terms_check2_patient);
                check3String =  getString(R.string.terms_check3_patient);
                check4String =  getString(R.string.terms_check4_patient);

                break;
        }

        titleText.setText(titleString);
        textText.setText(textString);
        check0Check.setText(check0String);
        check1Check.setText(check1String);
        check2Check.setText(check2String);
        check3Check.setText(check3String);
        check4Check.setText(check4String);

        // A box with null or empty text is hidden, so the positioning screen shows only boxes 0
        // and 1.
        if (check0String == null || check0String.isEmpty()) {
            check0Check.setVisibility(View.GONE);
        }
        if (check1String == null || check1String.isEmpty()) {
            check1Check.setVisibility(View.GONE);
        }
        if (check2String == null || check2String.isEmpty()) {
            check2Check.setVisibility(View.GONE);
        }
        if (check3String == null || check3String.isEmpty()) {
            check3Check.setVisibility(View.GONE);
        }
        if (check4String == null || check4String.isEmpty()) {
            check4Check.setVisibility(View.GONE);
        }

        setupUserRealm(false);
    }

    //SETUP REALM
    private Realm setupUserRealm(boolean setup) {

        // Passing true opens the Realm once and reuses it if it is already open; passing false
        // closes it and sets it to null. The return value is the current instance, which is null
        // after a close.
        if (setup && realm == null) {
            realm = RealmManager.getRealmUserInstance();
        }
        if (!setup && realm != null) {
            realm.close();
            realm = null;
        }

        return realm;
    }

    //PROGRESS
    public void showProgress(final boolean show) {
        // The work is posted to the UI thread whatever thread calls this, and the HUD is created
        // lazily on first use.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressHUD == null) {
                    progressHUD = new SVProgressHUD(TermsConditionActivity.this);
                }

                if (show) {
                    progressHUD.showWithStatus(getString(R.string.loading));
                } else {
                    progressHUD.dismiss();
                }
            }
        });
    }

    /**
     * Builds the agreement fields from the current checkbox states. Registration sends boxes 1, 2
     * and 4. Positioning sends allow-use, plus the read flag only outside edit mode. The patient
     * type yields an empty object. The method is called once for the upload and again in the
     * callback, and both calls read the same boxes.
     */
    private JSONObject jsonWithDataAndAgreements() {

        JSONObject json = new JSONObject();

        try {
            if (type == TERMS_TYPE_REGISTRATION) {
                json.put(RealmManager.USER_AGREEMENTS_MARKETING, check1Check.isChecked());
                json.put(RealmManager.USER_AGREEMENTS_THIRDS, check2Check.isChecked());
                json.put(RealmManager.USER_AGREEMENTS_TELEMEDICO_THIRDS, check4Check.isChecked());
            } else if (type == TERMS_TYPE_POSITIONING) {
                if (!edit) {
                    json.put(RealmManager.USER_AGREEMENTS_POSITIONING_READ, check0Check.isChecked());
                }
                json.put(RealmManager.USER_AGREEMENTS_POSITIONING_ALLOW_USE, check1Check.isChecked());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override public void proceedAfterUserUploadTask(JSONObject jsonUser) {

        showProgress(false);

        try {
            // The same agreement JSON is written to the local user through createUserWithData,
            // with the other two arguments null.
            RealmManager.createUserWithData(null, jsonWithDataAndAgreements(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Edit mode returns to the previous screen. Otherwise the flow continues to positioning:
        // the tutorial if it has not been done for this email, or straight to electrode placement
        // if it has.
        if (edit) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        else {
            Intent intent;

            String email = RealmManager.loggedUserEmail();
            boolean tutorialDone = PreferencesManager.getTutorialDoneForEmail(email);

            intent = new Intent(this, tutorialDone ? PositioningElectrodesActivity.class : PositioningTutorialActivity.class);

            intent.putExtra("camera", RealmManager.loggedUserIsDoctor() ? 99 : 98);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }

    @Override
    public void taskCanceled() {
        showProgress(false);
    }
}
