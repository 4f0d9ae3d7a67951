/*
 * Runs the sign-in screen. On creation it initializes CognitoManager, logs out the stored Realm
 * user, fills the form from preferences or intent extras, and deletes stored PDFs and older ECG
 * images. Sign-in hands the typed email and password to Cognito through getSessionInBackground.
 * authenticationHandler supplies credentials, sends unconfirmed, reset-required and new-password
 * cases to other activities, and on success starts UserDetailsTask with the ID token.
 * proceedAfterUserDetailsTask stores the user in Realm, sends the FCM token and picks the next
 * screen. The forgot-password and new-password continuations are kept in fields and resumed in
 * onActivityResult under request codes 3 and 6.
 */
package com.obvarex.dheart.activities.Authentication;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.NewPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;
import com.amazonaws.services.cognitoidentityprovider.model.PasswordResetRequiredException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Navigation.MainNavigationActivity;
import com.obvarex.dheart.activities.Patients.PatientDetailsActivity;
import com.obvarex.dheart.application.DHeartApplication;
import com.obvarex.dheart.managers.File.FileManager;
import com.obvarex.dheart.managers.Network.API.DownloadUser.UserDetailsTask;
import com.obvarex.dheart.managers.Network.API.DownloadUser.UserDetailsTaskDelegate;
import com.obvarex.dheart.managers.Network.API.FCM.FCMTaskDelegate;
import com.obvarex.dheart.managers.Network.Cognito.CognitoManager;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.managers.preferences.PreferencesManager;
import com.obvarex.dheart.model.realm.models.User;
import com.obvarex.dheart.services.MyFirebaseInstanceIdService;
import com.obvarex.dheart.utilities.Const;
import com.obvarex.dheart.utilities.Utils;

import io.realm.Realm;

import java.security.KeyStore;
import java.util.Locale;

import org.json.JSONObject;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends AppCompatActivity implements UserDetailsTaskDelegate, FCMTaskDelegate {

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Set by getForgotPasswordCode and read in onActivityResult, so the reset can continue once
     * ForgotPasswordActivity returns a code and a new password under request code 3. If it is
     * still null there, a fresh continuation is built.
     */
    private ForgotPasswordContinuation forgotPasswordContinuation;
    private MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation;
    /**
     * Assigned only in authenticationChallenge for the NEW_PASSWORD_REQUIRED challenge, and
     * resumed in onActivityResult for request code 6.
     */
    private NewPasswordContinuation newPasswordContinuation;
    private SharedPreferences mSharedPreferences;
    private KeyStore mKeyStore;
    private AlertDialog userDialog;

    // UI references.
    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;
    private TextView mDeploymentText;

    /**
     * Copied from the email field in signInUser or forgotpasswordUser, and replaced by the
     * SDK-supplied id in getUserAuthentication. onActivityResult uses it to build a fallback reset
     * continuation.
     */
    private String username;
    /**
     * Filled by signInUser. getUserAuthentication reuses it when it is non-null and otherwise
     * reads the password field again.
     */
    private String password;

    /**
     * One progress overlay for the whole screen. It is shown by showWaitDialog and dismissed by
     * closeWaitDialog, by the OK button of showDialogMessage and by the generic sign-in failure
     * branch.
     */
    SVProgressHUD mProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        /**
         * Init DHeart Authentication Manager
         */
        CognitoManager.init(this);

        RealmManager.logoutUser(false);

        /**
         * Set up the login form.
         */
        mProgressHUD = new SVProgressHUD(this);

        mEmailView = (AutoCompleteTextView)findViewById(R.id.email);
        mPasswordView = (EditText)findViewById(R.id.password);
        mDeploymentText = (TextView)findViewById(R.id.deployment_info_text);

        // The deployment label is visible only for BETA and INTERNAL builds. Any other build type
        // hides it with GONE, so it takes no layout space.
        if (DHeartApplication.mBuildType.equals(Const.BuildType.BETA)) {
            mDeploymentText.setVisibility(View.VISIBLE);
            mDeploymentText.setText("Build type: BETA");
        }
        else if (DHeartApplication.mBuildType.equals(Const.BuildType.INTERNAL)) {
            mDeploymentText.setVisibility(View.VISIBLE);
            mDeploymentText.setText("Build type: INTERNAL");
        }
        else {
            mDeploymentText.setVisibility(View.GONE);
        }

        // Set the last entered username
        String entryUserName = getIntent().getStringExtra("android.intent.extra.EMAIL");
        if (PreferencesManager.getLastEmailLogged() != null) {
            entryUserName = PreferencesManager.getLastEmailLogged();
            mPasswordView.requestFocus();
        }
        if (entryUserName != null)
            mEmailView.setText(entryUserName);


        // A password extra, when present, is placed in the field as-is, so a sign-in can start
        // without typing.
        if (getIntent().getStringExtra("EXTRA_PASSWORD") != null)
            mPasswordView.setText(getIntent().getStringExtra("EXTRA_PASSWORD"));

        // The Done key triggers attemptLogin only when the password has more than six characters.
        // For example, "abcdef" (6) returns false and leaves the key to the default handling,
        // while "abcdefg" (7) starts the login.
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    if (mPasswordView.getText().length() > 6) {
                        attemptLogin();
                        return true;
                    }
                }
                return false;
            }
        });

        // The sign-in button goes through logIn to signInUser. That path checks only that both
        // fields are non-empty, not the email or password format that attemptLogin checks.
        Button mEmailSignInButton = (Button)findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logIn(null);
            }
        });

        // Registration starts at the terms screen (see openRegistrationForm), not directly at the
        // registration form.
        Button mEmailRegisterButton = (Button)findViewById(R.id.register_button);
        mEmailRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signUp(null);
            }
        });

        /**
         * Clean up stored PDFs and old ECG images
         */
        FileManager.deleteAllPDFs();
        FileManager.deleteOlderExamECGImage();
    }

    private void openRegistrationForm() {
        // TERMS_TYPE_REGISTRATION tells TermsConditionActivity which terms flow to show. The slide
        // animations are applied right after startActivity so they affect this transition.
        Intent intent = new Intent(this, TermsConditionActivity.class);
        intent.putExtra(TermsConditionActivity.TERMS_TYPE, TermsConditionActivity.TERMS_TYPE_REGISTRATION);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptLogin() {

        // Hide the keyboard.
        View focusView = getCurrentFocus();
        // getCurrentFocus can be null when no view has focus, so the keyboard is hidden only when
        // a window token is available.
        if (focusView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        // Reused from the keyboard step and reset here, so it holds only the field that should
        // receive focus after a validation error.
        focusView = null;

        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(password) && !Utils.isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }
        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        } else if (!Utils.isEmailValid(email)) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            focusView = mEmailView;
            cancel = true;
        }
        // Every branch that sets cancel also sets focusView, so focusView is non-null whenever
        // cancel is true.
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            showWaitDialog("");
            // signInUser reads both fields again and shows the wait dialog again before calling
            // Cognito.
            signInUser();
        }
    }

    private void showWaitDialog(String message) {
        mProgressHUD.showWithStatus(getString(R.string.loading));
    }

    /**
     * The built dialog is kept in userDialog so the OK listener can dismiss it. The same click
     * also dismisses the progress HUD, so an error message does not leave the spinner behind.
     * Exceptions from either dismissal are swallowed.
     */
    private void showDialogMessage(String title, String body) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setMessage(body).setNeutralButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            userDialog.dismiss();
                            mProgressHUD.dismissImmediately();
                        }
                        catch (Exception e) {

                        }
                    }
                });
        userDialog = builder.create();
        userDialog.show();
    }

    private void closeWaitDialog() {
        try {
            // The dismissal is posted with runOnUiThread, so callers on any thread can use
            // closeWaitDialog and the HUD is still changed on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressHUD.dismissImmediately();
                }
            });

        } catch (Exception ignored) {

        }
    }

    /**
     * These three public methods take a View so they fit a layout onClick attribute. The view is
     * ignored, and the click listeners in onCreate pass null.
     */
    public void signUp(View view) {
        openRegistrationForm();
    }

    public void logIn(View view) {
        signInUser();
    }

    public void forgotPassword(View view) {
        forgotpasswordUser();
    }

    private void signUpNewUser() {
        Intent continueToConfirmReg = new Intent(this, RegisterUserActivity.class);
        startActivityForResult(continueToConfirmReg, 1);
    }

    private void signInUser() {
        username = mEmailView.getText().toString();
        // Check if username text is entered
        if (username.length() < 1) {
            mEmailView.setError("cannot be empty");
            return;
        }

        // The pool user is set before the password check, so an empty password still leaves
        // CognitoManager pointing at this username.
        CognitoManager.setUser(username);

        // Check if password text is entered
        password = mPasswordView.getText().toString();
        if (password.length() < 1) {
            mPasswordView.setError("cannot be empty");
            return;
        }

        showWaitDialog("Signing in...");
        // Cognito runs the sign-in in the background and reports through authenticationHandler.
        // When it has no usable cached session, it first asks for credentials via
        // getAuthenticationDetails and then ends in onSuccess, onFailure or a challenge.
        CognitoManager.getPool().getUser(username).getSessionInBackground(authenticationHandler);
    }

    private void forgotpasswordUser() {
        username = mEmailView.getText().toString();
        // Check if username text is entered
        if (username == null) {
            mEmailView.setText("cannot be empty");
            return;
        }
        if (username.length() < 1) {
            mEmailView.setError("cannot be empty");
            return;
        }

        showWaitDialog("");
        // Cognito sends a reset code and calls getResetCode, or reports the error in onFailure of
        // forgotPasswordHandler.
        CognitoManager.getPool().getUser(username).forgotPasswordInBackground(forgotPasswordHandler);
    }


    /**
     * Receives the reset start (getResetCode) and its completion. Completion comes after
     * onActivityResult calls continueTask with the code and new password.
     */
    ForgotPasswordHandler forgotPasswordHandler = new ForgotPasswordHandler() {
        @Override
        public void onSuccess() {
            // Password reset
            closeWaitDialog();
            showDialogMessage("Password successfully changed!", "");
            // The old password is cleared and focused so the user types the new one before signing
            // in.
            mPasswordView.setText("");
            mPasswordView.requestFocus();
        }

        @Override
        public void getResetCode(ForgotPasswordContinuation forgotPasswordContin) {
            // get confirmation code from user
            closeWaitDialog();
            // The continuation is stored by getForgotPasswordCode, because it is needed later in
            // onActivityResult.
            getForgotPasswordCode(forgotPasswordContin);
        }

        @Override
        public void onFailure(Exception ex) {
            // Reset failed, check exception for the cause
            closeWaitDialog();
            showDialogMessage("Forgot password failed", CognitoManager.formatException(ex));
        }
    };

    AuthenticationHandler authenticationHandler = new AuthenticationHandler() {
        @Override
        public void onSuccess(CognitoUserSession cognitoUserSession, CognitoDevice device) {
            // Sign-in was successful, cognitoUserSession will contain tokens for the user
            Log.e(TAG, "Auth Success");
            // The session and device are stored in CognitoManager before the details request, so
            // other code can use the session while UserDetailsTask runs.
            CognitoManager.setCurrSession(cognitoUserSession);
            CognitoManager.newDevice(device);
            CognitoIdToken idToken = cognitoUserSession.getIdToken();

            if (idToken != null) {
                // The JWT ID token is stored per email and sent as the UserDetailsTask argument,
                // together with the MD5 of the password field. The task reports back through
                // proceedAfterUserDetailsTask or taskCanceled. Without an ID token only the
                // spinner closes.
                PreferencesManager.setTokenIDForEmail(mEmailView.getText().toString(), idToken.getJWTToken());

                UserDetailsTask userDetailsTaskManager = new UserDetailsTask(LoginActivity.this, Utils.MD5String(mPasswordView.getText().toString()));
                userDetailsTaskManager.execute(idToken.getJWTToken());
            } else {
                closeWaitDialog();
            }
        }

        // Called when the SDK needs credentials. getUserAuthentication fills them in and calls
        // continueTask.
        @Override
        public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
            // The API needs user sign-in credentials to continue
            Locale.setDefault(Locale.getDefault());
            // Pass the user sign-in credentials to the continuation
            getUserAuthentication(authenticationContinuation, userId); // Get user password from the user
        }

        @Override
        public void getMFACode(MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {
        }

        // Exceptions are matched by exact class, so subclasses of these two fall into the generic
        // branch. An unconfirmed account opens SignUpConfirmActivity (request 10) with the email
        // as "name". A required reset opens ForgotPasswordActivity under request 3, whose result
        // is handled like the forgot-password flow.
        @Override
        public void onFailure(Exception e) {
            // Sign-in failed, check exception for the cause
            closeWaitDialog();
            if (e.getClass() == UserNotConfirmedException.class) {
                /**
                 * Account is not yet confirmed. Launch the verify account
                 * activity.
                 */
                Intent confirmActivity  = new Intent(LoginActivity.this, SignUpConfirmActivity.class);
                confirmActivity.putExtra("source","signup");
                confirmActivity.putExtra("name", mEmailView.getText().toString());
                startActivityForResult(confirmActivity, 10);
            } else if (e.getClass() == PasswordResetRequiredException.class) {
                Intent myIntent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivityForResult(myIntent, 3);
            }
            else {
                // Both fields get an error, because the message from formatException is shown in a
                // dialog instead of being tied to one field.
                mPasswordView.setError("Sign-in failed");
                mEmailView.setError("Sign-in failed");
                showDialogMessage("Sign-in failed", CognitoManager.formatException(e));
                mProgressHUD.dismissImmediately();
            }
        }

        @Override
        public void authenticationChallenge(ChallengeContinuation continuation) {

            // Only NEW_PASSWORD_REQUIRED is acted on. The continuation is cast and kept for
            // onActivityResult, and its current and required attributes are handed to
            // CognitoManager before NewPasswordActivity opens.
            if ("NEW_PASSWORD_REQUIRED".equals(continuation.getChallengeName())) {
                // This is the first sign-in attempt for an admin created user
                newPasswordContinuation = (NewPasswordContinuation) continuation;
                CognitoManager.setUserAttributeForDisplayFirstLogIn(newPasswordContinuation.getCurrentUserAttributes(),
                        newPasswordContinuation.getRequiredAttributes());
                closeWaitDialog();
                firstTimeSignIn();
            }
        }
    };

    private void firstTimeSignIn() {
        Intent continueToConfirmReg = new Intent(this, NewPasswordActivity.class);
        // Request code 6 routes the returned new password to newPasswordContinuation in
        // onActivityResult.
        startActivityForResult(continueToConfirmReg, 6);
    }

    private void getForgotPasswordCode(ForgotPasswordContinuation forgotPasswordContin) {
        forgotPasswordContinuation = forgotPasswordContin;
        Intent continueToForgotPass = new Intent(this, ForgotPasswordActivity.class);
        // The code destination and delivery medium from Cognito are passed as extras, and request
        // code 3 routes the result back to the stored continuation.
        continueToForgotPass.putExtra("destination",forgotPasswordContin.getParameters().getDestination());
        continueToForgotPass.putExtra("deliveryMed",forgotPasswordContin.getParameters().getDeliveryMedium());
        startActivityForResult(continueToForgotPass, 3);
    }

    private void getUserAuthentication(AuthenticationContinuation continuation, String username) {
        // A username supplied by the SDK replaces the one typed into the form, both here and in
        // CognitoManager.
        if (username != null) {
            this.username = username;
            CognitoManager.setUser(username);
        }
        // The password is normally already set by signInUser. Only when it is null is the email
        // view overwritten with the username and the password read from its field. An empty
        // password then flags the field and returns without continuing the task.
        if (this.password == null) {
            mEmailView.setText(username);
            password = mPasswordView.getText().toString();
            if (password == null) {
                mPasswordView.setError(mPasswordView.getHint()+" enter password");
                return;
            }
            if (password.length() < 1) {
                mPasswordView.setError(mPasswordView.getHint()+" enter password");
                return;
            }
        }

        // The third argument is the validation data, passed as null. continueTask submits the
        // credentials, and the outcome returns to onSuccess, onFailure or authenticationChallenge.
        AuthenticationDetails authenticationDetails = new AuthenticationDetails(this.username, password, null);
        continuation.setAuthenticationDetails(authenticationDetails);
        continuation.continueTask();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request 3 serves both the forgot-password flow and the reset-required failure. The task
        // continues only when both newPass and code are non-null and non-empty. For example, an
        // empty code does nothing and shows no spinner.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            String newPassword = data.getStringExtra("newPass");
            String code = data.getStringExtra("code");

            if (newPassword != null && code != null) {
                if (!newPassword.isEmpty() && !code.isEmpty()) {
                    showWaitDialog("Setting new password...");
                    // When ForgotPasswordActivity was opened from the reset-required failure, no
                    // continuation was stored. One is then built for the current username with
                    // forgotPasswordHandler, so the result reaches the same handler.
                    if (forgotPasswordContinuation == null) {
                        forgotPasswordContinuation = new ForgotPasswordContinuation(
                                CognitoManager.getPool().getUser(username), null, true, forgotPasswordHandler);
                    }
                    forgotPasswordContinuation.setPassword(newPassword);
                    forgotPasswordContinuation.setVerificationCode(code);
                    forgotPasswordContinuation.continueTask();
                }
            }
        } else if (requestCode == 6 && resultCode == RESULT_OK) {
            // Resumes the NEW_PASSWORD_REQUIRED challenge with the returned password. continueTask
            // leads back into authenticationHandler.
            showWaitDialog("Setting new password...");
            newPasswordContinuation.setPassword(data.getStringExtra("newPass"));
            newPasswordContinuation.continueTask();
        }
    }

    @Override
    public void proceedAfterUserDetailsTask(JSONObject userD) {
        // A null result is reported as a missing internet connection and leaves the user on this
        // screen.
        if (userD != null) {
            // Stored so onCreate can prefill this email and focus the password on the next visit.
            PreferencesManager.setLastEmailLogged(mEmailView.getText().toString());

            Realm realm = RealmManager.getRealmUserInstance();

            String md5Password = Utils.MD5String(mPasswordView.getText().toString());
            // The user is saved in Realm together with an MD5 hash of the password field, not the
            // plain text.
            User userDetails = RealmManager.loginUserWithData(realm, mEmailView.getText().toString(), md5Password, userD);

            /**
             * Set FCM token to the server
             */
            MyFirebaseInstanceIdService.sendTokenToServer(this);

            // For a patient (isDoctor false) whose first login for this email is not done, ECG
            // autostart is switched on for that email.
            if (userDetails.isDoctor() != null && !userDetails.isDoctor()) {
                if (!PreferencesManager.getFirstLoginDoneForEmail(mEmailView.getText().toString())) {
                    PreferencesManager.setAutostartOfECG(mEmailView.getText().toString(), true);
                }
            }

            // Routing: a null doctor flag goes to TypeOfUserPickerActivity. A complete profile for
            // a doctor, or for a patient whose first login is done, goes to
            // MainNavigationActivity. Anything else goes to PatientDetailsActivity to complete the
            // user's own details. For example, a complete patient without first login done lands
            // on PatientDetailsActivity.
            if (userDetails.isDoctor() == null) {
                realm.close();
                Intent i = new Intent(LoginActivity.this, TypeOfUserPickerActivity.class);
                LoginActivity.this.startActivity(i);
                finish();
            } else if (userDetails.isComplete() && (userDetails.isDoctor() || PreferencesManager.getFirstLoginDoneForEmail(mEmailView.getText().toString()))) {
                realm.close();
                Intent mainActivityIntent = new Intent(LoginActivity.this, MainNavigationActivity.class);
                LoginActivity.this.startActivity(mainActivityIntent);
                finish();
            } else {
                Intent completeActivity = new Intent(LoginActivity.this, PatientDetailsActivity.class);
                // Doctors are identified by userUUID and patients by patientUUID, both in
                // self-complete mode. These reads happen before realm.close(), since userDetails
                // belongs to that Realm instance.
                if (userDetails.isDoctor()) {
                    completeActivity.putExtra("userUUID", RealmManager.loggedUserUuid());
                    completeActivity.putExtra("controllerType", Const.PatientDetailsControllerType.TYPE_COMPLETE_SELF.value);
                } else {
                    completeActivity.putExtra("patientUUID", RealmManager.getSelfPatientUuid());
                    completeActivity.putExtra("controllerType", Const.PatientDetailsControllerType.TYPE_COMPLETE_SELF.value);
                }
                realm.close();
                LoginActivity.this.startActivity(completeActivity);
                finish();
            }
        } else {
            closeWaitDialog();
            showDialogMessage(getString(R.string.error), getString(R.string.no_internet_connection));
        }
    }

    @Override
    public void taskCanceled() {
        // A cancelled details task only hides the spinner; no message is shown.
        closeWaitDialog();
    }

    @Override
    public void fcmTaskCancelled() {
        // Failing to send the FCM token is only logged and does not affect the navigation chosen
        // above.
        Log.e("Firebase FCM", "Error sending token to server");
    }

    @Override
    public void fcmTaskSuccess() {
        Log.d("Firebase FCM", "Token sent to server");

    }
}
