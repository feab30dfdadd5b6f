/*
 * Expands &name; substitution tokens in action text using values from a single SCCNotification. A
 * static block loads the rule service's substitution variable names once into a map from token to
 * element name. Each instance holds one notification and resolves the node's time zone at
 * construction. getSubstitutedString then replaces every known token that appears in the input.
 * Derived tokens get their own formatting: node and event type descriptions, the control center
 * name, hex for a return code, and local plus GMT time for dateTime. The static hex helpers are
 * also called by the e-mail service.
 */
package com.obbenor.scc.agent.services.action;

import com.obbenor.component.common.EventList;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.DateUtil;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import javax.management.ObjectName;

public class CommandBuilder {
    private SCCNotification sccNotif;
    private int amper;
    private int terminator;
    StringBuffer sb;

    // Timezone of the node that raised the notification.
    private TimeZone tz;

    private static Logger log = Logger.Factory.getLogger("CommandBuilder");
    /**
     * Shared by all instances: each key is the token as written in text, so a variable named x is
     * stored under "&x;", and it maps back to the element name x.
     */
    private static Map variableNameToEventElementMap = new HashMap();
    
    static
    {
        RuleServiceMBean rs = SCCAgentContext.getRuleService();
        try
        {
            Properties props = rs.getSubstitutionVariables();
            for(Iterator itor = props.keySet().iterator(); itor.hasNext();)
            {
                String var = (String)itor.next();
                variableNameToEventElementMap.put('&' + var + ';', var);
            }
        } catch (SCCException e)
        {

            // If loading fails, the map stays empty and getSubstitutedString returns every string
            // unchanged.
            log.error("Unable to initialize variableNames: " + e.getMessage(), e);
        }
    }

    public CommandBuilder(SCCNotification sccn)
    {
    	sccNotif = sccn;
        // Resolved once here, so every dateTime substituted by this instance uses the same zone.
        tz = getNodesTimeZone();
    }

    /*
      Attempts to lookup the node in the Control Center to get the timezone ID.
    */
    private TimeZone getNodesTimeZone()
    {
        // The fallback zone is the agent's configured zone ID, or the JVM default when no agent
        // instance exists.
        String timeZoneId;
        if(SCCAgent.getInstance() != null)
            timeZoneId = SCCAgent.getInstance().getTimeZoneId();
        else
            timeZoneId = TimeZone.getDefault().getID();

        TimeZone timeZone = CCTimeZones.getTimeZone(timeZoneId);

        // A node-specific zone fetched through the node's MBean overrides the fallback. Any
        // failure, including a null agent instance, is logged and the fallback is kept.
        try
        {
            String nodeId = sccNotif.getNodeID();
            ObjectName node = SCCAgent.getInstance().getNodeServiceObjectName(nodeId);
            if (node != null)
                timeZone = (TimeZone)SCCAgentContext.getMBeanServer()
                      .invoke(node, "getTimeZone", null, null);
        }
        catch(Exception ignored)
        {
            log.warn(ignored);
        }

        return timeZone;
    }

    public String getSubstitutedString(String oldString)
    {
        // With no notification there are no values to substitute, so the input is returned as is.
        if (sccNotif == null)
            return oldString;
        
        String newString = oldString;
        Iterator itor = variableNameToEventElementMap.keySet().iterator();
        while(itor.hasNext())
        {
            String variableName = (String)itor.next();
            String value = null;
            // Presence is tested against the original text, so a token that appears only inside an
            // already substituted value is not expanded. String.replace then replaces every
            // occurrence of the token.
            if(oldString.indexOf(variableName) > -1)
            {
                String elementName = (String)variableNameToEventElementMap.get(variableName);
                if(elementName.equals("nodeTypeDescr"))
                {
                    try
                    {
                        // If getIntVal throws NumberFormatException for a non-numeric value, the
                        // raw string is used. A numeric type outside the catalog's valid range is
                        // shown as its number.
                        int nodeType = sccNotif.getIntVal("nodeType");
                        value = NodeTypesCatalog.isValid(nodeType)
                                ? NodeTypesCatalog.nodeTypes[nodeType]
                                : Integer.toString(nodeType);
                    }
                    catch(NumberFormatException nfe)
                    {
                        value = sccNotif.getString("nodeType");
                    }
                }
                else if(elementName.equals("eventTypeDescr"))
                {
                    // Read outside the try, so only a failed description lookup falls back to the
                    // bare number.
                    int eventType = sccNotif.getIntVal("eventType");
                    try
                    {
                        value = EventList.getEventTypeDesc(eventType);
                    }
                    catch(Exception e)
                    {
                        value = Integer.toString(eventType);
                    }
                }
                else if(elementName.equals("controlCenterName"))
                {
                		value = SCCAgentContext.getSCCAgent() != null ? SCCAgentContext.getSCCAgent().getName() : "CCenter";
                }
                else
                {
                    // Elements listed in DVG_ELEMENTS are read from the notification's current DVG
                    // rather than from the top-level attributes.
                    if (SCCNotification.DVG_ELEMENTS.contains(elementName))
                        value = sccNotif.getString(elementName, sccNotif.getCurrentDvg());
                    else
                    {
                        value = sccNotif.getString(elementName);
                        if(elementName.equals("returnCode"))
                        {
                            try
                            {
                                // Return codes outside 0..4095 are also shown in hex
                            	int i = Integer.parseInt(value);
                            	// parseInt also throws on null, so an absent return code stays
                            	// null and later becomes "Unavailable". Example: "5000" becomes
                            	// "5000 (X'00001388')", while "100" stays "100".
                            	if(i < 0 || i > 4095)
                                	value += " (" + getToHex(i) + ")";
                            }
                            catch(NumberFormatException ignored){}
                        }
                    }

                    // Renders the timestamp as node-local time followed by GMT in parentheses. If
                    // parsing fails, the raw dateTime string is kept.
                    if(elementName.equals("dateTime") && tz != null)
                    {
                        DateFormat df = SCCNotification.getDateFormat();
                        try
                        {
                            Date date = df.parse(value);
                            value = DateUtil.formatAsLocal(date, tz) + " (";
                            value += DateUtil.formatAsGMT(date) + ")";
                        }
                        catch (Exception ex)
                        {
                            value = sccNotif.getString("dateTime");
                        }
                    }
                }

                if(null != value)
                {
                    // String.replace swaps every occurrence of this token at once, and the null
                    // case below writes a fixed word, so no token found in the input is left in
                    // the output.
                    newString = newString.replace(variableName, value);
                }
                else
                {
                    newString = newString.replace(variableName, "Unavailable");
                }
            }
        }
        return newString;
    }

    /**
     * Formats all 32 bits as eight uppercase hex digits, most significant byte first. Each pass
     * shifts the wanted byte to the top, and the unsigned shift brings it down to 0..255. Example:
     * -1 gives X'FFFFFFFF' and 5000 gives X'00001388'.
     */
    public static String getToHex(int i)
    {
        String res = "X'";
    	for(int y = 0 ; y < 4 ; y++)
    	{
            int x = (i << (8 * y)) >>> 24;
            res = res + getHex(x);
    	}
        res += "'";
        return res;
    }

    /**
     * Splits a 0..255 byte, as produced by getToHex, into high and low nibbles. For example, 136
     * gives 8 and 8, so "88".
     */
    public static String getHex(int x)
    {
        int l = x / 16;
        int r = x % 16;
        return getHexC(l) + getHexC(r);
    }

    /**
     * Maps a nibble 0..15 to one uppercase hex digit; 0..9 fall to the default and print as
     * themselves.
     */
    public static String getHexC(int lr)
    {
        switch(lr)
        {
            case 10: return "A";
            case 11: return "B";
            case 12: return "C";
            case 13: return "D";
            case 14: return "E";
            case 15: return "F";
            default: return lr + "";
        }
    }


}
