package com.obbenor.component.common.transform;

/**
 * Base64 text encoding of binary data (RFC 4648 alphabet, with padding).
 */
public class Base64 {

  public static String encode(byte[] data) {
    return java.util.Base64.getEncoder().encodeToString(data);
  }
}
