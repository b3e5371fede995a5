package com.pribevel.sdk.crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import java.security.KeyStore;
import java.util.Enumeration;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Persistent storage for cryptographic keys
 */
public class KeyStorage {
    /** Anchor for Android logging */
    private static final String TAG = "KeyStorage";
    /** Always Android Key Store for permanent storage */
    private static final String PROVIDER = "AndroidKeyStore";

    /** Key algorithm */
    private String keyAlgorithm;

    /**
     * Constructor
     */
    public KeyStorage(String keyAlgorithm) {
        this.keyAlgorithm = keyAlgorithm;
    }

    /**
     * Retrieve, or generate a key
     *
     * @param alias key alias
     * @return SecretKey object
     */
    public SecretKey getOrGenKey(String alias) {
        SecretKey key = getKey(alias);

        if (key == null) {
            // Returns null if generation also fails. Callers must check before building a
            // SymmetricKey.
            return genKey(alias);
        }
        else {
            return key;
        }
    }

    /**
     * Delete a key from the key store
     *
     * @param alias key alias
     * @return true if success, false on error
     */
    public boolean deleteKey(String alias) {
        try {
            Log.d(TAG, "deleting key " + alias);
            KeyStore ks = KeyStore.getInstance(PROVIDER);
            // AndroidKeyStore must be loaded with a null parameter before any entry can be read or
            // deleted.
            ks.load(null );
            ks.deleteEntry(alias);
            return true;
        }
        catch(Exception e) {
            Log.w(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Clear all keys in entire store
     *
     * @return true if success, false on error
     */
    public boolean clear()
    {
        try {
            Log.d(TAG, "clearing");
            KeyStore ks = KeyStore.getInstance(PROVIDER);
            ks.load(null );
            // This removes every alias this app holds in AndroidKeyStore, not only keys created
            // through this class.
            Enumeration<String> aliases = ks.aliases();
            while(aliases.hasMoreElements()) {
                ks.deleteEntry(aliases.nextElement());
            }
            return true;
        }
        catch(Exception e) {
            Log.w(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Retrieve key from persistent storage
     *
     * @param alias key descripor alias
     * @return SecretKey object
     */
    private SecretKey getKey(String alias) {
        try {
            Log.d(TAG, "getting key \"" + alias + "\"");
            KeyStore ks = KeyStore.getInstance(PROVIDER);
            ks.load(null );
            // AndroidKeyStore takes no password, so the protection parameter is null. An alias
            // holding a non-secret entry fails the cast and is reported as null, like a missing
            // key.
            KeyStore.SecretKeyEntry key = (KeyStore.SecretKeyEntry) ks.getEntry(alias,null );
            if(key != null) {
                return key.getSecretKey();
            }
        }
        catch(Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Generate a new GCM cipher key and store it in persistent memory
     *
     * @param alias a symbolic alias to associate with key descriptor
     * @return SecretKey object
     */
    private SecretKey genKey(String alias)
    {
        try {
            Log.d(TAG, "generating key \"" + alias + "\"");
            // keyAlgorithm must be one AndroidKeyStore can generate, such as
            // SymmetricKey.ALGORITHM ("AES").
            KeyGenerator generator = KeyGenerator.getInstance(keyAlgorithm, PROVIDER);
            // The key is bound to GCM with no padding, so it only works with a cipher like
            // SymmetricKey.TRANSFORMATION. Randomized encryption stays at its default (required),
            // so the keystore picks the IV on every encryption.
            generator.init(
                new KeyGenParameterSpec.Builder(
                    alias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build());
            SecretKey key = generator.generateKey();
            return key;
        }
        catch(Exception e) {
            Log.w(TAG, e.getMessage(), e);
            return null;
        }
    }
}
