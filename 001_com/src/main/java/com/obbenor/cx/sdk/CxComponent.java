package com.obbenor.cx.sdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The purpose of this class is to define a component object by getting and
 * setting data in its internal fixed-layout buffer. The offset and length of
 * each field are taken from an offset table per operating system. The
 * CxComponent class is the super-class for the other component classes.
 */
public abstract class CxComponent {
    protected int offtbl[][] = null;
    protected int iOSType = -1;
    protected int offset;
    protected int length;
    protected StringBuffer buffer;
    protected int nm_crlf;
    protected int bufsize;

    /**
     * CxComponent
     * <p>
     * Creates a component for the given operating system.
     * 
     * @param osName
     *            "WINDOWS", "UNIX"; any other value selects the third
     *            operating system type.
     */
    public CxComponent(String osName) {
        if (osName.equals("WINDOWS"))
            this.iOSType = 0;
        else if (osName.equals("UNIX"))
            this.iOSType = 1;
        else
            this.iOSType = 2;

    }

    public CxComponent(String osName, String buffer) {
        this.buffer = new StringBuffer(buffer);
        if (osName.equals("WINDOWS"))
            this.iOSType = 0;
        else if (osName.equals("UNIX"))
            this.iOSType = 1;
        else
            this.iOSType = 2;
    }

    /**
     * getInternalBuffer
     * <p>
     * Obtains the internal buffer containing the configuration structure data
     * associated with this component.
     * 
     * @return The internal buffer associated with the configuration structure.
     */
    protected String getInternalBuffer() {
        offset = offtbl[nm_crlf][2 * iOSType];
        buffer.setLength(offset);
        return (buffer.toString());
    }

    protected String getInternalBuffer(int length) {
        buffer.setLength(length);
        return (buffer.toString());
    }

    /**
     * createBuffer
     * <p>
     * Creates a buffer filled with spaces.
     * 
     * @param bufferLength
     *            The length of the message structure.
     */
    protected void createBuffer(int bufferLength) {
        buffer = new StringBuffer(bufferLength);
        for (int i = 0; i < bufferLength; i++) {
            buffer.append(' ');
        }
    }

    /**
     * setBuffer
     * <p>
     * Writes a string into the field identified by the given field number,
     * using the offset and length for the current operating system.
     * 
     * @param messageName
     *            The field number in the offset table.
     * @param structure
     *            The value to write.
     * @throws CxInvalidArgumentException
     *             Indicates the value is longer than the field.
     */
    protected void setBuffer(int messageName, String structure)
            throws CxInvalidArgumentException {
        // To achieve OS independence, we reference the offtbl array based on
        // the message ID and offset to the offset and length
        // for the correct OS. The OS type parameter is added to achieve this
        // abstraction.
        offset = offtbl[messageName][2 * iOSType];
        length = offtbl[messageName][2 * iOSType + 1];

        if (structure.length() > length)
            throw new CxInvalidArgumentException(ResourceBundle.getBundle("com/obbenor/cx/sdk/CXJAI").getString("Invalid_parameter_length"));

        try {
            // Blank the whole field first so that no characters of a
            // previous, longer value remain after the new one.

            for (int i = 0; i < length; i++) {
                buffer.setCharAt(offset + i, ' ');
            }
            buffer.replace(offset, offset + structure.length(), structure);

        } catch (Exception ex) {
        }
    }

    /**
     * setBuffer
     * <p>
     * Writes a character into the field identified by the given field number,
     * using the offset for the current operating system.
     * 
     * @param messageName
     *            The field number in the offset table.
     * @param chr
     *            The character to write.
     */
    protected void setBuffer(int messageName, char chr) {
        // To achieve OS independence, we reference the offtbl array based on
        // the message ID and offset to the offset and length
        // for the correct OS. The OS type parameter is added to achieve this
        // abstraction.
        offset = offtbl[messageName][2 * iOSType];

        // Place data into the buffer
        buffer.setCharAt(offset, chr);
    }

    /**
     * getStringFromBuffer
     * <p>
     * Obtains the value of the field identified by the given field number,
     * with trailing spaces removed.
     * 
     * @param messageName
     *            The field number in the offset table.
     * @return The string value, or an empty string if the field has no length,
     *         lies past the buffer, is blank or starts with a null character.
     */
    protected String getStringFromBuffer(int messageName) {
        // To achieve OS independence, we reference the offtbl array based on
        // the message ID and offset to the offset and length
        // for the correct OS. The OS type parameter is added to achieve this
        // abstraction.

        offset = offtbl[messageName][2 * iOSType];
        length = offtbl[messageName][2 * iOSType + 1];

        // In case someone asks for a zero length string
        if (length == 0)
            return (new String(""));

        // Trying to get data past the buffer length
        if (offset + length > buffer.length()) {
            return (new String(""));
        }
        StringBuffer tempBuf = new StringBuffer(buffer.substring(offset, offset
                + length));

        boolean bData = false;
        String stringData = null;
        int loopVal = offset + length - 1;
        for (; loopVal >= offset; loopVal--) {
            if (buffer.charAt(loopVal) != ' ') {
                bData = true;
                break;
            }
        }

        if (bData == true) {
            tempBuf.setLength(loopVal - offset + 1);

            // See if a Null Character
            if (tempBuf.charAt(0) == '\u0000')
                return new String("");
            stringData = new String(tempBuf.toString());
        } else {
            // We will return blank now.
            return new String("");
        }

        return (stringData);
    }

    /**
     * getCharFromBuffer
     * <p>
     * Obtains the first character of the field identified by the given field
     * number.
     * 
     * @param messageName
     *            The field number in the offset table.
     * @return The character, or a space if the field has no length or lies
     *         past the buffer.
     */
    protected char getCharFromBuffer(int messageName) {
        // To achieve OS independence, we reference the offtbl array based on
        // the message ID and offset to the offset and length
        // for the correct OS. The OS type parameter is added to achieve this
        // abstraction.
        offset = offtbl[messageName][2 * iOSType];
        length = offtbl[messageName][2 * iOSType + 1];

        // Trying to get data past the buffer length
        if (offset + length > buffer.length())
            return (' ');

        // In case someone asks for a zero length string
        if (length == 0)
            return (' ');

        // Place data from the buffer
        return (buffer.charAt(offset));
    }

    /**
     * getBuffer
     * <p>
     * Obtains the internal buffer containing the configuration structure data
     * associated with this component.
     * 
     * @return The internal buffer associated with the configuration structure.
     */
    String getBuffer() {
        offset = offtbl[nm_crlf][2 * iOSType];
        buffer.setLength(offset);
        return (buffer.toString());
    }

    /**
     * isDateStringValid
     * <p>
     * Determines if a given string contains a full date with time.
     * 
     * @param dateString
     *            The string to be evaluated.
     * @return true If the dateString is a valid date.
     *         <p>
     *         false If the dateString is not a valid date.
     */
    protected boolean isDateStringValid(String dateString) {
        if (dateString.length() != 18)
            return false;

        SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss");
        format1.setLenient(false);
        String string = dateString;

        // Determine whether the date string is a valid date

        try {
            format1.parse(string);
        } catch (ParseException e) {
            return false;
        }
        return true;

    }

    /**
     * getExtendedDateString
     * <p>
     * Converts a date which might or might not contain all date and time
     * information to an extended date and time format.
     * 
     * @param dateString
     *            The string to be examined.
     * @return A valid date string or null if the original date string does not
     *         contain valid date information.
     */
    protected String getExtendedDateString(String dateString) {
        String extendedDateString = null;
        switch (dateString.length()) {
        case 10:
            // Format of yyyy/mm/dd
            extendedDateString = new String(dateString + "00:00:00");
            SimpleDateFormat f1 = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss");
            f1.setLenient(false);
            // Determine whether the date string is a valid date
            try {
                f1.parse(extendedDateString);
            } catch (ParseException e) {
                return null;
            }
            return extendedDateString;
        case 18:
            // Format of yyyy/mm/ddhh:mm:ss
            SimpleDateFormat f2 = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss");
            f2.setLenient(false);

            // Determine whether the date string is a valid date
            try {
                f2.parse(dateString);
            } catch (ParseException e) {
                return null;
            }
            return dateString;

        default:
            return null;

        }

    }

    /**
     * extractDateFromCxString
     * <p>
     * Takes a date string and parses the date components from it.
     * 
     * @param dateString
     *            The format for the date is yyyy/MM/ddHH:mm:ss.
     * @return A java.util.Date if the string can be parsed as described above;
     *         otherwise the date parsed from "0000/01/0100:00:00" when the
     *         string is null, empty, starts with "0000" or cannot be parsed.
     */
    protected Date extractDateFromCxString(String dateString) {
        Date resultDate = null;

        // Remember that the format required is yyyy/MM/ddhh:mm:ss

        SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss");
        String dummyDate = new String("0000/01/0100:00:00");

        if (dateString == null) {
            try {
                resultDate = format1.parse(dummyDate);
            } catch (ParseException e1) {
            }
            return resultDate;
        }
        if (dateString.length() == 0) {
            try {
                resultDate = format1.parse(dummyDate);
            } catch (ParseException e1) {
            }
            return resultDate;
        }

        if (dateString.startsWith("0000")) {
            try {
                resultDate = format1.parse(dummyDate);
            } catch (ParseException e1) {
            }
            return resultDate;
        }

        // Determine whether the date string is a valid date
        try {
            resultDate = format1.parse(dateString);
        } catch (ParseException e1) {
            try {
                resultDate = format1.parse(dummyDate);
            } catch (ParseException e) {
            }

            return resultDate;
        }

        return resultDate;

    }

    /**
     * stripNullAndSpacesAtEnd
     * <p>
     * Removes null characters and spaces from the end of a string.
     * 
     * @param originalString
     *            The string to have characters stripped from.
     * @return The new string without the stripped characters; a single space
     *         for an empty string, and the original string if it contains
     *         only spaces and null characters.
     */
    protected String stripNullAndSpacesAtEnd(String originalString) {
        int i;
        int stopHere = -1;
        int sLength = originalString.length();
        if (sLength == 0)
            return new String(" ");

        for (i = sLength - 1; i >= 0; i--) {
            if ((originalString.charAt(i) == ' ')
                    || (originalString.charAt(i) == '\u0000'))
                continue;
            stopHere = i;
            break;
        }

        if (stopHere == -1)
            return originalString;

        return (originalString.substring(0, stopHere + 1));
    }

    /**
     * parseIpAddress
     * <p>
     * Verifies the format of an IPv4 address is valid. Verifies that all four
     * segments (also known as octets) of the string contain numbers separated
     * by three period characters with no embedded spaces. A blank string is
     * accepted.
     * <p>
     * Here is a valid IP address:
     * <p>
     * xx.xxx.xxx.xxx
     * <p>
     * Each segment has at most three digits and a value no larger than 255.
     * 
     * @param ipAddress
     *            The IPv4 address string to be verified.
     * @throws IllegalArgumentException
     *             string does not contain a valid IPv4 address format.
     */
    protected void parseIpAddress(String ipAddress)
            throws IllegalArgumentException {
        Vector vNumbers;
        int i, j, k;
        int sLength;
        boolean blank;
        int splitVal = 0;

        sLength = ipAddress.length();

        // Determine if this is a blank string
        blank = true;
        for (i = 0; i < sLength; i++) {
            if (ipAddress.charAt(i) != ' ')
                blank = false;
        }

        if (blank == true)
            return;

        vNumbers = new Vector(4);

        if (!isDigit(ipAddress.charAt(0)))
            throw new IllegalArgumentException();

        if (!isDigit(ipAddress.charAt(sLength - 1)))
            throw new IllegalArgumentException();

        if (sLength < 7)
            throw new IllegalArgumentException();

        j = 0;
        splitVal = 0;
        k = 0;
        for (i = 0; i < sLength; i++) {
            if (ipAddress.charAt(i) == '.') {
                if (j == i) {
                    throw new IllegalArgumentException();
                }

                vNumbers.add(splitVal,
                        ipAddress.substring(j, i));

                j = i + 1;
                splitVal++;
            }
        }
        vNumbers.add(splitVal, ipAddress.substring(j));

        // If we did not split it up into four values then we have an
        // illegal IP address.
        if (vNumbers.size() != 4) {
            throw new IllegalArgumentException();
        }

        for (j = 0; j < vNumbers.size(); j++) {
            String sNumber = (String) vNumbers.get(j);
            int nLength = sNumber.length();
            if (nLength > 3)
                throw new IllegalArgumentException();
            for (i = 0; i < nLength; i++) {
                if (!isDigit(sNumber.charAt(i)))
                    throw new IllegalArgumentException();
            }

            k = 0;
            try {
                k = Integer.parseInt(sNumber);
            } catch (NumberFormatException ee) {
                throw new IllegalArgumentException();
            }

            if (k > 255)
                throw new IllegalArgumentException();
        }
    }

    /**
     * isDigit
     * <p>
     * Determines if the input character is a number.
     * 
     * @param char0
     *            The character to be evaluated.
     * @return true If the input character value is a number 0-9.
     *         <p>
     *         false if the input character value is not a number 0-9.
     */
    protected boolean isDigit(char char0) {
        if ((char0 >= '0') && (char0 <= '9'))
            return true;

        return false;
    }

    /**
     * parseAZ_09_SP
     * <p>
     * Parses letters A-Z, numbers 0-9 and spaces.
     * 
     * @param az_09_sp
     *            The string to be examined.
     * @throws IllegalArgumentException
     *             Thrown if the input string contains any character value other
     *             than a number in the range of 0-9, a letter in the range of
     *             A-Z, or a space character.
     */
    protected void parseAZ_09_SP(String az_09_sp)
            throws IllegalArgumentException {
        int i, sLength;
        char cTemp;

        sLength = az_09_sp.length();

        for (i = 0; i < sLength; i++) {
            cTemp = az_09_sp.charAt(i);
            if ((((cTemp < 'A') || (cTemp > 'Z')) && ((cTemp < '0') || (cTemp > '9')) && (cTemp != ' ')))

                throw new IllegalArgumentException();
        }

    }

    /**
     * parseAZ_09_SP_SHARP_DOLLAR_STAR
     * <p>
     * Parses letters A-Z, numbers 0-9, spaces, a # character heading the
     * string, a $ character, or a * character.
     * 
     * @param az_09_sp_sharp_dollar_star
     *            The string to be examined.
     * @throws IllegalArgumentException
     *             Thrown if the input string contains any character value other
     *             than a number in the range of 0-9, a letter in the range of
     *             A-Z, a space, a # character heading the string, a $
     *             character, or a * character.
     */
    protected void parseAZ_09_SP_SHARP_DOLLAR_STAR(
            String az_09_sp_sharp_dollar_star)
            throws IllegalArgumentException {
        int i, sLength;
        char cTemp;

        sLength = az_09_sp_sharp_dollar_star.length();

        for (i = 0; i < sLength; i++) {
            cTemp = az_09_sp_sharp_dollar_star.charAt(i);
            if ((cTemp == '#') && (i == 0))
                continue;
            if ((((cTemp < 'A') || (cTemp > 'Z'))
                    && ((cTemp < '0') || (cTemp > '9')) && (cTemp != ' ')
                    && (cTemp != '$') && (cTemp != '*')))

                throw new IllegalArgumentException();
        }

    }

    /**
     * parseAZ_09_SP_DOLLAR_STAR
     * <p>
     * Parses a string for letters A-Z, numbers 0-9, spaces, a $ character or
     * a * character. Anything else is invalid.
     * 
     * @param az_09_sp_dollar_star
     *            The string to be examined.
     * @throws IllegalArgumentException
     *             Thrown if the input string contains any character value other
     *             than a number in the range of 0-9, a letter in the range of
     *             A-Z, a space, a $ character or a * character.
     */
    protected void parseAZ_09_SP_DOLLAR_STAR(String az_09_sp_dollar_star)
            throws IllegalArgumentException {
        int i, sLength;
        char cTemp;

        sLength = az_09_sp_dollar_star.length();

        for (i = 0; i < sLength; i++) {
            cTemp = az_09_sp_dollar_star.charAt(i);

            if (((cTemp < 'A') || (cTemp > 'Z'))
                    && ((cTemp < '0') || (cTemp > '9')) && (cTemp != ' ')
                    && (cTemp != '$') && (cTemp != '*'))

                throw new IllegalArgumentException();
        }

    }

    /**
     * parse_symbName_old
     * <p>
     * Parses a string for letters A-Z, numbers 0-9, spaces, a - character, a _
     * character, a # character, a $ character or a * character.
     * 
     * @param symbolicName
     *            The string to be examined.
     * @throws IllegalArgumentException
     *             Thrown if the input string contains any character value other
     *             than a number in the range of 0-9, a letter in the range of
     *             A-Z, a space, a - character, a _ character, a # character,
     *             a $ character or a * character.
     */
    protected void parse_symbName_old(String symbolicName)
            throws IllegalArgumentException {
        int i, sLength;
        char cTemp;

        sLength = symbolicName.length();

        for (i = 0; i < sLength; i++) {
            cTemp = symbolicName.charAt(i);

            if ((((cTemp < 'A') || (cTemp > 'Z'))
                    && ((cTemp < '0') || (cTemp > '9')) && (cTemp != ' ')
                    && (cTemp != '-') && (cTemp != '_')) && (cTemp != '#')
                    && (cTemp != '$') && (cTemp != '*'))

                throw new IllegalArgumentException();
        }

    }

    /**
     * parse_symbName
     * <p>
     * Parses a string for control characters.
     * 
     * @param symbolicName
     *            The string to be examined.
     * @throws IllegalArgumentException
     *             Thrown if the input string contains a character below 0x20.
     */
    protected void parse_symbName(String symbolicName)
            throws IllegalArgumentException {
        int i, sLength;
        char cTemp;

        sLength = symbolicName.length();

        for (i = 0; i < sLength; i++) {
            cTemp = symbolicName.charAt(i);
            if  (cTemp < 0x20) 
                  throw new IllegalArgumentException();
        }

    }
    /**
     * parseAZ_09_az_SP_DOLLAR_DOT_SLASH_AMPERS_UNDERSC
     * <p>
     * Parses a string for letters A-Z and a-z, numbers 0-9, spaces, and the
     * characters $ . / &amp; _ -.
     * 
     * @param az_09_az_sp_dollar_dot_slash
     *            The string to be examined.
     * @throws IllegalArgumentException
     *             Thrown if the input string contains any other character.
     */
    protected void parseAZ_09_az_SP_DOLLAR_DOT_SLASH_AMPERS_UNDERSC(
            String az_09_az_sp_dollar_dot_slash)
            throws IllegalArgumentException {
        int i, sLength;
        char cTemp;

        sLength = az_09_az_sp_dollar_dot_slash.length();

        for (i = 0; i < sLength; i++) {
            cTemp = az_09_az_sp_dollar_dot_slash.charAt(i);

            if (((cTemp < 'A') || (cTemp > 'Z'))
                    && ((cTemp < '0') || (cTemp > '9'))
                    && (((cTemp < 'a') || (cTemp > 'z')))
                    && (cTemp != ' ') && (cTemp != '$') && (cTemp != '.')
                    && (cTemp != '/') && (cTemp != '&') && (cTemp != '_')
                    && (cTemp != '-'))

                throw new IllegalArgumentException();
        }

    }

    /**
     * parse09_AF
     * <p>
     * Parses a string for letters A-F, or numbers 0-9, or a space.
     * 
     * @param aF_09_sp
     *            The string to be examined.
     * @throws IllegalArgumentException
     *             Thrown if the input string contains any character value other
     *             than a number in the range of 0-9, a letter in the range of
     *             A-F, or a space character.
     */
    protected void parse09_AF(String aF_09_sp) throws IllegalArgumentException {
        int i, sLength;
        char cTemp;

        sLength = aF_09_sp.length();

        for (i = 0; i < sLength; i++) {
            cTemp = aF_09_sp.charAt(i);
            if (((cTemp < '0') || (cTemp > '9')) && ((cTemp < 'A') || (cTemp > 'F')) && (cTemp != ' '))
                throw new IllegalArgumentException();
        }

    }

    /**
     * parse09
     * <p>
     * Parses a string for numbers 0-9, or a space.
     * 
     * @param az09_
     *            The string to be examined.
     * @throws IllegalArgumentException
     *             Thrown if the input string contains any character value other
     *             than a number in the range of 0-9, or a space character.
     */
    protected void parse09(String az09_) throws IllegalArgumentException {
        int i, sLength;
        char cTemp;

        sLength = az09_.length();

        for (i = 0; i < sLength; i++) {
            cTemp = az09_.charAt(i);

            if (((cTemp < '0') || (cTemp > '9')) && (cTemp != ' '))

                throw new IllegalArgumentException();
        }

    }

    /**
     * isSpaceOnly
     * <p>
     * Determines whether a string contains all spaces.
     * 
     * @param inputString
     *            The string to be examined.
     * @return true If the string contains only space characters
     *         <p>
     *         false If the string contains any non-space character
     */
    protected boolean isSpaceOnly(String inputString) {
        boolean allSpaces = true;
        int i, sLength;
        sLength = inputString.length();
        for (i = 0; i < sLength; i++) {
            if (inputString.charAt(i) != ' ') {
                allSpaces = false;
                break;
            }
        }
        return allSpaces;
    }

    static String copyright() {
        return "\n\nLicensed Materials - Property of Example Vendor.\nExample Vendor Connect:Express Java Application Interface - Version 14. (C) Copyright Example Vendor Corp. 2008, 2011. All Rights Reserved.\nUS Government Users Restricted Rights, Use - duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
    }

}
