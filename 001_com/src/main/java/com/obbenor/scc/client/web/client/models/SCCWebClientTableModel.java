package com.obbenor.scc.client.web.client.models;

import com.obbenor.scc.client.web.client.data.CCWEvent;
import com.obbenor.scc.client.web.client.data.CCWListener;
import com.obbenor.scc.client.web.client.data.CCWObject;
import com.obbenor.scc.client.web.client.data.CCWOrderedList;

import java.util.ArrayList;

/**
 * The rows of a web client table: the children of the parent lists it is given (a node's active
 * processes, alerts, ...), or the list a monitor's query filled (getOList). It listens to its parents
 * and to that list and hands every event on to its tables, which add and remove the event's child in
 * getObjects as they draw its row.
 */
public class SCCWebClientTableModel implements CCWListener {
    private final CCWOrderedList oList = new CCWOrderedList();
    private final ArrayList parents = new ArrayList();
    private ArrayList objects = new ArrayList();
    private final ArrayList listeners = new ArrayList();

    public SCCWebClientTableModel() {
        oList.addListener(this);
    }

    public void addObjects(ArrayList parentList) {
        for (int i = 0; i < parentList.size(); i++) {
            Object parent = parentList.get(i);
            parents.add(parent);
            if (parent instanceof CCWObject) {
                ((CCWObject) parent).addListener(this);
                objects.addAll(((CCWObject) parent).getChildren());
            }
        }
    }

    public ArrayList getObjects() {
        return objects;
    }

    public void setObjects(ArrayList objects) {
        this.objects = objects;
    }

    public CCWOrderedList getOList() {
        return oList;
    }

    public ArrayList getParents() {
        return parents;
    }

    public void addListener(CCWListener l) {
        listeners.add(l);
    }

    public void removeListener(CCWListener l) {
        listeners.remove(l);
    }

    public void eventNotify(CCWEvent event) {
        for (int i = 0; i < listeners.size(); i++) {
            ((CCWListener) listeners.get(i)).eventNotify(event);
        }
    }
}
