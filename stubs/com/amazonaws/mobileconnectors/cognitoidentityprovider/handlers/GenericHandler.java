// Stand-in for AWS Cognito's GenericHandler: callbacks for calls with no result (sign-up confirmation).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

public interface GenericHandler {

    void onSuccess();

    void onFailure(Exception exception);
}
