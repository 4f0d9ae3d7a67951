/*
 * Shows a patient form in one of several modes, chosen by the int intent extra "controllerType":
 * creating a new patient after terms are accepted, editing a stored patient, or completing the
 * logged-in user's own profile in a two-page flow. onCreate binds the views and loads
 * currentPatient. setupViewWithType then wires the complete button for the mode, and
 * populateFields copies stored values into the form. The date, country and level pickers keep
 * their choices in pickedBirthday, selectedCountryCode and the picked* indices, and
 * jsonWithFieldsData reads these together with the text fields. A save either writes to Realm
 * through RealmManager or starts a UserUploadTask, whose delegate callbacks update local data and
 * close the screen.
 */
package com.obvarex.dheart.activities.Patients;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Authentication.TermsConditionActivity;
import com.obvarex.dheart.activities.Navigation.MainNavigationActivity;
import com.obvarex.dheart.activities.Patients.CardiacDiseasesPicker.CardiacDiseasesPickerActivity;
import com.obvarex.dheart.application.DHeartApplication;
import com.obvarex.dheart.managers.File.FileManager;
import com.obvarex.dheart.managers.Network.API.UploadUser.UserUploadTask;
import com.obvarex.dheart.managers.Network.API.UploadUser.UserUploadTaskDelegate;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.managers.preferences.PreferencesManager;
import com.obvarex.dheart.model.realm.models.Patient;
import com.obvarex.dheart.model.realm.models.User;
import com.obvarex.dheart.utilities.Const;
import com.google.common.base.Strings;
import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.OnCountryPickerListener;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own callback for two things: the upload task (taskCanceled,
 * proceedAfterUserUploadTask) and the spinner date dialog (onDateSet).
 */
public class PatientDetailsActivity extends AppCompatActivity implements UserUploadTaskDelegate, DatePickerDialog.OnDateSetListener {

    public static final String PATIENT_UUID = "PATIENT_UUID";
    /**
     * Extra key that hands the current selection to CardiacDiseasesPickerActivity so the picker
     * can open with it.
     */
    public static final String ALREADY_SELECTED_DISEASES = "ALREADY_SELECTED_DISEASES";

    /**
     * Holds the running upload. attemptCompleteAccount checks it before starting another, and
     * taskCanceled resets it.
     */
    public  UserUploadTask mUploadTask = null;

    /**
     * Selects which title, option list, text field and picked* index pickLevel works on.
     */
    public enum PickerType {SMOKE, SPORT, BLOOD_PRESSURE, DIABETE, BLOOD_LIPIDS, INFRACTIONS};

    private EditText mHeight;
    private EditText mWeight;


    private EditText mCardiacDisease;




    private EditText mBirthDay;
    /**
     * Birthday in seconds since the epoch: onDateSet divides milliseconds by 1000 and pickDate
     * multiplies back. 0 means no date has been chosen, and both isFormComplete and
     * jsonWithFieldsData rely on that.
     */
    private long pickedBirthday;

    private EditText mAddress;
    private EditText mZipCode;
    private EditText mCity;
    private EditText mPhone;
    private EditText mCountry;
    private EditText mProfession;
    private RadioGroup mGenderRadio;
    private RadioButton mGenderMale;
    private RadioButton mGenderFemale;

    /**
     * Country code chosen in pickCountry or loaded in populateFields. jsonWithFieldsData sends
     * this code, not the display name shown in mCountry.
     */
    private String selectedCountryCode;

    private EditText mSecondEmail;

    private Button mCompleteButton;

    /**
     * Page containers that setupSecondPageData and returnToFirstPageData slide in and out in the
     * two-page self-completion flow.
     */
    private LinearLayout mFirstPageScrollView;
    private LinearLayout mSecondPageScrollView;

    private LinearLayout mFirstPartContainer;
    private LinearLayout mSecondPartContainer;

    /**
     * 0 while the first page shows and 1 on the second. onBackPressed reads it to decide whether
     * back returns to page one.
     */
    private int currentPage = 0;

    private EditText mFirstName;
    private RelativeLayout mCompleteSelfAccountContainer;

    private EditText mLastName;
    private TextInputLayout mFirstNameInputLayout;
    private TextInputLayout mLastNameInputLayout;

    private TextView mNameFirstLineLabel;
    private TextView mNameSecondLineLabel;

    private ImageView mRoundedImage;
    /**
     * Request code for the image document picker. It is kept distinct from 18, the cardiac picker
     * code, and from TermsConditionActivity.TERMS_REQUEST_CODE, because onActivityResult branches
     * on it.
     */
    private static final int REQUEST_CODE_IMAGE = 666;
    /**
     * Image chosen before any patient exists. createPatientOnRealm stores it once a UUID is
     * available.
     */
    private Bitmap mPickedAvatar;

    private View mFormView;
    private View mProgressView;
    /**
     * Loading indicator that showProgress shows and hides.
     */
    private SVProgressHUD mProgressHUD;

    /**
     * Data realm owned by this activity. setupRealm opens it and onDestroy closes it. A patient
     * loaded through it is a managed Realm object, so it stays open for the activity's lifetime.
     */
    private Realm realm;

    /**
     * Stays null for TYPE_NEW until createPatientOnRealm runs. Otherwise it is either a patient
     * from the data realm or a Patient built from the logged-in user.
     */
    private Patient currentPatient;
    private Const.PatientDetailsControllerType type;

    private TextView mFirstNameLabel;
    private TextView mLastNameLabel;
    private RelativeLayout mCompleteNameContainer;

    /**
     * When true, a newly created patient's UUID is returned to the caller as the activity result.
     */
    private boolean pickPatientMode;

    /**
     * Set only by user-driven changes: the text watchers, the gender radios, the picker taps and
     * onDateSet. onBackPressed uses it to ask before discarding edits.
     */
    private boolean mFieldsModified = false;


    /**
     * Indices into R.array.cardiac_diseases_string. The picker result or the stored patient list
     * replaces the whole list.
     */
    private ArrayList<Integer> mSelectedCardiacDiseases = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the application as the current foreground activity.
        DHeartApplication.setCurrentForegroundActivity(this);

        // The int extra is used as an index into the enum's declaration order. A missing extra
        // falls back to NOT_SELECTED.value, and an index outside the array throws.
        int typeValue = getIntent().getIntExtra("controllerType", Const.PatientDetailsControllerType.NOT_SELECTED.value);
        type = Const.PatientDetailsControllerType.values()[typeValue];

        mProgressHUD = new SVProgressHUD(this);

        // Both layouts must provide every view bound below. The code dereferences them without
        // null checks, apart from mCompleteSelfAccountContainer.
        if (type == Const.PatientDetailsControllerType.TYPE_COMPLETE_SELF) {
            setContentView(R.layout.activity_complete_account);
        } else {
            setContentView(R.layout.activity_patient_details);
        }

        // Must run before populateFields and pickLevel, since both index into the option lists it
        // builds.
        generatePickerOptions();

        mCompleteSelfAccountContainer = findViewById(R.id.complete_self_account_container);
        mProgressHUD = new SVProgressHUD(this);
        mFirstPartContainer = findViewById(R.id.personal_data_container);
        mSecondPartContainer = findViewById(R.id.health_data_container);

        mFirstNameInputLayout = findViewById(R.id.patient_detail_firstname_edit_container);
        mLastNameInputLayout = findViewById(R.id.patient_detail_lastname_edit_container);

        mNameFirstLineLabel = findViewById(R.id.complete_name_textview);
        mNameSecondLineLabel = findViewById(R.id.complete_name_subtitle);

        mFirstNameLabel = findViewById(R.id.patient_detail_firstname_label);
        mLastNameLabel = findViewById(R.id.patient_detail_lastname_label);
        mCompleteNameContainer = findViewById(R.id.patient_detail_complete_name_container);
        mFirstName = findViewById(R.id.patient_detail_firstname_field);
        mLastName = findViewById(R.id.patient_detail_lastname_field);
        mRoundedImage = findViewById(R.id.patient_detail_image);
        mRoundedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_OPEN_DOCUMENT restricted to openable images. The chosen URI comes back in
                // onActivityResult under REQUEST_CODE_IMAGE.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_IMAGE);
            }
        });

        mBirthDay = findViewById(R.id.birthday_field);
        // Not focusable, so a tap does not bring up the keyboard. The click listeners set in
        // setupViewWithType open the date picker instead, and the same applies to mCountry and
        // each level field below.
        mBirthDay.setFocusable(false);
        mAddress = findViewById(R.id.address_field);
        mZipCode = findViewById(R.id.zipcode_field);
        mCity = findViewById(R.id.city_field);
        mPhone = findViewById(R.id.phone_field);
        mCountry = findViewById(R.id.country_field);
        mCountry.setFocusable(false);
        mProfession = findViewById(R.id.profession_field);
        mGenderRadio = findViewById(R.id.gender_radio);
        mGenderMale = findViewById(R.id.male_radio);
        mGenderFemale = findViewById(R.id.female_radio);
        mSecondEmail = findViewById(R.id.second_email_field);
        mWeight = findViewById(R.id.weight_level);
        mHeight = findViewById(R.id.height_level);

        mSmokeLevel = findViewById(R.id.smoke_level);
        mSmokeLevel.setFocusable(false);
        // Every level field starts with the text of option 0, which matches the picked* defaults
        // of 0.
        mSmokeLevel.setText(getString(R.string.smoke_level_picker_0));
        mSportLevel = findViewById(R.id.sport_level);
        mSportLevel.setFocusable(false);
        mSportLevel.setText(getString(R.string.sport_level_picker_0));
        mBloodPressure = findViewById(R.id.blood_pressure);
        mBloodPressure.setFocusable(false);
        mBloodPressure.setText(getString(R.string.pressure_level_picker_0));
        mDiabete = findViewById(R.id.diabete_level);
        mDiabete.setFocusable(false);
        mDiabete.setText(getString(R.string.diabete_level_picker_0));
        mBloodLipids = findViewById(R.id.blood_lipids);
        mBloodLipids.setFocusable(false);
        mBloodLipids.setText(getString(R.string.lipids_level_picker_0));
        mInfractions = findViewById(R.id.infractions);
        mInfractions.setFocusable(false);
        mInfractions.setText(getString(R.string.infraction_level_picker_0));
        mMedications = findViewById(R.id.medications);
        mCardiacDisease = findViewById(R.id.cardiac_disease);
        mCardiacDisease.setFocusable(false);
        mCardiacDisease.setText(getString(R.string.no_disease_selected));

        mProgressView = findViewById(R.id.create_progress);
        mFormView = findViewById(R.id.complete_form);
        mCompleteButton = findViewById(R.id.patient_detail_complete_button);

        mFirstPageScrollView = findViewById(R.id.complete_form_part_1);
        mSecondPageScrollView = findViewById(R.id.complete_form_part_2);

        // Every mode except NOT_SELECTED and TYPE_NEW edits an existing patient. It is found
        // either by the "patientUUID" extra in the data realm or, with "userUUID", built from the
        // logged-in user.
        if (type != Const.PatientDetailsControllerType.NOT_SELECTED && type != Const.PatientDetailsControllerType.TYPE_NEW) {

            String patientUuid = getIntent().getStringExtra("patientUUID");
            String userUuid = getIntent().getStringExtra("userUUID");

            if (patientUuid != null) {
                // setupRealm(true) opens the activity-owned realm, which stays open so the
                // returned patient remains usable.
                currentPatient = RealmManager.getPatientWithUUID(setupRealm(true), patientUuid);
            }  else if (userUuid != null){
                // A short-lived user realm, separate from the field. The patient is built from the
                // user before this realm is closed.
                Realm realm = RealmManager.getRealmUserInstance();
                User user = RealmManager.loggedUser(realm);
                currentPatient = new Patient().populateWithUser(user);
                realm.close();

                // When a doctor views their own data outside the self-completion flow, the health
                // section is hidden.
                if (type != Const.PatientDetailsControllerType.TYPE_COMPLETE_SELF && (RealmManager.loggedUserIsDoctor() == true))
                    mSecondPartContainer.setVisibility(View.GONE);

            } else {
                // Without either identifier there is no patient to show. Returning here keeps the
                // setup below from running on a null currentPatient.
                finish();
                return;
            }

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(R.string.patient_details);
            }
        } else if (type == Const.PatientDetailsControllerType.NOT_SELECTED){
            Toast.makeText(this, getString(R.string.patient_not_available), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Runs after currentPatient is loaded, because every mode except TYPE_NEW reads the
        // patient's names there.
        setupViewWithType(type);

        // populateFields attaches the change watchers at its end. A new patient has nothing to
        // load, so they are attached directly, and filling the form programmatically never sets
        // mFieldsModified.
        if (type != Const.PatientDetailsControllerType.TYPE_NEW)
            populateFields();
        else {
            addDifferenceCheckerToEditText();
        }

        pickPatientMode = getIntent().getBooleanExtra("pickPatient", false);

        // A new patient first needs the patient terms accepted. If that screen returns
        // RESULT_CANCELED, onActivityResult finishes this activity.
        if (type == Const.PatientDetailsControllerType.TYPE_NEW) {
            Intent intent = new Intent(PatientDetailsActivity.this, TermsConditionActivity.class);
            intent.putExtra(TermsConditionActivity.TERMS_TYPE, TermsConditionActivity.TERMS_TYPE_PATIENT);
            startActivityForResult(intent, TermsConditionActivity.TERMS_REQUEST_CODE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the activity-owned data realm, if it was opened.
        setupRealm(false);
    }

    // ----------------------------------
    // Activity results
    // ----------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 18 is the request code that the mCardiacDisease click listener uses to launch the
        // picker.
        if (requestCode == 18 &&
                resultCode == Activity.RESULT_OK &&
                data != null) {
            mSelectedCardiacDiseases = data.getIntegerArrayListExtra("SELECTED_CARDIAC");

            // The label depends on the count. An empty list shows the placeholder, and a single
            // index shows that disease's name from the string array. With several, the count
            // string is formatted with the size, so [2, 5] gives the plural string with 2.
            if (mSelectedCardiacDiseases.size() == 0)
                mCardiacDisease.setText(getString(R.string.no_disease_selected));
            else if (mSelectedCardiacDiseases.size() == 1)
                mCardiacDisease.setText(getResources().getStringArray(R.array.cardiac_diseases_string)[mSelectedCardiacDiseases.get(0)]);
            else {
                int disease_id = (mSelectedCardiacDiseases.size() > 1) ? R.string.cardiac_count_plural : R.string.cardiac_count;
                mCardiacDisease.setText(getString(disease_id, (mSelectedCardiacDiseases.size())));
            }
        } else if (requestCode == REQUEST_CODE_IMAGE &&
                resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            try {
                // Decodes the full image behind the returned content URI. On IOException only the
                // trace is printed and the avatar stays as it was.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                mRoundedImage.setImageBitmap(bitmap);
                // currentPatient is still null for a patient being created: the chosen image is kept
                // and createPatientOnRealm saves it under the new patient's UUID.
                if (currentPatient != null)
                    FileManager.saveAvatar(bitmap, currentPatient.getUuid());
                else
                    mPickedAvatar = bitmap;

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == TermsConditionActivity.TERMS_REQUEST_CODE && resultCode == Activity.RESULT_CANCELED  ) {
            finish();
        }
    }

    // ----------------------------------
    // Menu
    // ----------------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Sends the toolbar's up button through onBackPressed, so the page-back and
                // unsaved-changes logic applies there as well.
                onBackPressed();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // ----------------------------------
    // Private Methods
    // ----------------------------------

    private Realm setupRealm(boolean state){
        if (state && realm == null) {
            realm = RealmManager.getRealmDataInstance();
        }

        if (!state && realm != null) {
            realm.close();
            realm = null;
        }

        return realm;
    }

    /**
     * Sets the title, how the names are shown and what the complete button does for each mode. The
     * shared part after the switch enables all inputs and attaches the picker listeners. Every
     * case except TYPE_NEW reads currentPatient, so the patient must be loaded by then.
     */
    private void setupViewWithType(Const.PatientDetailsControllerType type){

        switch (type) {
            // For an already completed patient, the names appear as read-only labels instead of
            // editable fields.
            case TYPE_COMPLETED:
                setTitle(getString(R.string.patient_details_complete_title));
                mFirstNameInputLayout.setVisibility(View.GONE);
                mLastNameInputLayout.setVisibility(View.GONE);
                mCompleteNameContainer.setVisibility(View.VISIBLE);

                mFirstNameLabel.setText(currentPatient.getFirstName());
                mLastNameLabel.setText(currentPatient.getLastName());

                mCompleteButton.setText(R.string.save_changes_button_title);
                mCompleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A doctor's own profile is not written locally here (it is not in
                            // the data realm). Only a self patient goes on to the server upload;
                            // any other patient just closes the screen.
                            if (!RealmManager.loggedUserIsDoctor() || !currentPatient.isSelfPatient())
                                RealmManager.updatePatientWithData(currentPatient, jsonWithFieldsData(false));


                            if (currentPatient.isSelfPatient())
                                attemptCompleteAccount();
                            else
                                finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case TYPE_COMPLETE_SELF:
                setTitle(getString(R.string.complete_your_profile));

                // When both names are stored and non-empty, the greeting uses the first name and
                // the name inputs are hidden. Otherwise a generic greeting is shown and the user
                // must type both names.
                if (currentPatient.getFirstName() != null && currentPatient.getLastName() != null
                        && !currentPatient.getFirstName().equals("") && !currentPatient.getLastName().equals("")) {
                    mNameFirstLineLabel.setText(String.format(getString(R.string.hello_line), currentPatient.getFirstName()));
                    mFirstNameInputLayout.setVisibility(View.GONE);
                    mLastNameInputLayout.setVisibility(View.GONE);
                } else {
                    mNameFirstLineLabel.setText(String.format(getString(R.string.hello_line), getString(R.string.user)));
                    mFirstNameInputLayout.setVisibility(View.VISIBLE);
                    mLastNameInputLayout.setVisibility(View.VISIBLE);
                }

                mCompleteNameContainer.setVisibility(View.VISIBLE);
                mCompleteButton.setVisibility(View.VISIBLE);

                // currentPage is still 0 when onCreate calls this, so the test comes down to the
                // doctor flag. A non-doctor gets "Next" leading to the health page, and a doctor
                // saves straight away.
                if (!RealmManager.loggedUserIsDoctor() || currentPage == 1) {
                    mCompleteButton.setText(R.string.next);
                    mCompleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes when the patient already has both names, not empty, or both
                            // fields are filled. findViewById returns null when the inflated layout
                            // lacks the container, and the hint is then skipped.
                            if ((currentPatient != null && !TextUtils.isEmpty(currentPatient.getFirstName()) && !TextUtils.isEmpty(currentPatient.getLastName()))
                                    || (!Objects.equals(mFirstName.getText().toString(), "") && !Objects.equals(mLastName.getText().toString(), "")))
                                setupSecondPageData();
                            else if (mCompleteSelfAccountContainer != null)
                                Snackbar.make(mCompleteSelfAccountContainer, getString(R.string.firstname_lastname_mandatory), Snackbar.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    mCompleteButton.setText(R.string.save_changes_button_title);
                    mCompleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ((currentPatient != null && !TextUtils.isEmpty(currentPatient.getFirstName()) && !TextUtils.isEmpty(currentPatient.getLastName()))
                                    || (!Objects.equals(mFirstName.getText().toString(), "") && !Objects.equals(mLastName.getText().toString(), "")))
                                attemptCompleteAccount();
                            else if (mCompleteSelfAccountContainer != null)
                                Snackbar.make(mCompleteSelfAccountContainer, getString(R.string.firstname_lastname_mandatory), Snackbar.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            // Uses the same save rule as TYPE_COMPLETED, writing locally unless a doctor is
            // editing their own self patient.
            case TYPE_MISSING_DATA_PATIENT:
                setTitle(getString(R.string.complete_patient_profile));

                mFirstNameLabel.setText(currentPatient.getFirstName());
                mLastNameLabel.setText(currentPatient.getLastName());

                mFirstNameInputLayout.setVisibility(View.GONE);
                mLastNameInputLayout.setVisibility(View.GONE);
                mCompleteNameContainer.setVisibility(View.VISIBLE);
                mCompleteButton.setVisibility(View.VISIBLE);

                mCompleteButton.setText(R.string.save_changes_button_title);
                mCompleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (!RealmManager.loggedUserIsDoctor() || !currentPatient.isSelfPatient())
                                RealmManager.updatePatientWithData(currentPatient, jsonWithFieldsData(false));

                            if (currentPatient.isSelfPatient())
                                attemptCompleteAccount();
                            else
                                finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case TYPE_NEW:
                setTitle(getString(R.string.patient_details_new_title));

                mFirstNameInputLayout.setVisibility(View.VISIBLE);
                mLastNameInputLayout.setVisibility(View.VISIBLE);
                mCompleteNameContainer.setVisibility(View.GONE);
                mCompleteButton.setVisibility(View.VISIBLE);

                mCompleteButton.setText(R.string.create_patient_button_title);
                // Creation goes through createPatient, which requires both typed names before
                // anything is stored.
                mCompleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createPatient();
                    }
                });
                break;
            case TYPE_MISSING_DATA_PATIENT_FROM_ECG:
                setTitle(getString(R.string.complete_patient_profile));

                mFirstNameLabel.setText(currentPatient.getFirstName());
                mLastNameLabel.setText(currentPatient.getLastName());

                mFirstNameInputLayout.setVisibility(View.GONE);
                mLastNameInputLayout.setVisibility(View.GONE);
                mCompleteNameContainer.setVisibility(View.VISIBLE);
                mCompleteButton.setVisibility(View.VISIBLE);

                mCompleteButton.setText(R.string.save_changes_button_title);
                mCompleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Unlike the other save buttons, this one checks only the doctor flag.
                            // A doctor's save here writes nothing locally, and for a non-self
                            // patient it only closes the screen.
                            if (!RealmManager.loggedUserIsDoctor())
                                RealmManager.updatePatientWithData(currentPatient, jsonWithFieldsData(false));

                            if (currentPatient.isSelfPatient())
                                attemptCompleteAccount();
                            else
                                finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }

        // Every input is enabled whatever the mode.
        mFirstName.setEnabled(true);
        mLastName.setEnabled(true);
        mBirthDay.setEnabled(true);
        mAddress.setEnabled(true);
        mZipCode.setEnabled(true);
        mCity.setEnabled(true);
        mPhone.setEnabled(true);
        mCountry.setEnabled(true);
        mProfession.setEnabled(true);
        mSecondEmail.setEnabled(true);
        mGenderFemale.setEnabled(true);
        mGenderMale.setEnabled(true);
        mWeight.setEnabled(true);
        mHeight.setEnabled(true);
        mSmokeLevel.setEnabled(true);
        mSportLevel.setEnabled(true);
        mDiabete.setEnabled(true);
        mBloodPressure.setEnabled(true);
        mBloodLipids.setEnabled(true);
        mInfractions.setEnabled(true);
        mCardiacDisease.setEnabled(true);
        mMedications.setEnabled(true);

        mBirthDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate();
            }
        });

        mCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickCountry();
            }
        });

        mSportLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set as soon as the dialog opens, even if it is dismissed without a
                // choice.
                pickLevel(v, PickerType.SPORT);
                mFieldsModified = true;
            }
        });

        mSmokeLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickLevel(v, PickerType.SMOKE);
                mFieldsModified = true;
            }
        });

        mCardiacDisease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PatientDetailsActivity.this, CardiacDiseasesPickerActivity.class);
                // Passes the current selection so the picker can show it. The result comes back
                // with request code 18.
                intent.putIntegerArrayListExtra(ALREADY_SELECTED_DISEASES, mSelectedCardiacDiseases);
                startActivityForResult(intent, 18);
                mFieldsModified = true;
            }
        });

        mBloodPressure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickLevel(v, PickerType.BLOOD_PRESSURE);
                mFieldsModified = true;
            }
        });

        mDiabete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickLevel(v, PickerType.DIABETE);
                mFieldsModified = true;
            }
        });

        mBloodLipids.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickLevel(v, PickerType.BLOOD_LIPIDS);
                mFieldsModified = true;
            }
        });

        mInfractions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickLevel(v, PickerType.INFRACTIONS);
                mFieldsModified = true;
            }
        });

        // Shows a saved avatar for an existing patient. For TYPE_NEW currentPatient is null and
        // the default image stays.
        if (currentPatient != null && FileManager.getAvatarForUser(currentPatient.getUuid()) != null)
            mRoundedImage.setImageBitmap(FileManager.getAvatarForUser(currentPatient.getUuid()));
    }

    /**
     * One shared watcher marks the form modified after any text change, and the gender group does
     * the same on a selection change. Birthday and the level fields are not watched, because their
     * own click and date handlers set the flag.
     */
    private void addDifferenceCheckerToEditText() {
        mGenderRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                mFieldsModified = true;
            }
        });

        TextWatcher yourTextWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                mFieldsModified = true;
            }
        };

        mFirstName.addTextChangedListener(yourTextWatcher);
        mLastName.addTextChangedListener(yourTextWatcher);
        mAddress.addTextChangedListener(yourTextWatcher);
        mCity.addTextChangedListener(yourTextWatcher);
        mZipCode.addTextChangedListener(yourTextWatcher);
        mPhone.addTextChangedListener(yourTextWatcher);
        mCountry.addTextChangedListener(yourTextWatcher);
        mProfession.addTextChangedListener(yourTextWatcher);
        mSecondEmail.addTextChangedListener(yourTextWatcher);
        mMedications.addTextChangedListener(yourTextWatcher);
        mWeight.addTextChangedListener(yourTextWatcher);
        mHeight.addTextChangedListener(yourTextWatcher);
    }

    public void setupSecondPageData() {
        // onBackPressed reads currentPage to send back to page one instead of leaving.
        currentPage = 1;

        Animation slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);

        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The first page is removed only after the slide-in ends, so both pages are
                // visible while they move.
                mFirstPageScrollView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The second page has to be visible before its animation starts, otherwise nothing would
        // be drawn sliding in.
        mSecondPageScrollView.setVisibility(View.VISIBLE);
        mSecondPageScrollView.startAnimation(slideInAnimation);
        mFirstPageScrollView.startAnimation(slideOutAnimation);



        // Replaces the listener set in setupViewWithType, so on this page the button uploads the
        // profile.
        mCompleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptCompleteAccount();
            }
        });
        mCompleteButton.setText(R.string.save_changes_button_title);
    }

    public void returnToFirstPageData() {
        currentPage = 0;

        Animation slideInLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        Animation slideOutRightAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);

        slideOutRightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both visibility changes wait for the slide-out to end, and then the first page
                // reappears in place.
                mSecondPageScrollView.setVisibility(View.GONE);
                mFirstPageScrollView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mSecondPageScrollView.startAnimation(slideOutRightAnimation);

        // Back on page one, "Next" calls setupSecondPageData directly, without the name check of
        // the listener set in setupViewWithType.
        mCompleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupSecondPageData();
            }
        });
        mCompleteButton.setText(R.string.next);
    }

    public void attemptCompleteAccount() {
        // mUploadTask stays non-null from the moment an upload starts until taskCanceled clears it,
        // so repeated taps cannot start a second upload. On success the activity finishes instead
        // of clearing it.
        if (mUploadTask != null) {
            return;
        }

        // Clears errors left from an earlier attempt before the form is checked again.
        mBirthDay.setError(null);
        mAddress.setError(null);
        mZipCode.setError(null);
        mCity.setError(null);
        mPhone.setError(null);
        mCountry.setError(null);
        mProfession.setError(null);
        mSmokeLevel.setError(null);
        mSportLevel.setError(null);
        mCardiacDisease.setError(null);
        mBloodPressure.setError(null);
        mDiabete.setError(null);
        mMedications.setError(null);
        mSecondEmail.setError(null);

        // An incomplete form does not block the upload. The dialog lets the user proceed anyway,
        // while the negative button only closes the dialog so the form can be finished.
        if (!isFormComplete()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.form_not_complete);
            builder.setMessage(R.string.form_not_complete_msg);
            builder.setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked OK button
                    showProgress(true);

                    mUploadTask = new UserUploadTask(PatientDetailsActivity.this);
                    // Three string arguments: the ID token stored for the logged-in email, the
                    // profile JSON built with completeAccount true (no health fields, but with the
                    // exam and electrode counters), and the agreements JSON.
                    mUploadTask.execute(
                            PreferencesManager.getIDTokenForEmail(RealmManager.loggedUserEmail()),
                            jsonWithFieldsData(true).toString(),
                            jsonWithFieldsAgreements().toString());
                }
            });
            builder.setNegativeButton(R.string.complete, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                    dialog.dismiss();
                }
            });

            builder.show();
        } else {
            showProgress(true);

            mUploadTask = new UserUploadTask(this);
            mUploadTask.execute(
                    PreferencesManager.getIDTokenForEmail(RealmManager.loggedUserEmail()),
                    jsonWithFieldsData(true).toString(),
                    jsonWithFieldsAgreements().toString());
        }
    }

    /**
     * Full completeness check used only to decide whether to show the "form not complete" dialog.
     * Height and weight count as filled when the text is non-empty, so a populated "0" passes.
     */
    private boolean isFormComplete() {
        // A level picker counts as filled only above index 0, since 0 is the default every level
        // field starts with. pickedBirthday 0 means no date was chosen, and at least one cardiac
        // disease must be selected.
        // A name counts when typed or, like jsonWithFieldsData, when already stored on the patient.
        return (!TextUtils.isEmpty(mFirstName.getText()) || currentPatient != null && !TextUtils.isEmpty(currentPatient.getFirstName())) &&
                (!TextUtils.isEmpty(mLastName.getText()) || currentPatient != null && !TextUtils.isEmpty(currentPatient.getLastName())) &&
                pickedBirthday != 0 &&
                !TextUtils.isEmpty(mHeight.getText()) &&
                !TextUtils.isEmpty(mWeight.getText()) &&
                pickedSmokeLevel > 0 &&
                pickedSportLevel > 0 &&
                pickedPressureLevel > 0 &&
                pickedDiabeteLevel > 0 &&
                pickedBloodLipids > 0 &&
                pickedInfractions > 0 &&
                mSelectedCardiacDiseases.size() > 0;
    }

    /**
     * Checks only the typed names. createPatient uses it because a new patient has no stored names
     * to fall back on.
     */
    private boolean isMandatoryFieldComplete() {
        return !TextUtils.isEmpty(mFirstName.getText()) &&
                !TextUtils.isEmpty(mLastName.getText());
    }

    public void showProgress(final boolean show) {
        // Posts to the UI thread so it can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    mProgressHUD.showWithStatus(getString(R.string.loading));
                } else {
                    if (mProgressHUD != null) {
                        mProgressHUD.dismiss();
                    }
                }
            }
        });
    }

    public void createPatient() {

        mFirstName.setError(null);
        mLastName.setError(null);

        // Both typed names are required before anything is stored, while other missing fields only
        // trigger the confirmation dialog.
        if (isMandatoryFieldComplete()) {

            if (!isFormComplete()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.form_not_complete);
                builder.setMessage(R.string.form_not_complete_msg);
                builder.setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                        createPatientOnRealm();
                    }
                });
                builder.setNegativeButton(R.string.complete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.dismiss();
                    }
                });

                builder.show();
            } else {
                createPatientOnRealm();
            }

        } else if (TextUtils.isEmpty(mFirstName.getText())) {
            mFirstName.setError(getString(R.string.error_missing_first_name));
        } else if (TextUtils.isEmpty(mLastName.getText())) {
            mLastName.setError(getString(R.string.error_missing_last_name));
        }
    }

    private void createPatientOnRealm() {
        try {
            // Opens the data realm if needed and creates the patient from the full field JSON,
            // with completeAccount false.
            currentPatient = RealmManager.createPatientWithData(setupRealm(true), jsonWithFieldsData(false));
            // The image picked before the patient existed is stored now under the new UUID.
            if (mPickedAvatar != null)
                FileManager.saveAvatar(mPickedAvatar, currentPatient.getUuid());

            // In pick mode the caller receives the new patient's UUID under "patientUUID".
            // Otherwise the result is left as it was.
            if(pickPatientMode){
                Intent returnIntent = new Intent();
                returnIntent.putExtra("patientUUID",currentPatient.getUuid());
                setResult(Activity.RESULT_OK,returnIntent);
            }
            finish();
        } catch (JSONException e) {
            // If JSON building throws here, nothing is saved and the screen stays open.
            e.printStackTrace();
        }
    }

    /**
     * Builds the field map keyed by RealmManager constants, leaving out most empty text fields.
     * With completeAccount false it adds the health fields for a local Realm write. With true it
     * adds the logged user's counters instead, for the upload.
     */
    private JSONObject jsonWithFieldsData(boolean completeAccount) {
        JSONObject object = new JSONObject();

        try {
            // A typed name wins over the stored one, and if neither exists the key is left out. On
            // the TYPE_NEW path createPatient has already made sure both names are typed, so the
            // null currentPatient is never dereferenced here.
            if (!TextUtils.isEmpty(mFirstName.getText()))
                object.put(RealmManager.PATIENT_FIRSTNAME, mFirstName.getText());
            else if (currentPatient.getFirstName() != null)
                object.put(RealmManager.PATIENT_FIRSTNAME, currentPatient.getFirstName());

            if (!TextUtils.isEmpty(mLastName.getText()))
                object.put(RealmManager.PATIENT_LASTNAME, mLastName.getText());
            else if (currentPatient.getLastName() != null)
                object.put(RealmManager.PATIENT_LASTNAME, currentPatient.getLastName());

            // Birthday is written only once a date has been picked, so a stored birthday is not
            // overwritten with 0.
            if (pickedBirthday != 0)
                object.put(RealmManager.PATIENT_BIRTHDAY, pickedBirthday);

            // Gender is 0 when male is checked and 1 otherwise, including when neither button is
            // checked.
            object.put(RealmManager.PATIENT_GENDER, mGenderMale.isChecked() ? 0 : 1);

            if (!TextUtils.isEmpty(mAddress.getText()))
                object.put(RealmManager.PATIENT_ADDRESS, mAddress.getText());

            if (!TextUtils.isEmpty(mZipCode.getText()))
                object.put(RealmManager.PATIENT_POSTALCODE, mZipCode.getText());

            if (!TextUtils.isEmpty(mCity.getText()))
                object.put(RealmManager.PATIENT_CITY, mCity.getText());

            if (!TextUtils.isEmpty(mPhone.getText()))
                object.put(RealmManager.PATIENT_PHONE, mPhone.getText());

            // Sends the country code from the picker or the stored record, not the display text in
            // mCountry.
            if (!TextUtils.isEmpty(selectedCountryCode))
                object.put(RealmManager.PATIENT_COUNTRY, selectedCountryCode);

            if (!TextUtils.isEmpty(mProfession.getText()))
                object.put(RealmManager.PATIENT_PROFESSION, mProfession.getText());

            if (!TextUtils.isEmpty(mSecondEmail.getText()))
                object.put(RealmManager.PATIENT_SECONDARY_EMAIL, mSecondEmail.getText());

            object.put(RealmManager.USER_DOCTOR, RealmManager.loggedUserIsDoctor());

            // Health data is written only for the local Realm update. The upload omits it.
            if (!completeAccount) {
                if (!TextUtils.isEmpty(mMedications.getText()))
                    object.put(RealmManager.PATIENT_MEDICATIONS, mMedications.getText());

                // Level values are the option indices chosen in pickLevel, or 0 when nothing was
                // picked.
                object.put(RealmManager.PATIENT_SMOKING, pickedSmokeLevel);
                object.put(RealmManager.PATIENT_SPORT, pickedSportLevel);

                // Joins the indices with commas, so [2, 5, 7] becomes "2,5,7". An empty selection
                // gives "".
                String diseases = "";
                for (int i = 0; i < mSelectedCardiacDiseases.size(); i++) {
                    diseases += Integer.toString(mSelectedCardiacDiseases.get(i));
                    if (i != mSelectedCardiacDiseases.size() - 1)
                        diseases += ",";
                }
                object.put(RealmManager.PATIENT_CARDIAC_DISEASES, diseases);

                object.put(RealmManager.PATIENT_PRESSURE, pickedPressureLevel);
                object.put(RealmManager.PATIENT_DIABETE, pickedDiabeteLevel);

                // Weight and height are stored as ints parsed from the text, and left out when the
                // field is empty.
                if (!mWeight.getText().toString().equals(""))
                    object.put(RealmManager.PATIENT_WEIGHT, Integer.parseInt(mWeight.getText().toString()));

                if (!mHeight.getText().toString().equals(""))
                    object.put(RealmManager.PATIENT_HEIGHT, Integer.parseInt(mHeight.getText().toString()));

                object.put(RealmManager.PATIENT_INFRACTIONS, pickedInfractions);
                object.put(RealmManager.PATIENT_BLOOD_LIPIDS, pickedBloodLipids);

            } else {
                // Opens a separate user realm to copy the logged user's free and paid exam counts
                // and remaining electrodes into the upload, then closes it.
                Realm realm = RealmManager.getRealmUserInstance();
                object.put(RealmManager.USER_FREE_EXAMS, RealmManager.loggedUser(realm).getFreeExamLeft());
                object.put(RealmManager.USER_PAID_EXAMS, RealmManager.loggedUser(realm).getPaidExamLeft());
                object.put(RealmManager.USER_ELECTRODES_LEFT, RealmManager.loggedUser(realm).getElectrodesLeft());
                realm.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Copies the logged user's five agreement flags from a short-lived user realm, for the
     * upload's third argument.
     */
    private JSONObject jsonWithFieldsAgreements() {
        JSONObject object = new JSONObject();
        try {
            Realm realm = RealmManager.getRealmUserInstance();
            object.put(RealmManager.USER_AGREEMENTS_READ, RealmManager.loggedUser(realm).getAgreementsRead());
            object.put(RealmManager.USER_AGREEMENTS_MARKETING, RealmManager.loggedUser(realm).getAgreementsMarketing());
            object.put(RealmManager.USER_AGREEMENTS_THIRDS, RealmManager.loggedUser(realm).getAgreementsThirds());

            object.put(RealmManager.USER_AGREEMENTS_POSITIONING_READ, RealmManager.loggedUser(realm).getAgreementsPositioningRead());
            object.put(RealmManager.USER_AGREEMENTS_POSITIONING_ALLOW_USE, RealmManager.loggedUser(realm).getAgreementsPositioningAllowUse());
            realm.close();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    // ----------------------------------
    // Spinner Picker
    // ----------------------------------

    public void pickDate() {

        // pickedBirthday is in seconds, so it is multiplied back to milliseconds. When no date has
        // been picked (0), the dialog opens at 1 January 1970, or the day before in time zones
        // west of UTC.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(pickedBirthday * 1000);

        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(this)
                .spinnerTheme(R.style.spinner_theme)
                .year(c.get(Calendar.YEAR))
                .monthOfYear(c.get(Calendar.MONTH))
                .dayOfMonth(c.get(Calendar.DAY_OF_MONTH));

        builder.build().show();
    }

    private void pickCountry() {
        new CountryPicker.Builder().with(this)
                .listener(new OnCountryPickerListener() {
                    @Override
                    public void onSelectCountry(Country country) {
                        // The code goes into the JSON and the name is only for display.
                        selectedCountryCode = country.getCode();
                        mCountry.setText(country.getName());
                    }
                })
                .build()
                .showDialog(getSupportFragmentManager());
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Log.d("calendar", "date picked");

        // set(year, month, day) keeps the current time of day from getInstance. The milliseconds
        // are then cut to whole seconds.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month ,day);
        pickedBirthday = calendar.getTimeInMillis() / 1000;
        // The picker's month is zero-based, so 5 March 1980 arrives as month 2 and is shown as
        // "5/3/1980".
        mBirthDay.setText(String.format("%d/%d/%d", day, month + 1, year));
        mFieldsModified = true;
    }

    /**
     * Opens a list dialog for one level type. The position tapped is stored directly as that
     * level, so choosing the fourth smoking entry sets pickedSmokeLevel to 3 and shows the text of
     * smoke_level_picker_3.
     */
    public void pickLevel(View v, PickerType type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String title = "";
        switch (type) {
            case SMOKE:
                title = getString(R.string.smoke_level_picker_title);
                break;
            case SPORT:
                title = getString(R.string.sport_level_picker_title);
                break;
            case BLOOD_PRESSURE:
                title = getString(R.string.pressure_level_picker_title);
                break;
            case DIABETE:
                title = getString(R.string.diabete_level_picker_title);
                break;
            case INFRACTIONS:
                title = getString(R.string.infractions_picker_title);
                break;
            case BLOOD_LIPIDS:
                title = getString(R.string.lipids_picker_title);
                break;
        }

        ArrayList<String> options = new ArrayList<>();
        switch (type) {
            case SMOKE:
                options = smokeOptions;
                break;
            case SPORT:
                options = sportOptions;
                break;
            case BLOOD_PRESSURE:
                options = bloodPressureOptions;
                break;
            case DIABETE:
                options = diabeteOptions;
                break;
            case INFRACTIONS:
                options = infractionOptions;
                break;
            case BLOOD_LIPIDS:
                options = bloodLipidsOptions;
                break;
        }

        builder.setTitle(title);
        // The dialog needs an array, so the shared option list is copied into one. The click
        // handler below reads its labels back from this array.
        final String[] finalOptions = options.toArray(new String[options.size()]);
        builder.setItems(finalOptions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (type) {
                    case SMOKE:
                        mSmokeLevel.setText(finalOptions[which]);
                        pickedSmokeLevel = which;
                        break;
                    case SPORT:
                        mSportLevel.setText(finalOptions[which]);
                        pickedSportLevel = which;
                        break;
                    case BLOOD_PRESSURE:
                        mBloodPressure.setText(finalOptions[which]);
                        pickedPressureLevel = which;
                        break;
                    case DIABETE:
                        mDiabete.setText(finalOptions[which]);
                        pickedDiabeteLevel = which;
                        break;
                    case INFRACTIONS:
                        mInfractions.setText(finalOptions[which]);
                        pickedInfractions = which;
                        break;
                    case BLOOD_LIPIDS:
                        mBloodLipids.setText(finalOptions[which]);
                        pickedBloodLipids = which;
                        break;
                }
            }
        });


        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // ----------------------------------
    // Fields setup
    // ----------------------------------

    public void populateFields() {

        if (currentPatient.getBirthday() != 0) {
            Calendar calendar = Calendar.getInstance();
            // Stored birthdays are seconds, so they are converted to milliseconds for Calendar and
            // displayed day/month/year with the month shifted to 1-based.
            calendar.setTimeInMillis(currentPatient.getBirthday() * 1000);
            pickedBirthday = currentPatient.getBirthday();
            mBirthDay.setText(String.format("%d/%d/%d", calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR)));
        }

        // Gender 0 checks male, and any other value checks female.
        mGenderMale.setChecked(currentPatient.getGender() == 0);
        mGenderFemale.setChecked(!(currentPatient.getGender() == 0));

        if (currentPatient.getAddress() != null)
            mAddress.setText(currentPatient.getAddress());

        if (currentPatient.getPostalCode() != null)
            mZipCode.setText(currentPatient.getPostalCode());

        if (currentPatient.getCity() != null)
            mCity.setText(currentPatient.getCity());

        if (currentPatient.getPhone() != null)
            mPhone.setText(currentPatient.getPhone());

        if (currentPatient.getCountry() != null) {
            selectedCountryCode = currentPatient.getCountry();
            // Turns the stored country code into a localized display name, while
            // selectedCountryCode keeps the code for saving.
            Locale loc = new Locale("", selectedCountryCode);
            mCountry.setText(loc.getDisplayCountry());
        }

        if (currentPatient.getProfession() != null)
            mProfession.setText(currentPatient.getProfession());

        if (currentPatient.getSecondaryEmail() != null)
            mSecondEmail.setText(currentPatient.getSecondaryEmail());

        if (currentPatient.getMedications() != null)
            mMedications.setText(currentPatient.getMedications());

        if (FileManager.getAvatarForUser(currentPatient.getUuid()) != null)
            mRoundedImage.setImageBitmap(FileManager.getAvatarForUser(currentPatient.getUuid()));

        // Stored levels index straight into the option lists, so they must fall within each list's
        // size (0 to 4 for smoking and sport, 0 to 3 for pressure and lipids, 0 to 2 for diabetes
        // and infractions). A larger value throws.
        pickedSmokeLevel = currentPatient.getSmokingLevel();
        mSmokeLevel.setText(smokeOptions.get(pickedSmokeLevel));

        pickedSportLevel = currentPatient.getSportLevel();
        mSportLevel.setText(sportOptions.get(currentPatient.getSportLevel()));

        pickedPressureLevel = currentPatient.getBloodPressure();
        mBloodPressure.setText(bloodPressureOptions.get(pickedPressureLevel));

        pickedDiabeteLevel = currentPatient.getDiabeteLevel();
        mDiabete.setText(diabeteOptions.get(pickedDiabeteLevel));

        // Height and weight are always shown, so a stored 0 appears as "0". isFormComplete then
        // counts that field as filled.
        mHeight.setText(String.format("%d", currentPatient.getHeight()));
        mWeight.setText(String.format("%d", currentPatient.getWeight()));

        pickedBloodLipids = currentPatient.getBloodLipids();
        mBloodLipids.setText(bloodLipidsOptions.get(pickedBloodLipids));

        pickedInfractions = currentPatient.getInfractionsLevel();
        mInfractions.setText(infractionOptions.get(pickedInfractions));

        mSelectedCardiacDiseases = currentPatient.getCardiacDiseases();
        // Builds the same label as the cardiac branch of onActivityResult: placeholder, single
        // name, or count.
        if (mSelectedCardiacDiseases.size() == 0)
            mCardiacDisease.setText(getString(R.string.no_disease_selected));
        else if (mSelectedCardiacDiseases.size() == 1)
            mCardiacDisease.setText(getResources().getStringArray(R.array.cardiac_diseases_string)[mSelectedCardiacDiseases.get(0)]);
        else {
            int disease_id = (mSelectedCardiacDiseases.size() > 1) ? R.string.cardiac_count_plural : R.string.cardiac_count;
            mCardiacDisease.setText(getString(disease_id, (mSelectedCardiacDiseases.size())));
        }

        // Watchers are attached only after all fields are filled, so loading does not set
        // mFieldsModified.
        addDifferenceCheckerToEditText();
    }

    // ----------------------------------
    // Picker options generation
    // ----------------------------------

    private ArrayList<String> smokeOptions;
    private EditText mSmokeLevel;
    private int pickedSmokeLevel = 0;

    private ArrayList<String> sportOptions;
    private EditText mSportLevel;
    private int pickedSportLevel = 0;

    private ArrayList<String> bloodPressureOptions;
    private EditText mBloodPressure;
    private int pickedPressureLevel = 0;

    private ArrayList<String> diabeteOptions;
    private EditText mDiabete;
    private int pickedDiabeteLevel = 0;

    private ArrayList<String> bloodLipidsOptions;
    private EditText mBloodLipids;
    private int pickedBloodLipids = 0;

    private ArrayList<String> infractionOptions;
    private EditText mInfractions;
    private int pickedInfractions = 0;

    /**
     * Free-text medications, sent only in the local-save JSON.
     */
    private EditText mMedications;

    /**
     * A label's position in each list is the stored level value. Lists hold five entries for
     * smoking and sport, four for pressure and lipids, and three for diabetes and infractions.
     */
    private void generatePickerOptions() {
        smokeOptions = new ArrayList<>();
        smokeOptions.add(getString(R.string.smoke_level_picker_0));
        smokeOptions.add(getString(R.string.smoke_level_picker_1));
        smokeOptions.add(getString(R.string.smoke_level_picker_2));
        smokeOptions.add(getString(R.string.smoke_level_picker_3));
        smokeOptions.add(getString(R.string.smoke_level_picker_4));

        sportOptions = new ArrayList<>();
        sportOptions.add(getString(R.string.sport_level_picker_0));
        sportOptions.add(getString(R.string.sport_level_picker_1));
        sportOptions.add(getString(R.string.sport_level_picker_2));
        sportOptions.add(getString(R.string.sport_level_picker_3));
        sportOptions.add(getString(R.string.sport_level_picker_4));

        bloodPressureOptions = new ArrayList<>();
        bloodPressureOptions.add(getString(R.string.pressure_level_picker_0));
        bloodPressureOptions.add(getString(R.string.pressure_level_picker_1));
        bloodPressureOptions.add(getString(R.string.pressure_level_picker_2));
        bloodPressureOptions.add(getString(R.string.pressure_level_picker_3));

        bloodLipidsOptions = new ArrayList<>();
        bloodLipidsOptions.add(getString(R.string.lipids_level_picker_0));
        bloodLipidsOptions.add(getString(R.string.lipids_level_picker_1));
        bloodLipidsOptions.add(getString(R.string.lipids_level_picker_2));
        bloodLipidsOptions.add(getString(R.string.lipids_level_picker_3));

        diabeteOptions = new ArrayList<>();
        diabeteOptions.add(getString(R.string.diabete_level_picker_0));
        diabeteOptions.add(getString(R.string.diabete_level_picker_1));
        diabeteOptions.add(getString(R.string.diabete_level_picker_2));

        infractionOptions = new ArrayList<>();
        infractionOptions.add(getString(R.string.infraction_level_picker_0));
        infractionOptions.add(getString(R.string.infraction_level_picker_1));
        infractionOptions.add(getString(R.string.infraction_level_picker_2));
    }

    // ----------------------------------
    // UserUploadTaskDelegate
    // ----------------------------------

    @Override
    public void taskCanceled() {
        // Clears the guard in attemptCompleteAccount so the user can try the upload again.
        mUploadTask = null;
        showProgress(false);
    }

    @Override
    public void proceedAfterUserUploadTask(JSONObject response) {
        showProgress(false);
        try {
            if (!RealmManager.loggedUserIsDoctor() && !Strings.isNullOrEmpty(RealmManager.getSelfPatientUuid())) {
                RealmManager.updatePatientWithData(RealmManager.getSelfPatient(setupRealm(true)), jsonWithFieldsData(false));
            } else if (RealmManager.loggedUserIsDoctor()) {
                RealmManager.createUserWithData(null, jsonWithFieldsData(false), null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        mProgressHUD.dismiss();

        // When self-completion ends, a non-doctor is marked as having finished first login, and
        // every user is sent to the main navigation before this screen closes.
        if(type == Const.PatientDetailsControllerType.TYPE_COMPLETE_SELF ) {
            if(!RealmManager.loggedUserIsDoctor())
                PreferencesManager.setFirstLoginDoneForEmail(RealmManager.loggedUserEmail(), true);

            Intent intent = new Intent(this, MainNavigationActivity.class);
            startActivity(intent);
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        // Reads the mode from the intent again into a local variable that hides the field of the
        // same name.
        int typeValue = getIntent().getIntExtra("controllerType", Const.PatientDetailsControllerType.NOT_SELECTED.value);
        Const.PatientDetailsControllerType type = Const.PatientDetailsControllerType.values()[typeValue];

        // On the second page of a non-doctor's self-completion, back returns to page one instead
        // of leaving.
        if (type == Const.PatientDetailsControllerType.TYPE_COMPLETE_SELF && currentPage == 1 && !RealmManager.loggedUserIsDoctor()) {
            returnToFirstPageData();
            return;
        }

        // With user edits pending, leaving needs confirmation. Without edits the default back
        // behaviour finishes the activity, and in self-completion that path does not open the main
        // navigation.
        if(mFieldsModified){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.patient_changed_popup_title);
            builder.setMessage(R.string.patient_changed_popup_msg);

            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // In self-completion there may be no earlier screen to return to, so the main
                    // navigation is opened before finishing.
                    if(type == Const.PatientDetailsControllerType.TYPE_COMPLETE_SELF){
                        Intent intent = new Intent(PatientDetailsActivity.this, MainNavigationActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }
            });

            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else super.onBackPressed();
    }

}
