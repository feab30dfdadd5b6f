// Stand-in for the tenx framework's password manager (IBM, not served by any registry): hashes secrets
// one way (SHA-256, Base64 text).
package com.ibm.tenx.app.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class PasswordManager {

	private static final PasswordManager INSTANCE = new PasswordManager();

	public static PasswordManager getInstance() {
		return INSTANCE;
	}

	public String getHashedPassword(String password) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(hash);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
