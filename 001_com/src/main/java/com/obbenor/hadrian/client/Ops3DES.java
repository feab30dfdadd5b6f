package com.obbenor.hadrian.client;

import com.obbenor.hadrian.api.SEASDataTransformInterface;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.util.Arrays;

/**
 * Sample data transform doing triple DES encryption of passwords.
 */
 
public final class Ops3DES  implements SEASDataTransformInterface

{

    private static String keyGenAlgorithm = "DESede/CBC/NoPadding";

    /*
    keyData[0]-keyData[23] is the 3DES raw key data, it must be exactly 24 bytes
    This is not a safe way storing your key, especially in your program.
    */
    private static byte[] key =
    {
    (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
    (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
    (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
    (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
    (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
    (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00
    };

    /*
    This is the initial vector for CBC mode. It must be 8 byte length
    */

    private static byte[] iv =
    {
    (byte)0xfe, (byte)0xdc, (byte)0xba, (byte)0x98,
    (byte)0x76, (byte)0x54, (byte)0x32, (byte)0x10
    };

/*
 - Generate security jCE secret 3DES key  from key data
 - Calculate initial vector

   via cipher to do triple DES encryption
*/
   
    public byte[] transform(byte[] data, int mode) throws Exception {

    byte[] result = null;
    
    if( data == null) {
      return result;
    }

    //validate the mode
    if( (mode == Cipher.ENCRYPT_MODE) || (mode ==Cipher.DECRYPT_MODE) ) {
     
    }
    else{
       Exception ex = new Exception("Invalid transformation mode specifed");
      throw ex;
    }



    try {

    Cipher cipher = Cipher.getInstance(keyGenAlgorithm);

    IvParameterSpec ivSpec = new IvParameterSpec(iv);

    byte[] tripleDesKeyData = key;

    // generate tripledes secret key from the given key data
    SecretKey myTripleDesKey = new SecretKeySpec(tripleDesKeyData, "DESede");

    cipher.init(mode, myTripleDesKey, ivSpec);
        
    if (mode == Cipher.ENCRYPT_MODE && data.length % 8 != 0) {
      data = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
    }

    result = cipher.doFinal(data);

    }

    catch(Exception e) 
    {
      System.out.println("encryption error occurs:" + e.getMessage());
      throw e;
      
    }

    return result;
    }

    public void initialize(Object obj) throws Exception {
    }

    /**
    * Extract the data that follows a three-digit length prefix.
    */
    public static String getDataByLength(String pwd)
    {
      String lengthText = pwd.substring(0,3); 
      String remainder  = pwd.substring(3);

      int len = Integer.parseInt(lengthText);
      String data = remainder.substring(0,len);
      return data;
    }

    /**
    * Convert a string of hex data into a byte array.
    */
    public static byte[] hexString2Bytes(String hexString)
    {
      byte[] bytes = new byte[hexString.length() / 2];
      
      for (int i = 0, h = 0; i < bytes.length; i++, h += 2)
        bytes[i] = (byte) Integer.parseInt(hexString.substring(h, h + 2), 16);
      
      return bytes;
    }
    
    /**
    * Convert byte to two ascii hex digits.
    */
    private static void byte2hex(byte b, StringBuffer buf) 
    {   
        char[] hexChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
        '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    
        int high = ((b & 0xf0) >> 4);
        int low = (b & 0x0f);
        buf.append(hexChars[high]);
        buf.append(hexChars[low]);
    }
    
    private static String toHexString(byte[] block) 
    {
       return toHexString(block,false);
    }
    
    private static String toHexString(byte[] block, boolean flag) 
    {
        StringBuffer buf = new StringBuffer();
        int len = block.length;
        for (int i = 0; i < len; i++) 
        {
          byte2hex(block[i], buf);
          if (i < len-1 && flag) 
          {
            buf.append(":");
          }
        }
        return buf.toString();
    }
    
    public static void main(String[] args)
    {

      String encryptArgs   = "-e";
      String decrypArgs    = "-d";
      String data = null;
      int  mode = 0;
      Ops3DES des3 = new Ops3DES();

      /*parse incoming parameter*/
      for( int i =0; i< args.length ; i++)
      {
        if( args[i].equals(encryptArgs) )    {
          mode = Cipher.ENCRYPT_MODE;  
        } 
        else if( args[i].equals(decrypArgs)) {
          mode = Cipher.DECRYPT_MODE;
        }
        else {
          data = args[i];
        }

      }

      System.out.println("data=" + data);

      System.out.println("transform Mode = " + mode);

      
      try {

        //generate 3DES password

        if(args.length >= 2) {

          if( mode == Cipher.ENCRYPT_MODE) {
            System.out.println("input data=" + data);
            byte[] toutput = null;
            byte[] tinput  = null;
            if(data != null) {
              tinput = data.getBytes();
            }
            
            toutput  = des3.transform(tinput, mode);

            System.out.println("encrypted password = " + toHexString(toutput,false));
            toutput = des3.transform(toutput,Cipher.DECRYPT_MODE);
            System.out.println("decrypted data=" + new String(toutput));

          }
          else if( mode == Cipher.DECRYPT_MODE) {
            byte[] tinput = hexString2Bytes(data);
            byte[] toutput = des3.transform(tinput, mode);
            System.out.println("decrypted password = " + new String(toutput));
          }
        }
        else
        {
          System.err.println("Usage passwords [-e|-d ");
        }

      }
      catch (Exception e)
      {
        System.out.println("error:" + e.getMessage());
        System.exit(-1);

      }//try Block
      
      System.exit(0);

    }//main block

}//end of class
