// Stand-in for AWS Cognito's CognitoUser: one user of the pool. Its calls go to the stand-in sign-in service
// (CognitoStandInService); the "InBackground" ones run off the main thread and report on the main looper.
// A session obtained by sign-in is kept by the pool until signOut(), as the SDK caches tokens.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.NewPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;

import java.util.ArrayList;
import java.util.Map;

/**
 * This stub keeps only an ID token per user, where the SDK's sessions also hold access and refresh
 * tokens, so every sign-in and cached-session check turns on that one token through
 * pool.startSession and pool.cachedSession.
 */
public class CognitoUser {

    private final CognitoUserPool pool;
    private final String userId;

    CognitoUser(CognitoUserPool pool, String userId) {
        this.pool = pool;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /** Returns the kept session if still valid, else asks the handler for the password. */
    public void getSessionInBackground(final AuthenticationHandler callback) {
        CognitoStandInService.dispatch(true, new CognitoStandInService.Call() {
            private CognitoUserSession session;

            @Override
            void perform() {
                session = pool.cachedSession(userId);
            }

            @Override
            void succeed() {
                // An expired kept token counts as no session and goes straight back to asking for
                // the password, unlike the SDK, which first tries to refresh the session with its
                // refresh token.
                if (session != null) {
                    callback.onSuccess(session, null);
                } else {
                    callback.getAuthenticationDetails(
                            new AuthenticationContinuation(CognitoUser.this, true, callback), userId);
                }
            }

            @Override
            void fail(Exception exception) {
                callback.onFailure(exception);
            }
        });
    }

    /** Called by AuthenticationContinuation.continueTask(). */
    public void authenticate(final AuthenticationDetails authenticationDetails, final AuthenticationHandler callback,
                             final boolean runInBackground) {
        CognitoStandInService.dispatch(runInBackground, new CognitoStandInService.Call() {
            private CognitoUserSession session;
            private Map<String, String> attributes;

            @Override
            void perform() throws Exception {
                String idToken = CognitoStandInService.signIn(userId, authenticationDetails.getPassword());
                if (idToken != null) {
                    session = pool.startSession(userId, idToken);
                } else {
                    attributes = CognitoStandInService.attributes(userId);
                }
            }

            @Override
            void succeed() {
                if (session != null) {
                    callback.onSuccess(session, null);
                } else {
                    // A null ID token from signIn is taken as the NEW_PASSWORD_REQUIRED challenge,
                    // with an always empty required-attribute list, unlike the SDK, where that
                    // list comes from the service.
                    callback.authenticationChallenge(new NewPasswordContinuation(CognitoUser.this, attributes,
                            new ArrayList<String>(), runInBackground, callback));
                }
            }

            @Override
            void fail(Exception exception) {
                callback.onFailure(exception);
            }
        });
    }

    /** Called by ChallengeContinuation.continueTask(); the only challenge issued is NEW_PASSWORD_REQUIRED. */
    public void respondToAuthChallenge(final Map<String, String> challengeResponses,
                                       final AuthenticationHandler callback, boolean runInBackground) {
        CognitoStandInService.dispatch(runInBackground, new CognitoStandInService.Call() {
            private CognitoUserSession session;

            @Override
            void perform() throws Exception {
                // Only the NEW_PASSWORD entry is read and other answers are dropped, unlike the
                // SDK, which sends every entry of challengeResponses.
                String idToken = CognitoStandInService.setNewPassword(userId, challengeResponses.get("NEW_PASSWORD"));
                session = pool.startSession(userId, idToken);
            }

            @Override
            void succeed() {
                callback.onSuccess(session, null);
            }

            @Override
            void fail(Exception exception) {
                callback.onFailure(exception);
            }
        });
    }

    public void forgotPasswordInBackground(final ForgotPasswordHandler callback) {
        CognitoStandInService.dispatch(true, new CognitoStandInService.Call() {
            private CognitoUserCodeDeliveryDetails details;

            @Override
            void perform() throws Exception {
                details = CognitoStandInService.forgotPassword(userId);
            }

            @Override
            void succeed() {
                callback.getResetCode(new ForgotPasswordContinuation(CognitoUser.this, details, true, callback));
            }

            @Override
            void fail(Exception exception) {
                callback.onFailure(exception);
            }
        });
    }

    public void confirmPasswordInBackground(String verificationCode, String newPassword,
                                            ForgotPasswordHandler callback) {
        confirmPassword(verificationCode, newPassword, callback, true);
    }

    public void confirmPassword(String verificationCode, String newPassword, ForgotPasswordHandler callback) {
        confirmPassword(verificationCode, newPassword, callback, false);
    }

    private void confirmPassword(final String verificationCode, final String newPassword,
                                 final ForgotPasswordHandler callback, boolean runInBackground) {
        CognitoStandInService.dispatch(runInBackground, new CognitoStandInService.Call() {
            @Override
            void perform() throws Exception {
                CognitoStandInService.confirmForgotPassword(userId, verificationCode, newPassword);
            }

            @Override
            void succeed() {
                callback.onSuccess();
            }

            @Override
            void fail(Exception exception) {
                callback.onFailure(exception);
            }
        });
    }

    /**
     * forcedAliasCreation is ignored here, unlike the SDK, which passes it on to the service.
     */
    public void confirmSignUpInBackground(final String confirmationCode, boolean forcedAliasCreation,
                                          final GenericHandler callback) {
        CognitoStandInService.dispatch(true, new CognitoStandInService.Call() {
            @Override
            void perform() throws Exception {
                CognitoStandInService.confirmSignUp(userId, confirmationCode);
            }

            @Override
            void succeed() {
                callback.onSuccess();
            }

            @Override
            void fail(Exception exception) {
                callback.onFailure(exception);
            }
        });
    }

    public void resendConfirmationCodeInBackground(final VerificationHandler callback) {
        CognitoStandInService.dispatch(true, new CognitoStandInService.Call() {
            private CognitoUserCodeDeliveryDetails details;

            @Override
            void perform() throws Exception {
                details = CognitoStandInService.resendConfirmationCode(userId);
            }

            @Override
            void succeed() {
                callback.onSuccess(details);
            }

            @Override
            void fail(Exception exception) {
                callback.onFailure(exception);
            }
        });
    }

    public void signOut() {
        pool.clearSession(userId);
    }
}
