/*
 * Signs a doctor out from the settings screen and checks that she lands on the login screen with
 * her email cleared from Realm, the preferences and the email field.
 */
package com.obvarex.dheart.activities.Authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.managers.preferences.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest extends AccountScreens {

    @Test
    public void aUserSignsOutFromTheSettingsToTheLoginScreen() throws Exception {
        Activity settings = settings(host.signedInDoctor("anna@example.com"));
        // Signing out asks for confirmation; the positive button of the support-library dialog
        // carries it out.
        click(settings, R.id.sign_out_button);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity login = AppHost.next(settings);
        assertTrue(login instanceof LoginActivity);
        // An empty string, not null, marks the absence of a logged user and of a last email, and
        // the login field is shown blank to match.
        assertEquals("", RealmManager.loggedUserEmail());
        assertEquals("", PreferencesManager.getLastEmailLogged());
        assertEquals("", text(login, R.id.email));
    }
}
