package com.obbenor.scc.client.gui.util;

/**
 * Holds an object field together with the related list field,
 * list type and role.
 */
public class RelatedField
{
    private String objField = null;
    private String listField = null;
    private String listType  = null;
    private String role      = null;

    /**
     * All four values are stored exactly as passed, null included, and no check ties them to each
     * other. The class has no setters, so they never change afterwards.
     */
    public RelatedField( final String objField, final String listField, final String listType, final String role )
    {
        this.objField = objField;
        this.listField = listField;
        this.listType = listType;
        this.role = role;
    }

    /**
     * @return objField
     */
    public String getObjField()
    {
        return this.objField;
    }

    /**
     * @return listField
     */
    public String getListField()
    {
        return this.listField;
    }

    /**
     * @return listType
     */
    public String getListType()
    {
        return this.listType;
    }

    /**
     * @return role
     */
    public String getRole()
    {
        return this.role;
    }
}
