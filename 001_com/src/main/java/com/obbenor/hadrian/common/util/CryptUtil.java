/*
 * Encrypts and decrypts bytes with PBE using the fixed passphrase hck. It also reads and writes a
 * file format made of an algorithm name, a newline byte and the ciphertext. write builds that
 * format through makeHeader. read splits it with getAlgorithmFromHeader and
 * getEncryptedDataFromHeader, and falls back to PBE's default algorithm when no name is found.
 * Both parsers treat the payload as having no header when idmb2.enc is missing but idmb.enc
 * exists. The hash methods return digests, optionally also as Base64 text.
 */
package com.obbenor.hadrian.common.util;

import com.obbenor.component.common.security.PBE;
import com.obbenor.security.provider.SecurityProperties;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.binary.Base64;

public class CryptUtil {

    /**
     * Both paths are relative, so they resolve against the current working directory. Whether
     * these files exist decides if a leading line is read as an algorithm name.
     */
    private final static String NEW_KEY_PATH = ".." + File.separator + "conf" + File.separator
            + "system" + File.separator + "idmb2.enc";
    private static final String OLD_KEY_PATH = ".." + File.separator + "conf" + File.separator
            + "system" + File.separator + "idmb.enc";
    /**
     * Passphrase handed to every PBE encrypt and decrypt call here, so data encrypted by one
     * method can be decrypted by the others.
     */
    private static final String hck = "PBE_PASSPHRASE_PLACEHOLDER";

    /**
     * Uses PBE's default algorithm and adds no header, so decrypt(byte[]) is the matching call.
     */
    public static byte[] encrypt(byte[] plainText) throws InvalidKeyException,NoSuchPaddingException,NoSuchAlgorithmException,InvalidKeySpecException,InvalidAlgorithmParameterException,IllegalStateException,IllegalBlockSizeException,BadPaddingException{
        PBE pbe = new PBE();
        return pbe.encrypt(plainText, hck.toCharArray());
    }

    public static byte[] encrypt(byte[] plainText, String alg) throws InvalidKeyException,NoSuchPaddingException,NoSuchAlgorithmException,InvalidKeySpecException,InvalidAlgorithmParameterException,IllegalStateException,IllegalBlockSizeException,BadPaddingException{
        PBE pbe = new PBE(alg);
        return pbe.encrypt(plainText, hck.toCharArray());
    }
    
    public static byte[] decrypt(byte[] cipherText) throws InvalidKeyException,NoSuchAlgorithmException,NoSuchPaddingException,InvalidKeySpecException,InvalidAlgorithmParameterException,IllegalStateException,IllegalBlockSizeException,BadPaddingException{
        PBE pbe = new PBE();
        return pbe.decrypt(cipherText, hck.toCharArray());
    }

    public static byte[] decrypt(byte[] cipherText, String alg) throws InvalidKeyException,NoSuchAlgorithmException,NoSuchPaddingException,InvalidKeySpecException,InvalidAlgorithmParameterException,IllegalStateException,IllegalBlockSizeException,BadPaddingException{
        PBE pbe = new PBE(alg);
        return pbe.decrypt(cipherText, hck.toCharArray());
    }

    /**
     * Writes the header and ciphertext in one write call. For example, 16 bytes of ciphertext give
     * 26 + 1 + 16 = 43 bytes. The stream is neither flushed nor closed here.
     */
    public static void write(OutputStream fos, String plainText) throws InvalidKeyException,NoSuchPaddingException,NoSuchAlgorithmException,InvalidKeySpecException,InvalidAlgorithmParameterException,IllegalStateException,IllegalBlockSizeException,BadPaddingException,IOException{
        String alg = "PBEWithSHAAnd3KeyTripleDES";
        byte[] data = encrypt(plainText.getBytes("UTF-8"), alg);
        byte[] output = CryptUtil.makeHeader(alg, data);
        fos.write(output);
    }

    public static String read(InputStream fis) throws IOException,InvalidKeyException,NoSuchAlgorithmException,NoSuchPaddingException,InvalidKeySpecException,InvalidAlgorithmParameterException,IllegalStateException,IllegalBlockSizeException,BadPaddingException{
        DataInputStream dis = new DataInputStream(fis);
        // The buffer is sized from available() and filled by one readFully call.
        int len = fis.available();
        byte[] buffer = new byte[len];
        dis.readFully(buffer);
        String alg = getAlgorithmFromHeader(buffer);
        byte[] data = getEncryptedDataFromHeader(buffer);
        byte[] plainText;
        // A null name means there was no header or the layout is old-style; in that case the whole
        // buffer came back as data and PBE's default algorithm decrypts it.
        if (alg != null) {
            plainText = decrypt(data, alg);
        } else {
            plainText = decrypt(data);
        }
        return new String(plainText, "UTF-8");
    }

    public static byte[] encrypt(InputStream fis) throws IOException,InvalidKeyException,NoSuchAlgorithmException,NoSuchPaddingException,InvalidKeySpecException,InvalidAlgorithmParameterException,IllegalStateException,IllegalBlockSizeException,BadPaddingException{
        DataInputStream dis = new DataInputStream(fis);
        int len = fis.available();
        byte[] rawPp = new byte[len];
        dis.readFully(rawPp);
        byte[] pp;
        pp = encrypt(rawPp);
        return pp;
    }

    
    /**
     * Scans the binary input looking for a \n byte. Returns null if the \n is
     * the first byte or if there is no \n. Finally, checks for file existence
     * to distinguish old-style header, in which case null is returned too.
     */
    public static String getAlgorithmFromHeader(byte[] input) {
        // The name is the bytes before the first 0x0a; for "PBEWithSHAAnd3KeyTripleDES\n..." pos
        // stops at 26. Decoding uses the platform charset, and trim() drops surrounding whitespace
        // such as a carriage return before the newline.
        boolean foundNewLine = false;
        int pos = 0;
        for (; pos < input.length; pos++) {
            if (input[pos] == 0xa) {
                foundNewLine = true;
                break;
            }
        }
        if (foundNewLine) {
            if (pos > 0) {
                byte [] alg = new byte[pos];
                System.arraycopy(input, 0, alg, 0, pos);
                // For the old-style layout this returns null while getEncryptedDataFromHeader
                // returns the whole input, so read treats the header bytes as ciphertext.
                if (!idmbFileExists(NEW_KEY_PATH) && idmbFileExists(OLD_KEY_PATH)) {
                    return null;
                }
                return new String(alg).trim();
            }
            return null;
        }
        return null;
    }

    /**
     * Splits off the encrypted data from the input 
     */
    public static byte[] getEncryptedDataFromHeader(byte[] input) {
        boolean foundNewLine = false;
        int pos = 0;
        for (; pos < input.length; pos++) {
            if (input[pos] == 0xa) {
                foundNewLine = true;
                break;
            }
        }
        if (foundNewLine) {
            // Here is where detection for old idmb.enc happens; if the
            // existing file is idmb.enc (but not idmb2.enc) then just return
            // the whole payload as data
            if (!idmbFileExists(NEW_KEY_PATH) && idmbFileExists(OLD_KEY_PATH)) {
                return input;
            }
            // Skips the name and the newline: for a 30-byte input with the newline at pos 4, data
            // is the last 30 - 5 = 25 bytes.
            byte[] data = new byte[input.length - (pos + 1)];
            System.arraycopy(input, pos+1, data, 0, data.length);
            return data;
        } else {
            return input;
        }
    }

    /**
     * Prepends the header to the data for writing
     */
    public static byte[] makeHeader(String alg, byte[] data) {
        // The buffer is sized from alg.length(), a character count, and that many bytes are copied
        // from alg.getBytes(), so the name must encode to one byte per character, as an ASCII
        // algorithm name does.
        byte[] output = new byte [alg.length() + data.length + 1];
        System.arraycopy(alg.getBytes(), 0, output, 0, alg.length());
        output[alg.length()] = 0xa;
        System.arraycopy(data, 0, output, alg.length() + 1, data.length);
        return output;
    }

    public static byte[] hash(byte[] passphrase)
    {
        MessageDigest md;
        try {
            md = SecurityProperties.getMessageDigest("SHA-512");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (NoSuchProviderException e) {
            throw new RuntimeException(e);
        }
        // Returns the raw 64-byte SHA-512 digest; the checked lookup exceptions are rethrown
        // unchecked.
        byte[] h = md.digest(passphrase);
        return h;
    }

    public static byte[] hash(String algorithm, byte[] msg, StringBuffer hashResult, boolean includeAlg) throws NoSuchAlgorithmException, NoSuchProviderException {
        // In FIPS mode an MD5 request falls back to the default digest.
        if (algorithm != null && algorithm.contains("MD5") && SecurityProperties.getFipsMode()) algorithm = null;
        MessageDigest md;
        if (algorithm == null) {
            try {
                md = SecurityProperties.getMessageDigest("SHA-512");
            } catch (NoSuchAlgorithmException e1) {
                // no SHA-512 support, so fall back to SHA-256, then SHA-1
                try {
                    md = SecurityProperties.getMessageDigest("SHA-256");                    
                } catch (NoSuchAlgorithmException e2) {
                    md = SecurityProperties.getMessageDigest("SHA-1"); 
                }
            }
        } else {
            md = SecurityProperties.getMessageDigest(algorithm);
        }
        byte[] hash = md.digest(msg);
        if (hashResult != null) {
            // With includeAlg the text reads like "{SHA-512}" followed by the Base64 digest,
            // naming the digest actually used even after a fallback.
            if (includeAlg) {
                hashResult.append("{");
                hashResult.append(md.getAlgorithm());
                hashResult.append("}");
            }
            hashResult.append(new String(Base64.encodeBase64(hash)));
        }
        return hash;
    }

    public static boolean idmbFileExists(String path) {
        boolean retVal = false;
        if (path != null && path.length() > 0) {
            File file = null;
            try {
                file = new File(path);
                if (file.exists()) {
                    retVal = true;
                }
            } catch (Exception ex) {
                retVal = false;
            }
        } else {
            retVal = false;
        }
        return retVal;
    }


}
