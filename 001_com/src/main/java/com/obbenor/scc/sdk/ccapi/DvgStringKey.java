/*
 * Lists the string-valued parameter keys that DvgCriteria accepts through addStringParameter, each
 * paired with the string form stored as the parameter key. A static set gathers every string form
 * so that isKey can test a raw string against all of them at once.
 */
package com.obbenor.scc.sdk.ccapi;

import java.util.HashSet;
import java.util.Set;

public enum DvgStringKey  implements Key {

    DESTINATION_FILE                    ("destFile"),
    DIRECTION                           ("direction"),
    FG_ACTIVITY                         ("fgActivityType"),
    FG_ARRIVED_FILE_NAME                ("FG.FILE_NAME"),
    FG_CONSUMER                         ("FG.CONS_ORG_KEY"),
    FG_PRODUCER                         ("FG.PROD_ORG_KEY"),
    FILE_AGENT_NAME                     ("fileAgentName"),
    FILE_AGENT_RULE                     ("fileAgentRule"),
    FILE_AGENT_TRIGGER_FILE             ("fileAgentTrigger"),
    FROM_SERVER                         ("fromNode"),
    LOCAL_NODE                          ("localNode"),
    ORIG_NODE                           ("origNode"),
    PNODE_ACCT_INFO                     ("PACC"),
    PROCESS_NAME                        ("processName"),
    QUICKFILE_EVENT_TYPE                ("QF.eventType"),
    QUICKFILE_FILE                      ("QF.file"),
    QUICKFILE_OPERATION                 ("QF.operation"),
    QUICKFILE_RECIPIENT_USER_EMAIL      ("QF.recipient.userEmail"),
    QUICKFILE_RECIPIENT_USER_ID         ("QF.recipient.userId"),
    QUICKFILE_USER_EMAIL                ("QF.userEmail"),
    QUICKFILE_USER_ID                   ("QF.userId"),
    QUICKFILE_USER_REGISTERED           ("QF.userRegistered"),
    REMOTE_NODE                         ("remoteNode"),
    SERVER_ID                           ("nodeId"),
    SNODE_ACCT_INFO                     ("SACC"),
    SOURCE_FILE                         ("sourceFile"),
    STEP_NAME                           ("stepName"),
    SUBMITTER                           ("submitterId");

    private String stringForm;
    /**
     * Enum constants are built before this static initializer runs, so values() is complete when
     * the set is filled.
     */
    static private Set<String> keys = new HashSet<String>();
    static {
        for (DvgStringKey so : DvgStringKey.values()) {
            keys.add(so.getStringForm());
        }
    }

    private DvgStringKey(String stringForm) {
        this.stringForm = stringForm;
    }

    /**
     * Although this is an instance method, it answers for the whole enum rather than for this
     * constant: any constant returns true for processName.
     */
    @Override
    public boolean isKey(String key) {
        // A null key returns false, because a HashSet lookup accepts null.
        return keys.contains(key);
    }

    @Override
    public String getStringForm() {
        return stringForm;
    }
}
