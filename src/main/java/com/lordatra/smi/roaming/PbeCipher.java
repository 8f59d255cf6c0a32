/*
 * Encrypts plain text to Base64 and decrypts Base64 back to text with a symmetric key derived from
 * a password held by a lazily created singleton. getInstance builds that instance from a string
 * produced by decodeString. encrypt and decrypt each look up the cipher transformation, derive the
 * key again through deriveKey and run a single doFinal. xorBytes is a standalone helper that uses
 * no instance state. Crypto exceptions are rethrown unchanged through sneakyThrow.
 */
package com.lordatra.smi.roaming;

import android.util.Base64;

import com.stringcodec.core.BlockCipher;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * PbeCipher - Password-Based Encryption Cipher
 *
 * Encrypts and decrypts Base64 text with a key derived from a built-in password.
 */
public final class PbeCipher {
    /**
     * Set by getInstance; it stays null if construction threw, so the next call tries again.
     */
    private static PbeCipher instance;
    /**
     * Key material for decodeString, which returns at once without decoding while this array has
     * no elements.
     */
    private static int[] cipherKey = {};
    private String password;

    private PbeCipher(String password) {
        this.password = password;
    }

    /**
     * XORs target with key1 repeated cyclically, e.g. key {1,2} on target {5,5,5} gives {4,7,4}; a
     * null key1 or null target returns target itself.
     */
    public static byte[] xorBytes(byte[] key1, byte[] target) {
        if(key1 != null) {
            boolean targetMissing = true;
            if(target != null) {
                targetMissing = false;
            }

            if(!targetMissing) {
                byte[] result = new byte[target.length];
                int pos = 0;
                int keyLength = 0;
                byte[] input = target;
                int length = target.length;

                int index;
                for(index = 0; index < length; ++index) {
                    byte b = input[index];
                    // The key is repeated over the whole input
                    if(key1.length == pos) {
                        pos = 0;
                    }

                    result[keyLength++] = (byte)(b ^ key1[pos]);
                    ++pos;
                }

                return result;
            }
        }

        return target;
    }

    private SecretKey deriveKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance(decodeString(new int[]{}, 18).intern());
        // The password's chars are the secret and its default-charset bytes the salt, with 20
        // iterations and a 256-bit length, so every call yields the same key and encrypt and
        // decrypt stay compatible.
        PBEKeySpec keySpec = new PBEKeySpec(this.password.toCharArray(), this.password.getBytes(), 20, 256);

        return factory.generateSecret(keySpec);
    }

    // Decodes an embedded string stored as pairs of ints, each pair holding one 4-char block
    private static String decodeString(int[] data, int length) {
        if (cipherKey.length == 0) return "";
        char[] block = new char[4];
        // Each int carries two chars (high 16 bits, then low 16 bits), so 4 ints give 8 chars;
        // length then trims the result and must not exceed twice data.length.
        char[] chars = new char[data.length << 1];
        // BlockCipher.transform works on a copy, so whatever it does to the array never reaches
        // the shared cipherKey.
        int[] key = (int[]) cipherKey.clone();

        for(int i = 0; i < data.length; i += 2) {
            block[0] = (char) (data[i] >> 16);
            block[1] = (char) data[i];
            int next = i + 1;
            block[2] = (char) (data[next] >> 16);
            block[3] = (char) data[next];
            BlockCipher.transform(block, key, false);
            int pos = i << 1;
            chars[pos] = block[0];
            chars[pos + 1] = block[1];
            chars[pos + 2] = block[2];
            chars[pos + 3] = block[3];
        }

        return new String(chars, 0, length);
    }

    public static PbeCipher getInstance() {
        if(instance == null) {
            try {
                // If anything throws, instance stays null and null is returned, so callers must
                // check for null.
                instance = new PbeCipher(decodeString(new int[]{}, 17).intern());
            } catch (Exception e) {
                return null;
            }
        }

        return instance;
    }

    public final String decrypt(String encryptedData) {
        try {
            Cipher cipher = Cipher.getInstance(decodeString(new int[]{}, 3).intern());
            // Mode 2 is Cipher.DECRYPT_MODE, and Base64 flag 0 is the default, which accepts line
            // breaks.
            cipher.init(2, this.deriveKey());
            byte[] decryptedBytes = cipher.doFinal(Base64.decode(encryptedData.getBytes(), 0));

            return new String(decryptedBytes);
        } catch (Throwable throwable) {
            // The original throwable leaves unwrapped, so callers can receive checked crypto
            // exceptions even though none are declared.
            throw sneakyThrow(throwable);
        }
    }

    public final String encrypt(String plainText) {
        try {
            Cipher cipher = Cipher.getInstance(decodeString(new int[]{}, 3).intern());
            // Mode 1 is Cipher.ENCRYPT_MODE, and the output is default Base64 text, which decrypt
            // reads back.
            cipher.init(1, this.deriveKey());
            byte[] encryptedBytes = cipher.doFinal(plainText.getBytes());

            return new String(Base64.encodeToString(encryptedBytes, 0));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The cast to T is erased, so the compiler accepts rethrowing a checked exception; the
     * RuntimeException return type only lets callers write "throw".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
