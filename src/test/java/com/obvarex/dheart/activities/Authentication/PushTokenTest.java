/*
 * Checks that signing in sends the Firebase push token to the server. It also checks that a token
 * refresh after the host is stopped logs a send error.
 */
package com.obvarex.dheart.activities.Authentication;

import static org.junit.Assert.assertEquals;

import com.google.firebase.iid.FirebaseInstanceId;
import com.obvarex.dheart.services.MyFirebaseInstanceIdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTokenTest extends AccountScreens {

    @Test
    public void theSignInSendsThePushTokenToTheServer() throws Exception {
        host.signedInDoctor("anna@example.com");
        // logged waits until this exact message appears under the tag, so the server record read
        // next already holds the token.
        logged("Firebase FCM", "Token sent to server");
        assertEquals(FirebaseInstanceId.getInstance().getToken(), serverUser("anna@example.com").getString("push_token"));

        // With the host stopped, the refreshed token cannot be sent, and the service is expected
        // to log the failure under its own tag.
        host.stop();
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().get().onTokenRefresh();
        logged("MyFirebaseIIDService", "Error sending refreshed token to server");
    }
}
