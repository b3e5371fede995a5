/*
 * Supplies the SHA-384 hash for the inherited base64 helper, creating a new MessageDigest on each
 * call so no hasher state is shared.
 */
package com.pribevel.sdk.crypto;

import java.security.MessageDigest;
import java.util.logging.Logger;

public class CryptoSHA384 extends CryptoSHA {
    public byte[] hash(byte[] msg) {
        try {
            MessageDigest hasher = MessageDigest.getInstance("SHA-384");
            byte[] digest = hasher.digest(msg);
            return digest;
        }
        catch(Exception e) {
            Logger.getLogger(getClass().getName()).warning("Exception doing SHA-384: " + e.getMessage());
            // After any failure it logs and returns 48 zero bytes, the SHA-384 digest length.
            return new byte[48];
        }
    }
}
