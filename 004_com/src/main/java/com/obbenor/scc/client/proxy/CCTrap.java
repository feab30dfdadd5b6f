/*
 * Holds one trap-destination record as an attribute map tagged with type "TR", requiring host and
 * community. getXMLString writes the visible attributes as a trapEntry XML block, getId builds a
 * key from host, community and trapPort, clone copies the map into a new instance, and equals
 * compares two traps attribute by attribute.
 */
package com.obbenor.scc.client.proxy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CCTrap extends CCObject implements Cloneable
{
    /**
     * Assigned to requiredTags by the constructor, so every instance requires both a host and a
     * community.
     */
    public final static String[] REQUIRED_TAGS = new String[] { "host", "community" };
    public CCTrap(Map attribs)
    {
        super(null, attribs);
        requiredTags = REQUIRED_TAGS;
        prefix = "trapEntry";
        // The leading underscore keeps this key out of getXMLString's output.
        attributes.put("_type", "TR");
    }

    public String getId()
    {
        return getAttribute("host") + getAttribute("community") + getAttribute("trapPort");
    }

    public String getXMLString()
    {
        if(attributes.size() == 0)
            return "";
        // This removes "#comment" from the trap's own map, not just from the output, so it is gone
        // for later calls too.
        attributes.remove("#comment");
        StringBuffer buffer = new StringBuffer();
        String names[] = (String[])attributes.keySet().toArray(new String[0]);
        // Sorting the keys makes the element order alphabetical and repeatable, whatever order the
        // HashMap iterates in.
        Arrays.sort(names);
        buffer.append("<" + prefix + ">\n");
        for(int i = 0; i < names.length; i++)
        {
            String key = names[i];
            Object value = attributes.get(key);
            if(value == null)
                value = "";
            // Keys starting with '_' are internal and are never written. An empty key would make
            // charAt(0) throw.
            if(key.charAt(0) != '_')
            {
                buffer.append("    <");
                buffer.append(key);
                buffer.append(">");
                buffer.append(value.toString());
                buffer.append("</");
                buffer.append(key);
                buffer.append(">\n");
            }
        }

        buffer.append("</" + prefix + ">\n");
        return buffer.toString();
    }

    public Object clone()
    {
        // The copy is shallow, so the values are shared with the original. The cast needs
        // getAttributes to return a HashMap.
        HashMap cloneAttribs = (HashMap)((HashMap)getAttributes()).clone();
        return new CCTrap(cloneAttribs);
    }

    /**
     * Two traps match when their maps have the same size, every key here is present there, and
     * each pair of values is either both null or has toStrings that match ignoring case. For
     * example, community "Public" matches "public".
     */
    public boolean equals(CCTrap aTrap)
    {
        int size = attributes.size();
        int aSize = aTrap.getAttributes().size();
        if(size != aSize)
            return false;
        Object keys[] = attributes.keySet().toArray();
        aTrap.getAttributes().keySet().toArray();
        boolean result = true;
        for(int i = 0; i < size; i++)
            if(!aTrap.getAttributes().containsKey(keys[i]))
                return false;
            else
            {
                Object o = attributes.get(keys[i]);
                Object aObj = aTrap.getAttributes().get(keys[i]);
                if(o == null && aObj == null)
                    continue;
                if(o == null && aObj != null)
                    return false;
                if(o != null && aObj == null)
                    return false;
                if(!o.toString().equalsIgnoreCase(aObj.toString()))
                    return false;
            }

        return result;
    }

}
