/*
 * Covers the sign-in paths that do not end on the main screen, and the empty-field checks of the
 * login, terms and registration forms. Each test seeds the account through AppHost and the
 * registry or server record. It then signs in and checks which screen follows or which field
 * errors are set. One test calls RealmManager.loginUserWithData directly, with no screen, to check
 * sign-in data that has no credits entry.
 */
package com.obvarex.dheart.activities.Authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Patients.PatientDetailsActivity;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.User;
import com.obvarex.dheart.utilities.Const;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sign-in's other ways out and the account forms' checks. */
@RunWith(RobolectricTestRunner.class)
public class SignInBranchesTest extends AccountScreens {

    /**
     * Returns the error a TextView shows, null when none is set; the cast covers both EditText and
     * CheckBox, which extend TextView.
     */
    private static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    @Test
    public void aWrongPasswordIsRefusedWithADialog() throws Exception {
        host.signUp("anna@example.com", "Password-123");
        Activity login = AppHost.launchToLogin();
        type(login, R.id.email, "anna@example.com");
        type(login, R.id.password, "Wrong-password");
        click(login, R.id.email_sign_in_button);
        // The refusal arrives asynchronously, so the test waits for the dialog before reading the
        // password field's error.
        AppHost.waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals("Sign-in failed", error(login, R.id.password).toString());
        // No activity was started, so the user stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anUnconfirmedUserIsSentToConfirmHerCode() throws Exception {
        host.signUp("anna@example.com", "Password-123");
        // With confirmed set to false in the registry, an otherwise correct sign-in goes to code
        // confirmation instead.
        setInRegistry("anna@example.com", "confirmed", false);
        Activity confirm = AppHost.signIn(AppHost.launchToLogin(), "anna@example.com", "Password-123");
        assertTrue(confirm instanceof SignUpConfirmActivity);
        // The confirmation screen comes filled with the email typed at sign-in.
        assertEquals("anna@example.com", text(confirm, R.id.confirm_email));
    }

    @Test
    public void aDoctorWithAnIncompleteProfileIsAskedToCompleteIt() throws Exception {
        host.signUp("anna@example.com", "Password-123");
        JSONObject data = AppHost.doctorData();
        // Removing only the city from complete doctor data is enough for sign-in to open the
        // self-completion form.
        data.remove("city");
        host.serverUser("anna@example.com", data, 0);
        Activity profile = AppHost.signIn(AppHost.launchToLogin(), "anna@example.com", "Password-123");
        assertTrue(profile instanceof PatientDetailsActivity);
        assertEquals(Const.PatientDetailsControllerType.TYPE_COMPLETE_SELF.value, profile.getIntent().getIntExtra("controllerType", -1));
    }

    @Test
    public void aDoctorWhoseStoredNamesAreEmptyMustTypeThem() throws Exception {
        host.signUp("anna@example.com", "Password-123");
        // Names stored as empty strings count as missing, so the editable first-name container
        // must be visible; the city is also removed to make the profile incomplete.
        JSONObject data = AppHost.doctorData().put("first_name", "").put("last_name", "");
        data.remove("city");
        host.serverUser("anna@example.com", data, 0);
        Activity profile = AppHost.signIn(AppHost.launchToLogin(), "anna@example.com", "Password-123");
        assertTrue(profile instanceof PatientDetailsActivity);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.patient_detail_firstname_edit_container).getVisibility());
        click(profile, R.id.patient_detail_complete_button);
        // With the names still empty, pressing complete must open no confirmation dialog and start
        // no upload. dialog() is null if no dialog was ever shown.
        assertTrue(dialog() == null || !dialog().isShowing());
        assertNull(((PatientDetailsActivity) profile).mUploadTask);
    }

    @Test
    public void userDetailsWithoutCreditsStillSignTheUserIn() throws Exception {
        // The details carry a uuid and user data but no credits entry; loginUserWithData must
        // still return a logged user with the stored first name.
        JSONObject details = new JSONObject().put("user", new JSONObject().put("uuid", "u-1").put("user_data", AppHost.doctorData()));
        User user = RealmManager.loginUserWithData(RealmManager.getRealmUserInstance(), "anna@example.com", "md5", details);
        assertTrue(user.isLogged());
        assertEquals("Anna", user.getFirstName());
    }

    @Test
    public void theFormsFlagTheirEmptyFields() throws Exception {
        Activity login = AppHost.launchToLogin();
        type(login, R.id.email, "anna@example.com");
        click(login, R.id.email_sign_in_button);
        // With only the email typed, the password field is flagged as empty.
        assertEquals("cannot be empty", error(login, R.id.password).toString());

        click(login, R.id.register_button);
        Activity terms = AppHost.next(login);
        click(terms, R.id.terms_confirm);
        // Confirming with no box ticked sets errors on boxes 0 and 3.
        assertTrue(error(terms, R.id.terms_check_0) != null && error(terms, R.id.terms_check_3) != null);
        // Ticking boxes 0, 3 and 4, with 1 left unticked, is enough to get past the terms screen.
        for (int id : new int[]{R.id.terms_check_0, R.id.terms_check_3, R.id.terms_check_4}) {
            ((CheckBox) terms.findViewById(id)).setChecked(true);
        }
        click(terms, R.id.terms_confirm);
        Activity register = AppHost.next(terms);
        click(register, R.id.register_user_button);
        // An empty registration form sets errors on email and first name and starts no next
        // screen.
        assertTrue(error(register, R.id.register_email) != null && error(register, R.id.register_first_name) != null);
        assertNull(shadowOf(register).getNextStartedActivity());
    }
}
