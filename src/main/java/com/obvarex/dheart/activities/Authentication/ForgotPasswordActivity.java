/*
 * Collects the reset code and a new password, checks them locally and hands them back to the
 * caller with RESULT_OK. This screen makes no network call itself. onCreate builds the message
 * from the caller's extras and wires the button; attemptReset validates the fields and finishes.
 * Leaving with Up or Back sets no result, so the caller receives RESULT_CANCELED.
 */
package com.obvarex.dheart.activities.Authentication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvarex.dheart.R;
import com.obvarex.dheart.utilities.Utils;

/**
 * Asks for the reset code and the new password. LoginActivity (request 3) passes where the code
 * went ("destination", "deliveryMed"), and continues the reset with the "newPass" and "code" this
 * screen returns with RESULT_OK.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    private EditText mCodeView;
    private EditText mPasswordView;
    private EditText mConfirmPasswordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.forgot_title);
        }

        TextView messageView = (TextView) findViewById(R.id.forgot_message);
        mCodeView = (EditText) findViewById(R.id.forgot_code);
        mPasswordView = (EditText) findViewById(R.id.forgot_password);
        mConfirmPasswordView = (EditText) findViewById(R.id.forgot_confirm_password);

        // Either extra may be absent. Without "destination" the generic prompt is shown instead of
        // naming where the code went.
        String destination = getIntent().getStringExtra("destination");
        String deliveryMedium = getIntent().getStringExtra("deliveryMed");
        if (destination != null) {
            messageView.setText(getString(R.string.forgot_code_sent, destination,
                    deliveryMedium != null ? deliveryMedium.toLowerCase() : ""));
        } else {
            messageView.setText(R.string.forgot_enter_code);
        }

        Button setButton = (Button) findViewById(R.id.forgot_button);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptReset();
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

    private void attemptReset() {
        // The code is trimmed, but the password is not, so leading or trailing spaces count as
        // part of the password.
        String code = mCodeView.getText().toString().trim();
        String password = mPasswordView.getText().toString();

        // The checks run from the bottom field up, and each one overwrites focusView. Every wrong
        // field shows its error, but the topmost gets the focus. For example, an empty code
        // together with a mismatched confirmation flags both fields and focuses the code.
        View focusView = null;
        if (!password.equals(mConfirmPasswordView.getText().toString())) {
            mConfirmPasswordView.setError(getString(R.string.password_mismatch));
            focusView = mConfirmPasswordView;
        }
        if (!Utils.isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
        }
        if (TextUtils.isEmpty(code)) {
            mCodeView.setError(getString(R.string.error_field_required));
            focusView = mCodeView;
        }
        if (focusView != null) {
            focusView.requestFocus();
            return;
        }

        // The keys "newPass" and "code" are what the caller reads back, so they must not change on
        // one side only.
        Intent result = new Intent();
        result.putExtra("newPass", password);
        result.putExtra("code", code);
        setResult(RESULT_OK, result);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
