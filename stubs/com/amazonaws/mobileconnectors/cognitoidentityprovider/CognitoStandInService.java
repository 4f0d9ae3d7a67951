// Stand-in for the AWS Cognito user pool service itself (no SDK class): a user registry kept on this machine in a
// JSON file (system property "dheart.signin.store", else dheart-signin-users.json in java.io.tmpdir), read and
// written on every call. Confirmation and reset codes are written to the log (tag "CognitoStandIn") instead of
// being e-mailed. A record may carry "forceNewPassword": true (sign-in then asks for a new password) or
// "passwordResetRequired": true (sign-in then fails with PasswordResetRequiredException and a reset code is sent).
// ID tokens are JWTs signed (HS256) with the registry's own secret.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.cognitoidentityprovider.model.PasswordResetRequiredException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class CognitoStandInService {

    static final String TAG = "CognitoStandIn";
    private static final String STORE_PROPERTY = "dheart.signin.store";
    private static final long ID_TOKEN_SECONDS = 3600;
    private static final int B64 = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
    private static final SecureRandom RANDOM = new SecureRandom();

    private CognitoStandInService() {
    }

    /** One call to the service: perform() is the service's side, then succeed() or fail() reports to the app. */
    abstract static class Call {
        abstract void perform() throws Exception;

        abstract void succeed();

        abstract void fail(Exception exception);
    }

    /** In background: performs off the main thread and reports on the main looper, as the SDK does on Android. */
    static void dispatch(boolean runInBackground, final Call call) {
        if (!runInBackground) {
            deliver(call, perform(call));
            return;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Exception failure = perform(call);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(call, failure);
                    }
                });
            }
        }, TAG).start();
    }

    private static Exception perform(Call call) {
        try {
            call.perform();
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    private static void deliver(Call call, Exception failure) {
        if (failure == null) {
            call.succeed();
        } else {
            call.fail(failure);
        }
    }

    // ---- the service's operations ----

    static synchronized CognitoUserCodeDeliveryDetails signUp(String userId, String password,
                                                              Map<String, String> attributes) throws Exception {
        JSONObject registry = load();
        JSONObject users = registry.getJSONObject("users");
        if (users.has(userId)) {
            throw error("UsernameExistsException", "User already exists");
        }
        JSONObject user = new JSONObject();
        user.put("sub", UUID.randomUUID().toString());
        user.put("passwordHash", passwordHash(user, password));
        user.put("confirmed", false);
        user.put("attributes", new JSONObject(attributes));
        users.put(userId, user);
        CognitoUserCodeDeliveryDetails details = sendCode(userId, user, "confirmationCode", "Confirmation code");
        save(registry);
        return details;
    }

    static synchronized void confirmSignUp(String userId, String code) throws Exception {
        JSONObject registry = load();
        JSONObject user = findUser(registry, userId);
        if (user.optBoolean("confirmed")) {
            throw error("NotAuthorizedException", "User cannot be confirmed. Current status is CONFIRMED");
        }
        checkCode(user, "confirmationCode", code);
        user.put("confirmed", true);
        user.remove("confirmationCode");
        save(registry);
    }

    static synchronized CognitoUserCodeDeliveryDetails resendConfirmationCode(String userId) throws Exception {
        JSONObject registry = load();
        JSONObject user = findUser(registry, userId);
        if (user.optBoolean("confirmed")) {
            throw error("InvalidParameterException", "User is already confirmed.");
        }
        CognitoUserCodeDeliveryDetails details = sendCode(userId, user, "confirmationCode", "Confirmation code");
        save(registry);
        return details;
    }

    /** Returns the ID token, or null when the user has to choose a new password first. */
    static synchronized String signIn(String userId, String password) throws Exception {
        JSONObject registry = load();
        JSONObject user = findUser(registry, userId);
        if (user.optBoolean("passwordResetRequired")) {
            if (!user.has("resetCode")) {
                sendCode(userId, user, "resetCode", "Password reset code");
                save(registry);
            }
            throw new PasswordResetRequiredException("Password reset required for the user");
        }
        // A wrong password only raises NotAuthorizedException here, however many times it is
        // tried; Cognito limits repeated failed sign-ins for a user.
        if (password == null || !passwordHash(user, password).equals(user.getString("passwordHash"))) {
            throw error("NotAuthorizedException", "Incorrect username or password.");
        }
        if (!user.optBoolean("confirmed")) {
            throw new UserNotConfirmedException("User is not confirmed.");
        }
        if (user.optBoolean("forceNewPassword")) {
            return null;
        }
        return idToken(registry, userId, user);
    }

    /** Answers the NEW_PASSWORD_REQUIRED challenge; returns the ID token. */
    static synchronized String setNewPassword(String userId, String newPassword) throws Exception {
        JSONObject registry = load();
        JSONObject user = findUser(registry, userId);
        if (!user.optBoolean("forceNewPassword")) {
            throw error("NotAuthorizedException", "Invalid session for the user.");
        }
        user.put("passwordHash", passwordHash(user, newPassword));
        user.remove("forceNewPassword");
        save(registry);
        return idToken(registry, userId, user);
    }

    static synchronized CognitoUserCodeDeliveryDetails forgotPassword(String userId) throws Exception {
        JSONObject registry = load();
        JSONObject user = findUser(registry, userId);
        if (!user.optBoolean("confirmed")) {
            throw error("InvalidParameterException",
                    "Cannot reset password for the user as there is no registered/verified email or phone_number");
        }
        CognitoUserCodeDeliveryDetails details = sendCode(userId, user, "resetCode", "Password reset code");
        save(registry);
        return details;
    }

    static synchronized void confirmForgotPassword(String userId, String code, String newPassword) throws Exception {
        JSONObject registry = load();
        JSONObject user = findUser(registry, userId);
        checkCode(user, "resetCode", code);
        user.put("passwordHash", passwordHash(user, newPassword));
        user.remove("resetCode");
        user.remove("passwordResetRequired");
        user.remove("forceNewPassword");
        save(registry);
    }

    static synchronized Map<String, String> attributes(String userId) throws Exception {
        JSONObject attributes = findUser(load(), userId).getJSONObject("attributes");
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> names = attributes.keys();
        while (names.hasNext()) {
            String name = names.next();
            map.put(name, attributes.getString(name));
        }
        return map;
    }

    // ---- registry file, codes and tokens ----

    private static File storeFile() {
        String path = System.getProperty(STORE_PROPERTY);
        return path != null ? new File(path) : new File(System.getProperty("java.io.tmpdir"), "dheart-signin-users.json");
    }

    private static JSONObject load() throws IOException, JSONException {
        File file = storeFile();
        JSONObject registry = file.exists()
                ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                : new JSONObject();
        if (!registry.has("users")) {
            registry.put("users", new JSONObject());
        }
        if (!registry.has("secret")) {
            byte[] secret = new byte[32];
            RANDOM.nextBytes(secret);
            registry.put("secret", Base64.encodeToString(secret, Base64.NO_WRAP));
            save(registry);
        }
        return registry;
    }

    private static void save(JSONObject registry) throws IOException, JSONException {
        Files.write(storeFile().toPath(), registry.toString(2).getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject findUser(JSONObject registry, String userId) throws JSONException {
        JSONObject user = registry.getJSONObject("users").optJSONObject(userId);
        if (user == null) {
            throw error("UserNotFoundException", "User does not exist.");
        }
        return user;
    }

    private static AmazonServiceException error(String errorCode, String message) {
        AmazonServiceException exception = new AmazonServiceException(message);
        exception.setErrorCode(errorCode);
        return exception;
    }

    private static String passwordHash(JSONObject user, String password) throws Exception {
        // Only a null or empty password is refused here. A Cognito user pool also checks each new
        // password against the pool's password policy, such as a minimum length, and rejects
        // weaker ones with InvalidPasswordException.
        if (password == null || password.isEmpty()) {
            throw error("InvalidParameterException", "Password cannot be empty");
        }
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest((user.getString("sub") + ":" + password).getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(hash, Base64.NO_WRAP);
    }

    private static void checkCode(JSONObject user, String field, String code) {
        // Codes here stay valid until they are used or replaced. Cognito's confirmation and reset
        // codes expire, and an expired one is refused with ExpiredCodeException.
        if (code == null || !code.equals(user.optString(field, null))) {
            throw error("CodeMismatchException", "Invalid verification code provided, please try again.");
        }
    }

    private static CognitoUserCodeDeliveryDetails sendCode(String userId, JSONObject user, String field, String label)
            throws JSONException {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        user.put(field, code);
        Log.i(TAG, label + " for " + userId + ": " + code);
        return new CognitoUserCodeDeliveryDetails(maskedEmail(email(userId, user)), "EMAIL");
    }

    private static String email(String userId, JSONObject user) {
        JSONObject attributes = user.optJSONObject("attributes");
        return attributes != null && attributes.has("email") ? attributes.optString("email") : userId;
    }

    private static String maskedEmail(String email) {
        int at = email.indexOf('@');
        int dot = email.lastIndexOf('.');
        if (at < 1 || dot <= at + 1) {
            return email.charAt(0) + "***";
        }
        return email.charAt(0) + "***@" + email.charAt(at + 1) + "***" + email.substring(dot);
    }

    private static String idToken(JSONObject registry, String userId, JSONObject user)
            throws JSONException, GeneralSecurityException {
        long now = System.currentTimeMillis() / 1000L;
        JSONObject header = new JSONObject();
        header.put("alg", "HS256");
        header.put("typ", "JWT");
        // The user's attributes are claims of the ID token, as in Cognito (given_name, custom:...).
        JSONObject attributes = user.optJSONObject("attributes");
        JSONObject payload = attributes != null ? new JSONObject(attributes.toString()) : new JSONObject();
        payload.put("sub", user.getString("sub"));
        payload.put("email", email(userId, user));
        payload.put("cognito:username", userId);
        payload.put("token_use", "id");
        payload.put("iat", now);
        payload.put("exp", now + ID_TOKEN_SECONDS);
        String signed = base64Url(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + base64Url(payload.toString().getBytes(StandardCharsets.UTF_8));
        // HMAC over the registry's shared secret differs from Cognito, whose ID tokens are signed
        // with RS256 private keys and checked against the pool's published public keys.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(Base64.decode(registry.getString("secret"), Base64.NO_WRAP), "HmacSHA256"));
        return signed + "." + base64Url(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
    }

    private static String base64Url(byte[] bytes) {
        return Base64.encodeToString(bytes, B64);
    }
}
