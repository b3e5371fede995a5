package com.pribevel.sdk.crypto;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Symbolic encapsulation of a symmetric cryptographic key
 */
public class SymmetricKey {
    /** Anchor for Android logging */
    private static final String TAG = "SymmetricKey";
    /** Cipher algorithm spec */
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /** Key algorithm */
    public static final String ALGORITHM = "AES";
    /** String character set */
    private static final String CHARSET = "UTF-8";

    /** Cryptographic key */
    private SecretKey key;
    /** Initialization vector */
    private byte[] iv;

    /**
     * Constructor
     *
     * @param key Cipher key
     * @param iv Initialization vector
     */
    public SymmetricKey(SecretKey key, byte[] iv) {
        this.key = key;
        this.iv = iv;
    }

    /**
     * Constructor
     *
     * @param key Cipher key
     */
    public SymmetricKey(SecretKey key) {
        this(key, null);
    }

    /**
     * Encrypt plaintext using AES-GCM
     *
     * @param plaintext data to encrypt
     * @return A base64-encoded ciphertext string
     */
    public String encrypt(String plaintext)
    {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // No IV is passed because keystore keys require the cipher to generate one. The IV is
            // read back right after init.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // Each call replaces the stored IV. An earlier ciphertext can then only be decrypted
            // with its own saved IV, for example the one in a BlobDescriptor.
            iv = cipher.getIV();
            // GCM appends a 16-byte tag. For example, 5 plaintext bytes become 21 ciphertext
            // bytes, which is 28 Base64 characters.
            byte[] cipherBuf = cipher.doFinal(plaintext.getBytes(CHARSET));
            return Base64.encodeToString(cipherBuf, Base64.NO_WRAP);
        }
        catch(Exception e) {
            Log.w(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Decrpt ciphertext string using AES-GCM
     *
     * @param ciphertext base64-encoded ciphertext string
     * @return A string of decrypted plaintext.
     */
    public String decrypt(String ciphertext)
    {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The tag length is 128 bits, the GCM default. The IV must be set, either by the
            // constructor or by a prior encrypt; a null IV makes this throw, and null is returned.
            GCMParameterSpec spec = new GCMParameterSpec(128, iv);
            cipher.init(Cipher.DECRYPT_MODE, key, spec);
            // A wrong key, a wrong IV, or an altered ciphertext fails tag verification here, and
            // the method returns null.
            byte[] plainBuf = cipher.doFinal(Base64.decode(ciphertext, Base64.NO_WRAP));
            return new String(plainBuf, CHARSET);
        }
        catch(Exception e) {
            Log.w(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Retrieve initialization vector
     *
     * @return Array of bytes
     */
    public byte[] getIV() {
        return iv;
    }

}
