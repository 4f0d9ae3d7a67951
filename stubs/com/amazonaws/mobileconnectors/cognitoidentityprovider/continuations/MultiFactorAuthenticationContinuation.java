// Stand-in for AWS Cognito's MultiFactorAuthenticationContinuation. The stand-in pool has no multi-factor
// authentication, so it never asks for an MFA code; the type exists for AuthenticationHandler.getMFACode.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public class MultiFactorAuthenticationContinuation {
}
