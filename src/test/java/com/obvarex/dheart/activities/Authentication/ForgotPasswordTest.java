/*
 * Resets a forgotten password from the login screen and proves it by signing in with the new one.
 * The reset code is read back from the log. The finished reset screen's result is handed to the
 * login screen by hand, since Robolectric does not deliver activity results on its own.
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
public class ForgotPasswordTest extends AccountScreens {

    @Test
    public void aUserResetsAForgottenPasswordWithTheCodeAndSignsInWithTheNewOne() throws Exception {
        host.signUp("anna@example.com", "Password-123");
        host.serverUser("anna@example.com", AppHost.doctorData(), 0);
        Activity login = AppHost.launchToLogin();
        type(login, R.id.email, "anna@example.com");
        click(login, R.id.forgot_password_button);
        Activity forgot = AppHost.next(login);
        // code takes the last log line with this label; it returns null if none was logged.
        type(forgot, R.id.forgot_code, code("Password reset code for anna@example.com"));
        type(forgot, R.id.forgot_password, "New-Password-9");
        type(forgot, R.id.forgot_confirm_password, "New-Password-9");
        click(forgot, R.id.forgot_button);
        returnResult(login, forgot);
        // The login screen shows a dialog once it gets the result; the test waits for it and
        // dismisses it before signing in again on the same screen.
        AppHost.waitFor(() -> dialog() != null && dialog().isShowing());

        dialog().dismiss();
        assertTrue(AppHost.signIn(login, "anna@example.com", "New-Password-9") instanceof MainNavigationActivity);
    }
}
