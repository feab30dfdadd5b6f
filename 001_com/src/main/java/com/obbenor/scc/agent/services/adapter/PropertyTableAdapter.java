/*
 * Reads, writes and removes named Property rows, and loads the password policy. Each database
 * access sits between Tenx.setUp and Tenx.tearDown, with tearDown in a finally block. Values are
 * stored as strings and looked up by name through Property.findByName.
 */
package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.embedded.Tenx;
import com.ibm.tenx.app.admin.config.model.Property;
import com.ibm.tenx.app.admin.user.PasswordPolicy;
import com.ibm.tenx.app.admin.user.PasswordPolicyUtil;
import com.ibm.tenx.db.PersistenceSession;

import org.apache.log4j.Logger;

public class PropertyTableAdapter
{
    Logger logger = Logger.getLogger(PropertyTableAdapter.class.getName());
    public static PropertyTableAdapter instance;
    private PropertyTableAdapter()
    {
    }
    
    public static PropertyTableAdapter getInstance()
    {
        if(instance == null)
            instance = new PropertyTableAdapter();
        
        return PropertyTableAdapter.instance;
    }
    
    public PasswordPolicy loadPasswordPolicy()
    {
        PasswordPolicy pp;
        Tenx.setUp();
        try
        {            
            pp = PasswordPolicyUtil.getPasswordPolicy();
        }
        finally
        {
            Tenx.tearDown();
        }
        
        return pp;        
    }
    
    /**
     * Goes through getProperty, so it returns false both when no row has this name and when the
     * row's value is null.
     */
    public boolean hasProperty(String name)
    {
        return this.getProperty(name) != null;
    }    
    
    public String getProperty(String name)
    {
        Tenx.setUp();
        try
        {
            Property prop = Property.findByName(name);

            if(prop == null)
                return null;
            
            return prop.getValue();
        }
        finally
        {
            Tenx.tearDown();
        }
    }
    
    /**
     * Updates the row with this name, or creates one when none exists, and stores
     * value.toString(). The value must be non-null, since its toString() is called before anything
     * is saved.
     */
    public void setProperty(String name, Object value)
    {
        Tenx.setUp();
        try
        {
            Property prop = Property.findByName(name);

            if(prop == null)
                prop = (Property) Property.DEFINITION.newInstance();
            
            prop.setName(name);
            prop.setValue(value.toString());
            PersistenceSession.currentSession().saveOrUpdate(prop);
            prop.commit();
        }
        finally
        {
            Tenx.tearDown();
        }        
    }    
    
    /**
     * Deletes the named row and commits; a name with no row is ignored.
     */
    public void removeProperty(String name)
    {
        Tenx.setUp();
        try
        {            
            Property prop = Property.findByName(name);
            if(prop != null)
            {
                prop.delete();
                prop.commit();
            }
        }
        finally
        {
            Tenx.tearDown();
        }
    }    
}
