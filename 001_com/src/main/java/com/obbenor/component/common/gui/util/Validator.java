package com.obbenor.component.common.gui.util;

import com.obbenor.component.common.gui.data.GUIException;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks the values of a panel, by their tags. A check that fails throws a GUIException whose
 * message names the field (resource key "tagName." + tag) and whose tag name is the tag, so the
 * panel can give that field the focus. A blank value passes every check but checkRequired.
 */
public class Validator {
    public static final int MAX_NAME_LENGTH = 50;
    public static final int MAX_HOST_NAME_LENGTH = 255;
    public static final int MAX_ID_PW_LENGTH = 64;
    public static final int MAX_USERID = 64;
    public static final int MIN_PORT_VALUE = 1;
    public static final int MAX_PORT_VALUE = 65535;

    public static final String INVALID_CHARS_NO_WILD = " & ` \" ' < > | # * ?";
    public static final String INVALID_NAME_CHARS_NO_WILD = " & ` \" ' < > | # \\ / : \n * ?";
    public static final String INVALID_NAME_CHARS_NO_WILD_ALLOW_COLON = " & ` \" ' < > | # \\ * ?";
    public static final String INVALID_USERNAME_CHARS = "";

    private static ResourcesFactory rf = ResourcesFactory.getInstance();

    HashMap attribs;

    /**
     * A HashMap is checked as is; another map is copied first.
     */
    public Validator(Map attribs) {
        this.attribs = (attribs instanceof HashMap) ? (HashMap) attribs : new HashMap(attribs);
    }

    public Validator(HashMap attribs) {
        this.attribs = attribs;
    }

    /**
     * The field's name shown in messages.
     */
    public String getParmName(String tagName) {
        return rf.getMessageString("tagName." + tagName);
    }

    /**
     * The characters of string that charsNotAllowed (a space separated list) holds.
     */
    public String getInvalidChars(String string, String charsNotAllowed) {
        StringBuilder invalidChars = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            if (c != ' ' && charsNotAllowed.indexOf(c) >= 0) {
                invalidChars.append(c);
            }
        }
        return invalidChars.toString();
    }

    private GUIException error(String tagName, String key, String... args) {
        GUIException ex = new GUIException(key, (Object[]) args);
        ex.setTagName(tagName);
        return ex;
    }

    private String getValue(String tagName) {
        Object value = attribs.get(tagName);
        return (value == null) ? null : value.toString();
    }

    private static boolean isBlank(String string) {
        return string == null || string.trim().length() == 0;
    }

    public void checkRequired(String tagName) throws GUIException {
        if (isBlank(getValue(tagName))) {
            throw error(tagName, "msg.RequiredField", getParmName(tagName));
        }
    }

    public void checkRequired(String[] tagNames) throws GUIException {
        for (int i = 0; i < tagNames.length; i++) {
            checkRequired(tagNames[i]);
        }
    }

    /**
     * Checks that string has no character of charsNotAllowed and at most maxLength characters.
     */
    public void checkString(String tagName, String string, int maxLength, String charsNotAllowed) throws GUIException {
        if (isBlank(string)) {
            return;
        }
        String invalidChars = getInvalidChars(string.trim(), charsNotAllowed);
        if (invalidChars.length() > 0) {
            throw error(tagName, "msg.InvalidCharacters", getParmName(tagName), invalidChars);
        }
        eaCheckString(tagName, string, maxLength);
    }

    public void checkString(String tagName, int maxLength) throws GUIException {
        eaCheckString(tagName, getValue(tagName), maxLength);
    }

    /**
     * Checks only the length of string.
     */
    public void eaCheckString(String tagName, String string, int maxLength) throws GUIException {
        if (!isBlank(string) && string.trim().length() > maxLength) {
            throw error(tagName, "msg.InvalidStringLength", getParmName(tagName), String.valueOf(maxLength));
        }
    }

    public void checkName(String tagName) throws GUIException {
        checkString(tagName, getValue(tagName), MAX_NAME_LENGTH, INVALID_NAME_CHARS_NO_WILD);
    }

    public void checkHostName(String tagName) throws GUIException {
        checkString(tagName, getValue(tagName), MAX_HOST_NAME_LENGTH, INVALID_NAME_CHARS_NO_WILD_ALLOW_COLON);
    }

    public void checkUserName(String tagName) throws GUIException {
        checkString(tagName, getValue(tagName), MAX_USERID, INVALID_USERNAME_CHARS);
    }

    public void checkPassword(String tagName) throws GUIException {
        checkString(tagName, getValue(tagName), MAX_ID_PW_LENGTH, INVALID_CHARS_NO_WILD);
    }

    /**
     * Checks that the value is a whole number; returns it, or -1 when blank.
     */
    public int checkNumber(String tagName) throws GUIException {
        String string = getValue(tagName);
        if (isBlank(string)) {
            return -1;
        }
        try {
            return Integer.parseInt(string.trim());
        } catch (NumberFormatException e) {
            throw error(tagName, "msg.InvalidNumberString", getParmName(tagName));
        }
    }

    /**
     * Checks that the value is a whole number from min to max.
     */
    public void checkNumber(String tagName, int min, int max) throws GUIException {
        if (isBlank(getValue(tagName))) {
            return;
        }
        int value = checkNumber(tagName);
        if (value < min || value > max) {
            throw error(tagName, "msg.InvalidNumberValue", getParmName(tagName), String.valueOf(min), String.valueOf(max));
        }
    }

    /**
     * Checks that the value is a whole number above 0.
     */
    public void checkPosNumber(String tagName) throws GUIException {
        checkNumber(tagName, 1, Integer.MAX_VALUE);
    }

    public void checkNumberSeconds(String tagName, int min, int max) throws GUIException {
        checkNumber(tagName, min, max);
    }

    public void checkEANumber(String tagName, int min, int max) throws GUIException {
        checkNumber(tagName, min, max);
    }

    public void checkEAPosNumber(String tagName, int min, int max) throws GUIException {
        checkNumber(tagName, Math.max(min, 0), max);
    }

    public void checkPort(String tagName) throws GUIException {
        checkNumber(tagName, MIN_PORT_VALUE, MAX_PORT_VALUE);
    }
}
