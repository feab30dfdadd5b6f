/*
 * Plain holder for a to ID and a from ID; it extends no base class and has no XML conversion of
 * its own.
 */
package com.cybetra.ceuadmin.beans;

public class AS2IdListDataBean {
    
    private String toID;
    private String fromID;

    
    public String getToID() {
            return toID;
    }

    public void setToID(String value) {
            this.toID = value;
    }

    public String getFromID() {
            return fromID;
    }

    public void setFromID(String value) {
            this.fromID = value;
    }

}
