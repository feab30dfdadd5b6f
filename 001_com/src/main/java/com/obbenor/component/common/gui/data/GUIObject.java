package com.obbenor.component.common.gui.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * The base of the objects that the console shows: a type, an id, a parent and a map of
 * attributes. Listeners hear of its changes (see <CODE>GUIEvent</CODE>).
 */
public class GUIObject {
    public static final GUIObject[] EMPTY_OBJECT_ARRAY = new GUIObject[0];
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    protected GUIObject parent;
    protected String type;
    protected String id;
    protected String key;
    protected HashMap attributes = new HashMap();
    protected final Object listenerLock = new Object();
    protected ArrayList listeners = null;

    /** Orders objects (or strings) by their ids, ignoring case. */
    public static Comparator compareById = new Comparator() {
        public int compare(Object o1, Object o2) {
            String s1 = (o1 instanceof GUIObject) ? ((GUIObject) o1).getId() : ((o1 == null) ? null : o1.toString());
            String s2 = (o2 instanceof GUIObject) ? ((GUIObject) o2).getId() : ((o2 == null) ? null : o2.toString());
            return ((s1 == null) ? "" : s1).compareToIgnoreCase((s2 == null) ? "" : s2);
        }
    };

    /** Orders objects by their "serviceId" attribute, then by their ids. */
    public static Comparator compareByServiceId = new Comparator() {
        public int compare(Object o1, Object o2) {
            String s1 = (o1 instanceof GUIObject) ? ((GUIObject) o1).getAttribute("serviceId") : null;
            String s2 = (o2 instanceof GUIObject) ? ((GUIObject) o2).getAttribute("serviceId") : null;
            int ret = ((s1 == null) ? "" : s1).compareToIgnoreCase((s2 == null) ? "" : s2);
            return (ret != 0) ? ret : compareById.compare(o1, o2);
        }
    };

    public GUIObject() {
    }

    public GUIObject(GUIObject parent, String type, String id) {
        this.parent = parent;
        this.type = type;
        this.id = id;
    }

    /**
     * Reads an attribute array: without a subkey, the comma separated value of key; with one, the
     * values of 'key.subkey[0]', 'key.subkey[1]', ... until one is missing.
     */
    public static String[] getAttributeArray(Map map, String key, String subkey) {
        if (subkey == null) {
            String value = (String) map.get(key);
            String[] values = (value != null) ? value.split(",") : EMPTY_STRING_ARRAY;
            for (int i = 0; i < values.length; i++) {
                values[i] = values[i].trim();
            }
            return values;
        }
        ArrayList list = new ArrayList();
        String tagPrefix = key + "." + subkey + "[";
        for (int index = 0; map.get(tagPrefix + index + "]") != null; index++) {
            list.add(((String) map.get(tagPrefix + index + "]")).trim());
        }
        return (String[]) list.toArray(EMPTY_STRING_ARRAY);
    }

    /**
     * Writes an attribute array: without a subkey, one comma separated value of key; with one,
     * the values under 'key.subkey[0]', 'key.subkey[1]', ...
     */
    public static void setAttributeArray(Map map, String key, String subkey, String[] values) {
        removeAttributeArray(map, key, subkey);
        if (subkey == null) {
            map.put(key, String.join(",", values));
        } else {
            for (int i = 0; i < values.length; i++) {
                map.put(key + "." + subkey + "[" + i + "]", values[i]);
            }
        }
    }

    /**
     * Removes an attribute array.
     */
    public static void removeAttributeArray(Map map, String key, String subkey) {
        if (subkey == null) {
            map.remove(key);
            return;
        }
        String tagPrefix = key + "." + subkey + "[";
        for (int index = 0; map.remove(tagPrefix + index + "]") != null; index++) {
        }
    }

    /**
     * The attribute array of key/subkey as one comma separated string.
     */
    public static String getAttributeArrayAsString(Map map, String key, String subkey) {
        return String.join(",", getAttributeArray(map, key, subkey));
    }

    public GUIObject getParent() {
        return parent;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
        this.key = null;
    }

    /**
     * The upper-case key "TYPE_ID" that finds the object in a table.
     */
    public String getKey() {
        if (key == null) {
            String theId = (id != null) ? id : getAttribute("name");
            if (theId == null) {
                return "";
            }
            key = (type + "_" + theId).toUpperCase();
        }
        return key;
    }

    public HashMap getAttributes() {
        return attributes;
    }

    public void setAttributes(Map attribs) {
        if (attribs != attributes) {
            attributes.clear();
            if (attribs != null) {
                attributes.putAll(attribs);
            }
        }
    }

    /**
     * Takes the attributes of another object in place of its own.
     */
    public void replaceAttributes(Map attribs) {
        setAttributes(attribs);
    }

    /**
     * The attribute's text; "_type" and "id", when not set as attributes, are the object's type and
     * id.
     */
    public String getAttribute(String name) {
        Object value = attributes.get(name);
        if (value == null && "_type".equals(name)) {
            return type;
        }
        if (value == null && "id".equals(name)) {
            return id;
        }
        return (value == null) ? null : value.toString();
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void removeAttribute(String name) {
        attributes.remove(name);
    }

    public int getIntAttribute(String name) {
        try {
            return Integer.parseInt(getAttribute(name).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public boolean getBooleanAttribute(String name) {
        return Boolean.valueOf(getAttribute(name)).booleanValue();
    }

    public void setBooleanAttribute(String name, boolean value) {
        attributes.put(name, String.valueOf(value));
    }

    /**
     * The message shown as tool tip of the object: its "message" attribute.
     */
    public String getMessage() {
        return getAttribute("message");
    }

    /**
     * The definition that the attributes describe; objects that stand for one override this,
     * a plain object has none.
     */
    public Object getBean() {
        return null;
    }

    public void addListener(Listener listener) {
        synchronized (listenerLock) {
            if (listeners == null) {
                listeners = new ArrayList();
            }
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        synchronized (listenerLock) {
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Tells every listener of the event.
     */
    protected void broadcast(GUIEvent event) {
        Listener[] copy;
        synchronized (listenerLock) {
            if (listeners == null) {
                return;
            }
            copy = (Listener[]) listeners.toArray(new Listener[listeners.size()]);
        }
        for (int i = 0; i < copy.length; i++) {
            copy[i].eventNotify(event);
        }
    }

    /**
     * Tells the listeners that this object changed.
     */
    public void changed() {
        broadcast(new GUIEvent(this, GUIEvent.CHANGED));
    }

    @Override
    public String toString() {
        return (id != null) ? id : String.valueOf(getAttribute("name"));
    }
}
