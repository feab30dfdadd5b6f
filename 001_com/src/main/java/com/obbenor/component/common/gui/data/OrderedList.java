package com.obbenor.component.common.gui.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * An ordered list of <CODE>GUIObject</CODE>s. It tells its <CODE>Listener</CODE>s of each child
 * added (type 2), deleted (type 3) or moved (type 1), and hands on each change of a child (type 1,
 * the child its source). Subclasses make the objects from the data that the server sends.
 */
public abstract class OrderedList extends GUIObject implements Listener {
    protected final ArrayList children = new ArrayList();
    protected Comparator comparator = null;

    public OrderedList(String name) {
        super(null, "OL", name);
    }

    public abstract GUIObject createObject(String prefix, String xml) throws GUIException;

    public abstract ArrayList createObjects(String prefix, ArrayList xmlStrings) throws GUIException;

    public abstract GUIObject createObject(String prefix, Map data, String xml);

    public void setComparator(Comparator comparator) {
        this.comparator = comparator;
        sort();
    }

    public Comparator getComparator() {
        return comparator;
    }

    /**
     * Adds the object, in the place that the comparator gives it, else at the end.
     */
    public void add(GUIObject object) {
        synchronized (children) {
            int index = children.size();
            if (comparator != null) {
                index = Collections.binarySearch(children, object, comparator);
                index = (index < 0) ? -index - 1 : index;
            }
            children.add(index, object);
        }
        object.addListener(this);
        broadcast(new GUIEvent(this, GUIEvent.ADDED, object));
    }

    public void remove(GUIObject object) {
        boolean removed;
        synchronized (children) {
            removed = children.remove(object);
        }
        if (removed) {
            object.removeListener(this);
            broadcast(new GUIEvent(this, GUIEvent.DELETED, object));
        }
    }

    public GUIObject get(int index) {
        synchronized (children) {
            return (index >= 0 && index < children.size()) ? (GUIObject) children.get(index) : null;
        }
    }

    /**
     * The object of that id (ignoring case), or null.
     */
    public GUIObject get(String id) {
        synchronized (children) {
            for (int i = 0; i < children.size(); i++) {
                GUIObject object = (GUIObject) children.get(i);
                if (object.getId() != null && object.getId().equalsIgnoreCase(id)) {
                    return object;
                }
            }
        }
        return null;
    }

    public GUIObject[] getObjectArray() {
        synchronized (children) {
            return (GUIObject[]) children.toArray(EMPTY_OBJECT_ARRAY);
        }
    }

    /**
     * A copy of the objects, in order.
     */
    public ArrayList getList() {
        synchronized (children) {
            return new ArrayList(children);
        }
    }

    public List getChildren() {
        return getList();
    }

    public int size() {
        synchronized (children) {
            return children.size();
        }
    }

    /**
     * Swaps the object at row with the one above (up) or below it.
     */
    public void move(int row, boolean up) {
        int other = up ? row - 1 : row + 1;
        synchronized (children) {
            if (row < 0 || row >= children.size() || other < 0 || other >= children.size()) {
                return;
            }
            Collections.swap(children, row, other);
        }
        broadcast(new GUIEvent(this, GUIEvent.CHANGED));
    }

    public void sort() {
        if (comparator != null) {
            synchronized (children) {
                Collections.sort(children, comparator);
            }
            broadcast(new GUIEvent(this, GUIEvent.CHANGED));
        }
    }

    public void removeAll() {
        GUIObject[] objects = getObjectArray();
        for (int i = 0; i < objects.length; i++) {
            remove(objects[i]);
        }
    }

    /**
     * A child's change reaches the list's listeners as it is.
     */
    public void eventNotify(GUIEvent event) {
        broadcast(event);
    }
}
