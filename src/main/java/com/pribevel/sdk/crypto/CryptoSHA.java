/*
 * Turns a string into a base64 digest: its UTF-8 bytes go to the subclass's hash method, and the
 * digest is encoded with the URL-safe alphabet.
 */
package com.pribevel.sdk.crypto;

import java.io.UnsupportedEncodingException;
import java.util.Base64;
import java.util.logging.Logger;

abstract public class CryptoSHA implements CryptoHashAlg {
    /** Creates a message digest hash and encodes it in base64 */
    public String hash2Base64(String msg) {
        try {
            byte[] digest = hash(msg.getBytes("UTF-8"));
            // Padding is kept, so a 64-byte digest becomes 88 characters ending in "==".
            String b64digest = Base64.getUrlEncoder().encodeToString(digest);
            return b64digest;
        }
        catch(UnsupportedEncodingException e) {
            Logger.getLogger(getClass().getName()).warning(e.getMessage());
            return null;
        }
    }
}
