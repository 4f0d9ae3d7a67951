// Stand-in for the AWS SDK's AmazonServiceException: an error answered by the (stand-in) sign-in service,
// carrying the service's error code; getMessage() reads like the SDK's, the service's text first.
package com.amazonaws;

public class AmazonServiceException extends RuntimeException {

    private String errorCode;

    public AmazonServiceException(String errorMessage) {
        super(errorMessage);
        errorCode = getClass().getSimpleName();
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String getMessage() {
        return super.getMessage() + " (Service: AmazonCognitoIdentityProvider; Status Code: 400; Error Code: "
                + errorCode + ")";
    }
}
