/*
 * Converts between raw bytes and standard Base64 text using the alphabet A–Z, a–z, 0–9, '+', '/'
 * with '=' padding. encode groups input into 3-byte blocks and maps each 6-bit slice through
 * FromIndexToValue, while decode walks 4-character blocks and maps each character back through
 * FromValueToIndex. A static counter and debug flag are shared by all callers. main wires both
 * directions to files, choosing the mode from its third argument.
 */
package com.cybetra.csg.mailbox.security;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.Vector;

public class Base64 {

    /**
     * Running count of characters looked up by FromValueToIndex across all decode calls; nothing
     * shown resets it.
     */
    static int total = 0;

    /**
     * Maps a Base64 character to its 6-bit index, e.g. 'a' (97) minus 'G' (71) gives 26 and '0'
     * (48) plus 4 gives 52; '=' and any unknown byte both return 64, which decode treats as the
     * end of significant data in a block.
     */
    private static int FromValueToIndex(byte value) {
        int index = 0;
        if ((value >= (byte)'A') && (value < (byte)'[')) {
            index = (byte)(value - (byte)'A');
        } else if (((value) >= (byte)'a') && (value < (byte)'{')) {
            index = (byte)(value - (byte)'G');
        } else if ((value >= (byte)'0') && (value < (byte)':')) {
            index = (byte)(value + (byte)4);
        } else if (value == (byte)'+') {
            index = 62;
        } else if (value == (byte)'/') {
            index = 63;
        } else if (value == (byte)'=') {
            index = 64;
        } else {
            index = 64;
        }
        total++;
        return index;
    }

    /**
     * Inverse of FromValueToIndex for 0–63; any other index yields Character.MIN_VALUE.
     */
    private static char FromIndexToValue(int index) {
        char value = Character.MIN_VALUE;
        if ((index >= 0) && (index < 26)) {
            value = (char)(index + ('A'));
        } else if ((index >= 26) && (index < 52)) {
            value = (char)(index + ('G'));
        } else if ((index >= 52) && (index < 62)) {
            value = (char)(index + ('0') - 52);
        } else if (index == 62) {
            value = '+';
        } else if (index == 63) {
            value = '/';
        }
        return value;
    }

    public static String encode(String s) {
        // Bytes come from the platform default charset, so the output depends on that setting.
        return encode(s.getBytes());
    }

    public static String encode(byte chunk[]) {
        return encode(chunk, chunk.length);
    }

    public static byte[] encodeb(byte chunk[]) {
        return encode(chunk, chunk.length).getBytes();
    }


    /**
     * chunkLen must not exceed chunk.length, or the reads below go past the array end.
     */
    public static String encode(byte chunk[], int chunkLen) {
        // byte chunk[]: the value to convert;
        // it is encoded from chunk[0] to chunk[chunkLen -1]
        // int chunkLen: length of the value to convert (number of bytes)

        int totalIn = chunkLen;
        int totalOut = 0;

        // each 3-byte chunk are encoded in 4 table bytes
        int valueLen = ((chunkLen + 2)/3)*4;

        // Output size rounds up to whole 4-character groups, e.g. chunkLen 5 gives ((5+2)/3)*4 =
        // 8.
        if (debug) {}
        char value[] = new char[valueLen];
        int valueIndex = 0;
        int valueChar = 0;

        int i = 0;
        while (i + 3 <= chunkLen) {
            // creates a new int by storing the 3 * 8 bits
            // of the 3 grouped bytes; all the bits higher than
            // bit 24 are masked, because java equivocally
            // set the bits to 1; we have to clear it to 0.
            valueChar = (chunk[i++] & 0xff) << 16;

            valueChar |= (chunk[i++] & 0xff) << 8;

            valueChar |= (chunk[i++] & 0xff);

            // Takes bits 23–18, 17–12, 11–6 and 5–0 in turn; bytes "Man" (0x4D616E) give indices
            // 19, 22, 5, 46, i.e. "TWFu".
            for (int j = 18; j >= 0; j = j - 6) {
                // isolates the 6 bits chunks and masks them
                int index = (byte)(valueChar >> j) & 0x3F;
                // dictionary encoding
                value[valueIndex++] = FromIndexToValue(index);
                totalOut++;
            }

        }

        // adds padding
        if (chunkLen - i == 2) {
            // Two leftover bytes supply 16 bits, enough for three characters, so one '=' fills the
            // group.
            valueChar = (chunk[i] & 0xff) << 16;

            valueChar |= (chunk[i + 1] & 0xff) << 8;

            for (int j = 18; j >= 6; j = j - 6) {
                int index = (byte)(valueChar >> j) & 0x3F;
                value[valueIndex++] = FromIndexToValue(index);
                totalOut++;
            }
            value[valueIndex++] = '=';
            totalOut++;
        } else if (chunkLen - i == 1) {
            // One leftover byte supplies 8 bits, enough for two characters, so two '=' fill the
            // group.
            valueChar = (chunk[i] & 0xff) << 16;

            for (int j = 18; j >= 12; j = j - 6) {
                int index = (byte)(valueChar >> j) & 0x3F;
                value[valueIndex++] = FromIndexToValue(index);
                totalOut++;
            }
            value[valueIndex++] = '=';
            totalOut++;
            value[valueIndex++] = '=';
            totalOut++;
        }

        if (debug) {}
        return new String(value);
    }

    public static byte[] decode(String v) {

        // Only whole 4-character blocks are read; any trailing characters past the last multiple
        // of four are ignored.
        char chunk[] = v.toCharArray();
        int valueChar = 0; // 4 values encoding 3 bytes --> they are grouped in an integer (high byte is empty)

        Vector chunks = new Vector();
        StringBuffer asciiValue = new StringBuffer();

        // processes the input in 4-character blocks
        int i = 0;
        while (i + 4 <= chunk.length) {
            int j = 0;
            // decode the 4 base64 bytes in an integer,
            // through their integer values
            for (j = 0; j < 4; j++) {
                // The loop stops at the first character mapping to 64, leaving j as the count of
                // significant characters.
                int charVal = FromValueToIndex((byte)chunk[i + j]);
                if (debug) {}
                // if found an '=' sign --> = 64
                if (charVal >= 64) break;
                //--> each char contributes 6 bits, first char in the highest position
                valueChar = valueChar + (charVal << ((3 - j) * 6));
            }
            // j is the number of significant characters before any padding
            if (j == 2) {
                // Two characters carry 12 bits, enough for one full byte.
                byte b = (byte)((valueChar >> 16) & 0xff);
                chunks.addElement(new Byte(b));
            } else if (j == 3) {
                // Three characters carry 18 bits, enough for two bytes; "TWE=" gives 19, 22, 4,
                // whose top 16 bits are 0x4D, 0x61, i.e. "Ma".
                for (int k = 16; k >= 8; k = k - 8) {
                    byte b = (byte)((valueChar >> k) & 0xff);
                    chunks.addElement(new Byte(b));
                }
            } else {
                for (int k = 16; k >= 0; k = k - 8) {
                    byte b = (byte)((valueChar >> k) & 0xff);
                    chunks.addElement(new Byte(b));
                }

            }

            // valueChar is built by addition, so it must be cleared before the next block or old
            // bits would leak in.
            valueChar = 0;
            i = i + 4;
        }

        byte[] dec = new byte[chunks.size()];
        for (int ii = 0; ii < chunks.size(); ii++)
            dec[ii] = ((Byte)chunks.elementAt(ii)).byteValue();
        return dec;
    }

   /**
    * Expects input path, output path and a mode; "decode" decodes line by line, any other value
    * encodes. A missing argument raises an exception that the catch block prints.
    */
   public static void main(String[] args) {

       String orig = null;
       BufferedReader fr = null;
       PrintWriter pr = null;
       FileOutputStream fo = null;
       FileInputStream fi = null;
       // 48 input bytes encode to exactly 64 characters, so each full read becomes one
       // 64-character output line.
       byte buffer[] = new byte[48];

       try {
           if (args[2].equals("decode")) {
               fr = new BufferedReader(new FileReader(new File(args[0])));
               fo = new FileOutputStream(args[1]);
               while ((orig = fr.readLine()) != null) {
                   fo.write(decode(orig));
               }
               fr.close();
               fo.close();
           } else {
               fi = new FileInputStream(args[0]);
               pr = new PrintWriter(new FileOutputStream(args[1]));
               int byteRead = 0;
               while ((byteRead = fi.read(buffer)) != -1) {
                   if (debug) {}
                   // Only byteRead bytes are encoded, so a short final read is not padded with
                   // stale buffer contents.
                   pr.println(encode(buffer, byteRead));
                   pr.flush();
               }
           }
       } catch (Exception ex) {
           ex.printStackTrace();
       } finally {
           if (pr != null) pr.close();
           try {
               if (fi != null) fi.close();
           } catch (Exception ex) {
           }
       }
       if (debug) {}
   }

    public static void setDebug(boolean d) {
        debug = d;
    }

    static boolean debug = false;

}
