package com.ibm.sterling.cvf.common.util.security.password;

/**
 * This object will be used to return information based upon a set of encrypted
 * properties.
 */
public class EncryptedInfo
{
    /**
     * The array is stored and returned as given, without copying, so changes on either side are
     * shared.
     */
    private byte[] bytes;
    private String alias;

    public EncryptedInfo (final byte[] encryptedBytes, final String keyAlias)
    {
        bytes = encryptedBytes;
        alias = keyAlias;
    }

    public byte[] getEncryptedBytes ()
    {
        return bytes;
    }

    public String getKeyAlias ()
    {
        return alias;
    }
}
