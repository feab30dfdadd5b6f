package com.obbenor.hadrian.client.gui.data.util;

/**
 * One row of an authentication definition's lookup mapping: a name and the attribute (or the
 * attribute expression) that it maps to. Kept as a bean, so GUIDataConverter can turn it into a
 * GUI attribute map and back.
 */
public class LookupDef implements java.io.Serializable
{
    private String name;
    private String attribute;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getAttribute()
    {
        return attribute;
    }

    public void setAttribute(String attribute)
    {
        this.attribute = attribute;
    }
}
