/*
 * Opens every screen shown before sign-in except the splash through ScreensTest.open, which builds
 * each from the intent its caller sends, marks a calling activity when a request code is given,
 * and asserts that a key view is laid out on screen. The splash is built from the package's launch
 * intent instead, since it is the launcher entry. It is checked for a pending permission request
 * rather than for a view. The screens do not depend on one another; each call builds a fresh
 * activity.
 */
package com.obvarex.dheart.activities;

import static com.obvarex.dheart.activities.ScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Authentication.ForgotPasswordActivity;
import com.obvarex.dheart.activities.Authentication.LoginActivity;
import com.obvarex.dheart.activities.Authentication.NewPasswordActivity;
import com.obvarex.dheart.activities.Authentication.ProductTour.ProductTourActivity;
import com.obvarex.dheart.activities.Authentication.RegisterUserActivity;
import com.obvarex.dheart.activities.Authentication.SignUpConfirmActivity;
import com.obvarex.dheart.activities.Authentication.TermsConditionActivity;
import com.obvarex.dheart.activities.Splash.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The screens before sign-in, each opened with the intent its caller sends, show their content (see ScreensTest). */
@RunWith(RobolectricTestRunner.class)
public class ScreensBeforeSignInTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void screensBeforeSignInOpenFromTheirCallers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher: without the permissions yet, the splash asks for them and waits.
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        assertEquals(200, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertFalse(splash.isFinishing());

        // A null caller with -1 opens the screen as a plain start, with no calling activity.
        open(null, -1, new Intent(app, ProductTourActivity.class), R.id.pager);
        Intent login = new Intent(app, LoginActivity.class).putExtra(Intent.EXTRA_EMAIL, "anna@example.com")
                .putExtra("EXTRA_PASSWORD", "Password-123").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The login screen must pre-fill the email it was handed; the password extra and the
        // CLEAR_TOP flag are sent as its caller sends them but are not checked.
        assertEquals("anna@example.com", ((EditText) open(null, -1, login, R.id.email).findViewById(R.id.email)).getText().toString());
        open(null, -1, new Intent(app, TermsConditionActivity.class).putExtra("terms_type", 0), R.id.terms_text);
        Intent register = new Intent(app, RegisterUserActivity.class);
        // All five terms flags are set true before the registration screen opens.
        for (String key : Arrays.asList("TERMS_REGISTRATION_READ", "TERMS_REGISTRATION_MARKETING", "TERMS_REGISTRATION_THIRDS",
                "TERMS_REGISTRATION_TELEMEDICO_READ", "TERMS_REGISTRATION_TELEMEDICO_THIRDS")) {
            register.putExtra(key, true);
        }
        open(null, -1, register, R.id.register_email);
        // Screens started for a result get LoginActivity as their calling activity; the codes 10,
        // 3 and 6 only make open set that caller and are not passed to the screen.
        open(LoginActivity.class, 10, new Intent(app, SignUpConfirmActivity.class).putExtra("source", "signup")
                .putExtra("name", "anna@example.com"), R.id.confirm_code);
        open(LoginActivity.class, 3, new Intent(app, ForgotPasswordActivity.class).putExtra("destination", "a***@example.com")
                .putExtra("deliveryMed", "EMAIL"), R.id.forgot_code);
        open(LoginActivity.class, 6, new Intent(app, NewPasswordActivity.class), R.id.new_password);
    }
}
