/*
 * Validates the sign-up form, builds the Cognito attributes (email, given and family name, and
 * five agreement flags taken from the intent extras) and signs up in the background through
 * CognitoManager's pool. signUpHandler then moves on: to LoginActivity when the account is already
 * confirmed, otherwise to SignUpConfirmActivity. Either way it carries the email and password kept
 * in mEmail and mPassword. A failure keeps the form open and shows the formatted error in a
 * dialog.
 */
package com.obvarex.dheart.activities.Authentication;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.obvarex.dheart.R;
import com.obvarex.dheart.managers.Network.Cognito.CognitoManager;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.utilities.Utils;

/**
 * Sign-up form reached from the registration agreements. It creates the Cognito account with the
 * name and the agreements as attributes ("custom:" + the server's agreement key): the server makes
 * the user's record from them at the first login, and the first user upload sends them again.
 */
public class RegisterUserActivity extends AppCompatActivity {

    private EditText mEmailView;
    private EditText mFirstNameView;
    private EditText mLastNameView;
    private EditText mPasswordView;
    private EditText mConfirmPasswordView;

    /**
     * Shown just before the sign-up call and dismissed at the start of both handler branches.
     */
    private SVProgressHUD mProgressHUD;

    /**
     * Set only after validation passes, and read later by signUpHandler, which runs after
     * attemptRegister has returned.
     */
    private String mEmail;
    private String mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.register_title);
        }

        // Must run before attemptRegister calls CognitoManager.getPool().
        CognitoManager.init(this);
        mProgressHUD = new SVProgressHUD(this);

        mEmailView = (EditText) findViewById(R.id.register_email);
        mFirstNameView = (EditText) findViewById(R.id.register_first_name);
        mLastNameView = (EditText) findViewById(R.id.register_last_name);
        mPasswordView = (EditText) findViewById(R.id.register_password);
        mConfirmPasswordView = (EditText) findViewById(R.id.register_confirm_password);

        Button registerButton = (Button) findViewById(R.id.register_user_button);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptRegister();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void attemptRegister() {
        String email = mEmailView.getText().toString().trim();
        String firstName = mFirstNameView.getText().toString().trim();
        String lastName = mLastNameView.getText().toString().trim();
        String password = mPasswordView.getText().toString();

        // Checked bottom-up so that the first wrong field gets the focus.
        View focusView = null;
        if (!password.equals(mConfirmPasswordView.getText().toString())) {
            mConfirmPasswordView.setError(getString(R.string.password_mismatch));
            focusView = mConfirmPasswordView;
        }
        if (!Utils.isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
        }
        if (TextUtils.isEmpty(lastName)) {
            mLastNameView.setError(getString(R.string.error_missing_last_name));
            focusView = mLastNameView;
        }
        if (TextUtils.isEmpty(firstName)) {
            mFirstNameView.setError(getString(R.string.error_missing_first_name));
            focusView = mFirstNameView;
        }
        // Email uses else-if so that it gets just one message. An empty field gives "field
        // required", while "abc" gives "invalid email".
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
        } else if (!Utils.isEmailValid(email)) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            focusView = mEmailView;
        }
        if (focusView != null) {
            focusView.requestFocus();
            return;
        }

        mEmail = email;
        mPassword = password;

        CognitoUserAttributes attributes = new CognitoUserAttributes();
        attributes.addAttribute("email", email);
        attributes.addAttribute("given_name", firstName);
        attributes.addAttribute("family_name", lastName);
        // getExtras() returns null when the screen was started with no extras, so it must be
        // opened with the agreement extras. A missing key is read as false by getBoolean.
        Bundle extras = getIntent().getExtras();
        // Each flag is sent as the text "true" or "false" under "custom:" plus the RealmManager
        // key.
        addAgreement(attributes, RealmManager.USER_AGREEMENTS_READ, extras.getBoolean(TermsConditionActivity.TERMS_REGISTRATION_READ));
        addAgreement(attributes, RealmManager.USER_AGREEMENTS_MARKETING, extras.getBoolean(TermsConditionActivity.TERMS_REGISTRATION_MARKETING));
        addAgreement(attributes, RealmManager.USER_AGREEMENTS_THIRDS, extras.getBoolean(TermsConditionActivity.TERMS_REGISTRATION_THIRDS));
        addAgreement(attributes, RealmManager.USER_AGREEMENTS_TELEMEDICO_READ, extras.getBoolean(TermsConditionActivity.TERMS_REGISTRATION_TELEMEDICO_READ));
        addAgreement(attributes, RealmManager.USER_AGREEMENTS_TELEMEDICO_THIRDS, extras.getBoolean(TermsConditionActivity.TERMS_REGISTRATION_TELEMEDICO_THIRDS));

        mProgressHUD.showWithStatus(getString(R.string.loading));
        // The null argument is the sign-up's validation data. The result arrives later in
        // signUpHandler, while the HUD blocks the form.
        CognitoManager.getPool().signUpInBackground(email, password, attributes, null, signUpHandler);
    }

    /**
     * A field, so it is created with the activity and can reach mEmail, mPassword and the HUD in
     * its callbacks.
     */
    private final SignUpHandler signUpHandler = new SignUpHandler() {
        @Override
        public void onSuccess(CognitoUser user, boolean signUpConfirmationState,
                              CognitoUserCodeDeliveryDetails details) {
            mProgressHUD.dismissImmediately();

            Intent intent;
            // A confirmed account skips the code screen. FLAG_ACTIVITY_CLEAR_TOP removes the
            // activities above any LoginActivity already in the task, and that login screen is
            // recreated with these extras.
            if (signUpConfirmationState) {
                intent = new Intent(RegisterUserActivity.this, LoginActivity.class);
                intent.putExtra(Intent.EXTRA_EMAIL, mEmail);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(RegisterUserActivity.this, SignUpConfirmActivity.class);
                intent.putExtra("source", "register");
                intent.putExtra("name", mEmail);
                // Without delivery details, no destination is passed and the confirm screen shows
                // its generic prompt.
                if (details != null) {
                    intent.putExtra("destination", details.getDestination());
                }
            }
            // The password is added for both targets under the same key, so that login can be
            // filled in after confirmation.
            intent.putExtra("EXTRA_PASSWORD", mPassword);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        @Override
        public void onFailure(Exception exception) {
            mProgressHUD.dismissImmediately();
            new AlertDialog.Builder(RegisterUserActivity.this)
                    .setTitle(R.string.register_failed)
                    .setMessage(CognitoManager.formatException(exception))
                    .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    };

    /**
     * For example, key K with accepted true adds the attribute "custom:K" = "true".
     */
    private void addAgreement(CognitoUserAttributes attributes, String key, boolean accepted) {
        attributes.addAttribute("custom:" + key, String.valueOf(accepted));
    }
}
