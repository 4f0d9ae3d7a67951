package com.obvarex.dheart;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.obvarex.dheart.activities.Splash.SplashActivity;
import com.obvarex.dheart.managers.Network.Cognito.CognitoManager;
import com.obvarex.dheart.server.DHeartServer;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * This machine's side of the app's world for the start and the tests: the sign-in service's user
 * registry and the app's servers, kept in one folder, with the server on the address the app is
 * set to use; and what a user does to reach the app's screens.
 */
public final class AppHost extends ExternalResource {

    public DHeartServer server;
    public File folder;

    /** As a test rule: the world of one test, in a new temporary folder. */
    @Override
    protected void before() throws Exception {
        open(Files.createTempDirectory("dheart").toFile());
    }

    @Override
    protected void after() {
        stop();
    }

    public static AppHost start(File folder) throws Exception {
        AppHost host = new AppHost();
        host.open(folder);
        return host;
    }

    private void open(File folder) throws Exception {
        folder.mkdirs();
        System.setProperty("dheart.signin.store", new File(folder, "signin-users.json").getAbsolutePath());
        Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url));
        server = new DHeartServer(url.getPort(), new File(folder, "server"));
        server.start();
        this.folder = folder;
    }

    public void stop() {
        server.stop();
    }

    /** A user who signed up and confirmed the code sent to her. */
    public void signUp(String email, String password) throws Exception {
        CognitoManager.init(RuntimeEnvironment.getApplication());
        final Exception[] failure = new Exception[1];
        final boolean[] done = new boolean[1];
        CognitoUserAttributes attributes = new CognitoUserAttributes();
        attributes.addAttribute("email", email);
        CognitoManager.getPool().signUpInBackground(email, password, attributes, null, new SignUpHandler() {
            @Override
            public void onSuccess(CognitoUser user, boolean confirmed, CognitoUserCodeDeliveryDetails details) {
                done[0] = true;
            }

            @Override
            public void onFailure(Exception exception) {
                failure[0] = exception;
            }
        });
        waitFor(() -> done[0] || failure[0] != null);
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("Confirmation code for " + email + ": ")) {
                code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        final boolean[] confirmed = new boolean[1];
        CognitoManager.getPool().getUser(email).confirmSignUpInBackground(code, false, new GenericHandler() {
            @Override
            public void onSuccess() {
                confirmed[0] = true;
            }

            @Override
            public void onFailure(Exception exception) {
                failure[0] = exception;
            }
        });
        waitFor(() -> confirmed[0] || failure[0] != null);
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /**
     * The server's record of a user who completed her profile earlier (as the server keeps it):
     * userData holds the user_data fields, credits what she bought.
     */
    public void serverUser(String email, JSONObject userData, int credits) throws Exception {
        byte[] key = new byte[64];
        new SecureRandom().nextBytes(key);
        JSONObject user = new JSONObject().put("email", email).put("uuid", UUID.randomUUID().toString())
                .put("credits", credits).put("encryption_key", Base64.encodeToString(key, Base64.NO_WRAP))
                .put("user_data", userData).put("user_agreements", new JSONObject()
                        .put("signup_read", true).put("signup_tele_read", true).put("photo_read", true));
        File users = new File(folder, "server/users");
        users.mkdirs();
        try (Writer out = new FileWriter(new File(users, email + ".json"))) {
            out.write(user.toString());
        }
    }

    /** A complete doctor's profile, as the profile screen uploads it. */
    public static JSONObject doctorData() throws Exception {
        return new JSONObject().put("first_name", "Anna").put("last_name", "Rossi").put("is_doctor", true)
                .put("birthday", 315532800000L).put("gender", 1).put("address", "Via Roma 1")
                .put("postal_code", "00100").put("city", "Roma").put("phone", "061234567")
                .put("country", "IT").put("profession", "Cardiologist").put("free_exams", 0);
    }

    /** The app from its launcher, with its permissions allowed, up to the login screen. */
    public static Activity launchToLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        activity = next(activity);
        if (!(activity instanceof com.obvarex.dheart.activities.Authentication.LoginActivity)) {
            activity.findViewById(R.id.skip).performClick();
            activity = next(activity);
        }
        return activity;
    }

    /** Signs in on the login screen and returns the screen the app opens next. */
    public static Activity signIn(Activity login, String email, String password) throws Exception {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return next(login);
    }

    /** From the app's start to its main screen, as a signed-up doctor with a complete profile. */
    public Activity signedInDoctor(String email) throws Exception {
        signUp(email, "Password-123");
        serverUser(email, doctorData(), 0);
        return signIn(launchToLogin(), email, "Password-123");
    }

    /** The activity that the given one started next (waiting for background work), created and shown. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = nextIntent(from);
        return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    public static Intent nextIntent(Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** A finger's quick tap at the middle of a row (child) of the list (parent). */
    public static void tap(ViewGroup parent, View child) {
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs the main looper, and lets background work (tasks, network, sign-in) go on, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }
}
