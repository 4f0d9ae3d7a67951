package com.obvarex.dheart.utilities;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password based encryption of small keys and whole files. The AES-256 key is the SHA-256 of the
 * password; each result starts with its own random 12 byte IV, followed by the AES/GCM ciphertext,
 * whose tag makes a wrong password or altered data fail instead of giving wrong bytes.
 */
public class CryptoUtils {

    private static final String TAG = "CryptoUtils";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    /**
     * Returns IV + ciphertext, or null when the data cannot be encrypted.
     */
    public static byte[] encryptBytes(String password, byte[] data) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keyForPassword(password), new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(data);

            byte[] result = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, result, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
            return result;
        } catch (Exception e) {
            Log.e(TAG, "encryptBytes failed", e);
            return null;
        }
    }

    /**
     * Returns the original bytes, or null for a wrong password or damaged data.
     */
    public static byte[] decryptBytes(String password, byte[] data) {
        try {
            if (data.length < IV_LENGTH) {
                return null;
            }
            byte[] iv = Arrays.copyOfRange(data, 0, IV_LENGTH);

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keyForPassword(password), new GCMParameterSpec(TAG_BITS, iv));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (Exception e) {
            Log.e(TAG, "decryptBytes failed", e);
            return null;
        }
    }

    private static SecretKeySpec keyForPassword(String password) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(key, "AES");
    }
}
