/*
 * Drives a newly signed-up user who has no account type through the type picker as a professional,
 * then fills and confirms the self-completion profile form. It then checks the server record and a
 * second sign-in. The test runs under Robolectric and inherits the screen helpers and the AppHost
 * rule from AccountScreens. Each step reaches the next screen with AppHost.next, so the calls must
 * follow the order the screens appear in.
 */
package com.obvarex.dheart.activities.Authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Navigation.MainNavigationActivity;
import com.obvarex.dheart.activities.Patients.PatientDetailsActivity;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.utilities.Const;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTypeTest extends AccountScreens {

    @Test
    public void aProfessionalCompletesHerProfileAndTheNextSignInOpensTheMainScreen() throws Exception {
        host.signUp("carla@example.com", "Password-123");
        Activity picker = AppHost.signIn(AppHost.launchToLogin(), "carla@example.com", "Password-123");
        assertTrue(picker instanceof TypeOfUserPickerActivity);
        // Checked before any button is pressed, so the is_doctor flag later found on the server
        // can only come from the picker choice.
        assertFalse(RealmManager.loggedUserIsDoctor()); // no type chosen yet
        click(picker, R.id.prof_button);
        Activity profile = AppHost.next(picker);
        assertTrue(profile instanceof PatientDetailsActivity);
        assertEquals(Const.PatientDetailsControllerType.TYPE_COMPLETE_SELF.value, profile.getIntent().getIntExtra("controllerType", -1));

        type(profile, R.id.patient_detail_firstname_field, "Carla");
        type(profile, R.id.patient_detail_lastname_field, "Neri");
        type(profile, R.id.address_field, "Via Po 3");
        type(profile, R.id.zipcode_field, "10100");
        type(profile, R.id.city_field, "Torino");
        type(profile, R.id.phone_field, "011555");
        type(profile, R.id.profession_field, "Cardiologist");
        click(profile, R.id.country_field);
        // The country field opens a dialog; its list is found by walking the dialog's view tree
        // depth first, and the row whose item equals Italy is clicked to select it.
        ListView countries = find(dialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < countries.getCount(); i++) {
            if (countries.getItemAtPosition(i).equals("Italy")) {
                countries.performItemClick(null, i, i);
            }
        }
        click(profile, R.id.birthday_field);
        ((android.app.AlertDialog) dialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        click(profile, R.id.patient_detail_complete_button);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.next(profile) instanceof MainNavigationActivity);

        JSONObject data = serverUser("carla@example.com").getJSONObject("user_data");
        assertTrue(data.getBoolean("is_doctor"));
        assertEquals("Torino", data.getString("city"));
        // A fresh sign-in must now land on the main screen rather than the picker, since the
        // server record holds both the type and the profile.
        assertTrue(AppHost.signIn(AppHost.launchToLogin(), "carla@example.com", "Password-123") instanceof MainNavigationActivity);
    }
}
