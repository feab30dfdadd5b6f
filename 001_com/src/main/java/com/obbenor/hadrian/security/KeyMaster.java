package com.obbenor.hadrian.security;

import com.obbenor.component.common.security.PBE;
import com.obbenor.hadrian.common.util.CryptUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.Arrays;

/**
 * The system key: the Triple DES key (24 bytes) and initialization vector (8 bytes) that the
 * server's encrypted configuration files are written with. The key file (conf/system/idmb2.enc)
 * holds both, encrypted under the passphrase in CryptUtil's header form: the PBE algorithm's name,
 * a newline, then the PBE data. A file without that header is PBE data of the default algorithm.
 */
public class KeyMaster
{
   public static final String KEY_FILE = ".." + File.separator + "conf" + File.separator + "system"
         + File.separator + "idmb2.enc";
   private static final int KEY_LENGTH = 24;
   private static final int VECTOR_LENGTH = 8;

   private static byte[] initVector;

   /** Reads the key of the default key file with the passphrase's bytes (UTF-8). */
   public static byte[] readKeyFile(byte[] passphrase) throws IOException, GeneralSecurityException
   {
      char[] chars = new String(passphrase, StandardCharsets.UTF_8).toCharArray();
      try
      {
         return readKeyFile(chars, KEY_FILE);
      }
      finally
      {
         Arrays.fill(chars, '\0');
      }
   }

   /**
    * The key of the key file; its initialization vector is kept for getInitVector. A wrong
    * passphrase fails with a GeneralSecurityException.
    */
   public static synchronized byte[] readKeyFile(char[] passphrase, String path)
         throws IOException, GeneralSecurityException
   {
      byte[] plain = decryptKeyFile(Files.readAllBytes(Paths.get(path)), passphrase);
      if (plain.length != KEY_LENGTH + VECTOR_LENGTH)
         throw new GeneralSecurityException("Not a key file: " + path);
      initVector = Arrays.copyOfRange(plain, KEY_LENGTH, plain.length);
      byte[] key = Arrays.copyOf(plain, KEY_LENGTH);
      Arrays.fill(plain, (byte)0);
      return key;
   }

   /** The initialization vector of the key file read last, or null before one is read. */
   public static synchronized byte[] getInitVector()
   {
      return initVector == null ? null : initVector.clone();
   }

   /** The key and vector of a key file's content. */
   private static byte[] decryptKeyFile(byte[] content, char[] passphrase) throws GeneralSecurityException
   {
      String alg = CryptUtil.getAlgorithmFromHeader(content);
      byte[] data = CryptUtil.getEncryptedDataFromHeader(content);
      return (alg == null ? new PBE() : new PBE(alg)).decrypt(data, passphrase);
   }
}
