package com.obbenor.hadrian.api;

import com.obbenor.hadrian.common.logging.AuditLogger;
import com.obbenor.hadrian.common.logging.LogEncoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.or.ObjectRenderer;

/**
 * This class handles auditing operations into LDAP.  Audits into a Map and List, and produces XML.
 *
 */
public class LdapImportToolAuditInfo implements ObjectRenderer
{
    
    private static final String TAG_IMPORT_TOOL = "importTool";
    private static final String ADD_USER = "addUser";
    private static final String DELETE_USER ="deleteUser";
    private static final String ADD_USER_TO_GROUP = "addUserToGroup";
    private static final String DELETE_USER_FROM_GROUP = "deleteUserFromGroup";
    private static final String ADD_ATTRIBUTES_TO_USER = "addAttributesToUser";
    private static final String DELETE_ATTRIBUTES_FROM_USER = "deleteAttributesFromUser";
    private static final String LDAP_SEARCH ="ldapSearch";
    private static final String LDAP_IMPORT_PARAMETERS ="ldapImportToolParameters";
   
    private static final String PASSWORD = "password";
    private static final String SERVICE_PRINCIPAL_PASSWORD = "SERVICE_PRINCIPAL_PASSWORD";
 
    
    
    private String                requestTag;
    private Map                   map;
    private List                  list;
    private static final List     excludeList;
    
    private String groupDN;
    private String userDN;
    
    static {
        // Runs once at class load. It registers this class with AuditLogger as the renderer for
        // its own instances.
        AuditLogger.addRenderer(LdapImportToolAuditInfo.class.getName(),LdapImportToolAuditInfo.class.getName());
        // Entries are lowercase because keys are lowercased before the lookup.
        List l = new ArrayList();
        l.add("unicodepwd");
        l.add("password");
        l.add("pwd");
        l.add("passphrase");
        l.add("userpassword");
        excludeList = Collections.unmodifiableList(l);
    }
    
    /**
     * @return Returns the requestTag.
     */
    public String getRequestTag()
    {
        return requestTag;
    }
    
    /**
     * @param requestTag -
     *            The requestTag to set.
     */
    public void setRequestTag(String requestTag)
    {
        this.requestTag = requestTag;
    }
    
    /**
     * @return Returns the groupDN.
     */
    public String getGroupDN()
    {
        return groupDN;
    }

    
    /**
     * @param groupDN The groupDN to set.
     */
    public void setGroupDN(String groupDN)
    {
        this.groupDN = groupDN;
    }

    
    /**
     * @return Returns the userDN.
     */
    public String getUserDN()
    {
        return userDN;
    }

    
    /**
     * @param userDN The userDN to set.
     */
    public void setUserDN(String userDN)
    {
        this.userDN = userDN;
    }
 
    /**
     * Gets the internal map of values that will eventually be rendered.
     * 
     * @return the map of values that will be rendered
     */
    public Map getMap()
    {
        return map;
    }
    
    /**
     * Sets the values of the map that will eventually be rendered.
     * @param map
     *            The map values to set.
     */
    public void setMap(Map map)
    {
        this.map = map;
    }
    
    /**
     * Gets a "special" list of values. This is kept in a list since we want to output the value with the same key multiple times. 
     * @return The list of values that will eventually be rendered.
     */
    public List getList()
    {
        return list;
    }
    
    /**
     * Sets the values of the list that will eventually be rendered.
     * @param list
     *            The list to set.
     */
    public void setList(List list)
    {
        this.list = list;
    }
    
    /**
     * Renders an instance as XML. Its map, list and tag are copied into this renderer, overwriting
     * any earlier state. obj must not be null, or the final toString call throws.
     */
    public String doRender(Object obj)
    {
        if (obj instanceof LdapImportToolAuditInfo)
        {
        	LdapImportToolAuditInfo loi = (LdapImportToolAuditInfo)obj;
            // Give it a default value so we think about it
            StringBuffer sb = new StringBuffer(512);
          
            this.setMap(loi.getMap());
            this.setList(loi.getList());
            this.setRequestTag(loi.getRequestTag());
           
            // A null or empty map yields an empty string with no enclosing tags.
            if (map == null || map.isEmpty())
                return sb.toString();
            
            // A null or empty requestTag falls back to importTool. The closing tag below uses the
            // same choice.
            if (requestTag != null && requestTag.length() > 0)
                sb.append("<").append(requestTag).append(">\n");
            else
                sb.append("<").append(TAG_IMPORT_TOOL).append(">\n");
            
            
            // remove the password.
            map.remove(PASSWORD);
            
            // Remove the SERVICE_PRINCIPAL_PASSWORD. 
            map.remove(SERVICE_PRINCIPAL_PASSWORD);
            
            // Elements come out in the map's iteration order.
            for (Iterator iter = map.keySet().iterator(); iter.hasNext();)
            {
                String key = (String)iter.next();
                Object keyValue = map.get(key);   
                // The match ignores case. Example: the key "UserPassword" is masked. The mask is a
                // String, so a masked List value is written as a single element.
                if (excludeList != null && !excludeList.isEmpty() && excludeList.contains(key.toLowerCase()))
                	keyValue = "**********";
                // Values that are neither a String nor a List are left out of the output.
                if ( keyValue instanceof String )
                {
                	String sValue = (String)keyValue;
                	sb.append("<").append(key).append(">");
                    sb.append(escapeXmlDelims(sValue));
                    sb.append("</").append(key).append(">\n");
                }
                else if (keyValue instanceof List){
                	List lValue = (List)keyValue;
                	Iterator iter1 = lValue.iterator();
                	// A list is wrapped in the key plus "s". Example: key "member" gives
                	// <members><member>a</member>...</members>. Each element must be a String, or
                	// the cast throws ClassCastException.
                	sb.append("<").append(key+"s").append(">");
                	while (iter1.hasNext())
   					 	{
                		sb.append("<").append(key).append(">");
   					 	sb.append(escapeXmlDelims((String)iter1.next()));
   					 	sb.append("</").append(key).append(">\n");
   					 	}
                	sb.append("</").append(key+"s").append(">\n");
                	}
                } 
            if (requestTag != null && requestTag.length() > 0)
                sb.append("</").append(requestTag).append(">\n");
            else
                sb.append("</").append(TAG_IMPORT_TOOL).append(">\n");
            
            return sb.toString();
        }
        else
        {
            return obj.toString();
        }
    }
    
    /**
     * Escapes XML delimiters out of a string.
     * 
     * @param value -
     *                   The value to escape
     * @return The result of the escape
     */
    public static String escapeXmlDelims(String value)
    {
        // Null gives an empty element body rather than the text "null".
        if (value == null)
            return "";
        else
            return LogEncoder.encodeXMLDelims(LogEncoder.encodeASCII(value));
    }
}
