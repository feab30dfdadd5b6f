package com.obbenor.security.provider;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes records that a peer sharing the pass phrase can authenticate. A record is the key (the
 * writer's name) as modified UTF-8, the data's length and the data, then the length and bytes of
 * an HMAC-SHA256 over key and data made with the pass phrase (length 0 when not signed).
 */
public class SCIAuthWriter {

    private static final String MAC = "HmacSHA256";

    private String key = "";
    private byte[] passphrase;

    public void setKey(String key) {
        this.key = key == null ? "" : key;
    }

    public void setPassphrase(byte[] passphrase) {
        this.passphrase = passphrase;
    }

    /**
     * @param sign whether the record carries the digest; signing needs a non-empty pass phrase
     */
    public void writeRecord(byte[] data, boolean sign, OutputStream out) throws Exception {
        DataOutputStream dos = new DataOutputStream(out);
        dos.writeUTF(key);
        dos.writeInt(data.length);
        dos.write(data);
        if (sign) {
            Mac mac = Mac.getInstance(MAC);
            mac.init(new SecretKeySpec(passphrase, MAC));
            mac.update(key.getBytes(StandardCharsets.UTF_8));
            byte[] digest = mac.doFinal(data);
            dos.writeInt(digest.length);
            dos.write(digest);
        } else {
            dos.writeInt(0);
        }
        dos.flush();
    }
}
