/*
 * Supplies seeded SecureRandom generators and 64-byte random salts. getRandom tries the SHA2DRBG,
 * SHA1PRNG and ECCPRESSO algorithms in turn, then the platform default. It seeds whichever
 * generator it gets with bytes from generateSeed, which mixes system property values, identity
 * hashes, the clock and free memory. getSalt fills a new array from that generator, and main
 * prints one encoded salt.
 */
package com.obbenor.security.provider;

import java.security.SecureRandom;
import java.util.Enumeration;

import com.obbenor.security.provider.SCIProviderException;

public class SCIRandom {
	
	/**
	 * Salt length in bytes that getSalt uses for each new array.
	 */
	private static int size = 64;
	
	/*
	 * Generates a seed for the secure random number generator.
	 */
	private static byte[] generateSeed() {
		String seed = "SCIRandom";
		seed = seed + "HASH" + System.identityHashCode(seed);
		Enumeration e = System.getProperties().elements();
		while (e.hasMoreElements()) seed = seed + e.nextElement();
		seed = seed + "HASH" + System.identityHashCode(seed);
		seed = seed + "TIME" + System.currentTimeMillis();
		seed = seed + "HASH" + System.identityHashCode(seed);		
		seed = seed + "MEM" + Runtime.getRuntime().freeMemory();
		seed = seed + "HASH" + seed.hashCode();
		return seed.getBytes();
	}

	/*
	 * Returns a secure random number generator, trying several algorithms in turn.
	 */
	public static SecureRandom getRandom() throws Exception {
		SecureRandom rnd = null;
		// Any exception, whether from an unknown algorithm or from seeding, is swallowed and the
		// next algorithm is tried.
		try {
			rnd = SecureRandom.getInstance("SHA2DRBG");
			rnd.setSeed(generateSeed());
			return rnd;
		} catch (Exception ex) {}
		try {
			rnd = SecureRandom.getInstance("SHA1PRNG");
			rnd.setSeed(generateSeed());
			return rnd;
		} catch (Exception ex) {}
		try {
			rnd = SecureRandom.getInstance("ECCPRESSO");
			rnd.setSeed(generateSeed());
			return rnd;
		} catch (Exception ex) {}
		try {
			SCILogger.logWarn("Using default secure random available on this system...");
			rnd = new SecureRandom();
			rnd.setSeed(generateSeed());
			return rnd;
		} catch (Exception ex) {
			// Only this last fallback rethrows, after logging the failure.
			SCILogger.logException("SecureRandom not available", ex);
			throw ex;
		}
	}
	
	/*
	 * Generates salt using the default SecureRandom available.
	 * @return byte[] salt value.
	 */
	public static byte[] getSalt() throws SCIProviderException {
		try {
			SecureRandom sr = getRandom();
			byte[] salt = new byte[size];
			sr.nextBytes(salt);
			return salt;
		} catch (Exception ex) {
			SCILogger.logException("SCIRandom error in generating salt", ex);
			// The logged cause is not attached to the thrown exception.
			throw new SCIProviderException("SCIRandom error n generating salt");
		}
	}

	/*
	 * Generates salt and prints on standard output
	 */
	public static void main(String[] args) {
		// Any failure is ignored, so nothing is printed in that case.
		try { System.out.println(SCIUtil.encode(SCIRandom.getSalt())); } 
		catch (Exception ex) {}
	}

}
