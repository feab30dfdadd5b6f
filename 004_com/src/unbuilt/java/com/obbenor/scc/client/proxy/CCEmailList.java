/*
 * Models an email list with type "EL" and prefix "emailList". getReferences scans the scheduled
 * reports and the actions held by ControlCenterProxy and returns the ids of those that name this
 * list, so callers can show where the list is used.
 */
package com.obbenor.scc.client.proxy;

import java.util.ArrayList;
import java.util.Map;

public class CCEmailList extends CCObject
{
    public static final CCEmailList[] EMPTY_EMAILLIST_ARRAY = new CCEmailList[0];
    public static final String[] REQUIRED_TAGS = new String[] { "id" };

    public CCEmailList(Map attributes)
    {
        super(null, attributes);
        prefix = "emailList";
        setType("EL");
    }

    public String getReferences()
    {
        // Returns comma-separated ids, reports first and then actions, or an empty string when
        // nothing refers to the list. A report or action naming the list twice appears twice.
        StringBuffer str = new StringBuffer("");
        ArrayList schreports = ControlCenterProxy.getInstance().
            getScheduledReportList().getChildren();
        
        for (int i = 0; i < schreports.size(); ++i)
        {
            CCScheduledReport sr = (CCScheduledReport)schreports.get(i);
            String[] els = sr.getEmailLists();
            if (els != null)
            {
                for (int j = 0; j < els.length; ++j)
                {
                    // The match is an exact, case-sensitive comparison with getId.
                    if (els[j].equals(getId()))
                    {
                        if (str.length() > 0)
                        {
                            str.append(", ");
                        }
                        str.append(((CCScheduledReport)schreports.get(i)).
                                   getId());
                    }
                }
            }
        }
        ArrayList actions =
            ControlCenterProxy.getInstance().getActionsList().
            getChildren();
        for (int i = 0; i < actions.size(); ++i)
        {
            CCAction action = (CCAction)actions.get(i);
            // Action attributes hold the list names under the "emailLists" container with
            // "emailList" items.
            String[] emailLists =
                CCAction.getAttributeArray(action.getAttributes(),
                                           "emailLists", "emailList");
            
            for (int ii = 0; ii < emailLists.length; ++ii)
            {
                if (emailLists[ii].equals(getId()))
                {
                    if (str.length() > 0)
                    {
                        str.append(", ");
                    }
                    str.append(action.getId());
                }
            }
        }
        return str.toString();
    }
}
