/*
 * Looks up text in a ResourceBundle loaded once when the class initializes, expands {#key}
 * references to other keys, and then fills MessageFormat placeholders from the arguments. Missing
 * keys come back as the key wrapped in exclamation marks instead of throwing.
 */
package com.obbenor.hadrian.common.i18n;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ApplicationMessages {

    /**
     * Changing this through setBundleName after the class has loaded only changes what
     * getBundleName returns; RESOURCE_BUNDLE is fixed at initialization.
     */
    private static String bundleName = "com.obbenor.hadrian.common.i18n.eaMessages";

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
            .getBundle(bundleName);

    private ApplicationMessages() {
        super();
    }

    public static String getString(String key) {
        String msg = "";
        try {
            msg = RESOURCE_BUNDLE.getString(key);
            return doStringSubstitution(msg);
        } catch (MissingResourceException e) {
            // A char plus a String concatenates, so a missing key "a.b" yields "!a.b!".
            return '!' + key + '!';
        }
    }

    public static String getString(String key, Object param) {
        String msg = "";
        try {
            msg = RESOURCE_BUNDLE.getString(key);
            // References are expanded before formatting, so text pulled in from other keys is also
            // parsed as a MessageFormat pattern.
            return MessageFormat.format(doStringSubstitution(msg), param);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }

    public static String getString(String key, Object param1, Object param2) {
        String msg = "";
        try {
            msg = RESOURCE_BUNDLE.getString(key);
            return MessageFormat.format(doStringSubstitution(msg), param1,
                    param2);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }

    public static String getString(String key, Object[] params) {
        String msg = "";
        try {
            msg = RESOURCE_BUNDLE.getString(key);
            return MessageFormat.format(doStringSubstitution(msg), params);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }

    /**
     * Copies text between {#...} markers and replaces each marker with getString of its name, e.g.
     * "Hi {#user.title}!" with user.title = "Admin" becomes "Hi Admin!". Because getString expands
     * again, nested references resolve too, and a missing reference is replaced by "!name!".
     */
    private static String doStringSubstitution(String _msg) {
        int pos = 0;
        int pos1 = 0;
        int pos2 = 0;
        StringBuffer msg = new StringBuffer();
        while ((pos1 = _msg.indexOf("{#", pos)) != -1
                && (pos2 = _msg.indexOf("}", pos1)) != -1) {
            String param = _msg.substring(pos1 + 2, pos2);
            String replacement = getString(param);
            msg = msg.append(_msg.substring(pos, pos1)).append(replacement);
            pos = pos2 + 1;
        }
        msg = msg.append(_msg.substring(pos));
        return msg.toString();
    }

    /**
     * @return the bundleName
     */
    public static String getBundleName() {
        return bundleName;
    }

    /**
     * @param bundleName
     *            the bundleName to set
     */
    public static void setBundleName(String bundleName) {
        ApplicationMessages.bundleName = bundleName;
    }
}
