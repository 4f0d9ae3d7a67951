/*
 * Checks that the application starts up and that a logged-in user survives a restart. It takes the
 * Robolectric application and idles the main looper so the startup work is done. It then checks
 * the bound connection, the seven copied positioning files and the auth URL prefix. Next it stores
 * a key for the user with FileManager, logs her in through RealmManager from a server-style JSON
 * reply, and reads the patient created for her in the data realm. Last it copies user.realm to a
 * new file and opens it with a fresh configuration, so the user is read back from the file alone.
 */
package com.obvarex.dheart.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.obvarex.dheart.managers.File.FileManager;
import com.obvarex.dheart.managers.Network.API.NetworkManager;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Patient;
import com.obvarex.dheart.model.realm.models.User;
import com.obvarex.dheart.utilities.Utils;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import io.realm.Realm;
import io.realm.RealmConfiguration;

@RunWith(RobolectricTestRunner.class)
public class DHeartApplicationTest {

    @Test
    public void startsAndKeepsTheLoggedUserAcrossARestart() throws Exception {
        DHeartApplication app = (DHeartApplication) RuntimeEnvironment.getApplication();
        // Runs what is queued on the main looper, so the work the startup posts there is done
        // before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        // onCreate: the BLE service bound, the positioning files copied, the network set up.
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
        String[] positioning = new File(app.getFilesDir(), "POSITIONING").list();
        // File.list returns names in no set order, so they are sorted before the first one is
        // compared.
        Arrays.sort(positioning);
        assertEquals("haarcascade_eye.xml", positioning[0]);
        assertEquals(7, positioning.length);
        assertTrue(NetworkManager.API_URL_AUTH.startsWith(app.getString(com.obvarex.dheart.R.string.server_url)));

        // The data key and the user details as the server sends them.
        String password = Utils.MD5String("secret-password");
        byte[] key = new byte[64];
        Arrays.fill(key, (byte) 7);
        // The key is saved under the same uuid and MD5 password hash that the login reply and call
        // below use.
        assertTrue(FileManager.saveKeyForUser(Base64.encodeToString(key, Base64.DEFAULT), "user-1", password));
        JSONObject reply = new JSONObject("{\"credits\": 3, \"user\": {\"uuid\": \"user-1\","
                + " \"user_data\": {\"first_name\": \"Ada\", \"last_name\": \"Byron\", \"is_doctor\": false, \"free_exams\": 1},"
                + " \"user_agreements\": {\"signup_read\": true}}}");

        Realm realm = RealmManager.getRealmUserInstance();
        // The reply's top-level credits of 3 is what getPaidExamLeft returns after the reload.
        RealmManager.loginUserWithData(realm, "ada@example.com", password, reply);
        realm.close();
        assertEquals("ada@example.com", RealmManager.loggedUserEmail());

        // A patient user gets her own patient in her data realm.
        Realm data = RealmManager.getRealmDataInstance();
        Patient self = RealmManager.getSelfPatient(data);
        assertEquals("Ada", self.getFirstName());
        data.close();

        // As after a restart: the user file read into a new store.
        FileUtils.copyFile(new File(app.getFilesDir(), "user.realm"), new File(app.getFilesDir(), "restarted.realm"));
        // The configuration names only the copied file, schema version 3 and the user module, so
        // nothing comes from the store still open under user.realm.
        Realm restarted = Realm.getInstance(new RealmConfiguration.Builder().name("restarted.realm")
                .schemaVersion(3).modules(new RealmManager.UserRealmModule()).build());
        User user = RealmManager.loggedUser(restarted);
        assertNotNull(user);
        assertEquals("user-1", user.getUuid());
        assertEquals("Byron", user.getLastName());
        assertEquals(3, user.getPaidExamLeft());
        assertEquals(password, user.getPassword());
        restarted.close();
    }
}
