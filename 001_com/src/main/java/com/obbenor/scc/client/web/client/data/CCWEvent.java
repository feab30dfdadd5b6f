/*
 * Carries one change notice: the object that changed, one of the three type codes, and, for child
 * events, the child that was added or deleted.
 */
package com.obbenor.scc.client.web.client.data;

public class CCWEvent {

    public static final int OBJECT_CHANGED = 1;
    public static final int CHILD_ADDED = 2;
    public static final int CHILD_DELETED  = 3;

    CCWObject source;
    CCWObject child;
    int eventType;


    public CCWEvent() {

    }


    public CCWEvent(CCWObject source, int eventType) {
        this.source = source;
        this.child = null;
        this.eventType = eventType;
    }


    public CCWEvent(CCWObject source, int eventType, CCWObject child) {
        this.source = source;
        this.child = child;
        this.eventType = eventType;
    }


    /**
     * Only the type is kept here, so source and child stay null and getSource returns null.
     */
    public CCWEvent(Object source, int eventType) {
        this.eventType = eventType;
    }
    
    public int getType() {
    	return eventType;
    }
    
    public CCWObject getSource() {
    	return source;
    }
    
    public CCWObject getChild() {
    	return child;
    }
    
   
}
