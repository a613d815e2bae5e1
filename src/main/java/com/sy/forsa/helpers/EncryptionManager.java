/*
 * Encrypts and decrypts preference strings with one AES key kept for the life of the process. The
 * first getInstance call builds the single instance, and its constructor derives the key. encrypt
 * and decrypt then share that key and one SecureRandom. decrypt undoes encrypt's byte layout and
 * returns null instead of throwing for anything it cannot read.
 */
package com.sy.forsa.helpers;

import android.util.Base64;

import com.sy.forsa.utils.Constants;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values CustomerUtils keeps in SharedPreferences with AES/GCM. The key is derived
 * once per process by PBKDF2 from PREF_APP_KEY and PREF_APP_SALT, so it is the same after every
 * restart. Each value gets a fresh random IV and is stored as Base64 of IV followed by ciphertext.
 * A Cipher is made per call, so the methods can be used from any thread.
 */
public class EncryptionManager {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * 12 bytes is the usual GCM nonce size, and decrypt splits the decoded bytes at this same
     * offset, so both methods depend on it.
     */
    private static final int IV_LENGTH = 12;
    /**
     * doFinal appends a 16-byte tag to the ciphertext; with the IV, it sets the 28-byte minimum
     * that decrypt checks.
     */
    private static final int TAG_LENGTH_BITS = 128;
    private static final int KEY_LENGTH_BITS = 256;
    private static final int ITERATIONS = 1000;

    /**
     * volatile lets the unlocked first check in getInstance see either null or a fully built
     * instance.
     */
    private static volatile EncryptionManager instance;

    private final SecretKey key;
    private final SecureRandom random = new SecureRandom();

    private EncryptionManager() {
        try {
            PBEKeySpec spec = new PBEKeySpec(Constants.PREF_APP_KEY.toCharArray(),
                    Constants.PREF_APP_SALT.getBytes(StandardCharsets.UTF_8), ITERATIONS, KEY_LENGTH_BITS);
            // 256 bits gives a 32-byte key, so the cipher runs as AES-256.
            byte[] keyBytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            spec.clearPassword();
            key = new SecretKeySpec(keyBytes, "AES");
        } catch (GeneralSecurityException e) {
            // Leaves instance null, so a later getInstance call tries the derivation again.
            throw new IllegalStateException(e);
        }
    }

    public static EncryptionManager getInstance() {
        if (instance == null) {
            synchronized (EncryptionManager.class) {
                if (instance == null) {
                    instance = new EncryptionManager();
                }
            }
        }
        return instance;
    }

    /**
     * @return Base64 of IV + ciphertext, or null for a null value (so the preference is removed)
     */
    public String encrypt(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // Each call gets a new IV because reusing an IV with the same GCM key breaks both
            // secrecy and the tag check.
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH_BITS, iv));
            byte[] cipherText = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // For example, "abc" gives 3 bytes of ciphertext plus the 16-byte tag, so out is 12 +
            // 19 = 31 bytes and the Base64 text is 44 characters.
            byte[] out = new byte[iv.length + cipherText.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(cipherText, 0, out, iv.length, cipherText.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the original text, or null when value is null or cannot be decoded with this key
     */
    public String decrypt(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(value, Base64.NO_WRAP);
            // An empty string encrypts to exactly 28 bytes, so anything shorter cannot hold both
            // an IV and a tag.
            if (data.length < IV_LENGTH + TAG_LENGTH_BITS / 8) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH_BITS, data, 0, IV_LENGTH));
            // doFinal checks the tag. A wrong key or changed bytes throw AEADBadTagException,
            // which the catch turns into null.
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            // Not Base64, or not made with this key.
            return null;
        }
    }
}
