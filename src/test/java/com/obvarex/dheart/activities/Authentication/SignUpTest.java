/*
 * Follows a new user from the login screen through terms, registration and code confirmation, back
 * to login and sign-in. It then goes through the type picker and the profile form to the main
 * screen. The agreements ticked on the terms screen must end up in the server record.
 */
package com.obvarex.dheart.activities.Authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Navigation.MainNavigationActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AccountScreens {

    @Test
    public void aNewUserSignsUpConfirmsSignsInAndHerAgreementsReachTheServer() throws Exception {
        Activity login = AppHost.launchToLogin();
        click(login, R.id.register_button);
        Activity terms = AppHost.next(login);
        // Box 2 stays unticked, and the check at the end expects signup_thirds to be false.
        for (int id : new int[]{R.id.terms_check_0, R.id.terms_check_1, R.id.terms_check_3, R.id.terms_check_4}) {
            ((CheckBox) terms.findViewById(id)).setChecked(true);
        }
        click(terms, R.id.terms_confirm);
        Activity register = AppHost.next(terms);
        type(register, R.id.register_email, "bea@example.com");
        type(register, R.id.register_first_name, "Bea");
        type(register, R.id.register_last_name, "Verdi");
        type(register, R.id.register_password, "Password-123");
        type(register, R.id.register_confirm_password, "Password-123");
        click(register, R.id.register_user_button);
        Activity confirm = AppHost.next(register);
        // The confirmation code is taken from the last log line labelled with the new email.
        type(confirm, R.id.confirm_code, code("Confirmation code for bea@example.com"));
        click(confirm, R.id.confirm_button);

        // After confirming, the login screen comes back with email and password already filled in,
        // so the sign-in click needs no typing.
        login = AppHost.next(confirm);
        assertEquals("bea@example.com", text(login, R.id.email));
        assertEquals("Password-123", text(login, R.id.password));
        click(login, R.id.email_sign_in_button);
        Activity picker = AppHost.next(login);
        click(picker, R.id.standard_user_button);
        Activity profile = AppHost.next(picker);
        // No profile field is typed: the first name later found on the server, Bea, comes from the
        // registration form.
        click(profile, R.id.patient_detail_complete_button);
        click(profile, R.id.patient_detail_complete_button);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.next(profile) instanceof MainNavigationActivity);

        JSONObject user = serverUser("bea@example.com");
        assertEquals("Bea", user.getJSONObject("user_data").getString("first_name"));
        JSONObject agreements = user.getJSONObject("user_agreements");
        assertTrue(agreements.getBoolean("signup_read") && agreements.getBoolean("signup_marketing"));
        // getBoolean throws if the key is absent, so signup_thirds must be present in the record
        // as well as false.
        assertFalse(agreements.getBoolean("signup_thirds"));
    }
}
