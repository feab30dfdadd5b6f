package com.obbenor.scc.sdk;

import com.obbenor.component.common.security.PBE;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * Encrypts and decrypts the passwords that the SDK's objects hand out and take back, with a
 * caller's passphrase. The data is encrypted by PBE (salted) and the result carried as Base64 text,
 * so the same passphrase decrypts it again.
 */
public class SecurityUtils {

    /**
     * @return the clear data, encrypted with the passphrase, as Base64 text
     */
    public static String encryptData(String passphrase, char[] data) throws Exception {
        ByteBuffer bb = StandardCharsets.UTF_8.encode(CharBuffer.wrap(data == null ? new char[0] : data));
        byte[] clear = Arrays.copyOfRange(bb.array(), bb.position(), bb.limit());
        try {
            return Base64.getEncoder().encodeToString(new PBE().encrypt(clear, passphrase.toCharArray()));
        } finally {
            Arrays.fill(clear, (byte) 0);
            Arrays.fill(bb.array(), (byte) 0);
        }
    }

    /**
     * @param data text that encryptData gave for the same passphrase
     * @return the clear data; a wrong passphrase or damaged text throws
     */
    public static char[] decryptData(String passphrase, String data) throws Exception {
        byte[] clear = new PBE().decrypt(Base64.getDecoder().decode(data), passphrase.toCharArray());
        try {
            CharBuffer cb = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(clear));
            return Arrays.copyOfRange(cb.array(), cb.position(), cb.limit());
        } finally {
            Arrays.fill(clear, (byte) 0);
        }
    }
}
