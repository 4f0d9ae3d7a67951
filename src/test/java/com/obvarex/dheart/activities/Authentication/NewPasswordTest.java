/*
 * Marks a registered user as having to choose a new password, signs her in, and checks two things:
 * choosing a new password leads to the main screen, and the new password works for a later
 * sign-in.
 */
package com.obvarex.dheart.activities.Authentication;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Navigation.MainNavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewPasswordTest extends AccountScreens {

    @Test
    public void aUserWhoMustChooseANewPasswordChoosesItAndIsSignedIn() throws Exception {
        host.signUp("anna@example.com", "Password-123");
        host.serverUser("anna@example.com", AppHost.doctorData(), 0);
        // The flag is written into the registry file named by the dheart.signin.store system
        // property, so the next sign-in takes the new-password branch.
        setInRegistry("anna@example.com", "forceNewPassword", true);

        Activity login = AppHost.launchToLogin();
        Activity newPassword = AppHost.signIn(login, "anna@example.com", "Password-123");
        assertTrue(newPassword instanceof NewPasswordActivity);
        type(newPassword, R.id.new_password, "New-Password-9");
        type(newPassword, R.id.new_password_confirm, "New-Password-9");
        click(newPassword, R.id.new_password_button);
        // The login screen started the new-password screen for a result; handing that result back
        // is what lets it go on to the main screen.
        returnResult(login, newPassword);

        assertTrue(AppHost.next(login) instanceof MainNavigationActivity);
        // Signing in again from a fresh login screen with the new password shows that it was
        // stored.
        assertTrue(AppHost.signIn(AppHost.launchToLogin(), "anna@example.com", "New-Password-9") instanceof MainNavigationActivity);
    }
}
