/*
 * Wraps RSA encryption and SHA1withRSA signatures in static methods that keep no state between
 * calls. Each whole-array overload passes offset 0 and the full array length to its offset/length
 * twin. That twin creates a new Cipher or Signature, initializes it with the given key and
 * finishes in one step. Data encrypted with a public key comes back only through the matching
 * private key, and a signature made with a private key checks only against its public key.
 */
package com.obbenor.security.provider;

import java.security.PublicKey;
import java.security.Signature;

import javax.crypto.Cipher;

/**
 * Provides RSA encryption and decryption as well as
 * SHA1withRSA signing and verification.
 */

public class SCIRSA
{
    public static final String ENCALG = "RSA";
    /**
     * Signing and verifying both use this one name, so a signature verifies only if it was made
     * with the same digest and key scheme.
     */
    public static final String SIGALG = "SHA1withRSA";

    public static byte[] encrypt (byte[] input, java.security.PublicKey key)
        throws java.security.InvalidKeyException,
               javax.crypto.BadPaddingException,
               javax.crypto.NoSuchPaddingException,
               java.security.NoSuchAlgorithmException,
               javax.crypto.IllegalBlockSizeException,
               Exception
    {
        // A null input fails here with a NullPointerException when input.length is read, before
        // any cipher is created.
        return encrypt(input,0,input.length,key);
    }

    public static byte[] encrypt (byte[] input, int off, int len, PublicKey key)
        throws java.security.InvalidKeyException, javax.crypto.BadPaddingException,
               javax.crypto.NoSuchPaddingException,
               java.security.NoSuchAlgorithmException,
               javax.crypto.IllegalBlockSizeException, Exception
    {
        // The bare name "RSA" leaves mode and padding to the provider's default, so the decrypting
        // side must resolve to the same default.
        Cipher c = Cipher.getInstance(ENCALG);
        c.init (Cipher.ENCRYPT_MODE, key);
        // The whole range is encrypted as a single RSA block, so len must fit the key size minus
        // padding. With PKCS#1 v1.5 padding, a 2048-bit key takes at most 256 - 11 = 245 bytes,
        // and longer input throws IllegalBlockSizeException.
        return c.doFinal (input, off, len);
    }

    public static byte[] decrypt (byte[] input, java.security.PrivateKey key)
        throws java.security.InvalidKeyException, javax.crypto.BadPaddingException,
               javax.crypto.NoSuchPaddingException,
               java.security.NoSuchAlgorithmException,
               javax.crypto.IllegalBlockSizeException,
               Exception
    {
        return decrypt(input, 0, input.length, key);
    }

    public static byte[] decrypt (byte[] input, int off, int len, 
                                  java.security.PrivateKey key)
        throws java.security.InvalidKeyException,
               javax.crypto.BadPaddingException,
               javax.crypto.NoSuchPaddingException,
               java.security.NoSuchAlgorithmException,
               javax.crypto.IllegalBlockSizeException,
               Exception
    {
        Cipher c = Cipher.getInstance (ENCALG);
        c.init (Cipher.DECRYPT_MODE, key);
        // With a wrong key or altered ciphertext, the padding check usually fails here with
        // BadPaddingException.
        return c.doFinal (input, off, len);
    }

    public static byte[] sign (byte[] input, java.security.PrivateKey key)
        throws java.security.SignatureException,
               java.security.InvalidKeyException,
               Exception
    {
        return sign(input, 0, input.length, key);
    }

    /**
     * Only input[off] through input[off + len - 1] are hashed and signed, so a caller signing a
     * slice must verify the same slice.
     */
    public static byte[] sign (byte[] input, int off, int len, 
                               java.security.PrivateKey key)
        throws java.security.SignatureException,
               java.security.InvalidKeyException,
               java.security.NoSuchAlgorithmException,
               Exception
    {
        // Create signature context 
        Signature s = Signature.getInstance (SIGALG);
        // Init the signature
        s.initSign(key);
        // Update signature context with byte for signature
        s.update (input, off, len);
        // Sign and return byte array
        return s.sign();
    }

    public static boolean verify (byte[] input, byte signature[], 
                                  java.security.PublicKey key)
        throws java.security.SignatureException, 
               java.security.InvalidKeyException,
               java.security.NoSuchAlgorithmException,
               Exception
    {
        return verify(input, 0, input.length, signature, key);
    }

    /**
     * Returns false when the signature does not match, but a signature of the wrong length or
     * format can throw SignatureException instead.
     */
    public static boolean verify (byte[] input, int off, int len, 
                                  byte signature[], 
                                  java.security.PublicKey key)
        throws java.security.SignatureException, 
               java.security.InvalidKeyException,
               java.security.NoSuchAlgorithmException,
               Exception
    {
        // Create signature context
        Signature s = Signature.getInstance (SIGALG);
        // Init the signature
        s.initVerify(key);
        // Update signature context with byte for signature
        s.update (input, off, len);
        // Verify, given the expected signature
        return (s.verify(signature));
    }

    public static void main(String[] args) {
    }
}
