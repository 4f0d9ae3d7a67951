// Stand-in for the AWS Cognito identity provider's UserNotConfirmedException: sign-in of a user who has not
// confirmed the sign-up code yet.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class UserNotConfirmedException extends AmazonServiceException {

    public UserNotConfirmedException(String message) {
        super(message);
    }
}
