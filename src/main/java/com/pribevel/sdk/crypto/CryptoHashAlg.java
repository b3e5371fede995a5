package com.pribevel.sdk.crypto;

/**
 * Interface for hashing algorithms
 */
public interface CryptoHashAlg {
    /** Hashes a message */
    byte[] hash(byte[] msg);
    /** Creates a message digest hash and encodes it in base64 */
    String hash2Base64(String msg);
}
