/*
 * Keeps the rows of a search result table and decides which objects may join it. A set search
 * admits only objects it finds eligible, then defers to the parent's rule. With no search and the
 * server restriction on, an object is admitted only if every entry of its comma-separated
 * "servers" attribute matches one of the nodes stored by filterServers, so that call must come
 * first. clear and filterServers replace the whole array and notify listeners when notifications
 * are on.
 */
package com.obbenor.scc.client.gui.models;

import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.TableModelEvent;

public class CCSearchTableModel extends CCSortTableModel {

    private CCSearch search;

    private boolean isServerRestricted;

    private String[] nodes;

    public CCSearchTableModel(String tableName) {
        super(tableName);
    }

    public CCSearchTableModel(String tableName, CCOrderedList orderedList) {
        super(tableName, orderedList);
    }

    public void clear() {
        objects = new CCObject[0];

        // Listeners hear of the emptied table only while notifications are on.
        if (bNotifications) {
            fireTableChanged(new TableModelEvent(this));
        }
    }

    @Override
    public boolean shouldAdd(CCObject object) {
        // A set search takes precedence: the server restriction below is ignored whenever a search
        // exists.
        if (search != null) {
            if (search.isObjectEligible(object)) {
                return super.shouldAdd(object);
            }
            else {
                return false;
            }
        }

        else if (search == null && isServerRestricted()) {
            ArrayList list = new ArrayList();
            String serverValue = object.getAttribute("servers");
            String[] serverData = serverValue == null ? new String[0] : serverValue.split(",");
            for (String aServer : serverData) {
                for (int i = 0; i < nodes.length; i++) {
                    String node = nodes[i];
                    // Matching here ignores case, unlike filterServers, which compares exactly.
                    // With nodes {"a","B"}, the servers "A,b" match both entries and are admitted.
                    if (node.equalsIgnoreCase(aServer)) {
                        list.add(aServer);
                        break;
                    }
                }
            }
            // Each matched entry is counted once, so equal sizes mean no entry went unmatched. For
            // example, "a,x" against nodes {"a"} gives 1 against 2 and is rejected.
            if (list.size() == serverData.length) {
                return true;
            }
            else {
                return false;
            }
        }

        return super.shouldAdd(object);
    }

    public CCSearch getSearch() {
        return search;
    }

    public void setSearch(CCSearch search) {
        this.search = search;
    }

    // Keeps only the objects whose servers are all among the given ones.
    public void filterServers(String[] servers) {
        List<CCObject> filteredList = new ArrayList<CCObject>();
        // Kept so that shouldAdd restricts later additions to the same servers.
        nodes = servers;
        if (objects.length > 0) {
            Set<String> authorizedServers = new HashSet<String>();
            for (String authorizedServer : servers) {
                authorizedServers.add(authorizedServer);
            }
            for (CCObject ccObject : objects) {
                boolean okayToShow = true;
                String serverValue = ccObject.getAttribute("servers");
                // No servers attribute keeps the object; "a,b" is kept only if both a and b are
                // listed. Entries are compared exactly, without trimming.
                String[] serverData = serverValue == null ? null : serverValue.split(",");

                if (serverData != null) {
                    for (String aServer : serverData) {
                        if (!authorizedServers.contains(aServer)) {
                            okayToShow = false;
                            break;
                        }
                    }
                }
                if (okayToShow) {
                    filteredList.add(ccObject);
                }
            }
        }

        // An empty result becomes the shared empty array rather than a new one.
        if (filteredList.size() > 0) {
            // toArray with the empty array allocates a new array of the right size.
            objects = (CCObject[]) filteredList.toArray(CCObject.EMPTY_OBJECT_ARRAY);
        }
        else {
            objects = CCObject.EMPTY_OBJECT_ARRAY;
        }

        if (bNotifications) {
            fireTableChanged(new TableModelEvent(this));
        }
    }

    /**
     * The flag only has an effect while no search is set.
     */
    public void setisServerRestricted(boolean isRestricted) {
        isServerRestricted = isRestricted;
    }

    public boolean isServerRestricted() {
        return isServerRestricted;
    }

}
