/*
 * Carries a change notification for listeners: the source, an optional child, a numeric type, and
 * an optional attribute map and params payload. Types 1 to 3 cover object changes and child add
 * and delete on a CCOrderedList. Types 98 to 101 signal communication, connection, authorization
 * and GUI resource problems. toString names only types 1 to 3.
 */
package com.obbenor.scc.client.proxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CCEvent
{
    /**
     * The value also serves as the index into TYPE_STRINGS.
     */
    public static final int OBJECT_CHANGED = 1;

    // child added to source CCOrderedList
    public static final int CHILD_ADDED = 2;

    // child deleted from source CCOrderedList
    public static final int CHILD_DELETED = 3;

    /**
     * These codes lie outside the TYPE_STRINGS range, so toString reports them as invalid types.
     */
    public static final int COMMUNICATION_ERROR = 98;
    public static final int CONNECTION_LOST = 99;
    public static final int UNAUTHORIZED = 100;
    public static final int GUI_RESOURCE_ERROR = 101;

    /**
     * Each index equals the matching constant's value; slot 0 is an unused placeholder.
     */
    public static final String[] TYPE_STRINGS = { "",
                                                  "OBJECT_CHANGED",
                                                  "CHILD_ADDED",
                                                  "CHILD_DELETED"
    };

    Object source; // the object that got the event

    Object child; // if either of the child notification types above

    int eventType;
    HashMap attribs;
    Object params;

    public CCEvent(CCObject source, int eventType)
    {
        this.source = source;
        this.child = null;
        this.eventType = eventType;
        this.attribs = null;
    }

    public CCEvent(CCObject source, int eventType, CCObject child)
    {
        this.source = source;
        this.child = child;
        this.eventType = eventType;
        this.attribs = null;
    }

    public CCEvent(Object source, int eventType)
    {
        this.source = source;
        this.eventType = eventType;
    }

    /**
     * The argument order here is source, child, type, unlike the CCObject overload, which takes
     * the child last.
     */
    public CCEvent(Object source, Object child, int eventType)
    {
        this.source = source;
        this.child = child;
        this.eventType = eventType;
    }

    public void setAttributes(Map attribs)
    {
        // A HashMap is kept as the same instance, so the caller's later changes show through. Any
        // other map is copied, and a null map throws from the HashMap constructor.
        this.attribs = (attribs instanceof HashMap)
            ? (HashMap)attribs : new HashMap(attribs);
    }

    public HashMap getAttributes()
    {
        return this.attribs;
    }

    public int getType()
    {
        return this.eventType;
    }

    public Object getSource()
    {
        return this.source;
    }

    public Object getChild()
    {
        return this.child;
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();

        // For example, type 99 prints as "<invalid event type '99'>".
        buffer.append((this.eventType >= OBJECT_CHANGED)
                      && (this.eventType <= CHILD_DELETED)
                      ? TYPE_STRINGS[eventType]
                      : "<invalid event type '" + eventType + "'>");

        buffer.append(": source=");
        // Any source that is not a CCObject prints as "<null>", even when it is not null.
        buffer.append(this.source instanceof CCObject
                      ? ((CCObject)this.source).getKey() : "<null>");

        buffer.append(" child=");
        buffer.append(this.child instanceof CCObject
                      ? ((CCObject)this.child).getKey() : "<null>");

        buffer.append(" ");

        // Attributes come out in HashMap iteration order, so their order in the string is not
        // fixed.
        if (this.attribs != null)
        {
            for (Iterator it = this.attribs.keySet().iterator();
                 it.hasNext(); )
            {
                String key = (String)it.next();
                Object value = this.attribs.get(key);
                buffer.append(key);
                buffer.append("='");
                buffer.append(value);
                buffer.append("' ");
            }
        }
        return buffer.toString();
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }
}
