package com.obbenor.security.provider;

import java.security.MessageDigest;

/**
 * Key and IV derivation from a password and salt in the PKCS #12 manner:
 * diversifier 1 gives key bytes, 2 gives IV bytes; u is the digest's output size.
 */
public final class SCIPKCS12KeyIV {

    private static final int KEY_ID = 1;
    private static final int IV_ID = 2;
    private static final int V = 64;

    private SCIPKCS12KeyIV() {
    }

    public static byte[] genKeyBytes(MessageDigest md, byte[] password, byte[] salt, int ic, int n, int u) {
        return derive(md, KEY_ID, password, salt, ic, n, u);
    }

    public static byte[] genIVBytes(MessageDigest md, byte[] password, byte[] salt, int ic, int n, int u) {
        return derive(md, IV_ID, password, salt, ic, n, u);
    }

    private static byte[] derive(MessageDigest md, int id, byte[] password, byte[] salt, int ic, int n, int u) {
        byte[] d = new byte[V];
        java.util.Arrays.fill(d, (byte) id);
        byte[] s = fill(salt);
        byte[] p = fill(password);
        byte[] i = new byte[s.length + p.length];
        System.arraycopy(s, 0, i, 0, s.length);
        System.arraycopy(p, 0, i, s.length, p.length);
        byte[] out = new byte[n];
        int c = (n + u - 1) / u;
        for (int block = 0; block < c; block++) {
            md.reset();
            md.update(d);
            md.update(i);
            byte[] a = md.digest();
            for (int r = 1; r < ic; r++) {
                a = md.digest(a);
            }
            System.arraycopy(a, 0, out, block * u, Math.min(u, n - block * u));
            if (block + 1 < c) {
                byte[] b = new byte[V];
                for (int k = 0; k < V; k++) {
                    b[k] = a[k % a.length];
                }
                for (int j = 0; j < i.length; j += V) {
                    int carry = 1;
                    for (int k = V - 1; k >= 0; k--) {
                        int sum = (i[j + k] & 0xff) + (b[k] & 0xff) + carry;
                        i[j + k] = (byte) sum;
                        carry = sum >>> 8;
                    }
                }
            }
        }
        return out;
    }

    private static byte[] fill(byte[] in) {
        if (in == null || in.length == 0) {
            return new byte[0];
        }
        byte[] out = new byte[V * ((in.length + V - 1) / V)];
        for (int k = 0; k < out.length; k++) {
            out[k] = in[k % in.length];
        }
        return out;
    }
}
