package com.obbenor.scc.client.gui.util;

import java.awt.Dialog;
import java.util.Comparator;

/**
 * Pick list of Secure+ cipher suites. The suites stay in the order the nodes list them, not
 * alphabetical, and a chosen suite goes to the end of the chosen list, so the chosen order is the
 * order of preference.
 */
public class CipherSuitePickListDialog extends PickListDialog {

    static final Comparator KEEP_ORDER = new Comparator() {
        public int compare(Object o1, Object o2) {
            return 0;
        }
    };

    public CipherSuitePickListDialog(Dialog owner, String rootName, String[] choices, String choosen) {
        super(owner, rootName, choices, choosen, KEEP_ORDER);
    }
}
