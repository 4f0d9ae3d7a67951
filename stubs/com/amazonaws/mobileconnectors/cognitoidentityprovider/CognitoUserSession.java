// Stand-in for AWS Cognito's CognitoUserSession: the tokens of a signed-in user (here the ID token only).
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;

import java.util.Date;

public class CognitoUserSession {

    private final CognitoIdToken idToken;

    public CognitoUserSession(CognitoIdToken idToken) {
        this.idToken = idToken;
    }

    public CognitoIdToken getIdToken() {
        return idToken;
    }

    public boolean isValid() {
        return idToken.getExpiration().after(new Date());
    }
}
