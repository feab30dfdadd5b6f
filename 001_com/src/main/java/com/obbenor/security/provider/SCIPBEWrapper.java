package com.obbenor.security.provider;

import com.obbenor.component.common.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password based encryption and decryption of byte arrays.
 * <p>
 * The encrypted output is a serialized sequence (ObjectOutputStream) of
 * the following fields; decryption reads them back in the same order:
 * <dl><dd>
 * cipher algorithm   String
 * salt   byte[]
 * iterationCount   Integer
 * encrypted content   byte[]
 * version   String (only written for SHA-256 derived keys)
 * </dl></p>
 */
public class SCIPBEWrapper
{

    // Mode definition. Mode 1 is encryption (no-argument constructor),
    // mode 2 is decryption (constructor taking the encrypted byte-array).
    /** To check the correct mode */
    int mode = -1;

    // Internal error definition
    /** Error string */
    private String MODEERROR = "PBEWrapper:Wrong mode!!! ";
    /** Error string */
    private String PASSERROR = "PBEWrapper:NULL password!!! ";
    /** Error string */
    private String UNSUPPORTED = "PBEWrapper:Unsupported algorithm!!! ";

    /** Default Algorithm - Triple-DES */
    private static final String ALGDEFAULT = "DESede";

    /** Default algorithm instance */
    private String alg = ALGDEFAULT;
    /** Encrypted bytes */
    private byte [] encrypted = null;
    /** The cipher */
    private Cipher cipher = null;

    // Constant
    private String m_ssAlgorithm = "DESede/CBC/PKCS5Padding";
    private String m_ssKeyGenAlgorithm = "DESede/CBC/PKCS5Padding";
    MessageDigest md = null;

    private int m_iKeyBits = 192;
    private int m_iKeyBytes = m_iKeyBits / 8;

    /**Algorithm type SHA-1 */
    // SHA-256 is used by default
    private String MD_SHA_1 = "SHA";
    private String MD_SHA_2 = "SHA-256";
    private String MD_DEFAULT_ALG = MD_SHA_2;
    private String messageDigestAlg = null;

    private static final Logger logger = Logger.Factory.getLogger(SCIPBEWrapper.class);

    /**
     * Constructor for encryption mode, using SHA-256 as message digest.
     * @exception NoSuchAlgorithmException if the message digest algorithm is unavailable
     */
    public SCIPBEWrapper()
        throws java.security.NoSuchAlgorithmException
    {
        mode = 1;
        messageDigestAlg = MD_DEFAULT_ALG ;
        md = MessageDigest.getInstance(messageDigestAlg);
    }

    /**
     * ENCRYPTION: encrypt with a randomly generated salt and the default iteration count
     * @param password Password used for encryption/decryption
     * @param content Content of the data to be encrypted
     * @return Encrypted data in bytes
     * @exception SCIProviderException 
     * @exception NoSuchAlgorithmException
     * @exception InvalidKeyException
     * @exception java.security.spec.InvalidParameterSpecException
     * @exception IllegalBlockSizeException
     * @exception java.io.IOException
     * @exception java.security.InvalidAlgorithmParameterException
     * @exception javax.crypto.NoSuchPaddingException
     * @exception BadPaddingException
     */
    public byte[] encrypt (byte [] password, byte [] content)
        throws java.io.IOException, javax.crypto.IllegalBlockSizeException,
               java.security.InvalidKeyException,
               java.security.spec.InvalidParameterSpecException,
               java.security.NoSuchAlgorithmException,
               SCIProviderException,
               javax.crypto.BadPaddingException,
               java.security.InvalidAlgorithmParameterException,
               javax.crypto.NoSuchPaddingException,Exception
    {
        
		SecureRandom sr = SCIRandom.getRandom();
        
        byte salt[] = new byte [8];
        sr.nextBytes(salt);
        return encrypt (2048,
                        password,salt,content);
    }

    /**
     * ENCRYPTION: encryption with a salt-value supplied by the application
     * @param password Password used for encryption/decryption
     * @param salt Salt
     * @param content Content of the data to be encrypted
     * @return Encrypted data in bytes
     * @exception IOException
     * @exception IllegalBlockSizeException
     * @exception InvalidKeyException
     * @exception InvalidParameterSpecException
     * @exception NoSuchAlgorithmException
     * @exception SCIProviderException
     * @exception BadPaddingException
     * @exception java.security.InvalidAlgorithmParameterException
     * @exception javax.crypto.NoSuchPaddingException 
     */
    public byte[] encrypt (byte [] password, byte [] salt, byte [] content)
        throws java.io.IOException, javax.crypto.IllegalBlockSizeException,
               java.security.InvalidKeyException,
               java.security.spec.InvalidParameterSpecException,
               java.security.NoSuchAlgorithmException,
               SCIProviderException,
               javax.crypto.BadPaddingException,
               java.security.InvalidAlgorithmParameterException,
               javax.crypto.NoSuchPaddingException
    {
        return encrypt (2048,password,salt,content);
    }

    /**
     * ENCRYPTION: encryption with an iteration count and a supplied salt value
     * @param ic the iteration count
     * @param password the password for encryption/decryption
     * @param salt a capture of raw bytes, a salt value
     * @param content the text to be encrypted
     * @return Encrypted bytes
     * @exception java.io.IOException
     * @exception javax.crypto.IllegalBlockSizeException
     * @exception java.security.InvalidKeyException
     * @exception java.security.spec.InvalidParameterSpecException
     * @exception java.security.NoSuchAlgorithmException 
     * @exception SCIProviderException
     * @exception javax.crypto.BadPaddingException
     * @exception java.security.InvalidAlgorithmParameterException
     * @exception javax.crypto.NoSuchPaddingException 
     */
    public byte[] encrypt (int ic, 
                           byte [] password, 
                           byte [] salt, 
                           byte [] content) 
        throws java.io.IOException, javax.crypto.IllegalBlockSizeException,
               java.security.InvalidKeyException,
               java.security.spec.InvalidParameterSpecException,
               java.security.NoSuchAlgorithmException,
               SCIProviderException,
               javax.crypto.BadPaddingException,
               java.security.InvalidAlgorithmParameterException,
               javax.crypto.NoSuchPaddingException
    {
        if (mode != 1) {
            throw new SCIProviderException(MODEERROR);
        }
        
        if (password == null || salt == null)
            throw new SCIProviderException(PASSERROR);
    
        if (md == null) {
            throw new SCIProviderException(PASSERROR);
        }

        try {
            alg=SCIDefs.getAlgorithm();
        } catch (Exception e) {
            SCILogger.logDebug("SCIPBEWrapper: using default "+ ALGDEFAULT+ ".");
        }
        if (alg==null || alg.length()==0) alg=ALGDEFAULT;

        
        if (alg.equalsIgnoreCase("none")) {
            m_ssAlgorithm         = "none" ;
            m_iKeyBytes           = 0;
            m_ssKeyGenAlgorithm   = "none";
            encrypted = content;
        } else {
            if (alg.equalsIgnoreCase("AES")) {
                m_ssAlgorithm         = "AES/CBC/PKCS5Padding" ;
                m_iKeyBytes           = 24;
                m_ssKeyGenAlgorithm   = "AES";
            } else if (alg.equalsIgnoreCase("DESede")) {
                m_ssAlgorithm         = "DESede/CBC/PKCS5Padding" ;
                m_iKeyBytes           = 24;
                m_ssKeyGenAlgorithm   = "DESede";
            } else if (alg.equalsIgnoreCase("DES")) {
                m_ssAlgorithm         = "DES/CBC/PKCS5Padding" ;
                m_iKeyBytes           = 8;
                m_ssKeyGenAlgorithm   = "DES";
            } else if (alg.equalsIgnoreCase("RC2-40")) {
                m_ssAlgorithm         = "RC2/CBC/PKCS5Padding" ;
                m_iKeyBits            = 40;
                m_iKeyBytes           = m_iKeyBits / 8;
                m_ssKeyGenAlgorithm   = "RC2";
            } else if (alg.equalsIgnoreCase("RC2-128")) {
                m_ssAlgorithm         = "RC2/CBC/PKCS5Padding";
                m_iKeyBits            = 128;
                m_iKeyBytes           = m_iKeyBits / 8;
                m_ssKeyGenAlgorithm   = "RC2";
            } else {
                throw new SCIProviderException(UNSUPPORTED);
            }



            cipher = Cipher.getInstance (m_ssAlgorithm);

            int outputSize = 32;
            if (messageDigestAlg.equals(MD_SHA_2)) {
                outputSize = 32;
            } else if (messageDigestAlg.equals (MD_SHA_1)) {
                outputSize = 20;

                logger.warn("SHA-1 is used for Message Digest.");
                throw new RuntimeException("SHA-1 should not be used anymore ...");
            } else {
                throw new RuntimeException("Unknown Message Digest Algorithm :" + messageDigestAlg);
            }
            
            byte[] key = SCIPKCS12KeyIV.genKeyBytes(md,password,salt,ic,m_iKeyBytes,outputSize);
            int ivBytes = 8;
            if (m_ssKeyGenAlgorithm.compareToIgnoreCase("AES")==0) {
                ivBytes = 16;
            }
            byte[] iv = SCIPKCS12KeyIV.genIVBytes(md,password,salt,ic,ivBytes,outputSize);
                
            AlgorithmParameters algParams = null;
            SecretKeyFactory skf = SecretKeyFactory.getInstance(m_ssKeyGenAlgorithm);
            SecretKey testKey = skf.translateKey(new SecretKeySpec(key,m_ssKeyGenAlgorithm));
                
            SecretKey kSpec = new SecretKeySpec(testKey.getEncoded(),m_ssKeyGenAlgorithm);

            if (m_ssKeyGenAlgorithm.compareToIgnoreCase("AES")==0) {
                algParams = AlgorithmParameters.getInstance("AES");
                algParams.init(new IvParameterSpec(iv));
            } else if (m_ssKeyGenAlgorithm.compareToIgnoreCase("DESede")==0) {
                algParams = AlgorithmParameters.getInstance("DESede");
                algParams.init(new IvParameterSpec(iv));
            } else if (m_ssKeyGenAlgorithm.compareToIgnoreCase("DES")==0) {
                algParams = AlgorithmParameters.getInstance("DES");
                algParams.init(new IvParameterSpec(iv));
            } else {
                algParams = AlgorithmParameters.getInstance("RC2");
                algParams.init(new RC2ParameterSpec(m_iKeyBits,iv));
            }
            cipher.init (Cipher.ENCRYPT_MODE, kSpec, algParams);
            encrypted = cipher.doFinal(content);
        }
            
        //now, the rest of the parameters
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject (alg);
        oos.writeObject (salt);
        oos.writeObject (new Integer(ic));
        oos.writeObject (encrypted);
            
        // A version marker instead of the message digest name marks SHA-256 derived keys
        if (messageDigestAlg.equalsIgnoreCase(MD_SHA_2)) oos.writeObject("V2.0");
        oos.flush();
        byte[] result = baos.toByteArray();
        oos.close(); oos.reset(); baos.close();
        return (result);
    }

    /**
     * DECRYPTION: Constructor
     * @param encrypted the encrypted text
     * @exception java.security.NoSuchAlgorithmException
     */
    public SCIPBEWrapper(byte[] encrypted)
        throws java.security.NoSuchAlgorithmException
    {
        mode = 2;
        this.encrypted = encrypted;
        messageDigestAlg = MD_DEFAULT_ALG ;
        md = MessageDigest.getInstance(messageDigestAlg);
    }

    /**
     * DECRYPTION: decryption of the data passed to the constructor
     * <h2>Description of the Decryption Process</h2>
     * The following fields are read from the encrypted data: <ul>
     * 	<li><p>String       algorithm
     * 			    algorithm used for encryption</p> </li>
     * 	<li><p>byte[]       salt
     * 			    raw bytes, a capture of salt</p></li>
     * 	<li><p>Integer      iterationCount 
     * 			    the number of iterations used for key derivation</p></li>
     * 	<li><p>byte[]       encrypted 
     * 			    encrypted text bytes</p></li>
     * 	<li><p>String       version
     * 			    present for SHA-256 derived keys; if missing,<br>
     * 			    SHA-1 is used</p></li></ul> 
     * 
     * @param password Password used for encryption/decryption
     * @return Decrypted data in byte-array
     * @exception SCIProviderException 
     * @exception InvalidKeyException
     * @exception InvalidParameterSpecException
     * @exception NoSuchAlgorithmException 
     * @exception OptionalDataException 
     * @exception IOException 
     * @exception ClassNotFoundException 
     * @exception javax.crypto.NoSuchPaddingException 
     * @exception java.security.InvalidAlgorithmParameterException
     * @exception BadPaddingException
     */
    public byte[] decrypt (byte[] password) 
        throws SCIProviderException, javax.crypto.IllegalBlockSizeException,
               java.security.InvalidKeyException,
               java.security.spec.InvalidParameterSpecException,
               java.security.NoSuchAlgorithmException,
               java.io.OptionalDataException, java.io.IOException,
               java.lang.ClassNotFoundException, 
               javax.crypto.NoSuchPaddingException, 
               java.security.InvalidAlgorithmParameterException,
               javax.crypto.BadPaddingException               
    {
        byte[] bOutput = null;
        int outputSize = 32;
        // For decryption : use SHA-256 by default
        if (messageDigestAlg.equals(MD_SHA_2)) {
            outputSize = 32;
        } else if (messageDigestAlg.equals (MD_SHA_1)) {
            outputSize = 20;
        } else {
            throw new RuntimeException("Unknown Message Digest Algorithm :" + messageDigestAlg);
        }
    
        if (password == null) throw new SCIProviderException(PASSERROR);
        if (mode != 2) {
            throw new SCIProviderException(MODEERROR);
        }
    
        if (md == null) {
            throw new SCIProviderException(PASSERROR);
        }

        String alg; byte[] salt;
        int ic; byte [] encrypted;

        ObjectInputStream ois = openEncryptedStream(this.encrypted);
        alg = (String) ois.readObject();
        salt = (byte [])ois.readObject();
        Integer tmpIC = (Integer)ois.readObject();
        ic = tmpIC.intValue();
        encrypted = (byte []) ois.readObject();

	try {
            String version = (String) ois.readObject();
        } catch (Exception eV) {
            // No version marker: data was encrypted with a SHA-1 derived key
	    md = MessageDigest.getInstance(MD_SHA_1);
            outputSize = 20;
        } 

        if (alg.equalsIgnoreCase("none")) {
            m_ssAlgorithm         = "none" ;
            m_iKeyBytes           = 0;
            m_ssKeyGenAlgorithm   = "none";
            bOutput = encrypted;
        } else {
            if (alg.equalsIgnoreCase("AES")) {
                m_ssAlgorithm         = "AES/CBC/PKCS5Padding" ;
                m_iKeyBytes           = 24;
                m_ssKeyGenAlgorithm   = "AES";
            } else if (alg.equalsIgnoreCase("DESede")) {
                m_ssAlgorithm         = "DESede/CBC/PKCS5Padding" ;
                m_iKeyBytes           = 24;
                m_ssKeyGenAlgorithm   = "DESede";
            } else if (alg.equalsIgnoreCase("DES")) {
                m_ssAlgorithm         = "DES/CBC/PKCS5Padding" ;
                m_iKeyBytes           = 8;
                m_ssKeyGenAlgorithm   = "DES";
            } else if (alg.equalsIgnoreCase("RC2-40")) {
                m_ssAlgorithm         = "RC2/CBC/PKCS5Padding" ;
                m_iKeyBits            = 40;
                m_iKeyBytes           = m_iKeyBits / 8;
                m_ssKeyGenAlgorithm   = "RC2";
            } else if (alg.equalsIgnoreCase("RC2-128")) {
                m_ssAlgorithm         = "RC2/CBC/PKCS5Padding";
                m_iKeyBits            = 128;
                m_iKeyBytes           = m_iKeyBits / 8;
                m_ssKeyGenAlgorithm   = "RC2";
            } else {
                throw new SCIProviderException(UNSUPPORTED);
            }

            cipher = Cipher.getInstance (m_ssAlgorithm);


            int ivBytes = 8;
            if (m_ssKeyGenAlgorithm.compareToIgnoreCase("AES")==0) {
                ivBytes = 16;
            }
                
            byte[] key = SCIPKCS12KeyIV.genKeyBytes(md,password,salt,ic,m_iKeyBytes,outputSize);
            byte[] iv  = SCIPKCS12KeyIV.genIVBytes(md,password,salt,ic,ivBytes,outputSize);

            AlgorithmParameters algParams = null;
            SecretKeyFactory skf = SecretKeyFactory.getInstance(m_ssKeyGenAlgorithm);
            SecretKey testKey = skf.translateKey(new SecretKeySpec(key,m_ssKeyGenAlgorithm));
                
            SecretKeySpec kSpec = new SecretKeySpec(testKey.getEncoded(),m_ssKeyGenAlgorithm);

            if (m_ssKeyGenAlgorithm.compareToIgnoreCase("AES")==0) {
                algParams = AlgorithmParameters.getInstance("AES");
                algParams.init(new IvParameterSpec(iv));
            } else if (m_ssKeyGenAlgorithm.compareToIgnoreCase("DESede")==0) {
                algParams = AlgorithmParameters.getInstance("DESede");
                algParams.init(new IvParameterSpec(iv));
            } else if (m_ssKeyGenAlgorithm.compareToIgnoreCase("DES")==0) {
                algParams = AlgorithmParameters.getInstance("DES");
                algParams.init(new IvParameterSpec(iv));
            } else {
                algParams = AlgorithmParameters.getInstance("RC2");
                algParams.init(new RC2ParameterSpec(m_iKeyBits,iv));
            }
            cipher.init(Cipher.DECRYPT_MODE, kSpec, algParams);
            bOutput = cipher.doFinal(encrypted);
        }

        try {
            ois.reset();
        } catch (Exception eClose) {
            /* DO NOTHING */
        }

        return (bOutput);
    }

    /**
     * Tells whether the data passed to the constructor lacks the version
     * marker, i.e. was encrypted with a SHA-1 derived key.
     */
    public boolean isEncryptedWithSha1() throws Exception {
        boolean sha1 = false;

        ObjectInputStream ois = openEncryptedStream(this.encrypted);
        String alg = (String) ois.readObject();
        byte[] salt = (byte [])ois.readObject();
        int ic = ((Integer)ois.readObject()).intValue();
        byte [] encrypted = (byte []) ois.readObject();

        try {
            String version = (String) ois.readObject();
        } catch (Exception eV) {
            sha1 = true;
        }
        return sha1;
    }

    /**
     * Opens a stream on the encrypted data that only accepts the field
     * types written by encrypt (String, Integer and byte arrays).
     */
    private static ObjectInputStream openEncryptedStream(byte[] data) throws IOException {
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
        ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
            "java.lang.String;java.lang.Integer;java.lang.Number;!*"));
        return ois;
    }

    /** For testing only
     *  @param args test command line args
     */
    static public void main(String[] args) {
        String testString = "testString";
        String password = "password";
        String salt = "saltsalt";
        int ic = 2048;

        SCILogger.logDebug( "Test Encryption/Decryption");
        try { 
            SCIPBEWrapper pbe1 = new SCIPBEWrapper();
            byte[] encrypted = pbe1.encrypt(ic,password.getBytes(),salt.getBytes(),testString.getBytes());

            SCIPBEWrapper pbe2 = new SCIPBEWrapper(encrypted);
            byte[] decrypted = pbe2.decrypt(password.getBytes());

            String resultString = new String(decrypted);
            if (testString.equals(resultString)) {
                SCILogger.logDebug("Test passed!");
            } else {
                SCILogger.logDebug("Test failed!");
            }
        } catch (Exception e) {
            SCILogger.logDebug( "Test failed! Exception Message: " + e.getMessage());
            e.printStackTrace();
        }
        SCILogger.logDebug( "Test Encryption/Decryption eith default ic");
        try { 
            SCIPBEWrapper pbe1 = new SCIPBEWrapper();
            byte[] encrypted = pbe1.encrypt(password.getBytes(),salt.getBytes(),testString.getBytes());

            SCIPBEWrapper pbe2 = new SCIPBEWrapper(encrypted);
            byte[] decrypted = pbe2.decrypt(password.getBytes());

            String resultString = new String(decrypted);
            if (testString.equals(resultString)) {
                SCILogger.logDebug("Test passed!");
            } else {
                SCILogger.logDebug("Test failed!");
            }
        } catch (Exception e) {
            SCILogger.logDebug( "Test failed! Exception Message: " + e.getMessage());
            e.printStackTrace();
        }
        SCILogger.logDebug( "*** Test Encryption/Decryption eith default ic and system generated salt");
        try { 
            SCIPBEWrapper pbe1 = new SCIPBEWrapper();
            byte[] encrypted = pbe1.encrypt(password.getBytes(),testString.getBytes());

            SCIPBEWrapper pbe2 = new SCIPBEWrapper(encrypted);
            byte[] decrypted = pbe2.decrypt(password.getBytes());

            String resultString = new String(decrypted);
            if (testString.equals(resultString)) {
                SCILogger.logDebug("Test passed!");
            } else {
                SCILogger.logDebug("Test failed!");
            }
        } catch (Exception e) {
            SCILogger.logDebug( "Test failed! Exception Message: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
