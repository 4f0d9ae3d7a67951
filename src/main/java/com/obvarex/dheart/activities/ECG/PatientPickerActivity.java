/*
 * Hosts a patient list fragment for choosing a patient, then hands the chosen UUID back to the
 * activity that started it for a result. The UUID goes out through
 * returnPatientToRequestingActivity, which is public so it can be called directly; it is also
 * reached from onActivityResult when a child started with request code 842 succeeds. Either way
 * the UUID is sent under the "patientUUID" extra with RESULT_OK and the activity finishes.
 */
package com.obvarex.dheart.activities.ECG;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Patients.PatientsFragment;
import com.obvarex.dheart.application.DHeartApplication;

public class PatientPickerActivity extends AppCompatActivity {
    // ------------------------------------------------------------------------
    // MARK: - Initializers
    // ------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DHeartApplication.setCurrentForegroundActivity(this);
        setContentView(R.layout.activity_patient_picker);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.patient_fragment_container, PatientsFragment.newInstance(true),"patients")
                .commit();
    }

    // ------------------------------------------------------------------------
    // MARK: - Telecardiology methods
    // ------------------------------------------------------------------------
    public void returnPatientToRequestingActivity(String uuid){
        Intent returnIntent = new Intent();
        returnIntent.putExtra("patientUUID",uuid);
        setResult(RESULT_OK,returnIntent);
        finish();
    }

    // ------------------------------------------------------------------------
    // MARK: - Lifecycle
    // ------------------------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 842 with RESULT_OK is forwarded; a cancelled child leaves this picker
        // open. The returned "patientUUID" value is passed on as it arrives.
        if (requestCode == 842) {
            if(resultCode == RESULT_OK) {
                String patientUUID = data.getStringExtra("patientUUID");
                returnPatientToRequestingActivity(patientUUID);
            }
        }
    }

}
