// Stand-in for AWS Cognito's NewPasswordContinuation: the NEW_PASSWORD_REQUIRED challenge for a user who must
// choose a new password at sign-in; setPassword() then continueTask() completes the sign-in.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;

import java.util.List;
import java.util.Map;

/**
 * Unlike the SDK's class, this stub has no setUserAttribute, so no attributes can go back with the
 * new password.
 */
public class NewPasswordContinuation extends ChallengeContinuation {

    public static final String CHALLENGE_NAME = "NEW_PASSWORD_REQUIRED";

    private final Map<String, String> currentUserAttributes;
    private final List<String> requiredAttributes;

    public NewPasswordContinuation(CognitoUser user, Map<String, String> currentUserAttributes,
                                   List<String> requiredAttributes, boolean runInBackground,
                                   AuthenticationHandler callback) {
        super(user, CHALLENGE_NAME, runInBackground, callback);
        this.currentUserAttributes = currentUserAttributes;
        this.requiredAttributes = requiredAttributes;
    }

    public Map<String, String> getCurrentUserAttributes() {
        return currentUserAttributes;
    }

    public List<String> getRequiredAttributes() {
        return requiredAttributes;
    }

    public void setPassword(String password) {
        challengeResponses.put("NEW_PASSWORD", password);
    }
}
