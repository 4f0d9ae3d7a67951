package com.obvarex.dheart.activities.Authentication;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.NewPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.obvarex.dheart.R;
import com.obvarex.dheart.managers.Network.Cognito.CognitoManager;
import com.obvarex.dheart.utilities.Utils;

/**
 * First sign-in of an account created by an administrator: the user chooses a new password,
 * which answers the NEW_PASSWORD_REQUIRED challenge of the user LoginActivity left in
 * CognitoManager (request 6). Then the login screen comes back with the new password filled in.
 */
public class NewPasswordActivity extends AppCompatActivity {

    private EditText mPasswordView;
    private EditText mConfirmPasswordView;

    private SVProgressHUD mProgressHUD;

    private String mNewPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.new_password_title);
        }

        mProgressHUD = new SVProgressHUD(this);

        TextView messageView = (TextView) findViewById(R.id.new_password_message);
        messageView.setText(getString(R.string.new_password_message, CognitoManager.getCurrUser()));
        mPasswordView = (EditText) findViewById(R.id.new_password);
        mConfirmPasswordView = (EditText) findViewById(R.id.new_password_confirm);

        Button setButton = (Button) findViewById(R.id.new_password_button);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptNewPassword();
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

    private void attemptNewPassword() {
        String password = mPasswordView.getText().toString();

        if (!Utils.isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            mPasswordView.requestFocus();
            return;
        }
        if (!password.equals(mConfirmPasswordView.getText().toString())) {
            mConfirmPasswordView.setError(getString(R.string.password_mismatch));
            mConfirmPasswordView.requestFocus();
            return;
        }

        mNewPassword = password;
        mProgressHUD.showWithStatus(getString(R.string.loading));

        NewPasswordContinuation continuation = new NewPasswordContinuation(
                CognitoManager.getPool().getUser(CognitoManager.getCurrUser()),
                CognitoManager.getFirstTimeLogInUserAttributes(),
                CognitoManager.getFirstTimeLogInRequiredAttributes(),
                true, authenticationHandler);
        continuation.setPassword(password);
        continuation.continueTask();
    }

    private final AuthenticationHandler authenticationHandler = new AuthenticationHandler() {
        @Override
        public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
            mProgressHUD.dismissImmediately();
            CognitoManager.setCurrSession(userSession);

            Intent intent = new Intent(NewPasswordActivity.this, LoginActivity.class);
            intent.putExtra(Intent.EXTRA_EMAIL, CognitoManager.getCurrUser());
            intent.putExtra("EXTRA_PASSWORD", mNewPassword);
            // Replaces the login screen below, so that it reads the new extras.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        @Override
        public void getAuthenticationDetails(AuthenticationContinuation continuation, String userId) {
        }

        @Override
        public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
        }

        @Override
        public void authenticationChallenge(ChallengeContinuation continuation) {
        }

        @Override
        public void onFailure(Exception exception) {
            mProgressHUD.dismissImmediately();
            new AlertDialog.Builder(NewPasswordActivity.this)
                    .setTitle(R.string.new_password_failed)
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
}
