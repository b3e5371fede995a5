/*
 * Supplies the SHA-512 hash for the inherited base64 helper, creating a new MessageDigest on each
 * call.
 */
package com.pribevel.sdk.crypto;

import java.security.MessageDigest;
import java.util.logging.Logger;

public class CryptoSHA512 extends CryptoSHA {
    public byte[] hash(byte[] msg) {
        try {
            MessageDigest hasher = MessageDigest.getInstance("SHA-512");
            byte[] digest = hasher.digest(msg);
            return digest;
        } catch (Exception e) {
            Logger.getLogger(getClass().getName()).warning("Exception doing SHA-512: " + e.getMessage());
            // Any failure is logged and answered with 64 zero bytes, the SHA-512 digest length.
            return new byte[64];
        }
    }
}
