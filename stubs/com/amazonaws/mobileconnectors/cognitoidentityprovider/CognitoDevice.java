// Stand-in for AWS Cognito's CognitoDevice (a remembered device). The stand-in pool does not track devices,
// so sign-in reports no new device (null), as the SDK does for pools without device tracking.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoDevice {
}
