// Stand-in for AWS Cognito's CognitoUserAttributes: the name/value attributes given at sign-up.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import java.util.HashMap;
import java.util.Map;

public class CognitoUserAttributes {

    private final Map<String, String> userAttributes = new HashMap<String, String>();

    public void addAttribute(String attributeName, String value) {
        userAttributes.put(attributeName, value);
    }

    public Map<String, String> getAttributes() {
        return userAttributes;
    }
}
