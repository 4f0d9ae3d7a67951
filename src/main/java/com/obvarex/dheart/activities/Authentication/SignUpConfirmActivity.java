/*
 * Lets a user confirm a new account with the code that was sent, or ask for a new code. Both
 * actions read the email through email(), show the HUD, call the pool's user in the background and
 * route failures to showError. After a successful confirmation, confirmed() either returns a
 * result or opens the login screen, chosen by whether a calling activity exists.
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
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.obvarex.dheart.R;
import com.obvarex.dheart.managers.Network.Cognito.CognitoManager;

/**
 * Confirms a new account with the code the sign-in service sent. Extras: "name" (the email),
 * "source", and from RegisterUserActivity "destination" and "EXTRA_PASSWORD". Started for a
 * result (LoginActivity, request 10) it returns RESULT_OK; otherwise it opens LoginActivity with
 * the email and password filled in.
 */
public class SignUpConfirmActivity extends AppCompatActivity {

    private TextView mMessageView;
    private EditText mEmailView;
    private EditText mCodeView;

    private SVProgressHUD mProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_confirm);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.confirm_signup_title);
        }

        // Must run before confirmCode or resendCode calls CognitoManager.getPool().
        CognitoManager.init(this);
        mProgressHUD = new SVProgressHUD(this);

        mMessageView = (TextView) findViewById(R.id.confirm_message);
        mEmailView = (EditText) findViewById(R.id.confirm_email);
        mCodeView = (EditText) findViewById(R.id.confirm_code);

        // The extra only pre-fills the field. Both actions read the field, so the user can still
        // change which account is confirmed.
        mEmailView.setText(getIntent().getStringExtra("name"));
        // With no "destination" extra, the message falls back to the generic code prompt.
        showDestination(getIntent().getStringExtra("destination"));

        Button confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmCode();
            }
        });

        findViewById(R.id.confirm_resend_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendCode();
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

    private void showDestination(String destination) {
        if (destination != null) {
            mMessageView.setText(getString(R.string.confirm_code_sent, destination));
        } else {
            mMessageView.setText(R.string.confirm_enter_code);
        }
    }

    /**
     * Returns the email, or null after flagging the field when it is empty.
     */
    private String email() {
        String email = mEmailView.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            mEmailView.requestFocus();
            return null;
        }
        return email;
    }

    private void confirmCode() {
        // The email is checked first, so when both fields are empty only the email is flagged and
        // focused.
        final String email = email();
        String code = mCodeView.getText().toString().trim();
        if (email == null) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            mCodeView.setError(getString(R.string.error_field_required));
            mCodeView.requestFocus();
            return;
        }

        mProgressHUD.showWithStatus(getString(R.string.loading));
        // The true argument is the SDK's forcedAliasCreation flag for the confirmation.
        CognitoManager.getPool().getUser(email).confirmSignUpInBackground(code, true, new GenericHandler() {
            @Override
            public void onSuccess() {
                mProgressHUD.dismissImmediately();
                Toast.makeText(SignUpConfirmActivity.this, R.string.confirm_success, Toast.LENGTH_LONG).show();
                // email is final so that this callback can pass the same value the request used.
                confirmed(email);
            }

            @Override
            public void onFailure(Exception exception) {
                mProgressHUD.dismissImmediately();
                showError(exception);
            }
        });
    }

    private void confirmed(String email) {
        // getCallingActivity is non-null only when this screen was started for a result, which is
        // how the two endings are told apart.
        if (getCallingActivity() != null) {
            Intent result = new Intent();
            result.putExtra(Intent.EXTRA_EMAIL, email);
            setResult(RESULT_OK, result);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra(Intent.EXTRA_EMAIL, email);
            // Forwards the password from RegisterUserActivity. It is null when the starter passed
            // none.
            intent.putExtra("EXTRA_PASSWORD", getIntent().getStringExtra("EXTRA_PASSWORD"));
            // Replaces the login screen below, so that it reads the new extras.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void resendCode() {
        String email = email();
        if (email == null) {
            return;
        }

        mProgressHUD.showWithStatus(getString(R.string.loading));
        CognitoManager.getPool().getUser(email).resendConfirmationCodeInBackground(new VerificationHandler() {
            @Override
            public void onSuccess(CognitoUserCodeDeliveryDetails details) {
                mProgressHUD.dismissImmediately();
                // Updates the message to say where the new code was sent.
                showDestination(details.getDestination());
            }

            @Override
            public void onFailure(Exception exception) {
                mProgressHUD.dismissImmediately();
                showError(exception);
            }
        });
    }

    /**
     * Shared by both background calls. Dismissing it leaves the screen as it was, so the user can
     * retry.
     */
    private void showError(Exception exception) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.confirm_failed)
                .setMessage(CognitoManager.formatException(exception))
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
