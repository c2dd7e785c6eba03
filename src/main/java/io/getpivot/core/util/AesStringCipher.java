package io.getpivot.core.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher utility.
 * <p>
 * Encrypts UTF8-encoded text string values using AES in Cipher Block Chaining (CBC) mode with a
 * random initialization vector (IV) that is prepended to the ciphertext. An encrypted string is
 * output in the form of a base64-encoded string.
 * <p>
 * Decryption is the inverse operation where a ciphertext (as returned by {@link #encrypt(String)}) is
 * transformed back to the UTF8-encoded string it represents.
 * <p>
 * The encryption key must be set using the {@link #setKey(String)} method
 * prior to performing encryption or decryption.
 * <p>
 * This class is NOT thread-safe.
 */
public class AesStringCipher implements StringCipher {
    private SecretKey key = null;

    /**
     * Expands a supplied string value into the encryption key used during encrypt/decrypt operations.
     *
     * @param in encryption key expressed in a base64-encoded string.
     */
    public StringCipher setKey(String in) {
        // The decoded bytes are the AES key itself, so they must be 16, 24 or 32 bytes long; a
        // 44-character base64 string decodes to 32 bytes.
        byte[] raw = Base64.decode(in, Base64.DEFAULT);
        this.key = new SecretKeySpec(raw, "AES");
        return this;
    }

    /**
     * Encrypts the supplied text string.
     * <p>
     * The result is the random IV followed by the ciphertext, base64-encoded.
     */
    @Override
    public String encrypt(String cleartext) throws GeneralSecurityException, UnsupportedEncodingException {
        byte[] plaintext = cleartext.getBytes(Charset.forName("UTF-8"));
        try {

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The block size in bytes, which is 16 for AES, is also the IV length.
            int blockSize = cipher.getBlockSize();
            byte[] iv = new byte[blockSize];

            // generate a random iv
            SecureRandom rand = SecureRandom.getInstance("SHA1PRNG");
            rand.nextBytes(iv);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, this.key, ivSpec);

            byte[] ciphertext = cipher.doFinal(plaintext);

            // The layout is IV then ciphertext. For example, 5 bytes of text pad to 16, giving 32
            // bytes and 44 base64 characters plus a newline.
            byte[] fullCipher = new byte[iv.length + ciphertext.length];
            System.arraycopy(iv, 0, fullCipher, 0, blockSize);
            System.arraycopy(ciphertext, 0, fullCipher, blockSize, ciphertext.length);
            return base64encode(fullCipher);

        } catch (InvalidKeyException ex) {
            // A missing key or a key of bad length surfaces here as an unchecked
            // IllegalArgumentException.
            throw new IllegalArgumentException("key argument does not contain a valid AES key");
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException("Unexpected exception during encryption", ex);
        }
    }

    /**
     * Decrypts the supplied ciphertext value.
     *
     * @return the cleartext, or {@code null} if the padding is invalid
     * @see #encrypt(String)
     */
    @Override
    public String decrypt(String ciphertext) throws GeneralSecurityException, UnsupportedEncodingException {
        byte[] raw = base64decode(ciphertext);
        byte[] plaintext = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            int blockSize = cipher.getBlockSize();
            byte[] iv = new byte[blockSize];
            // The first block-size bytes are read back as the IV, matching the layout that encrypt
            // writes.
            System.arraycopy(raw, 0, iv, 0, blockSize);

            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            // Whatever follows the IV is the ciphertext proper; its length must be a multiple of
            // 16 for doFinal to succeed.
            byte[] actualCipherText = new byte[raw.length - blockSize];
            System.arraycopy(raw, blockSize, actualCipherText, 0, actualCipherText.length);
            cipher.init(Cipher.DECRYPT_MODE, this.key, ivSpec);

            plaintext = cipher.doFinal(actualCipherText);
            return new String(plaintext, Charset.forName("UTF-8"));
        } catch (InvalidKeyException ex) {
            throw new IllegalArgumentException("key argument does not contain a valid AES key");
        } catch (BadPaddingException ex) {
            // either key is wrong or block is corrupted
            return null;
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException("Unexpected exception during decryption", ex);
        }
    }

    private String base64encode(byte[] in) {
        // Base64.DEFAULT adds line breaks and a trailing newline; decoding with the same flag
        // accepts them.
        return Base64.encodeToString(in, Base64.DEFAULT);
    }

    private byte[] base64decode(String in) {
        return Base64.decode(in, Base64.DEFAULT);
    }

}
