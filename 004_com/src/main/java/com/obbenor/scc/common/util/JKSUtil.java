/*
 * Checks and creates JKS keystore files. aliasExists and canRead first require the file to exist
 * and then open it through getKeyStore. getKeyStore either returns a loaded store or throws
 * SCCException, for example on a wrong store password or a bad format. aliasExists further
 * requires a private key recoverable with keyPass and a certificate under the same alias.
 * createEmptyKeystore writes a new, empty store protected by storePass.
 */
package com.obbenor.scc.common.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.SCCException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;

public class JKSUtil
{

  private static final Logger logger = Logger.Factory.getLogger(JKSUtil.class);

  /**
   * Public and mutable; getKeyStore reads it on each call, while createEmptyKeystore always uses
   * "JKS".
   */
  public static String KeyStoreType = "JKS";

  public boolean aliasExists(String aliasName, String fullPathToKeyStore, char[] storePass, char[] keyPass)
      throws SCCException
  {
    boolean exists = false;

    if (!fileExists(fullPathToKeyStore))
    {
      return false;
    }

    KeyStore ks = getKeyStore(fullPathToKeyStore, storePass);
    // getKeyStore returns a store or throws, so a load failure reaches the caller as SCCException
    // rather than as false.
    if (null == ks)
    {
      return false;
    }

    // The key is checked before the certificate. A wrong keyPass raises UnrecoverableKeyException,
    // which doesKeyExist logs and reports as false.
    if (doesKeyExist(aliasName, ks, keyPass))
    {
      if (doesCertExist(aliasName, ks))
      {
        return true;
      }
      else
      {
        return false;
      }
    }

    return exists;
  }

  private boolean fileExists(String fullPathToFile)
  {
    File file = new File(fullPathToFile);
    return file.exists();
  }

  private boolean doesCertExist(String alias, KeyStore ks)
  {
    try
    {
      Certificate cert = ks.getCertificate(alias);
      if (null == cert)
      {
        return false;
      }
      else
      {
        return true;
      }
    }
    catch (KeyStoreException ex)
    {
      logger.info("Checking cert existence ..." + ex.toString());
      return false;
    }
  }

  private boolean doesKeyExist(String alias, KeyStore ks, char[] keyPass)
  {
    try
    {
      // getKey returns null when the alias is absent or does not name a key entry, which is
      // reported as no key.
      PrivateKey privateKey = (PrivateKey) ks.getKey(alias, keyPass);
      if (null == privateKey)
      {
        return false;
      }
      else
      {
        return true;
      }
    }
    catch (UnrecoverableKeyException ex)
    {
      logger.info("Checking key existence ..." + ex.toString());
      return false;
    }
    catch (NoSuchAlgorithmException ex)
    {
      logger.info("Checking key existence ..." + ex.toString());
      return false;
    }
    catch (KeyStoreException ex)
    {
      logger.info("Checking key existence ..." + ex.toString());
      return false;
    }
  }

  public boolean canRead(String fullPathToKeyStore, char[] storePass, char[] keyPass)
      throws SCCException
  {
    if (!fileExists(fullPathToKeyStore))
    {
      return false;
    }

    KeyStore ks = getKeyStore(fullPathToKeyStore, storePass);
    if (null == ks)
    {
      return false;
    }

    return true;
  }

  public void createEmptyKeystore(String fileName, char[] storePass)
      throws SCCException
  {
    String msg = "Initializing  keystore with storepass ...";
    KeyStore ks;
    logger.info(msg);
    try
    {
      ks = KeyStore.getInstance("JKS");
      // Loading from a null stream initialises an empty store, which is required before store can
      // be called.
      ks.load(null, null);
      try (FileOutputStream ksOut = new FileOutputStream(fileName))
      {
        ks.store(ksOut, storePass);
      }
    }
    catch (Exception ex)
    {
      String msg1 = "Error while initializing the keystore " + ex.toString();
      logger.error(msg);
      logger.error(ex);
      throw new SCCException(msg1);
    }
  }

  private KeyStore getKeyStore(String fullPathToKeyStore, char[] storePass)
      throws SCCException
  {
    KeyStore ks = null;

    // try-with-resources closes the input stream whether or not loading succeeds.
    try (FileInputStream ksIn = new FileInputStream(fullPathToKeyStore))
    {
      ks = KeyStore.getInstance(KeyStoreType);
      ks.load(ksIn, storePass);
      return ks;
    }
    catch (Exception ex)
    {
      String s = "Error while getting keystore instance ..." + ex.toString();
      logger.info(s);
      throw new SCCException(s);
    }
  }

  public static void main(String[] args)
      throws SCCException
  {
    JKSUtil jksUtil = new JKSUtil();
    boolean exists = jksUtil.aliasExists("testhost.example", "c:\\TESTHOST.keystore", "changeit".toCharArray(),
        "changeit".toCharArray());
    System.out.println("Exists ... " + exists);
  }

}
