package com.obbenor.security.provider;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests of pass phrases and user keys, encoded as SCIUtil encodes
 * them: sha and sha1 give SHA-1, sha2 gives SHA-256.
 */
public final class SCIHash {

    private SCIHash() {
    }

    public static String sha(byte[] data) throws NoSuchAlgorithmException, SCIProviderException {
        return digest("SHA-1", data);
    }

    public static String sha1(byte[] data) throws NoSuchAlgorithmException, SCIProviderException {
        return digest("SHA-1", data);
    }

    public static String sha2(byte[] data) throws NoSuchAlgorithmException, SCIProviderException {
        return digest("SHA-256", data);
    }

    private static String digest(String algorithm, byte[] data) throws NoSuchAlgorithmException, SCIProviderException {
        return SCIUtil.encode(MessageDigest.getInstance(algorithm).digest(data));
    }
}
