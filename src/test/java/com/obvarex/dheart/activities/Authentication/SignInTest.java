package com.obvarex.dheart.activities.Authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.activities.Navigation.MainNavigationActivity;
import com.obvarex.dheart.managers.Realm.RealmManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start(folder.getRoot());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aDoctorWithACompleteProfileSignsInToTheMainScreen() throws Exception {
        Activity main = host.signedInDoctor("anna@example.com");
        assertTrue(main instanceof MainNavigationActivity);
        assertEquals("anna@example.com", RealmManager.loggedUserEmail());
        assertNotNull(RealmManager.getRealmDataInstance()); // her data key, from the server, was saved
    }
}
