package com.ibm.sterling.cvf.common.util.security.password;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Decodes the password of a visibility properties file. An encoded password names its encoding
 * in braces before the encoded text, as "{base64}YWRtaW4="; a value without the braces is the
 * password itself.
 */
public class PasswordUtils
{
    private static final String BASE64 = "base64";

    /**
     * @throws InvalidPasswordDecodingException when there is no password or its text does not
     *         decode
     * @throws UnsupportedCryptoAlgorithmException when the braces name an unknown encoding
     */
    public static String decode (final String password)
        throws InvalidPasswordDecodingException, UnsupportedCryptoAlgorithmException
    {
        if (password == null)
        {
            throw new InvalidPasswordDecodingException();
        }
        int end = password.indexOf('}');
        if (!password.startsWith("{") || end < 0)
        {
            return password;
        }
        if (!BASE64.equalsIgnoreCase(password.substring(1, end)))
        {
            throw new UnsupportedCryptoAlgorithmException();
        }
        try
        {
            return new String(Base64.getDecoder().decode(password.substring(end + 1)), StandardCharsets.UTF_8);
        }
        catch (IllegalArgumentException e)
        {
            throw new InvalidPasswordDecodingException();
        }
    }
}
