/*
 * Lets the logged-in user choose between a standard and a professional account. Either button
 * writes the doctor flag to the user record in a user Realm transaction, and a standard user also
 * gets a self patient created. Both choices then open PatientDetailsActivity in complete-self
 * mode. A doctor's screen is keyed by the user UUID and a standard user's by the self patient's
 * UUID.
 */
package com.obvarex.dheart.activities.Authentication;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Patients.PatientDetailsActivity;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.User;
import com.obvarex.dheart.utilities.Const;

import io.realm.Realm;

public class TypeOfUserPickerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_of_user_picker);

        Button standardUserButton = (Button) findViewById(R.id.standard_user_button);
        Button profButton = (Button) findViewById(R.id.prof_button);

        standardUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                proceedWithDoctor(false);
            }
        });
        profButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                proceedWithDoctor(true);
            }
        });
    }

    private void proceedWithDoctor(boolean isDoctor) {
        Intent i;

        // The flag is committed before createSelfPatient runs and before the next screen starts,
        // so both see the updated user.
        Realm realm = RealmManager.getRealmUserInstance();
        realm.beginTransaction();
        User user = RealmManager.loggedUser(realm);
        user.setDoctor(isDoctor);
        realm.copyToRealmOrUpdate(user);
        realm.commitTransaction();
        if (!isDoctor) {
            RealmManager.createSelfPatient(user);
        }

        i = new Intent(this, PatientDetailsActivity.class);
        if (isDoctor) {
            i.putExtra("userUUID", RealmManager.loggedUserUuid());
            i.putExtra("controllerType", Const.PatientDetailsControllerType.TYPE_COMPLETE_SELF.value);
        }
        else {
            // The UUID is read after createSelfPatient has run.
            i.putExtra("patientUUID", RealmManager.getSelfPatientUuid());
            i.putExtra("controllerType", Const.PatientDetailsControllerType.TYPE_COMPLETE_SELF.value);
        }
        // This activity is not finished, so pressing back returns to the picker.
        startActivity(i);

        realm.close();
    }
}
