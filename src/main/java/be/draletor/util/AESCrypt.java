/*
 * Turns Base64 text back into a UTF-8 string with AES-CBC, deriving the 16-byte key from a
 * password.
 */
package be.draletor.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with PKCS5/7 padding. The first 16 UTF-8 bytes of the password are both the key and the
 * IV (the same scheme as AuthController.decrypt).
 */
public class AESCrypt {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String decrypt(String password, String base64CipherText) throws GeneralSecurityException {
        byte[] keyBytes = new byte[16];
        // The password must not be null, or getBytes throws NullPointerException.
        byte[] b = password.getBytes(UTF8);
        // Bytes after the 16th are dropped, and a shorter password leaves the remaining key bytes
        // zero; for example, a 20-byte password uses only its first 16 bytes.
        System.arraycopy(b, 0, keyBytes, 0, Math.min(b.length, keyBytes.length));

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));

        if (base64CipherText == null) {
            // A null input is reported as a GeneralSecurityException, so callers catch one
            // exception type for every failure.
            throw new GeneralSecurityException("Nothing to decrypt");
        }
        byte[] cipherBytes;
        try {
            cipherBytes = Base64.decode(base64CipherText, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("Invalid Base64 input", e);
        }
        // A wrong key or damaged input usually fails the padding check in doFinal with
        // BadPaddingException, which is itself a GeneralSecurityException.
        return new String(cipher.doFinal(cipherBytes), UTF8);
    }
}
