/*
 * Lets the user fill in the patient and risk-factor data an exam needs for telecardiology, then
 * writes it back to the Realm exam and its patient. onCreate builds the option lists, wires the
 * views, loads the exam named by the "examUUID" intent extra and calls populateFields.
 * populateFields copies the stored values into the fields and the picked* fields, and only then
 * attaches the listeners. The level pickers, the date dialog and the cardiac-disease activity
 * update the picked* fields and set mFieldsModified. The complete button saves through
 * saveNewPatientDataToExam and returns RESULT_OK only when the exam then reports itself complete;
 * otherwise it shows a dialog. The Realm opened in onCreate stays open for the activity's life and
 * is closed in onDestroy.
 */
package com.obvarex.dheart.activities.ECG;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Patients.CardiacDiseasesPicker.CardiacDiseasesPickerActivity;
import com.obvarex.dheart.activities.Patients.PatientDetailsActivity;
import com.obvarex.dheart.application.DHeartApplication;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Exam;
import com.obvarex.dheart.model.realm.models.Patient;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;

public class CompletePatientForTeleActivity extends AppCompatActivity implements com.tsongkha.spinnerdatepicker.DatePickerDialog.OnDateSetListener{
// ------------------------------------------------------------------------
    // MARK: - Properties
    // ------------------------------------------------------------------------
    public static final String EXAM_UUID = "EXAM_UUID";

    private View mProgressView;
    private View mFormView;

    private SVProgressHUD mProgressHUD;


    private EditText mBirthDay;
    /**
     * Birthday in seconds since the Unix epoch, the same unit the patient stores. 0 means none is
     * set, so saving then leaves the patient's birthday unchanged.
     */
    private long pickedBirthday;

    private EditText mWeight;
    private EditText mHeight;
    private EditText mSmokeLevel;
    /**
     * Each picked* level is a position in the matching options list built by
     * generatePickerOptions, and it is saved as that number.
     */
    private int pickedSmokeLevel = 0;
    private EditText mBloodPressure;
    private int pickedPressureLevel = 0;
    private EditText mDiabete;
    private int pickedDiabeteLevel = 0;
    private EditText mBloodLipids;
    private int pickedBloodLipids = 0;
    private EditText mInfractions;
    private int pickedInfractions = 0;
    private EditText mCardiacDisease;
    /**
     * Positions in the cardiac_diseases_string resource array. populateFields replaces this list
     * with the exam's list, and onActivityResult replaces it with the picker's result.
     */
    private ArrayList<Integer> mSelectedCardiacDiseases = new ArrayList<>();
    private Button mCompleteButton;

    /**
     * A label's position equals the stored level value, so the order of labels in
     * generatePickerOptions must match the exam's encoding.
     */
    private ArrayList<String> smokeOptions;
    private ArrayList<String> bloodPressureOptions;
    private ArrayList<String> diabeteOptions;
    private ArrayList<String> bloodLipidsOptions;
    private ArrayList<String> infractionOptions;

    /**
     * Loaded in onCreate, and null when the intent carries no exam id.
     */
    private Exam currentExam;

    /**
     * Set by any height or weight edit, picker tap or date pick after populateFields. The complete
     * button saves only when this is true.
     */
    private boolean mFieldsModified = false;

    /**
     * Instance held open so that currentExam stays usable. It is opened and closed only through
     * setupRealm.
     */
    private Realm realm;

    // ------------------------------------------------------------------------
    // MARK: - Initializers
    // ------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_patient_telecardiology);

        DHeartApplication.setCurrentForegroundActivity(this);

        mProgressHUD = new SVProgressHUD(this);
        // The option lists must exist before populateFields uses the stored levels as positions in
        // them.
        generatePickerOptions();
        mProgressHUD = new SVProgressHUD(this);

        // Set up the birthday picker.
        mBirthDay = (EditText) findViewById(R.id.birthday_field);
        // Not focusable, so a tap opens the date dialog rather than the keyboard.
        mBirthDay.setFocusable(false);
        mBirthDay.setEnabled(true);
        mBirthDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDate();
            }
        });
        // Height and weight are free text, edited directly and watched by the TextWatchers added
        // in populateFields.
        mWeight = (EditText)findViewById(R.id.complete_patient_tele_weight_level);
        mHeight = (EditText)findViewById(R.id.complete_patient_tele_height_level);
        mSmokeLevel = (EditText) findViewById(R.id.complete_patient_tele_smoke_level);
        // Picker fields are not focusable, so a tap runs their click listener. The placeholder
        // texts set here are replaced by populateFields.
        mSmokeLevel.setFocusable(false);
        mSmokeLevel.setText(getString(R.string.smoke_level_picker_0));
        mBloodPressure = (EditText) findViewById(R.id.complete_patient_tele_blood_pressure);
        mBloodPressure.setFocusable(false);
        mBloodPressure.setText(getString(R.string.pressure_level_picker_0));
        mDiabete = (EditText) findViewById(R.id.complete_patient_tele_diabete_level);
        mDiabete.setFocusable(false);
        mDiabete.setText(getString(R.string.diabete_level_picker_0));
        mBloodLipids = (EditText) findViewById(R.id.complete_patient_tele_blood_lipids);
        mBloodLipids.setFocusable(false);
        mBloodLipids.setText(getString(R.string.pressure_level_picker_0));
        mInfractions = (EditText) findViewById(R.id.complete_patient_tele_infractions);
        mInfractions.setFocusable(false);
        mInfractions.setText(getString(R.string.pressure_level_picker_0));
        mCardiacDisease = (EditText) findViewById(R.id.complete_patient_tele_cardiac_disease);
        mCardiacDisease.setFocusable(false);
        mCardiacDisease.setText(getString(R.string.no_disease_selected));

        mProgressView = findViewById(R.id.create_progress);
        mFormView = findViewById(R.id.complete_form);
        mCompleteButton = (Button) findViewById(R.id.complete_patient_tele_button);
        mCompleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If nothing was touched, nothing is saved and the incomplete dialog appears, even
                // when the stored exam is already complete.
                if(mFieldsModified){
                    saveNewPatientDataToExam();
                    // Completeness is checked after the save, so it reflects the values just
                    // written.
                    if(currentExam.isCompleteForTelecardiology()){
                        Intent returnIntent = new Intent();
                        // The caller gets RESULT_OK with no extras; the exam itself was already
                        // updated in Realm.
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    } else {
                        patientNotComplete();
                    }
                } else {
                    patientNotComplete();
                }
            }
        });
        String examUuId = getIntent().getStringExtra("examUUID");

        if(examUuId != null){

            // setupRealm also stores the instance in the realm field, so onDestroy can close it.
            // currentExam is read through this instance.
            Realm realm = setupRealm(true);
            currentExam = RealmManager.getExamWithUUID(realm,examUuId);
        }

        // populateFields uses currentExam directly, so the intent must supply an exam id.
        populateFields();
    }


    /**
     * Asks whether to keep editing. Close finishes without calling setResult, so the caller
     * receives RESULT_CANCELED.
     */
    private void patientNotComplete(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.patient_not_complete_title);
        builder.setMessage(R.string.patient_not_complete_msg);
        builder.setPositiveButton(getString(R.string.complete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Keep the user on the form.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Finish Activity.
                CompletePatientForTeleActivity.this.finish();
            }
        });
        builder.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in onCreate once the activity is gone.
        setupRealm(false);
    }

    /**
     * With true, opens the data Realm once and reuses any existing instance; with false, closes it
     * and clears the field. Returns the field, so the result is null after a close.
     */
    private Realm setupRealm(boolean setup) {
        if (setup) {
            if(realm == null) {
                realm = RealmManager.getRealmDataInstance();
            }
        }

        if (!setup) {
            if(realm != null) {
                realm.close();
                realm = null;
            }
        }
        return realm;
    }

    /**
     * Writes the form state into currentExam and its patient inside one transaction on a data
     * Realm instance it opens, then closes both instances it opened. Height, weight and birthday
     * are written only when given; the five levels and the disease list always overwrite the
     * stored values.
     */
    private void saveNewPatientDataToExam(){
        //current realm objects
        Realm realmUser = RealmManager.getRealmUserInstance();
        Realm realmData = RealmManager.getRealmDataInstance();

        realmData.beginTransaction();
        Patient currentPatient = currentExam.getPatient();

        if(pickedBirthday != 0){
            currentPatient.setBirthday(pickedBirthday);
        }

        // parseInt needs whole-number text. A blank field keeps the stored value.
        if(!mHeight.getText().toString().equals("")){
            currentExam.setPatientHeight(Integer.parseInt(mHeight.getText().toString()));
        }
        if(!mWeight.getText().toString().equals("")){
            currentExam.setPatientWeight(Integer.parseInt(mWeight.getText().toString()));
        }
        currentExam.setPatientBloodLipids(pickedBloodLipids);
        currentExam.setPatientBloodPressure(pickedPressureLevel);
        currentExam.setPatientDiabeteLevel(pickedDiabeteLevel);
        currentExam.setPatientInfractionsLevel(pickedInfractions);
        currentExam.setPatientSmokingLevel(pickedSmokeLevel);
        // Joins the disease positions with commas and no trailing comma: [2, 5, 7] gives "2,5,7",
        // and an empty list gives an empty string.
        String stringCardiacDiseases = "";
        for(int i = 0; i<mSelectedCardiacDiseases.size(); i++){
            stringCardiacDiseases += Integer.toString(mSelectedCardiacDiseases.get(i));
            if(i != mSelectedCardiacDiseases.size()-1){
                stringCardiacDiseases += ",";
            }
        }
        currentExam.setPatientCardiacDiseases(stringCardiacDiseases);

        // Exam and patient are both written before the commit, so the patient's birthday change is
        // stored along with the exam's values.
        realmData.copyToRealmOrUpdate(currentExam);
        realmData.copyToRealmOrUpdate(currentPatient);
        realmData.commitTransaction();
        // Closed right after the commit; this instance is separate from the realm field, which
        // stays open.
        realmData.close();
        realmUser.close();
    }

    // ------------------------------------------------------------------------
    // MARK: - UI Accessors
    // ------------------------------------------------------------------------

    public void populateFields(){
        // A zero birthday counts as unset and leaves the field blank. The date shows as
        // day/month/year with Calendar's zero-based month shifted by one, so 15 June 1980 shows
        // "15/6/1980".
        if(currentExam.getPatient().getBirthday() != 0) {
            Calendar calendar = Calendar.getInstance();
            // The stored value is in seconds, so it is multiplied by 1000 for Calendar.
            calendar.setTimeInMillis(currentExam.getPatient().getBirthday() * 1000);
            pickedBirthday = currentExam.getPatient().getBirthday();
            mBirthDay.setText(String.format("%d/%d/%d", calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR)));
        }

        // Stored levels are used directly as list positions, so they must stay in range (smoke
        // 0–4, pressure 0–3, diabetes 0–2, lipids 0–3, infractions 0–2) or get throws
        // IndexOutOfBoundsException.
        pickedSmokeLevel = currentExam.getPatientSmokingLevel();
        mSmokeLevel.setText(smokeOptions.get(pickedSmokeLevel));

        pickedPressureLevel = currentExam.getPatientBloodPressure();
        mBloodPressure.setText(bloodPressureOptions.get(pickedPressureLevel));

        pickedDiabeteLevel = currentExam.getPatientDiabeteLevel();
        mDiabete.setText(diabeteOptions.get(pickedDiabeteLevel));

        // A zero height or weight shows as "0". That text is not empty, so saving writes 0 back.
        mHeight.setText(String.format("%d", currentExam.getPatientHeight()));
        mWeight.setText(String.format("%d", currentExam.getPatientWeight()));

        pickedBloodLipids = currentExam.getPatientBloodLipids();
        mBloodLipids.setText(bloodLipidsOptions.get(pickedBloodLipids));


        pickedInfractions = currentExam.getPatientInfractionsLevel();
        mInfractions.setText(infractionOptions.get(pickedInfractions));

        // No diseases shows the "none selected" text. One disease shows its name from the resource
        // array. More than one shows a count string formatted with the number of diseases.
        mSelectedCardiacDiseases = currentExam.getCardiacDiseases();
        if (mSelectedCardiacDiseases.size() == 0) {
            mCardiacDisease.setText(getString(R.string.no_disease_selected));
        } else if (mSelectedCardiacDiseases.size() == 1) {
            String[] cardiacDiseasesOptionsString = getResources().getStringArray(R.array.cardiac_diseases_string);
            mCardiacDisease.setText(cardiacDiseasesOptionsString[mSelectedCardiacDiseases.get(0)]);
        } else {
            mCardiacDisease.setText(getString(mSelectedCardiacDiseases.size() > 1 ? R.string.cardiac_count_plural : R.string.cardiac_count, mSelectedCardiacDiseases.size()));
        }

        // The listeners are attached only after the fields are filled, so the setText calls above
        // do not mark the form as modified.
        mWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mFieldsModified = true;
            }
        });

        mHeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mFieldsModified = true;
            }
        });

        // A tap marks the form as modified even if the dialog is then dismissed without a choice.
        mSmokeLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickLevel(view, PatientDetailsActivity.PickerType.SMOKE);
                mFieldsModified = true;
            }
        });

        mCardiacDisease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cardiacDiseasesActivity = new Intent(CompletePatientForTeleActivity.this, CardiacDiseasesPickerActivity.class);
                // The current selection is passed in so the picker can start from it. Request code
                // 0x12 is matched in onActivityResult.
                cardiacDiseasesActivity.putIntegerArrayListExtra("ALREADY_SELECTED_DISEASES", mSelectedCardiacDiseases);
                startActivityForResult(cardiacDiseasesActivity, 0x12);
                mFieldsModified = true;
            }
        });
        mBloodPressure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickLevel(view, PatientDetailsActivity.PickerType.BLOOD_PRESSURE);
                mFieldsModified = true;
            }
        });
        mDiabete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickLevel(view, PatientDetailsActivity.PickerType.DIABETE);
                mFieldsModified = true;
            }
        });
        mBloodLipids.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickLevel(view, PatientDetailsActivity.PickerType.BLOOD_LIPIDS);
                mFieldsModified = true;
            }
        });
        mInfractions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickLevel(view, PatientDetailsActivity.PickerType.INFRACTIONS);
                mFieldsModified = true;
            }
        });
    }

    /**
     * Shows a list dialog for one risk factor, using that factor's title and options. The tapped
     * position, which, becomes the level: choosing the third smoking entry sets pickedSmokeLevel
     * to 2 and puts that entry's text in the field.
     */
    public void pickLevel(View view, final PatientDetailsActivity.PickerType type) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        android.support.v7.app.AlertDialog alertDialog;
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
        };
        ArrayList<String> options = new ArrayList<String>();
        switch (type) {
            case SMOKE:
                options = smokeOptions;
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
        // Converted to an array because setItems takes one. It is final so the click listener can
        // read the chosen text from it.
        final String[] pickerOptions = options.toArray(new String[options.size()]);
        builder.setItems(pickerOptions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                switch (type) {
                    case SMOKE:
                        mSmokeLevel.setText(pickerOptions[which]);
                        pickedSmokeLevel = which;
                        break;

                    case BLOOD_PRESSURE:
                        mBloodPressure.setText(pickerOptions[which]);
                        pickedPressureLevel = which;
                        break;
                    case DIABETE:
                        mDiabete.setText(pickerOptions[which]);
                        pickedDiabeteLevel = which;
                        break;
                    case INFRACTIONS:
                        mInfractions.setText(pickerOptions[which]);
                        pickedInfractions = which;
                        break;
                    case BLOOD_LIPIDS:
                        mBloodLipids.setText(pickerOptions[which]);
                        pickedBloodLipids = which;
                        break;
                };
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the cardiac-disease picker; a cancel or missing data keeps the previous
        // selection. The returned list replaces mSelectedCardiacDiseases, and the label is rebuilt
        // by the same rules as in populateFields.
        if (requestCode == 0x12 && resultCode == RESULT_OK && data != null) {
            mSelectedCardiacDiseases = data.getIntegerArrayListExtra("SELECTED_CARDIAC");
            if (mSelectedCardiacDiseases.size() == 0) {
                mCardiacDisease.setText(getString(R.string.no_disease_selected));
            } else if (mSelectedCardiacDiseases.size() == 1) {
                String[] cardiacDiseasesOptionsString = getResources().getStringArray(R.array.cardiac_diseases_string);
                mCardiacDisease.setText(cardiacDiseasesOptionsString[mSelectedCardiacDiseases.get(0)]);
            } else {
                mCardiacDisease.setText(getString(mSelectedCardiacDiseases.size() > 1 ? R.string.cardiac_count_plural : R.string.cardiac_count, mSelectedCardiacDiseases.size()));
            }
        }
    }

    // ------------------------------------------------------------------------
    // MARK: - PickerDialog
    // ------------------------------------------------------------------------
    public void pickDate() {
        // Opens the spinner dialog at the current birthday, turned from seconds into milliseconds.
        // With no birthday (0) it starts at the Unix epoch date as seen in the device time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(pickedBirthday * 1000);
        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(this)
                .spinnerTheme(R.style.spinner_theme)
                .year(calendar.get(Calendar.YEAR))
                .monthOfYear(calendar.get(Calendar.MONTH))
                .dayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
        com.tsongkha.spinnerdatepicker.DatePickerDialog datePickerDialog = builder.build();
        datePickerDialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Log.d("calendar", "date picked");
        Calendar calendar = Calendar.getInstance();
        // set keeps the time of day from getInstance, and the division drops the milliseconds so
        // the value is stored in seconds like the patient's birthday. The month arrives
        // zero-based, so 5 March 1990 comes as monthOfYear 2 and shows "5/3/1990".
        calendar.set(year, monthOfYear, dayOfMonth);
        pickedBirthday = calendar.getTimeInMillis() / 1000;
        mBirthDay.setText(String.format("%d/%d/%d", dayOfMonth, monthOfYear + 1, year));
        mFieldsModified = true;
    }


    // ------------------------------------------------------------------------
    // MARK: - Helpers
    // ------------------------------------------------------------------------
    private void generatePickerOptions(){
        // Builds the label lists in level order: five smoking, four pressure, four lipids, three
        // diabetes and three infraction entries. A stored level is the position of its label here.
        smokeOptions = new ArrayList<String>();
        smokeOptions.add(getString(R.string.smoke_level_picker_0));
        smokeOptions.add(getString(R.string.smoke_level_picker_1));
        smokeOptions.add(getString(R.string.smoke_level_picker_2));
        smokeOptions.add(getString(R.string.smoke_level_picker_3));
        smokeOptions.add(getString(R.string.smoke_level_picker_4));

        bloodPressureOptions = new ArrayList<String>();
        bloodPressureOptions.add(getString(R.string.pressure_level_picker_0));
        bloodPressureOptions.add(getString(R.string.pressure_level_picker_1));
        bloodPressureOptions.add(getString(R.string.pressure_level_picker_2));
        bloodPressureOptions.add(getString(R.string.pressure_level_picker_3));

        bloodLipidsOptions = new ArrayList<String>();
        bloodLipidsOptions.add(getString(R.string.lipids_level_picker_0));
        bloodLipidsOptions.add(getString(R.string.lipids_level_picker_1));
        bloodLipidsOptions.add(getString(R.string.lipids_level_picker_2));
        bloodLipidsOptions.add(getString(R.string.lipids_level_picker_3));

        diabeteOptions = new ArrayList<String>();
        diabeteOptions.add(getString(R.string.diabete_level_picker_0));
        diabeteOptions.add(getString(R.string.diabete_level_picker_1));
        diabeteOptions.add(getString(R.string.diabete_level_picker_2));

        infractionOptions = new ArrayList<String>();
        infractionOptions.add(getString(R.string.infraction_level_picker_0));
        infractionOptions.add(getString(R.string.infraction_level_picker_1));
        infractionOptions.add(getString(R.string.infraction_level_picker_2));

    }
}
