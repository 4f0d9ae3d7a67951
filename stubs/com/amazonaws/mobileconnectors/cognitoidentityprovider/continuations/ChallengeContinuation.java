// Stand-in for AWS Cognito's ChallengeContinuation: a challenge the sign-in service asks the app to answer
// before it completes the sign-in; continueTask() sends the answers.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;

import java.util.HashMap;
import java.util.Map;

public class ChallengeContinuation {

    private final CognitoUser user;
    private final String challengeName;
    private final boolean runInBackground;
    private final AuthenticationHandler callback;
    protected final Map<String, String> challengeResponses = new HashMap<String, String>();

    public ChallengeContinuation(CognitoUser user, String challengeName, boolean runInBackground,
                                 AuthenticationHandler callback) {
        this.user = user;
        this.challengeName = challengeName;
        this.runInBackground = runInBackground;
        this.callback = callback;
    }

    public String getChallengeName() {
        return challengeName;
    }

    public void continueTask() {
        user.respondToAuthChallenge(challengeResponses, callback, runInBackground);
    }
}
