/*
 * Signs in a doctor whose profile is complete and checks the main screen, the stored login email
 * and the data database. Unlike most tests here it does not extend AccountScreens. It therefore
 * has only its own AppHost rule, and Bluetooth is not switched on by a base class.
 */
package com.obvarex.dheart.activities.Authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.activities.Navigation.MainNavigationActivity;
import com.obvarex.dheart.managers.Realm.RealmManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * JUnit applies only public rule fields.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aDoctorWithACompleteProfileSignsInToTheMainScreen() throws Exception {
        Activity main = host.signedInDoctor("anna@example.com");
        assertTrue(main instanceof MainNavigationActivity);
        assertEquals("anna@example.com", RealmManager.loggedUserEmail());
        assertNotNull(RealmManager.getRealmDataInstance()); // her data key, from the server, was saved
    }
}
