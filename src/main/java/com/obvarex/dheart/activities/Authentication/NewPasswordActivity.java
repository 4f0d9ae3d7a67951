/*
 * Checks a new password and its confirmation, then returns the password to the caller with
 * RESULT_OK. It makes no network call. The header message names the value of
 * CognitoManager.getCurrUser() at creation. Unlike the other forms, it stops at the first failed
 * check.
 */
package com.obvarex.dheart.activities.Authentication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvarex.dheart.R;
import com.obvarex.dheart.managers.Network.Cognito.CognitoManager;
import com.obvarex.dheart.utilities.Utils;

/**
 * First sign-in of an account created by an administrator: the user chooses a new password and
 * this screen returns it as "newPass" with RESULT_OK to LoginActivity (request 6), which answers
 * the NEW_PASSWORD_REQUIRED challenge with it and goes on signing in.
 */
public class NewPasswordActivity extends AppCompatActivity {

    private EditText mPasswordView;
    private EditText mConfirmPasswordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.new_password_title);
        }

        TextView messageView = (TextView) findViewById(R.id.new_password_message);
        // The message is formatted once, in onCreate, with whatever CognitoManager.getCurrUser()
        // returns at that moment.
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

        // Validity is checked before the match and each check returns at once, so only one error
        // is shown at a time.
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

        // Only "newPass" is returned. Leaving with Up or Back sets no result, so the caller gets
        // RESULT_CANCELED.
        Intent result = new Intent();
        result.putExtra("newPass", password);
        setResult(RESULT_OK, result);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
