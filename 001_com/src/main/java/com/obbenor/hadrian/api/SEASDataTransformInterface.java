package com.obbenor.hadrian.api;

/**
 * A transform that a data import loads by class name to encode or decode the values it reads.
 */
public interface SEASDataTransformInterface
{
   void initialize(Object obj) throws Exception;

   /** Transforms data; mode is a javax.crypto.Cipher mode such as Cipher.DECRYPT_MODE. */
   byte[] transform(byte[] data, int mode) throws Exception;
}
