/*
 * Opens the profile editor from the settings of a signed-in doctor, changes the city and confirms,
 * then reads the server record to check that the new city was kept. The editor must already be
 * filled from the doctor's stored data before the field is retyped.
 */
package com.obvarex.dheart.activities.Authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Patients.PatientDetailsActivity;
import com.obvarex.dheart.utilities.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest extends AccountScreens {

    @Test
    public void aDoctorEditsHerProfileFromTheSettingsAndTheServerKeepsIt() throws Exception {
        Activity settings = settings(host.signedInDoctor("anna@example.com"));
        click(settings, R.id.edit_button);
        Activity profile = AppHost.next(settings);
        assertTrue(profile instanceof PatientDetailsActivity);
        // From the settings the editor opens with the TYPE_MISSING_DATA_PATIENT controller type;
        // -1 is the value read back when the extra is absent.
        assertEquals(Const.PatientDetailsControllerType.TYPE_MISSING_DATA_PATIENT.value, profile.getIntent().getIntExtra("controllerType", -1));
        // The form must already hold the stored city, Roma, before it is edited.
        assertEquals("Roma", text(profile, R.id.city_field));

        type(profile, R.id.city_field, "Milano");
        click(profile, R.id.patient_detail_complete_button);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(profile::isFinishing);
        assertEquals("Milano", serverUser("anna@example.com").getJSONObject("user_data").getString("city"));
    }
}
