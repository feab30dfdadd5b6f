/*
 * Lists the integer-valued parameter keys that DvgCriteria accepts through addIntParameter, each
 * with the string form written into the parameter. isKey checks a string against the string forms
 * of all constants.
 */
package com.obbenor.scc.sdk.ccapi;

import java.util.HashSet;
import java.util.Set;

public enum DvgIntKey  implements Key {

    SERVER_TYPE     ("nodeType");

    private String stringForm;
    static private Set<String> keys = new HashSet<String>();
    static {
        for (DvgIntKey so : DvgIntKey.values()) {
            keys.add(so.getStringForm());
        }
    }

    private DvgIntKey(String stringForm) {
        this.stringForm = stringForm;
    }

    @Override
    public boolean isKey(String key) {
        return keys.contains(key);
    }

    @Override
    public String getStringForm() {
        return stringForm;
    }
}
