// Stand-in for the InstallAnywhere installer proxy (host program's API, not served by a registry):
// the installer variables held in a map; substitute replaces each $NAME$ by its value; getValue
// gives a resource key's text (a variable of that name, else the key); abortInstallation exits.
package com.zerog.ia.api.pub;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstallerProxy {
    private static final Pattern VAR = Pattern.compile("\\$([A-Za-z0-9_]+)\\$");
    private final Map<String, Object> variables = new HashMap<String, Object>();

    public void setVariable(String name, Object value) {
        variables.put(name, value);
    }

    public Object getVariable(String name) {
        return variables.get(name);
    }

    /**
     * The installer's text for a resource key. The stand-in has no resource bundles: it gives a
     * variable set under the key, else the key itself.
     */
    public String getValue(String key) {
        Object v = variables.get(key);
        return v == null ? key : v.toString();
    }

    /** Ends the installation, and with it this process, with the given exit code. */
    public void abortInstallation(int exitCode) {
        System.exit(exitCode);
    }

    public String substitute(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = VAR.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Object v = variables.get(m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? "" : v.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
