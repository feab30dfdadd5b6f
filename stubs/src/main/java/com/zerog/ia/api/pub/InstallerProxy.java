// Stand-in for the InstallAnywhere installer proxy (host program's API, not served by a registry):
// the installer variables held in a map; substitute replaces each $NAME$ by its value; getValue
// gives a resource key's text (a variable of that name, else the host's own text for the key, else
// the key); abortInstallation exits.
// A variable name may be given bare or as $NAME$; getService gives a new error or console service.
package com.zerog.ia.api.pub;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstallerProxy {
    private static final Pattern VAR = Pattern.compile("\\$([A-Za-z0-9_]+)\\$");
    private final Map<String, Object> variables = new HashMap<String, Object>();
    /** The host's own texts that the custom code asks for by key. */
    private static final Map<String, String> HOST_TEXTS = Map.of("LicenseAgrActionConsole.title", "License Agreement");

    public void setVariable(String name, Object value) {
        variables.put(bare(name), value);
    }

    public Object getVariable(String name) {
        return variables.get(bare(name));
    }

    private static String bare(String name) {
        return name.length() > 1 && name.startsWith("$") && name.endsWith("$")
            ? name.substring(1, name.length() - 1) : name;
    }

    public Object getService(Class<?> service) {
        if (service == CustomError.class) {
            return new CustomError();
        }
        if (service == ConsoleUtils.class) {
            return new ConsoleUtils();
        }
        return null;
    }

    /**
     * The installer's text for a resource key: a variable set under the key, else the host's own
     * text for it, else the key itself.
     */
    public String getValue(String key) {
        Object v = variables.containsKey(key) ? variables.get(key) : HOST_TEXTS.get(key);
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
