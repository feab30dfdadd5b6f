package com.obbenor.component.common.util;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.server.UID;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Utility functions for basic manipulations and mundane problems.
 */

public class Util {

    /**
     * Details logging
     */
    private static final Logger logger = Logger.Factory.getLogger(Util.class);

    /**
     * Map to cache properties. Integer version.
     */
    private static Map<String, Integer> integerProperties = new HashMap<String, Integer>();

    /**
     * Map to cache properties. Boolean version.
     */
    private static Map<String, Boolean> booleanProperties = new HashMap<String, Boolean>();

    /**
     * Static string for passing error strings back
     */
    public static String errorStr = null;

    /**
     * Host name as a static.
     */
    private static String hostName = null;

    /**
     * Static block to initialize hostname.
     */
    static {
        // get short hostname
        try {
            String fullHostName = InetAddress.getLocalHost().getHostName();
            int index = fullHostName.indexOf('.');
            if (index != -1) {
                hostName = fullHostName.substring(0, index);
            } else {
                hostName = fullHostName;
            }
        } catch (UnknownHostException uhe) {
            logger.error("[Util].static{}, cannot determine hostname", uhe);
            logger.error("[Util].static{}, cannot determine hostname");
            hostName = "UnknownHost:";
        }
    }

    /**
     * Return the hostname of this component; this is a short hostname, with the dot off.
     *
     * @return hostname of the JVM
     */
    public static String getHostName() {
        return hostName;
    }




    /**
     * Access method for a system property that returns the value as an Integer.
     *
     * @param propertyName name of the property to retrieve.
     * @param defaultValue value to return if the property is not set.
     * @return integer-value of the property.
     */
    public static int getIntPropertyValue(String propertyName, int defaultValue) {
        int returnValue = defaultValue;

        String value = System.getProperty(propertyName, defaultValue + "");
        try {
            returnValue = Integer.valueOf(value);
            if (returnValue < 0) {
                logger.warn("Property value specified for " + propertyName
                        + " was less than zero, using default value instead - " + defaultValue);
                returnValue = defaultValue;
            }
        } catch (NumberFormatException e) {
            logger.error("Exception occurred trying to use property value specified for " + propertyName
                    + ".  Value: " + value, e);
        }

        synchronized (integerProperties) {
            Integer existingValue = integerProperties.get(propertyName);
            if (existingValue == null || existingValue.intValue() != returnValue) {
                integerProperties.put(propertyName, returnValue);
                logger.info("Property " + propertyName + " value is " + returnValue);
            }
        }

        return returnValue;

    }

    /**
     * Access method for a system property that returns the value as a boolean.
     *
     * @param propertyName name of the property to retrieve.
     * @param defaultValue value to return if the property is not set.
     * @return boolean-value of the property.
     */
    public static boolean getBooleanPropertyValue(String propertyName, boolean defaultValue) {
        boolean returnValue = defaultValue;

        String value = System.getProperty(propertyName, defaultValue ? "true" : "false");
        returnValue = Boolean.valueOf(value).booleanValue();

        synchronized (booleanProperties) {
            Boolean existingValue = booleanProperties.get(propertyName);
            if (existingValue == null || existingValue.booleanValue() != returnValue) {
                booleanProperties.put(propertyName, returnValue ? Boolean.TRUE : Boolean.FALSE);
                logger.info("Property " + propertyName + " value is " + returnValue);
            }
        }

        return returnValue;

    }

    /**
     * Perform entity substitution on a string
     *
     * @param source original string to perform substitution on
     * @param hash   &lt;String, String&gt; Hashtable with key and value pairs to use for substitution.
     *               Key values do NOT include leading &amp; or trailing ;
     * @return String string with substitutions made.
     */
    public static String doEntitySubstitution(String source, Hashtable hash) {
        if (hash == null) return source;
        if (source == null) return source;
        if (source.indexOf('&') < 0) return source;
        @SuppressWarnings("unchecked") Enumeration<String> e = hash.keys();
        while (e.hasMoreElements()) {
            String key = e.nextElement();
            String tkey = "&" + key + ";";
            int pos = source.indexOf(tkey);
            int len = tkey.length();
            String val = (String) hash.get(key);
            while (pos >= 0) {
                source = source.substring(0, pos) + val + source.substring(pos + len);
                pos = source.indexOf(tkey);
            }
        }
        return source;
    }

    /**
     * Perform entity substitution on a string
     *
     * @param source original string to perform substitution on
     * @param hash   &lt;String, String&gt; hash with key and value pairs to use for substitution. Key values do NOT include leading &amp; or
     *               trailing ;
     * @return String string with substitutions made.
     */
    public static String doEntitySubstitution(String source, HashMap hash) {
        if (hash == null) return source;
        if (source == null) return source;

        Set keysSet = hash.keySet();
        Object[] keys = keysSet.toArray();

        for (int i = 0; i < keys.length; i++) {
            String key = (String) keys[i];
            String tkey = "&" + key + ";";
            int pos = source.indexOf(tkey);
            if (pos >= 0) {
                int len = tkey.length();
                String val = (String) hash.get(key);
                while (pos >= 0) {
                    source = source.substring(0, pos) + val + source.substring(pos + len);
                    pos = source.indexOf(tkey);
                }
            }
        }
        return source;
    }

    /**
     * This will return a mixed-case version of a string.
     * The first letter of the word, after a space is caps, the rest are lower
     *
     * @param inVal source string to parse.
     * @return cased string
     */
    public static String genLeadingCaps(String inVal) {
        char[] carr = inVal.toCharArray();
        int z = carr.length;
        char c;
        for (int i = 0; i < z; i++) {
            c = carr[i];
            if (c == ' ' || i == 0) {
                // move past the spaces, consume them, but keep them
                if (i > 0) i++;
                if (i == z) break;

                c = carr[i];

                if (c >= 'a' && c <= 'z') {
                    carr[i] = Character.toUpperCase(c);
                }
            } else {
                if (c >= 'A' && c <= 'Z') {
                    carr[i] = Character.toLowerCase(c);
                }
            }

        }

        inVal = new String(carr);
        return inVal;
    }

    /**
     * This will return a String that for all characters with value > 255 will
     * return a numeric Entity representation.
     *
     * @param inVal original String
     * @return String with converted values.
     */
    public static String convertToEntities(String inVal) {
        char[] carr = inVal.toCharArray();
        int z = carr.length;
        char c;
        boolean translate = false;
        StringBuffer sb = null;
        int translateOffset = 0;
        for (int i = 0; i < z; i++) {
            c = carr[i];
            if (c > 255) {
                translate = true;
                if (sb == null) sb = new StringBuffer();
                if (translateOffset < i) {
                    sb.append(inVal.substring(translateOffset, i));
                }
                sb.append("&#" + String.valueOf((int) c) + ";");
                translateOffset = i + 1;
            }
        }
        if (translate) {
            if (translateOffset < z) {
                sb.append(inVal.substring(translateOffset));
            }
            return sb.toString();
        } else {
            return inVal;
        }
    }

    /**
     * This will return an "entity converted" version of the string.
     * &lt; to &amp;lt; &gt; to &amp;gt; &amp; to &amp;amp; " to
     * &amp;quot; ' to &amp;apos;
     *
     * @param inVal original string
     * @return String encoded string
     */

    public static String encodeXML(String inVal) {
        char[] carr = inVal.toCharArray();
        int z = carr.length;
        char c;
        boolean translate = false;
        StringBuffer sb = null;
        int translateOffset = 0;
        for (int i = 0; i < z; i++) {
            c = carr[i];
            if (c == '&') {

                translate = true;
                if (sb == null) sb = new StringBuffer();
                if (translateOffset < i) {
                    sb.append(inVal.substring(translateOffset, i));
                }
                sb.append("&amp;");
                translateOffset = i + 1;
            } else if (c == '>') {
                translate = true;
                if (sb == null) sb = new StringBuffer();
                if (translateOffset < i) {
                    sb.append(inVal.substring(translateOffset, i));
                }
                sb.append("&gt;");
                translateOffset = i + 1;
            } else if (c == '<') {
                translate = true;
                if (sb == null) sb = new StringBuffer();
                if (translateOffset < i) {
                    sb.append(inVal.substring(translateOffset, i));
                }
                sb.append("&lt;");
                translateOffset = i + 1;
            } else if (c == '"') {
                translate = true;
                if (sb == null) sb = new StringBuffer();
                if (translateOffset < i) {
                    sb.append(inVal.substring(translateOffset, i));
                }
                sb.append("&quot;");
                translateOffset = i + 1;
            } else if (c == '\'') {
                translate = true;
                if (sb == null) sb = new StringBuffer();
                if (translateOffset < i) {
                    sb.append(inVal.substring(translateOffset, i));
                }
                sb.append("&apos;");
                translateOffset = i + 1;
            } else if (c > 255) {
                translate = true;
                if (sb == null) sb = new StringBuffer();
                if (translateOffset < i) {
                    sb.append(inVal.substring(translateOffset, i));
                }
                sb.append("&#" + String.valueOf((int) c) + ";");
                translateOffset = i + 1;
            }
        }
        if (translate) {
            if (translateOffset < z) {
                sb.append(inVal.substring(translateOffset));
            }
            return sb.toString();
        } else {
            return inVal;
        }
    }


    /**
     * Static set of values for translating XML encoded items.
     */
    private static HashMap xmlTrans1;
    private static HashMap xmlTrans2;

    static {
        xmlTrans1 = new HashMap(11);
        xmlTrans2 = new HashMap(3);

        xmlTrans1.put("gt", ">");
        xmlTrans1.put("lt", "<");
        xmlTrans1.put("quote", "\"");
        xmlTrans1.put("quot", "\"");
        xmlTrans1.put("apos", "'");

        // &amp; is kept in its own map so that it is decoded after the other entities.
        xmlTrans2.put("amp", "&");

    }

    /**
     * This will return a "entity decoded" version of the string.
     *
     * @param inVal encoded xml string
     * @return decoded xml string
     */

    public static String decodeXML(String inVal) {
        String ret;
        ret = inVal;
        ret = doEntitySubstitution(ret, xmlTrans1);
        ret = doEntitySubstitution(ret, xmlTrans2);
        return ret;
    }

    /**
     * This will return a mixed-case version of a string.
     * The first letter of the word, after a space is caps, the rest are lower
     *
     * @param inVal source string to parse.
     * @return cased string
     */
    public static String genCamelCaps(String inVal) {
        char[] carr = inVal.toCharArray();
        int z = carr.length;
        char c;
        for (int i = 0; i < z; i++) {
            c = carr[i];
            if (c == ' ' || i == 0) {
                // move past the spaces, consume them, but keep them
                if (i > 0) i++;
                if (i == z) break;

                c = carr[i];

                if (c >= 'a' && c <= 'z') {
                    carr[i] = Character.toUpperCase(c);
                }
            } else {
                if (c >= 'A' && c <= 'Z') {
                    carr[i] = Character.toLowerCase(c);
                }
            }
        }
        inVal = new String(carr);
        return inVal;
    }

    /**
     * File Cache
     */
    private static Hashtable filecache = new Hashtable();

    /**
     * This will load an arbitrary file and cache the results. This function
     * is only useful for static files (like style-sheets) as there is NO file-change
     * detection in this module. The file will be cached on the first load and all
     * further calls will return the file.
     *
     * @param filename Name of the file to load
     * @return String UTF8 data loaded from the specified file.
     */
    public static String loadFileWithCache(String filename) {
        String s;

        // unsynchronized first look; the lookup is repeated under the lock below
        s = (String) filecache.get(filename);
        if (s != null) return s;

        synchronized (filecache) {
            // we now have to check again, since another thread may
            // have put the value into the filecache.

            s = (String) filecache.get(filename);
            if (s != null) return s;

            // s must have been null, so put the contents of the file into s

            s = loadFile(filename);
            if (s != null) filecache.put(filename, s);

        }

        return s;

    }

    /**
     * Load a file found on disk.
     *
     * @param filename Full path to the file to load
     * @return file contents, as a string, in UTF8
     */

    public static String loadFile(String filename) {
        try {
            File f = new File(filename);
            if (!f.exists()) return "";

            int len = (int) f.length();
            char[] c = new char[len];

            FileInputStream fis = new FileInputStream(filename);
            try {
                SCCBufferedReader reader = new SCCBufferedReader(new InputStreamReader(fis,
                        "UTF8"));

                int total = 0;
                int n;
                while (total < len && (n = reader.read(c, total, len - total)) > 0) {
                    total += n;
                }
                String s = new String(c, 0, total);

                return s;
            } finally {
                fis.close();
            }
        } catch (IOException ioe) {
            logger.error(new ComponentMessage("CUTL001E"), ioe);
            return null;
        }

    }

    /**
     * Load a binary file into a byte array.
     * <p/>
     * Overview: This will load an arbitrary file in a binary manner
     *
     * @param filename Full path to the file to load
     * @return file contents, as a byte array.
     */

    public static byte[] loadBinaryFile(String filename) {
        try {
            File f = new File(filename);
            if (!f.exists()) return null;

            int len = (int) f.length();
            byte[] b = new byte[len];
            FileInputStream fStream = new FileInputStream(filename);
            fStream.read(b, 0, len);
            fStream.close();

            return b;

        } catch (IOException ioe) {
            logger.error(new ComponentMessage("CUTL002E"), ioe);
            return null;
        }
    }

    /**
     * Returns a String generated from the loading of a file, which has been limited to not be larger than maxBytes.
     * If the file is larger, this routine will only return the last maxLines of data.
     * Based on maxBytes and maxLines.
     * <p/>
     * <p/>
     * Overview: This method reads in a file with limits and returns the results.
     *
     * @param filename File to be loaded.
     * @param maxBytes maximum size of file to be loaded, in bytes.
     * @param maxLines maximum count of lines OR the offset from the end, to be loaded.
     * @return String contents of the file that was/would be loaded.
     */

    public static String loadFile(String filename, int maxBytes, int maxLines) {

        try {
            File f = new File(filename);
            int len = (int) f.length();

            if (maxBytes == -1 || maxLines == -1) return loadFile(filename);
            // for filesizes < maxBytes, loadFile
            if (len < maxBytes) return loadFile(filename);

            FileReader fr = new FileReader(filename);
            SCCBufferedReader br = new SCCBufferedReader(fr);
            String line;

            // ring buffer holding the last maxLines lines
            String[] ary = new String[maxLines];

            int count = 0;
            int offset = 0;
            int num;

            // first, read and increment
            try {
                while ((line = br.readLine()) != null) {
                    ary[count % maxLines] = line;
                    count++;
                }
            } finally {
                fr.close();
            }

            // no need for mod here
            num = count;

            if (count > maxLines) {

                // the buffer wrapped: cap the loop at maxLines and start at the oldest line
                num = maxLines;
                offset = count % maxLines;
            }

            StringBuffer sb = new StringBuffer();
            // then append it to the StringBuffer
            for (int i = 0; i < num; i++) {
                sb.append(ary[(i + offset) % maxLines]);
                sb.append("\n");
            }
            return sb.toString();

        } catch (IOException ioe) {
            logger.error(new ComponentMessage("CUTL003E", filename), ioe);
            return null;
        }
    }


    /**
     * Loads a file with a specific encoding.
     * <p/>
     * <p/>
     * Overview: This method reads in a file with a specific encoding.
     *
     * @param filename Name of the file to be loaded
     * @param encoding Encoding the file is in
     * @return String contains the raw string that was in the file
     */
    public static String loadFile(String filename, String encoding) {
        try {
            File f = new File(filename);
            if (!f.exists()) return "";

            int len = (int) f.length();
            char[] c = new char[len];

            FileInputStream fis = new FileInputStream(filename);
            try {
                SCCBufferedReader reader = new SCCBufferedReader(new InputStreamReader(fis,
                        encoding));

                int total = 0;
                int n;
                while (total < len && (n = reader.read(c, total, len - total)) > 0) {
                    total += n;
                }
                String s = new String(c, 0, total);
                return s;
            } finally {
                fis.close();
            }
        } catch (IOException ioe) {
            logger.error(new ComponentMessage("CUTL004E", Array.ofString(filename, encoding)), ioe);
            return null;
        }
    }

    /**
     * Copies a file from source to target.
     * <p/>
     * Overview: This method copies a file from a source location and writes it to a target file.
     *
     * @param source path of the file to copy
     * @param target path of the file to write
     */
    public static void copyFile(String source, String target) throws IOException {
        File f = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            f = new File(source);
            int len = (int) f.length();
            byte[] b = new byte[len];
            bis = new BufferedInputStream(new FileInputStream(source));
            bos = new BufferedOutputStream(new FileOutputStream(target));
            bis.read(b, 0, len);
            bos.write(b, 0, len);
        } catch (IOException ioe) {
            throw ioe;
        } finally {
            if (bis != null) {
                bis.close();
            }
            if (bos != null) {
                bos.flush();
                bos.close();
            }
        }
    }

    /**
     * Returns the bytes of an array to string representation in hex
     *
     * @param array
     * @return string
     */
    public static String bytesToString(byte[] array) {
        return bytesToString(array, 0, array.length);
    }

    /**
     * Returns the bytes of an array to string representation in hex
     *
     * @param data data to be converted into a hex-dump format.
     * @param len  unused; the whole encoded string is dumped.
     * @param label a label to add to the output of this dump
     * @return string containing the dump
     */
    public static String dumpIt(String data, int len, String label) {
        return Util.dumpIt(data, len, label, "UTF8");
    }

    /**
     * Returns the bytes of an array to string representation in hex
     *
     * @param data data to be converted into a hex-dump format.
     * @param len  unused; the whole encoded string is dumped.
     * @param label a label to add to the output of this dump
     * @param encoding the encoding that will be used to generate the byte-array for the dump.
     * @return String hex-dump of the data
     */
    public static String dumpIt(String data, int len, String label, String encoding) {
        try {
            // try to get the correct encoding so that the bytes that are translated
            // are the correct ones for the map that is being used.
            byte[] databytes = data.getBytes(encoding);
            return Util.dumpIt(databytes, databytes.length, label);

        } catch (UnsupportedEncodingException uee) {
            // otherwise, just use the default.
            byte[] databytes = data.getBytes();
            return Util.dumpIt(databytes, databytes.length, label);
        }
    }

    public static final String LINE_SEP = Constants.LINE_SEP;

    /**
     * Returns the bytes of an array to string representation in hex
     *
     * @param data byte array to convert to a hex dump
     * @param len  amount to dump
     * @param label label identifying this data
     * @return String converted byte array via a hex-dump
     */
    public static String dumpIt(byte[] data, int len, String label) {
        StringBuffer outStr = new StringBuffer();
        if (label != null) {
            if (label.endsWith("\n")) {
                outStr.append(label.substring(0, label.length() - 1));
            } else {
                outStr.append(label);
            }
            outStr.append(" Length: ");
        } else {
            outStr.append("Data  Length: ");
        }
        outStr.append(len);
        outStr.append(newLine);
        outStr.append(bytesToString(data, 0, len));

        return outStr.toString();
    }


    static final String newLine = System.getProperty("line.separator");

    /**
     * Returns the bytes of an array to string representation in hex
     *
     * @param array
     * @param offset
     * @param length
     * @return string
     */
    public static String bytesToString(byte[] array, int offset, int length) {
        StringBuffer str = new StringBuffer();
        StringBuffer alpha = new StringBuffer();

        int stopat = length + offset;
        for (int i = 1; offset < stopat; offset++, i++) {
            if ((array[offset] & 0xFF) < 16) {
                str.append(" 0");
            } else {
                str.append(" ");
            }
            str.append(Integer.toString(array[offset] & 0xFF, 16));
            char c = (char) array[offset];

            int type = Character.getType(c);
            if ((type == Character.CONTROL) || (type == Character.LINE_SEPARATOR)) {
                alpha.append('.');
            } else {
                alpha.append(c);
            }

            if ((i % 16) == 0) {
                str.append("  " + alpha + newLine);
                alpha.setLength(0);
            }
        }
        offset = 0;
        int padIndex = length % 16;
        while (padIndex < 16) {
            str.append("   ");
            padIndex++;
        }
        str.append("  " + alpha + newLine);
        str.append(newLine);
        return str.toString();
    }

    //*************************************************************************
    // collapseString
    //*************************************************************************

    /**
     * Removes a string contained inside another string.
     *
     * @param data     The string to search through.
     * @param collapse String to be removed from data
     * @return a String representation of data with collapse removed
     */
    public static final String collapseString(String data, String collapse) {
        if ((data == null) || (collapse == null)) {
            return null;
        }
        int pos = data.indexOf(collapse);
        if (pos == -1) {
            return data;
        }
        StringBuffer t1 = new StringBuffer();
        int start = 0;
        while (pos != -1) {
            t1.append(data.substring(start, pos));
            start = pos + collapse.length();
            pos = data.indexOf(collapse, start);
        }
        t1.append(data.substring(start));
        return t1.toString();
    }

    //*************************************************************************
    // replaceString
    //*************************************************************************

    /**
     * Replaces a search string with some other string.
     *
     * @param data     The string to search through.
     * @param original The string to find.
     * @param newdata  The string to replace any instance of original.
     * @return data with all occurences of original replaced by newdata
     */
    public static final String replaceString(String data, String original, String newdata) {
        if ((data == null) || (original == null)) {
            return null;
        }
        if (newdata == null) {
            newdata = "";
        }
        int pos = data.indexOf(original);
        if (pos == -1) {
            return data;
        }
        StringBuffer t1 = new StringBuffer();
        int start = 0;
        while (pos != -1) {
            t1.append(data.substring(start, pos));
            t1.append(newdata);
            start = pos + original.length();
            pos = data.indexOf(original, start);
        }
        t1.append(data.substring(start));
        return t1.toString();
    }

    //*************************************************************************
    // checkString
    //*************************************************************************

    /**
     * This returns a string consisting of only the valid characters in the "data" string found in the "valChars" string. All other characters
     * are thrown away.
     *
     * @param data     Source string to search through.
     * @param valChars Valid characters to verify.
     * @return String with all the valChars found in data
     */
    public static final String checkString(String data, String valChars) {
        if ((data == null) || (valChars == null)) {
            return null;
        }
        StringBuffer t1 = new StringBuffer();
        int size = data.length();
        for (int pos = 0; pos < size; pos++) {
            if (valChars.indexOf(data.charAt(pos)) != -1) {
                t1.append(data.charAt(pos));
            }
        }
        return t1.toString();
    }

    //*************************************************************************
    // stackTrace
    //*************************************************************************

    /**
     * Prettier version of e.printStackTrace()
     *
     * @return the stack as a String
     */
    public static final String stackTrace() {
        return stackTrace("Stack Dump");
    }

    /**
     * Prettier version of e.printStackTrace()
     *
     * @param str label that will be added to the stack trace
     * @return the stack as a String
     */
    public static final String stackTrace(String str) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        (new Exception(str)).printStackTrace(ps);
        return baos.toString();
    }

    /**
     * Output the stacktrace for the exception into a String.
     *
     * @param exc Exception to convert into a String.
     * @return String representation that would have been in a stack trace from exception.printStackTrace
     */
    public static final String toString(Throwable exc) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        exc.printStackTrace(ps);
        return baos.toString();
    }

    /**
     * Sorts an array of objects using bubblesort.
     *
     * @param sort Array to be sorted using bubblesort.
     */
    public static void bubblesort(Object[] sort) {
        bubblesort(sort, true);
    }

    /**
     * Sorts an array of objects using bubblesort.
     *
     * @param sort Array to be sorted using bubblesort
     * @param caseSensitive whether the string comparison is case sensitive
     */
    public static void bubblesort(Object[] sort, boolean caseSensitive) {
        Object temp;
        int count = 1;

        for (int n = 0; ((n < sort.length - 1) || (count != 0)); n++) {
            count = 0;
            for (int j = 0; j < sort.length - 1; j++) {
                if (caseSensitive) {
                    if (((String) sort[j]).compareTo((String) sort[(j + 1)]) > 0) {
                        temp = sort[j];
                        sort[j] = sort[(j + 1)];
                        sort[(j + 1)] = temp;
                        count++;
                    }
                } else {
                    if (((String) sort[j]).toLowerCase().compareTo(((String) sort[(j + 1)]).toLowerCase()) > 0) {
                        temp = sort[j];
                        sort[j] = sort[(j + 1)];
                        sort[(j + 1)] = temp;
                        count++;
                    }
                }
            }
        }
    }

    //*************************************************************************
    // decodeURL
    //*************************************************************************

    /**
     * Decodes a URL-encoded string ('+' to space, %XX to the character).
     *
     * @param s URL to decode
     * @return decoded string
     */

    public static String decodeURL(String s) {
        if ((s == null) || (s.length() == 0)) {
            return s;
        }
        StringBuffer sbuf = new StringBuffer(s.length());
        int l = (s.length());
        int ch = -1;
        for (int i = 0; i < l; i++) {
            switch (ch = s.charAt(i)) {
                case '+':
                    sbuf.append(' ');
                    break;
                case '%':
                    if (i + 2 >= l) {
                        sbuf.append((char) ch);
                        break;
                    }
                    i++;
                    ch = s.charAt(i);
                    int hb =
                            (Character.isDigit((char) ch) ? ch - '0' : 10 + Character.toLowerCase((char) ch) - 'a') & 0xf;
                    i++;
                    ch = s.charAt(i);
                    int lb =
                            (Character.isDigit((char) ch) ? ch - '0' : 10 + Character.toLowerCase((char) ch) - 'a') & 0xf;
                    sbuf.append((char) ((hb << 4) | lb));
                    break;
                default:
                    sbuf.append((char) ch);
            }
        }//for
        // return the decoded string
        return sbuf.toString();
    }

    /**
     * Returns a String representation of a globally unique id.
     *
     * @return string representation of a globally unique identifier
     */
    public static String createGUID() {
        return getHostName() + ":" + (new UID()).toString();
    }

    /**
     * Returns an XML safe string representation of a globally unique identifier
     *
     * @return an XML safe string representation of a globally unique identifier
     */
    public static String createXMLSafeGUID() {
        return makeXMLSafeGUID(createGUID());
    }

    /**
     * Replaces colons with a dash. (for XML-safeness)
     *
     * @param guid String to convert to an XML safe guid.
     * @return String converted to an XML safe identifier
     */
    public static String makeXMLSafeGUID(String guid) {
        StringBuffer buffer = new StringBuffer(guid);

        for (int i = buffer.length(); --i >= 0; ) {
            if (buffer.charAt(i) == ':') {
                buffer.setCharAt(i, '-');
            }
        }

        return buffer.toString();
    }

    /**
     * This routine will properly escape the string passed in, (into a SQL safe form) so that it can be inserted directly into a SQL statement.
     * Use with caution!
     *
     * @param str String to convert to a SQL safe form.
     * @return SQL safe form of the string passed in
     */
    public static String escapeSQLString(String str) {
        // minor optimization, we don't ever need to escape unless there is a quote in the string to escape!!!
        if (str.indexOf('\'') != -1) {
            char[] ary = str.toCharArray();
            StringBuffer sb = new StringBuffer();
            char ch;
            for (int i = 0; i < ary.length; i++) {
                ch = ary[i];
                if (ch == '\'') {
                    sb.append('\'');
                    sb.append('\'');
                } else {
                    // TODO: add more ESCAPING.
                    sb.append(ch);
                }
            }
            return sb.toString();
        }
        return str;
    }

    /**
     * Do a Hash of passed in string. Return a String Base64 Encoded
     */
    public static String hashPassword(String ssPassword) {
        MessageDigest digest = null;
        String out = null;

        try {
            byte[] bOutput = null;
            digest = MessageDigest.getInstance("SHA");
            if (digest != null) {
                bOutput = digest.digest(ssPassword.getBytes());
                byte[] b64Output = new byte[28];

                base64EncodeLine(bOutput, b64Output, 20);

                out = new String(b64Output);
            }
        } catch (Exception e) {
            logger.error(new ComponentMessage("CUTL005E"), e);
        }
        return out;
    }

    /**
     * Hash passed in user password and compare the two
     */
    public static boolean validatePasswordHash(String ssPassword, String base64Input) {
        byte[] bHashFromDb = new byte[20];
        boolean bReturn = false;
        MessageDigest digest = null;
        byte[] bOutput = null;

        // First convert to the binary form
        byte[] newbyte = base64Input.getBytes();
        base64DecodeLine(newbyte, bHashFromDb, newbyte.length);

        try {
            // create a message digest object
            digest = MessageDigest.getInstance("SHA");
            if (digest != null) {
                // digest the value
                bOutput = digest.digest(ssPassword.getBytes());
                // non null output
                if (bOutput != null && bHashFromDb.length == 20 && bOutput.length == 20) {
                    int iCounter = 0;
                    boolean bMatch = true;
                    for (iCounter = 0; iCounter < 20; iCounter++) {
                        if (bHashFromDb[iCounter] != bOutput[iCounter]) {
                            bMatch = false;
                        }
                    }
                    bReturn = bMatch;
                }
            }
        } catch (Exception e) {
            logger.error(new ComponentMessage("CUTL006E"), e);
        }
        return bReturn;
    }

    /**
     * Decode base 64 encoded string to a byte array.
     *
     * @param bInputBuffer  base 64 encoded input string
     * @param bOutputBuffer output byte array
     * @param iInputLength  length of inputs
     * @return number of bytes written to bOutputBuffer
     */
    public static int base64DecodeLine(byte[] bInputBuffer, byte[] bOutputBuffer, int iInputLength) {
        int i = 0;
        int iCounter = 0;
        int iReturn = -1;
        byte bTemp1 = 0;
        byte bTemp2 = 0;
        int iInputByteOffset = 0;
        int iOutputByteOffset = 0;

        // Every four bytes in is three bytes out
        iCounter = iInputLength / 4;
        for (i = 0; i < iCounter; i++) {
            bTemp1 = (byte) (bInputBuffer[iInputByteOffset] & 0x7F);
            iInputByteOffset++;
            bTemp2 = (byte) (bInputBuffer[iInputByteOffset] & 0x7F);
            iInputByteOffset++;
            bTemp1 = GetIndex(bTemp1);
            bTemp2 = GetIndex(bTemp2);
            if (bTemp1 >= 0 && bTemp2 >= 0) {
                bOutputBuffer[iOutputByteOffset] = (byte) (((bTemp1 << 2) & 0xFC) + ((bTemp2 >> 4) & 0x03));
                iOutputByteOffset++;
            }
            bTemp1 = bTemp2;

            bTemp2 = (byte) (bInputBuffer[iInputByteOffset] & 0x7F);
            iInputByteOffset++;
            bTemp2 = GetIndex(bTemp2);
            if (bTemp1 >= 0 && bTemp2 >= 0) {
                bOutputBuffer[iOutputByteOffset] = (byte) (((bTemp1 << 4) & 0xF0) + ((bTemp2 >> 2) & 0x0F));
                iOutputByteOffset++;
            }
            bTemp1 = bTemp2;

            bTemp2 = (byte) (bInputBuffer[iInputByteOffset] & 0x7F);
            iInputByteOffset++;
            bTemp2 = GetIndex(bTemp2);
            if (bTemp1 >= 0 && bTemp2 >= 0) {
                bOutputBuffer[iOutputByteOffset] = (byte) (((bTemp1 << 6) & 0xC0) + (bTemp2 & 0x3F));
                iOutputByteOffset++;
            }
        }
        iReturn = iOutputByteOffset;
        return iReturn;
    }

    /**
     * Decode a base64 encoded input stream to an output stream. Characters outside the base64 alphabet are skipped.
     */

    public static int base64Decode(InputStream iStream, OutputStream oStream) throws Exception {
        int iReturn = 0;
        byte bTemp1 = 0;
        byte bTemp2 = 0;
        int iRead = 0;
        byte[] b4 = new byte[4];
        int b4Counter = 0;
        boolean bGot4 = false;
        boolean bEndOfStream = false;
        while (!bEndOfStream) {
            b4Counter = 0;
            b4[0] = 0;
            b4[1] = 0;
            b4[2] = 0;
            b4[3] = 0;
            while (!bGot4) {
                iRead = iStream.read();
                if (iRead < 0) {
                    bEndOfStream = true;
                    break;
                }
                if (GetIndex((byte) iRead) >= 0) {
                    b4[b4Counter] = (byte) iRead;
                    b4Counter++;
                }

                if (b4Counter > 3) {
                    break;
                }
            }
            if (!bEndOfStream || b4Counter > 0) {
                bTemp1 = (byte) (b4[0] & 0x7F);
                bTemp2 = (byte) (b4[1] & 0x7F);
                bTemp1 = GetIndex((byte) (b4[0] & 0x7F));
                bTemp2 = GetIndex((byte) (b4[1] & 0x7F));
                if (bTemp1 >= 0 && bTemp2 >= 0) {
                    oStream.write((byte) (((bTemp1 << 2) & 0xFC) + ((bTemp2 >> 4) & 0x03)));
                }
                bTemp1 = bTemp2;

                bTemp2 = (byte) (b4[2] & 0x7F);
                bTemp2 = GetIndex((byte) (b4[2] & 0x7F));
                if (bTemp1 >= 0 && bTemp2 >= 0) {
                    oStream.write((byte) (((bTemp1 << 4) & 0xF0) + ((bTemp2 >> 2) & 0x0F)));
                }
                bTemp1 = bTemp2;

                bTemp2 = (byte) (b4[3] & 0x7F);
                bTemp2 = GetIndex((byte) (b4[3] & 0x7F));
                if (bTemp1 >= 0 && bTemp2 >= 0) {
                    oStream.write((byte) (((bTemp1 << 6) & 0xC0) + (bTemp2 & 0x3F)));
                }
            }
        }
        return iReturn;
    }

    /**
     * Decode a base64 encoded byte array to a byte array.
     */
    public static byte[] base64Decode(byte[] bInput) throws Exception {
        ByteArrayInputStream iStream = new ByteArrayInputStream(bInput);
        ByteArrayOutputStream oStream = new ByteArrayOutputStream();
        base64Decode(iStream, oStream);
        return oStream.toByteArray();
    }

    /**
     * Base 64 encode data in bInputBuffer with input size of iInputSize. Put the resulting string in bOutputBuffer. Return the number
     * of bytes written to bOutputBuffer
     */
    public static int base64EncodeLine(byte[] bInputBuffer, byte[] bOutputBuffer, int iInputSize) {
        int i = 0;
        int iCounter = 0;
        int iPad = 0;
        int iReturn = -1;
        int iInputByteOffset = 0;
        int iOutputByteOffset = 0;
        byte bTemp1 = 0;
        byte bTemp2 = 0;

        // Base 64 input is every three bytes but broken into 4 bytes
        iCounter = iInputSize / 3;
        iPad = iInputSize % 3;

        for (i = 0; i < iCounter; i++) {
            // First byte 6 MSB
            bTemp1 = (byte) ((bInputBuffer[iInputByteOffset] >> 2) & 0x3F);
            bOutputBuffer[iOutputByteOffset] = BASE64Index[bTemp1];
            iOutputByteOffset++;
            // First byte 2 LSB
            bTemp1 = (byte) ((bInputBuffer[iInputByteOffset] << 4) & 0x30);
            iInputByteOffset++;
            // 2nd Byte 4 MSB
            bTemp2 = (byte) ((bInputBuffer[iInputByteOffset] >> 4) & 0x0F);
            bOutputBuffer[iOutputByteOffset] = BASE64Index[bTemp1 + bTemp2];
            iOutputByteOffset++;

            // 2nd byte 4 LSB
            bTemp1 = (byte) ((bInputBuffer[iInputByteOffset] << 2) & 0x3C);
            iInputByteOffset++;
            // 3rd Byte 2 MSB
            bTemp2 = (byte) ((bInputBuffer[iInputByteOffset] >> 6) & 0x03);
            bOutputBuffer[iOutputByteOffset] = BASE64Index[bTemp1 + bTemp2];
            iOutputByteOffset++;

            // 3rd Byte 6 LSB
            bTemp1 = (byte) ((bInputBuffer[iInputByteOffset]) & 0x3F);
            bOutputBuffer[iOutputByteOffset] = BASE64Index[bTemp1];
            iOutputByteOffset++;

            iInputByteOffset++;
        }
        switch (iPad) {
            case 1:
                // First byte 6 MSB
                bTemp1 = (byte) ((bInputBuffer[iInputByteOffset] >> 2) & 0x3F);
                bOutputBuffer[iOutputByteOffset] = BASE64Index[bTemp1];
                iOutputByteOffset++;
                // First byte 2 LSB
                bTemp1 = (byte) ((bInputBuffer[iInputByteOffset] << 4) & 0x30);
                bTemp2 = 0;
                bOutputBuffer[iOutputByteOffset] = BASE64Index[bTemp1 + bTemp2];
                iOutputByteOffset++;

                bOutputBuffer[iOutputByteOffset] = '=';
                iOutputByteOffset++;
                bOutputBuffer[iOutputByteOffset] = '=';
                iOutputByteOffset++;

                break;
            case 2:
                // First byte 6 MSB
                bTemp1 = (byte) ((bInputBuffer[iInputByteOffset] >> 2) & 0x3F);
                bOutputBuffer[iOutputByteOffset] = BASE64Index[bTemp1];
                iOutputByteOffset++;
                // First byte 2 LSB
                bTemp1 = (byte) ((bInputBuffer[iInputByteOffset] << 4) & 0x30);
                iInputByteOffset++;
                // 2nd Byte 4 MSB
                bTemp2 = (byte) ((bInputBuffer[iInputByteOffset] >> 4) & 0x0F);
                bOutputBuffer[iOutputByteOffset] = BASE64Index[bTemp1 + bTemp2];
                iOutputByteOffset++;

                // 2nd byte 4 LSB
                bTemp1 = (byte) ((bInputBuffer[iInputByteOffset] << 2) & 0x3C);
                bTemp2 = 0;
                bOutputBuffer[iOutputByteOffset] = BASE64Index[bTemp1 + bTemp2];
                iOutputByteOffset++;

                bOutputBuffer[iOutputByteOffset] = '=';
                iOutputByteOffset++;

                break;
            default:
                break;
        }
        iReturn = iOutputByteOffset;
        return iReturn;
    }

    public static int base64Encode(InputStream iStream, OutputStream oStream) throws Exception {
        int iReturn = 0;
        int iRead = 0;
        int iEncoded = 0;
        boolean bStop = false;
        byte[] bToEncode = new byte[54];
        byte[] bEncoded = new byte[128];

        // Loop until EOF is found on the input stream.
        while (!bStop) {
            // Read in a full line worth
            iRead = 0;
            int n;
            while (iRead < 54 && (n = iStream.read(bToEncode, iRead, 54 - iRead)) != -1) {
                iRead += n;
            }
            if (iRead == 0) {
                break;
            }
            iEncoded = base64EncodeLine(bToEncode, bEncoded, iRead);
            oStream.write(bEncoded, 0, iEncoded);
            oStream.write(13);
            oStream.write(10);
            iReturn = iReturn + iEncoded;

        }
        return iReturn;
    }

    public static byte[] base64Encode(byte[] bInput) throws Exception {
        ByteArrayInputStream iStream = new ByteArrayInputStream(bInput);
        ByteArrayOutputStream oStream = new ByteArrayOutputStream();
        base64Encode(iStream, oStream);
        return oStream.toByteArray();
    }

    public static final byte[] BASE64Index = {
            (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G', (byte) 'H', (byte) 'I', (byte) 'J',
            (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P', (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T',
            (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X', (byte) 'Y', (byte) 'Z', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd',
            (byte) 'e', (byte) 'f', (byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n',
            (byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u', (byte) 'v', (byte) 'w', (byte) 'x',
            (byte) 'y', (byte) 'z', (byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7',
            (byte) '8', (byte) '9', (byte) '+', (byte) '/'
    };

    public static byte GetIndex(byte b) {
        byte iReturn = -1;
        byte iCounter = 0;

        for (iCounter = 0; iCounter < 64; iCounter++) {
            if (BASE64Index[iCounter] == b) {
                iReturn = iCounter;
                break;
            }
        }
        return iReturn;
    }

    /**
     * Manual test of the utility methods.
     */
    public static void main(String[] args) throws IOException {

        System.out.println("Enter password: ");
        String pass = readPassword();
        System.out.println("<Password>" + pass + "</Password>");

        System.out.println("<LINE_SEP>" + LINE_SEP + "</LINE_SEP>");

        System.out.println("<LINE_SEP_HEX>\n" +
                dumpIt(LINE_SEP.getBytes(), LINE_SEP.getBytes().length, "LINE_SEP") +
                "</LINE_SEP_HEX>");

        String pwd = "smiley";
        String hashed = hashPassword(pwd);

        System.out.println("<hashPassword>" + hashed + "</hashPassword>");

        System.out.println("<validatePasswordHash>" + Util.validatePasswordHash(pwd, hashed) + "</vallidatePasswordHash>");
        System.out.println("<validatePasswordHash result=\"false\">" + Util.validatePasswordHash("NOTAMATCH", hashed) + "</vallidatePasswordHash>");

        Hashtable hash = new Hashtable();
        hash.put("key", "data");
        String str = "This is test &key;  We can't have unescaped quotes though.";
        str = doEntitySubstitution(str, hash);

        System.out.println("<doEntitySubstitution>" + str + "</doEntitySubstitution>");

        String xml_str = "This is test &key;  Quote: \" : Apos: ' : Amper: & : Greater: > : LessThan: < : &entity; &amp;lt; ";
        System.out.println("<rawXML>" + xml_str + "</rawXML>");
        xml_str = encodeXML(xml_str);
        System.out.println("<encodeXML>" + xml_str + "</encodeXML>");
        xml_str = decodeXML(xml_str);
        System.out.println("<decodeXML>" + xml_str + "</decodeXML>");

        System.out.println("<genLeadingCaps>" + genLeadingCaps(str) + "</genLeadingCaps>");
        System.out.println("<stackTrace>\n" + stackTrace() + "</stackTrace>");
        System.out.println("<stackTrace>\n" + stackTrace("WOODSTOCK") + "</stackTrace>");
        System.out.println("<collapseString>" + collapseString(str, "t") + "</collapseString>");
        System.out.println("<collapseString>" + collapseString(str, "is") + "</collapseString>");
        System.out.println("<replaceString>" + replaceString(str, "is", "ZZZ") + "</replaceString>");

        byte[] b = new byte[5];
        b[0] = 9;
        b[1] = 127;
        b[2] = 17;
        b[3] = 42;
        b[4] = 9;

        System.out.println("<bytesToString>\n" + bytesToString(b) + "</bytesToString>");

        System.out.println("<bytesToString>\n" + bytesToString(b, 1, 2) + "</bytesToString>");
        System.out.println("<dumpIt>\n" + dumpIt(b, b.length, "dump") + "</dumpIt>");

        System.out.println("<dumpIt>\n" + dumpIt(str, str.length(), "dump") + "</dumpIt>");
        System.out.println("<dumpIt>\n" + dumpIt(str, str.length(), "dump", "utf8") + "</dumpIt>");
        str = "Convert this '" + (new Character('\u012c')).toString() + "' character";
        System.out.println("<convertToEntities>\n" + convertToEntities(str) + "</convertToEntities>");

        str = "We can't have unescaped quotes.";
        System.out.println("<escapeSQLString>" + escapeSQLString(str) + "</escapeSQLString>");

    }

    public static String getTimeStamp() {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(new Date());
        String s = "";
        s = s + gc.get(Calendar.YEAR);
        s = s + String.format("%02d", gc.get(Calendar.MONTH) + 1);
        s = s + String.format("%02d", gc.get(Calendar.DAY_OF_MONTH));
        s = s + String.format("%02d", gc.get(Calendar.HOUR_OF_DAY));
        s = s + String.format("%02d", gc.get(Calendar.MINUTE));
        s = s + String.format("%02d", gc.get(Calendar.SECOND));
        s = s + String.format("%03d", gc.get(Calendar.MILLISECOND));
        return s;
    }

    public static String addSpaces(String dispStr, int chunkSize) {
        char[] orig = dispStr.toCharArray();
        StringBuffer dispStrWithSpaces = new StringBuffer();
        int i = 1;
        for (int j=0; j < orig.length; j++) {
            dispStrWithSpaces.append(orig[j]);
            if (orig[j] == ' ') i = 0;
            if (i == chunkSize) {
                dispStrWithSpaces.append(" ");
                i = 0;
            }
            i++;
        }
        return dispStrWithSpaces.toString();   
    }


    public static boolean areSame(char[] s1, char[] s2) {
        if (s1 == s2) return true;
        if(s1 == null || s2 == null) return false;
        if( s1.length != s2.length) return false;
        for(int i=0 ; i< s1.length; i++) {
            if (s1[i] != s2[i]) return false;
        }
        return true;
    }
    public static boolean areSame(String s1, String s2) {
        if (s1 == s2) return true;
        if(s1 == null || s2 == null) return false;
        return s1.equals(s2);
    }

    public static boolean areSameIgnoreCase(String s1, String s2) {
        if (s1 == s2) return true;
        if(s1 == null || s2 == null) return false;
        return s1.equalsIgnoreCase(s2);
    }



    /* Replaces "%^" with a timestamp and waits until the clock moves on,
     * so that the next call yields a different name.
     */    
    public static  synchronized String getUniqueFileName(String format) {
        int i = format.indexOf("%^");
        String s = format;
        if (i >= 0) {
           SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
           Date now = new Date();
           s = format.substring(0,i) + sdf.format(now) + format.substring(i+2);
           while (now.equals(new Date())) noop();
        }
        return s;
    }
    
    public static final void noop() {
      
    }

    //*************************************************************************
    // readPassword()
    //*************************************************************************
    public static String readPassword() throws IOException {
        StompInput stinp = new StompInput(System.out);
        stinp.start();

        SCCBufferedReader in = new SCCBufferedReader(new InputStreamReader(System.in));
        String password = in.readLine();

        // Stop the non-standard input
        stinp.setDone();

        return password;
    }

    /***************************************************************************
     * convertUnixPathToWin()
     * This method accepts a Unix style path (directories seperated
     * by forward slashes) and converts it to a Windows style
     * path with directories separated by back slashes.
     */
    public static String convertUnixPathToWin(String unixPath) {
        return replaceString(unixPath, "/", "\\");
    }

    private final static Vector UTF8CharToByteConverterPool = new Vector(10);
    private final static Vector UTF8ByteToCharConverterPool = new Vector(10);
    private static boolean passphraseIsSet = false;
}
