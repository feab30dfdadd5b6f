/*
 * Carries a list result for display: a message, an operation value, a name, a view flag, a total
 * count and the list itself as a Vector. getIterList derives its iterator from that Vector.
 * beanToXML and XMLToBean go through AdminXMLHandler under the root name LIST.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

/**
 * This is the bean that displays a list of something
 */

public class ListBean implements Serializable {

    private String msg;
    private String opValue;
    private String name;
    private boolean view = false;
    private String totalCount;

    private Iterator iterList = null;
    private Vector vector = null;

    /**
     * totalCount starts as an empty string, so its getter returns "" rather than null before a
     * count is set.
     */
    public ListBean() {
        this.totalCount = "";
    }


    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String value) {
        this.msg = value;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    /**
     * The viewRole accessor pair is backed by the field view, which starts false.
     */
    public boolean getViewRole() {
        return this.view;
    }

    public void setViewRole(boolean value) {
        this.view = value;
    }

    public String getOpValue() {
        return this.opValue;
    }

    public void setOpValue(String value) {
        this.opValue = value;
    }

    /**
     * Builds a fresh iterator over vector on every call and returns null when no vector is set.
     * The value given to setIterList is not what this method returns.
     */
    public Iterator getIterList() {
        if (this.getVector() != null) {
            return vector.iterator();
        }
        return null;
    }

    public void setIterList(Iterator value) {
        this.iterList = value;
    }

    public Vector getVector() {
        return vector;
    }

    public void setVector(Vector vector) {
        this.vector = vector;
    }


    public String beanToXML() {
        AdminXMLHandler axh = new AdminXMLHandler();
        return axh.beanToXML(this, "LIST");
    }

    public void XMLToBean(String xml) {
        AdminXMLHandler axh = new AdminXMLHandler();
        axh.XMLToBean(xml, this);
    }

}
