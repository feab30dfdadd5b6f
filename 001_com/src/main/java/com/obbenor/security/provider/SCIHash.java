package com.obbenor.security.provider;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests of secrets (root password, user key), as hexadecimal text made by SCIUtil.encode.
 */
public class SCIHash {

	/** SHA-1 digest; kept for digests stored by older installs. */
	public static String sha1(byte[] data) throws NoSuchAlgorithmException, SCIProviderException {
		return digest("SHA-1", data);
	}

	/** SHA-256 digest. */
	public static String sha2(byte[] data) throws NoSuchAlgorithmException, SCIProviderException {
		return digest("SHA-256", data);
	}

	private static String digest(String algorithm, byte[] data) throws NoSuchAlgorithmException, SCIProviderException {
		return SCIUtil.encode(MessageDigest.getInstance(algorithm).digest(data));
	}
}
