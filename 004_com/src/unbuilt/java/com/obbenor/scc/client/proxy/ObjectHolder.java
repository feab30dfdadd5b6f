/*
 * Wraps a domain object as a Swing tree node's user object, so that its toString gives the label
 * shown for that node. The label is empty for null and the long type name for the proxy root. A
 * group shows its name, or its id when the name is null or empty, followed by a running/total
 * server count, and other objects show their id.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.client.gui.util.ResourcesFactory;

public class ObjectHolder 
{
    /**
     * The three label pieces are read once, when the class initializes.
     */
    final private static ResourcesFactory rf = ResourcesFactory.getInstance();
        private static final String SLASH = rf.getString("slash.label");
        private static final String OPEN_PARAM = rf.getString("openParam");
        private static final String CLOSE_PARAM = rf.getString("closeParam");
    Object object;
    
    public ObjectHolder (CCObject object) 
    {
        this.object = object;
    }

    public Object getObject ()
    {
        return object;
    }
    
    @Override
    public String toString()
    {
        if (object == null) {
         return("");
        } else if (object instanceof ControlCenterProxy) {
        return (ControlCenterProxy.getLongTypeName(((CCObject)object).getType()));
        } else if (object instanceof CCGroup) {
            CCGroup group = (CCGroup)object;
            String value = group.getName();
            if (value == null || value.equals("")) value = group.getId();
            value += getGroupStatusLabel(group);
            return (value);
        } else if (object instanceof CCNode || object instanceof CCObject) {
           return ( ((CCObject) object).getId());  
        } else {
           return (object.toString());
        }
    }
    
   public static String getGroupStatusLabel(CCGroup group)
   {
       return getGroupStatusLabel(group, null);
   }
    
   /**
    * For 3 of 5 servers running, this is a space, OPEN_PARAM, 3, a spaced SLASH, 5 and
    * CLOSE_PARAM. Counts are taken for cur_user, which the one-argument form passes as null, and a
    * null group yields an empty string.
    */
   public static String getGroupStatusLabel(CCGroup group, CCUser cur_user)
   {
       String value = "";
       if (group != null) {
           value = " " + OPEN_PARAM + group.getNumRunningServers(cur_user) + " " + SLASH + " " + group.getNumServers(cur_user) + CLOSE_PARAM;
       }
       return (value); 
   }
}
