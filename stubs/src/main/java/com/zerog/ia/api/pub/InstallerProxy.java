// Stand-in for the InstallAnywhere installer proxy (host program's API, not served by a registry):
// the installer variables held in a map; substitute replaces each $NAME$ by its value.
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
