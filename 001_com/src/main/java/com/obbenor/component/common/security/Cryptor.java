package com.obbenor.component.common.security;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts what is written and decrypts what is read, through a pair of ciphers. Data files kept
 * under a user's key use Triple DES in CBC mode with PKCS5 padding.
 */
public class Cryptor {

  public static final String ALGORITHM = "DESede";
  public static final String TRANSFORMATION = "DESede/CBC/PKCS5Padding";

  private final Cipher encryptor;
  private final Cipher decryptor;

  public Cryptor(Cipher encryptor, Cipher decryptor) {
    this.encryptor = encryptor;
    this.decryptor = decryptor;
  }

  /**
   * A cryptor for the Triple DES key (24 bytes) and initialization vector (8 bytes).
   */
  public static Cryptor create(byte[] key, byte[] initVector) throws GeneralSecurityException {
    return new Cryptor(cipher(key, initVector, Cipher.ENCRYPT_MODE),
        cipher(key, initVector, Cipher.DECRYPT_MODE));
  }

  /**
   * A Triple DES cipher set up for mode (Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE).
   */
  public static Cipher cipher(byte[] key, byte[] initVector, int mode)
      throws GeneralSecurityException {
    Cipher cipher = Cipher.getInstance(TRANSFORMATION);
    cipher.init(mode, new SecretKeySpec(key, ALGORITHM), new IvParameterSpec(initVector));
    return cipher;
  }

  /** A stream that encrypts what is written before passing it to out. */
  public OutputStream createFilter(OutputStream out) {
    return new CipherOutputStream(out, encryptor);
  }

  /** A stream that decrypts what it reads from in. */
  public InputStream createFilter(InputStream in) {
    return new CipherInputStream(in, decryptor);
  }
}
