// Stand-in for the AWS Cognito identity provider's PasswordResetRequiredException: sign-in of a user whose
// password was reset by the administrator; a reset code has been sent.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class PasswordResetRequiredException extends AmazonServiceException {

    public PasswordResetRequiredException(String message) {
        super(message);
    }
}
