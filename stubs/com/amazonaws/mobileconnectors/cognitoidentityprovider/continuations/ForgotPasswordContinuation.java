// Stand-in for AWS Cognito's ForgotPasswordContinuation: carries where the reset code went; setPassword(),
// setVerificationCode() then continueTask() sets the new password through the stand-in sign-in service.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;

public class ForgotPasswordContinuation {

    private final CognitoUser user;
    private final CognitoUserCodeDeliveryDetails parameters;
    private final boolean runInBackground;
    private final ForgotPasswordHandler callback;
    private String password;
    private String verificationCode;

    public ForgotPasswordContinuation(CognitoUser user, CognitoUserCodeDeliveryDetails parameters,
                                      boolean runInBackground, ForgotPasswordHandler callback) {
        this.user = user;
        this.parameters = parameters;
        this.runInBackground = runInBackground;
        this.callback = callback;
    }

    public CognitoUserCodeDeliveryDetails getParameters() {
        return parameters;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void continueTask() {
        if (runInBackground) {
            user.confirmPasswordInBackground(verificationCode, password, callback);
        } else {
            user.confirmPassword(verificationCode, password, callback);
        }
    }
}
