package com.obbenor.component.common.security;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Encrypts and Decrypts a byte array.
 * This class can be used to encrypt and decrypt a byte array using a password
 * supplied by the caller. It relies on the Java default provider for its
 * implementation.
 */
public class PBE {
  private final String algorithm;
  private static int iterations = 20;
  private static final SecureRandom random = new SecureRandom();

  public PBE() {
    this("PBEWithMD5AndDES");
  }

  /**
   * @param algorithm the PBE algorithm of the key and cipher, such as PBEWithSHAAnd3KeyTripleDES
   */
  public PBE(String algorithm) {
    this.algorithm = algorithm;
  }

  /**
   * Generates a DES key based on a passphrase.
   * @param passphrase passphrase
   * @return SecretKey DES key of the phrase
   */
  public SecretKey generateKey(char[] passphrase) throws NoSuchAlgorithmException, InvalidKeySpecException {
    // construct the key
    PBEKeySpec ks = new PBEKeySpec(passphrase);
    SecretKeyFactory skf = SecretKeyFactory.getInstance(algorithm);
    SecretKey key = skf.generateSecret(ks);
    ks.clearPassword();
    return key;
  }


  /**
   * Encrypts a byte array with the given passphrase.
   * @param input data to encrypt
   * @param passphrase password to encrypt with
   * @return byte[] the encrypted array
   */
  public byte[] encrypt(
      byte[] input, char[] passphrase)
      throws NoSuchPaddingException, NoSuchAlgorithmException,
      InvalidKeySpecException, InvalidKeyException,
      InvalidAlgorithmParameterException, IllegalStateException,
      IllegalBlockSizeException, BadPaddingException {
    // generate salt
    byte[] salt = new byte[8];
    salt = generateSalt(input, passphrase);
    // encrypt the input
    byte[] secret = crypt(input, passphrase, salt, Cipher.ENCRYPT_MODE);
    // bundle up into a message
    byte[] message = new byte[secret.length + salt.length];
    System.arraycopy(salt, 0, message, 0, salt.length);
    System.arraycopy(secret, 0, message, salt.length, secret.length);
    return message;
  }

  
  /**
   * Generates a random SALT for each encryption.
   * @param input the data to salt
   * @param password the password to use along side the input
   * @return the salt array    
   */
  private byte[] generateSalt(byte[] input, char[] password) throws NoSuchAlgorithmException {
    byte[] salt = new byte[8];
    random.nextBytes(salt);
    return salt;
  }
  
  /**
   * Perform Encryption or Decryption using a key generated from
   * the password supplied. This is a convenience/cleanliness
   * method; it simply moves the DES calling logic into its own
   * method so that we can reuse it in encrypt and decrypt easily.
   * @param input the data
   * @param passphrase the password
   * @param salt the salt to use
   * @param mode either ENCRYPT or DECRYPT
   * @return the array
   */
  private byte[] crypt(
      byte[] input, char[] passphrase, byte[] salt, int mode)
      throws NoSuchAlgorithmException, NoSuchPaddingException,
      InvalidKeySpecException, InvalidKeyException,
      InvalidAlgorithmParameterException,
      IllegalStateException, IllegalBlockSizeException,
      BadPaddingException {

    AlgorithmParameterSpec aps = new PBEParameterSpec(salt, PBE.iterations);
    SecretKey key = generateKey(passphrase);
    Cipher cipher = Cipher.getInstance(algorithm);
    cipher.init(mode, key, aps);
    byte[] output = cipher.doFinal(input);
    return output;
  }

  

  /**
   * Decrypt a given array using a password.
   * @param input the data to decrypt
   * @param passphrase the password to use for decryption
   * @return the decrypted array
   */
  public byte[] decrypt(
      byte[] input, char[] passphrase)
      throws InvalidKeyException, NoSuchAlgorithmException,
      NoSuchPaddingException, InvalidKeySpecException,
      InvalidAlgorithmParameterException, IllegalStateException,
      IllegalBlockSizeException, BadPaddingException {
    // determine the salt
    byte[] salt = new byte[8];
    byte[] message = new byte[input.length - salt.length];
    System.arraycopy(input, 0, salt, 0, salt.length);
    System.arraycopy(input, salt.length, message, 0, message.length);
    return crypt(message, passphrase, salt, Cipher.DECRYPT_MODE);
  }
  
  private byte[] toByteArray(char[] chars) {
    ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
    Writer writer = new OutputStreamWriter(outBytes);
    try {
      writer.write(chars);
      writer.close();
      return outBytes.toByteArray();
    } catch (Exception e) {
      return new byte[0];
    }
  }
}
